package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.FakeMatchConfig;
import adult.women.hookup.bean.FakeMatchStatus;
import adult.women.hookup.bean.InteractiveRecord;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.InteractiveRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.business.impl.InteractiveRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.constant.RequestErrorCode;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.dao.MeetSwipeCountDao;
import adult.women.hookup.db.dao.UserInteractiveRecordDao;
import adult.women.hookup.db.dao.UserLockStatusDao;
import adult.women.hookup.db.entity.MeetSwipeCount;
import adult.women.hookup.db.entity.UserInteractiveRecord;
import adult.women.hookup.db.entity.UserLockStatus;
import adult.women.hookup.event.NewMatchEvent;
import adult.women.hookup.event.RefreshConversationListEvent;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.ChatByMatchedResp;
import adult.women.hookup.net.response.FakeMatchConfigResp;
import adult.women.hookup.net.response.FriendDetailResp;
import adult.women.hookup.net.response.NopeSwipeResult;
import adult.women.hookup.net.response.SuccessEmptyResp;
import adult.women.hookup.net.response.SwipeResult;
import adult.women.hookup.presenter.contact.DetailContact;
import adult.women.hookup.util.CmdMsgUtil;
import adult.women.hookup.util.ErrorToastUtil;
import adult.women.hookup.util.RedDotNotification;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.Utils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.google.gson.JsonElement;
import com.hyphenate.EMCallBack;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the profile detail screen: nope, like and super like, profile loading, block,
 * report and sending a first message. When the view reports a hot join, each swipe is counted
 * locally before any gate runs, and the count is undone if a gate blocks it.
 */
public class DetailPresenter extends BasePresenter<DetailContact.View> implements DetailContact.Presenter {
    protected InteractiveRepository mInteractiveRepository;
    protected UserRepository mUserRepository;
    protected HxRepository mHxRepository;
    public InteractiveRecord mInteractiveRecord = new InteractiveRecord();
    // 滑动统计数据库
    private MeetSwipeCountDao mMeetSwipeCountDao;

    private FakeMatchConfig mFakeMatchConfig;

    private FakeMatchStatus fakeMatchStatus;

    /**
     * Like counter for fake-match positions. It is seeded from FakeMatchStatus and advanced once
     * per fake-match check. It lives only in memory; only the position lists are persisted.
     */
    private int totalLikeCount;

    public DetailPresenter(LifecycleOwner owner) {
        mInteractiveRepository = new InteractiveRepositoryImpl(owner);
        mUserRepository = new UserRepositoryImpl(owner);
        mHxRepository = new HxRepositoryImpl(owner);
    }

    @Override
    public void nope(int userId) {
        // statistics and public photo check
        if (getView().isHotJoin()) {
            // Counting comes before the gate because publicPhotoIntercept reads the day totals, so
            // they must already include this swipe. Type 2 is nope.
            swipeStatistics(2);

            addSwipeCount(2);
            boolean showPublicPhotoDialog = publicPhotoIntercept();
            if (showPublicPhotoDialog) {
                // Undo both the statistics row and the day record so a blocked swipe leaves no
                // trace.
                reduceSwipeStatistics(2);

                reduceSwipeCount(2);

                return;
            }
        }

        // Without a hot join, no local counting or gating happens and the request goes straight to
        // the server.
        getView().showLoading(App.getInstance(), null);
        mInteractiveRepository.nope(userId, getView().getInteractiveType(), new RequestListener<NopeSwipeResult>(getView()) {
            @Override
            public void success(NopeSwipeResult nopeSwipeResult) {
                // 调整到访我的数量
                RedDotNotification.getInstance().adjustVisitorMeTotal(2);
                getView().dismissLoading();
                mInteractiveRecord.nope = true;
                getView().nopeSuccess();
            }

            @Override
            public void onRequestError(ServerLogicException throwable) {
                getView().showErrorMsg(throwable.getMsg());
            }
        });
    }

