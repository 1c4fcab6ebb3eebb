/*
 * Hosts the four-tab main screen: a ViewPager2 with swiping turned off holds MeetFragment,
 * RootDiscoverFragment, IMFragment and ProfileFragment, and a RadioGroup picks the page. It is the
 * view half of an MVP pair with MainPresenter. initView and network reconnects start presenter
 * work, and the presenter calls back into view methods such as showRecommendUser,
 * showProfileDenyDialog, onAppUpdateInfoLoadSuccess and hxTokenLoadSuccess to show dialogs or wire
 * up chat. Incoming chat and command messages become presenter updates, red-dot counter changes,
 * dialogs and in-app notifications. The EventBus, network and chat listeners are removed in
 * onDestroy.
 */
package adult.women.hookup.view.activity;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.DayRecommendUser;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.MustApiCallStatus;
import adult.women.hookup.bean.ProfilePlaceholderData;
import adult.women.hookup.event.AvatarUpdateEvent;
import adult.women.hookup.event.ExitEnterAppEvent;
import adult.women.hookup.exception.UserIdentifyException;
import adult.women.hookup.im.DatingImageAdapterDelegate;
import adult.women.hookup.im.DatingTextAdapterDelegate;
import adult.women.hookup.im.DatingVoiceAdapterDelegate;
import adult.women.hookup.im.WarningAdapterDelegate;
import adult.women.hookup.net.response.AppUpdateInfo;
import adult.women.hookup.notification.FCMService;
import adult.women.hookup.presenter.MainPresenter;
import adult.women.hookup.presenter.contact.MainContact;
import adult.women.hookup.util.L;
import adult.women.hookup.util.NotificationViewBuilder;
import adult.women.hookup.util.RedDotNotification;
import adult.women.hookup.view.adapter.FragmentViewPagerAdapter;
import adult.women.hookup.view.base.BaseMvpActivity;
import adult.women.hookup.view.fragment.IMFragment;
import adult.women.hookup.view.fragment.MeetFragment;
import adult.women.hookup.view.fragment.ProfileFragment;
import adult.women.hookup.view.fragment.RootDiscoverFragment;
import adult.women.hookup.view.weiget.FullScreenBindView;
import adult.women.hookup.view.weiget.MaxHeightNestedScrollView;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.delegate.EaseTextAdapterDelegate;
import com.hyphenate.easeui.manager.EaseMessageTypeSetManager;
import com.hyphenate.easeui.utils.SingleClickListener;
import com.hyphenate.push.EMPushConfig;
import com.hyphenate.push.EMPushHelper;
import com.hyphenate.push.EMPushType;
import com.hyphenate.push.PushListener;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Besides being the presenter's view, the activity is its own chat connection listener, chat
 * message listener and network status listener, so all those callbacks arrive here.
 */
public class MainActivity extends BaseMvpActivity<MainContact.View, MainPresenter> implements MainContact.View, EMConnectionListener, EMMessageListener, NetworkUtils.OnNetworkStatusChangedListener {
    /**
     * Intent extra read in onNewIntent. Values 0 to 3 select a tab in fragment order; anything
     * else is ignored.
     */
    public static final String EXT_KEY_PAGE_INDEX = "PAGE_INDEX";
    private ViewPager2 mVp;
    private RadioButton mDiscoverRb;
    /**
     * Time in milliseconds of the last back press that showed the exit hint. A second press less
     * than 1000 ms later leaves the activity.
     */
    private long lastClickTime = 0;
    private RadioButton mHomeRb;
    private RadioButton mMsgRb;
    private RadioButton mProfileRb;
    private TextView mUnreadCountTv;
    private ConstraintLayout mRootCl;
    /**
     * Non-null only while the new-user guide overlay is attached to mRootCl. Both its close button
     * and onBackPressed remove it and reset this to null.
     */
    private View mMaskGuideView;
    private ConstraintLayout mTabCl;
    /**
     * Recommended users held back because the app was in the background when they arrived. They
     * are replayed from onExitEnterAppEvent and cleared once the recommendation screen is
     * launched.
     */
    private ArrayList<DayRecommendUser> mWaitShowDayRecommendUsers;
    /**
     * Kept only for the type 1 deny dialog, so onAvatarUpdateEvent can dismiss it after the avatar
     * changes.
     */
    private CustomDialog mProfileDenyDialog;

