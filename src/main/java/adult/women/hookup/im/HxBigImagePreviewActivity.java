/*
 * Shows one chat image full screen. initView reads the intent extras and shows the local uri if
 * its file exists; otherwise it downloads the attachment of the "messageId" message through the
 * Hyphenate SDK and loads the result with Glide, or shows the default drawable. The activity
 * registers on EventBus, so a recall event for the HX_MSG_ID message closes it, and it unregisters
 * in onDestroy. Closing through the back icon, a tap on the photo, the back key or a recall goes
 * through finish and its exit animation. Only the back key can return RESULT_OK, and only after a
 * download succeeded here.
 */
package adult.women.hookup.im;

import adult.women.hookup.R;
import adult.women.hookup.event.MsgRecalledEvent;
import adult.women.hookup.util.ErrorToastUtil;
import adult.women.hookup.view.base.BaseActivity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.utils.EaseFileUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 环信查看大图
 */
public class HxBigImagePreviewActivity extends BaseActivity {
    private PhotoView mPhotoIv;
    /**
     * Compared with the ids in recall events. It is read from the HX_MSG_ID extra, which is
     * separate from the "messageId" extra used for the download.
     */
    private String showBigPhotoMsgId;
    public static final String HX_MSG_ID = "HX_MSG_ID";
    /**
     * Drawable used when no image can be loaded. It comes from the "default_image" extra, or else
     * the avatar drawable of a second R class.
     */
    private int defRes;
    /**
     * Set only in the download success callback. onBackPressed reads it to decide whether to
     * return RESULT_OK.
     */
    private boolean isDownloaded;

    @Override
    public int layoutId() {
        return R.layout.activity_big_image_preview;
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the preview exit animation applies to every close path.
        overridePendingTransition(R.anim.anim_big_photo_preview_in, R.anim.anim_big_photo_preview_out);
    }

    @Override
    public boolean isLightMode() {
        return false;
    }


    @Override
    public void initView(Bundle savedInstanceState) {
        mPhotoIv = findViewById(R.id.mPhotoIv);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        defRes = getIntent().getIntExtra("default_image",
                cougar.dating.older.mature.women.sugar.life.R.drawable.ease_default_avatar);

        Uri uri = getIntent().getParcelableExtra("uri");
        showBigPhotoMsgId = getIntent().getStringExtra(HX_MSG_ID);
        // A null value means there is nothing to fetch, so the default image is shown instead.
        String messageId = getIntent().getExtras().getString("messageId");

        // An existing local file always wins; the download or the default image is used only when
        // it is missing.
        if (EaseFileUtils.isFileExistByUri(this, uri)) {
            Glide.with(this).load(uri).into(mPhotoIv);
        } else {
            if (messageId != null) {
                downloadImage(messageId);
            } else {
                mPhotoIv.setImageResource(defRes);
            }
        }
        ImageView mBackIv = findViewById(R.id.mBackIv);
        mBackIv.setOnClickListener(v -> finish());

        // Posted so the layout params exist. Adding the status bar height to the top margin keeps
        // the back icon below the status bar.
        mBackIv.post(() -> {
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mBackIv.getLayoutParams();
            layoutParams.topMargin += BarUtils.getStatusBarHeight();
            mBackIv.setLayoutParams(layoutParams);
        });
        mPhotoIv.setOnClickListener(v -> finish());
    }

    private void downloadImage(final String msgId) {
        // Dismissed in both onSuccess and onError.
        mLoading.showLoading(this, null);

        EMMessage msg = EMClient.getInstance().chatManager().getMessage(msgId);
        // Each callback moves its work to the UI thread and returns early once the screen is
        // finishing or destroyed, so no views are touched after close.
        msg.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    mLoading.dismissLoading();
                    isDownloaded = true;
                    // The cast assumes the message is an image message.
                    EMImageMessageBody imageBody = (EMImageMessageBody) msg.getBody();
                    Uri uri = imageBody.getLocalUri();
                    Glide.with(HxBigImagePreviewActivity.this)
                            .load(uri)
                            .apply(new RequestOptions().error(defRes))
                            .into(mPhotoIv);
                });
            }

            @Override
            public void onError(final int code, String error) {
                runOnUiThread(() -> {
                    if (isFinishing() || isDestroyed()) {
                        return;
                    }
                    mPhotoIv.setImageResource(defRes);
                    mLoading.dismissLoading();
                    // Code 400 adds an image-expired toast; any other error shows only the default
                    // image.
                    if (code == 400) {
                        ToastUtils.showLong(R.string.image_expired);
                    }
                });
            }

            @Override
            public void onProgress(final int progress, String status) {

            }
        });

        // Started only after the callback is attached, so its results reach the handlers above.
        EMClient.getInstance().chatManager().downloadAttachment(msg);
    }

    @Override
    public int statusBarColor() {
        return ContextCompat.getColor(this, R.color.c_333333);
    }

    @Override
    public int navBarColor() {
        return ContextCompat.getColor(this, R.color.c_333333);
    }

    @Override
    public void onBackPressed() {
        // The back icon and the photo tap call finish directly, so they never set a result.
        if (isDownloaded) {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgRecalled(MsgRecalledEvent event) {
        // If no HX_MSG_ID extra was given, the field is null and equals never matches.
        if (event.getMsgId().equals(showBigPhotoMsgId)) {
            ErrorToastUtil.showErrorMsg(getString(R.string.msg_has_been_recalled));
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