    @Override
    public void like(final int userId, final String hxUserName) {
        // Only isStatistics is set here. The other two flags are assigned later, before they are
        // read.
        boolean showVerifyDialog, isFakeMathched, isStatistics = getView().isHotJoin();
        if (isStatistics) {
            swipeStatistics(1);

            // add like status
            addSwipeCount(1);

            // public photo check
            boolean showPublicPhotoDialog = publicPhotoIntercept();
            // Gates run in this order: public photos, identity verification, then the like limit.
            // The first one that blocks undoes the count and stops the like.
            if (showPublicPhotoDialog) {
                reduceSwipeStatistics(1);

                reduceSwipeCount(1);

                return;
            }

            // identity verify check
            showVerifyDialog = identityVerifyCheck();
            if (showVerifyDialog) {
                reduceSwipeStatistics(1);

                reduceSwipeCount(1);

                return;
            }

            // check like times
            boolean shouldSwipeLimit = swipeLimitCheck2();
            if (shouldSwipeLimit) {
                reduceSwipeStatistics(1);

                reduceSwipeCount(1);

                return;
            }
        }

        // isFakeMatched advances totalLikeCount and may consume a configured position. The
        // short-circuit means it only runs for a hot join, and only after every gate has passed.
        isFakeMathched = getView().isHotJoin() && isFakeMatched();

        getView().showLoading(App.getInstance(), null);
        // Effectively final copies, because the anonymous listener cannot capture the reassigned
        // locals.
        boolean finalIsStatistics = isStatistics;
        boolean finalIsFakeMathched = isFakeMathched;
        mInteractiveRepository.like(userId,
                hxUserName,
                isFakeMathched,
                getView().getInteractiveType(),
                new RequestListener<SwipeResult>(getView()) {
                    @Override
                    public void success(SwipeResult swipeResult) {
                        getView().dismissLoading();
                        mInteractiveRecord.like = true;
                        // A server system match and a local fake match are handled the same way.
                        // NewMatchEvent is posted only on this path, not on the 102 error path.
                        if (swipeResult.getIsSystemMatch() == 1 || finalIsFakeMathched) {
                            mInteractiveRecord.matched = true;
                            getView().matchedByLike();
                            EventBus.getDefault().post(new NewMatchEvent(hxUserName, userId, swipeResult.getReadStatus()));
                            return;
                        }

                        getView().onLikeSuccess();
                    }

                    @Override
                    public void onNetworkError(IOException e) {
                        super.onNetworkError(e);
                        // A network failure means the like was not recorded, so the local counts
                        // are rolled back. Server logic errors keep the counts.
                        if (finalIsStatistics) {
                            reduceSwipeStatistics(1);

                            reduceSwipeCount(1);

                            rollbackFakeMatchCheck(finalIsFakeMathched);
                        }
                    }

                    @Override
                    public void onRequestError(ServerLogicException E) {
                        int failedCode = E.getErrorCode();
                        // Error 102 is shown as a match: the record is flagged liked and matched,
                        // and no error message appears.
                        if (failedCode == 102) {
                            mInteractiveRecord.like = true;
                            mInteractiveRecord.matched = true;

                            getView().matchedByLike();

                            return;
                        }

                        getView().showErrorMsg(E.getMsg());
                    }
                });
    }

