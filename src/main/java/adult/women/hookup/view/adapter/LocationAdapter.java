/*
 * Shows a list of countries, states or cities with single selection. Each of the three location
 * types keeps its own last-checked position. `setItemChecked` unchecks the previous item of the
 * same type, toggles the tapped item, and rebinds both rows; `convert` then draws the checked
 * style from each item's flag. `clearCheckedIndex` forgets a stored position, and `getCheckedItem`
 * returns the item at that position if it is still within the list.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.bean.BaseLocation;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.db.entity.State;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class LocationAdapter<T extends BaseLocation> extends BaseQuickAdapter<T , BaseViewHolder> {

    public LocationAdapter(List<T> data) {
        super(R.layout.item_location, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        ConstraintLayout root = helper.getView(R.id.mLocationCl);
        // Checked rows get dark text, the checked background and a visible tick. Unchecked rows
        // get grey text, no background and a hidden tick, so recycled rows never keep a stale
        // style.
        if (item.isChecked()){
            helper.setTextColor(R.id.mLocationTv, ContextCompat.getColor(getContext(), R.color.c_040404));
            root.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.shape_location_checked_bg));
            helper.setGone(R.id.mCheckIv, false);
        }else {
            helper.setTextColor(R.id.mLocationTv, ContextCompat.getColor(getContext(), R.color.c_6e6e6e));
            root.setBackground(null);
            helper.setGone(R.id.mCheckIv, true);
        }
        helper.setText(R.id.mLocationTv, item.getName());
    }


    /**
     * Adapter positions of the current checked item for each type, where -1 means none. They index
     * into the current data list, so they must be cleared whenever that list is replaced.
     */
    private int lastCountryCheckedItem = -1;
    private int lastStateCheckedItem = -1;
    private int lastCityCheckedItem = -1;


    /**
     * Tapping the already-recorded position returns early, so it never unchecks. Items that are
     * none of the three types are ignored. Example: with a previous country at 2, a tap on 5
     * clears item 2, rebinds it, toggles item 5, rebinds it, and records 5.
     */
    public void setItemChecked(int position){
        T t=getItem(position);

        if (t instanceof Country){
            if (position == lastCountryCheckedItem)return;
            if (lastCountryCheckedItem != -1){
                // Assumes the stored position still points into the same list; after a data swap
                // without `clearCheckedIndex` it may clear the wrong item or go out of range.
                getData().get(lastCountryCheckedItem).setChecked(false);
                notifyItemChanged(lastCountryCheckedItem);
            }
            t.setChecked(!t.isChecked());
            notifyItemChanged(position);
            lastCountryCheckedItem = position;
        }else if (t instanceof State){
            if (position == lastStateCheckedItem)return;
            if (lastStateCheckedItem != -1){
                getData().get(lastStateCheckedItem).setChecked(false);
                notifyItemChanged(lastStateCheckedItem);
            }
            t.setChecked(!t.isChecked());
            notifyItemChanged(position);
            lastStateCheckedItem = position;
        }
        else if (t instanceof City){
            if (position == lastCityCheckedItem)return;
            if (lastCityCheckedItem != -1){
                getData().get(lastCityCheckedItem).setChecked(false);
                notifyItemChanged(lastCityCheckedItem);
            }
            t.setChecked(!t.isChecked());
            notifyItemChanged(position);
            lastCityCheckedItem = position;
        }
    }


    /**
     * Resets only the stored position; the item's checked flag is left as it is. The match is
     * case-sensitive, and unknown names do nothing.
     */
    public void clearCheckedIndex(String checkType){
        switch (checkType){
            case "Country":
                lastCountryCheckedItem = -1;
                break;
            case "State":
                lastStateCheckedItem = -1;
                break;
            case "City":
                lastCityCheckedItem = -1;
                break;
            default:break;
        }
    }

    /**
     * Returns null for an empty list, an unset position, or a position past the end. Any name
     * other than "Country" or "State" falls through to the city position.
     */
    public T getCheckedItem(String checkType){
        List<T> list=getData();
        if (list.isEmpty())return null;
        switch (checkType){
            case "Country":
                if (lastCountryCheckedItem != -1 && lastCountryCheckedItem <= list.size() - 1){
                    return list.get(lastCountryCheckedItem);
                }
                break;
            case "State":
                if (lastStateCheckedItem != -1 && lastStateCheckedItem <= list.size() - 1){
                    return getData().get(lastStateCheckedItem);
                }
                break;
            default:
                if (lastCityCheckedItem != -1 && lastCityCheckedItem <= list.size() - 1){
                    return getData().get(lastCityCheckedItem);
                }
                break;
        }
        return null;
    }
}
