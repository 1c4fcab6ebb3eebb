/*
 * Final registration step: collects an optional "about you" text and a required avatar photo into
 * the RegisterReq object owned by RegisterActivity, then asks that activity to register. An avatar
 * comes either from the camera, after a CAMERA permission check in
 * RegisterFragment3PermissionsDispatcher, or from the gallery picker. Both paths end in the crop
 * launcher, whose returned file path is stored on the request, shown in the avatar view and turns
 * the complete button to its enabled look. toggleAvatarCheckFailedView lets callers flag a
 * rejected avatar, which blocks completion until the mask is closed or a new photo is cropped,
 * both of which clear the flag.
 */
package adult.women.hookup.view.fragment;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.util.CompatPicPicker;
import adult.women.hookup.util.L;
import adult.women.hookup.view.activity.CropPhotoActivity;
import adult.women.hookup.view.activity.RegisterActivity;
import adult.women.hookup.view.base.BaseFragment;
import adult.women.hookup.view.weiget.CompatAlertDialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.luck.picture.lib.entity.LocalMedia;
import com.noober.background.drawable.DrawableCreator;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;

/**
 * 注册信息3
 */
@SuppressLint("NonConstantResourceId")
public class RegisterFragment3 extends BaseFragment {

    private TextView mCompleteTv;
    private Uri mTakePhotoUri;
    private CircleImageView mAvatarIv;
    private RegisterReq mRegisterParams;
    private ImageView mErrorMaskIv;
    private ImageView mErrorMaskCloseIv;
    private TextView mAvatarDesc;
    /**
     * Changed only through toggleAvatarCheckFailedView; while true, tapping complete shows an
     * error instead of registering.
     */
    private boolean mAvatarCheckFailed;

