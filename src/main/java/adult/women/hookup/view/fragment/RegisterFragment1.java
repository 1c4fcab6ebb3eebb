/*
 * Collects the first registration step (gender, nickname and location) into the RegisterReq shared
 * with RegisterActivity, and tints the Next button to show whether all three are filled. Gender
 * and nickname are written as the user edits them; location comes from a bottom-sheet picker whose
 * onDoneClick callback stores country, state and city ids. Opening the picker seeds it from
 * earlier choices or a cached country and, if location permission is missing, explains why it is
 * wanted. Granting permission, directly or after a trip to system settings, runs a GPS fix and a
 * reverse geocode that preselects the detected country. Next repeats the checks with error
 * messages, then passes the nickname to the activity.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.bean.ReverseGeocodeResult;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.util.LocationService;
import adult.women.hookup.util.LocationServiceImpl;
import adult.women.hookup.view.activity.RegisterActivity;
import adult.women.hookup.view.base.BaseFragment;
import adult.women.hookup.view.weiget.FullScreenBindView;
import adult.women.hookup.view.weiget.LocationPickerBindView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.Utils;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.util.TextInfo;
import com.noober.background.drawable.DrawableCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the picker's callback, so the picker's current-location button and Done selection
 * come back to this fragment.
 */
public class RegisterFragment1 extends BaseFragment implements LocationPickerBindView.Callback {