    @Override
    public void superLike(int userId, String hxUserName) {
        boolean isStatistics = getView().isHotJoin();
        if (isStatistics) {
            swipeStatistics(3);

            addSwipeCount(3);

            boolean showPublicPhotoDialog = publicPhotoIntercept();
            if (showPublicPhotoDialog) {
                reduceSwipeStatistics(3);

                reduceSwipeCount(3);

                return;
            }
        }

        getView().showLoading(App.getInstance(), null);

        boolean finalIsStatistics = isStatistics;
        // Super likes always pass false as the fake-match flag and never consume a fake-match
        // position.
        mInteractiveRepository.superLike(userId,
                hxUserName,
                false,
                getView().getInteractiveType(),
                new RequestListener<SwipeResult>(getView()) {
                    @Override
                    public void success(SwipeResult swipeResult) {
                        getView().dismissLoading();
                        mInteractiveRecord.superLike = true;
                        if (swipeResult.getIsSystemMatch() == 1) {
                            mInteractiveRecord.matched = true;
                            getView().matchedBySuperLike();

                            return;
                        }

                        getView().superLikeSuccess();
                    }

                    @Override
                    public void onRequestError(ServerLogicException E) {
                        int failedCode = E.getErrorCode();

                        if (failedCode == 102) {
                            mInteractiveRecord.matched = true;
                            mInteractiveRecord.superLike = true;

                            getView().matchedBySuperLike();

                            return;
                        }

                        // Error 106 marks the record matched but shows the plain super-like
                        // result, not the match screen.
                        if (failedCode == 106) {
                            mInteractiveRecord.matched = true;
                            mInteractiveRecord.superLike = true;

                            getView().superLikeSuccess();

                            return;
                        }

                        getView().showErrorMsg(E.getMsg());
                    }

                    @Override
                    public void onNetworkError(IOException e) {
                        super.onNetworkError(e);
                        // Same rollback rule as like: only a network failure undoes the counts.
                        if (finalIsStatistics) {
                            reduceSwipeStatistics(3);

                            reduceSwipeCount(3);
                        }
                    }
                });
    }

    @Override
    public void getUserDetailToShow(int userId) {
        mUserRepository.getUserDetailById(userId, 2, new RequestListener<FriendDetailResp>(getView()) {
            @Override
            public void success(FriendDetailResp friendDetailResp) {
                getView().getFriendDetailSuccess(friendDetailResp);

                // cache user info in Hx Repository
                ArrayList<String> hxNames = new ArrayList<>();
                hxNames.add(friendDetailResp.getHxImUserName());
                mHxRepository.preCacheHxUserInfo(hxNames, null);

                //whether the current user exists in the local lock table
                UserLockStatusDao userLockStatusDao = DB.getInstance().getAppDB().userLockStatusDao();
                UserLockStatus userLockStatus = userLockStatusDao.getLockStatus(friendDetailResp.getHxImUserName());
                if (null != userLockStatus) {
                    userLockStatus.isCheck = 2;
                    userLockStatusDao.update(userLockStatus);
                } else {
                    // save in the database
                    userLockStatus = new UserLockStatus();
                    userLockStatus.hxUserId = friendDetailResp.getHxImUserName();
                    userLockStatus.isCheck = 2;
                    userLockStatusDao.insert(userLockStatus);
                }

                // determine whether the current user is from a visitor
                if (friendDetailResp.getIsVisitors() != 0) {
                    return;
                }

                // send the visitors Cmd message to the current user
                CmdMsgUtil.getInstance()
                        .sendVisitorsCmdMsg(
                                friendDetailResp.getHxImUserName()
                                , friendDetailResp.getIsAddNum()
                                , friendDetailResp.getIsAddNumPoint()
                        );
            }

            @Override
            public void onRequestError(ServerLogicException throwable) {
                int code = throwable.getErrorCode();
                // [-91] / [-92]: user has been locked
                if (code == RequestErrorCode.ERROR_CODE_FRIEND_LOCKED || code == RequestErrorCode.ERROR_CODE_FRIEND_DESTROY) {
                    getView().userHasBeenLocked(code);
                } else {
                    getView().showErrorMsg(throwable.getMsg());
                }
            }

            @Override
            public void onNetworkError(IOException e) {
                // A network failure goes to loadFriendDetailFailed, not to an error message.
                getView().loadFriendDetailFailed();
            }
        });
    }

    @Override
    public void deleteConversation(String hxId) {
        // The refresh event is posted right away. It does not wait for the deletion, because no
        // callback is passed.
        mHxRepository.deleteConversation(hxId, null);
        // 通知刷新会话列表
        EventBus.getDefault().post(new RefreshConversationListEvent());
    }

