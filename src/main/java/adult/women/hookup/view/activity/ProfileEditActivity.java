/*
 * Lets the user edit their own profile and send it through ProfileEditPresenter. initView loads
 * the locally stored UserDetail, fills the screen from it and wires listeners. Picker dialogs,
 * text watchers and the location callback write straight into that one mUserDetail object and make
 * the Save view (mRightTv) visible, and that visibility is the unsaved-changes flag checked on
 * back. A new avatar goes from the camera or gallery through the crop screen into mNewHeadFile,
 * and is uploaded with the profile when Save passes validation. Location comes from a
 * LocationPickerBindView dialog, optionally seeded by GPS and reverse geocoding after runtime
 * permission checks.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.bean.ReverseGeocodeResult;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.City;
import adult.women.hookup.db.entity.Country;
import adult.women.hookup.event.PublicPhotoUploadSuccessEvent;
import adult.women.hookup.presenter.ProfileEditPresenter;
import adult.women.hookup.presenter.contact.ProfileEditContact;
import adult.women.hookup.util.CompatPicPicker;
import adult.women.hookup.util.L;
import adult.women.hookup.util.LocationService;
import adult.women.hookup.util.LocationServiceImpl;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.CompatAlertDialog;
import adult.women.hookup.view.weiget.FullScreenBindView;
import adult.women.hookup.view.weiget.LocationPickerBindView;
import adult.women.hookup.view.weiget.MaskLoading;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.aigestudio.wheelpicker.WheelPicker;
import com.aigestudio.wheelpicker.widgets.WheelDayPicker;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.dialogs.MessageDialog;
import com.kongzue.dialogx.interfaces.DialogLifecycleCallback;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.TextInfo;
import com.luck.picture.lib.entity.LocalMedia;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class ProfileEditActivity extends BaseMvpActivity<ProfileEditContact.View, ProfileEditPresenter> implements ProfileEditContact.View, LocationPickerBindView.Callback {
    /**
     * Working copy of the profile: every edit is written here at once and the whole object goes to
     * the presenter on Save. It is replaced by a fresh local copy after a successful update.
     */
    private UserDetail mUserDetail;

    /**
     * Overlay drawn on the avatar while the uploaded photo has failed its check; toggled only by
     * toggleAvatarCheckFailedView.
     */
    private ImageView mAvatarMaskIv;

    /**
     * Shown together with the avatar mask; the Save click shakes it instead of saving while the
     * check-failed state is on.
     */
    private TextView mCheckFailedTitleTv;

    private CircleImageView mCiv;

    /**
     * Shows the number of public photos, or the upload label in the theme color when there are
     * none.
     */
    private TextView mPicCountTv;

    private EditText mAboutEt;

    private TextView mBirthdayValueTv;

    private TextView mGenderValueTv;

    private TextView mInterestedValueTv;

    private TextView mLocationValueTv;

    /**
     * Each of these option views shows its placeholder label in dark text while the field is 0
     * (unset), or the chosen option text in the theme color once set.
     */
    private TextView mHeightKeyTv;
    private TextView mBodyKeyTv;

    private TextView mEyeColorKeyTv;

    private TextView mHairColorKeyTv;

    private TextView mOccupationKeyTv;

    private TextView mEducationKeyTv;

    private TextView mEthnicityKeyTv;

    private TextView mDrinkingKeyTv;

    private TextView mSmokingKeyTv;

    /**
     * The four preview views stay null until the first avatar tap inflates the preview ViewStub,
     * so code that reaches them checks for null or runs after that tap.
     */
    private ImageView mMoreIv;
    private PhotoView mPhotoIv;
    private ImageView mProfilePhotoPreviewBackIv;
    private ConstraintLayout mProfilePhotoPreviewCl;

    /**
     * Cropped avatar file waiting to be uploaded with the next Save; null when no new photo was
     * taken or chosen, and reset after a successful update.
     */
    private File mNewHeadFile;

    /**
     * Save action in the title bar. VISIBLE means the profile has unsaved edits, and both back
     * paths read it to decide whether to ask before leaving.
     */
    private TextView mRightTv;

    /**
     * Recreated every time the location dialog opens; the GPS, permission and cached-location
     * callbacks all act on the most recent instance.
     */
    private LocationPickerBindView mLocationPickerBindView;

    /**
     * While true, the Save click only shakes the failure title and sends nothing.
     */
    private boolean mAvatarCheckFailed;

    /**
     * Nickname as last loaded or saved; compared on Save to tell the presenter whether the
     * nickname changed.
     */
    private String lastNickname;

    private TextView mRelationshipValueTv;

    private LocationPickerBindView locationPickerBindView;
    /**
     * Supplies the cached location, GPS fixes and reverse geocoding for the location picker.
     */
    private final LocationService mLocationService = new LocationServiceImpl();
    /**
     * Set when the user is sent to the app settings from the location-disabled dialog, so onResume
     * retries GPS location once on return.
     */
    private boolean isGoSettingPageOpenPermission = false;

    /**
     * Interest value captured at load time and returned through oldInterested; later picker
     * changes update mUserDetail but never this field.
     */
    private int interested;

    /**
     * 最小30kb
     */
    public static final long MIN_PHOTO_SIZE = 30 * 1024;

    /**
     * 升级个人简介
     */
    public static final String KEY_UPGRADE_ABOUT_ME = "KEY_UPGRADE_ABOUT_ME";

    /**
     * 重新上传头像
     */
    public static final String KEY_UPLOAD_HEAD = "KEY_UPLOAD_HEAD";

    /**
     * Crop step shared by the camera and gallery paths: it opens CropPhotoActivity with the source
     * URI and yields the cropped file path. It is registered as a field initializer because result
     * launchers must be registered before the activity is started.
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {

        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Uri input) {
            // The crop screen reads the source image from the EXT_KEY_URI extra.
            Intent intent = new Intent(ProfileEditActivity.this, CropPhotoActivity.class);
            intent.putExtra("EXT_KEY_URI", input);
            return intent;
        }

        // Yields null when the crop was cancelled or returned no intent, so the callback below can
        // ignore it.
        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {
            String photoPath = null;
            if (resultCode == RESULT_OK) {
                if (intent != null) {
                    photoPath = intent.getStringExtra("EXT_KEY_COMPLETE_PHOTO_PATH");
                }
            }
            return photoPath;
        }
    }, photoPath -> {
        // A null path means the crop was cancelled, so the current avatar and Save state stay as
        // they are.
        if (photoPath == null) {
            return;
        }
        // A fresh photo clears the check-failed overlay and lifts the Save block, then marks the
        // profile dirty.
        toggleAvatarCheckFailedView(false);
        mRightTv.setVisibility(View.VISIBLE);
        mNewHeadFile = new File(photoPath);
        Uri uri = UriUtils.file2Uri(new File(photoPath));
        Glide.with(this).load(uri).error(R.drawable.ic_def_avatar).placeholder(R.drawable.ic_def_avatar).into(mCiv);
        // The full-size preview is refreshed only when it has been inflated and is open; otherwise
        // it loads the new file the next time it is opened.
        if (mPhotoIv != null && mPhotoIv.getVisibility() == View.VISIBLE) {
            Glide.with(this).load(uri).transition(DrawableTransitionOptions.withCrossFade()).into(mPhotoIv);
        }
    });

    /**
     * 用于拍照-采集图片
     */
    private Uri mTakePhotoUri;

    /**
     * 拍照获取照片
     */
    private final ActivityResultLauncher<Uri> mTakePhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, Uri>() {

        // The extra keys all ask for the front camera; a camera app that reads none of them keeps
        // its default lens.
        @NonNull
        @Override
        public Intent createIntent(@NonNull Context context, Uri input) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //前置摄像头
            intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
            intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            //输出路径
            intent.putExtra(MediaStore.EXTRA_OUTPUT, input);
            // Remembered here because with EXTRA_OUTPUT the camera writes to this URI and the
            // result intent does not carry it back, so parseResult reads it from this field.
            mTakePhotoUri = input;
            return intent;
        }

        // Returns the remembered capture URI only on RESULT_OK; a cancelled capture yields null.
        @Override
        public Uri parseResult(int resultCode, @Nullable Intent intent) {
            Uri imageUri = null;
            if (resultCode == RESULT_OK && mTakePhotoUri != null) {
                imageUri = mTakePhotoUri;
            }
            return imageUri;
        }
    }, uri -> {
        if (uri == null) {
            return;
        }
        // A captured photo always goes through cropping before it becomes the new avatar.
        mCropPhotoLauncher.launch(uri);
    });

    @Override
    public void initDialog() {
        // Loading mask shown while the update request runs.
        mLoading = new MaskLoading();
    }

    @Override
    public int layoutId() {
        return R.layout.activity_profile_edit;
    }

    /**
     * Builds the whole screen from the stored profile. It must register with EventBus and load
     * mUserDetail before anything else, because every listener set up below reads or writes that
     * object.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // Registered so onPublicPhotoUploadSuccessEvent can refresh the photo count; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        mUserDetail = mPresenter.getUserDetailByLocal();
        // Without a stored profile there is nothing to edit, so the screen closes before any view
        // is touched.
        if (mUserDetail == null) {
            finish();
            return;
        }
        // Baselines for change detection: the nickname is compared on Save, and the interest value
        // is reported through oldInterested.
        lastNickname = mUserDetail.getNickname();
        //老数据的口味
        interested = mUserDetail.getInterest();
        // Callers that need a new avatar open the chooser straight away; the dialog appears over
        // the screen being built.
        if (getIntent().getBooleanExtra(KEY_UPLOAD_HEAD, false)) {
            showAvatarDialog();
        }
        mAvatarMaskIv = findViewById(R.id.mAvatarMaskIv);
        mCheckFailedTitleTv = findViewById(R.id.mCheckFailedTitleTv);
        ImageView backIv = findViewById(R.id.mBackIv);
        TextView titleTv = findViewById(R.id.mTitleTv);
        mRightTv = findViewById(R.id.mRightTv);
        NestedScrollView rootNsv = findViewById(R.id.mRootNsv);
        ConstraintLayout rootCl = findViewById(R.id.mRootCl);
        TextView avatarTv = findViewById(R.id.mAvatarTv);
        mCiv = findViewById(R.id.mCiv);
        TextView publicPicTv = findViewById(R.id.mPublicPic);
        mPicCountTv = findViewById(R.id.mPicCountTv);
        mAboutEt = findViewById(R.id.mAboutEt);
        TextView countTv = findViewById(R.id.mCountTv);
        EditText nickNameTv = findViewById(R.id.mNickNameValueTv);
        TextView birthdayTv = findViewById(R.id.mBirthdayTv);
        mBirthdayValueTv = findViewById(R.id.mBirthdayValueTv);
        TextView genderTv = findViewById(R.id.mGenderTv);
        mGenderValueTv = findViewById(R.id.mGenderValueTv);
        TextView interestedKeyTv = findViewById(R.id.mInterestedKeyTv);
        mInterestedValueTv = findViewById(R.id.mInterestedValueTv);
        TextView relationshipTv = findViewById(R.id.mRelationshipTv);
        mRelationshipValueTv = findViewById(R.id.mRelationshipValueTv);
        TextView locationKeyTv = findViewById(R.id.mLocationKeyTv);
        mLocationValueTv = findViewById(R.id.mLocationValueTv);
        mHeightKeyTv = findViewById(R.id.mHeightKeyTv);
        mBodyKeyTv = findViewById(R.id.mBodyKeyTv);
        mEyeColorKeyTv = findViewById(R.id.mEyeColorKeyTv);
        mHairColorKeyTv = findViewById(R.id.mHairColorKeyTv);
        mOccupationKeyTv = findViewById(R.id.mOccupationKeyTv);
        mEducationKeyTv = findViewById(R.id.mEducationKeyTv);
        mEthnicityKeyTv = findViewById(R.id.mEthnicityKeyTv);
        mDrinkingKeyTv = findViewById(R.id.mDrinkingKeyTv);
        mSmokingKeyTv = findViewById(R.id.mSmokingKeyTv);
        GridLayout profileGl = findViewById(R.id.mProfileGl);
        //延迟加载
        ViewStub profilePhotoPreviewVs = findViewById(R.id.mProfilePhotoPreviewVs);
        // Tapping empty background dismisses the keyboard.
        rootCl.setOnClickListener(v -> KeyboardUtils.hideSoftInput(this));
        //每个item占1/3
        profileGl.post(() -> {
            // Runs inside post so the grid has been laid out and getWidth is non-zero; each child
            // gets a third of it, for example 1080 px gives 360 px per item.
            int childCount = profileGl.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = profileGl.getChildAt(i);
                ViewGroup.LayoutParams lp = child.getLayoutParams();
                lp.width = (int) (profileGl.getWidth() / 3f);
                child.setLayoutParams(lp);
            }
        });
        // Callers asking to improve the about text get the field focused, the cursor put at the
        // end and the keyboard raised after 500 ms, once the window can take focus.
        if (getIntent().getBooleanExtra(KEY_UPGRADE_ABOUT_ME, false)) {
            //延迟弹出键盘
            new Handler().postDelayed(() -> {
                mAboutEt.setFocusable(true);
                mAboutEt.setFocusableInTouchMode(true);
                mAboutEt.requestFocus();
                mAboutEt.setSelection(mAboutEt.getText().length());
                KeyboardUtils.showSoftInput(this);
            }, 500);
        }
        titleTv.setText(R.string.edit_profile);
        titleTv.setTextColor(getColor(R.color.c_232430));
        // The query suffix asks the image host for a 150 by 150 fill-resized avatar instead of the
        // full image.
        Glide.with(this).load(mUserDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_150,w_150").error(R.drawable.ic_def_avatar).placeholder(R.drawable.ic_profile_def).into(mCiv);
        // Zero public photos shows the upload prompt in the theme color instead of a count.
        int picCount = mUserDetail.getPublicPicUrl().size();
        mPicCountTv.setText(picCount > 0 ? picCount + "" : getString(R.string.upload));
        mPicCountTv.setTextColor(getColor(picCount > 0 ? R.color.c_010101 : R.color.theme_color));
        mAboutEt.setText(mUserDetail.getPersonalInfo());
        nickNameTv.setText(mUserDetail.getNickname());
        // Birthday is stored as yyyy-MM-dd and shown in English as MMM dd, yyyy, so 1990-03-07
        // shows as Mar 07, 1990.
        long time = TimeUtils.string2Millis(mUserDetail.getBirthday(), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()));
        mBirthdayValueTv.setText(new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(time));
        // Gender 1 shows Male; any other value shows Female.
        mGenderValueTv.setText(mUserDetail.getGender() == 1 ? "Male" : "Female");
        // Location label: city plus the country's ISO code when both are found, the city alone,
        // the country name alone, or empty when neither id matches a stored row.
        Country country = DB.getInstance().getAppDB().countryDao().getCountryById(mUserDetail.getCountry());
        City city = DB.getInstance().getAppDB().cityDao().getCityById(mUserDetail.getCity());
        String countryName;
        if (city != null) {
            countryName = country != null ? city.getName() + ", " + country.getIso() : city.getName();
        } else {
            countryName = country != null ? country.getName() : "";
        }
        mLocationValueTv.setText(countryName);
        // Option values in UserDetail are 1-based positions in these resource arrays, and 0 means
        // unset; showDialog stores pos + 1 to keep that mapping.
        String[] height = getResources().getStringArray(R.array.height);
        String[] bodyType = getResources().getStringArray(R.array.body_type);
        String[] occ = getResources().getStringArray(R.array.occ);
        String[] eyeColor = getResources().getStringArray(R.array.eye_color);
        String[] hairColor = getResources().getStringArray(R.array.hair_color);
        String[] education = getResources().getStringArray(R.array.education);
        String[] ethnicity = getResources().getStringArray(R.array.ethnicity);
        String[] drinking = getResources().getStringArray(R.array.drinking);
        String[] smoking = getResources().getStringArray(R.array.smoking);
        String[] gender = getResources().getStringArray(R.array.gender);
        String[] relationshipArray = getResources().getStringArray(R.array.relationship);
        String[] interestGender = getResources().getStringArray(R.array.interest_gender);
        // Relationship 2 shows relationshipArray[1], while 0 leaves the value empty.
        String relationship = mUserDetail.getRelationship() == 0 ? "" : relationshipArray[mUserDetail.getRelationship() - 1];
        mRelationshipValueTv.setText(relationship);
        int heightL = mUserDetail.getHeight();
        // Unset height shows the height label in dark text; a set value shows the option text in
        // the theme color. The fields below follow the same pattern.
        mHeightKeyTv.setText(heightL == 0 ? getString(R.string.height) : height[heightL - 1]);
        mHeightKeyTv.setTextColor(getColor(heightL == 0 ? R.color.c_232430 : R.color.theme_color));
        int bodyTypeL = mUserDetail.getBodyType();
        mBodyKeyTv.setText(bodyTypeL == 0 ? getString(R.string.body_type) : bodyType[bodyTypeL - 1]);
        mBodyKeyTv.setTextColor(getColor(bodyTypeL == 0 ? R.color.c_232430 : R.color.theme_color));

        int eyeColorL = mUserDetail.getEyeColor();
        mEyeColorKeyTv.setText(eyeColorL == 0 ? getString(R.string.eye_color) : eyeColor[eyeColorL - 1]);
        mEyeColorKeyTv.setTextColor(getColor(eyeColorL == 0 ? R.color.c_232430 : R.color.theme_color));

        int hairColorL = mUserDetail.getHairColor();
        mHairColorKeyTv.setText(hairColorL == 0 ? getString(R.string.hair_color) : hairColor[hairColorL - 1]);
        mHairColorKeyTv.setTextColor(getColor(hairColorL == 0 ? R.color.c_232430 : R.color.theme_color));

        int occupationL = mUserDetail.getOccupation();
        mOccupationKeyTv.setText(occupationL == 0 ? getString(R.string.occupation) : occ[occupationL - 1]);
        mOccupationKeyTv.setTextColor(getColor(occupationL == 0 ? R.color.c_232430 : R.color.theme_color));

        int educationL = mUserDetail.getEducation();
        mEducationKeyTv.setText(educationL == 0 ? getString(R.string.education) : education[educationL - 1]);
        mEducationKeyTv.setTextColor(getColor(educationL == 0 ? R.color.c_232430 : R.color.theme_color));

        int ethnicityL = mUserDetail.getEthnicity();
        mEthnicityKeyTv.setText(ethnicityL == 0 ? getString(R.string.ethnicity) : ethnicity[ethnicityL - 1]);
        mEthnicityKeyTv.setTextColor(getColor(ethnicityL == 0 ? R.color.c_232430 : R.color.theme_color));

        int drinkingL = mUserDetail.getDrinking();
        mDrinkingKeyTv.setText(drinkingL == 0 ? getString(R.string.drinking) : drinking[drinkingL - 1]);
        mDrinkingKeyTv.setTextColor(getColor(drinkingL == 0 ? R.color.c_232430 : R.color.theme_color));

        int smokingL = mUserDetail.getSmoking();
        mSmokingKeyTv.setText(smokingL == 0 ? getString(R.string.smoking) : smoking[smokingL - 1]);
        mSmokingKeyTv.setTextColor(getColor(smokingL == 0 ? R.color.c_232430 : R.color.theme_color));

        int interest = mUserDetail.getInterest();
        // Interest 0 shows nothing; otherwise the 1-based value indexes interestGender.
        mInterestedValueTv.setText(interest == 0 ? "" : interestGender[interest - 1]);

        //点击弹出对应选项的选择器
        mHeightKeyTv.setOnClickListener(v ->
                showDialog(height, 0, mUserDetail.getHeight() == 0 ? 19 : mUserDetail.getHeight() - 1)
        );
        // Each option view opens showDialog with a type code that its switch maps back to this
        // field, preselecting the stored value's index; the height picker above starts at index 19
        // when unset, while these start at 0.
        mBodyKeyTv.setOnClickListener(v ->
                showDialog(bodyType, 1, mUserDetail.getBodyType() <= 0 ? 0 : mUserDetail.getBodyType() - 1)
        );

        mEyeColorKeyTv.setOnClickListener(v ->
                showDialog(eyeColor, 2, mUserDetail.getEyeColor() <= 0 ? 0 : mUserDetail.getEyeColor() - 1)
        );
        mHairColorKeyTv.setOnClickListener(v ->
                showDialog(hairColor, 3, mUserDetail.getHairColor() <= 0 ? 0 : mUserDetail.getHairColor() - 1)
        );
        mOccupationKeyTv.setOnClickListener(v ->
                showDialog(occ, 4, mUserDetail.getOccupation() <= 0 ? 0 : mUserDetail.getOccupation() - 1)
        );
        mEducationKeyTv.setOnClickListener(v ->
                showDialog(education, 5, mUserDetail.getEducation() <= 0 ? 0 : mUserDetail.getEducation() - 1)
        );
        mEthnicityKeyTv.setOnClickListener(v ->
                showDialog(ethnicity, 6, mUserDetail.getEthnicity() <= 0 ? 0 : mUserDetail.getEthnicity() - 1)
        );
        mDrinkingKeyTv.setOnClickListener(v ->
                showDialog(drinking, 7, mUserDetail.getDrinking() <= 0 ? 0 : mUserDetail.getDrinking() - 1)
        );
        mSmokingKeyTv.setOnClickListener(v ->
                showDialog(smoking, 8, mUserDetail.getSmoking() <= 0 ? 0 : mUserDetail.getSmoking() - 1)
        );
        // Interest uses type 11 and relationship type 10; gender, wired further down, uses type 9.
        interestedKeyTv.setOnClickListener(v ->
                showDialog(interestGender, 11, mUserDetail.getInterest() <= 0 ? 0 : mUserDetail.getInterest() - 1)
        );
        relationshipTv.setOnClickListener(v ->
                showDialog(relationshipArray, 10, mUserDetail.getRelationship() <= 0 ? 0 : mUserDetail.getRelationship() - 1)
        );
        // Save starts hidden and appears on the first edit.
        mRightTv.setText(getString(R.string.save));
        mRightTv.setVisibility(View.INVISIBLE);
        mRightTv.setTextColor(getColor(R.color.theme_color));
        // Save validation order: avatar-check block, about text, nickname presence and length,
        // relationship. The first failure shows its message and stops, so nothing is sent.
        mRightTv.setOnClickListener(v -> {
            if (mAvatarCheckFailed) {
                // Shake: a horizontal offset from -10 to 10 px, 100 ms per run, repeated 3 more
                // times, with CycleInterpolator(5) making it oscillate.
                TranslateAnimation anim = new TranslateAnimation(-10, 10, 0, 0);
                anim.setDuration(100);
                anim.setRepeatCount(3);
                anim.setInterpolator(new CycleInterpolator(5));
                mCheckFailedTitleTv.startAnimation(anim);
                return;
            }

            // The about text is read from mUserDetail, which the text watcher keeps in step with
            // the field.
            if (StringUtils.isEmpty(mUserDetail.getPersonalInfo())) {
                showErrorMsg(getString(R.string.introduce_is_required));
                return;
            }

            String nickName = mUserDetail.getNickname();
            if (StringUtils.isEmpty(nickName)) {
                showErrorMsg(getString(R.string.sign_up_nickname_is_required));
                return;
            }
            // A one-character nickname is rejected; two characters pass.
            if (nickName.length() < 2) {
                showErrorMsg(getString(R.string.sign_up_nickname_is_too_short));
                return;
            }

            // A missing relationship shows the error, then reopens the relationship picker after
            // 300 ms so the user can fill it in.
            if (mUserDetail.getRelationship() <= 0) {
                showErrorMsg(getString(R.string.relationship_is_required));
                //重新选择感情状态
                ThreadUtils.runOnUiThreadDelayed(() ->
                        showDialog(relationshipArray, 10, mUserDetail.getRelationship() <= 0 ? 0 : mUserDetail.getRelationship() - 1)
                        , 300);
                return;
            }
            if (mNewHeadFile != null && mNewHeadFile.exists()) {
                //拍摄或选择新的
                if (mNewHeadFile.length() <= MIN_PHOTO_SIZE) {
                    showErrorMsg(getString(R.string.min_pic_error));
                } else {
                    mLoading.showLoading(this, null);
                    // The third argument is true only when the edited nickname differs from
                    // lastNickname.
                    mPresenter.updateUserInfo(mUserDetail, mNewHeadFile.getAbsolutePath(), !nickName.equals(lastNickname));
                }
            } else {
                // No new avatar, or its file is gone: the profile is sent with a null photo path.
                mLoading.showLoading(this, null);
                mPresenter.updateUserInfo(mUserDetail, null, !nickName.equals(lastNickname));
            }
        });

        locationKeyTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // Opens the picker seeded from the current working copy, including unsaved
                // location edits.
                showLocationDialog(mUserDetail);
            }
        });

        avatarTv.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                showAvatarDialog();
            }
        });

        mCiv.setOnClickListener(v -> {
            // An inflated ViewStub removes itself from its parent, so a non-null parent means this
            // is the first tap and the preview layout still needs inflating and wiring.
            if (profilePhotoPreviewVs.getParent() != null) {
                //首次点击时加载预览布局
                profilePhotoPreviewVs.inflate();
                mMoreIv = findViewById(R.id.mMoreIv);
                mPhotoIv = findViewById(R.id.mPhotoIv);
                mProfilePhotoPreviewBackIv = findViewById(R.id.mProfilePhotoPreviewBackIv);
                mProfilePhotoPreviewCl = findViewById(R.id.mProfilePhotoPreviewCl);
                mMoreIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        showAvatarDialog();
                    }
                });
                mProfilePhotoPreviewBackIv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Closing the preview restores the white status and navigation bars that
                        // were darkened when it opened.
                        mProfilePhotoPreviewCl.setVisibility(View.GONE);
                        BarUtils.setStatusBarColor(ProfileEditActivity.this, getColor(R.color.c_ffffff));
                        BarUtils.setNavBarColor(ProfileEditActivity.this, getColor(R.color.c_ffffff));
                    }
                });
            }
            // Top padding equal to the status bar height keeps the preview content below the
            // status bar; the bars turn dark to match the preview.
            mProfilePhotoPreviewCl.setPadding(0, BarUtils.getStatusBarHeight(), 0, mProfilePhotoPreviewCl.getPaddingBottom());
            BarUtils.setStatusBarColor(this, getColor(R.color.c_333333));
            BarUtils.setNavBarColor(this, ContextCompat.getColor(this, R.color.c_333333));
            mProfilePhotoPreviewCl.setVisibility(View.VISIBLE);
            // A pending new photo is previewed from its local file; otherwise the stored avatar is
            // requested at a 562 by 674 resize.
            if (mNewHeadFile != null) {
                Glide.with(this).load(UriUtils.file2Uri(mNewHeadFile)).transition(DrawableTransitionOptions.withCrossFade()).error(R.drawable.ic_profile_def).into(mPhotoIv);
            } else {
                Glide.with(this).load(mUserDetail.getAvatar() + "?x-oss-process=image/resize,m_fill,h_674,w_562").transition(DrawableTransitionOptions.withCrossFade()).error(R.drawable.ic_profile_def).into(mPhotoIv);
            }
        });

        // Added after the field was filled, so the initial setText does not mark the profile
        // dirty; every later change is copied into mUserDetail and shows Save.
        mAboutEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = s.toString();
                mUserDetail.setPersonalInfo(txt);
                mRightTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same for the nickname: added after the initial text, it writes each change into
        // mUserDetail and marks the profile dirty.
        nickNameTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String txt = s.toString();
                mUserDetail.setNickname(txt);
                mRightTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        birthdayTv.setOnClickListener(v -> {
            showBirthdayDialog();
        });

        // Gender uses type 9, which stores 1 for the first option and 2 for any other.
        genderTv.setOnClickListener(v ->
                showDialog(gender, 9, mUserDetail.getGender() <= 0 ? 0 : mUserDetail.getGender() - 1)
        );

        publicPicTv.setOnClickListener(v ->
                startActivity(new Intent(this, PublicPhotoActivity.class))
        );

        // The back arrow behaves like the system back: with unsaved edits it asks first, otherwise
        // it closes.
        backIv.setOnClickListener(v -> {
            if (mRightTv.getVisibility() == View.VISIBLE) {
                showExitSaveDialog();
            } else {
                finish();
            }
        });

        // Any scroll of the page hides an open keyboard.
        rootNsv.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            //滑动时隐藏键盘
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this);
            }
        });

        // While a finger is on the about field, the parent is told not to intercept touches, so
        // the field scrolls its own text instead of the page; UP gives control back. Returning
        // false lets the field handle the event as usual.
        mAboutEt.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        // Counter for the about text, for example 42 characters shows 42/300.
        mAboutEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String content = s.toString();
                countTv.setText(content.length() + "/" + 300);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Sets the counter for the text already loaded, since the watcher was added after setText
        // and did not fire for it.
        countTv.setText(mAboutEt.getText().toString().length() + "/" + 300);
    }

    /**
     * Back first closes an open photo preview through its own back button, then asks about unsaved
     * edits, and only otherwise closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (mProfilePhotoPreviewCl != null && mProfilePhotoPreviewCl.getVisibility() == View.VISIBLE) {
            if (mProfilePhotoPreviewBackIv != null) {
                mProfilePhotoPreviewBackIv.performClick();
            }
        } else {
            if (mRightTv.getVisibility() == View.VISIBLE) {
                showExitSaveDialog();
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Reads year, month and day from fixed positions, so it relies on the stored birthday being
     * exactly yyyy-MM-dd.
     */
    private void showBirthdayDialog() {
        String birthday = mUserDetail.getBirthday();
        String year = birthday.substring(0, 4);
        String month = birthday.substring(5, 7);
        String day = birthday.substring(8, 10);
        //当前年份
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        // Years run newest first from 18 years ago down to 99 years ago; the loop stops before
        // reaching 100. For a current year Y that is Y-18 down to Y-99, 82 entries.
        int yearMin = currentYear - 100;
        List<String> yearList = new ArrayList<>();
        //最年轻18
        int minYear = currentYear - 18;
        while (minYear > yearMin) {
            yearList.add(minYear + "");
            minYear--;
        }

        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_date_picker) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView doneTv = v.findViewById(R.id.mDoneTv);
                LinearLayout contentLl = v.findViewById(R.id.mContentLl);
                // With a visible navigation bar, the bottom margin grows by its height so the
                // wheels are not drawn under it.
                if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(ProfileEditActivity.this)) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) contentLl.getLayoutParams();
                    mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin + BarUtils.getNavBarHeight());
                    contentLl.setLayoutParams(mlp);
                }
                WheelPicker monthPicker = v.findViewById(R.id.mMonthPicker);
                WheelDayPicker dayPicker = v.findViewById(R.id.mDayPicker);
                WheelPicker yearPicker = v.findViewById(R.id.mYearPicker);

                List<String> monthList = Arrays.asList(getResources().getStringArray(R.array.month));
                monthPicker.setData(monthList);
                yearPicker.setData(yearList);

                // The day wheel is told the month and year so it can offer the right number of
                // days for them.
                monthPicker.setOnItemSelectedListener((picker, data, position) -> {
                    int month = position + 1;
                    dayPicker.setMonth(month);
                });
                yearPicker.setOnItemSelectedListener((picker, data, position) ->
                        dayPicker.setYear(Integer.parseInt(yearList.get(position))));

                doneTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        // Builds MM-dd-yyyy for display and yyyy-MM-dd for storage, so year 1990,
                        // month 3, day 7 gives the label Mar 07, 1990 and the stored value
                        // 1990-03-07. Save is shown only when the label actually changed.
                        String year = yearList.get(yearPicker.getCurrentItemPosition());
                        int month = monthPicker.getCurrentItemPosition() + 1;
                        int day = dayPicker.getCurrentDay();
                        String selectDate = (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day) + "-" + year;
                        String defDate = mBirthdayValueTv.getText().toString();
                        long time = TimeUtils.string2Millis(selectDate, new SimpleDateFormat("MM-dd-yyyy", Locale.getDefault()));
                        String selectLabel = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH).format(time);
                        if (!selectLabel.equals(defDate)) {
                            mRightTv.setVisibility(View.VISIBLE);
                        }
                        mBirthdayValueTv.setText(selectLabel);
                        mUserDetail.setBirthday(year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day));
                        dialog.dismiss();
                    }
                });

                cancelTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                    }
                });

                // After 300 ms the wheels are moved to the stored date; a stored year that is not
                // in the list falls back to index 0, the youngest allowed year.
                new Handler().postDelayed(() -> {
                    int yearIndex = 0;
                    for (int i = 0; i < yearList.size(); i++) {
                        if (year.equals(yearList.get(i))) {
                            yearIndex = i;
                            break;
                        }
                    }
                    yearPicker.setSelectedItemPosition(yearIndex);
                    monthPicker.setSelectedItemPosition(Integer.parseInt(month) - 1);
                    dayPicker.setYearAndMonth(Integer.parseInt(yearList.get(yearIndex)), Integer.parseInt(month));
                    dayPicker.setSelectedDay(Integer.parseInt(day));
                }, 300);
            }
        }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setEnterAnimDuration(300)
                .setExitAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));

    }

    /**
     * Bottom sheet for a new avatar: the camera path goes through a permission check, the gallery
     * path through the picker, and both end in the crop launcher.
     */
    private void showAvatarDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_photo_format_hint) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView takePhotoTv = v.findViewById(R.id.mTakePhotoTv);
                TextView albumTv = v.findViewById(R.id.mAlbum);
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                takePhotoTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        //检查是否开启 CAMERA 权限
                        ProfileEditActivityPermissionsDispatcher.getPhotoByCameraWithPermissionCheck(ProfileEditActivity.this);
                    }
                });
                albumTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        CompatPicPicker.getInstance().pickSinglePicByGallery(result -> {
                            // An empty pick or an empty path means nothing was chosen, so the crop
                            // step is skipped.
                            if (result.isEmpty()) {
                                return;
                            }
                            String path = ((LocalMedia) result.get(0)).getPath();
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }
                            Uri uri;
                            File file = new File(path);
                            if (FileUtils.isFileExists(file)) {
                                if (path.startsWith("content")) {
                                    uri = Uri.parse(path);
                                } else {
                                    uri = Uri.fromFile(file);
                                }
                            } else {
                                uri = Uri.parse(path);
                            }
                            if (uri == null) {
                                return;
                            }
                            mCropPhotoLauncher.launch(uri);
                        }, new AlertDialog.Builder(ProfileEditActivity.this)
                                //无权限被永久拒绝的弹窗
                                .setCancelable(true)
                                .setTitle("Permission Denied")
                                .setMessage(getString(R.string.storage_permission_denied_desc))
                                .setNegativeButton("Cancel", (di, which) -> di.dismiss())
                                .setPositiveButton("Go Settings", (di, which) -> {
                                    // Go Settings opens this app's details page so storage access
                                    // can be granted there.
                                    di.dismiss();
                                    PermissionUtils.launchAppDetailsSettings();
                                }).create());
                    }
                });
                cancelTv.setOnClickListener(v1 -> dialog.dismiss());
            }
        }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    /**
     * Builds a new picker for each opening. With a saved country the picker starts from a list
     * holding only that country; with no country (0) it uses its default constructor.
     */
    private void showLocationDialog(final UserDetail userData) {
        long countryId = userData.getCountry();
        if (countryId == 0) {
            mLocationPickerBindView = new LocationPickerBindView();
        } else {
            List<Country> newDataList = new ArrayList<>();
            Country country = DB.getInstance().getAppDB().countryDao().getCountryById(countryId);
            newDataList.add(country);
            mLocationPickerBindView = new LocationPickerBindView(newDataList);
        }
        // The activity receives the picker's current-location and done callbacks.
        mLocationPickerBindView.setCallback(this);
        CustomDialog.show(mLocationPickerBindView)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setDialogLifecycleCallback(new DialogLifecycleCallback<CustomDialog>() {
                    @Override
                    public void onShow(CustomDialog dialog) {
                        // Preselection happens on show, once the picker's views exist. A user with
                        // no country falls back to the cached location's country, or 0 when
                        // nothing is cached.
                        super.onShow(dialog);
                        long selectedCountryId = userData.getCountry();
                        long selectedStateId = userData.getState();
                        long selectedCityId = userData.getCity();
                        long selectCountryId = selectedCountryId;
                        if (selectedCountryId == 0) {
                            LocationInfo cachedLocation = mLocationService.getCachedLocation();
                            selectCountryId = cachedLocation != null ? cachedLocation.getCountryId() : 0L;
                        }
                        mLocationPickerBindView.showLocation(selectCountryId, selectedStateId, selectedCityId);
                    }
                })
                .setMaskColor(getColor(R.color.c_70000000))
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionsDispatcher so it can call the matching @NeedsPermission
        // method or denial handler.
        ProfileEditActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.CAMERA})
    public void getPhotoByCamera() {
        // Capture target: a new empty file named by the current millis in the cache photo folder;
        // failure to create the folder or the file returns without launching the camera.
        File photoPath = new File(getCacheDir(), "photo");
        try {
            if (!photoPath.exists()) {
                boolean res = photoPath.mkdirs();
                if (!res) {
                    return;
                }
            }
            File file = new File(photoPath, System.currentTimeMillis() + ".jpg");
            boolean res = file.createNewFile();
            if (!res) {
                L.d("create File is failed");
                return;
            }
            // Shared through FileProvider, so the authority, package name plus .fileProvider, must
            // match a provider declared for the app.
            Uri imageUri = FileProvider.getUriForFile(this, AppUtils.getAppPackageName() + ".fileProvider", file);
            //拍照获取原图
            mTakePhotoLauncher.launch(imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Called by PermissionsDispatcher when CAMERA is denied; offers a shortcut to the app
     * settings.
     */
    @OnPermissionDenied({Manifest.permission.CAMERA})
    public void onCameraPermissionDeniedForever() {
        CompatAlertDialog.fixShow(new AlertDialog.Builder(this)
                //无权限被永久拒绝的弹窗
                .setCancelable(true)
                .setTitle("Permission Denied")
                .setMessage(getString(R.string.camera_permission_denied_desc))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Go Settings", (dialog, which) -> {
                    dialog.dismiss();
                    PermissionUtils.launchAppDetailsSettings();
                }).create());
    }

    /**
     * One wheel dialog for all the option fields. The done handler switches on type (0 to 11) to
     * update mUserDetail and the matching view; any other type only dismisses. Done marks the
     * profile dirty even when the same item is chosen again.
     */
    public void showDialog(String[] item, int type, int defSelectedIndex) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_profile_picker) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView doneTv = v.findViewById(R.id.mDoneTv);
                WheelPicker picker = v.findViewById(R.id.mPicker);
                FrameLayout contentFl = v.findViewById(R.id.mContentFl);
                if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(ProfileEditActivity.this)) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) contentFl.getLayoutParams();
                    mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin + BarUtils.getNavBarHeight());
                    contentFl.setLayoutParams(mlp);
                }
                cancelTv.setOnClickListener(v1 -> dialog.dismiss());
                List<String> list = Arrays.asList(item);
                doneTv.setOnClickListener(v13 -> {
                    mRightTv.setVisibility(View.VISIBLE);
                    int pos = picker.getCurrentItemPosition();
                    switch (type) {
                        case 0:
                            // Stored as pos + 1 so that 0 stays free for unset, for example the
                            // third height option stores 3.
                            mUserDetail.setHeight(pos + 1);
                            mHeightKeyTv.setText(item[pos]);
                            mHeightKeyTv.setTextColor(getColor(R.color.theme_color));
                            break;
                        case 1:
                            mUserDetail.setBodyType(pos + 1);
                            mBodyKeyTv.setText(item[pos]);
                            mBodyKeyTv.setTextColor(getColor(R.color.theme_color));
                            break;
                        case 2:
                            mUserDetail.setEyeColor(pos + 1);
                            mEyeColorKeyTv.setText(item[pos]);
                            mEyeColorKeyTv.setTextColor(getColor(R.color.theme_color));
                            break;
                        case 3:
                            mUserDetail.setHairColor(pos + 1);
                            mHairColorKeyTv.setText(item[pos]);
                            mHairColorKeyTv.setTextColor(getColor(R.color.theme_color));
                            break;
                        case 4:
                            mUserDetail.setOccupation(pos + 1);
                            mOccupationKeyTv.setText(item[pos]);
                            mOccupationKeyTv.setTextColor(getColor(R.color.theme_color));
                            break;
                        case 5:
                            mUserDetail.setEducation(pos + 1);
                            mEducationKeyTv.setText(item[pos]);
                            mEducationKeyTv.setTextColor(getColor(R.color.theme_color));
                            break;
                        case 6:
                            mUserDetail.setEthnicity(pos + 1);
                            mEthnicityKeyTv.setText(item[pos]);
                            mEthnicityKeyTv.setTextColor(getColor(R.color.theme_color));
                            break;
                        case 7:
                            mUserDetail.setDrinking(pos + 1);
                            mDrinkingKeyTv.setText(item[pos]);
                            mDrinkingKeyTv.setTextColor(getColor(R.color.theme_color));
                            break;
                        case 8:
                            mUserDetail.setSmoking(pos + 1);
                            mSmokingKeyTv.setText(item[pos]);
                            mSmokingKeyTv.setTextColor(getColor(R.color.theme_color));
                            break;
                        case 9:
                            // Gender is stored as 1 for the first option and 2 for any other,
                            // matching the Male/Female check in initView.
                            mUserDetail.setGender(pos == 0 ? 1 : 2);
                            mGenderValueTv.setText(item[pos]);
                            break;
                        case 10:
                            mUserDetail.setRelationship(pos + 1);
                            mRelationshipValueTv.setText(item[pos]);
                            break;
                        case 11:
                            mUserDetail.setInterest(pos + 1);
                            mInterestedValueTv.setText(item[pos]);
                            break;
                        default:
                            break;

                    }
                    dialog.dismiss();
                });
                picker.setData(list);
                // The preselection is delayed 300 ms, until after the dialog's enter animation,
                // which has the same length.
                new Handler().postDelayed(() -> {
                    picker.setSelectedItemPosition(defSelectedIndex);
                }, 300);
            }
        }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setEnterAnimDuration(300)
                .setExitAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    /**
     * Posted after public photos change; the count and color follow the same rule as initView.
     */
    @Subscribe
    public void onPublicPhotoUploadSuccessEvent(PublicPhotoUploadSuccessEvent event) {
        int size = event.getNewPhotoSize();
        mPicCountTv.setText(size > 0 ? size + "" : getString(R.string.upload));
        mPicCountTv.setTextColor(getColor(size > 0 ? R.color.c_010101 : R.color.theme_color));
    }

    /**
     * Reports RESULT_OK whenever the stored profile has at least one public photo, whether or not
     * this screen saved anything. On the early exit from initView the lookup returns null again,
     * so no result is set.
     */
    @Override
    public void finish() {
        UserDetail user = mPresenter.getUserDetailByLocal();
        if (user != null && user.getPublicPicUrl().size() > 0) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

    /**
     * Turning it on blocks Save and shows the overlay and title; only a newly cropped photo turns
     * it off again.
     */
    private void toggleAvatarCheckFailedView(boolean isOpen) {
        mAvatarCheckFailed = isOpen;
        //审核失败
        if (isOpen) {
            mAvatarMaskIv.setVisibility(View.VISIBLE);
            mCheckFailedTitleTv.setVisibility(View.VISIBLE);
        } else {
            mAvatarMaskIv.setVisibility(View.GONE);
            mCheckFailedTitleTv.setVisibility(View.GONE);
            mAvatarCheckFailed = false;
        }
    }

    @Override
    protected ProfileEditPresenter initPresenter() {
        return new ProfileEditPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call at the start of initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Cancel drops the edits and closes. Save dismisses the dialog and clicks the Save view, so
     * the same validation runs and the screen closes only after a successful update.
     */
    private void showExitSaveDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_exit_save) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView cancelTv = v.findViewById(R.id.mCancelTv);
                TextView saveTv = v.findViewById(R.id.mSaveTv);
                cancelTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    finish();
                });
                saveTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        mRightTv.performClick();
                    }
                });
            }
        }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setEnterAnimDuration(300)
                .setExitAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    @Override
    public void onUserDetailUpdateSuccess() {
        // Clears the dirty flag and the pending photo, then rebuilds the working copy and nickname
        // baseline from the newly stored profile before closing.
        mRightTv.setVisibility(View.INVISIBLE);
        mNewHeadFile = null;
        UserDetail newUser = mPresenter.getUserDetailByLocal();
        if (newUser != null) {
            mUserDetail = newUser;
            lastNickname = mUserDetail.getNickname();
        }
        finish();
    }

    /**
     * gps获取定位
     */
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void onSelectCountryByLocation() {
        // Syncs the location to the server, then gets a GPS fix and reverse-geocodes it. A null
        // result or country id 0 leaves the picker unchanged; otherwise the picker's country list
        // becomes that one country, selected with no state or city.
        mLocationService.locationAndSyncToServer();
        mLocationService.startLocationByGPS(new LocationService.Callback() {
            @Override
            public void onGPSLocationSuccess(double longitude, double latitude) {
                //反地理编码
                mLocationService.reverseGeocode(longitude, latitude, new LocationService.Callback() {

                    @Override
                    public void onReverseGeocodeSuccess(ReverseGeocodeResult locationInfo) {
                        if (locationInfo == null) {
                            return;
                        }
                        long countryId = locationInfo.getCountryId();
                        if (countryId == 0) {
                            return;
                        }
                        Country country = DB.getInstance().getAppDB().countryDao().getCountryById(countryId);
                        List<Country> newDataList = new ArrayList<>();
                        newDataList.add(country);
                        mLocationPickerBindView.setNewCountryList(newDataList);
                        mLocationPickerBindView.clearCountryCheckedIndex();
                        mLocationPickerBindView.showLocation(countryId, 0L, 0L);
                    }
                });
            }
        });
    }

    /**
     * Falls back to selecting the user's saved country, if any, with no state or city.
     */
    public void onLocationPermissionDenied() {
        long countryId = mUserDetail.getCountry();
        if (countryId != 0L) {
            //默认选中用户的国家
            mLocationPickerBindView.showLocation(countryId, 0L, 0L);
        }

    }

    /**
     * Shows the rejected new photo, which is still mNewHeadFile, with the server message in a
     * dialog that cannot be cancelled. Retry turns on the overlay that blocks Save and reopens the
     * avatar chooser.
     */
    @Override
    public void onAvatarCheckFailed(String msg, String avatarUrl) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_avatar_check_failed) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                CircleImageView avatarCiv = v.findViewById(R.id.mAvatarCiv);
                TextView failedDescTv = v.findViewById(R.id.mFailedDescTv);
                TextView retryTv = v.findViewById(R.id.mRetryTv);
                Glide.with(ProfileEditActivity.this).load(UriUtils.file2Uri(mNewHeadFile)).into(avatarCiv);
                retryTv.setOnClickListener(v12 -> {
                    //遮盖一层
                    toggleAvatarCheckFailedView(true);
                    dialog.dismiss();
                    //选择头像
                    showAvatarDialog();
                });
                failedDescTv.setText(msg);
            }
        }).setCancelable(false)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    /**
     * Called by PermissionsDispatcher when location is denied. Cancel selects the user's saved
     * country, if any; Go Settings sets the flag that onResume checks and opens the app settings.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    public void deniedPermissionNever() {
        TextInfo okInfo = new TextInfo();
        TextInfo cancelInfo = new TextInfo();
        okInfo.setFontColor(getColor(R.color.theme_color));
        cancelInfo.setFontColor(getColor(R.color.c_bfbfbf));
        MessageDialog.build()
                .setTitle("Location Service Disabled")
                .setMessage("In order to meet and search people nearby you need to enable your location.")
                .setOkButton("Go Settings")
                .setCancelButton("Cancel")
                .setOkTextInfo(okInfo)
                .setCancelTextInfo(cancelInfo)
                .setCancelButtonClickListener((baseDialog, v) -> {
                    long countryId = mUserDetail.getCountry();
                    if (countryId != 0L) {
                        //默认选中用户的国家
                        mLocationPickerBindView.showLocation(countryId, 0L, 0L);
                    }
                    return false;
                }).setOkButtonClickListener((baseDialog, v) -> {
                    isGoSettingPageOpenPermission = true;
                    PermissionUtils.launchAppDetailsSettings();
                    return false;
                })
                .setCancelable(false).show();
    }

    /**
     * Returns the interest value captured at load time.
     */
    @Override
    public int oldInterested() {
        return interested;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared first so the retry runs once per trip to settings, and GPS runs only
        // if both location permissions are now granted.
        if (isGoSettingPageOpenPermission) {
            isGoSettingPageOpenPermission = false;
            if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                onSelectCountryByLocation();
            }
        }
    }

    /**
     * With location already granted, the GPS path runs directly; otherwise an explanation dialog
     * comes first.
     */
    @Override
    public void onCurrentLocationClick() {
        //gps获取
        if (PermissionUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            onSelectCountryByLocation();
        } else {
            showLocationDescDialog();
        }
    }

    @Override
    public void onDoneClick(Country country, adult.women.hookup.db.entity.State state, City city) {
        // All three null means nothing was picked, so the label, ids and Save state stay
        // untouched.
        if (country == null && state == null && city == null) {
            return;
        }

        // Label rules match initView: city plus the country ISO, the city alone, or the country
        // name. With only a state picked the label stays as it was, though the ids below still
        // change.
        if (city != null) {
            if (country != null) {
                String locationName = city.getName() + ", " + country.getIso();
                mLocationValueTv.setText(locationName);
            } else {
                mLocationValueTv.setText(city.getName());
            }
        } else {
            if (country != null) {
                mLocationValueTv.setText(country.getName());
            }
        }

        //更新 mUserDetail
        if (country != null) {
            // Any missing part is stored as 0, so choosing just a country clears the previous
            // state and city.
            mUserDetail.setCountry(country.getId());
        } else {
            mUserDetail.setCountry(0);
        }
        if (state != null) {
            mUserDetail.setState(state.getId());
        } else {
            mUserDetail.setState(0);
        }
        if (city != null) {
            mUserDetail.setCity(city.getId());
        } else {
            mUserDetail.setCity(0);
        }
        mRightTv.setVisibility(View.VISIBLE);

    }

    /**
     * Explains the location request before asking for it. Maybe later falls back to the cached
     * location when it has a positive country id; OK starts the permission-checked GPS path.
     */
    private void showLocationDescDialog() {
        CustomDialog.show(new FullScreenBindView(R.layout.dialog_gps_permission, R.id.mMaybeLaterTv, this) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                super.onBind(dialog, v);
                TextView okTv = v.findViewById(R.id.mOkTv);
                TextView maybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                maybeLaterTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        LocationInfo cachedLocation = mLocationService.getCachedLocation();
                        if (cachedLocation == null) {
                            return;
                        }
                        long countryId = cachedLocation.getCountryId();
                        long stateId = cachedLocation.getStateId();
                        long cityId = cachedLocation.getCityId();
                        if (countryId <= 0) {
                            return;
                        }
                        //根据保存的位置去选中
                        Country country = DB.getInstance().getAppDB().countryDao().getCountryById(countryId);
                        List<Country> newDataList = new ArrayList<>();
                        newDataList.add(country);
                        // The picker's country list is replaced with the cached country alone,
                        // then country, state and city are selected from the cache.
                        mLocationPickerBindView.clearCountryCheckedIndex();
                        mLocationPickerBindView.setNewCountryList(newDataList);
                        mLocationPickerBindView.showLocation(countryId, stateId, cityId);
                    }
                });
                okTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        dialog.dismiss();
                        // PermissionsDispatcher calls onSelectCountryByLocation once location is
                        // granted, or deniedPermissionNever when it is denied.
                        ProfileEditActivityPermissionsDispatcher.onSelectCountryByLocationWithPermissionCheck(ProfileEditActivity.this);
                    }
                });
            }
        }).setCancelable(false)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setFullScreen(true)
                .setMaskColor(getColor(R.color.c_8c262626))
                .show();
    }
}