    /**
     * Set just before opening the app's system settings page, so that onResume knows to re-check
     * the location permission once the user returns.
     */
    private boolean isGoSettingPageOpenPermission = false;
    /**
     * Both button backgrounds are built once, when the fragment is constructed, from the
     * application context: 30dp rounded corners with a white ripple, filled with the theme colour
     * when ready or a light grey when not.
     */
    private final Drawable enabledDrawable = new DrawableCreator.Builder()
            .setSolidColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color))
            .setCornersRadius(SizeUtils.dp2px(30))
            .setRipple(true, ContextCompat.getColor(App.getInstance(), R.color.white))
            .build();
    private final Drawable unEnabledDrawable = new DrawableCreator.Builder()
            .setSolidColor(ContextCompat.getColor(App.getInstance(), R.color.c_f5f5f5))
            .setCornersRadius(SizeUtils.dp2px(30))
            .setRipple(true, ContextCompat.getColor(App.getInstance(), R.color.white))
            .build();
    private TextView mNextTv;
    private TextView mLocationTv;
    /**
     * Same object as the activity's registerParams when the fragment is attached, so every setter
     * here changes the activity's data directly. When it stays null, the listeners return early
     * and the button stays grey.
     */
    private RegisterReq mRegisterParams;
    // region location
    private boolean isShowPermissionDescDialog;
    /**
     * Ensures locationAndSyncToServer runs only on the first GPS lookup; later lookups only locate
     * and reverse geocode.
     */
    private boolean isSyncGPSLocation = false;
    private LocationPickerBindView mLocationPickerBindView;
    /**
     * Its cached location supplies the fallback country used whenever permission is refused or
     * postponed.
     */
    private final LocationService mLocationService = new LocationServiceImpl();
    // endregion location

    @Override
    public int layoutId() {
        return R.layout.fragment_register_1;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        TextView imaTv = view.findViewById(R.id.mImaTv);

        RadioGroup genderGroup = view.findViewById(R.id.mMyGenderRg);
        RadioButton maleRb = view.findViewById(R.id.mMyGenderMaleRb);
        RadioButton femaleRb = view.findViewById(R.id.mMyGenderFemaleRb);

        EditText mNicknameTv = view.findViewById(R.id.mNicknameTv);
        mLocationTv = view.findViewById(R.id.mLocationTv);
        mNextTv = view.findViewById(R.id.mNextTv);

        ConstraintLayout rootCl = view.findViewById(R.id.mRootCl);

        // The cast assumes the fragment is hosted by RegisterActivity; a null activity leaves
        // mRegisterParams null.
        RegisterActivity activity = (RegisterActivity) getActivity();
        if (activity != null) {
            this.mRegisterParams = activity.registerParams;
        }

        rootCl.setOnClickListener(v -> {
            KeyboardUtils.hideSoftInput(getActivity());
        });

        // Male stores gender 1 and interest "2", female stores gender 2 and interest "1", so each
        // choice also sets the opposite gender as the interest.
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.mMyGenderMaleRb) {
                if (mRegisterParams == null) {
                    return;
                }
                // Male
                mRegisterParams.setGender(1);
                mRegisterParams.setInterest("2");
            } else if (checkedId == R.id.mMyGenderFemaleRb) {
                if (mRegisterParams == null) {
                    return;
                }
                // Female
                mRegisterParams.setGender(2);
                mRegisterParams.setInterest("1");
            }
            refreshEnableStatus();
        });
        // Checking male here fires the listener, so a fresh form already has gender 1 before the
        // user touches it. The button still stays grey because the nickname is empty.
        genderGroup.check(R.id.mMyGenderMaleRb);

        mNextTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                RegisterActivity activity = (RegisterActivity) getActivity();
                if (activity != null) {
                    if (mRegisterParams == null) {
                        return;
                    }
                    // Same three requirements as refreshEnableStatus, but with a message for each
                    // failure and one extra rule: a one-character nickname turns the button on but
                    // is rejected here.
                    if (mRegisterParams.getGender() <= 0) {
                        mLoading.showErrorMsg(getString(R.string.gender_is_required));
                        return;
                    }
                    String nickname = mRegisterParams.getNickname();
                    if (TextUtils.isEmpty(nickname)) {
                        mLoading.showErrorMsg(getString(R.string.nickname_is_required));
                        return;
                    }
                    if (nickname.length() < 2) {
                        mLoading.showErrorMsg(getString(R.string.sign_up_nickname_is_too_short));
                        return;
                    }
                    long nation = mRegisterParams.getNation();
                    long state = mRegisterParams.getState();
                    long city = mRegisterParams.getCity();
                    // Location counts as set when any one of the three ids is non-zero, so a
                    // country chosen without a state or city is enough.
                    if (nation == 0 && state == 0 && city == 0) {
                        mLoading.showErrorMsg(getString(R.string.location_is_required));
                        return;
                    }
                    activity.checkNickname(mRegisterParams.getNickname());
                }
            }
        });

        mNicknameTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed slice, so the stored nickname
                // always matches what is on screen, including after deletions.
                String nickname = mNicknameTv.getText().toString();
                if (mRegisterParams != null) {
                    mRegisterParams.setNickname(nickname);
                    refreshEnableStatus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The same mapping again, installed after the initial check; setOnCheckedChangeListener
        // keeps only the latest listener, so this one handles the user's later taps.
        genderGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.mMyGenderMaleRb) {
                if (mRegisterParams == null) {
                    return;
                }
                // Male
                mRegisterParams.setGender(1);

                mRegisterParams.setInterest("2");
            } else if (checkedId == R.id.mMyGenderFemaleRb) {
                if (mRegisterParams == null) {
                    return;
                }
                // Female
                mRegisterParams.setGender(2);
                mRegisterParams.setInterest("1");
            }
            refreshEnableStatus();
        });
        mLocationTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                if (mRegisterParams == null) {
                    return;
                }
                showLocationDialog(mRegisterParams);
            }
        });
    }

    /**
     * Turns the button on only when the activity and params exist, the nickname is non-empty,
     * gender is positive and at least one location id is non-zero. For example, a nickname "Al",
     * gender 2 and nation 5 with state and city 0 gives the theme-coloured background with white
     * text. Every failing check falls through to the grey background with grey text.
     */
    private void refreshEnableStatus() {
        RegisterActivity activity = (RegisterActivity) getActivity();
        if (activity != null) {
            if (mRegisterParams != null) {
                if (TextUtils.isEmpty(mRegisterParams.getNickname())) {
                    mNextTv.setBackground(unEnabledDrawable);
                    mNextTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_959399));
                    return;
                }
                if (mRegisterParams.getGender() <= 0) {
                    mNextTv.setBackground(unEnabledDrawable);
                    mNextTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_959399));
                    return;
                }
                long nation = mRegisterParams.getNation();
                long state = mRegisterParams.getState();
                long city = mRegisterParams.getCity();
                if (nation == 0 && state == 0 && city == 0) {
                    mNextTv.setBackground(unEnabledDrawable);
                    mNextTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_959399));
                    return;
                }
                mNextTv.setBackground(enabledDrawable);
                mNextTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
                return;
            }
        }
        // Reached when the fragment is detached or has no params.
        mNextTv.setBackground(unEnabledDrawable);
        mNextTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_959399));
    }

    /**
     * Creates a new picker on each open and keeps it in mMocationPickerBindView, which later
     * permission and GPS callbacks draw on. With a cached country id of 0, the picker is built
     * with no argument; otherwise its country list is just that one country read from the
     * database.
     */
    private void showLocationDialog(RegisterReq registerParams) {
        List<Country> list;
        long countryId = mLocationService.getCachedLocation().getCountryId();
        if (countryId == 0) {
            mLocationPickerBindView = new LocationPickerBindView();
        } else {
            list = new ArrayList<>();
            list.add(DB.getInstance().getAppDB().countryDao().getCountryById(countryId));
            mLocationPickerBindView = new LocationPickerBindView(list);
        }
        mLocationPickerBindView.setCallback(this);

        CustomDialog.show(mLocationPickerBindView)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onShow(CustomDialog dialog) {
                        super.onShow(dialog);
                        // init location picker data
                        long countryId = registerParams.getNation();
                        long stateId = registerParams.getState();
                        long cityId = registerParams.getCity();
                        if (countryId == 0) {
                            countryId = mLocationService.getCachedLocation().getCountryId();
                        }
                        mLocationPickerBindView.showLocation(countryId, stateId, cityId);

                        // The explanation pops up automatically only the first time the picker
                        // opens without permission; the flag is never cleared, so later opens rely
                        // on the current-location button instead.
                        if (!PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            if (!isShowPermissionDescDialog) {
                                isShowPermissionDescDialog = true;
                                showLocationDescDialog();
                            }
                        }
                    }
                })
                .setMaskColor(ColorUtils.getColor(R.color.c_70000000))
                .show();
    }

    @Override
    public void onCurrentLocationClick() {
        // With both location permissions already granted, this goes straight to the GPS lookup;
        // otherwise it shows the explanation first rather than the system prompt.
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            onSelectCountryByLocation();
        } else {
            showLocationDescDialog();
        }
    }

    @Override
    public void onDoneClick(Country country, adult.women.hookup.db.entity.State state, City city) {
        // Ignores a Done with nothing chosen, so an empty confirmation keeps the previous
        // location.
        if (country == null && state == null && city == null) {
            return;
        }
        if (city != null) {
            if (country != null) {
                // A city with a country shows as "city, ISO code", for example "Lyon" and "FR"
                // become "Lyon, FR". A city alone or a country alone shows just its name. The text
                // turns dark only when a country is present.
                String locationText = city.getName() + ", " + country.getIso();
                mLocationTv.setText(locationText);
                mLocationTv.setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.c_262626));
            } else {
                mLocationTv.setText(city.getName());
            }
        } else {
            if (country != null) {
                mLocationTv.setText(country.getName());
                mLocationTv.setTextColor(ContextCompat.getColor(Utils.getApp(), R.color.c_262626));
            }
        }

        // Every missing level is stored as 0, so choosing a new country without a state clears any
        // state left over from an earlier choice.
        if (country != null) {
            mRegisterParams.setNation(country.getId());
        } else {
            mRegisterParams.setNation(0);
        }

        if (state != null) {
            mRegisterParams.setState(state.getId());
        } else {
            mRegisterParams.setState(0);
        }

        if (city != null) {
            mRegisterParams.setCity(city.getId());
        } else {
            mRegisterParams.setCity(0L);
        }
        refreshEnableStatus();
    }

    /**
     * Called from the permission dispatcher, from onCurrentLocationClick and from onResume, and
     * each time it uses the picker created by showLocationDialog. On success the picker's list is
     * replaced by the detected country alone, its checked index is cleared and it shows that
     * country with no state or city. A null result or a country id of 0 leaves the picker as it
     * was.
     */
    public void onSelectCountryByLocation() {
        if (!isSyncGPSLocation) {
            mLocationService.locationAndSyncToServer();
        }
        isSyncGPSLocation = true;
        mLocationService.startLocationByGPS(new LocationService.Callback() {
            @Override
            public void onGPSLocationSuccess(double lng, double lat) {
                mLocationService.reverseGeocode(lng, lat, new LocationService.Callback() {
                    @Override
                    public void onReverseGeocodeSuccess(ReverseGeocodeResult result) {
                        if (result == null) {
                            return;
                        }
                        long countryId = result.getCountryId();
                        if (countryId == 0) {
                            return;
                        }
                        Country country = DB.getInstance().getAppDB().countryDao().getCountryById(countryId);
                        List<Country> list = new ArrayList<>();
                        list.add(country);
                        mLocationPickerBindView.setNewCountryList(list);
                        mLocationPickerBindView.clearCountryCheckedIndex();
                        mLocationPickerBindView.showLocation(countryId, 0L, 0L);
                    }
                });
            }
        });
    }

    /**
     * Used when the user denies the request but can still be asked again: the picker falls back to
     * the cached country, if there is one.
     */
    public void onLocationPermissionDenied() {
        long countryId = mLocationService.getCachedLocation().getCountryId();
        if (countryId != 0) {
            mLocationPickerBindView.showLocation(countryId, 0, 0);
        }
    }

    /**
     * Used when the system will no longer show the permission prompt, so the only way left is the
     * app's settings page. The dialog cannot be dismissed by tapping outside, which forces a
     * choice between settings and the cached-country fallback.
     */
    public void deniedPermissionNever() {
        TextInfo okTextInfo = new TextInfo();
        TextInfo cancelTextInfo = new TextInfo();
        okTextInfo.setFontColor(ColorUtils.getColor(R.color.theme_color));
        cancelTextInfo.setFontColor(ColorUtils.getColor(R.color.c_bfbfbf));
        MessageDialog.build()
                .setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your location.")
                .setOkButton("Go Settings")
                .setCancelButton("Cancel")
                .setOkTextInfo(okTextInfo)
                .setCancelTextInfo(cancelTextInfo)
                .setCancelButtonClickListener((baseDialog, v) -> {
                    long countryId = mLocationService.getCachedLocation().getCountryId();
                    if (countryId != 0) {
                        mLocationPickerBindView.showLocation(countryId, 0, 0);
                    }
                    return false;
                })
                .setOkButtonClickListener((baseDialog, v) -> {
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which matches the request code it used and picks
        // between the GPS lookup and the two denial paths.
        RegisterFragment1PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    // region location permission
    private void showLocationDescDialog() {
        // Bottom full-screen explanation with two outcomes: "maybe later" shows the cached
        // country, and OK starts the dispatcher's check, which asks the system for permission only
        // if it is still missing.
        CustomDialog.show(new FullScreenBindView(R.layout.dialog_gps_permission, R.id.mMaybeLaterTv, getActivity()) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                super.onBind(dialog, v);
                TextView okTv = v.findViewById(R.id.mOkTv);
                TextView maybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                maybeLaterTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        long countryId = mLocationService.getCachedLocation().getCountryId();
                        if (countryId != 0) {
                            mLocationPickerBindView.showLocation(countryId, 0, 0);
                        }
                    }
                });
                okTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        RegisterFragment1PermissionsDispatcher.onSelectCountryByLocationWithPermissionCheck(RegisterFragment1.this);
                    }
                });
            }
        }).setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));

    }


    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before the check, so only the first resume after visiting settings
        // can start a lookup, and only if both permissions were actually granted there.
        if (isGoSettingPageOpenPermission) {
            isGoSettingPageOpenPermission = false;
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                onSelectCountryByLocation();
            }
        }
    }

    // endregion location permission
}
