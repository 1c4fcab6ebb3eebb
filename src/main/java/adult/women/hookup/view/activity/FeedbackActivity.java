/*
 * Runs a feedback screen that collects an email, a message and up to three optional screenshots,
 * then passes them to the presenter. Tapping a photo slot records it in currentFeedbackPhoto.
 * getPic then opens the gallery, the picked image goes through the crop launcher, and the crop
 * result fills that same slot. Text watchers on both fields recolour the send button, while the
 * send click repeats the same checks before it gathers the filled photo paths, shows loading and
 * calls the presenter. onFeedbackSuccess closes the loading mask and shows a dialog whose OK
 * button finishes the activity.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.bean.FeedbackPhoto;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.presenter.FeedbackPresenter;
import adult.women.hookup.presenter.contact.FeedbackContact;
import adult.women.hookup.util.CompatPicPicker;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.CornerImageView;
import adult.women.hookup.view.weiget.MaskLoading;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.luck.picture.lib.entity.LocalMedia;
import com.noober.background.drawable.DrawableCreator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FeedbackActivity extends BaseMvpActivity<FeedbackContact.View, FeedbackPresenter> implements FeedbackContact.View {
    /**
     * Intent extra that initView reads into feedbackType; when it is absent the value is 0, and
     * feedbackType() exposes it.
     */
    public static final String KEY_OSS_TYPE = "KEY_OSS_TYPE";

    private int feedbackType;

    /**
     * Holds three slots, indexes 0 to 2, for photo views 1 to 3; the click handlers use these
     * indexes, and this order sets the order of the paths sent.
     */
    List<FeedbackPhoto> feedbackPhotoList = new ArrayList<>();


    /**
     * Send-button background for valid input; it differs from unEnabledDrawable only in fill
     * colour, and it changes nothing about whether the button can be clicked.
     */
    private final Drawable enabledDrawable = new DrawableCreator.Builder()
            .setSolidColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color))
            .setRipple(true, ContextCompat.getColor(App.getInstance(), R.color.c_ffffff))
            .setCornersRadius(SizeUtils.dp2px(30))
            .build();

    private final Drawable unEnabledDrawable = new DrawableCreator.Builder()
            .setSolidColor(ContextCompat.getColor(App.getInstance(), R.color.c_c2c2c2))
            .setRipple(true, ContextCompat.getColor(App.getInstance(), R.color.c_ffffff))
            .setCornersRadius(SizeUtils.dp2px(30))
            .build();

    private TextView mCompleteMyProfileTv;
    private EditText mEmailEt;
    private EditText mContentEt;
    /**
     * The slot the next cropped image goes into; a photo click sets it just before getPic, and the
     * crop callback reads it when the result arrives.
     */
    private FeedbackPhoto currentFeedbackPhoto;
    /**
     * Sends the picked image Uri to CropPhotoActivity and maps its result back to the path of the
     * cropped file.
     */
    private final ActivityResultLauncher<Uri> mCropPhotoLauncher = registerForActivityResult(new ActivityResultContract<Uri, String>() {
        @Override
        public Intent createIntent(Context context, Uri input) {
            Intent it = new Intent(FeedbackActivity.this, CropPhotoActivity.class);
            it.putExtra("EXT_KEY_URI", input);
            return it;
        }

        @Override
        public String parseResult(int resultCode, Intent intent) {
            // Any result other than RESULT_OK, or a missing intent, yields null, which the
            // callback below ignores.
            if (resultCode == RESULT_OK && intent != null) {
                return intent.getStringExtra("EXT_KEY_COMPLETE_PHOTO_PATH");
            }
            return null;
        }
    }, photoPath -> {
        // A null path means the crop was cancelled or produced nothing, so the slot keeps its
        // previous photo.
        if (photoPath == null) return;
        Uri uri = UriUtils.file2Uri(new File(photoPath));
        if (currentFeedbackPhoto == null) return;
        // The send click later collects this local file path, not the Uri, as the slot's image.
        currentFeedbackPhoto.setPhotoPath(photoPath);
        Glide.with(FeedbackActivity.this)
                .load(uri)
                .transition(DrawableTransitionOptions.withCrossFade())
                .error(R.drawable.ic_profile_def)
                .placeholder(R.drawable.ic_profile_def)
                .into(currentFeedbackPhoto.getPhotoImageView());
        // The close icon appears only once a slot holds a photo; its handler in initView hides it
        // again.
        currentFeedbackPhoto.getCloseIv().setVisibility(View.VISIBLE);
    });

    @Override
    public void initDialog() {
        mLoading = new MaskLoading();
    }

    @Override
    public int statusBarColor() {
        return getColor(R.color.c_ffffff);
    }

    @Override
    public int navBarColor() {
        return getColor(R.color.c_f5f5f5);
    }

    @Override
    public boolean isLightMode() {
        return true;
    }

    @Override
    public int layoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Defaults to 0 when the launching intent carries no KEY_OSS_TYPE.
        feedbackType = getIntent().getIntExtra(KEY_OSS_TYPE, 0);
        ConstraintLayout mTitleBarCl = findViewById(R.id.mTitleBarCl);

        ImageView mBackIv = findViewById(R.id.mBackIv);
        TextView mTitleTv = findViewById(R.id.mTitleTv);
        ImageView mRightIv = findViewById(R.id.mRightIv);
        TextView mRightTv = findViewById(R.id.mRightTv);


        TextView emailTv = findViewById(R.id.mEmailTv);
        mEmailEt = findViewById(R.id.mEmailEt);
        TextView mContentTv = findViewById(R.id.mContentTv);
        mContentEt = findViewById(R.id.mContentEt);
        TextView mContentGuideTv = findViewById(R.id.mContentGuideTv);

        TextView mScreenshotsTv = findViewById(R.id.mScreenshotsTv);
        CornerImageView mPhoto1Iv = findViewById(R.id.mPhoto1Iv);
        ImageView mPhoto1CloseIv = findViewById(R.id.mPhoto1CloseIv);
        CornerImageView mPhoto2Iv = findViewById(R.id.mPhoto2Iv);
        ImageView mPhoto2CloseIv = findViewById(R.id.mPhoto2CloseIv);

        CornerImageView mPhoto3Iv = findViewById(R.id.mPhoto3Iv);
        ImageView mPhoto3CloseIv = findViewById(R.id.mPhoto3CloseIv);


        mCompleteMyProfileTv = findViewById(R.id.mCompleteMyProfileTv);

        ConstraintLayout mRootCl = findViewById(R.id.mRootCl);


        //设置代状态栏的高度
        mRootCl.setPadding(mRootCl.getPaddingStart(), BarUtils.getStatusBarHeight() + mRootCl.getPaddingTop(), mRootCl.getPaddingEnd(), mRootCl.getPaddingBottom());
        mTitleBarCl.setBackgroundColor(getColor(R.color.c_ffffff));

        mTitleTv.setText(getString(R.string.feedback));

        mBackIv.setOnClickListener(v -> finish());

        mPhoto1Iv.setRoundCorner(SizeUtils.dp2px(8));
        mPhoto2Iv.setRoundCorner(SizeUtils.dp2px(8));
        mPhoto3Iv.setRoundCorner(SizeUtils.dp2px(8));

        // Every slot starts with a null path, so an untouched slot is skipped at send time.
        feedbackPhotoList.add(new FeedbackPhoto(mPhoto1Iv, null, mPhoto1CloseIv));
        feedbackPhotoList.add(new FeedbackPhoto(mPhoto2Iv, null, mPhoto2CloseIv));
        feedbackPhotoList.add(new FeedbackPhoto(mPhoto3Iv, null, mPhoto3CloseIv));

        // The tap marks this slot before the picker opens, so the crop result lands here; tapping
        // a filled slot replaces its photo.
        mPhoto1Iv.setOnClickListener(v -> {
            currentFeedbackPhoto = feedbackPhotoList.get(0);
            getPic();
        });
        // Clearing sets the path to null so the send click excludes this slot, blanks the image
        // and hides the close icon.
        mPhoto1CloseIv.setOnClickListener(v -> {
            FeedbackPhoto feedbackPhoto = feedbackPhotoList.get(0);
            feedbackPhoto.setPhotoPath(null);
            feedbackPhoto.getPhotoImageView().setImageResource(0);
            feedbackPhoto.getCloseIv().setVisibility(View.GONE);
        });
        mPhoto2Iv.setOnClickListener(v -> {
            currentFeedbackPhoto = feedbackPhotoList.get(1);
            getPic();
        });
        mPhoto2CloseIv.setOnClickListener(v -> {
            FeedbackPhoto feedbackPhoto = feedbackPhotoList.get(1);
            feedbackPhoto.setPhotoPath(null);
            feedbackPhoto.getPhotoImageView().setImageResource(0);
            feedbackPhoto.getCloseIv().setVisibility(View.GONE);
        });
        mPhoto3Iv.setOnClickListener(v -> {
            currentFeedbackPhoto = feedbackPhotoList.get(2);
            getPic();
        });
        mPhoto3CloseIv.setOnClickListener(v -> {
            FeedbackPhoto feedbackPhoto = feedbackPhotoList.get(2);
            feedbackPhoto.setPhotoPath(null);
            feedbackPhoto.getPhotoImageView().setImageResource(0);
            feedbackPhoto.getCloseIv().setVisibility(View.GONE);
        });

        // Validates again on every click, because the grey background does not disable the button.
        mCompleteMyProfileTv.setOnClickListener(v -> {

            String email = mEmailEt.getText().toString();
            // Checks run in order: empty email, email format, empty content. The first failure
            // shows its message and stops the send.
            if (TextUtils.isEmpty(email)) {
                showErrorMsg(getString(R.string.sign_up_email_is_required));
                return;
            }
            if (!RegexUtils.isEmail(email)) {
                showErrorMsg(getString(R.string.sign_up_wrong_format_of_email_address));
                return;
            }
            String content = mContentEt.getText().toString();
            if (TextUtils.isEmpty(content)) {
                showErrorMsg(getString(R.string.feedback_content_is_required));
                return;
            }
            // Example: if slots 1 and 3 hold photos and slot 2 was cleared, the list is [path1,
            // path3]; with no photos it is empty.
            ArrayList<String> imageUrlList = new ArrayList<>();
            for (FeedbackPhoto feedbackPhoto : feedbackPhotoList) {
                String photoPath = feedbackPhoto.getPhotoPath();
                if (TextUtils.isEmpty(photoPath)) {
                    continue;
                }
                imageUrlList.add(photoPath);
            }

            // Only onFeedbackSuccess dismisses this loading mask in this class.
            showLoading(this, null);

            mPresenter.feedback(email, content, imageUrlList);
        });

        // Pre-fills the email from locally stored user details; the watchers are attached
        // afterwards, so this setText does not recolour the button.
        UserDetail userDetail = mPresenter.getUserDetailByLocal();
        if (null != userDetail) {
            mEmailEt.setText(userDetail.getEmail());
        }

        mEmailEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputes the button colour on every keystroke in either field.
                refreshSendBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshSendBtnStatus();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A tap on the background hides the soft keyboard.
        mRootCl.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                KeyboardUtils.hideSoftInput(FeedbackActivity.this);
            }
        });

        // The button starts grey, even when an email was pre-filled, until an edit triggers
        // refreshSendBtnStatus.
        mCompleteMyProfileTv.setBackground(unEnabledDrawable);

    }

    @Override
    protected FeedbackPresenter initPresenter() {
        return new FeedbackPresenter(this);
    }

    /**
     * Applies the send click's three checks in the same order; any failure sets the grey
     * background and returns, and only when all pass does it set the theme-coloured one.
     */
    private void refreshSendBtnStatus() {
        String email = mEmailEt.getText().toString();
        if (TextUtils.isEmpty(email)) {
            mCompleteMyProfileTv.setBackground(unEnabledDrawable);
            return;
        }
        if (!RegexUtils.isEmail(email)) {
            mCompleteMyProfileTv.setBackground(unEnabledDrawable);
            return;
        }

        String content = mContentEt.getText().toString();
        if (TextUtils.isEmpty(content)) {
            mCompleteMyProfileTv.setBackground(unEnabledDrawable);
            return;
        }
        mCompleteMyProfileTv.setBackground(enabledDrawable);
    }

    @Override
    public void onFeedbackSuccess() {
        dismissLoading();
        // The dialog cannot be cancelled, so OK is the way out; OK closes the dialog and then
        // finishes this activity.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_feedback_success) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                TextView mOkTv = (TextView) v.findViewById(R.id.mOkTv);
                mOkTv.setOnClickListener(view -> {
                    dialog.dismiss();
                    FeedbackActivity.this.finish();
                });
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    @Override
    public int feedbackType() {
        return feedbackType;
    }

    /**
     * Opens a single-image gallery pick through CompatPicPicker. The alert dialog passed in is the
     * one shown for a storage-permission denial, offering a jump to settings.
     */
    public void getPic() {
        CompatPicPicker.getInstance().pickSinglePicByGallery(mediaList -> {
            // An empty list means nothing was picked, so the slot stays as it is.
            if (mediaList.isEmpty()) {
                return;
            }
            String path = ((LocalMedia) mediaList.get(0)).getPath();
            if (TextUtils.isEmpty(path)) {
                return;
            }
            Uri uri = null;
            File file = new File(path);
            // An existing file path that does not start with "content" becomes a file Uri; any
            // other path is parsed as a Uri string.
            if (FileUtils.isFileExists(file) && !path.startsWith("content")) {
                uri = Uri.fromFile(file);
            } else {
                uri = Uri.parse(path);
            }
            if (uri == null) {
                return;
            }
            // The crop result comes back through mCropPhotoLauncher's callback, which fills
            // currentFeedbackPhoto.
            mCropPhotoLauncher.launch(uri);
        }, new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("Permission Denied")
                .setMessage(getString(R.string.storage_permission_denied_desc))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Go Settings", (dialog, which) -> {
                    dialog.dismiss();
                    // Opens this app's system details page so the user can grant the storage
                    // permission there.
                    PermissionUtils.launchAppDetailsSettings();
                })
                .create());
    }
}
