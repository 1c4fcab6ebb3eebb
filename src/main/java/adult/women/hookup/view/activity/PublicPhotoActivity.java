/*
 * Runs the screen where the user manages up to six public profile photos, each slot bundled with
 * its views in a PublicPicUpdateReq held in mReq at indexes 0 to 5. Adding a photo goes through
 * the gallery picker or the camera launcher, and both end in the crop launcher, which writes the
 * cropped file path into whichever slot mCurrentReq points at. Deleting or cropping makes the save
 * text visible, and that visibility doubles as the unsaved-changes flag read by both back paths.
 * Saving hands the whole slot list to the presenter, which calls back with success or with the
 * slots that failed the photo check.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.constant.PicSize;
import adult.women.hookup.net.request.PublicPicUpdateReq;
import adult.women.hookup.presenter.PublicPhotoPresenter;
import adult.women.hookup.presenter.contact.PublicPhotoContact;
import adult.women.hookup.util.CompatPicPicker;
import adult.women.hookup.util.L;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.CompatAlertDialog;
import adult.women.hookup.view.weiget.CornerImageView;
import adult.women.hookup.view.weiget.MaskLoading;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 公开资料照片页面
 */
public class PublicPhotoActivity extends BaseMvpActivity<PublicPhotoContact.View, PublicPhotoPresenter> implements PublicPhotoContact.View {
    /**
     * Photo, mask and mask-close views for the six slots; the same views are passed into the slot
     * objects, so slot N's fields always refer to the views numbered N.
     */
    private CornerImageView mPhoto1Iv;
    private ImageView mPhoto1MaskIv;
    private ImageView mPhoto1MaskCloseIv;
    private CornerImageView mPhoto2Iv;
    private ImageView mPhoto2MaskIv;
    private ImageView mPhoto2MaskCloseIv;
    private CornerImageView mPhoto3Iv;
    private ImageView mPhoto3MaskIv;
    private ImageView mPhoto3MaskCloseIv;
    private CornerImageView mPhoto4Iv;
    private ImageView mPhoto4MaskIv;
    private ImageView mPhoto4MaskCloseIv;
    private CornerImageView mPhoto5Iv;
    private ImageView mPhoto5MaskIv;
    private ImageView mPhoto5MaskCloseIv;
    private CornerImageView mPhoto6Iv;
    private ImageView mPhoto6MaskIv;
    private ImageView mPhoto6MaskCloseIv;
    /**
     * 保存按钮 save button
     */
    private TextView mRightTv;

    /**
     * Output uri of the camera capture, kept because the camera writes to this uri and the
     * returned intent is not read; parseResult gives it back only on RESULT_OK.
     */
    private Uri mTakePhotoUri;

    /**
     * Slot that the next cropped photo is written into; it is set just before a gallery pick or a
     * camera capture starts the crop, and stays set afterwards.
     */
    private PublicPicUpdateReq mCurrentReq;

    /**
     * 存放6个位置的ui组件变量
     */
    private List<PublicPicUpdateReq> mReq;
    /**
     * 照片检测不通过标题
     */
    private TextView mCheckFailedTitleTv;
    /**
     * 照片检测不通过内容
     */
    private TextView mFailedDescTv;

