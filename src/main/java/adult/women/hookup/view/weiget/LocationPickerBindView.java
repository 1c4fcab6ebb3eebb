/*
 * Drives a three-level country, state and city picker inside a DialogX custom dialog, showing one
 * level at a time in a single RecyclerView under a three-tab TabLayout. onBind wires the views and
 * loads countries from the local database when none were supplied. Choosing an item in one level
 * queries the next level by parent id, fills its adapter, clears deeper selections and selects the
 * next tab, which swaps the RecyclerView's adapter. Tab views are made clickable or not so a level
 * opens only after its parent is chosen, showLocation preselects a stored triple, and Done reports
 * the checked items through the Callback.
 */
package adult.women.hookup.view.weiget;

import adult.women.hookup.R;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.db.entity.State;
import adult.women.hookup.util.LocationServiceImpl;
import adult.women.hookup.view.adapter.LocationAdapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.google.android.material.tabs.TabLayout;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab order is fixed: children 0, 1 and 2 of allItem and tab positions 0, 1 and 2 stand for
 * country, state and city, and every clickable toggle and getTabAt call below relies on that
 * order.
 */
public class LocationPickerBindView extends OnBindView<CustomDialog> {
    /**
     * The strip of tab views inside the TabLayout, taken from its first child, used to enable or
     * disable individual tabs.
     */
    private LinearLayout allItem;
    private TabLayout mLocationTl;
    private TextView mCurrLocationTv;
    private TextView mCurrentLocationValueTv;
    private RecyclerView mLocationRlv;
    /**
     * These lists are kept holding the same items as the matching adapters; the state and city
     * lists are cleared and refilled on every parent selection.
     */
    List<Country> country = new ArrayList<>();
    List<State> state = new ArrayList<>();
    List<City> city = new ArrayList<>();
    /**
     * The adapters are built from the field lists before any constructor body runs, so a list
     * passed to the second constructor reaches the country adapter only through setList in onBind.
     */
    private final LocationAdapter<Country> mCountryAdapter = new LocationAdapter<>(country);
    private final LocationAdapter<State> mStateAdapter = new LocationAdapter<>(state);
    private final LocationAdapter<City> mCityAdapter = new LocationAdapter<>(city);
    /**
     * May stay null, in which case current-location taps do nothing and Done only dismisses.
     */
    private Callback mCallback;

    public LocationPickerBindView() {
        super(R.layout.dialog_location_picker);
    }

