/*
 * Runs the main screen's startup work and turns incoming chat messages into system notifications.
 * initBaseData starts a batch of independent requests: config lists, update and device info, user
 * detail, review status, chat token, IP check and pending purchases. Their listeners write
 * completion flags into the LaunchAppApiStatus stored in Hawk, so a later launch skips calls that
 * already succeeded. Swipe quotas are refreshed from CommonConfig's InteractiveLimit at start:
 * meet quotas live in a database record and square quotas in a Hawk map keyed by user id. Results
 * reach the UI through the MainContact.View returned by getView().
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.DayRecommendUser;
import adult.women.hookup.bean.HxUserInfoExt;
import adult.women.hookup.bean.InteractiveLimit;
import adult.women.hookup.bean.JustBaseHxInfo;
import adult.women.hookup.bean.LaunchAppApiStatus;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.MustApiCallStatus;
import adult.women.hookup.bean.RecommendRecord;
import adult.women.hookup.bean.SquareSwipeLimit;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.ChatLimitService;
import adult.women.hookup.business.CommonRepository;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.PayRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.ChatLimitServiceImpl;
import adult.women.hookup.business.impl.CommonRepositoryImpl;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.business.impl.PayRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.dao.HxUserInfoDao;
import adult.women.hookup.db.dao.MeetSwipeCountDao;
import adult.women.hookup.db.dao.SysHxMsgReadStatusDao;
import adult.women.hookup.db.dao.UserInteractiveRecordDao;
import adult.women.hookup.db.entity.HxUserInfo;
import adult.women.hookup.db.entity.MeetSwipeCount;
import adult.women.hookup.db.entity.SysHxMsgReadStatus;
import adult.women.hookup.db.entity.UserInteractiveRecord;
import adult.women.hookup.event.RefreshConversationListEvent;
import adult.women.hookup.event.UserDetailUpdateSuccessEvent;
import adult.women.hookup.exception.UserIdentifyException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.AppUpdateInfo;
import adult.women.hookup.net.response.CheckStatusResp;
import adult.women.hookup.net.response.CommonInfoResp;
import adult.women.hookup.net.response.CommonList;
import adult.women.hookup.net.response.HxTokenResp;
import adult.women.hookup.net.response.IPCheckResultResp;
import adult.women.hookup.net.response.NotificationCountResp;
import adult.women.hookup.net.response.PrivateModeResp;
import adult.women.hookup.net.response.RecommendChatResp;
import adult.women.hookup.presenter.contact.MainContact;
import adult.women.hookup.util.BillingClientUtil;
import adult.women.hookup.util.JustResultSimpleTask;
import adult.women.hookup.util.L;
import adult.women.hookup.view.activity.ChatActivity;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.Purchase;
import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.FutureTarget;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMUserInfo;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;

public class MainPresenter extends BasePresenter<MainContact.View> implements MainContact.Presenter {
    private final CommonRepository mCommonRepository;
    private final UserRepository mUserRepository;
    private final HxRepository mHxRepository;
    private final PayRepository mPayRepository;

    /**
     * Passes the same LifecycleOwner to each of the four repository implementations; all later
     * requests in this class go through these instances.
     */
    public MainPresenter(LifecycleOwner lifecycleOwner) {
        mCommonRepository = new CommonRepositoryImpl(lifecycleOwner);
        mUserRepository = new UserRepositoryImpl(lifecycleOwner);
        mHxRepository = new HxRepositoryImpl(lifecycleOwner);
        mPayRepository = new PayRepositoryImpl(lifecycleOwner);
    }

    @Override
    public void initBaseData() {
        // Each call below starts its own work, and network results arrive later through listeners.
        // commonList and checkIPAddress may also be requested again from inside
        // splashInitDataCheck. Their guards read flags that are only stored once a response has
        // arrived, so a second request can already be in flight before the first one answers.
        commonList();
        splashInitDataCheck();
        commonInfo();
        loadSystemNotification();
        getHxTokenToLogin();
        initCrashHelper();
        checkIPAddress();
        fixPurchase();
        // Turns on Firebase Messaging auto-init, which lets the library create its registration
        // token without an explicit call.
        FirebaseMessaging.getInstance().setAutoInitEnabled(true);
        loadRecommendChat();
        loadProfileCheckStatus();
        // Clears the app's shown notifications, including the per-conversation chat notifications
        // posted by buildOrUpdateNotification.
        NotificationUtils.cancelAll();
        // Both swipe resets run synchronously on the calling thread and read and write the
        // database directly, unlike the asynchronous requests above.
        resetSwipeLimitByStartApp();
        resetSwipeStatistics();
        changeDeviceCheck();
    }

    @Override
    public void commonList() {
        // The list returned on success is not used here. The only effect is to record that this
        // launch call has completed.
        mCommonRepository.commonList(new RequestListener<List<CommonList>>() {
            @Override
            public void success(List<CommonList> data) {
                // Reads the status fresh from Hawk instead of capturing an earlier copy, so flags
                // saved by other callbacks in the meantime are kept when it is written back. When
                // no status has been stored yet, nothing is recorded.
                LaunchAppApiStatus status = Hawk.get(
                        "KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null
                );
                if (status == null) {
                    return;
                }
                status.setCommonList(true);
                Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", status);
            }
        });
    }

    private void changeDeviceCheck(){
        // Does nothing when no login info is stored locally.
        LoginInfo loginInfo=mUserRepository.getLocalLoginInfo();
        if(loginInfo==null){
            return;
        }
        // A device change is signalled only by the value 1; any other value leaves the sync
        // records untouched.
        boolean isChangedDevice=loginInfo.getIsChangedDevice()==1;
        if(isChangedDevice){
            String hxUserId=loginInfo.getHxUserName();
            // Calls resetSyncStatusByHxUserId for the chat account name stored with this login.
            DB.getInstance().getAppDB().hxMsgSyncRecordDao().resetSyncStatusByHxUserId(hxUserId);
        }
    }

    /**
     * 重置斜滑次数统计，点开app时调用
     */
    public void resetSwipeLimitByStartApp() {
        // Returns before touching either the meet record or the square map when no user detail is
        // available yet.
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail == null) {
            return;
        }

        // 处理meet中的swipe数据
        UserInteractiveRecordDao recordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        // There is one interactive record per user id; it is created on first launch and updated
        // on every launch after that.
        UserInteractiveRecord record = recordDao.getUserInteractiveRecord(userDetail.getId());
        InteractiveLimit interactiveLimit = CommonConfig.getInstance().getInteractiveLimit();
        if (record == null) {
            // 插入数据库
            record = new UserInteractiveRecord();
            record.userId = userDetail.getId();
            record.meetFirstMaxCount = interactiveLimit.getHotFirstSwipeLimitNum();
            record.meetFirstSwipedCount = 0;
            record.meetSecondMaxCount = interactiveLimit.getHotSecondSwipeLimitNum();
            record.meetSecondSwipedCount = 0;
            record.completePublicPhotoLimitNum=interactiveLimit.getCompletePublicPhotoLimitNum();
            record.publicMinCount=interactiveLimit.getCheckPublicPhotoLimitNum();

            long contDownEndTime;
            // The literal "day" means the countdown lasts until the next local midnight. Any other
            // value is parsed as a whole number of seconds, and a non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            if (interactiveLimit.getHotSwipeLimitTime().equals("day")) {
                Calendar hotSwipeCalendar = Calendar.getInstance();
                hotSwipeCalendar.add(Calendar.DAY_OF_MONTH, 1);
                hotSwipeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                hotSwipeCalendar.set(Calendar.MINUTE, 0);
                hotSwipeCalendar.set(Calendar.SECOND, 0);
                hotSwipeCalendar.set(Calendar.MILLISECOND, 0);
                // getTimeSpan with unit 1 returns the absolute gap in milliseconds. For example,
                // at 22:30 the next midnight is 1.5 hours away, which gives 5,400,000.
                contDownEndTime = TimeUtils.getTimeSpan(TimeUtils.getNowDate(), hotSwipeCalendar.getTime(), 1);
            } else {
                // Converts seconds to milliseconds. For example, "3600" becomes 3,600,000. The
                // 1000L literal keeps the multiplication in long arithmetic.
                contDownEndTime = 1000L * Integer.parseInt(interactiveLimit.getHotSwipeLimitTime());
            }
            L.d("contDownEndTime=" + contDownEndTime);
            // Stores the length of the countdown, not its end time. The end timestamp is the
            // separate meetSwipeCountDownEndTime field, which this method only reads and clears.
            record.meetSwipeCountDownTime = contDownEndTime;
            // Calendar.DATE is the day of the month, from 1 to 31; the daily reset below compares
            // only this number.
            record.daySwipeResetLastDay = Calendar.getInstance().get(Calendar.DATE);
            recordDao.insert(record);
        }else {
            // Returning user: the maximums are refreshed from config on each launch, and the
            // second-tier swiped count is zeroed on each launch. The first-tier count survives
            // until its countdown has expired.
            record.meetFirstMaxCount = interactiveLimit.getHotFirstSwipeLimitNum();
            record.meetSecondMaxCount = interactiveLimit.getHotSecondSwipeLimitNum();
            record.meetSecondSwipedCount=0;
            record.completePublicPhotoLimitNum=interactiveLimit.getCompletePublicPhotoLimitNum();

            record.publicMinCount=interactiveLimit.getCheckPublicPhotoLimitNum();
            long contDownEndTime;
            if (interactiveLimit.getHotSwipeLimitTime().equals("day")) {
                Calendar hotSwipeCalendar = Calendar.getInstance();
                hotSwipeCalendar.add(Calendar.DAY_OF_MONTH, 1);
                hotSwipeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                hotSwipeCalendar.set(Calendar.MINUTE, 0);
                hotSwipeCalendar.set(Calendar.SECOND, 0);
                hotSwipeCalendar.set(Calendar.MILLISECOND, 0);
                contDownEndTime = TimeUtils.getTimeSpan(TimeUtils.getNowDate(), hotSwipeCalendar.getTime(), 1);
            } else {
                contDownEndTime = 1000L * Integer.parseInt(interactiveLimit.getHotSwipeLimitTime());
            }
            // The countdown length is recomputed from config on every launch, so a "day" setting
            // always measures from the current time to the next midnight.
            record.meetSwipeCountDownTime = contDownEndTime;
            long now = System.currentTimeMillis();
            // 如果倒计时结束时间小于当前时间，则需要重置，将数据清零
            if (record.meetSwipeCountDownEndTime != 0 && now > record.meetSwipeCountDownEndTime) {
                record.meetFirstSwipedCount = 0;
                record.meetSecondSwipedCount=0;
                record.meetSwipeCountDownEndTime=0;
            }

            int nowDay = Calendar.getInstance().get(Calendar.DATE);
            // The daily like, nope and super-like totals are zeroed only when the stored day of
            // the month differs from today's.
            if (nowDay != record.daySwipeResetLastDay) {
                record.daySwipeResetLastDay = nowDay;
                record.meetDayLikeTotal = 0;
                record.meetDayNopeTotal = 0;
                record.meetDaySuperLikeTotal = 0;
            }
            recordDao.update(record);
        }

        // 处理square中的swipe数据
        Map<Integer, SquareSwipeLimit> map = Hawk.get("MAP_SQUARE_SWIPE_LIMIT", null);
        if (map == null) {
            map = new HashMap<>();
        }
        SquareSwipeLimit squareSwipeLimit = map.get(userDetail.getId());
        // First launch for this user in the square: the maximums and countdown length come from
        // config, computed the same way as for the meet record.
        if (squareSwipeLimit == null) {
            squareSwipeLimit = new SquareSwipeLimit();
            squareSwipeLimit.setUserId(userDetail.getId());
            squareSwipeLimit.setSquareFirstMaxCount(interactiveLimit.getSquareFirstSwipeLimitNum());
            squareSwipeLimit.setSquareSecondMaxCount(interactiveLimit.getSquareSecondSwipeLimitNum());
            long contDownEndTime;
            if (interactiveLimit.getSquareSwipeLimitTime().equals("day")) {
                Calendar hotSwipeCalendar = Calendar.getInstance();
                hotSwipeCalendar.add(Calendar.DAY_OF_MONTH, 1);
                hotSwipeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                hotSwipeCalendar.set(Calendar.MINUTE, 0);
                hotSwipeCalendar.set(Calendar.SECOND, 0);
                hotSwipeCalendar.set(Calendar.MILLISECOND, 0);
                contDownEndTime = TimeUtils.getTimeSpan(TimeUtils.getNowDate(), hotSwipeCalendar.getTime(), 1);
            } else {
                contDownEndTime = 1000L * Integer.parseInt(interactiveLimit.getSquareSwipeLimitTime());
            }
            squareSwipeLimit.setSquareLimitTime(contDownEndTime);
        } else {
            // Existing entry: the second-tier swiped count resets on each launch, while the
            // first-tier count and the end time are cleared only once the stored end time has
            // passed.
            squareSwipeLimit.setSquareFirstMaxCount(interactiveLimit.getSquareFirstSwipeLimitNum());
            squareSwipeLimit.setSquareSecondMaxCount(interactiveLimit.getSquareSecondSwipeLimitNum());
            squareSwipeLimit.setSquareSecondSwipedCount(0);
            long contDownEndTime;
            if (interactiveLimit.getSquareSwipeLimitTime().equals("day")) {
                Calendar squareSwipeCalendar = Calendar.getInstance();
                squareSwipeCalendar.add(Calendar.DAY_OF_MONTH, 1);
                squareSwipeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                squareSwipeCalendar.set(Calendar.MINUTE, 0);
                squareSwipeCalendar.set(Calendar.SECOND, 0);
                squareSwipeCalendar.set(Calendar.MILLISECOND, 0);
                contDownEndTime = TimeUtils.getTimeSpan(TimeUtils.getNowDate(), squareSwipeCalendar.getTime(), 1);
            } else {
                contDownEndTime = 1000L * Integer.parseInt(interactiveLimit.getSquareSwipeLimitTime());
            }
            squareSwipeLimit.setSquareLimitTime(contDownEndTime);
            long now = System.currentTimeMillis();
            // As with the meet record, an end time of 0 means no countdown is active, and the
            // stored counts are kept.
            if (squareSwipeLimit.getSquareLimitEndTime() != 0 && now > squareSwipeLimit.getSquareLimitEndTime()) {
                squareSwipeLimit.setSquareFirstSwipedCount(0);
                squareSwipeLimit.setSquareSecondSwipedCount(0);
                squareSwipeLimit.setSquareLimitEndTime(0);
            }
        }
        map.put(userDetail.getId(), squareSwipeLimit);
        Hawk.put("MAP_SQUARE_SWIPE_LIMIT", map);
    }


    private void loadProfileCheckStatus(){
        // Nothing happens unless the response reports at least one denial and a view is attached.
        mUserRepository.checkProfileCheckStatus(new RequestListener<CheckStatusResp>() {
            @Override
            public void success(CheckStatusResp data) {
                if(!data.hasDeny()){
                    return;
                }
                MainContact.View view=getView();
                if(view==null){
                    return;
                }
                // Loads the stored MustApiCallStatus, or the def() value when none is stored, and
                // records review status 1 before any dialog is shown.
                MustApiCallStatus mustApiCallStatus=Hawk.get("KEY_USER_INFO_REVIEW_STATUS", MustApiCallStatus.def());
                mustApiCallStatus.setUserReviewStatus(1);
                Hawk.put("KEY_USER_INFO_REVIEW_STATUS",mustApiCallStatus);

                // Each of the three checks is independent, so one response can open up to three
                // dialogs. The last argument, 1, 2 or 3, tells the view which one it is.
                if(data.getHeadCheckStatus()==3){
                    String reason = Utils.getApp().getString(R.string.head_deny);
                    view.showProfileDenyDialog(
                            R.drawable.icon_avatar_deny,
                            App.getInstance().getString(R.string.avatar_review_failed),
                            reason,
                            data.getHasPassedAvatar()==2,
                            1
                    );
                }
                if(data.getPublicPhotoCheckStatus()==3){
                    // The public photo dialog appears only when status 3 is reported and the user
                    // currently has no public photo URLs.
                    List<String> publicPic=AppUser.getInstance().latestUserDetail().getPublicPicUrl();
                    if(publicPic==null||publicPic.isEmpty()){
                        String reason = Utils.getApp().getString(R.string.public_photo_deny);
                        view.showProfileDenyDialog(
                                R.drawable.icon_photo_deny,
                                App.getInstance().getString(R.string.photo_review_failed),
                                reason,true,2
                        );
                    }
                }
                if(data.getPrivatePhotoCheckStatus()==3){
                    // Shown under the same condition as the public photo dialog: status 3 together
                    // with an empty public photo list.
                    List<String> publicPic=AppUser.getInstance().latestUserDetail().getPublicPicUrl();
                    if(publicPic==null||publicPic.isEmpty()){
                        String reason = Utils.getApp().getString(R.string.private_photo_deny);
                        view.showProfileDenyDialog(
                                R.drawable.icon_about_me_deny,
                                App.getInstance().getString(R.string.profile_review_failedtrue),
                                reason,true,3
                        );
                    }
                }
            }
        });
    }

    /**
     * 重置滑动次数 生命周期的清零，和每日总滑动次数的清零
     *
     */
    public void resetSwipeStatistics() {
        // Only an existing MeetSwipeCount row is reset; no row is created when none exists.
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail == null) {
            return;
        }
        MeetSwipeCountDao recordDao = DB.getInstance().getAppDB().meetSwipeCountDao();
        MeetSwipeCount record = recordDao.getMeetSwipeCount(userDetail.getId());
        if (record != null) {
            // The lifecycle totals are zeroed on every start. The day totals below are zeroed only
            // when the day of the month has changed.
            record.lifecycleLikeTotal = 0;
            record.lifecycleNopeTotal = 0;
            record.lifecycleSuperLikeTotal = 0;


            int nowDay = Calendar.getInstance().get(Calendar.DATE);
            if (record.daySwipeResetLastDay != nowDay) {
                record.dayLikeTotal = 0;
                record.dayNopeTotal = 0;
                record.daySuperLikeTotal = 0;
                record.daySwipeResetLastDay = nowDay;
            }
            recordDao.update(record);
        }
    }

    private void loadRecommendChat() {
        // The success callback is empty, so the returned list is not used in this class.
        mUserRepository.recommendChatContent(new RequestListener<List<RecommendChatResp>>() {
            @Override
            public void success(List<RecommendChatResp> data) {
            }
        });
    }

    private void initCrashHelper() {
        // Crash logs go to a CrashLog folder and runtime logs to a RuntimeLog folder, both under
        // the app's external files directory.
        CrashUtils.init(Utils.getApp().getExternalFilesDir(null) + "/CrashLog");
        LogUtils.getConfig().setDir(new File(Utils.getApp().getExternalFilesDir(null), "RuntimeLog"));
    }

    /**
     * Counts the token retries already scheduled. It is only ever incremented, so a presenter
     * instance retries at most twice over its lifetime.
     */
    private int hxResetCount = 0;

    /**
     * Built when the presenter is constructed, using the chat limit DAO. It is used only by
     * updateChatLimit.
     */
    private final ChatLimitService mChatLimitService = new ChatLimitServiceImpl(DB.getInstance().getAppDB().chatLimitDao());

    /**
     * A Handler created with no arguments binds to the looper of the constructing thread, so the
     * presenter must be built on a thread that has one, such as the main thread.
     */
    private final Handler mRetryHandler = new Handler();
    private final Runnable mRetryRunnable = new Runnable() {
        @Override
        public void run() {
            getHxTokenToLogin();
            // Removes any other pending copies of this runnable, so at most one retry is ever
            // queued.
            mRetryHandler.removeCallbacks(this);
        }
    };

    private void getHxTokenToLogin() {
        mUserRepository.getHxToken(new RequestListener<HxTokenResp>(getView()) {
            @Override
            public void success(HxTokenResp data) {
                // Hands the server-issued chat account name and token to the view, which decides
                // how to log in with them.
                getView().hxTokenLoadSuccess(data.getUserName(), data.getToken());
            }

            @Override
            public void onNetworkError(IOException error) {
                MainContact.View view = getView();
                // Retry trace: first failure, count 1, retry after 2 s. Second failure, count 2,
                // retry after 2 s. Third failure falls through to the cached credentials below.
                if (hxResetCount < 2) {
                    hxResetCount++;
                    mRetryHandler.postDelayed(mRetryRunnable, 2000L);
                } else {
                    // Checks the view fetched at error time, which the calls below use.
                    if (view == null) {
                        return;
                    }
                    // Fallback: uses the token and account name saved with the local login. If the
                    // login is missing or either field is empty, the view receives a LOGIN_EXPIRED
                    // identity exception.
                    LoginInfo authInfo = mUserRepository.getLocalLoginInfo();
                    if (authInfo == null) {
                        view.onUserIdentifyException(new UserIdentifyException(UserIdentifyException.LOGIN_EXPIRED, ""));
                        return;
                    }

                    if (TextUtils.isEmpty(authInfo.getHxLoginToken()) ||
                            TextUtils.isEmpty(authInfo.getHxUserName())) {
                        view.onUserIdentifyException(new UserIdentifyException(UserIdentifyException.LOGIN_EXPIRED, ""));
                        return;
                    }

                    view.hxTokenLoadSuccess(authInfo.getHxUserName(), authInfo.getHxLoginToken());
                }
            }
        });
    }

    private void commonInfo() {
        mUserRepository.commonInfo(new RequestListener<CommonInfoResp>() {
            @Override
            public void success(CommonInfoResp data) {
                L.d("repository 已经做了相关处理子类不需要再做处理");
            }
        });
    }


    @Override
    public void getCheckStatus() {

    }

    @Override
    public void loadDayRecommend() {
        // Recommendations are considered only after the guide flag has been stored as true.
        boolean isGuided=Hawk.get("KEY_IS_GUIDE",false);
        if(!isGuided){
            return;
        }
        boolean canExecute = false;
        int recommendCount = CommonConfig.getInstance().getRecommendCount();
        int recommendInterval = CommonConfig.getInstance().getRecommendInterval();
        int recommendDelay = CommonConfig.getInstance().getRecommendDelay();
        // Tracks the start of the current window and how many times recommendations were shown in
        // it. defaultValue() is used when nothing is stored.
        RecommendRecord record = Hawk.get("KEY_RECOMMEND_RECORD", RecommendRecord.defaultValue());

        /**
         * 单位周期 = 0 我们希望即刻执行
         */
        if (recommendInterval == 0) {
            canExecute = true;
            L.d("推荐：单位周期为0，直接展示");
        } else {
            // A recommendCount of 0 with a non-zero interval means canExecute stays false, so
            // nothing is shown.
            if (recommendCount != 0) {
                long firstTimestamp = record.getFirstShowTime();
                long nowTimestamp = System.currentTimeMillis();
                // The interval is compared in seconds. For example, with an interval of 3600 and a
                // count of 2, a window begins at 10:00. At 10:30, after two shows, the request is
                // blocked. At 11:05 a new window starts and showing is allowed again.
                long diff = (nowTimestamp - firstTimestamp) / 1000;
                if (diff < recommendInterval) {
                    int currentShowCount = record.getCurrentShowCount();
                    if (recommendCount - currentShowCount > 0) {
                        canExecute = true;
                    }
                } else {
                    // The window has expired: a new window begins now with a show count of 0, and
                    // it is saved before the request is sent.
                    record.setFirstShowTime(System.currentTimeMillis());
                    record.setCurrentShowCount(0);
                    Hawk.put("KEY_RECOMMEND_RECORD", record);
                    canExecute = true;
                }
            }
        }
        if (!canExecute) {
            return;
        }

        mUserRepository.dayRecommend(new RequestListener<List<DayRecommendUser>>() {
            @Override
            public void success(List<DayRecommendUser> data) {
                // A new list holding the same user objects. The users are edited in place below,
                // and the lambda later hands this list to the view.
                ArrayList<DayRecommendUser> dataCopy = new ArrayList<>(data);
                if (dataCopy.isEmpty()) {
                    return;
                }
                for (DayRecommendUser dayRecommendUser : dataCopy) {
                    dayRecommendUser.setHead(dayRecommendUser.getHead());
                    String chatContent = dayRecommendUser.getChatContent();
                    /**
                     * 替换
                     */
                    if (chatContent.contains("{{$other_nickname}}")) {
                        dayRecommendUser.setChatContent(chatContent.replace(
                                "{{$other_nickname}}", " " + dayRecommendUser.getNickName()
                        ));
                    }
                    // The test uses the original text, but the replacement reads the current
                    // content, so the nickname substitution is kept. The two-character sequence
                    // backslash-n becomes an HTML line break.
                    if (chatContent.contains("\\n")) {
                        dayRecommendUser.setChatContent(dayRecommendUser.getChatContent().replace("\\n", "<br>"));
                    }
                }
                // Shows the users after recommendDelay seconds on the UI thread. For example, 5
                // gives 5000 ms. The show count rises only when a view is still attached at that
                // moment.
                ThreadUtils.runOnUiThreadDelayed(() -> {
                    MainContact.View view = getView();
                    if (view == null) {
                        return;
                    }
                    // Re-reads the record at show time instead of reusing the one loaded earlier,
                    // so a window reset saved in between is not overwritten.
                    RecommendRecord currentRecord = Hawk.get("KEY_RECOMMEND_RECORD", RecommendRecord.defaultValue());
                    currentRecord.setCurrentShowCount(currentRecord.getCurrentShowCount() + 1);
                    Hawk.put("KEY_RECOMMEND_RECORD", currentRecord);
                    getView().showRecommendUser(dataCopy);
                }, recommendDelay * 1000L);
            }
        });
    }


    @Override
    public void loadSystemNotification() {
        mUserRepository.loadSystemNotification(new RequestListener<NotificationCountResp>(getView()) {
            @Override
            public void success(NotificationCountResp data) {
                // Set only on success; no other code in this class assigns this flag.
                loadSysNotificationSuccess = true;
                int userId = AppUser.getInstance().latestUserDetail().getId();

                // The team count is 0 only when the stored map holds true for this user id. A
                // missing map, a missing entry or false all give 2.
                Map<Integer, Boolean> map = Hawk.get("KEY_MAP_IS_SHOW_TEAM_NOTIFICATION", null);
                if (map == null) {
                    data.setTeamNum(2);
                } else {
                    Boolean isShow = map.get(userId);
                    if (isShow == null || !isShow) {
                        data.setTeamNum(2);
                    } else {
                        data.setTeamNum(0);
                    }
                }
                /**
                 * 设置完必须执行
                 */
                data.resetRedDotNotificationLiveData();
            }
        });
    }

    @Override
    public void initHxWhenOpenApp(String hxUserName, String hxToken) {
        // Login errors are ignored here. The view hears only about success, and only if it is
        // still attached.
        mHxRepository.login(hxUserName, hxToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                MainContact.View view = getView();
                if (view != null) {
                    view.onHxLoginSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    @Override
    public void splashInitDataCheck() {
        // Without a stored status this method makes no calls at all, including the IP check at its
        // end.
        LaunchAppApiStatus launchAppApiStatus = Hawk.get(
                "KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null
        );
        if (launchAppApiStatus == null) {
            return;
        }

        if (!launchAppApiStatus.isUpdateInfo()) {
            // Runs only when the update info call has not yet succeeded on an earlier launch.
            mCommonRepository.updateInfo(new RequestListener<AppUpdateInfo>() {
                @Override
                public void success(AppUpdateInfo data) {
                    int status = data.getStatus();
                    // All callbacks in this method share the same captured status object, so each
                    // write also carries flags already set by the others during this run.
                    launchAppApiStatus.setUpdateInfo(true);
                    Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", launchAppApiStatus);
                    Hawk.put("KEY_UPDATE_INFO", data);
                    // The view is told about the update only for status 3 or 4. The data is cached
                    // under KEY_UPDATE_INFO whatever its status.
                    if (status == 3
                            || status == 4) {
                        getView().onAppUpdateInfoLoadSuccess(data);
                    }
                }

                @Override
                public void onNetworkError(IOException error) {
                    // A network failure removes any previously cached update info, while the flag
                    // stays unset so the call runs again on the next launch.
                    Hawk.delete("KEY_UPDATE_INFO");
                }
            });
        }

        if (!launchAppApiStatus.isUpdateDeviceInfo()) {
            mCommonRepository.uploadDeviceInfo(new RequestListener<String>() {
                @Override
                public void success(String data) {
                    launchAppApiStatus.setUpdateDeviceInfo(true);
                    Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", launchAppApiStatus);
                }
            });
        }


        if (!launchAppApiStatus.isUserDetail()) {
            mUserRepository.userDetail(new RequestListener<UserDetail>() {
                @Override
                public void success(UserDetail data) {
                    launchAppApiStatus.setUserDetail(true);
                    Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", launchAppApiStatus);
                    int privateMode = data.getPrivateMode();
                    // The private mode hint is shown at most once. The flag is saved only when a
                    // view was actually there to show it, so a missed hint can appear on a later
                    // launch.
                    boolean b_PRIVATE_MODE_HINT = Hawk.get("B_PRIVATE_MODE_HINT", false);
                    if (privateMode == 2
                            && CommonConfig.getInstance().isCheckPrivateMode() && !b_PRIVATE_MODE_HINT) {
                        MainContact.View view = getView();
                        if (view != null) {
                            view.privateModeHint();
                            Hawk.put("B_PRIVATE_MODE_HINT", true);
                        }
                    }

                    EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                }
            });
        }

        // Re-requests the common list only when its flag has not been recorded yet.
        if (!launchAppApiStatus.isCommonList()) {
            commonList();
        }

        // Runs on each pass that finds a stored status; checkIPAddress applies its own skip
        // checks.
        checkIPAddress();
    }

    @Override
    public void closePrivateMode() {
        // Uses the server's reply as the source of truth for the new private mode state rather
        // than assuming it has been turned off.
        mUserRepository.switchPrivateMode(new RequestListener<PrivateModeResp>(getView()) {
            @Override
            public void success(PrivateModeResp data) {
                UserDetail userDetail = mUserRepository.userDetailFromLocal();
                if (userDetail != null) {
                    // Copies the returned private mode value into the locally stored user detail,
                    // if one exists, before AppUser refreshes its user info.
                    userDetail.setPrivateMode(data.getIsPrivateMode());
                    mUserRepository.updateUserDetail(userDetail);
                }
                AppUser.getInstance().refreshUserInfo();
                // The confirmation message appears only when the server reports that private mode
                // is now off.
                if(!data.isPrivateMode()){
                    getView().showMsg(Utils.getApp().getString(R.string.private_has_been_closed));
                }
            }
        });
    }

    @Override
    public void sayHiToFriends(ArrayList<DayRecommendUser> result) {
        List<String> needUpdateHxUserId = new ArrayList<>();
        // Html.fromHtml(...).toString() strips the markup, so the chat text is sent as plain text.
        // The line breaks inserted in loadDayRecommend become newline characters.
        for (DayRecommendUser user : result) {
            mHxRepository.sendTextMsg(user.getHxUserId()
                    , Html.fromHtml(user.buildChatContent()).toString(), false, null);
            needUpdateHxUserId.add(user.getHxUserId());
        }

        // The conversation list is refreshed right away for the new chats, and again once the
        // users' profiles have been cached.
        if (!needUpdateHxUserId.isEmpty()) {
            mHxRepository.preCacheHxUserInfo(needUpdateHxUserId, new JustResultSimpleTask<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    EventBus.getDefault().post(new RefreshConversationListEvent());
                }
            });
            EventBus.getDefault().post(new RefreshConversationListEvent());
        }
    }

    @Override
    public void preCacheHxUserInfo(List<String> needUpdateHxUserId) {
        mHxRepository.preCacheHxUserInfo(needUpdateHxUserId, new JustResultSimpleTask<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                EventBus.getDefault().post(new RefreshConversationListEvent());
            }
        });
    }

    @Override
    public void checkSysMsgReadStatus() {
        LoginInfo loginInfo = AppUser.getInstance().latestLoginInfo();
        if (loginInfo == null) {
            return;
        }
        SysHxMsgReadStatusDao sysHxMsgReadStatusDao = DB.getInstance().getAppDB().sysHxMsgReadStatusDao();
        // Starts from all failed read reports for the logged-in chat account; an empty list ends
        // the method.
        List<SysHxMsgReadStatus> failedList = sysHxMsgReadStatusDao.getAllFailedStatus(loginInfo.getHxUserName());
        if (failedList.isEmpty()) {
            return;
        }

        List<SysHxMsgReadStatus> needReportList = new ArrayList<>();
        for (SysHxMsgReadStatus sysHxMsgReadStatus : failedList) {
            List<SysHxMsgReadStatus> localSearchAllSuccessStatus
                    = sysHxMsgReadStatusDao.getAllSuccessStatus(sysHxMsgReadStatus.myHxUserId, sysHxMsgReadStatus.friendHxUserId);
            // A success row for the same pair means the read was already reported, so the failed
            // row is deleted rather than resent.
            if (!localSearchAllSuccessStatus.isEmpty()) {
                sysHxMsgReadStatusDao.delete(sysHxMsgReadStatus);
                continue;
            }
            boolean isContains = false;
            // Removes duplicates by the pair of my id and friend id, keeping the first row for
            // each pair. Skipped duplicates stay marked as failed, and a later run deletes them
            // once the kept row has succeeded.
            for (SysHxMsgReadStatus readStatus : needReportList) {
                if (readStatus.myHxUserId.equals(sysHxMsgReadStatus.myHxUserId)
                        && readStatus.friendHxUserId.equals(sysHxMsgReadStatus.friendHxUserId)) {
                    isContains = true;
                    break;
                }
            }
            if (isContains) {
                continue;
            }
            needReportList.add(sysHxMsgReadStatus);
        }

        if (needReportList.isEmpty()) {
            return;
        }
        StringBuilder allFriendId = new StringBuilder();
        for (SysHxMsgReadStatus sysHxMsgReadStatus : needReportList) {
            allFriendId.append(sysHxMsgReadStatus.friendHxUserId).append(",");
        }
        // Drops the trailing comma. For example, friends a and b give "a,b," and then "a,b".
        // needReportList is not empty here, so the builder is never empty at this point.
        String allFriendIdNoSplit = allFriendId.substring(0, allFriendId.length() - 1);
        retryReadToServer(allFriendIdNoSplit, needReportList);
    }

    private void retryReadToServer(String allFriendId, List<SysHxMsgReadStatus> needReportList) {
        mUserRepository.readMsgToServer(allFriendId, new RequestListener<JsonElement>() {
            @Override
            public void success(JsonElement data) {
                SysHxMsgReadStatusDao sysHxMsgReadStatusDao = DB.getInstance().getAppDB().sysHxMsgReadStatusDao();
                for (SysHxMsgReadStatus sysHxMsgReadStatus : needReportList) {
                    // Only the rows actually sent are marked with callApiStatus 1, and then saved
                    // in a single update.
                    sysHxMsgReadStatus.callApiStatus = 1;
                }
                sysHxMsgReadStatusDao.update(needReportList);
            }
        });
    }

    @Override
    public void checkIPAddress() {
        LaunchAppApiStatus launchAppApiStatus = Hawk.get(
                "KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null
        );
        // The check is skipped once the stored status says it has completed, or once the server
        // has placed this client on its whitelist.
        if (launchAppApiStatus != null && launchAppApiStatus.isCheckIpAddress()) {
            return;
        }

        boolean whetherToSkip = Hawk.get("KEY_SKIP_CHECK", false);
        if (whetherToSkip) {
            return;
        }
        mCommonRepository.checkIPAddress(new RequestListener<IPCheckResultResp>(getView()) {
            @Override
            public void success(IPCheckResultResp data) {
                boolean isWhiteList = data.isWhiteList();
                // The whitelist result is cached whether it is true or false; only true makes
                // later calls skip the request.
                Hawk.put("KEY_SKIP_CHECK", isWhiteList);
                // When no launch status is stored, only the whitelist flag stops the request from
                // repeating.
                if (launchAppApiStatus != null) {
                    launchAppApiStatus.setCheckIpAddress(true);
                    Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", launchAppApiStatus);
                }

                // The view is sent to the IP limit screen only when the client is not whitelisted
                // and the server reports a China IP.
                if (!isWhiteList && data.isChinaIP()) {
                    getView().goIPLimitView();
                }
            }
        });
    }

    public boolean loadSysNotificationSuccess;

    public void fixPurchase() {
        // Both queries pass an empty purchase listener. Only the unacknowledged purchase lists
        // returned by each query are used.
        BillingClientUtil.getInstance((billingResult, list) -> {
        }).getUnacknowledgedInAppPurchase(purchases -> {
            if (purchases.isEmpty()) {
                return;
            }
            for (Purchase purchase : purchases) {
                // Each purchase is checked again for acknowledgement before it is sent to the
                // server for verification.
                if (!purchase.isAcknowledged()) {
                    checkBuyStateByServer(purchase);
                }
            }
        });

        BillingClientUtil.getInstance((billingResult, list) -> {
        }).getUnacknowledgedSubsPurchase(purchases -> {
            if (purchases.isEmpty()) {
                return;
            }
            for (Purchase purchase : purchases) {
                if (!purchase.isAcknowledged()) {
                    checkBuyStateByServer(purchase);
                }
            }
        });
    }

    private void checkBuyStateByServer(Purchase purchase) {
        // Once the server accepts the purchase, the user detail is reloaded so that any change
        // caused by the purchase reaches the local state and listeners.
        mPayRepository.checkBuyStateByServer(purchase, null, new RequestListener<JsonElement>() {
            @Override
            public void success(JsonElement data) {
                mUserRepository.userDetail(new RequestListener<UserDetail>() {
                    @Override
                    public void success(UserDetail data) {
                        LaunchAppApiStatus status = Hawk.get(
                                "KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null
                        );
                        // Mirrors the user detail handling in splashInitDataCheck: it marks the
                        // launch flag, shows the one-time private mode hint and posts the update
                        // event.
                        if (status != null) {
                            status.setUserDetail(true);
                            Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", status);
                        }
                        int privateMode = data.getPrivateMode();
                        boolean b_PRIVATE_MODE_HINT = Hawk.get("B_PRIVATE_MODE_HINT", false);
                        if (privateMode == 2 && CommonConfig.getInstance().isCheckPrivateMode() && !b_PRIVATE_MODE_HINT) {
                            getView().privateModeHint();
                            Hawk.put("B_PRIVATE_MODE_HINT", true);
                        }

                        EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                    }
                });
            }
        });
    }

    @Override
    public void updateConversationRelationshipByReceiveMsg(List<EMMessage> messages) {
        mHxRepository.updateConversationRelationshipByReceiveMsg(messages);
    }

    public void newMsgNotification(List<EMMessage> messages) {
        // The current activity serves as the notification context; when there is none, no
        // notifications are posted.
        Activity activity = App.getInstance().getCurrentActivity();
        if (activity == null) {
            return;
        }
        for (EMMessage message : messages) {
            // Messages belonging to the conversation already open in ChatActivity produce no
            // notification. Messages from other conversations still do.
            if (activity instanceof ChatActivity) {
                /*
                 * 是正在聊天的用户则不做提示
                 */
                if (((ChatActivity) activity).conversationId().equals(message.conversationId())) {
                    continue;
                }
            }
            String nameTemp = message.getStringAttribute("nickname", "");
            buildOrUpdateNotification(activity, message.conversationId(), nameTemp);
        }
    }

    public void buildOrUpdateNotification(Context context, String hxId, String nicknameTemp) {
        // Looking up the user and loading the avatar block, so they run on an IO thread. The
        // notification is posted from the result callback.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Pair<HxUserInfo, Bitmap>>() {
            @Override
            public Pair<HxUserInfo, Bitmap> doInBackground() throws Throwable {
                HxUserInfoDao hxUserInfoDao = DB.getInstance().getAppDB().hxUserInfoDao();
                HxUserInfo hxUserInfo = hxUserInfoDao.getHxUserInfo(hxId);
                Bitmap bitmap;
                // A locally cached user gives an immediate answer. Glide's submit().get() waits
                // for the rounded avatar bitmap, and the app logo replaces it if loading fails or
                // is interrupted.
                if (hxUserInfo != null) {
                    FutureTarget<Bitmap> future = Glide
                            .with(App.getInstance())
                            .asBitmap()
                            .load(hxUserInfo.hxAvatar + "?x-oss-process=image/resize,m_fill,h_150,w_150")
                            .transform(new RoundedCorners(20))
                            .submit();
                    try {
                        bitmap = future.get();
                    } catch (ExecutionException | InterruptedException e) {
                        bitmap = ImageUtils.getBitmap(R.mipmap.ic_logo);
                    }
                    return new Pair<>(hxUserInfo, bitmap);
                }
                // For an unknown user, the profile is fetched from the chat SDK, and the callback
                // stores it in the same DAO that the re-read below queries.
                EMClient.getInstance().userInfoManager().fetchUserInfoByUserId(new String[]{hxId}, new EMValueCallBack<Map<String, EMUserInfo>>() {
                    @Override
                    public void onSuccess(Map<String, EMUserInfo> value) {
                        EMUserInfo emUserInfo = value.get(hxId);
                        if (emUserInfo == null) {
                            return;
                        }
                        String avatarUrl=emUserInfo.getAvatarUrl();
                        String nickname=emUserInfo.getNickname();
                        // Profiles that lack an avatar or a nickname are not stored, so the code
                        // below falls back to the logo and a shortened id.
                        if (TextUtils.isEmpty(avatarUrl)||TextUtils.isEmpty(nickname)) {
                            return;
                        }
                        HxUserInfo hxUserInfo = hxUserInfoDao.getHxUserInfo(hxId);
                        if (hxUserInfo == null) {
                            hxUserInfo = new HxUserInfo();
                        }
                        // The stored avatar is the configured URL prefix followed by the path
                        // returned by the SDK.
                        hxUserInfo.hxAvatar=CommonConfig.getInstance().getHxUserAvatarPrefixUrl()+avatarUrl;
                        hxUserInfo.hxNickName = nickname;
                        hxUserInfo.hxUserId = hxId;
                        hxUserInfo.lastUpdateTime = System.currentTimeMillis();
                        String sysUserExt = emUserInfo.getExt();
                        HxUserInfoExt hxUserInfoExt = null;
                        if (!TextUtils.isEmpty(sysUserExt)) {
                            try {
                                // Malformed ext JSON is caught, and a missing or unparsable ext
                                // leaves sysUserId at 0.
                                hxUserInfoExt = new Gson().fromJson(sysUserExt, HxUserInfoExt.class);
                            } catch (JsonSyntaxException e) {
                                L.d("Hx Ext Error");
                            }
                        }
                        hxUserInfo.sysUserId = hxUserInfoExt == null ? 0 : hxUserInfoExt.getSysUserId();
                        // Updates the row if one exists for this id, and inserts it otherwise.
                        if (hxUserInfoDao.isExist(hxUserInfo.hxUserId)) {
                            hxUserInfoDao.update(hxUserInfo);
                        } else {
                            hxUserInfoDao.insert(hxUserInfo);
                        }
                    }

                    @Override
                    public void onError(int error, String errorMsg) {

                    }
                });
                // Pauses this IO thread for about 1.5 seconds, giving the fetch callback time to
                // store the user before the re-read below.
                synchronized (this) {
                    wait(1500L);
                }
                hxUserInfo = hxUserInfoDao.getHxUserInfo(hxId);
                if (hxUserInfo != null) {
                    FutureTarget<Bitmap> future = Glide
                            .with(App.getInstance())
                            .asBitmap()
                            .load(hxUserInfo.hxAvatar + "?x-oss-process=image/resize,m_fill,h_150,w_150")
                            .transform(new RoundedCorners(20))
                            .submit();
                    try {
                        bitmap = future.get();
                    } catch (ExecutionException | InterruptedException e) {
                        bitmap = ImageUtils.getBitmap(R.mipmap.ic_logo);
                    }
                    return new Pair<>(hxUserInfo, bitmap);
                }

                // Last resort: the app logo as the icon and the first eight characters of the chat
                // id as the title.
                bitmap = ImageUtils.getBitmap(R.mipmap.ic_logo);
                HxUserInfo shortHxUserInfo = new HxUserInfo();
                shortHxUserInfo.hxAvatar = "";
                shortHxUserInfo.hxUserId = hxId;
                shortHxUserInfo.hxNickName = hxId.substring(0, 8);
                return new Pair<>(shortHxUserInfo, bitmap);
            }

            @Override
            public void onSuccess(Pair<HxUserInfo, Bitmap> result) {
                NotificationUtils.ChannelConfig channelConfig = new NotificationUtils
                        .ChannelConfig("HX_MSG_RECEIVE", "New Msg Notice", NotificationManager.IMPORTANCE_HIGH);
                NotificationChannel notificationChannel = channelConfig.getNotificationChannel();
                notificationChannel.enableLights(false);
                notificationChannel.enableVibration(false);

                // The tag is the conversation id and the id is always 1. A newer message from the
                // same conversation therefore replaces its earlier notification, while other
                // conversations get their own notifications.
                NotificationUtils.notify(hxId, 1, channelConfig, builder -> {
                    builder.setPriority(NotificationCompat.PRIORITY_HIGH);
                    builder.setSmallIcon(R.mipmap.ic_logo);
                    builder.setLargeIcon(result.second);
                    builder.setColor(ContextCompat.getColor(App.getInstance(), R.color.theme_color));
                    HxUserInfo userInfo = result.first;
                    builder.setContentTitle(Html.fromHtml("<font color='#FF55B2'>" + userInfo.hxNickName + "</font>"));
                    builder.setContentText(context.getString(R.string.send_you_a_msg));
                    // Passes the resolved id, nickname and avatar to ChatActivity, so it can open
                    // the chat without looking the user up again.
                    JustBaseHxInfo child = new JustBaseHxInfo();
                    child.setAvatar(userInfo.hxAvatar);
                    child.setHxUserId(userInfo.hxUserId);
                    child.setNickName(userInfo.hxNickName);
                    Intent resultIntent = new Intent(context, ChatActivity.class);
                    resultIntent.putExtra("CHAT_BASE_KEY", child);
                    resultIntent.putExtra("chatType", 1);
                    resultIntent.putExtra("KEY_IS_NOTIFICATION_ENTER", true);
                    // FLAG_ACTIVITY_CLEAR_TOP makes an existing ChatActivity instance in the task
                    // come to the front instead of a new one being stacked on top.
                    resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Setting the conversation id as the action makes each conversation's Intent
                    // distinct. Without it, PendingIntents with request code 0 would match one
                    // another and reuse the same extras.
                    resultIntent.setAction(hxId);
                    PendingIntent resultPendingIntent =
                            PendingIntent.getActivity(
                                    context,
                                    0,
                                    resultIntent,
                                    PendingIntent.FLAG_IMMUTABLE);
                    builder.setContentIntent(resultPendingIntent);
                });
            }

            @Override
            public void onFail(Throwable t) {
                // When the background work throws, the same fallback as above is built and passed
                // through onSuccess, so a notification is still posted.
                Bitmap bitmap = ImageUtils.getBitmap(R.mipmap.ic_logo);
                HxUserInfo hxUserInfo=new HxUserInfo();
                hxUserInfo.hxAvatar = "";
                hxUserInfo.hxUserId = hxId;
                hxUserInfo.hxNickName = hxId.substring(0, 8);
                onSuccess(new Pair<>(hxUserInfo,bitmap));
            }
        });
    }

    public void updateChatLimit(List<EMMessage> messages) {
        // Delegates to the chat limit service to update the stored chat availability for the
        // received messages.
        mChatLimitService.updateChatAvailableStatusToDBWhenMegReceived(messages);
    }
}