    /**
     * Opens the crop screen with a photo uri and yields the cropped file path, or null when the
     * crop was cancelled or returned no intent.
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {
        @Override
        public Intent createIntent(Context context, Uri input) {
            // 跳转编辑照片页面
            Intent intent = new Intent(PublicPhotoActivity.this, CropPhotoActivity.class);
            intent.putExtra("EXT_KEY_URI", input);
            return intent;
        }

        @Override
        public String parseResult(int resultCode, Intent intent) {
            // Both an OK result and a non-null intent are needed; without the intent check a
            // cancelled crop with no data would throw.
            if (resultCode == RESULT_OK && intent != null) {
                return intent.getStringExtra("EXT_KEY_COMPLETE_PHOTO_PATH");
            }
            return null;
        }
    }, completePhotoPath -> {
        // 将裁剪好的图片显示到当前选中的位置
        if (completePhotoPath == null) {
            // A null path means the crop did not finish, so the chosen slot keeps its old photo.
            return;
        }

        Uri completePhotoUri = UriUtils.file2Uri(new File(completePhotoPath));
        // mCurrentReq is only read here, so the crop result is dropped if no slot was selected.
        if (mCurrentReq != null) {
            PublicPicUpdateReq req = mCurrentReq;
            // A new photo replaces the one that failed the check, so that slot's failure marking
            // is cleared and saving is allowed again.
            req.toggleAvatarCheckFailedView(false);
            mRightTv.setVisibility(View.VISIBLE);

            // 修改为编辑后的本地路径， 网络路径置为空
            req.setLocalPath(completePhotoPath);
            // Clearing both server URLs leaves the local path as the only source, which makes
            // showBigImage preview the cropped file instead of the old upload.
            req.setUrl(null);
            req.setFullUrl(null);

            // 渲染
            Glide.with(PublicPhotoActivity.this)
                    .load(completePhotoUri)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .error(R.drawable.ic_profile_def)
                    .placeholder(R.drawable.ic_profile_def)
                    .into(req.getPhotoView());

            // Filled slots show the delete button and hide the add button; showDeleteDialog
            // reverses this pair.
            req.getCloseView().setVisibility(View.VISIBLE);
            req.getAddView().setVisibility(View.INVISIBLE);
        }
    });

    /**
     * Starts a camera capture into the given uri and returns that same uri on success, so the
     * callback below can pass it straight to the crop screen.
     */
    private final ActivityResultLauncher<Uri> mTakePhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, Uri>() {
        @Override
        public Intent createIntent(Context context, Uri input) {
            Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // These four extras ask the camera app to open the front-facing lens; each one takes
            // effect only in camera apps that read it.
            takePhotoIntent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
            takePhotoIntent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
            takePhotoIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
            takePhotoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, input);
            // The uri is saved here because createIntent runs at launch time, and parseResult
            // needs it later with no other way to get it back.
            mTakePhotoUri = input;
            return takePhotoIntent;
        }