    /**
     * A non-empty list here is shown as given and skips both the database query and the
     * preferred-country reordering in onBind.
     */
    public LocationPickerBindView(List<Country> country) {
        super(R.layout.dialog_location_picker);
        this.country = country;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void onBind(CustomDialog dialog, View v) {
        // Views must be looked up first, since the adapter assignment below needs mLocationRlv.
        initView(dialog, v);

        // Only an empty list triggers the query, so countries passed in are never re-sorted.
        if (country.isEmpty()) {
            List<Country> countries = DB.getInstance().getAppDB().countryDao().ascAll();
            country = sortCountryList(countries);
        }

        mCountryAdapter.setList(country);

        // The country level is what the dialog opens on.
        mLocationRlv.setAdapter(mCountryAdapter);
    }

    private void initView(CustomDialog dialog, View v) {
        mLocationTl = v.findViewById(R.id.mLocationTl);
        TextView mDoneTv = v.findViewById(R.id.mDoneTv);
        mCurrLocationTv = v.findViewById(R.id.mCurrLocationTv);
        mLocationRlv = v.findViewById(R.id.mLocationRlv);
        mCurrentLocationValueTv = v.findViewById(R.id.mCurrentLocationValueTv);
        ImageView mCloseIv = v.findViewById(R.id.mCloseIv);

        // The TabLayout's first child holds one view per tab, so indexing it reaches tabs 0, 1 and
        // 2 directly.
        allItem = (LinearLayout) mLocationTl.getChildAt(0);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mDoneTv.getLayoutParams();
        // Pushes Done up by the navigation bar height so it sits above the system bar, adding to
        // whatever bottom margin the layout already set.
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin + BarUtils.getNavBarHeight());

        // Every tab starts non-clickable; tabs are enabled only as levels get chosen, here or in
        // showLocation.
        allItemUnCheckable(allItem);

        mCurrLocationTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mCallback != null) mCallback.onCurrentLocationClick();
            }
        });
        mCloseIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                dialog.dismiss();
            }
        });

        // Picking a country opens the state level and locks the city tab until a state is chosen;
        // the previous state and city lists and checks are discarded.
        mCountryAdapter.setOnItemClickListener((adapter, itemView, i) -> {
            mCountryAdapter.setItemChecked(i);

            allItem.getChildAt(0).setClickable(true);
            allItem.getChildAt(1).setClickable(true);
            allItem.getChildAt(2).setClickable(false);

            Country item = mCountryAdapter.getItem(i);

            // Database read done on the click, keyed by the chosen country's id.
            List<State> stateByCountryId = DB.getInstance().getAppDB().stateDao().getStateByCountryId(item.getId());

            state.clear();
            state.addAll(stateByCountryId);
            mStateAdapter.setList(stateByCountryId);

            // Selecting tab 1 fires onTabSelected, which puts the state adapter into the
            // RecyclerView.
            mLocationTl.getTabAt(1).select();
            mStateAdapter.clearCheckedIndex(State.class.getSimpleName());

            // The city list is emptied and its check cleared so cities of a previously chosen
            // country no longer show.
            city.clear();
            mCityAdapter.setList(city);
            mCityAdapter.clearCheckedIndex(City.class.getSimpleName());
        });

        // Picking a state enables all three tabs, loads that state's cities and moves to the city
        // tab with no city checked.
        mStateAdapter.setOnItemClickListener((adapter, itemView, i) -> {
            mStateAdapter.setItemChecked(i);

            allItem.getChildAt(0).setClickable(true);
            allItem.getChildAt(1).setClickable(true);
            allItem.getChildAt(2).setClickable(true);

            State item = mStateAdapter.getItem(i);

            List<City> cityByStateId = DB.getInstance().getAppDB().cityDao().getCityByStateId(item.getId());

            city.clear();
            city.addAll(cityByStateId);
            // Unlike the other levels, this hands over the new cities with setNewInstance rather
            // than setList.
            mCityAdapter.setNewInstance(cityByStateId);

            mLocationTl.getTabAt(2).select();
            mCityAdapter.clearCheckedIndex(City.class.getSimpleName());
        });

        mCityAdapter.setOnItemClickListener((adapter, itemView, i) -> {
            mCityAdapter.setItemChecked(i);
            // Besides recording the check, the tapped row gets the checked background drawable
            // directly.
            itemView.setBackground(AppCompatResources.getDrawable(allItem.getContext(), R.drawable.shape_location_checked_bg));
        });

        // Dismisses first, then reads each adapter's checked item; a level never chosen
        // contributes whatever getCheckedItem yields for a cleared index.
        mDoneTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                dialog.dismiss();

                Country mCheckCountry = mCountryAdapter.getCheckedItem(Country.class.getSimpleName());
                State mCheckState = mStateAdapter.getCheckedItem(State.class.getSimpleName());
                City mCheckCity = mCityAdapter.getCheckedItem(City.class.getSimpleName());

                if (mCallback != null) mCallback.onDoneClick(mCheckCountry, mCheckState, mCheckCity);
            }
        });

        mLocationTl.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Dispatches on the tab's visible text, so the tab titles must read exactly
                // Country, State and City; any other title leaves the current adapter in place.
                switch (tab.getText().toString()) {
                    case "Country":
                        mLocationRlv.setAdapter(mCountryAdapter);
                        // After swapping adapters, scrolls to the first checked row if there is
                        // one; for example, with entry 42 checked the list jumps to position 42.
                        for (int i = 0; i < mCountryAdapter.getData().size(); i++) {
                            if (mCountryAdapter.getItem(i).isChecked()) {
                                mLocationRlv.scrollToPosition(i);
                                break;
                            }
                        }
                        break;
                    case "State":
                        mLocationRlv.setAdapter(mStateAdapter);
                        for (int i = 0; i < mStateAdapter.getData().size(); i++) {
                            if (mStateAdapter.getItem(i).isChecked()) {
                                mLocationRlv.scrollToPosition(i);
                                break;
                            }
                        }
                        break;
                    case "City":
                        mLocationRlv.setAdapter(mCityAdapter);
                        for (int i = 0; i < mCityAdapter.getData().size(); i++) {
                            if (mCityAdapter.getItem(i).isChecked()) {
                                mLocationRlv.scrollToPosition(i);
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Shows the country of the cached location when one is cached and its id resolves in the
        // database; otherwise the text keeps its layout value.
        LocationInfo cachedLocation = new LocationServiceImpl().getCachedLocation();
        if (cachedLocation != null) {
            long mCountryId = cachedLocation.getCountryId();
            Country country = DB.getInstance().getAppDB().countryDao().getCountryById(mCountryId);
            if (country != null) {
                mCurrentLocationValueTv.setText(country.getName());
            }
        }
    }

    /**
     * 根据location数据，获取对应的 State
     *
     * @param countryId 国家id
     * @param stateId   省市id
     * @param cityId    城市id
     */
    public void showLocation(long countryId, long stateId, long cityId) {
        // A zero id means no location, so nothing is preselected; the same zero convention for
        // state and city picks one of the three branches below.
        if (countryId == 0) {
            return;
        }

        if (mCountryAdapter == null) {
            return;
        }
        // An empty list returns here, so this has an effect only after onBind or setNewCountryList
        // has filled the country adapter.
        List<Country> countryList = mCountryAdapter.getData();
        if (countryList.isEmpty()) {
            return;
        }
        //只有国家
        if (stateId == 0) {
            // If no country matches, checkIndex stays 0 and the first country in the list is the
            // one named and whose states load next.
            int checkIndex = 0;
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).getId() == countryId) {
                    mCountryAdapter.setItemChecked(i);
                    checkIndex = i;
                    break;
                }
            }
            // Country only: the state tab becomes usable while the city tab stays locked until a
            // state is picked.
            allItem.getChildAt(0).setClickable(true);
            allItem.getChildAt(1).setClickable(true);
            allItem.getChildAt(2).setClickable(false);
            mStateAdapter.clearCheckedIndex(State.class.getSimpleName());
            mCityAdapter.clearCheckedIndex(City.class.getSimpleName());

            Country mCheckCountry = mCountryAdapter.getItem(checkIndex);
            mCurrentLocationValueTv.setText(mCheckCountry.getName());
            List<State> stateByCountryId = DB.getInstance().getAppDB().stateDao().getStateByCountryId(mCheckCountry.getId());
            // A country without states stays on the country tab, scrolled to the matched row.
            if (stateByCountryId == null || stateByCountryId.isEmpty()) {
                mLocationRlv.scrollToPosition(checkIndex);
                return;
            }

            state.clear();
            state.addAll(stateByCountryId);
            mStateAdapter.setList(stateByCountryId);

            // Otherwise moves to the state tab with no state checked.
            mLocationTl.getTabAt(1).select();
            mStateAdapter.clearCheckedIndex(State.class.getSimpleName());

            return;
        }
        //有国家+省市
        if (cityId == 0) {
            // Country and state known: both are checked, then cities are shown if the state has
            // any.
            for (int i = 0; i < countryList.size(); i++) {
                if (countryList.get(i).getId() == countryId) {
                    mCountryAdapter.setItemChecked(i);
                    break;
                }
            }
            List<State> stateByCountryId = DB.getInstance().getAppDB().stateDao().getStateByCountryId(countryId);
            state.clear();
            state.addAll(stateByCountryId);
            mStateAdapter.setList(stateByCountryId);
            int checkIndex = 0;
            for (int i = 0; i < stateByCountryId.size(); i++) {
                if (stateByCountryId.get(i).getId() == stateId) {
                    mStateAdapter.setItemChecked(i);
                    checkIndex = i;
                    break;
                }
            }
            List<City> cityByStateId = DB.getInstance().getAppDB().cityDao().getCityByStateId(stateId);
            if (cityByStateId != null && cityByStateId.size() != 0) {
                city.clear();
                city.addAll(cityByStateId);
                mCityAdapter.setList(cityByStateId);
                mCityAdapter.clearCheckedIndex(City.class.getSimpleName());

                // Tab 2 is enabled here only when cities exist; in the other branch it keeps its
                // earlier clickable state.
                mLocationTl.getTabAt(2).select();
                allItem.getChildAt(2).setClickable(true);
            } else {
                // With no cities the picker stays on the state level, scrolled to the checked
                // state, or to position 0 if none matched.
                mLocationRlv.scrollToPosition(checkIndex);
                mLocationTl.getTabAt(1).select();
            }
            allItem.getChildAt(0).setClickable(true);
            allItem.getChildAt(1).setClickable(true);
            return;
        }

        // All three ids given: the same matching runs on every level, all tabs are enabled, and
        // the city tab ends selected, which scrolls to the checked city.
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).getId() == countryId) {
                mCountryAdapter.setItemChecked(i);
                break;
            }
        }

        List<State> stateByCountryId = DB.getInstance().getAppDB().stateDao().getStateByCountryId(countryId);
        state.clear();
        state.addAll(stateByCountryId);
        mStateAdapter.setList(stateByCountryId);

        for (int i = 0; i < stateByCountryId.size(); i++) {
            if (stateByCountryId.get(i).getId() == stateId) {
                mStateAdapter.setItemChecked(i);
                break;
            }
        }

        List<City> cityByStateId = DB.getInstance().getAppDB().cityDao().getCityByStateId(stateId);
        city.clear();
        city.addAll(cityByStateId);
        mCityAdapter.setList(cityByStateId);

        for (int i = 0; i < cityByStateId.size(); i++) {
            if (cityByStateId.get(i).getId() == cityId) {
                mCityAdapter.setItemChecked(i);
                break;
            }
        }
        allItem.getChildAt(0).setClickable(true);
        allItem.getChildAt(1).setClickable(true);
        allItem.getChildAt(2).setClickable(true);
        mLocationTl.getTabAt(2).select();
    }

    /**
     * Replaces the country data; setList is followed by notifyDataSetChanged so all rows redraw.
     */
    public void setNewCountryList(List<Country> countryList) {
        country = countryList;
        mCountryAdapter.setList(countryList);
        mCountryAdapter.notifyDataSetChanged();
    }

    /**
     * Acts only while the country tab view is selected. A matching id becomes the checked country,
     * the deeper tabs are locked, their checks are cleared and the row is placed at the top. The
     * RecyclerView must use a LinearLayoutManager, otherwise the cast throws.
     */
    public void scrollToCountryById(long countryId) {
        if (!allItem.getChildAt(0).isSelected()) {
            return;
        }
        List<Country> countryList = mCountryAdapter.getData();
        for (int i = 0; i < countryList.size(); i++) {
            if (countryList.get(i).getId() == countryId) {
                mCountryAdapter.setItemChecked(i);

                allItem.getChildAt(1).setClickable(false);
                allItem.getChildAt(2).setClickable(false);
                mStateAdapter.clearCheckedIndex(State.class.getSimpleName());
                mCityAdapter.clearCheckedIndex(City.class.getSimpleName());

                LinearLayoutManager layoutManager = (LinearLayoutManager) mLocationRlv.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(i, 0);
                // Halts any scroll in progress so the positioned row stays at the top.
                mLocationRlv.stopScroll();
                break;
            }
        }
    }

    /**
     * Disables clicks on every child of the given tab strip.
     */
    private void allItemUnCheckable(LinearLayout linearLayout) {
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setClickable(false);
        }
    }

    /**
     * Clears the checked index under all three type keys on each adapter, not only the key
     * matching that adapter's own type.
     */
    public void clearCountryCheckedIndex() {
        if (mCountryAdapter != null) {
            mCountryAdapter.clearCheckedIndex(Country.class.getSimpleName());
            mCountryAdapter.clearCheckedIndex(State.class.getSimpleName());
            mCountryAdapter.clearCheckedIndex(City.class.getSimpleName());
        }
        if (mStateAdapter != null) {
            mStateAdapter.clearCheckedIndex(Country.class.getSimpleName());
            mStateAdapter.clearCheckedIndex(State.class.getSimpleName());
            mStateAdapter.clearCheckedIndex(City.class.getSimpleName());
        }
        if (mCityAdapter != null) {
            mCityAdapter.clearCheckedIndex(Country.class.getSimpleName());
            mCityAdapter.clearCheckedIndex(State.class.getSimpleName());
            mCityAdapter.clearCheckedIndex(City.class.getSimpleName());
        }
    }

    // Moves United States, United Kingdom and Canada to the top when all three are present
    private List<Country> sortCountryList(List<Country> countries) {
        Country usa = null;
        Country uk = null;
        Country canada = null;

        for (Country country : countries) {
            if (country.getName().equals("United States")) {
                usa = country;
            }
            if (country.getName().equals("United Kingdom")) {
                uk = country;
            }
            if (country.getName().equals("Canada")) {
                canada = country;
            }
            if (usa != null && uk != null && canada != null) {
                break;
            }
        }

        // Inserting each at index 0 in reverse order leaves them as entries 0, 1 and 2, e.g. [A,
        // Canada, B, United Kingdom, United States] becomes [United States, United Kingdom,
        // Canada, A, B].
        if (usa != null && uk != null && canada != null) {
            countries.remove(usa);
            countries.remove(uk);
            countries.remove(canada);
            countries.add(0, canada);
            countries.add(0, uk);
            countries.add(0, usa);
        }

        return countries;
    }

    /**
     * Implemented by the dialog's owner to receive the final selection and the current-location
     * request.
     */
    public interface Callback {
        void onDoneClick(Country country, State state, City city);

        void onCurrentLocationClick();
    }
}