    /**
     * Built at field initialisation from the application instance rather than the fragment
     * context, so it does not depend on the fragment being attached; a theme-coloured pill with
     * 30dp corners.
     */
    private final Drawable enabledDrawable = new DrawableCreator.Builder()
            .setSolidColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color))
            .setCornersRadius(SizeUtils.dp2px(30))
            .setRipple(true, ContextCompat.getColor(App.getInstance(), R.color.c_ffffff))
            .build();


    /**
     * Grey variant used by refreshEnableStatus while no avatar path is set.
     */
    private final Drawable unEnabledDrawable = new DrawableCreator.Builder()
            .setSolidColor(ContextCompat.getColor(App.getInstance(), R.color.c_e6e6e6))
            .setCornersRadius(SizeUtils.dp2px(30))
            .setRipple(true, ContextCompat.getColor(App.getInstance(), R.color.c_ffffff))
            .build();

    /**
     * Registered as a field initialiser because AndroidX requires registerForActivityResult to be
     * called before the fragment is created. Sends the source Uri to CropPhotoActivity and yields
     * the cropped file's path, or null on cancel or missing data.
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {
        @Override
        public Intent createIntent(@NonNull Context context, Uri input) {
            Intent intent = new Intent(context, CropPhotoActivity.class);
            intent.putExtra("EXT_KEY_URI", input);
            return intent;
        }

        @Override
        public String parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null) {
                return intent.getStringExtra("EXT_KEY_COMPLETE_PHOTO_PATH");
            }
            return null;
        }

    }, s -> {
        // Null means the crop was cancelled or failed; the current avatar and request stay
        // unchanged.
        if (s == null) return;
        // Order matters: clearing the failed state also sets the request's avatar path to null and
        // restores the placeholder image, so the new path must be written after this call, as the
        // next lines do.
        toggleAvatarCheckFailedView(false);
        final File file = new File(s);
        // Null when the host activity was missing while initView ran.
        if (mRegisterParams != null) {
            mRegisterParams.setAvatarLocationPath(s);
        }
        Glide.with(RegisterFragment3.this)
                .load(UriUtils.file2Uri(file))
                .into(mAvatarIv);
        // 更新完成按钮状态
        refreshEnableStatus();
    });

    /**
     * The camera writes the full image into the Uri passed as EXTRA_OUTPUT, so the result intent's
     * data is ignored and the remembered Uri is returned on RESULT_OK; that Uri goes straight to
     * cropping.
     */
    private final ActivityResultLauncher<Uri> mTakePhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, Uri>() {
        @Override
        public Intent createIntent(@NonNull Context context, Uri imageUri) {
            Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 强制使用前置摄像头hack
            intentCamera.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);// 部分手机的hack
            intentCamera.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);// 部分手机的hack
            intentCamera.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);// 部分手机的hack
            intentCamera.putExtra("android.intent.extras.CAMERA_FACING", 1);// 部分手机的hack
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Kept in a field because parseResult receives only the result code and intent, not
            // the input Uri.
            mTakePhotoUri = imageUri;
            return intentCamera;
        }

        @Override
        public Uri parseResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK && mTakePhotoUri != null) {
                return mTakePhotoUri;
            }
            return null;
        }
    }, uri -> {
        if (uri == null) return;
        mCropPhotoLauncher.launch(uri);
    });

    @Override
    public int layoutId() {
        return R.layout.fragment_register_3;
    }

    @Override
    public void initView(View v, @Nullable Bundle savedInstanceState) {
        final NestedScrollView scrollView = v.findViewById(R.id.mAboutNsv);
        final EditText aboutYouEt = v.findViewById(R.id.mAboutYouEt);
        final TextView countTv = v.findViewById(R.id.mCountTv);
        mCompleteTv = v.findViewById(R.id.mCompleteTv);
        mAvatarIv = v.findViewById(R.id.mAvatarIv);
        // Starts the form scrolled to the top.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
        // when point a area which without ime, hide softKeyboard
        // 根布局点击收起键盘
        final ConstraintLayout rootCl = v.findViewById(R.id.mRootCl);
        rootCl.setOnClickListener(v1 -> KeyboardUtils.hideSoftInput(getActivity()));

        // Takes a reference to the activity's own request object, so every setter called here
        // changes the object the activity holds.
        final RegisterActivity activity = (RegisterActivity) getActivity();
        if (activity != null) {
            mRegisterParams = activity.registerParams;
        }

        mErrorMaskIv = (ImageView) v.findViewById(R.id.mErrorMaskIv);
        mErrorMaskCloseIv = (ImageView) v.findViewById(R.id.mErrorMaskCloseIv);
        mAvatarDesc = (TextView) v.findViewById(R.id.mAvatarDesc);

        mErrorMaskCloseIv.setOnClickListener(v1 -> toggleAvatarCheckFailedView(false));

        // Shows the current length over a fixed 300, for example 12 characters gives a dark "12"
        // followed by a grey "/300".
        countTv.setText(Html.fromHtml("<font color='#010101'>" + aboutYouEt.getText().toString().length() + "</font>" +
                "<font color='#A0A5BA'>" + "/300" + "</font>"));

        aboutYouEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Copies the whole text into the request on every change, so the request always
                // holds the latest text.
                final String data = aboutYouEt.getText().toString();
                countTv.setText(Html.fromHtml("<font color='#010101'>" + data.length() + "</font>" +
                        "<font color='#A0A5BA'>" + "/300" + "</font>"));
                if (mRegisterParams != null) {
                    mRegisterParams.setPersonalInfo(data);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 点击完成
        mCompleteTv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                final RegisterActivity activity = ((RegisterActivity) getActivity());
                if (activity == null) return;

                // The missing-avatar check runs before the failed-check check, so with no avatar
                // the user sees the "required" message even if the failed flag is still set.
                if (TextUtils.isEmpty(mRegisterParams.getAvatarLocationPath())) {
                    mLoading.showErrorMsg(getString(R.string.avatar_is_required));
                    return;
                }

                if (mAvatarCheckFailed) {
                    mLoading.showLongErrorMsg(getString(R.string.avatar_check_failed_title));
                    return;
                }

                // 注册
                activity.register();
            }
        });

        // 点击相片
        mAvatarIv.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                showPhotoFormatHintDialog();
            }
        });
    }

    /**
     * 展示图片格式提示的弹窗
     */
    public void showPhotoFormatHintDialog() {
        // Bottom-aligned sheet with camera, gallery and cancel actions; each action dismisses the
        // sheet before acting.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_photo_format_hint) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                final TextView mTakePhotoTv = v.findViewById(R.id.mTakePhotoTv);
                mTakePhotoTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        // Routed through the dispatcher so getPhotoByCamera runs only once the
                        // CAMERA permission is held.
                        RegisterFragment3PermissionsDispatcher.getPhotoByCameraWithPermissionCheck(RegisterFragment3.this);
                    }
                });

                final TextView albumTv = v.findViewById(R.id.mAlbum);
                albumTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        // Passes the picker a result callback and a prebuilt dialog, with the
                        // storage-permission-denied text and a button that opens this app's
                        // settings page.
                        CompatPicPicker.getInstance()
                                .pickSinglePicByGallery(list -> {
                                    // Only the first picked item is used.
                                    if (list.isEmpty()) return;
                                    final String selectedFilePath = ((LocalMedia) list.get(0)).getPath();
                                    if (TextUtils.isEmpty(selectedFilePath)) return;
                                    final File selectedFile = new File(selectedFilePath);
                                    final Uri selectedUri;
                                    if (FileUtils.isFileExists(selectedFile)
                                            && !selectedFilePath.startsWith("content")) {
                                        selectedUri = Uri.fromFile(selectedFile);
                                    } else {
                                        selectedUri = Uri.parse(selectedFilePath);
                                    }
                                    if (selectedUri == null) return;
                                    mCropPhotoLauncher.launch(selectedUri);
                                }, new AlertDialog.Builder(requireActivity())
                                        .setCancelable(true)
                                        .setTitle("Permission Denied")
                                        .setMessage(getString(R.string.storage_permission_denied_desc))
                                        .setNegativeButton("Cancel", (di, which) -> {
                                            di.dismiss();
                                        }).setPositiveButton("Go Settings", (di, which) -> {
                                            di.dismiss();
                                            PermissionUtils.launchAppDetailsSettings();
                                        }).create());
                    }
                });

                final TextView cancelTv = v.findViewById(R.id.mCancelTv);
                cancelTv.setOnClickListener(v1 -> dialog.dismiss());
            }
        }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setEnterAnimDuration(200)
                .setExitAnimDuration(200)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    /**
     * Creates an empty, uniquely named <millis>.jpg under cache/photo and hands the camera a
     * FileProvider Uri for it, since the camera app needs a content Uri it can write to.
     */
    public void getPhotoByCamera() {
        final Context context = getContext();
        if (context == null) return;
        final File picDir = new File(context.getCacheDir(), "photo");
        try {
            if (!picDir.exists()) {
                boolean mkdirs = picDir.mkdirs();
                // Gives up silently when the directory cannot be created.
                if (!mkdirs) return;
            }
            final File file = new File(picDir, System.currentTimeMillis() + ".jpg");
            boolean newFile = file.createNewFile();
            // createNewFile returns false if the name already exists, so two calls in the same
            // millisecond abort the second.
            if (!newFile) {
                L.d("create File is failed");
                return;
            }
            // FileProvider throws IllegalArgumentException unless a provider with this
            // package-plus-".fileProvider" authority covers the cache directory.
            final Uri uriForFile = FileProvider.getUriForFile(context, AppUtils.getAppPackageName() + ".fileProvider", file);
            mTakePhotoLauncher.launch(uriForFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which launches the camera or shows the denial
        // dialog.
        RegisterFragment3PermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Called by the dispatcher when CAMERA was denied and no rationale should be shown, which
     * usually means "don't ask again"; offers a shortcut to the app's settings page.
     */
    public void onCameraPermissionDeniedForever() {
        CompatAlertDialog.fixShow(new AlertDialog.Builder(requireActivity())
                .setCancelable(true)
                .setTitle("Permission Denied")
                .setMessage(getString(R.string.camera_permission_denied_desc))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Go Settings", (dialog, which) -> {
                    dialog.dismiss();
                    PermissionUtils.launchAppDetailsSettings();
                })
                .create());
    }


    /**
     * Changes only the button's look; the click handler does its own checks, so a grey button
     * still responds and shows the reason it cannot continue.
     */
    private void refreshEnableStatus() {
        if ((RegisterActivity) getActivity() == null || mRegisterParams == null) {
            mCompleteTv.setBackground(unEnabledDrawable);
            mCompleteTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_b3b3b3));
            return;
        }
        if (TextUtils.isEmpty(mRegisterParams.getAvatarLocationPath())) {
            mCompleteTv.setBackground(unEnabledDrawable);
            mCompleteTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.c_b3b3b3));
            return;
        }
        mCompleteTv.setBackground(enabledDrawable);
        mCompleteTv.setTextColor(ContextCompat.getColor(requireContext(), R.color.white));
    }

    /**
     * With true, shows the error mask, close button and description. With false, also clears the
     * avatar: placeholder image, null path on the request and a grey button.
     */
    public void toggleAvatarCheckFailedView(boolean checkFailed) {
        // Skips the call when the fragment is detached, since the view fields and requireContext
        // would not be usable.
        if (!isAdded()) return;
        mAvatarCheckFailed = checkFailed;
        if (checkFailed) {
            mErrorMaskIv.setVisibility(View.VISIBLE);
            mErrorMaskCloseIv.setVisibility(View.VISIBLE);
            mAvatarDesc.setVisibility(View.VISIBLE);
            return;
        }
        mErrorMaskIv.setVisibility(View.GONE);
        mErrorMaskCloseIv.setVisibility(View.GONE);
        mAvatarDesc.setVisibility(View.GONE);
        mAvatarIv.setImageResource(R.drawable.icon_register_avatar);
        mRegisterParams.setAvatarLocationPath(null);
        refreshEnableStatus();
        mAvatarCheckFailed = false;
    }

}
