package adult.women.hookup.app;

import adult.women.hookup.R;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.constant.NotificationChannelConstant;
import adult.women.hookup.db.DB;
import adult.women.hookup.event.AlreadyMatchedEvent;
import adult.women.hookup.event.ExitEnterAppEvent;
import adult.women.hookup.event.LikeBackEvent;
import adult.women.hookup.net.Url;
import adult.women.hookup.notification.NotificationChannelID;
import adult.women.hookup.util.WebSocketUtil;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMOptions;
import com.kongzue.dialogx.DialogX;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.orhanobut.hawk.Hawk;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The application. onCreate stores the instance first, because field initializers of screens
 * already call getInstance, then starts Hawk, DialogX, the database, the chat SDK, the
 * notification channels and, for a stored user, the WebSocket.
 * <p>
 * It also keeps the server clock, the activity stack, the in-app interactive notifications and the
 * two super-like dialogs.
 */
public class App extends Application {

    /**
     * How long an interactive notification stays before it closes itself.
     */
    private static final long NOTIFICATION_SHOW_TIME = 3000L;

    private static App mInstance;

    /**
     * Server clock minus device clock, in ms. 0 until a reply has given the server time.
     */
    private volatile long mServerTimeOffset;

    /**
     * Live activities, the last resumed one at the end.
     */
    private final List<Activity> mActivities = new ArrayList<>();
    private int mStartedCount;

    private long mLastNotificationId;
    private final Map<Long, View> mNotifications = new HashMap<>();

    public static App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Utils.init(this);
        Hawk.init(this).build();
        DialogX.init(this);
        registerActivityLifecycleCallbacks(new ActivityTracker());
        DB.getInstance().getAppDB();
        initChat();
        createNotificationChannels();
        // Created here so that its reconnect handler runs on the main thread.
        WebSocketUtil webSocketUtil = WebSocketUtil.getInstance();
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (AppUser.getInstance().latestLoginInfo() != null && userDetail != null) {
            webSocketUtil.refreshUserId(userDetail.getId());
        }
    }

    /**
     * The chat SDK talks to the same server as the web API.
     */
    private void initChat() {
        EMOptions options = new EMOptions();
        options.setRestServer(Url.baseUrl);
        EMClient.getInstance().init(this, options);
    }

    /**
     * The message channel is created with the lights and vibration that MainPresenter gives it,
     * because Android keeps the settings a channel is first created with.
     */
    private void createNotificationChannels() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        NotificationChannel msgChannel = new NotificationChannel(NotificationChannelConstant.CHANNEL_ID_HX_MSG_RECEIVE,
                NotificationChannelConstant.CHANNEL_NAME_NEW_MESSAGE_NOTIFICATION, NotificationManager.IMPORTANCE_HIGH);
        msgChannel.enableLights(false);
        msgChannel.enableVibration(false);
        notificationManager.createNotificationChannel(msgChannel);
        NotificationChannel interactiveChannel = new NotificationChannel(NotificationChannelID.INTERACTIVE_CHANNEL,
                getString(R.string.interactive_channel_name), NotificationManager.IMPORTANCE_HIGH);
        interactiveChannel.setDescription(getString(R.string.interactive_channel_desc));
        notificationManager.createNotificationChannel(interactiveChannel);
    }

    /**
     * Takes the server time of a reply, in ms, and stores it under KEY_SERVER_TIME.
     */
    public void refreshServerTime(long serverTimeMillis) {
        mServerTimeOffset = serverTimeMillis - System.currentTimeMillis();
        Hawk.put("KEY_SERVER_TIME", serverTimeMillis);
    }

    /**
     * The server clock in seconds: the device clock moved by the offset of the last reply.
     */
    public long getCurrentServerTime() {
        return (System.currentTimeMillis() + mServerTimeOffset) / 1000;
    }

    /**
     * The last resumed activity that is still alive, or null when there is none.
     */
    public Activity getCurrentActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    /**
     * Shows the view at the top of the current activity for a few seconds. The view's tag becomes
     * its notification id (a Long), which closeNotification takes. Without an activity nothing is
     * shown.
     */
    public void showInteractiveNotification(View view) {
        Activity activity = getCurrentActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final long notifyId = ++mLastNotificationId;
        view.setTag(notifyId);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        layoutParams.topMargin = BarUtils.getStatusBarHeight();
        ((ViewGroup) activity.getWindow().getDecorView()).addView(view, layoutParams);
        view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.interactive_notification_enter));
        mNotifications.put(notifyId, view);
        ThreadUtils.runOnUiThreadDelayed(() -> closeNotification(notifyId), NOTIFICATION_SHOW_TIME);
    }

    /**
     * Closes a notification shown by showInteractiveNotification. An id that is already closed is
     * ignored.
     */
    public void closeNotification(long notifyId) {
        View view = mNotifications.remove(notifyId);
        if (view == null) {
            return;
        }
        Animation exit = AnimationUtils.loadAnimation(this, R.anim.interactive_notification_exit);
        exit.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removed on the next frame: a view must not leave its parent while it draws.
                view.post(() -> {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(exit);
    }

    /**
     * Someone super-liked this user. "Like back" posts LikeBackEvent, which the meet page turns
     * into a like.
     */
    public void showGotSuperLikeDialog(String head, String nickName, int userId) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_got_super_like) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                bindSender(v, head, nickName);
                v.findViewById(R.id.mLikeBackLl).setOnClickListener(view -> {
                    dialog.dismiss();
                    EventBus.getDefault().post(new LikeBackEvent(userId));
                });
                v.findViewById(R.id.mNoThanksTv).setOnClickListener(view -> dialog.dismiss());
            }
        }).setMaskColor(getColor(R.color.c_8c262626));
    }

    /**
     * A user this user is already matched with sent a super like. "Chat now" posts
     * AlreadyMatchedEvent, which the meet page turns into the chat screen.
     */
    public void showAlreadyMatchedDialog(String head, String nickName, int userId) {
        CustomDialog.show(new OnBindView<CustomDialog>(R.layout.dialog_super_like_by_already_matched) {
            @Override
            public void onBind(CustomDialog dialog, View v) {
                bindSender(v, head, nickName);
                v.findViewById(R.id.mChatNowTv).setOnClickListener(view -> {
                    dialog.dismiss();
                    EventBus.getDefault().post(new AlreadyMatchedEvent(userId));
                });
                v.findViewById(R.id.mCancelTv).setOnClickListener(view -> dialog.dismiss());
            }
        }).setMaskColor(getColor(R.color.c_8c262626));
    }

    private void bindSender(View v, String head, String nickName) {
        ImageView mHeadCiv = v.findViewById(R.id.mHeadCiv);
        TextView mNicknameTv = v.findViewById(R.id.mNicknameTv);
        mNicknameTv.setText(nickName);
        Glide.with(this)
                .load(head)
                .placeholder(R.drawable.ic_def_avatar)
                .error(R.drawable.ic_def_avatar)
                .into(mHeadCiv);
    }

    /**
     * Keeps mActivities in order and posts ExitEnterAppEvent each time the app comes to the
     * foreground.
     */
    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            mActivities.add(activity);
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            if (mStartedCount++ == 0) {
                EventBus.getDefault().post(new ExitEnterAppEvent());
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            mActivities.remove(activity);
            mActivities.add(activity);
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            mStartedCount--;
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            mActivities.remove(activity);
        }
    }
}