        @Override
        public Uri parseResult(int resultCode, Intent intent) {
            if (resultCode == RESULT_OK && mTakePhotoUri != null) {
                return mTakePhotoUri;
            }
            return null;
        }
    }, uri -> {
        // Null means the capture was cancelled or did not succeed, so no crop is started and
        // mCurrentReq is left as it was.
        if (uri == null) {
            return;
        }
        mCropPhotoLauncher.launch(uri);
    });

    /**
     * Finds the views, builds the six slot objects in order, wires add, delete, preview, save and
     * back actions, and fills the slots from the locally cached user detail.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        mRightTv = findViewById(R.id.mRightTv);
        mPhoto1Iv = findViewById(R.id.mPhoto1Iv);
        ImageView mAddPhotoIv1 = findViewById(R.id.mAddPhoto1Iv);
        ImageView mPhotoClose1Iv = findViewById(R.id.mPicClose1Iv);
        mPhoto2Iv = findViewById(R.id.mPhoto2Iv);
        ImageView mAddPhoto2Iv = findViewById(R.id.mAddPhoto2Iv);
        ImageView mPhotoClose2Iv = findViewById(R.id.mPicClose2Iv);
        mPhoto3Iv = findViewById(R.id.mPhoto3Iv);
        ImageView mAddPhoto3Iv = findViewById(R.id.mAddPhoto3Iv);
        ImageView mPhotoClose3Iv = findViewById(R.id.mPicClose3Iv);
        mPhoto4Iv = findViewById(R.id.mPhoto4Iv);
        ImageView mAddPhoto4Iv = findViewById(R.id.mAddPhoto4Iv);
        ImageView mPhotoClose4Iv = findViewById(R.id.mPicClose4Iv);
        mPhoto5Iv = findViewById(R.id.mPhoto5Iv);
        ImageView mAddPhoto5Iv = findViewById(R.id.mAddPhoto5Iv);
        ImageView mPhotoClose5Iv = findViewById(R.id.mPicClose5Iv);
        mPhoto6Iv = findViewById(R.id.mPhoto6Iv);
        ImageView mAddPhoto6Iv = findViewById(R.id.mAddPhoto6Iv);
        ImageView mPhotoClose6Iv = findViewById(R.id.mPicClose6Iv);
        mPhoto1MaskIv = findViewById(R.id.mPhoto1MaskIv);
        mPhoto1MaskCloseIv = findViewById(R.id.mPhoto1MaskCloseIv);
        mPhoto2MaskIv = findViewById(R.id.mPhoto2MaskIv);
        mPhoto2MaskCloseIv = findViewById(R.id.mPhoto2MaskCloseIv);
        mPhoto3MaskIv = findViewById(R.id.mPhoto3MaskIv);
        mPhoto3MaskCloseIv = findViewById(R.id.mPhoto3MaskCloseIv);
        mPhoto4MaskIv = findViewById(R.id.mPhoto4MaskIv);
        mPhoto4MaskCloseIv = findViewById(R.id.mPhoto4MaskCloseIv);
        mPhoto5MaskIv = findViewById(R.id.mPhoto5MaskIv);
        mPhoto5MaskCloseIv = findViewById(R.id.mPhoto5MaskCloseIv);
        mPhoto6MaskIv = findViewById(R.id.mPhoto6MaskIv);
        mPhoto6MaskCloseIv = findViewById(R.id.mPhoto6MaskCloseIv);
        mCheckFailedTitleTv = findViewById(R.id.mCheckFailedTitleTv);
        mFailedDescTv = findViewById(R.id.mFailedDescTv);

        // The order of the adds below sets the slot index used by every click handler and by
        // showUserPhoto, so slot 1 must be added first.
        mReq = new ArrayList<>();
        // 封装六组不同位置的所需ui
        // @formatter:off
        mPhoto1Iv = findViewById(R.id.mPhoto1Iv);
        // Rounds each photo's corners by 8dp converted to pixels; the find calls beside these
        // lines return the same views already found above.
        mPhoto1Iv.setRoundCorner(SizeUtils.dp2px(8));
        mPhoto2Iv = findViewById(R.id.mPhoto2Iv);
        mPhoto2Iv.setRoundCorner(SizeUtils.dp2px(8));
        mPhoto3Iv = findViewById(R.id.mPhoto3Iv);
        mPhoto3Iv.setRoundCorner(SizeUtils.dp2px(8));
        mPhoto4Iv = findViewById(R.id.mPhoto4Iv);
        mPhoto4Iv.setRoundCorner(SizeUtils.dp2px(8));
        mPhoto5Iv = findViewById(R.id.mPhoto5Iv);
        mPhoto5Iv.setRoundCorner(SizeUtils.dp2px(8));
        mPhoto6Iv = findViewById(R.id.mPhoto6Iv);
        mPhoto6Iv.setRoundCorner(SizeUtils.dp2px(8));

        // The two null arguments are left for a URL and a local path to be filled in later, and
        // the last two views are the check-failure mask and its close icon.
        PublicPicUpdateReq u1 = new PublicPicUpdateReq(null, mPhoto1Iv, mAddPhotoIv1, mPhotoClose1Iv, null, mPhoto1MaskIv, mPhoto1MaskCloseIv);
        PublicPicUpdateReq u2 = new PublicPicUpdateReq(null, mPhoto2Iv, mAddPhoto2Iv, mPhotoClose2Iv, null, mPhoto2MaskIv, mPhoto2MaskCloseIv);
        PublicPicUpdateReq u3 = new PublicPicUpdateReq(null, mPhoto3Iv, mAddPhoto3Iv, mPhotoClose3Iv, null, mPhoto3MaskIv, mPhoto3MaskCloseIv);
        PublicPicUpdateReq u4 = new PublicPicUpdateReq(null, mPhoto4Iv, mAddPhoto4Iv, mPhotoClose4Iv, null, mPhoto4MaskIv, mPhoto4MaskCloseIv);
        PublicPicUpdateReq u5 = new PublicPicUpdateReq(null, mPhoto5Iv, mAddPhoto5Iv, mPhotoClose5Iv, null, mPhoto5MaskIv, mPhoto5MaskCloseIv);
        PublicPicUpdateReq u6 = new PublicPicUpdateReq(null, mPhoto6Iv, mAddPhoto6Iv, mPhotoClose6Iv, null, mPhoto6MaskIv, mPhoto6MaskCloseIv);
        // @formatter:on
        mReq.add(u1);
        mReq.add(u2);
        mReq.add(u3);
        mReq.add(u4);
        mReq.add(u5);
        mReq.add(u6);

        mTitleTv.setText(getString(R.string.public_photos));
        mRightTv.setText(getString(R.string.save));
        mRightTv.setTextColor(getColor(R.color.theme_color));
        // The save button starts hidden and only appears after an edit, so a screen with no
        // changes closes without asking.
        mRightTv.setVisibility(View.INVISIBLE);
        // The full list is sent, empty slots included, so the presenter receives every slot's
        // state in a single call.
        mRightTv.setOnClickListener(v -> mPresenter.updatePhoto(mReq));

        mAddPhotoIv1.setOnClickListener(v -> showChoosePhotoDialog(mReq.get(0)));
        mAddPhoto2Iv.setOnClickListener(v -> showChoosePhotoDialog(mReq.get(1)));
        mAddPhoto3Iv.setOnClickListener(v -> showChoosePhotoDialog(mReq.get(2)));
        mAddPhoto4Iv.setOnClickListener(v -> showChoosePhotoDialog(mReq.get(3)));
        mAddPhoto5Iv.setOnClickListener(v -> showChoosePhotoDialog(mReq.get(4)));
        mAddPhoto6Iv.setOnClickListener(v -> showChoosePhotoDialog(mReq.get(5)));

        mPhotoClose1Iv.setOnClickListener(v -> showDeleteDialog(mReq.get(0)));
        mPhotoClose2Iv.setOnClickListener(v -> showDeleteDialog(mReq.get(1)));
        mPhotoClose3Iv.setOnClickListener(v -> showDeleteDialog(mReq.get(2)));
        mPhotoClose4Iv.setOnClickListener(v -> showDeleteDialog(mReq.get(3)));
        mPhotoClose5Iv.setOnClickListener(v -> showDeleteDialog(mReq.get(4)));
        mPhotoClose6Iv.setOnClickListener(v -> showDeleteDialog(mReq.get(5)));

        // 显示用户曾上传过的照片
        UserDetail userDetailByLocal = mPresenter.getUserDetailByLocal();
        // With no cached user detail the slots stay empty and no preview listeners are registered,
        // so tapping a photo then does nothing.
        if (userDetailByLocal != null) {
            List<String> bigImage = userDetailByLocal.getPublicPicUrl();
            // An empty or null big-image list skips filling; the small-URL list is read only when
            // there is at least one big image.
            if (bigImage != null && !bigImage.isEmpty()) {
                List<String> smallImageList = userDetailByLocal.getPublicSubUrl();
                showUserPhoto(bigImage, smallImageList);
            }

            // 给6张照片注册对应的预览事件
            mPhoto1Iv.setOnClickListener(v -> {
                showBigImage(mPhoto1Iv.getId());
            });
            mPhoto2Iv.setOnClickListener(v -> {
                showBigImage(mPhoto2Iv.getId());
            });
            mPhoto3Iv.setOnClickListener(v -> {
                showBigImage(mPhoto3Iv.getId());
            });
            mPhoto4Iv.setOnClickListener(v -> {
                showBigImage(mPhoto4Iv.getId());
            });
            mPhoto5Iv.setOnClickListener(v -> {
                showBigImage(mPhoto5Iv.getId());
            });
            mPhoto6Iv.setOnClickListener(v -> {
                showBigImage(mPhoto6Iv.getId());
            });
        }

        mBackIv.setOnClickListener(v -> {
            // A visible save button means unsaved edits, so leaving asks first; onBackPressed uses
            // the same check.
            if (mRightTv.getVisibility() == View.VISIBLE) {
                showNoSaveDialog();
            } else {
                finish();
            }
        });
    }

    /**
     * Opens the multi-photo preview at the tapped photo. Only filled slots are counted, and a
     * local path wins over the full URL; for example, with slots 1 and 3 filled and slot 2 empty,
     * tapping slot 3 gives a list of two images and index 1.
     */
    private void showBigImage(int viewId) {
        if (mReq == null) {
            return;
        }
        // 收集被选中的数据
        List<PublicPicUpdateReq> choiceReqList = new ArrayList<>();
        List<String> imagePathList = new ArrayList<>();
        for (int i = 0; i < mReq.size(); i++) {
            String localPath = mReq.get(i).getLocalPath();
            // StringUtils.isEmpty treats both null and "" as empty, so a slot counts as filled
            // only when it has a non-empty local path or full URL.
            if (!StringUtils.isEmpty(localPath)) {
                choiceReqList.add(mReq.get(i));
                imagePathList.add(localPath);
            } else {
                String fullUrl = mReq.get(i).getFullUrl();
                if (!StringUtils.isEmpty(fullUrl)) {
                    choiceReqList.add(mReq.get(i));
                    imagePathList.add(fullUrl);
                }
            }
        }

        int previewIndex = -1;
        for (int i = 0; i < choiceReqList.size(); i++) {
            PublicPicUpdateReq u = choiceReqList.get(i);
            // Slots are matched by photo view id, and the ids are distinct, so at most one index
            // matches.
            if (viewId == u.getPhotoView().getId()) {
                previewIndex = i;
            }
        }
        // Tapping an empty slot leaves the index at -1, and no preview opens.
        if (previewIndex == -1) {
            return;
        }

        Intent intent = new Intent(PublicPhotoActivity.this, MultiBigPicPreviewActivity.class);
        // The list is built as an ArrayList above, so this cast always succeeds.
        intent.putStringArrayListExtra("MULTI_BIG_IMAGE_KEY", (ArrayList<String>) imagePathList);
        intent.putExtra("PREVIEW_INDEX", previewIndex);
        // The page limit is set to the number of images, so every page can stay loaded.
        intent.putExtra("PAGE_LIMIT", imagePathList.size());
        startActivity(intent);
    }

    /**
     * Asks whether to save before leaving; it cannot be dismissed by tapping outside, so the user
     * must pick one of the two buttons.
     */
    private void showNoSaveDialog() {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_exit_save) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mSaveTv = v.findViewById(R.id.mSaveTv);

                // 点击不保存，直接退出
                mCancelTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    PublicPhotoActivity.this.finish();
                });
                // 点击保存
                mSaveTv.setOnClickListener(new SingleClickListener() {
                    @Override
                    protected void onSingleClick(View v) {
                        dialog.dismiss();
                        // Clicking the save button reuses its listener, so saving from here goes
                        // through the same presenter call as the toolbar button.
                        mRightTv.performClick();
                    }
                });
            }
        }).setCancelable(false)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setEnterAnimDuration(300)
                .setExitAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    /**
     * 显示用户曾上传的照片
     */
    private void showUserPhoto(List<String> bigImage, List<String> smallImage) {
        // Index i of the big-image list is paired with index i of the small-image list and with
        // slot i, so the saved photos fill the slots in order starting from the first.
        for (int i = 0; i < bigImage.size(); i++) {
            PublicPicUpdateReq u = mReq.get(i);
            // The small URL goes in url and the big one in fullUrl; only fullUrl is used when
            // building the preview list.
            u.setUrl(smallImage.get(i));
            u.setFullUrl(bigImage.get(i));

            // The thumbnail is loaded from the full URL with the PicSize.S_200_X_240 suffix
            // appended, and the default profile drawable covers both loading and failure.
            Glide.with(this)
                    .load(bigImage.get(i) + PicSize.S_200_X_240)
                    .error(R.drawable.ic_profile_def)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.ic_profile_def)
                    .into(u.getPhotoView());

            u.getAddView().setVisibility(View.INVISIBLE);
            u.getCloseView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Confirms, then empties one slot; clearing all three sources takes the slot out of the
     * preview list, and the change shows the save button.
     */
    private void showDeleteDialog(PublicPicUpdateReq u) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_delete_photo) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mCancelTv = v.findViewById(R.id.mCancelTv);
                TextView mDeleteTv = v.findViewById(R.id.mDeleteTv);

                // 点击取消
                mCancelTv.setOnClickListener(view -> {
                    dialog.dismiss();
                });
                // 点击删除
                mDeleteTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    // 还原图片组件
                    u.getCloseView().setVisibility(View.INVISIBLE);
                    u.getAddView().setVisibility(View.VISIBLE);
                    // Setting a colour resource as the image replaces the old bitmap with a flat
                    // colour that marks an empty slot.
                    u.getPhotoView().setImageResource(R.color.c_ededf1);
                    u.setUrl(null);
                    u.setFullUrl(null);
                    u.setLocalPath(null);
                    // 允许保存
                    mRightTv.setVisibility(View.VISIBLE);
                });
            }
        }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.CENTER)
                .setEnterAnimDuration(300)
                .setExitAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    /**
     * Bottom sheet offering camera, gallery or cancel for one slot; either source ends in the crop
     * screen targeting that slot.
     */
    private void showChoosePhotoDialog(PublicPicUpdateReq u) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_get_photo) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                TextView mChoosePhotoTv = v.findViewById(R.id.mTakePhotoTv);
                TextView mSelectPhotoTv = v.findViewById(R.id.mAlbumTv);
                TextView mCancelTv = v.findViewById(R.id.mCancel);

                // 点击取消
                mCancelTv.setOnClickListener(view -> {
                    dialog.dismiss();
                });
                // 从相册里选
                mSelectPhotoTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    // 从相册里选择一张图片
                    CompatPicPicker.getInstance().pickSinglePicByGallery(localMediaList -> {
                        // The picker returns a list; only the first entry is used, and an empty
                        // list or blank path means nothing was picked.
                        if (localMediaList.isEmpty()) {
                            return;
                        }
                        LocalMedia localMedia = localMediaList.get(0);
                        String path = localMedia.getPath();
                        if (TextUtils.isEmpty(path)) {
                            return;
                        }
                        File imageFile = new File(path);
                        Uri mImageUri;
                        // A path that is not an existing file, or that starts with "content", is
                        // treated as a uri string; only a real file path is wrapped with
                        // Uri.fromFile.
                        if (!FileUtils.isFileExists(imageFile)
                                || path.startsWith("content")) {
                            mImageUri = Uri.parse(path);
                        } else {
                            mImageUri = Uri.fromFile(imageFile);
                        }
                        if (mImageUri == null) {
                            return;
                        }
                        // The target slot is set only once a usable uri exists, so a cancelled
                        // pick leaves the earlier selection in place.
                        mCurrentReq = u;
                        mCropPhotoLauncher.launch(mImageUri);
                    }, new AlertDialog.Builder(PublicPhotoActivity.this)
                            .setCancelable(true)
                            .setTitle("Permission Denied")
                            .setMessage(PublicPhotoActivity.this.getString(R.string.storage_permission_denied_desc))
                            .setNegativeButton("Cancel", (dialog1, which) -> dialog1.dismiss())
                            .setPositiveButton("Go Settings", (dialog12, which) -> {
                                dialog12.dismiss();
                                // 跳转到系统设置界面
                                PermissionUtils.launchAppDetailsSettings();
                            }).create());
                });
                // 拍一张照片
                mChoosePhotoTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    // 拍一张照片
                    PublicPhotoActivityPermissionsDispatcher.getPhotoByCameraWithPermissionCheck(PublicPhotoActivity.this, u);
                });
            }
        }).setCancelable(true)
                .setAlign(CustomDialog.ALIGN.BOTTOM)
                .setEnterAnimDuration(300)
                .setExitAnimDuration(300)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    /**
     * Creates an empty uniquely named JPEG in the app cache's photo folder and starts the camera
     * with a FileProvider uri for it. If the folder cannot be made, the file already exists or
     * creation throws, the capture is skipped and mCurrentReq is not changed.
     */
    public void getPhotoByCamera(PublicPicUpdateReq u) {
        File dir = new File(getCacheDir(), "photo");
        File cameraFile;

        try {
            if (dir.exists() || dir.mkdirs()) {
                // The name is the current time in milliseconds, so two captures in the same
                // millisecond would hit the same file and the second would fail at createNewFile.
                cameraFile = new File(dir, System.currentTimeMillis() + ".jpg");
                if (cameraFile.createNewFile()) {
                    // The authority must match the FileProvider entry declared for the app's
                    // package, or getUriForFile throws.
                    Uri photoUri = FileProvider.getUriForFile(this, AppUtils.getAppPackageName() + ".fileProvider", cameraFile);
                    mCurrentReq = u;
                    mTakePhotoLauncher.launch(photoUri);
                } else {
                    L.d("create File is failed");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the dispatcher, which then runs the camera capture or the
        // matching denial handler.
        PublicPhotoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 授权弹窗被拒绝，然后选择不再提醒
     */
    public void onCameraPermissionDeniedForever() {
        // Shown when camera permission was refused for good; asking again shows nothing, so the
        // only way forward is the app's settings page.
        CompatAlertDialog.fixShow(new AlertDialog.Builder(PublicPhotoActivity.this)
                .setCancelable(true)
                .setTitle("Permission Denied")
                .setMessage(getString(R.string.camera_permission_denied_desc))
                .setNegativeButton("Cancel", (dialog1, which) -> dialog1.dismiss())
                .setPositiveButton("Go Settings", (dialog12, which) -> {
                    dialog12.dismiss();
                    // 跳转到系统设置界面
                    PermissionUtils.launchAppDetailsSettings();
                }).create());
    }

    @Override
    public void onBackPressed() {
        // Same unsaved-changes check as the back icon; the system back action closes the screen
        // only when there is nothing to save.
        if (mRightTv.getVisibility() == View.VISIBLE) {
            showNoSaveDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onUploadPhotoSuccess(int totalPhotoCount) {
        mRightTv.setVisibility(View.INVISIBLE);
        if (totalPhotoCount >= 3) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public void onAvatarCheckFailed(List<PublicPicUpdateReq> failedPhotoList, String failedRemark) {
        toggleAvatarCheckFailedView(failedPhotoList, failedRemark);
    }


    /**
     * Marks every failed slot first, then shows the shared failure banner only if at least one
     * slot failed, so an empty list changes nothing on screen.
     */
    private void toggleAvatarCheckFailedView(List<PublicPicUpdateReq> failedPhotoList, String failedRemark) {
        for (PublicPicUpdateReq u : failedPhotoList) {
            u.toggleAvatarCheckFailedView(true);
        }

        if (failedPhotoList.size() <= 0) {
            return;
        }

        showPhotoCheckFailedView(failedRemark);
    }

    /**
     * Reveals the failure title and description and shakes the title sideways between -10 and 10
     * pixels. Each run lasts 100 ms with five cycles, and three repeats make four runs in all. A
     * null or empty remark leaves the description text as it was.
     */
    private void showPhotoCheckFailedView(String remark) {
        mCheckFailedTitleTv.setVisibility(View.VISIBLE);
        mFailedDescTv.setVisibility(View.VISIBLE);

        TranslateAnimation animation = new TranslateAnimation(-10f, 10f, 0, 0);
        animation.setDuration(100L);
        animation.setRepeatCount(3);
        animation.setInterpolator(new CycleInterpolator(5.0f));
        mCheckFailedTitleTv.startAnimation(animation);

        if (!TextUtils.isEmpty(remark)) {
            mFailedDescTv.setText(remark);
        }
    }

    @Override
    protected PublicPhotoPresenter initPresenter() {
        return new PublicPhotoPresenter(this);
    }

    @Override
    public void initDialog() {
        // Supplies the loading mask used by the base activity while presenter requests run.
        this.mLoading = new MaskLoading();
    }

    @Override
    public int layoutId() {
        // Layout inflated by the base activity; every view id looked up in initView must exist in
        // it.
        return R.layout.activity_public_photo;
    }
}