    /**
     * Becomes true on the first chat-server connection callback; later callbacks return early.
     */
    private boolean isInitEase = false;

    /**
     * Posted 500 ms after the message tab is checked. It installs a click listener on that button
     * so that tapping it again while already on the tab scrolls the conversation list to the top.
     * The delay means the tap that selected the tab is not also taken as a tap-to-top.
     */
    private final Runnable onTapToTopWithMsgPageRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable fires after a delay, so the button reference is checked before use.
            if (mMsgRb == null) {
                return;
            }
            mMsgRb.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    // Uses the first attached IMFragment found; if none is attached, the tap does
                    // nothing.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        if (fragment != null && fragment.isAdded() && fragment instanceof IMFragment) {
                            ((IMFragment) fragment).goConversationListTop();
                            break;
                        }
                    }
                }
            });
        }
    };


    @Override
    protected MainPresenter initPresenter() {
        return new MainPresenter(this);
    }

    @Override
    public int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        this.mVp = findViewById(R.id.mVp);
        RadioGroup mTabRg = findViewById(R.id.mTabRg);
        this.mDiscoverRb = findViewById(R.id.mDiscoverRb);
        this.mHomeRb = findViewById(R.id.mHomeRb);
        View mDotView1 = findViewById(R.id.mView1);
        this.mMsgRb = findViewById(R.id.mMsgRb);
        this.mProfileRb = findViewById(R.id.mProfileRb);
        this.mRootCl = findViewById(R.id.mRootCl);
        this.mUnreadCountTv = findViewById(R.id.mUnreadCountTv);
        TextView mNotificationCiv = findViewById(R.id.mNotificationCiv);
        this.mTabCl = findViewById(R.id.mTabCl);

        // The list order fixes the page indices 0 to 3 used by the tab listener, switchPage and
        // EXT_KEY_PAGE_INDEX.
        ArrayList<Fragment> fragments = new ArrayList<>();
        fragments.add(new MeetFragment());
        fragments.add(new RootDiscoverFragment());
        fragments.add(new IMFragment());
        fragments.add(new ProfileFragment());
        FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), getLifecycle(), fragments);
        mVp.setAdapter(adapter);
        // The home tab is checked before the listener is attached, so no callback fires for it;
        // the pager's default current item 0 already matches.
        mTabRg.check(R.id.mHomeRb);
        // Each branch jumps to its page without animation. It also makes sure only the active tab
        // keeps its tap handler: the discover listener is cleared on every other tab, and message
        // tap-to-top is turned off everywhere except the message tab.
        mTabRg.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.mHomeRb) {
                mVp.setCurrentItem(0, false);
                this.mDiscoverRb.setOnClickListener(null);
                oneTapToTopWithMsgPage(false);
            } else if (checkedId == R.id.mDiscoverRb) {
                mVp.setCurrentItem(1, false);
                // The discover tap handler is attached 500 ms later and only if the tab is still
                // checked. Nothing removes this pending post, so the isChecked test stops a quick
                // switch away from leaving the handler on.
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    if (mDiscoverRb.isChecked()) {
                        mDiscoverRb.setOnClickListener(mDiscoverSingleClickListener);
                    }
                }, 500);
                oneTapToTopWithMsgPage(false);
            } else if (checkedId == R.id.mMsgRb) {
                mVp.setCurrentItem(2, false);

                this.mDiscoverRb.setOnClickListener(null);
                oneTapToTopWithMsgPage(true);
            } else if (checkedId == R.id.mProfileRb) {
                mVp.setCurrentItem(3, false);
                this.mDiscoverRb.setOnClickListener(null);
                oneTapToTopWithMsgPage(false);
            }
        });
        // With swiping disabled, only the tabs can change the page, which keeps the RadioGroup and
        // the pager in step.
        mVp.setUserInputEnabled(false);
        // A limit of 4 keeps all four fragments created, so the getFragments() lookups for
        // IMFragment and RootDiscoverFragment elsewhere in this class can find them.
        mVp.setOffscreenPageLimit(4);
        // Message type delegates are registered before any chat list can render.
        initHxUIStyle();
        this.mPresenter.initBaseData();
        NetworkUtils.registerNetworkStatusChangedListener(this);
        this.mPresenter.loadDayRecommend();
        this.mPresenter.checkSysMsgReadStatus();
        // startService can throw, for example when the app is not allowed to start services at
        // that moment; a failure here is only logged.
        try {
            startService(new Intent(this, FCMService.class));
        } catch (Exception e) {
            L.d("Failed to start fcm service");
        }
        // The observer is bound to this activity's lifecycle. The message badge shows when the sum
        // of the four unread counters is above zero, e.g. 0 + 2 + 0 + 0 = 2 makes it visible. The
        // notification badge shows only while the system notification count is positive.
        RedDotNotification.getInstance().observe(this, notification -> {
            int total =
                    notification.getMatchedUnreadTotal() + notification.getUnreadHxMsgTotal() + notification.getVisitorMeUnreadTotal() +
                            notification.getLikeMeUnreadTotal();
            mUnreadCountTv.setVisibility(total > 0 ? View.VISIBLE : View.GONE);
            mNotificationCiv.setVisibility(notification.getSysNotificationTotal() <= 0 ? View.GONE : View.VISIBLE);
        });
    }

    /**
     * Enabling schedules the tap-to-top runnable. Disabling removes any pending post and clears
     * the button's listener, so leaving the message tab within 500 ms never installs it.
     */
    private void oneTapToTopWithMsgPage(boolean isEnable) {
        if (isEnable) {
            ThreadUtils.runOnUiThreadDelayed(onTapToTopWithMsgPageRunnable, 500);
        } else {
            ThreadUtils.getMainHandler().removeCallbacks(onTapToTopWithMsgPageRunnable);
            mMsgRb.setOnClickListener(null);
        }
    }

    /**
     * The four custom delegates take their message types, and EaseTextAdapterDelegate is the
     * fallback for everything else.
     */
    private void initHxUIStyle() {
        //消息布局类型
        EaseMessageTypeSetManager.getInstance().addMessageType(DatingTextAdapterDelegate.class).addMessageType(WarningAdapterDelegate.class)
                .addMessageType(DatingImageAdapterDelegate.class).addMessageType(DatingVoiceAdapterDelegate.class)
                .setDefaultMessageType(EaseTextAdapterDelegate.class);
    }

    /**
     * Runs on every network reconnect. It returns early if the presenter is gone. System
     * notifications are reloaded only while the previous load has not succeeded. Chat login is
     * retried with the latest stored login info, if there is any. The review status comes from
     * Hawk, falling back to MustApiCallStatus.def(), and getCheckStatus is called unless that
     * status equals 1.
     */
    @Override
    public void onConnected(NetworkUtils.NetworkType networkType) {
        if (this.mPresenter == null) {
            return;
        }
        this.mPresenter.checkIPAddress();
        if (!mPresenter.loadSysNotificationSuccess) {
            this.mPresenter.loadSystemNotification();
        }
        LoginInfo loginInfo = AppUser.getInstance().latestLoginInfo();
        if (loginInfo != null) {
            this.mPresenter.initHxWhenOpenApp(loginInfo.getHxUserName(), loginInfo.getHxLoginToken());
        }
        MustApiCallStatus mustApiCallStatus = Hawk.get("KEY_USER_INFO_REVIEW_STATUS", MustApiCallStatus.def());
        if (mustApiCallStatus.getUserReviewStatus() != 1) {
            this.mPresenter.getCheckStatus();
        }
        this.mPresenter.splashInitDataCheck();
    }

    @Override
    public void onDisconnected() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        int pageIndex = intent.getIntExtra(EXT_KEY_PAGE_INDEX, -1);
        if (pageIndex == -1 || pageIndex > 3) {
            return;
        }
        switchPage(pageIndex);
    }

    /**
     * Checking a radio button makes the RadioGroup fire its change listener, which moves the pager
     * and swaps the tap handlers. The other three buttons are set unchecked explicitly.
     */
    public void switchPage(int pageIndex) {
        switch (pageIndex) {
            case 0:
                mHomeRb.setChecked(true);
                mDiscoverRb.setChecked(false);
                mMsgRb.setChecked(false);
                mProfileRb.setChecked(false);
                break;
            case 1:
                mHomeRb.setChecked(false);
                mDiscoverRb.setChecked(true);
                mMsgRb.setChecked(false);
                mProfileRb.setChecked(false);
                break;
            case 2:
                mHomeRb.setChecked(false);
                mDiscoverRb.setChecked(false);
                mMsgRb.setChecked(true);
                mProfileRb.setChecked(false);
                break;
            case 3:
                mHomeRb.setChecked(false);
                mDiscoverRb.setChecked(false);
                mMsgRb.setChecked(false);
                mProfileRb.setChecked(true);
                break;
            default:
                break;
        }
    }


    @Override
    public void privateModeHint() {
        CustomDialog.show(new FullScreenBindView(R.layout.dialog_private_mode_hint,R.id.mMaybeLaterTv, this) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                super.onBind(dialog, v);
                TextView mTurnOffTv = v.findViewById(R.id.mTurnOffTv);
                TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                mTurnOffTv.setOnClickListener(v1 -> {
                    dialog.dismiss();
                    mPresenter.closePrivateMode();
                });
                mMaybeLaterTv.setOnClickListener(v1 -> dialog.dismiss());
            }

        }).setCancelable(false).setFullScreen(true).setAlign(CustomDialog.ALIGN.BOTTOM).setMaskColor(getResources().getColor(R.color.c_8c262626));
    }

    /**
     * The overlay is inflated without a parent and constrained to all four edges of mRootCl, so it
     * covers the whole screen. Giving it the tab bar's elevation keeps it from drawing beneath the
     * tab bar. Closing it calls loadDayRecommend, so the recommendation flow resumes after the
     * guide.
     */
    public void showNewUserGuideView() {
        mMaskGuideView = LayoutInflater.from(this).inflate(R.layout.view_new_user_mask_guide, null);
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.startToStart = R.id.mRootCl;
        layoutParams.endToEnd = R.id.mRootCl;
        layoutParams.topToTop = R.id.mRootCl;
        layoutParams.bottomToBottom = R.id.mRootCl;
        ImageView mCloseIv = mMaskGuideView.findViewById(R.id.mCloseIv);
        mCloseIv.setOnClickListener(v -> {
            mRootCl.removeView(mMaskGuideView);
            this.mMaskGuideView = null;
            this.mPresenter.loadDayRecommend();
        });
        // Swallow clicks so they don't reach the views under the guide
        mMaskGuideView.setOnClickListener(v -> {
        });
        mMaskGuideView.setElevation(mTabCl.getElevation());
        mRootCl.addView(mMaskGuideView, layoutParams);
        // Stores true under KEY_IS_GUIDE once the overlay is shown.
        Hawk.put("KEY_IS_GUIDE", true);
    }

    /**
     * Attached only while the discover tab is checked. The loop does not break, so it uses the
     * last attached RootDiscoverFragment, and it does nothing if there is none.
     */
    private final SingleClickListener mDiscoverSingleClickListener = new SingleClickListener() {
        @Override
        protected void onSingleClick(View view) {
            RootDiscoverFragment fragment = null;
            for (Fragment fm : getSupportFragmentManager().getFragments()) {
                if (fm != null && fm.isAdded()) {
                    if (fm instanceof RootDiscoverFragment) {
                        fragment = (RootDiscoverFragment) fm;
                    }
                }
            }
            if (fragment == null) {
                return;
            }
            fragment.onDiscoverBtnClicked();
        }
    };

    /**
     * Registered in a field initializer, which satisfies the rule that registerForActivityResult
     * is called before the activity starts. The input list travels under KEY_RECOMMEND_USER. The
     * callback receives null unless the user list came back non-empty, and in that case it greets
     * those users through the presenter and returns to the first tab.
     */
    private final ActivityResultLauncher<ArrayList<DayRecommendUser>> mRecommendUserLauncher =
            this.registerForActivityResult(new ActivityResultContract<ArrayList<DayRecommendUser>, ArrayList<DayRecommendUser>>() {
                @NonNull
                @Override
                public Intent createIntent(@NonNull Context context, ArrayList<DayRecommendUser> input) {
                    Intent intent = new Intent(MainActivity.this, RecommendActivity.class);
                    intent.putExtra("KEY_RECOMMEND_USER", input);
                    return intent;
                }

                @Override
                public ArrayList<DayRecommendUser> parseResult(int resultCode, @Nullable Intent intent) {
                    // -1 is Activity.RESULT_OK; any other result code, including a cancel, yields
                    // null.
                    if (resultCode != -1) {
                        return null;
                    }
                    if (intent == null) {
                        return null;
                    }
                    ArrayList<DayRecommendUser> users = intent.getParcelableArrayListExtra("KEY_RESULT_DATA");
                    if (users == null || users.isEmpty()) {
                        return null;
                    }
                    return users;
                }
            }, dayRecommendUsers -> {
                if (dayRecommendUsers == null || dayRecommendUsers.isEmpty()) {
                    return;
                }
                mPresenter.sayHiToFriends(dayRecommendUsers);
                switchPage(0);
            });

    @Override
    public void showRecommendUser(ArrayList<DayRecommendUser> result) {
        if (AppUtils.isAppForeground()) {
            mRecommendUserLauncher.launch(result);
            overridePendingTransition(R.anim.anim_activity_bottom_in, R.anim.anim_activity_bottom_exit);
            mWaitShowDayRecommendUsers = null;
        } else {
            mWaitShowDayRecommendUsers = result;
        }
    }

    @Override
    public void onHxLoginSuccess() {
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isAdded()) {
                if (fragment instanceof IMFragment) {
                    ((IMFragment) fragment).onHxLoginSuccess();
                }
            }
        }
    }

    @Override
    public void goIPLimitView() {
        ActivityUtils.finishAllActivitiesExceptNewest();
        startActivity(new Intent(this, IPLimitActivity.class));
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitEnterAppEvent(ExitEnterAppEvent event) {
        if (AppUtils.isAppForeground() && mWaitShowDayRecommendUsers != null) {
            ThreadUtils.runOnUiThreadDelayed(() -> {
                if (mWaitShowDayRecommendUsers != null) {
                    showRecommendUser(mWaitShowDayRecommendUsers);
                }
            }, 1000L);
        }
    }

    @Override
    public void showProfileDenyDialog(@DrawableRes int iconResId, String title, String content, boolean enableCancel, int type) {
        CustomDialog dialog = CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_profile_deny) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                ImageView mIv = v.findViewById(R.id.mIv);
                TextView mTextTv = v.findViewById(R.id.mTextTv);
                TextView mTitleTv = v.findViewById(R.id.mTitleTv);
                TextView mUpdateTv = v.findViewById(R.id.mUpdateTv);
                TextView mMaybeLaterTv = v.findViewById(R.id.mMaybeLaterTv);
                mIv.setImageResource(iconResId);
                mTextTv.setText(content);
                mTitleTv.setText(title);
                mMaybeLaterTv.setVisibility(enableCancel ? View.VISIBLE : View.GONE);
                mMaybeLaterTv.setOnClickListener(v1 -> dialog.dismiss());
                mUpdateTv.setOnClickListener(v12 -> {
                    switch (type) {
                        case 1:
                            Intent intent = new Intent(MainActivity.this, ProfileEditActivity.class);
                            intent.putExtra("KEY_UPLOAD_HEAD", true);
                            startActivity(intent);
                            break;
                        case 2:
                        case 3:
                            startActivity(new Intent(MainActivity.this, PublicPhotoActivity.class));
                            dialog.dismiss();
                            break;
                    }
                });
                if (type == 4 || type == 5) {
                    mUpdateTv.setText(getString(R.string.edit));
                }
            }
        }).setCancelable(false).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
        if (type == 1) {
            mProfileDenyDialog = dialog;
        }
    }

    @Override
    public void onAppUpdateInfoLoadSuccess(AppUpdateInfo info) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_update_app) {
            @Override
            public void onBind(final CustomDialog dialog, View v) {
                ConstraintLayout mContentCl = v.findViewById(R.id.mContentCl);
                MaxHeightNestedScrollView mMhnsv = v.findViewById(R.id.mMhnsv);
                TextView mNotificationContentTv = v.findViewById(R.id.mNotificationContentTv);
                TextView mGotItTv = v.findViewById(R.id.mGotItTv);
                ImageView mCloseIv = v.findViewById(R.id.mCloseIv);
                boolean isForceUpdate = info.getStatus() == 4;
                String downloadUrl = info.getDownloadUrl();
                mNotificationContentTv.setText(info.getContent());

                mGotItTv.setOnClickListener(view -> {
                    if (!isForceUpdate) {
                        dialog.dismiss();
                    }
                    // An empty download URL opens the Play Store web page for this app's own
                    // package name.
                    if (TextUtils.isEmpty(downloadUrl)) {
                        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MainActivity.this.startActivity(intent);
                    } else {
                        // For a Play Store web URL, the package id is taken from its id query
                        // parameter, e.g. a URL ending in details?id=x.y gives x.y. It then opens
                        // in the store app when that package is installed, and in the browser
                        // otherwise.
                        if (downloadUrl.startsWith("https://play.google.com/")) {
                            String packageId = "";
                            // Parsing errors are swallowed and leave packageId empty, which falls
                            // into the error message just below.
                            try {
                                Uri uri = Uri.parse(downloadUrl);
                                packageId = uri.getQueryParameter("id");
                            } catch (Exception ignored) {

                            }
                            if (TextUtils.isEmpty(packageId)) {
                                showErrorMsg(MainActivity.this.getString(R.string.update_url_error));
                                return;
                            }
                            if (AppUtils.isAppInstalled("com.android.vending")) {
                                Uri uri = Uri.parse("market://details?id=" + packageId);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setData(uri);
                                intent.setPackage("com.android.vending");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MainActivity.this.startActivity(intent);
                            } else {
                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageId);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                MainActivity.this.startActivity(intent);
                            }
                        } else {
                            // Any other URL is handed to whatever app handles it, such as a
                            // browser for a direct download link.
                            Uri uri = Uri.parse(downloadUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MainActivity.this.startActivity(intent);
                        }
                    }
                });
                mCloseIv.setOnClickListener(v1 -> {
                    if (isForceUpdate) {
                        AppUtils.exitApp();
                    } else {
                        dialog.dismiss();
                    }
                });
            }
        }).setCancelable(false).setExitAnimDuration(0).setEnterAnimDuration(0).setMaskColor(getResources().getColor(R.color.c_8c262626, null));
    }

    @Override
    public void hxTokenLoadSuccess(String hxUserId, String hxLoginToken) {
        EMClient.getInstance().addConnectionListener(this);
        EMClient.getInstance().chatManager().addMessageListener(this);
        EMPushHelper.getInstance().setPushListener(new PushListener() {
            @Override
            public void onError(EMPushType pushType, long errorCode) {
            }

            @Override
            public boolean isSupportPush(EMPushType pushType, EMPushConfig pushConfig) {
                if (pushType == EMPushType.FCM) {
                    return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(MainActivity.this) == ConnectionResult.SUCCESS;
                }
                return super.isSupportPush(pushType, pushConfig);
            }
        });
        this.mPresenter.initHxWhenOpenApp(hxUserId, hxLoginToken);
    }

    @Override
    public void onConnected() {
        if (isInitEase) {
            return;
        }
        isInitEase = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAvatarUpdateEvent(AvatarUpdateEvent event) {
        if (mProfileDenyDialog != null && mProfileDenyDialog.isShow()) {
            mProfileDenyDialog.dismiss();
            mProfileDenyDialog = null;
        }
    }

    @Override
    public void onDisconnected(int error) {
        if (error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
            showErrorMsg(getString(R.string.logged_in_on_another_device));
            onUserIdentifyException(new UserIdentifyException(UserIdentifyException.LOGIN_EXPIRED, ""));
        }
    }

    @Override
    public void onMessageReceived(List<EMMessage> list) {
        this.mPresenter.updateConversationRelationshipByReceiveMsg(list);
        this.mPresenter.newMsgNotification(list);
        this.mPresenter.updateChatLimit(list);
    }

    @Override
    public void onCmdMessageReceived(List<EMMessage> messages) {
        if (isFinishing()) {
            return;
        }
        List<String> usernames = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            usernames.add(messages.get(i).getFrom());
            EMMessage cmdMessage = messages.get(i);
            long serverTime = cmdMessage.getLongAttribute("server_time", -1);
            long startTime = Hawk.get("KEY_CMD_MSG_START_TIME", -1L);
            if (serverTime != -1 && serverTime > startTime) {
                String fromHead = cmdMessage.getStringAttribute("from_head", "");
                String fromNickName = cmdMessage.getStringAttribute("from_nickName", "");
                int fromUserId = cmdMessage.getIntAttribute("from_userId", -1);
                int type = cmdMessage.getIntAttribute("type", -1);
                boolean isAddUnreadCount = cmdMessage.getIntAttribute("is_add_num", 1) == 1;
                boolean isAddMe = cmdMessage.getIntAttribute("is_add_num_point", 1) == 1;
                String packageName = cmdMessage.getStringAttribute("package_name", "");
                if (StringUtils.isEmpty(fromHead) || StringUtils.isEmpty(fromNickName) || fromUserId == -1 || type == -1) {
                    continue;
                }
                switch (type) {
                    case 1:
                        if (isAddUnreadCount) {
                            RedDotNotification.getInstance().adjustLikeMeUnreadTotal(1);
                        }
                        if (isAddMe) {
                            RedDotNotification.getInstance().adjustLikeMeTotal(1);
                        }
                        // runOnUiThread runs at once on the main thread and posts otherwise, so
                        // the dialog is shown on the main thread whichever thread delivers this
                        // callback.
                        runOnUiThread(() -> {
                            App.getInstance().showGotSuperLikeDialog(fromHead, fromNickName, fromUserId);
                        });
                        break;
                    case 3:
                        // Type 3 builds an in-app notification view. Tapping it opens
                        // DetailActivity for VIP users and VisitorActivity for everyone else, then
                        // closes the notification.
                        runOnUiThread(() -> {
                            View view = NotificationViewBuilder.getInstance().buildVisitorsNotification(this, fromHead, fromNickName, fromUserId);
                            view.setOnClickListener(notifyView -> {
                                String head = fromHead;
                                if (AppUser.getInstance().isVip()) {
                                    try {
                                        // Drops the query string from the avatar URL, e.g.
                                        // a.jpg?s=1 becomes a.jpg. Without a '?', indexOf gives
                                        // -1, substring throws, and head keeps the full URL.
                                        head = head.substring(0, head.indexOf("?"));
                                    } catch (Exception ignored) {
                                    }
                                    // Fields the message does not carry are filled with zeros and
                                    // a gender of 1.
                                    ProfilePlaceholderData data = new ProfilePlaceholderData();
                                    data.setAge(0);
                                    data.setCity(0L);
                                    data.setState(0L);
                                    data.setCountry(0L);
                                    data.setGender(1);
                                    data.setNickName(fromNickName);
                                    data.setUserId(fromUserId);
                                    data.setHead(head);
                                    Intent intent = new Intent(this, DetailActivity.class);
                                    intent.putExtra("KEY_PLACEHOLDER_DATA", data);
                                    startActivity(intent);
                                } else {
                                    startActivity(new Intent(this, VisitorActivity.class));
                                }
                                // The view's tag is read as the long id passed to
                                // closeNotification.
                                long notifyId = (long) view.getTag();
                                App.getInstance().closeNotification(notifyId);
                            });
                            App.getInstance().showInteractiveNotification(view);
                        });
                        if (isAddUnreadCount) {
                            RedDotNotification.getInstance().adjustVisitorMeUnreadTotal(1);
                        }
                        if (isAddMe) {
                            RedDotNotification.getInstance().adjustVisitorMeTotal(1);
                        }
                        break;
                    case 4:
                        if (isAddUnreadCount) {
                            RedDotNotification.getInstance().adjustLikeMeUnreadTotal(1);
                        }
                        if (isAddMe) {
                            RedDotNotification.getInstance().adjustLikeMeTotal(1);
                        }
                        // Type 4 only updates the counters and then posts the RedDotNotification
                        // instance on EventBus.
                        EventBus.getDefault().post(RedDotNotification.getInstance());
                        break;
                    case 5:
                        // Type 5 reloads system notifications through the presenter.
                        mPresenter.loadSystemNotification();
                        break;
                    case 6:
                        if (isAddUnreadCount) {
                            RedDotNotification.getInstance().adjustLikeMeUnreadTotal(1);
                        }
                        if (isAddMe) {
                            RedDotNotification.getInstance().adjustLikeMeTotal(1);
                        }
                        runOnUiThread(() -> {
                            App.getInstance().showAlreadyMatchedDialog(fromHead, fromNickName, fromUserId);
                        });
                        break;
                    default:
                        break;
                }
            }
        }
        // Runs after the loop with every sender, including those of skipped messages.
        this.mPresenter.preCacheHxUserInfo(usernames);
    }


    @Override
    public void onBackPressed() {
        boolean hasRet = false;
        if (mMaskGuideView != null && mMaskGuideView.getVisibility() == View.VISIBLE) {
            mRootCl.removeView(mMaskGuideView);
            this.mMaskGuideView = null;
            this.mPresenter.loadDayRecommend();
            hasRet = true;
        } else {
            IMFragment fragment = null;
            for (Fragment fm : getSupportFragmentManager().getFragments()) {
                if (fm instanceof IMFragment && fm.isAdded()) {
                    fragment = (IMFragment) fm;
                    break;
                }
            }
            if (fragment == null) {
                // With no attached IMFragment, back is not handled at all: no hint is shown and
                // the activity stays.
                return;
            }
            hasRet = fragment.onBackPressed();
        }
        if (!hasRet) {
            long curTime = System.currentTimeMillis();
            if (curTime - lastClickTime < 1000) {
                super.onBackPressed();
            } else {
                lastClickTime = curTime;
                ToastUtils.showShort(getString(R.string.exit_hint));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        EMClient.getInstance().removeConnectionListener(this);
        EMClient.getInstance().chatManager().removeMessageListener(this);
        NetworkUtils.unregisterNetworkStatusChangedListener(this);
    }
}
