/*
 * A bottom-sheet style screen for editing a FilterParams object passed in through the launching
 * intent and returning it as the activity result. Gender radio buttons, an age range seek bar and
 * two VIP-gated checkboxes write straight into the shared params object as the user changes them;
 * a country picker dialog writes the country id. Location permission is checked on search and in
 * the picker. If permission was just granted, returning the result waits up to two seconds after
 * the grant. A GPS fix reverse-geocoded to a country id selects and scrolls to that country in the
 * picker list.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.FilterParams;
import adult.women.hookup.bean.ReverseGeocodeResult;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.event.GpsSyncCompleteEvent;
import adult.women.hookup.presenter.FilterPresenter;
import adult.women.hookup.presenter.contact.FilterContact;
import adult.women.hookup.util.L;
import adult.women.hookup.util.LocationService;
import adult.women.hookup.util.LocationServiceImpl;
import adult.women.hookup.view.adapter.FilterLocationAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.jaygoo.widget.OnRangeChangedListener;
import com.jaygoo.widget.RangeSeekBar;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.TextInfo;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FilterActivity extends BaseMvpActivity<FilterContact.View, FilterPresenter>
        implements FilterContact.View {

    /**
     * Intent extra naming the calling screen; the value "MeetFragment" shows the verified and
     * online checkboxes, and a missing or empty value closes the screen at once.
     */
    public static final String EXT_ORIGIN = "EXT_ORIGIN";
    /**
     * Intent extra holding the FilterParams to edit; without it the screen closes in initView.
     */
    public static final String EXT_KEY_PARAMS = "EXT_KEY_PARAMS";
    /**
     * Result extra under which the edited FilterParams is returned with RESULT_OK.
     */
    public static final String FILTER_KEY = "FILTER_KEY";
    /**
     * Milliseconds to wait after a location grant before returning the result, measured from the
     * grant time, not from the tap.
     */
    public static final int DELAY_DURATION = 2000;
    /**
     * Static, so it is shared by every instance for the life of the process: once set true, search
     * no longer triggers a runtime permission request and just returns the result.
     */
    private static boolean isRequestPermission;

    private RadioGroup mGenderRg;
    private TextView mAgeValueTv, mCurrentLocationTv;
    private RangeSeekBar mAgeSeek;
    private FilterParams params;
    private RecyclerView mLocationRlv;
    private FilterLocationAdapter<Country> mCountryAdapter;
    private final LocationService mLocationService = new LocationServiceImpl();
    /**
     * Set just before opening the app settings page so onResume knows to recheck location
     * permission once on return.
     */
    private boolean isGoSettingPageOpenPermission = false;
    /**
     * Time in milliseconds when location permission was granted from the search button; -1 means
     * no grant happened on this screen.
     */
    private long authorizationLocationTime = -1L;

    static {
        // Starts true and drops to false only when the location permissions are not both held when
        // the class loads; false lets the first search tap ask for them.
        isRequestPermission = true;
        boolean isFull = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!isFull) {
            isRequestPermission = false;
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Each early exit below goes through the overridden finish, so the slide-out animation
        // plays even when the screen shows nothing.
        String origin = getIntent().getStringExtra(EXT_ORIGIN);
        if (origin == null || TextUtils.isEmpty(origin)) {
            finish();
            return;
        }
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        params = intent.getParcelableExtra(EXT_KEY_PARAMS);
        if (params == null) {
            finish();
            return;
        }

        // Registered only after params is known to exist; onDestroy unregisters.
        EventBus.getDefault().register(this);
        ConstraintLayout mRootCl = findViewById(R.id.mRootCl);
        ConstraintLayout mContentRootCl = findViewById(R.id.mContentRootCl);
        TextView mFilterTv = findViewById(R.id.mFilterTv);
        ImageView mCloseIv = findViewById(R.id.mCloseIv);
        ImageView mLineIv = findViewById(R.id.mLineIv);
        TextView ShowMeTv = findViewById(R.id.ShowMeTv);
        mGenderRg = findViewById(R.id.mGenderRg);
        RadioButton mMaleRb = findViewById(R.id.mMaleRb);
        RadioButton mFemaleRb = findViewById(R.id.mFemaleRb);
        TextView mAgeTv = findViewById(R.id.mAgeTv);
        mAgeValueTv = findViewById(R.id.mAgeValueTv);
        mAgeSeek = findViewById(R.id.mAgeSeek);
        TextView mAdvancedFilterTv = findViewById(R.id.mAdvancedFilterTv);
        TextView mLocationTv = findViewById(R.id.mLocationTv);
        mCurrentLocationTv = findViewById(R.id.mCurrentLocationTv);
        ImageView mLine2Iv = findViewById(R.id.mLine2Iv);
        TextView mSearchTv = findViewById(R.id.mSearchTv);
        CheckBox mVerifiedCb = findViewById(R.id.mVerifiedCb);
        TextView mVerifiedTv = findViewById(R.id.mVerifiedTv);
        CheckBox mOnlineCb = findViewById(R.id.mOnlineCb);
        TextView mOnlineTv = findViewById(R.id.mOnlineTv);

        // Only the Meet screen shows the verified and online options; other callers keep them
        // hidden.
        boolean isShowMeetMatchItem = origin.equals("MeetFragment");
        if (isShowMeetMatchItem) {
            mVerifiedCb.setVisibility(View.VISIBLE);
            mOnlineCb.setVisibility(View.VISIBLE);
            mVerifiedTv.setVisibility(View.VISIBLE);
            mOnlineTv.setVisibility(View.VISIBLE);
        } else {
            mVerifiedCb.setVisibility(View.GONE);
            mOnlineCb.setVisibility(View.GONE);
            mVerifiedTv.setVisibility(View.GONE);
            mOnlineTv.setVisibility(View.GONE);
        }

        // 点击区域外 关闭当前页面
        mRootCl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        // 2 = 开启, 0 = 关闭
        mVerifiedCb.setOnCheckedChangeListener((compoundButton, isChecked) -> params.setIsVerify(isChecked ? 2 : 0));
        mOnlineCb.setOnCheckedChangeListener((compoundButton, isChecked) -> params.setOnline(isChecked ? 2 : 0));
        // For a non-VIP user the click undoes the check, which fires the change listener and
        // writes 0 back into params before the VIP screen opens.
        mVerifiedCb.setOnClickListener(view -> {
            if (!AppUser.getInstance().isVip()) {
                mVerifiedCb.setChecked(false);
                goVip();
            }
        });
        mOnlineCb.setOnClickListener(view -> {
            if (!AppUser.getInstance().isVip()) {
                mOnlineCb.setChecked(false);
                goVip();
            }
        });
        // Set after the listeners are attached, so a state change here writes 2 or 0 back into
        // params.
        mOnlineCb.setChecked(params.getOnline() == 2);
        mVerifiedCb.setChecked(params.getIsVerify() == 2);
        // 消费掉 content 区域的点击事件 防止向上传播
        mContentRootCl.setOnClickListener(view -> {

        });

        // An empty gender is filled from the user's interest; only interest values 1 and 2 are
        // mapped, any other leaves the gender unset.
        if (TextUtils.isEmpty(params.getGender())) {
            // 设置默认值
            int interest = AppUser.getInstance().latestUserDetail().getInterest();
            if (interest == 1) {
                params.setGender("1");
            } else if (interest == 2) {
                params.setGender("2");
            }
        }
        initPageData();

        // 点击关闭
        mCloseIv.setOnClickListener(view -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        // 选择性别时
        mGenderRg.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // Radio ids map to the same "1" and "2" codes that initPageData reads.
            if (checkedId == R.id.mMaleRb) {
                params.setGender("1");
            } else if (checkedId == R.id.mFemaleRb) {
                params.setGender("2");
            }
        });
        // 选择年龄
        mAgeSeek.setOnRangeChangedListener(new OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Seek bar floats are truncated, then written as "left,right", e.g. 25.7 and 40.2
                // become the label "25-40" and the params value "25,40".
                int leftAge = (int) leftValue;
                int rightAge = (int) rightValue;
                mAgeValueTv.setText(leftAge + "" + "-" + rightAge + "");
                params.setAge(leftAge + "" + "," + rightAge + "");
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {
            }
        });
        // 点击搜索
        mSearchTv.setOnClickListener(view -> {
            // Permission granted: return at once, or, if it was granted on this screen, show a
            // loading state and wait the rest of DELAY_DURATION. E.g. a grant 500 ms ago waits
            // 1500 ms; one 3000 ms ago gives max(-1000, 0) = 0.
            boolean isFull = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (isFull) {
                if (authorizationLocationTime != -1L) {
                    long authorizationLocationSpace = System.currentTimeMillis() - authorizationLocationTime;
                    long l = Math.max(DELAY_DURATION - authorizationLocationSpace, 0);
                    showLoading(this, null);
                    ThreadUtils.runOnUiThreadDelayed(this::filterFinish, l);
                } else {
                    filterFinish();
                }
            } else {
                // Without permission, the first tap per process asks for it. onGranted only starts
                // a location update and records the grant time without returning, so the result
                // comes on a later tap. A denial returns the result right away.
                if (!isRequestPermission) {
                    isRequestPermission = true;
                    PermissionUtils.permission(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                            .callback(new PermissionUtils.SimpleCallback() {
                                @Override
                                public void onGranted() {
                                    mPresenter.updateLocation();
                                    authorizationLocationTime = System.currentTimeMillis();
                                }

                                @Override
                                public void onDenied() {
                                    filterFinish();
                                }
                            }).request();
                } else {
                    filterFinish();
                }
            }

        });
        // 拼接 当前 location 数据
        StringBuilder sb = new StringBuilder();
        // The current location label is built only for VIP users: city name, else state name, then
        // ", " plus the country ISO code; a country alone shows its full name. With no ids set, or
        // for non-VIP users, the text falls back to the current_location string.
        if (AppUser.getInstance().isVip()) {
            long countryId = params.getCountryId();
            long stateId = params.getStateId();
            long cityId = params.getCityId();

            if (cityId != 0) {
                sb.append(DB.getInstance().getAppDB().cityDao().getCityById(cityId).getName());
                sb.append(", ");
            } else if (stateId != 0) {
                sb.append(DB.getInstance().getAppDB().stateDao().getStateById(stateId).getName());
                sb.append(", ");
            }
            if (countryId != 0) {
                Country country = DB.getInstance().getAppDB().countryDao().getCountryById(countryId);
                if (sb.length() == 0) {
                    sb.append(country.getName());
                } else {
                    sb.append(country.getIso());
                }
            }
        }
        String formatLocationInfo = sb.toString();
        mCurrentLocationTv.setText(TextUtils.isEmpty(formatLocationInfo) ? getString(R.string.current_location) : formatLocationInfo);
        mLocationTv.setOnClickListener(view -> showLocationDialog());
    }

    /**
     * Syncs the views with params and normalizes the age string. "30,45" gives 30 and 45. A value
     * without a comma makes substring(0, -1) throw, so the left age stays 18 while the right stays
     * 99, since index -1 is skipped. A null age also falls back to 18 and 99. The result is
     * written back as "left,right".
     */
    private void initPageData() {
        // Gender must be non-null here; initView has already tried to fill it from the user's
        // interest.
        if (params.getGender().equals("1")) {
            params.setGender("1");
            mGenderRg.check(R.id.mMaleRb);
        } else if (params.getGender().equals("2")) {
            params.setGender("2");
            mGenderRg.check(R.id.mFemaleRb);
        }

        int leftAge = 18;
        int rightAge = 99;
        try {
            leftAge = Integer.parseInt(params.getAge().substring(0, params.getAge().indexOf(",")));
        } catch (Exception ignored) {
        }
        try {
            int index = params.getAge().indexOf(",");
            if (index != -1) {
                rightAge = Integer.parseInt(params.getAge().substring(index + 1));
            }
        } catch (Exception ignored) {
        }
        mAgeSeek.setProgress(leftAge, rightAge);
        mAgeValueTv.setText(leftAge + "" + "-" + rightAge + "");
        params.setAge(leftAge + "" + "," + rightAge + "");
    }

    @Override
    protected FilterPresenter initPresenter() {
        return new FilterPresenter();
    }

    /**
     * Returns the same params object that the listeners have been changing, under FILTER_KEY.
     */
    private void filterFinish() {
        Intent data = new Intent();
        data.putExtra(FILTER_KEY, params);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Opens the VIP screen on top of this one; the filter screen stays open underneath.
     */
    private void goVip() {
        Intent intent = new Intent(this, VipDialogActivity.class);
        intent.putExtra("FEATURE_ID", 11);
        startActivity(intent);
    }

    /**
     * Builds a full-screen, bottom-aligned country picker. Its adapter and RecyclerView are stored
     * in fields so the permission and GPS callbacks can later select and scroll to a country in
     * it.
     */
    private void showLocationDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_location_filter_picker) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mDoneTv = v.findViewById(R.id.mDoneTv);
                mLocationRlv = v.findViewById(R.id.mLocationRlv);
                TextView mCurrLocationTv = v.findViewById(R.id.mCurrLocationTv);
                TextView mCurrentLocationValueTv = v.findViewById(R.id.mCurrentLocationValueTv);
                ImageView mCloseIv = v.findViewById(R.id.mCloseIv);

                // 显示当前 Country
                Country currentCountry = DB.getInstance().getAppDB().countryDao().getCountryById(mPresenter.getCountryId());
                if (currentCountry != null) {
                    mCurrentLocationValueTv.setText(currentCountry.getName());
                }

                List<Country> countryList = DB.getInstance().getAppDB().countryDao().ascAll();
                // The presenter decides the display order of the country list loaded from the
                // database in ascending order.
                countryList = mPresenter.sortCountryList(countryList);
                mCountryAdapter = new FilterLocationAdapter<>(countryList);
                mCountryAdapter.setOnItemClickListener((adapter, itemView, position) -> {
                    // Country item click
                    mCountryAdapter.setItemChecked(position);
                });
                mCurrLocationTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // Choosing current location clears all three location ids in params before
                        // the list selection is moved.
                        params.setCountryId(0);
                        params.setStateId(0);
                        params.setCityId(0);

                        boolean isFull = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
                        // With permission, scroll to the presenter's country; otherwise the
                        // dispatcher checks permission and ends in
                        // selectMyLocationByGrantPermission or one of the denied handlers.
                        if (isFull) {
                            scrollToUserPosition();
                        } else {
                            // 请求 GPS 权限
                            FilterActivityPermissionsDispatcher.selectMyLocationByGrantPermissionWithPermissionCheck(FilterActivity.this);
                        }
                    }
                });
                mLocationRlv.setAdapter(mCountryAdapter);
                mDoneTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View view) {
                        // Tapping Done with no country checked just closes the dialog.
                        Country checkedCountry = (Country) mCountryAdapter.getCheckedItem("Country");
                        if (checkedCountry == null) {
                            dialog.dismiss();
                            return;
                        }
                        long countryId = checkedCountry.getId();
                        long currCountryId = mPresenter.getCountryId();

                        // Non-VIP users may confirm only the presenter's own country; any other
                        // choice opens the VIP screen and leaves the picker open.
                        if (!AppUser.getInstance().isVip() && countryId != currCountryId) {
                            goVip();
                            return;
                        }
                        dialog.dismiss();
                        params.setCountryId(checkedCountry.getId());
                        // Picking the presenter's own country shows the current_location label in
                        // grey; any other country shows its name in the theme color. Only the
                        // country id is updated; state and city ids stay as they were.
                        mCurrentLocationTv.setText(countryId == currCountryId ? getString(R.string.current_location) : checkedCountry.getName());
                        if (mCurrentLocationTv.getText().equals(getString(R.string.current_location))) {
                            mCurrentLocationTv.setTextColor(getColor(R.color.c_8f8f8f));
                        } else {
                            mCurrentLocationTv.setTextColor(getColor(R.color.theme_color));
                        }
                    }
                });
                // Runs after layout so the existing margins are known, then adds the navigation
                // bar height to the bottom margin of the Done button.
                mDoneTv.post(() -> {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mDoneTv.getLayoutParams();
                    layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin + BarUtils.getNavBarHeight());
                });
                mCloseIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View view) {
                        dialog.dismiss();
                    }
                });
                // 条目选择后 确定可以点击时 Rv 底部 显示 view 将最底部的条目原有挖空区域 上移至可以点击区域
                View footerView = LayoutInflater.from(FilterActivity.this).inflate(R.layout.view_filter_location_pick_footer_view, null);
                // A 140 dp spacer footer lets the last countries scroll up out from under the Done
                // button area.
                footerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SizeUtils.dp2px(140f)));
                mCountryAdapter.addFooterView(footerView);

                // No stored country (id 0 or below) means no row is preselected.
                long currCountry = params.getCountryId();
                if (currCountry <= 0) {
                    return;
                }
                List<Country> filterLocationPickAdapterData = mCountryAdapter.getData();
                if (filterLocationPickAdapterData.isEmpty()) {
                    return;
                }
                // Preselects the stored country and scrolls it to 200 px from the top; an
                // exception, such as from the layout manager cast, is only logged.
                try {
                    for (int i = 0; i < filterLocationPickAdapterData.size(); i++) {
                        if (filterLocationPickAdapterData.get(i).getId() == currCountry) {
                            mCountryAdapter.setItemChecked(i);
                            ((LinearLayoutManager) mLocationRlv.getLayoutManager()).scrollToPositionWithOffset(i, (int) 200);
                            mLocationRlv.stopScroll();
                            break;
                        }
                    }
                } catch (Exception e) {
                    L.d("the country id parse failed");
                }
            }
        }).setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setMaskColor(getColor(R.color.c_70000000));
    }

    private void scrollToUserPosition() {
        // Both fields are null until the picker dialog has been opened at least once, so this does
        // nothing before then.
        if (mCountryAdapter == null || mLocationRlv == null) return;
        // 根据 当前ID 找到当前所在 Country, 并且移动至可视区域
        List<Country> tmpCountries = mCountryAdapter.getData();
        for (int i = 0; i < tmpCountries.size(); i++) {
            Country c = tmpCountries.get(i);
            // Matches against the presenter's country id, the same one shown as the current
            // country in the dialog.
            if (c.getId() == mPresenter.getCountryId()) {
                // 找到 - 根据 index 高亮并且 移动rv
                mCountryAdapter.setItemChecked(i);
                ((LinearLayoutManager) mLocationRlv.getLayoutManager()).scrollToPositionWithOffset(i, (int) 200);
                mLocationRlv.stopScroll();
                break;
            }
        }

    }

    /**
     * Starts a presenter location update and, separately, a GPS fix whose reverse-geocoded country
     * is then selected in the picker.
     */
    public void selectMyLocationByGrantPermission() {
        // LocationService start
        mPresenter.updateLocation();
        // scroll by current GPS
        scrollByCurrentGPS();
    }

    /**
     * On a plain denial the picker falls back to the presenter's stored country.
     */
    public void requestLocationPermissionDenied() {
        scrollToUserPosition();
    }

    public void requestLocationPermissionDeniedNeverAsk() {
        showDeniedDialog();
    }

    /**
     * Cancel falls back to the stored country; Go Settings sets the flag read by onResume and then
     * opens this app's details page in system settings.
     */
    public void showDeniedDialog() {
        TextInfo openLocationServiceInfo = new TextInfo();
        TextInfo cancelInfo = new TextInfo();
        openLocationServiceInfo.setFontColor(getColor(R.color.theme_color));
        cancelInfo.setFontColor(getColor(R.color.c_bfbfbf));
        MessageDialog.build()
                .setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your location.")
                .setOkButton("Go Settings")
                .setCancelButton("Cancel")
                .setOkTextInfo(openLocationServiceInfo)
                .setCancelTextInfo(cancelInfo)
                .setCancelButtonClickListener((dialog, v) -> {
                    // scroll to user location
                    scrollToUserPosition();
                    return false;
                })
                .setOkButtonClickListener((dialog, v) -> {
                    // open app settings, the result is checked in onResume
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                }).show();
    }

    /**
     * 通过 GPS 定位并解析国家, 在列表中选中并滚动到该国家
     */
    private void scrollByCurrentGPS() {
        // Two chained callbacks: a GPS fix, then reverse geocoding of the longitude and latitude
        // to a country id. A null result, id 0, an id missing from the country table or a picker
        // never opened all end the chain without selecting anything.
        mLocationService.startLocationByGPS(new LocationService.Callback() {
            @Override
            public void onGPSLocationSuccess(double lng, double lat) {
                // 根据经纬度 进行解析
                mLocationService.reverseGeocode(lng, lat, new LocationService.Callback() {
                    @Override
                    public void onReverseGeocodeSuccess(ReverseGeocodeResult result) {
                        if (result == null) return;
                        long countryId = result.getCountryId();
                        if (countryId == 0) return;
                        Country country = DB.getInstance().getAppDB().countryDao().getCountryById(countryId);
                        if (country == null) return;
                        if (mCountryAdapter == null || mLocationRlv == null) return;
                        // 根据 当前ID 找到当前所在 Country, 并且移动至可视区域
                        List<Country> tmpCountries = mCountryAdapter.getData();
                        for (int i = 0; i < tmpCountries.size(); i++) {
                            Country c = tmpCountries.get(i);
                            if (c.getId() == country.getId()) {
                                // 找到 - 根据 index 高亮并且 移动rv
                                mCountryAdapter.setItemChecked(i);
                                ((LinearLayoutManager) mLocationRlv.getLayoutManager()).scrollToPositionWithOffset(i, (int) 200);
                                mLocationRlv.stopScroll();
                                break;
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * Empty handler; EventBus register throws when a class has no Subscribe method, so this keeps
     * the register call in initView working.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationSuccess(GpsSyncCompleteEvent event) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish path, including the early exits in initView and outside-tap
        // dismissal.
        overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_activity_bottom_exit);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // NOTE: delegate the permission handling to the dispatcher
        FilterActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Permission Open Page -> back once request permission
        if (isGoSettingPageOpenPermission) {
            // Cleared first so the check runs only once per visit to settings. When permission is
            // now held, location is synced to the server and a GPS fix selects the country in the
            // picker if it is open.
            isGoSettingPageOpenPermission = false;
            long currentTimeStamp = System.currentTimeMillis();
            boolean isFull = PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (isFull) {
                mLocationService.locationAndSyncToServer();
                // scroll by current GPS
                scrollByCurrentGPS();
            }
        }
    }

    @Override
    public int layoutId() {
        return R.layout.activity_filter;
    }
}