    @Override
    public void block(int userId, String hxImUserName) {
        mUserRepository.block(userId, hxImUserName, new RequestListener<SuccessEmptyResp>(getView()) {
            @Override
            public void success(SuccessEmptyResp successEmptyResp) {
                getView().dismissLoading();
                ErrorToastUtil.showErrorMsg(successEmptyResp.getMsg(), true);
                getView().blockSuccess();
            }
        });
    }

    @Override
    public void report(int userId, int reportType) {
        mUserRepository.report(userId, reportType, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement jsonElement) {
                getView().dismissLoading();
                getView().reportSuccess();
            }

            @Override
            public void onRequestError(ServerLogicException E) {
                getView().showErrorMsg(E.getMsg());
            }
        });
    }

    @Override
    public void sendMsg(int userId, String chatContent, final String hxId, final String nickname, final String iconUrl) {
        // Only a successful send shows the notification and reports the chat to the server. Both
        // server replies and send errors are ignored.
        mHxRepository.sendTextMsg(hxId, chatContent, true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // show notification
                showMsgSendNotification(Utils.getApp(), nickname, iconUrl);

                // 告诉服务端 已发消息
                mHxRepository.chatToServer(hxId, chatContent, 1, new RequestListener<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement) {

                    }
                });

                // 1v1 聊天
                mInteractiveRepository.chatByMatched(userId, new RequestListener<ChatByMatchedResp>() {
                    @Override
                    public void success(ChatByMatchedResp chatByMatchedResp) {

                    }
                });
            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    @Override
    public void initFakeMatchStatus(FakeMatchStatus fakeMatchStatus) {
        if (fakeMatchStatus == null) {
            return;
        }

        this.fakeMatchStatus = fakeMatchStatus;

        totalLikeCount = fakeMatchStatus.getTotalLikeCount();

        // The fake-match checks read mFakeMatchConfig. They are only reached once fakeMatchStatus
        // is non-null, which is also when this is loaded, so they depend on a config being stored
        // under this key.
        mFakeMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);
    }

    public void showMsgSendNotification(Context context, String nickname, String avatar) {
        ConstraintLayout contentView = (ConstraintLayout) LayoutInflater.from(context)
                .inflate(R.layout.layout_msg_send_hint,null);
        ImageView avatarIv = contentView.findViewById(R.id.mHeadCiv);
        Glide.with(Utils.getApp())
                .load(avatar)
                .error(R.drawable.ic_def_avatar)
                .placeholder(R.drawable.ic_def_avatar)
                .transform(new CenterCrop(),new RoundedCorners(15))
                .into(avatarIv);

        App.getInstance().showInteractiveNotification(contentView);
    }


    // SwipeStatistics  MeetSwipeCountDao
    public void swipeStatistics(int swipeType) {
        // The DAO is fetched lazily on first use and reused afterwards.
        if (null == mMeetSwipeCountDao) {
            mMeetSwipeCountDao = DB.getInstance().getAppDB().meetSwipeCountDao();
        }

        // now save for current logged user
        int userId = AppUser.getInstance().latestUserDetail().getId();

        // 查询当前用户的统计数据
        MeetSwipeCount swipeCount = mMeetSwipeCountDao.getMeetSwipeCount(userId);
        // The first swipe creates a zeroed row and stores the day of the month (1–31) as the daily
        // reset marker. Whether the row is inserted or updated depends on this flag.
        boolean isEmpty = swipeCount == null;
        if (isEmpty) {
            swipeCount = new MeetSwipeCount();
            swipeCount.userId = userId;

            swipeCount.likeTotal = 0;
            swipeCount.nopeTotal = 0;
            swipeCount.superLikeTotal = 0;


            swipeCount.lifecycleLikeTotal = 0;
            swipeCount.lifecycleNopeTotal = 0;
            swipeCount.lifecycleSuperLikeTotal = 0;

            swipeCount.dayLikeTotal = 0;
            swipeCount.dayNopeTotal = 0;
            swipeCount.daySuperLikeTotal = 0;

            swipeCount.daySwipeResetLastDay = Calendar.getInstance().get(Calendar.DATE);
        }

        // An unknown type changes no counter, but the row is still written.
        switch (swipeType) {
            case 1: // like
                swipeCount.likeTotal++;

                swipeCount.dayLikeTotal++;

                swipeCount.lifecycleLikeTotal++;

                break;
            case 2: // nope
                swipeCount.nopeTotal++;
                swipeCount.dayNopeTotal++;

                swipeCount.lifecycleNopeTotal++;

                break;
            case 3: // superLike
                swipeCount.superLikeTotal++;
                swipeCount.daySuperLikeTotal++;

                swipeCount.lifecycleSuperLikeTotal++;

                break;
        }

        if (isEmpty) {
            mMeetSwipeCountDao.insert(swipeCount);
        } else {
            mMeetSwipeCountDao.update(swipeCount);
        }
    }

    /**
     * 增加相对 数据库的滑动数量
     * @param swipeType 交互类型 1：like，2：nope，3：superLike
     *
     */
    public void addSwipeCount(int swipeType) {
        // Unlike swipeStatistics, a missing record is not created, so the swipe goes uncounted
        // here.
        UserInteractiveRecordDao recordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        int userId = AppUser.getInstance().latestUserDetail().getId();

        UserInteractiveRecord record = recordDao.getUserInteractiveRecord(userId);
        if (record == null) {
            return;
        }

        switch (swipeType) {
            case 1: // like
                record.meetDayLikeTotal++;

                break;
            case 2: // nope
                record.meetDayNopeTotal++;

                break;
            case 3: // superLike
                record.meetDaySuperLikeTotal++;

                break;
        }

        recordDao.update(record);
    }

    public void reduceSwipeStatistics(int swipeType) {
        if (null == mMeetSwipeCountDao) {
            mMeetSwipeCountDao = DB.getInstance().getAppDB().meetSwipeCountDao();
        }

        // now save for current logged user
        int userId = AppUser.getInstance().latestUserDetail().getId();

        // 查询当前用户的统计数据
        MeetSwipeCount swipeCount = mMeetSwipeCountDao.getMeetSwipeCount(userId);
        if (swipeCount == null) {
            return;
        }

        switch (swipeType) {
            case 1: // like
                mMeetSwipeCountDao.reduceLikeSwipeCount(userId);

                break;
            case 2: // nope
                mMeetSwipeCountDao.reduceNopeSwipeCount(userId);

                break;
            case 3: // superLike
                mMeetSwipeCountDao.reduceSuperLikeSwipeCount(userId);

                break;
        }
    }

    public void reduceSwipeCount(int swipeType) {
        UserInteractiveRecordDao recordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        int userId = AppUser.getInstance().latestUserDetail().getId();

        UserInteractiveRecord record = recordDao.getUserInteractiveRecord(userId);
        if (record == null) {
            return;
        }

        switch (swipeType) {
            case 1: // like
                // Clamped at zero so an undo never makes a day total negative.
                record.meetDayLikeTotal = Math.max(0, record.meetDayLikeTotal - 1);

                break;
            case 2: // nope
                record.meetDayNopeTotal = Math.max(0, record.meetDayNopeTotal - 1);

                break;
            case 3: // superLike
                record.meetDaySuperLikeTotal = Math.max(0, record.meetDaySuperLikeTotal - 1);

                break;
        }

        recordDao.update(record);
    }

    private void rollbackFakeMatchCheck(boolean matched) {
        if (fakeMatchStatus == null) {
            return;
        }
        if (matched) {
            List<Integer> positions = fakeMatchStatus.getMatchType() == 1
                    ? mFakeMatchConfig.getMeetFakeMatchPositions()
                    : mFakeMatchConfig.getTopPickFakesMatchPositions();
            positions.add(totalLikeCount);
            Hawk.put("O_FAKE_MATCH_CONFIG", mFakeMatchConfig);
        }
        totalLikeCount--;
    }

    /**
     * 滑动 限制检查
     * @return 返回true 表示到达滑动限制cd; false 表示未达到滑动限制cd
     */
    public boolean swipeLimitCheck2() {
        // A missing view counts as blocked, so the like is dropped. publicPhotoIntercept does the
        // opposite and lets the swipe through.
        DetailContact.View view = getView();
        if (view == null) {
            return true;
        }

        boolean isVip = AppUser.getInstance().isVip();
        // VIP users are never limited, and no tier counter is touched.
        if (isVip) {
            return false;
        }

        UserDetail userDetail = AppUser.getInstance().latestUserDetail();

        //  查询count 数据－－ 数据获取
        UserInteractiveRecordDao recordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        UserInteractiveRecord record = recordDao.getUserInteractiveRecord(userDetail.getId());
        // Without a record the like is blocked.
        if (record == null) {
            return true;
        }

        boolean isBlock;

        long countDownTime = record.meetSwipeCountDownTime;
        // 1、没有倒计时
        if (countDownTime <= 0) {
            // 含有限制权益 放行
            if (record.meetFirstMaxCount > 0) {
                return false;
            }
            if (record.meetSecondMaxCount > 0) {
                return false;
            }

            // 常规滑动逻辑
            return countDownOrResetCountByNormal(view,
                    recordDao,
                    record);
        }

        // 2、含有限制权益
        isBlock = record.meetFirstMaxCount > 0;
        // Tier 1 is used up first, then tier 2. Each allowed like adds one to that tier's swiped
        // count and persists it.
        if (isBlock) {
            // 注册滑动数没有用完，放行
            if (record.meetFirstSwipedCount < record.meetFirstMaxCount) {
                record.meetFirstSwipedCount += 1;
                recordDao.update(record);

                return false;
            }

            // 2-1、限制权益1耗尽 检查权益2
            isBlock = record.meetSecondMaxCount > 0;
            if (isBlock) {
                // 权益2等待
                if (record.meetSecondSwipedCount < record.meetSecondMaxCount) {
                    record.meetSecondSwipedCount += 1;
                    recordDao.update(record);

                    return false;
                }

                // 权益2耗尽
                // 开始检查权益1的倒计时
                return countDownOrResetSwipeCountByFirstCheck(
                        view,
                        recordDao,
                        record
                );
            } else {
                // 2-2、只有限制权益1
                return countDownOrResetSwipeCountByFirstCheck(
                        view,
                        recordDao,
                        record
                );
            }

        }


        // 3、只有第二限制权益
        isBlock = record.meetSecondMaxCount > 0;
        if (isBlock) {
            // 注册滑动数没有用完，放行
            if (record.meetSecondSwipedCount < record.meetSecondMaxCount) {
                record.meetSecondSwipedCount += 1;
                recordDao.update(record);

                return false;
            }

            // 限制权益2耗尽 检查倒计时
            return countDownOrResetSwipeCountBySecondCheck(
                    view,
                    recordDao,
                    record
            );
        }

        // 常规滑动逻辑
        return countDownOrResetCountByNormal(view,
                recordDao,
                record);
    }

    /**
     * This path always returns true. The like is either blocked by the running countdown or a new
     * window starts and it is still blocked.
     */
    private boolean countDownOrResetCountByNormal(DetailContact.View view,
                                                  UserInteractiveRecordDao recordDao,
                                                  UserInteractiveRecord record) {
        long now = System.currentTimeMillis();
        // While a window is running, the same end time is shown again and nothing is persisted.
        if (now < record.meetSwipeCountDownEndTime) {
            view.countDown(record.meetSwipeCountDownEndTime, 1);

            return true;
        }

        // 滑动倒计时结束，重新设置倒计时
        record.meetSwipeCountDownEndTime = now + record.meetSwipeCountDownTime;
        view.countDown(record.meetSwipeCountDownEndTime, 1);
        recordDao.update(record);

        return true;
    }

    private boolean countDownOrResetSwipeCountBySecondCheck(
            DetailContact.View view,
            UserInteractiveRecordDao recordDao,
            UserInteractiveRecord record) {
        long now = System.currentTimeMillis();

        // 滑动倒计时第一次设置
        if (record.meetSwipeCountDownEndTime == 0) {
            record.meetSwipeCountDownEndTime = now + record.meetSwipeCountDownTime;

            view.countDown(record.meetSwipeCountDownEndTime, 1);

            recordDao.update(record);

            return true;
        }

        // 滑动倒计时进行中
        if (now < record.meetSwipeCountDownEndTime) {
            view.countDown(record.meetSwipeCountDownEndTime, 1);

            return true;
        }

        // 滑动倒计时结束，重置滑动数
        record.meetFirstSwipedCount = 0;
        // The like that ends the window counts as the first of the new round, hence 1 rather than
        // 0.
        record.meetSecondSwipedCount = 1;
        record.meetSwipeCountDownEndTime = 0;

        recordDao.update(record);

        return false;
    }

    private boolean countDownOrResetSwipeCountByFirstCheck(
            DetailContact.View view,
            UserInteractiveRecordDao recordDao,
            UserInteractiveRecord record) {
        long now = System.currentTimeMillis();

        // 滑动倒计时第一次设置
        if (record.meetSwipeCountDownEndTime == 0) {
            record.meetSwipeCountDownEndTime = now + record.meetSwipeCountDownTime;

            view.countDown(record.meetSwipeCountDownEndTime, 1);

            recordDao.update(record);

            return true;
        }

        // 滑动倒计时进行中
        if (now < record.meetSwipeCountDownEndTime) {
            view.countDown(record.meetSwipeCountDownEndTime, 1);

            return true;
        }

        // 滑动倒计时结束，重置滑动数
        record.meetFirstSwipedCount = 1;
        record.meetSecondSwipedCount = 0;
        record.meetSwipeCountDownEndTime = 0;

        recordDao.update(record);

        return false;
    }

    /**
     * 公共照片 拦截
     * 判断当前是否计入 限制范围内
     * @return
     * true => 拦截成功
     * false => 没有拦截
     */
    public boolean publicPhotoIntercept() {
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail == null) {
            return false;
        }

        DetailContact.View view = getView();
        if (view == null) {
            return false;
        }

        UserInteractiveRecordDao recordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        UserInteractiveRecord record = recordDao.getUserInteractiveRecord(userDetail.getId());
        if (record == null) {
            return false;
        }

        // 至少要上传照片数量
        int minCount = record.publicMinCount;

        // 公共照片数量
        int publicPhotoCount = 0;

        List<String> publicPics = userDetail.getPublicPicUrl();
        // A null or empty list counts as zero photos.
        if (publicPics != null && !publicPics.isEmpty()) {
            publicPhotoCount = publicPics.size();
        }

        // 公共照片已经满足要求
        if (publicPhotoCount >= minCount) {
            return false;
        }

        // 公共照片 限制数量
        int hit = record.completePublicPhotoLimitNum;

        // 获取滑动总数
        int allInteractiveCount = record.meetDayLikeTotal
                + record.meetDayNopeTotal
                + record.meetDaySuperLikeTotal;

        // 滑动总数超过 限制数量
        if (allInteractiveCount > hit) {
            view.showAddPublicPhotoDialog();

            return true;
        }

        return false;
    }


    /**
     * 身份验证 拦截检查
     * @return
     * false => 不拦截
     * true => 拦截
     */
    public boolean identityVerifyCheck() {
        // 已经认证 放行
        int verifyStatus = AppUser.getInstance()
                .latestUserDetail()
                .getVerifyStatus();

        boolean identifyVerified = verifyStatus == 1;
        // Status 1 (verified) and status 2 (under review) are never intercepted.
        if (identifyVerified) {
            return false;
        }

        //  正在认证中 放行
        boolean investigating = verifyStatus == 2;
        if (investigating) {
            return false;
        }

        UserInteractiveRecordDao recordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();

        UserInteractiveRecord record = recordDao.getUserInteractiveRecord(AppUser.getInstance().latestUserDetail().getId());
        if (record == null) {
            return false;
        }

        // 当日like达到15次
        int likeTotal = record.meetDayLikeTotal;
        // The day like total already includes the current like, so the 15th like of the day is the
        // first one that can be intercepted.
        boolean identifyCheck = likeTotal >= 15;
        if (!identifyCheck) {
            return false;
        }

        // 距上次弹窗超过一天
        final String LONG_VERIFY_DIALOG_LAST_SHOW_TIME = "LONG_VERIFY_DIALOG_LAST_SHOW_TIME";
        long lastShowDialogTimeStamp = Hawk.get(LONG_VERIFY_DIALOG_LAST_SHOW_TIME, 0L);

        long nowTimeStamp = System.currentTimeMillis();

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which fits in an int. Within a day of the last
        // dialog, likes pass unchecked.
        boolean successStatus = nowTimeStamp - lastShowDialogTimeStamp > (24 * 60 * 60 * 1000);
        if (!successStatus) {
            return false;
        }

        // 记录弹窗时间并拦截
        Hawk.put(LONG_VERIFY_DIALOG_LAST_SHOW_TIME, nowTimeStamp);
        getView().showVerifyDialog();

        return true;
    }
    public boolean isFakeMatched() {
        if (fakeMatchStatus == null) {
            return false;
        }
        // Match type 1 uses the meet position list. Every other type uses the top-picks list.
        if (fakeMatchStatus.getMatchType() == 1) {
            return checkShowFakeMatch();
        }
        return checkShowFakeMatchByTopPicks();
    }
    public boolean checkShowFakeMatch() {
        // The counter is advanced before the lookup, so positions are ordinals: position 5 hits on
        // the 5th counted like.
        totalLikeCount++;
        List<Integer> meetFakeMatchPositions = mFakeMatchConfig.getMeetFakeMatchPositions();
        if (meetFakeMatchPositions == null) return false;
        // When the list is exhausted and the mode is unlimited, it is refilled, passing the count
        // before this like.
        if (meetFakeMatchPositions.isEmpty() && mFakeMatchConfig.isMeetUnlimited()) {
            meetFakeMatchPositions.addAll(FakeMatchConfigResp.buildMoreMeetMatchPosition(totalLikeCount - 1));
        }
        int index = -1;
        for (int i = 0; i < meetFakeMatchPositions.size(); i++) {
            // get(i) is unboxed against the int, so this compares values. The loop has no break,
            // so the last matching index wins.
            if (meetFakeMatchPositions.get(i) == totalLikeCount) {
                index = i;
            }
        }
        boolean result = false;
        if (index != -1) {
            // index is an int, so this removes by position, not by value.
            meetFakeMatchPositions.remove(index);
            result = true;
        }
        // Saved on every call here, but the top-picks variant saves only on a hit. The shared key
        // holds both lists.
        Hawk.put("O_FAKE_MATCH_CONFIG", mFakeMatchConfig);
        return result;
    }

    public boolean checkShowFakeMatchByTopPicks() {
        totalLikeCount++;
        List<Integer> topPickFakesMatchPositions = mFakeMatchConfig.getTopPickFakesMatchPositions();
        if (topPickFakesMatchPositions == null) return false;
        if (topPickFakesMatchPositions.isEmpty() && mFakeMatchConfig.isTopPicksUnlimited()) {
            topPickFakesMatchPositions.addAll(FakeMatchConfigResp.buildMoreTopPicksMatchPosition(totalLikeCount - 1));
        }
        int index = -1;
        for (int i = 0; i < topPickFakesMatchPositions.size(); i++) {
            if (topPickFakesMatchPositions.get(i) == totalLikeCount) {
                index = i;
                // The first matching index wins here.
                break;
            }
        }
        boolean result = false;
        if (index != -1) {
            result = true;
            topPickFakesMatchPositions.remove(index);
            Hawk.put("O_FAKE_MATCH_CONFIG", mFakeMatchConfig);
        }
        return result;
    }

    @Override
    public int currentLikeTotal() {
        if (fakeMatchStatus == null) {
            // -1 means fake-match state has not been initialised.
            return -1;
        }
        return totalLikeCount;
    }
}
