/*
 * Runs the launch screen: it fires a fixed series of presenter requests, then moves on to the
 * welcome or main screen, either after a 5-second fallback timer or when the presenter calls
 * onAppReady. The timer is one shared Runnable on one Handler, so every exit path removes that
 * same callback. A successful update check cancels the timer and shows an update dialog, whose
 * close button later resumes the normal path. The isGoNextPage flag makes the routing in
 * onAppReady happen at most once, whichever path reaches it first.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.exception.UserIdentifyException;
import adult.women.hookup.net.response.AppUpdateInfo;
import adult.women.hookup.presenter.SplashPresenter;
import adult.women.hookup.presenter.contact.SplashContact;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.weiget.MaxHeightNestedScrollView;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.orhanobut.hawk.Hawk;

import me.jessyan.autosize.internal.CancelAdapt;

public class SplashActivity extends BaseMvpActivity<SplashContact.View, SplashPresenter> implements SplashContact.View , CancelAdapt {

    /**
     * Set on the first call to onAppReady; any later call from the timer, the presenter or the
     * dialog returns at once.
     */
    private boolean isGoNextPage = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        // All presenter requests start here in this order; resetOldData is issued before the
        // others.
        mPresenter.resetOldData();
        mPresenter.appUpdateInfo();
        mPresenter.uploadDeviceInfo();
        mPresenter.commonList();
        mPresenter.uploadLocation();
        mPresenter.checkIPAddress();
        mPresenter.loadUserDetail();
        mPresenter.loadRandomMatchConfig();
        // Fallback route if nothing calls onAppReady or cancels the timer within 5000 ms.
        handler.postDelayed(mDelayRunnable, 5000);
    }

    /**
     * A single Runnable instance, so removeCallbacks elsewhere matches exactly what postDelayed
     * queued.
     */
    private final Runnable mDelayRunnable = this::onAppReady;

    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * that thread's looper.
     */
    private final Handler handler = new Handler();

    @Override
    public void onAppUpdateInfoLoadSuccess(AppUpdateInfo info) {
        // Stops the 5-second fallback, so the splash waits on the dialog instead of navigating
        // under it.
        handler.removeCallbacks(mDelayRunnable);
        int updateStatus = info.getStatus();
        // The dialog is not cancelable, so only the two buttons close it.
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_update_app) {
            @Override
            public void onBind(final CustomDialog dialog1, View v) {
                //初始化dialog内部控件
                ConstraintLayout mContentCl = v.findViewById(R.id.mContentCl);
                MaxHeightNestedScrollView mMhnsv = v.findViewById(R.id.mMhnsv);
                TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                ImageView mCloseIv = v.findViewById(R.id.mCloseIv);

                // Status 4 makes the close button exit the app instead of continuing.
                boolean isForceUpdate = (updateStatus == 4);
                String downLoadUrl = info.getDownloadUrl();
                mNotificationContentTv.setText(info.getContent());
                mGotItTv.setOnClickListener(v1 -> {
                    // With no download URL, the store page for this app's own package is opened.
                    if (TextUtils.isEmpty(downLoadUrl)) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                        Intent it = new Intent(Intent.ACTION_VIEW, uri);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(it);
                    } else if (downLoadUrl.startsWith("https://play.google.com/")) {
                        String pkg = "";
                        try {
                            Uri uri = Uri.parse(downLoadUrl);
                            pkg = uri.getQueryParameter("id");
                        } catch (Exception ignored) {
                        }
                        if (TextUtils.isEmpty(pkg)) {
                            showErrorMsg(getString(R.string.update_url_error));
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pkg));
                            // Targets the store app first; if no activity resolves, the same URL
                            // opens in any handler.
                            intent.setPackage("com.android.vending");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            if (intent.resolveActivity(getPackageManager()) != null) {
                                startActivity(intent);
                            } else {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pkg);
                                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(it);
                            }
                        }
                    } else {
                        // Any other URL goes to whatever handles ACTION_VIEW; a parse or launch
                        // failure shows an error instead.
                        try {
                            Uri uri = Uri.parse(downLoadUrl);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(it);
                        } catch (Exception ignored) {
                            showErrorMsg(getString(R.string.bad_update_url));
                        }
                    }
                });
                mCloseIv.setOnClickListener(v2 -> {
                    if (isForceUpdate){
                        AppUtils.exitApp();
                    }else {
                        dialog1.dismiss();
                        // This delay uses a new Handler, so removeCallbacks on the field handler
                        // does not cancel it; the isGoNextPage guard still blocks a second route.
                        new Handler().postDelayed(() -> {
                            onAppReady();
                        }, 100);
                    }
                });
            }
        })
                .setCancelable(false)
                .setExitAnimDuration(0)
                .setEnterAnimDuration(0)
                .setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    @Override
    public void onAppReady() {
        if (isGoNextPage) {
            return;
        }
        isGoNextPage = true;
        handler.removeCallbacks(mDelayRunnable);
        // A stored login decides between the welcome screen (none) and the main screen.
        LoginInfo loginInfo = Hawk.get("KEY_LOGIN_INFO", null);
        if (loginInfo == null) {
            startActivity(new Intent(this, WelcomeActivity.class));
        } else {
            // When the locked-user screen is on top, nothing starts and this activity is not
            // finished, though the flag already stays set.
            if (ActivityUtils.getTopActivity() instanceof UserLockedActivity) {
                return;
            }
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    public void goIPLimitPage() {
        handler.removeCallbacks(mDelayRunnable);
        // Clears the other activities before opening the limit page, then finishes this one as
        // well.
        ActivityUtils.finishAllActivitiesExceptNewest();
        Intent intent = new Intent(this, IPLimitActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onUserIdentifyException(UserIdentifyException exception) {
        // Cancels the timer so it cannot route away while the base class handles the exception.
        handler.removeCallbacks(mDelayRunnable);
        super.onUserIdentifyException(exception);
    }

    @Override
    protected void onDestroy() {
        // Keeps a pending fallback from calling onAppReady after destruction.
        handler.removeCallbacks(mDelayRunnable);
        super.onDestroy();
    }

    @Override
    protected SplashPresenter initPresenter() {
        return new SplashPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_splash;
    }

}
