/*
 * Shows the user's identity-verification status and lets them submit a photo for review. On start
 * the presenter fetches the current status, which switches the screen between a normal hint and a
 * failed-verification layout; a retry button fetches it again after an error. Tapping the photo
 * area or buttons checks for a camera, runs a permission check and opens CameraActivity. The path
 * of a taken photo arrives through onNewIntent under PHOTO_PATH. Together, mNewPhotoPath and
 * mAvatarCheckFailed decide what the main button does: start the camera, shake the failure
 * message, reject a small file, or upload.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.net.response.VerifyDetailStatusResp;
import adult.women.hookup.presenter.IdentityVerifyPresenter;
import adult.women.hookup.presenter.contact.IdentityVerifyContact;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.CompatAlertDialog;
import adult.women.hookup.view.weiget.CornerImageView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.kennyc.view.MultiStateView;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

import java.io.File;

public class IdentityVerifyActivity extends BaseMvpActivity<IdentityVerifyContact.View, IdentityVerifyPresenter> implements IdentityVerifyContact.View {
    /**
     * Extra key read in onNewIntent for the file path of a newly taken photo.
     */
    public static final String PHOTO_PATH = "PHOTO_PATH";

    private TextView mGetVerifyTv;
    private CornerImageView mMyPhotoCiv;
    private MultiStateView mMultiStateView;
    private TextView mRetakeTv;
    private TextView mAddPhotoTv;
    private ImageView mVerifyFailed;
    private TextView mVerifyFailedTitleTv;
    private TextView mVerifyDetailInfoTv;
    private TextView mVerifyFailedHintTv;
    private ImageView mCheckFailedMaskIv;
    private TextView mCheckFailedTitleTv;
    private TextView mFailedDescTv;
    private ImageView mMaskCloseIv;
    /**
     * Path of a photo taken but not yet uploaded; null or empty means there is none, and
     * toggleAvatarCheckFailedView with false resets it to null.
     */
    private String mNewPhotoPath;
    /**
     * True while the photo-check failure overlay is shown; it blocks upload until the overlay is
     * closed, and closing it also discards the photo.
     */
    private boolean mAvatarCheckFailed;

    @Override
    public void initView(Bundle savedInstanceState) {
        ImageView backIv = findViewById(R.id.mBackIv);
        TextView titleTv = findViewById(R.id.mTitleTv);
        mMultiStateView = findViewById(R.id.mMultiStateView);
        CornerImageView mPoseSampleCiv = findViewById(R.id.mPoseSampleCiv);
        ConstraintLayout mMyPoseCl = findViewById(R.id.mMyPoseCl);
        mMyPhotoCiv = findViewById(R.id.mMyPhotoCiv);
        mAddPhotoTv = findViewById(R.id.mAddPhotoTv);
        mRetakeTv = findViewById(R.id.mRetakeTv);
        mVerifyFailed = findViewById(R.id.mVerifyFailed);
        mVerifyFailedTitleTv = findViewById(R.id.mVerifyFailedTitleTv);
        mVerifyDetailInfoTv = findViewById(R.id.mVerifyDetailInfoTv);
        mVerifyFailedHintTv = findViewById(R.id.mVerifyFailedHintTv);
        mGetVerifyTv = findViewById(R.id.mGetVerifyTv);
        titleTv.setText(getString(R.string.verification));
        mMultiStateView = findViewById(R.id.mMultiStateView);
        TextView mRetryTv = findViewById(R.id.mRetryTv);

        backIv.setOnClickListener(v -> finish());

        mCheckFailedTitleTv = findViewById(R.id.mCheckFailedTitleTv);
        mFailedDescTv = findViewById(R.id.mFailedDescTv);
        mCheckFailedMaskIv = findViewById(R.id.mCheckFailedMaskIv);
        mMaskCloseIv = findViewById(R.id.mMaskCloseIv);
        // Closing the failure overlay also clears the pending photo, so the user must take a new
        // one.
        mMaskCloseIv.setOnClickListener(v -> toggleAvatarCheckFailedView("", false));
        mGetVerifyTv.setOnClickListener(v -> {
            // With no photo yet, the button starts the camera flow instead of uploading.
            if (mNewPhotoPath == null || mNewPhotoPath.isEmpty()) {
                if (!checkCamera()) return;
                IdentityVerifyActivityPermissionsDispatcher.startTakePhotoWithPermissionCheck(IdentityVerifyActivity.this);
                return;
            }

            File file = new File(mNewPhotoPath);
            // A photo that failed the check cannot be resent; closing the overlay drops it, and
            // retaking replaces it, and only these leave this state.
            if (mAvatarCheckFailed) {
                // Shake the failure title to draw attention to it
                TranslateAnimation animationNope = new TranslateAnimation(-10, 10, 0, 0);
                animationNope.setDuration(100);
                animationNope.setRepeatCount(3);
                animationNope.setInterpolator(new CycleInterpolator(5));
                mCheckFailedTitleTv.startAnimation(animationNope);
                return;
            }
            // Files of 50 KB (51,200 bytes) or less are rejected. For example, a 40 KB photo is
            // 40,960 bytes and shows min_pic_error. A missing file has length 0 and is rejected
            // the same way.
            if (file.length() <= 1024 * 50) {
                showErrorMsg(getString(R.string.min_pic_error));
                return;
            }
            mLoading.showLoading(this, null);
            mPresenter.uploadVerifyPhoto(mNewPhotoPath);
        });

        mPoseSampleCiv.setRoundCorner(SizeUtils.dp2px(8));
        mPoseSampleCiv.setImageResource(R.drawable.ic_verify_sample_style);
        mMyPhotoCiv.setRoundCorner(SizeUtils.dp2px(8));
        mRetakeTv.setOnClickListener(v -> {
            if (!checkCamera()) return;
            IdentityVerifyActivityPermissionsDispatcher.startTakePhotoWithPermissionCheck(IdentityVerifyActivity.this);
        });
        mMyPoseCl.setOnClickListener(v -> {
            // Starts the camera unless a photo exists and this layout is disabled; with no photo,
            // a tap here always goes to the camera check.
            if (!(mNewPhotoPath != null && !mMyPoseCl.isEnabled())) {
                if (!checkCamera()) return;
                IdentityVerifyActivityPermissionsDispatcher.startTakePhotoWithPermissionCheck(IdentityVerifyActivity.this);
            }
        });

        mRetryTv.setOnClickListener(v -> {
            // Switches to the loading view only if not already in it, then fetches again; the
            // success or failure callback moves it to content or error.
            if (mMultiStateView.getViewState() != MultiStateView.ViewState.LOADING) {
                mMultiStateView.setViewState(MultiStateView.ViewState.LOADING);
            }
            mPresenter.getVerifyDetail();
        });
        // First status fetch; getVerifyDetailSuccess and getVerifyDetailFailed set the screen's
        // content or error state.
        mPresenter.getVerifyDetail();
    }

    @Override
    protected IdentityVerifyPresenter initPresenter() {
        return new IdentityVerifyPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_identity_verify;
    }

    /**
     * Returns true when at least one camera reports a front or back lens. Cameras with no facing
     * value, or another facing, are skipped. Any exception, including a null camera service,
     * yields false, so no camera flow starts.
     */
    private boolean checkCamera() {
        boolean isSupportedCamera = false;
        try {
            CameraManager cameraManager = (CameraManager) IdentityVerifyActivity.this.getSystemService(Context.CAMERA_SERVICE);
            for (String cameraId : cameraManager.getCameraIdList()) {
                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
                Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (lensFacing == null) continue;
                if (lensFacing == CameraCharacteristics.LENS_FACING_FRONT || lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    isSupportedCamera = true;
                }
            }
        } catch (Exception e) {
            isSupportedCamera = false;
        }
        return isSupportedCamera;
    }

    /**
     * Uses startActivity, so no activity result comes back here; this activity picks up a new
     * photo path in onNewIntent.
     */
    public void startTakePhoto() {
        Intent intent = new Intent(this, CameraActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a cancelable dialog whose positive button dismisses it and opens this app's details
     * page in system settings.
     */
    public void onCameraPermissionDeniedForever() {
        CompatAlertDialog.fixShow(new AlertDialog.Builder(this).setCancelable(true).setTitle("Permission Denied").
                setMessage(getString(R.string.camera_permission_denied_desc)).
                setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss()).
                setPositiveButton("Go Settings", (dialog, which) -> {
                    dialog.dismiss();
                    PermissionUtils.launchAppDetailsSettings();
                }).create());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the permission dispatcher so the pending camera request can
        // go on or stop.
        IdentityVerifyActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void getVerifyDetailSuccess(VerifyDetailStatusResp resp) {
        // A verifyState of 3 selects the failed layout: the failure title, hint and marker are
        // shown, the button text changes to retake, and the rejected photo is loaded. Any other
        // state shows the plain hint and the get-verified button.
        mVerifyFailedTitleTv.setVisibility(resp.getVerifyState() == 3 ? View.VISIBLE : View.GONE);
        mVerifyFailedHintTv.setVisibility(resp.getVerifyState() == 3 ? View.VISIBLE : View.GONE);
        if (resp.getVerifyState() == 3) {
            mVerifyDetailInfoTv.setText(getString(R.string.verify_failed_info));
            mGetVerifyTv.setText(getString(R.string.retake_my_photo));
            mVerifyFailed.setVisibility(View.VISIBLE);
            // Appends an image-resize query (fill mode, height 253, width 167) to the failed photo
            // URL before loading it.
            Glide.with(this).load(resp.getFailedPicUrl() + "?x-oss-process=image/resize,m_fill,h_253,w_167").into(mMyPhotoCiv);
            mAddPhotoTv.setVisibility(View.GONE);
        } else {
            mVerifyDetailInfoTv.setText(getString(R.string.verify_hint));
            mGetVerifyTv.setText(getString(R.string.get_verified));
            mVerifyFailed.setVisibility(View.GONE);
            mAddPhotoTv.setVisibility(View.VISIBLE);
        }
        mVerifyDetailInfoTv.setVisibility(View.VISIBLE);
        if (mMultiStateView.getViewState() != MultiStateView.ViewState.CONTENT) {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT);
        }
    }

    @Override
    public void getVerifyDetailFailed() {
        if (mMultiStateView.getViewState() != MultiStateView.ViewState.ERROR) {
            mMultiStateView.setViewState(MultiStateView.ViewState.ERROR);
        }
    }

    @Override
    public void onVerifyPhotoUploadSuccess() {
        // The dialog cannot be cancelled; the only way out is Done, which dismisses it, sets
        // RESULT_OK and closes the activity.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_verify_photo_upload_finish) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mDoneTv = v.findViewById(R.id.mDoneTv);
                mDoneTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    setResult(RESULT_OK);
                    finish();
                });
            }
        }).setCancelable(false).setMaskColor(ContextCompat.getColor(this, R.color.c_8c262626)).
                setEnterAnimDuration(100).setExitAnimDuration(100);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null intent, or a missing or empty path, is ignored and leaves the current photo in
        // place.
        if (intent == null) {
            return;
        }
        String tmpPhotoPath = intent.getStringExtra(PHOTO_PATH);
        if (tmpPhotoPath == null || tmpPhotoPath.isEmpty()) return;
        // This reset must come first because it clears mNewPhotoPath; the new path has to be
        // assigned after this call or it would be wiped.
        toggleAvatarCheckFailedView("", false);

        Uri tmpPhotoUri = Uri.fromFile(new File(tmpPhotoPath));
        Glide.with(this).load(tmpPhotoUri).into(mMyPhotoCiv);
        this.mNewPhotoPath = tmpPhotoPath;

        // Switches the UI to the pending-photo state: the add prompt is hidden, retake is shown,
        // and any earlier failed-verification text goes back to the normal hint.
        mAddPhotoTv.setVisibility(View.INVISIBLE);
        mRetakeTv.setVisibility(View.VISIBLE);
        mVerifyDetailInfoTv.setText(getString(R.string.verify_hint));
        mGetVerifyTv.setText(getString(R.string.get_verified));
        mVerifyFailed.setVisibility(View.GONE);
        mVerifyFailedTitleTv.setVisibility(View.GONE);
        mVerifyFailedHintTv.setVisibility(View.GONE);
    }

    @Override
    public void onAvatarCheckFailed(String failMsg, String verifyPhotoUrl) {
        toggleAvatarCheckFailedView(failMsg, true);
    }

    /**
     * Shows or hides the failure overlay. Showing it keeps the current photo and sets
     * mAvatarCheckFailed, which blocks upload. Hiding it also discards the photo, fills the
     * preview with the theme color and restores the add prompt, which returns the screen to its
     * no-photo state.
     */
    private void toggleAvatarCheckFailedView(String failMsg, boolean isCheckFailed) {
        mAvatarCheckFailed = isCheckFailed;
        if (isCheckFailed) {
            mCheckFailedTitleTv.setVisibility(View.VISIBLE);
            mFailedDescTv.setVisibility(View.VISIBLE);
            mFailedDescTv.setText(failMsg);
            mCheckFailedMaskIv.setVisibility(View.VISIBLE);
            mMaskCloseIv.setVisibility(View.VISIBLE);
        } else {
            mCheckFailedTitleTv.setVisibility(View.GONE);
            mFailedDescTv.setVisibility(View.GONE);
            mCheckFailedMaskIv.setVisibility(View.GONE);
            mMaskCloseIv.setVisibility(View.GONE);
            mNewPhotoPath = null;
            mMyPhotoCiv.setImageResource(R.color.theme_color);
            mAvatarCheckFailed = false;
            mAddPhotoTv.setVisibility(View.VISIBLE);
            mRetakeTv.setVisibility(View.GONE);
        }
    }

}
