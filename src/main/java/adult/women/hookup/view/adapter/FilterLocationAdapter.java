/*
 * Renders a single-choice list of countries, states or cities, drawing the checked row with a
 * highlighted background, darker text and a check icon. setItemChecked keeps one checked row per
 * level by remembering the last checked index for Country, State and City separately and
 * unchecking that row before checking the new one. getCheckedItem resolves the stored index
 * against whatever data is current, so clearCheckedIndex should reset a level when its list is
 * replaced.
 */
package adult.women.hookup.view.adapter;

import adult.women.hookup.R;
import adult.women.hookup.bean.BaseLocation;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.db.entity.State;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class FilterLocationAdapter<T extends BaseLocation> extends BaseQuickAdapter<T, BaseViewHolder> {
    /**
     * Index into getData() for each level; -1 means nothing is checked at that level.
     */
    private int lastCountryCheckedItem = -1;
    private int lastStateCheckedItem = -1;
    private int lastCityCheckedItem = -1;

    public FilterLocationAdapter(@Nullable List<T> data) {
        super(R.layout.item_filter_location, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, T item) {
        ConstraintLayout rootView = helper.getView(R.id.mLocationCl);
        if (item.isChecked()) {
            helper.setTextColor(R.id.mLocationTv, ContextCompat.getColor(getContext(), R.color.c_040404));
            rootView.setBackground(AppCompatResources.getDrawable(getContext(), R.drawable.shape_location_checked_bg));
            helper.setGone(R.id.mCheckIv, false);
        } else {
            helper.setTextColor(R.id.mLocationTv, ContextCompat.getColor(getContext(), R.color.c_262626));
            // The background is cleared explicitly because recycled rows may still carry the
            // checked drawable.
            rootView.setBackground(null);
            helper.setGone(R.id.mCheckIv, true);
        }
        helper.setText(R.id.mLocationTv, item.getName());
    }

    /**
     * The item's runtime type chooses which stored index is used. A BaseLocation that is none of
     * the three types is ignored.
     */
    public void setItemChecked(int position) {
        BaseLocation info = getItem(position);
        if (info == null) {
            return;
        }
        if (info instanceof Country) {
            // Tapping the row that is already checked does nothing, so a choice cannot be undone
            // by tapping it again.
            if (position == lastCountryCheckedItem) {
                return;
            }
            if (lastCountryCheckedItem != -1) {
                BaseLocation item = getData().get(lastCountryCheckedItem);
                item.setChecked(false);
                // The old row is unchecked and notified before the new one, so both rows redraw in
                // the same pass.
                notifyItemChanged(lastCountryCheckedItem);
            }

            info.setChecked(!info.isChecked());
            notifyItemChanged(position);

            lastCountryCheckedItem = position;

        } else if (info instanceof State) {
            if (position == lastStateCheckedItem) {
                return;
            }
            if (lastStateCheckedItem != -1) {
                BaseLocation item = getData().get(lastStateCheckedItem);
                item.setChecked(false);
                notifyItemChanged(lastStateCheckedItem);
            }
            info.setChecked(!info.isChecked());
            notifyItemChanged(position);

            lastStateCheckedItem = position;

        } else if (info instanceof City) {
            if (position == lastCityCheckedItem) {
                return;
            }
            if (lastCityCheckedItem != -1) {
                BaseLocation item = getData().get(lastCityCheckedItem);
                item.setChecked(false);
                notifyItemChanged(lastCityCheckedItem);
            }
            info.setChecked(!info.isChecked());
            notifyItemChanged(position);

            lastCityCheckedItem = position;
        }
    }

    /**
     * Forgets the stored index for one level without changing any item's checked flag. Only the
     * exact strings "Country", "State" and "City" have an effect.
     */
    public void clearCheckedIndex(String locationTag) {
        switch (locationTag) {
            case "Country":
                lastCountryCheckedItem = -1;
                break;
            case "State":
                lastStateCheckedItem = -1;
                break;
            case "City":
                lastCityCheckedItem = -1;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the item at the stored index for the tag, or null when nothing is checked, the list
     * is empty or the index is past the end (e.g. index 4 after the list shrank to 3 items). Any
     * tag other than "Country" or "State" is treated as City.
     */
    @Nullable
    public T getCheckedItem(String locationTag) {
        List<T> infoList = getData();
        if (infoList.isEmpty()) {
            return null;
        }
        switch (locationTag) {
            case "Country":
                if (lastCountryCheckedItem == -1 || lastCountryCheckedItem > infoList.size() - 1) {
                    return null;
                }
                return infoList.get(lastCountryCheckedItem);
            case "State":
                if (lastStateCheckedItem == -1 || lastStateCheckedItem > infoList.size() - 1) {
                    return null;
                }
                return getData().get(lastStateCheckedItem);
            default:
                if (lastCityCheckedItem == -1 || lastCityCheckedItem > infoList.size() - 1) {
                    return null;
                }
                return getData().get(lastCityCheckedItem);
        }
    }
}
