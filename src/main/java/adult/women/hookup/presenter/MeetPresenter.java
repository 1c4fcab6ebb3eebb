/*
 * Drives the swipe-card screen: it pages candidate cards from the server, handles nope, like,
 * super-like and like-back swipes, keeps the top-exposure strip and its local cache, and feeds a
 * server-configured fake-match schedule. Each swipe first raises two local counters, the
 * MeetSwipeCount row and the UserInteractiveRecord row. Then the intercept checks run against
 * those raised counts. If a check blocks the swipe, the matching reduce methods undo the raise.
 * Otherwise the request is sent, and when three or fewer cards remain the next page is fetched.
 * Exposure status arrives as AddExposureResp events posted on EventBus, which this presenter also
 * receives, so the constructor's register call must be paired with release().
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.ChatObjInfo;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.FakeMatchConfig;
import adult.women.hookup.bean.InteractiveBean;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.ExposureRepository;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.InteractiveRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.ExposureRepositoryImpl;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.business.impl.InteractiveRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.constant.RequestErrorCode;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.dao.MeetSwipeCountDao;
import adult.women.hookup.db.dao.UserInteractiveRecordDao;
import adult.women.hookup.db.entity.MeetSwipeCount;
import adult.women.hookup.db.entity.UserInteractiveRecord;
import adult.women.hookup.event.UserDetailUpdateSuccessEvent;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.exception.UserIdentifyException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.AddExposure;
import adult.women.hookup.net.request.FirstProfileReq;
import adult.women.hookup.net.request.FriendCardInfoReq;
import adult.women.hookup.net.request.SecondProfileReq;
import adult.women.hookup.net.request.TopExposureReq;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.ChatByMatchedResp;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.net.response.FakeMatchConfigResp;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.net.response.FriendDetailResp;
import adult.women.hookup.net.response.NopeSwipeResult;
import adult.women.hookup.net.response.PrivateModeResp;
import adult.women.hookup.net.response.SwipeResult;
import adult.women.hookup.presenter.contact.MeetContact;
import adult.women.hookup.util.L;
import adult.women.hookup.util.LocationService;
import adult.women.hookup.util.LocationServiceImpl;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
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
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description 主页卡片流 (Hot)
 */
public class MeetPresenter extends BasePresenter<MeetContact.View> implements MeetContact.Presenter {
    /**
     * Bound list of users shown in the top-exposure strip; getTopExposure fills it, and
     * addMeToExposureList and removeMySelfExposure edit it in place so bound views see each
     * change.
     */
    public ObservableList<ExposureResp.Exposure> topExposure = new ObservableArrayList<>();

    /**
     * Purchasable exposure plans; replaced whole by the plan list of each successful
     * getTopExposure response.
     */
    public List<ExposureResp.ExposurePlan> exposurePlans = new ArrayList<>();

    /**
     * Last exposure status received through onExposureTimeUpdateEvent; it may be null when a null
     * event was delivered.
     */
    public AddExposureResp mCurrentExposureStatus;

    /**
     * Reused across calls so its page number survives between getTopExposure requests; only a
     * refresh resets it to 1.
     */
    private final TopExposureReq topExposureReq = new TopExposureReq();


    /**
     * 是否正在加载更多数据
     */
    private boolean isLoadingFriendCardInfo; //防止LoadMore 重复调用

    /**
     * Repositories are built once per presenter; the owner-bound ones take the LifecycleOwner
     * given to the constructor.
     */
    private final UserRepository mUserRepository;
    private final InteractiveRepository mInteractiveRepository;
    private final HxRepository mHxRepository;
    private final ExposureRepository mExposureRepository;
    private final LocationService mLocationService = new LocationServiceImpl();
    /**
     * Created lazily by swipeStatistics or reduceSwipeStatistics, the first of them to run.
     */
    private MeetSwipeCountDao mMeetSwipeCountDao;

    /**
     * 当前点赞总数
     */
    private int totalLikeCount;
    /**
     * Loaded from Hawk in the constructor and may be null when nothing was stored;
     * checkShowFakeMatch consumes its positions and writes it back.
     */
    private FakeMatchConfig mFakeMatchConfig;
    /**
     * Per-instance flags so each profile dialog and the permission check is offered at most once
     * for the life of this presenter; a new presenter starts with all three false.
     */
    private boolean isShowFirstProfileCompleteDialog = false, isShowSecondProfileCompleteDialog = false, isShowPermissionDialog = false;

    public MeetPresenter(LifecycleOwner owner) {
        // Registration lets onExposureTimeUpdateEvent receive AddExposureResp events, including
        // the ones this class posts itself; release() undoes it.
        EventBus.getDefault().register(this); //订阅eventBus
        mUserRepository = new UserRepositoryImpl(owner);
        mInteractiveRepository = new InteractiveRepositoryImpl(owner);
        mHxRepository = new HxRepositoryImpl(owner);
        mFakeMatchConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);
        mExposureRepository = new ExposureRepositoryImpl();
    }

    /**
     * Builds the card request from the cached user, location and paging state, then asks the
     * server for one page. With isLoadMore the page goes up by one (page 3 becomes 4); otherwise
     * it restarts at 1. isLoadingFriendCardInfo is raised before the call and lowered in the
     * callbacks so swipe handlers do not start a second page load. A missing local user detail is
     * reported as an identity exception and nothing is requested.
     */
    @Override
    public void getFriendCardInfo(FriendCardInfoReq friendCardInfoReq,
                                  final boolean isLoadMore) {

        if (friendCardInfoReq == null) {
            return;
        }
        final FriendCardInfoReq req = friendCardInfoReq;
        UserDetail userDetail = mUserRepository.userDetailFromLocal();
        if (userDetail == null) { //get cached user detail
            getView().onUserIdentifyException(new UserIdentifyException(UserIdentifyException.ILLEGAL_USERS, "", ""));
            return;
        }

        // The private-mode hint appears only when privateMode is 2, the server config enables the
        // check, and the stored flag is still false; storing true right after means it is shown
        // once for as long as that Hawk value persists.
        int privateMode = userDetail.getPrivateMode();
        boolean needPrivateModeHint = Hawk.get("B_PRIVATE_MODE_HINT", false);
        if (privateMode == 2 && CommonConfig.getInstance().isCheckPrivateMode() && !needPrivateModeHint) {
            getView().privateModeHint();
            Hawk.put("B_PRIVATE_MODE_HINT", true);
        }

        // With no cached location a fresh LocationInfo is used, so the request still carries
        // latitude and longitude; they are sent as strings built by concatenation.
        LocationInfo locationInfo = Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
        req.addAdminAreaParams(locationInfo);
        req.setLat(locationInfo.getLat() + "");
        req.setLng(locationInfo.getLng() + "");


        if (isLoadMore) {
            req.setPage(req.getPage() + 1);
        } else {
            req.setPage(1);
        }

        // Defaults to 1 when the key was never stored; it is read here but not written by this
        // class.
        int firstLoadF = Hawk.get("I_FIRST_LOAD_HOT_DATA", 1);
        req.setFirstLoad(firstLoadF);

        isLoadingFriendCardInfo = true;
        mInteractiveRepository.hot(req, new RequestListener<List<FriendBaseInfo>>(getView()) {
            @Override
            public void success(List<FriendBaseInfo> friendBaseInfo) {
                isLoadingFriendCardInfo = false;
                getView().dismissLoading();
                getView().getFriendCardInfoSuccess(friendBaseInfo, isLoadMore);
            }

            @Override
            public void onError(Throwable e) {
                if (isLoadMore) {
                    // Undoes the increment made for a failed load-more so a retry asks for the
                    // same page; for example page 4 fails and goes back to 3, and the value is
                    // never allowed below 0.
                    req.setPage(Integer.max(req.getPage() - 1, 0));
                }
                isLoadingFriendCardInfo = false;
            }

            @Override
            public void onNetworkError(IOException e) {
                // A network failure shows the 404 exception view; this callback leaves the page
                // number unchanged.
                getView().showExceptionViewByCode(404);
                isLoadingFriendCardInfo = false;
            }
        });
    }

    /**
     * Sends an undo for the given user; the success callback does nothing with the result.
     */
    @Override
    public void rewind(int beUserId) {
        mInteractiveRepository.rewind(beUserId, new RequestListener<NopeSwipeResult>() {
            @Override
            public void success(NopeSwipeResult nopeSwipeResult) {
            }
        });
    }

    @Override
    public void syncLocation() {
        // The location service remembers whether it has already synced, so repeated calls after
        // the first successful sync do no work.
        if (mLocationService.isSynced()) { //避免重复同步
            return;
        }

        mLocationService.locationAndSyncToServer();
    }

    /**
     * Asks the server to switch private mode and copies the returned state into the locally stored
     * user detail before refreshing AppUser. The "closed" message is shown only when the response
     * reports private mode as off.
     */
    @Override
    public void closePrivateMode() {
        mUserRepository.switchPrivateMode(new RequestListener<PrivateModeResp>(getView()) {
            @Override
            public void success(PrivateModeResp privateModeResp) {
                UserDetail userDetail = mUserRepository.userDetailFromLocal();
                if (userDetail != null) {
                    userDetail.setPrivateMode(privateModeResp.getIsPrivateMode());
                    mUserRepository.updateUserDetail(userDetail);
                }

                AppUser.getInstance().refreshUserInfo();

                if (!privateModeResp.isPrivateMode()) {
                    getView().showMsg(Utils.getApp().getString(R.string.private_has_been_closed));
                }
            }
        });
    }

    /**
     * Counts first, then runs the intercept checks, which read the counts that include this swipe;
     * if either check blocks, both counters are lowered again and nothing is sent.
     */
    @Override
    public void nope(final InteractiveBean req) { //UserInteractiveRecord表 当前用户的当天总 nopeTotal 加 1
        swipeStatistics(2);
        addSwipeCount(2);

        if (threeDialogIntercept()) {
            reduceSwipeStatistics(2);
            reduceSwipeCount(2);
            return;
        }

        if (publicPhotoIntercept()) {
            reduceSwipeStatistics(2);
            reduceSwipeCount(2);
            return;
        }

        // Both success and generic error may trigger the next page, so a failed nope does not
        // leave the deck running dry; a server logic error only shows its message.
        mInteractiveRepository.nope(req.getUserId(), "meet", new RequestListener<NopeSwipeResult>(getView()) {
            @Override
            public void success(NopeSwipeResult nopeSwipeResult) {
                // Three or fewer remaining cards starts a load-more, unless one is already in
                // flight.
                if (getView().currentCardCount() <= 3 && !isLoadingFriendCardInfo) { //请求分页
                    getFriendCardInfo(getView().currentFilter(), true);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (getView().currentCardCount() <= 3 && !isLoadingFriendCardInfo) {
                    getFriendCardInfo(getView().currentFilter(), true);
                }
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().showErrorMsg(e.getMsg());
            }
        });
    }

    /**
     * Runs four intercepts in a fixed order: dialogs, public photos, identity verification, then
     * the swipe quota. A block at any step rolls back both counters. Only a like that passes them
     * all removes the card, consumes a fake-match slot and reaches the server.
     */
    @Override
    public void like(final InteractiveBean req) {
        swipeStatistics(1);
        addSwipeCount(1);

        if (threeDialogIntercept()) {
            reduceSwipeStatistics(1);
            reduceSwipeCount(1);
            return;
        }

        if (publicPhotoIntercept()) {
            reduceSwipeStatistics(1);
            reduceSwipeCount(1);
            return;
        }

        if (identityVerifyCheck()) { //get interactiveRecordT from db and parsing count of liking that day
            reduceSwipeStatistics(1);
            reduceSwipeCount(1);
            return;
        }

        // Placed last because it advances the quota counters in UserInteractiveRecord as a side
        // effect; a like blocked earlier never uses up quota.
        if (swipeLimitCheck2()) {
            reduceSwipeStatistics(1);
            reduceSwipeCount(1);
            return;
        }

        getView().removeLikedData(req.getUserId()); //remove this card in adapter cards

        // Called only after every intercept passed, because it increments totalLikeCount and may
        // use up a fake-match position.
        boolean isFakeMatched = checkShowFakeMatch();

        // The fake-match decision is sent with the request, and the "meet" string is passed as the
        // source of the like.
        mInteractiveRepository.like(req.getUserId(), req.getHxUserId(), isFakeMatched, "meet", new RequestListener<SwipeResult>(getView()) {
            @Override
            public void success(SwipeResult swipeResult) {

                if (getView().currentCardCount() <= 3 && !isLoadingFriendCardInfo) {
                    getFriendCardInfo(getView().currentFilter(), true);
                }
                // A match is shown when either the local fake-match schedule chose this like or
                // the server reports a system match of 1.
                if (isFakeMatched || swipeResult.getIsSystemMatch() == 1) {
                    getView().matchedSuccess(req);
                }
            }

            // Server error 102 is handled as an already mutual like and still opens the match
            // screen; other codes are not surfaced here.
            @Override
            public void onRequestError(ServerLogicException e) {
                //102 互相喜欢
                if (e.getErrorCode() == 102) {
                    getView().matchedSuccess(req);
                }
            }

            @Override
            public void onNetworkError(IOException e) {
                getView().showExceptionViewByCode(404);
            }
        });
    }

    /**
     * Non-VIP users get the VIP guide before any counter changes, so a refused super-like leaves
     * the statistics untouched. This path runs only the dialog and public-photo intercepts, not
     * identity verification or the swipe quota.
     */
    @Override
    public void superLike(final InteractiveBean req) {
        if (!AppUser.getInstance().isVip()) {
            getView().showVipGuideDialogBySuperLike(req);
            return;
        }

        swipeStatistics(3);
        addSwipeCount(3);
        if (threeDialogIntercept()) {
            reduceSwipeStatistics(3);
            reduceSwipeCount(3);
            return;
        }
        if (publicPhotoIntercept()) {
            reduceSwipeStatistics(3);
            reduceSwipeCount(3);
            return;
        }

        getView().removeLikedData(req.getUserId());

        // checkShowFakeMatch still runs here, so a super-like increments totalLikeCount and can
        // consume a fake-match position; the success branch, however, chooses the match screen
        // only from the server's system-match flag.
        mInteractiveRepository.superLike(req.getUserId(),
                req.getHxUserId(),
                checkShowFakeMatch(),
                "meet", new RequestListener<SwipeResult>(getView()) {
                    @Override
                    public void success(SwipeResult swipeResult) {
                        if (getView().currentCardCount() <= 3 && !isLoadingFriendCardInfo) {
                            getFriendCardInfo(getView().currentFilter(), true);
                        }

                        if (swipeResult.getIsSystemMatch() == 1) { //matched
                            getView().matchedSuccess(req);
                        } else { //super like
                            getView().superLikeSuccess(req);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (getView().currentCardCount() <= 3 && !isLoadingFriendCardInfo) {
                            getFriendCardInfo(getView().currentFilter(), true);
                        }
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        int errCode = e.getErrorCode();
                        // 102 opens the match screen, 106 is treated as a successful super-like,
                        // and 400 is reported as a failure with that code; any other code produces
                        // no view call.
                        switch (errCode) {
                            case 102: //match success
                                getView().matchedSuccess(req);
                                break;
                            case 106:
                                getView().superLikeSuccess(req);
                                break;
                            case 400:
                                getView().superLikeFailed(400);
                                break;
                        }
                    }

                    @Override
                    public void onNetworkError(IOException e) {
                        // Network failures are reported as a super-like failure with code 404
                        // rather than through the generic exception view.
                        getView().superLikeFailed(404);
                    }
                });
    }

    @Override
    public void likeBack(final int userId) {
        // Likes back from the "like_back" source with an empty chat id and no fake match. Success
        // is ignored; a mutual like shows up as error 102, which triggers a profile fetch to build
        // the match card.
        mInteractiveRepository.like(userId, "", false, "like_back", new RequestListener<SwipeResult>(getView()) {
            @Override
            public void onRequestError(ServerLogicException e) {
                if (e.getErrorCode() == 102) {//mutual choice
                    //获取对方信息
                    mUserRepository.getUserDetailById(userId, 1, new RequestListener<FriendDetailResp>() {
                        @Override
                        public void success(FriendDetailResp friendDetailResp) {
                            // Every field of the match card comes from the fetched profile, since
                            // only the numeric id is known when likeBack is called.
                            InteractiveBean interactiveBean = new InteractiveBean();
                            interactiveBean.setAge(friendDetailResp.getAge());
                            interactiveBean.setUserId(friendDetailResp.getId());
                            interactiveBean.setHxUserId(friendDetailResp.getHxImUserName());
                            interactiveBean.setNickName(friendDetailResp.getNickname());
                            interactiveBean.setAvatar(friendDetailResp.getAvatar());
                            interactiveBean.setCountry(friendDetailResp.getCountry());
                            interactiveBean.setState(friendDetailResp.getState());
                            interactiveBean.setCity(friendDetailResp.getCity());
                            interactiveBean.setGender(friendDetailResp.getGender());
                            interactiveBean.setRelationship(friendDetailResp.getRelationship());
                            getView().matchedSuccess(interactiveBean);
                        }
                    });
                }
            }

            @Override
            public void onNetworkError(IOException e) {
                getView().showExceptionViewByCode(404);
            }

            @Override
            public void success(SwipeResult swipeResult) {
            }
        });
    }

    @Override
    public void sendMsg(final int userId, final String chatContent, final String hxUserId, String nickName, String avatar) {
        // The chat message goes out through the Hyphenate SDK first. Only its onSuccess reports
        // the chat to the server, marks the matched chat, and shows the in-app notification; a
        // failed send does nothing.
        mHxRepository.sendTextMsg(hxUserId, chatContent, true, new EMCallBack() {
            @Override
            public void onSuccess() {
                mHxRepository.chatToServer(hxUserId, chatContent, 1, new RequestListener<JsonElement>(getView()) {
                    @Override
                    public void success(JsonElement s) {

                    }
                });

                mInteractiveRepository.chatByMatched(userId, new RequestListener<ChatByMatchedResp>() {
                    @Override
                    public void success(ChatByMatchedResp chatByMatchedResp) {

                    }
                });
                //弹出通知
                showMsgSendNotification(App.getInstance(), avatar);
            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    @Override
    public void getFriendDetailToChat(final int userId) {
        // Fetches the friend profile with type 2 and turns it into a ChatObjInfo for the chat
        // screen. Before that it pre-caches the friend's chat user info with a null callback. A
        // locked or destroyed friend account is reported through toChatFailedByLocked.
        mUserRepository.getUserDetailById(userId, 2, new RequestListener<FriendDetailResp>(getView()) {
            @Override
            public void success(FriendDetailResp friendDetailResp) {
                getView().dismissLoading();
                //sync to local db
                List<String> syncData = new ArrayList<>();
                syncData.add(friendDetailResp.getHxImUserName());
                mHxRepository.preCacheHxUserInfo(syncData, null);
                //show chat ui
                ChatObjInfo chatObjInfo = new ChatObjInfo();
                chatObjInfo.setSysUserId(friendDetailResp.getId());
                chatObjInfo.setGender(friendDetailResp.getGender());
                chatObjInfo.setRelationship(friendDetailResp.getRelationship());
                chatObjInfo.setNickName(friendDetailResp.getNickname());
                chatObjInfo.setAvatar(friendDetailResp.getAvatar());
                chatObjInfo.setCountry(friendDetailResp.getCountry());
                chatObjInfo.setState(friendDetailResp.getState());
                chatObjInfo.setCity(friendDetailResp.getCity());
                chatObjInfo.setAge(friendDetailResp.getAge());
                chatObjInfo.setHxUserId(friendDetailResp.getHxImUserName());
                getView().toChat(chatObjInfo);
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                int errCode = e.getErrorCode();
                if (errCode == RequestErrorCode.ERROR_CODE_FRIEND_LOCKED || errCode == RequestErrorCode.ERROR_CODE_FRIEND_DESTROY) {
                    getView().toChatFailedByLocked();
                }
            }
        });
    }

    @Override
    public void updateSecondProfile(SecondProfileReq req) {
        // Sends the five second-profile fields; on success the view is told first, then the user
        // detail is requested again, and that callback ignores its result.
        mUserRepository.updateSecondProfile(
                req.getEthnicity(),
                req.getEyeColor(),
                req.getHairColor(),
                req.getDrinking(),
                req.getSmoking(),
                new RequestListener<JsonElement>(getView()) {
                    @Override
                    public void success(JsonElement s) {
                        getView().dismissLoading();
                        getView().onUserDetailUploadSuccess();
                        mUserRepository.userDetail(new RequestListener<UserDetail>(getView()) {
                            @Override
                            public void success(UserDetail userDetail) {
                            }
                        });
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        getView().showErrorMsg(e.getMsg());
                    }
                });

    }

    @Override
    public void updateFirstProfile(FirstProfileReq req) {
        // Same flow as updateSecondProfile for the four first-profile fields.
        mUserRepository.updateFirstProfile(req.getHeight(),
                req.getOccupation(),
                req.getBodyType(),
                req.getEducation(),
                new RequestListener<JsonElement>(getView()) {
                    @Override
                    public void success(JsonElement s) {
                        getView().dismissLoading();
                        getView().onUserDetailUploadSuccess();
                        mUserRepository.userDetail(new RequestListener<UserDetail>(getView()) {
                            @Override
                            public void success(UserDetail userDetail) {

                            }
                        });
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        getView().showErrorMsg(e.getMsg());
                    }
                });
    }

    /**
     * Returns the running like count set by initTotalLikeCount and raised by each
     * checkShowFakeMatch call.
     */
    @Override
    public int currentLikeTotal() {
        return totalLikeCount;
    }

    /**
     * 初始化 点赞数
     */
    @Override
    public void initTotalLikeCount(int count) {
        totalLikeCount = count;

        // The stored config is re-read only when one was already loaded, and only replaces it when
        // not null, so a presenter built without a config keeps none.
        if (mFakeMatchConfig != null) {
            FakeMatchConfig latestConfig = Hawk.get("O_FAKE_MATCH_CONFIG", null);
            if (latestConfig != null) {
                mFakeMatchConfig = latestConfig;
            }
        }
    }

    /**
     * Requests one page of top-exposure users (30 per page, "outside" position, the cached
     * location's country) and merges it into topExposure. A refresh keeps the current first entry
     * at the head of the new list. A first-page response also posts the exposure times as an
     * AddExposureResp event. This method never advances the page number; only a refresh moves it,
     * back to 1.
     */
    @Override
    public void getTopExposure(final boolean isRefresh) {
        if (isRefresh) {
            topExposureReq.setPage(1);
        }

        topExposureReq.setLimit(30);
        topExposureReq.setPosition("outside");
        topExposureReq.setCountryId(mLocationService.getCachedLocation().getCountryId());

        // Decided before the request so the page checked is the one actually sent.
        boolean isUpdateExposureExpireTime = topExposureReq.getPage() == 1;
        mExposureRepository.getTopExposure(topExposureReq, new RequestListener<ExposureResp>(getView()) {
            @Override
            public void success(ExposureResp exposureResp) {
                // Non-VIP users may get the locally cached list instead of this response; see
                // parseDataByVipStatusCheck.
                List<ExposureResp.Exposure> exposure = parseDataByVipStatusCheck(exposureResp.getExposure()); //check exposure time interval

                // On refresh the old first entry is saved before the list is cleared and put back
                // at index 0 of the new data, so it stays first on screen.
                if (isRefresh) {
                    ExposureResp.Exposure me = topExposure.size() > 0 ? topExposure.get(0) : null;
                    if (me != null) {
                        exposure.add(0, me);
                    }

                    topExposure.clear();
                }


                topExposure.addAll(exposure);
                // This post reaches this presenter's own onExposureTimeUpdateEvent, which stores
                // the status and, while it has not expired, places the current user into the list.
                if (isUpdateExposureExpireTime) {
                    AddExposureResp addExposureResp = new AddExposureResp();
                    addExposureResp.setExposureTime(exposureResp.getAddTime());
                    addExposureResp.setExpireTime(exposureResp.getExpireTime());
                    EventBus.getDefault().post(addExposureResp);
                }

                exposurePlans = exposureResp.getPlan();
            }
        });
    }

    /**
     * Buys the given exposure plan for the cached country, or 0 when no location object is
     * available. On success the local coin balance and exposure list are updated without waiting
     * for a server refresh.
     */
    @Override
    public void addExposure(final ExposureResp.ExposurePlan exposurePlan) {
        AddExposure addExposure = new AddExposure();

        LocationInfo locationInfo = Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
        addExposure.setRegionCountry(locationInfo == null ? 0L : locationInfo.getCountryId());
        addExposure.setGoodsId(exposurePlan.getId());
        mExposureRepository.addExposure(addExposure, new RequestListener<AddExposureResp>(getView()) {
            @Override
            public void success(AddExposureResp addExposureResp) {
                getView().dismissLoading();

                // The subscriber method has no thread mode, so EventBus delivers this
                // synchronously to onExposureTimeUpdateEvent, which may already insert the user
                // before addMeToExposureList runs below.
                EventBus.getDefault().post(addExposureResp);

                UserDetail userDetail = AppUser.getInstance().latestUserDetail();
                // Deducts the plan price locally and floors at zero, for example 10 coins minus a
                // price of 15 gives 0.
                userDetail.setCoin(Math.max(0.0F, userDetail.getCoin() - exposurePlan.getPrice()));
                EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                // If the event above already inserted the user, this call finds that entry and
                // only swaps it into position.
                addMeToExposureList();
                getView().addExposureSuccess();
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().addExposureFailed(e.getErrorCode(), e.getMsg());
            }
        });
    }

    /**
     * Receives AddExposureResp events from this class and any other poster. The status is stored
     * first, even when null. The user is put into the strip only while the expire time is later
     * than App's current server time, compared in that value's own unit.
     */
    @Subscribe
    public void onExposureTimeUpdateEvent(final AddExposureResp eventArg) {
        mCurrentExposureStatus = eventArg;

        if (eventArg == null) {
            return;
        }

        if (eventArg.getExpireTime() > App.getInstance().getCurrentServerTime()) {
            addMeToExposureList();
        }
    }

    /**
     * Puts the current user second in topExposure, or first when the list has a single entry, then
     * mirrors the user into the local cache. An existing entry is swapped to index min(1, size-1):
     * with five entries and the user at 3, positions 3 and 1 trade places. A missing user is
     * inserted at min(1, size), so into an empty list it goes to 0.
     */
    private void addMeToExposureList() {
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();

        //判断当前用户是否存在
        int index = -1;
        for (int i = 0; i < topExposure.size(); i++) {
            if (topExposure.get(i).getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                index = i;
                break;
            }
        }

        if (index != -1) {//当前用户存在在集合中
            Collections.swap(topExposure, index, Math.min(1, topExposure.size() - 1)); //直接替换到第二位
        } else {
            ExposureResp.Exposure me = new ExposureResp.Exposure();
            ExposureResp.Exposure.User exposureUser = new ExposureResp.Exposure.User();
            exposureUser.setNickName(userDetail.getNickname());
            exposureUser.setGender(userDetail.getGender());
            exposureUser.setHxUserName(AppUser.getInstance().latestLoginInfo().getHxUserName());
            exposureUser.setBirthday(userDetail.getBirthday());
            exposureUser.setId(userDetail.getId());
            exposureUser.setAvatarUrl(userDetail.getAvatar());
            me.setUserId(userDetail.getId());
            me.setUser(exposureUser);

            topExposure.add(Math.min(1, topExposure.size()), me);
        }

        //存入最新数据到本地缓存
        addMeToCachedExposureData();
    }

    /**
     * 当曝光时间结束
     * 需移除自身
     * 即 已经过期
     */
    @Override
    public void removeMySelfExposure() {
        // The loop breaks right after remove, so the for-each iterator is never advanced over the
        // modified list; only the first entry with the user's id is removed.
        for (ExposureResp.Exposure e : topExposure) {
            if (e.getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                topExposure.remove(e);
                break;
            }
        }

        // The cached copy must be edited too, otherwise a later read of the cache by
        // parseDataByVipStatusCheck would bring the expired entry back.
        List<ExposureResp.Exposure> lastCachedData = Hawk.get("LIST_EXPOSURE_LAST_DATA", null);
        if (lastCachedData == null || lastCachedData.isEmpty()) {
            return;
        }

        for (ExposureResp.Exposure e : lastCachedData) {
            if (e.getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                lastCachedData.remove(e);
                break;
            }
        }

        // Writes back the list without the user; when the user was not in it, the same contents
        // are stored again.
        Hawk.put("LIST_EXPOSURE_LAST_DATA", lastCachedData);
    }

    /**
     * 非 VIP 用户时，将自己加入本地缓存的曝光列表
     */
    public void addMeToCachedExposureData() {
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();

        // Only non-VIP users are served from this cache in parseDataByVipStatusCheck, so VIP users
        // skip it. Here the user goes to index 0, unlike the on-screen list where the user sits at
        // index 1.
        if (!userDetail.isVip()) {
            ArrayList<ExposureResp.Exposure> lastCachedData = Hawk.get("LIST_EXPOSURE_LAST_DATA", new ArrayList<ExposureResp.Exposure>());
            int hasIndex = -1;
            for (int i = 0; i < lastCachedData.size(); i++) {
                ExposureResp.Exposure e = lastCachedData.get(i);
                if (e.getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                    hasIndex = i;
                    break;
                }
            }

            if (hasIndex != -1) {//当前用户存在在集合中
                Collections.swap(lastCachedData, hasIndex, 0); //直接替换到第一位
            } else {
                ExposureResp.Exposure me = new ExposureResp.Exposure();
                ExposureResp.Exposure.User exposureUser = new ExposureResp.Exposure.User();
                exposureUser.setNickName(userDetail.getNickname());
                exposureUser.setGender(userDetail.getGender());
                exposureUser.setHxUserName(AppUser.getInstance().latestLoginInfo().getHxUserName());
                exposureUser.setBirthday(userDetail.getBirthday());
                exposureUser.setId(userDetail.getId());
                exposureUser.setAvatarUrl(userDetail.getAvatar());
                me.setUserId(userDetail.getId());
                me.setUser(exposureUser);

                lastCachedData.add(0, me);
            }

            Hawk.put("LIST_EXPOSURE_LAST_DATA", lastCachedData);
        }
    }

    @Override
    public void release() {
        super.release();
        // Pairs with the registration in the constructor; without it EventBus would keep
        // delivering events to this presenter after release.
        EventBus.getDefault().unregister(this);
    }

    /**
     * VIP users always get the server data. Others get fresh data at most once per refresh
     * interval, and between refreshes they get the list last stored in Hawk. Server time is
     * multiplied by 1000 so it can be compared with the millisecond timestamp stored here. Since
     * the stored time defaults to 0, the first call refreshes whenever the interval is smaller
     * than the current time.
     */
    private List<ExposureResp.Exposure> parseDataByVipStatusCheck(List<ExposureResp.Exposure> data) {
        if (AppUser.getInstance().isVip()) {
            return data;
        }

        long lastRefreshTime = Hawk.get("L_EXPOSURE_LAST_REFRESH_TIME", 0L);
        long currentTime = App.getInstance().getCurrentServerTime() * 1000L;

        //拦截拉取的数据，缓存到本地,优先从缓存Hawk中拉取

        long exposureRefreshInterval = CommonConfig.getInstance().getExposureRefreshInterval();//服务器时间间隔
        // Example: interval 600000, last refresh at T, now T+300000; 300000 is not greater than
        // 600000, so the cached list is returned and the server data is dropped.
        if (currentTime - lastRefreshTime > exposureRefreshInterval) {
            Hawk.put("L_EXPOSURE_LAST_REFRESH_TIME", currentTime);
            Hawk.put("LIST_EXPOSURE_LAST_DATA", data);
        } else {
            // An empty list is used when nothing has been cached yet.
            data = Hawk.get("LIST_EXPOSURE_LAST_DATA", new ArrayList<ExposureResp.Exposure>());
            L.d("use local exposure data");
        }

        return data;
    }

    /**
     * 弹出通知
     */
    private void showMsgSendNotification(Context context, String avatar) {
        //加载Layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the view is handed to App for display rather than
        // attached here.
        ConstraintLayout rlNotification = (ConstraintLayout) inflater.inflate(R.layout.layout_msg_send_hint, null);
        ImageView ivHead = rlNotification.findViewById(R.id.mHeadCiv);

        //加载图片
        Glide.with(Utils.getApp()).load(avatar)
                .error(R.drawable.ic_def_avatar)
                .placeholder(R.drawable.ic_def_avatar)
                .transform(new CenterCrop(), new RoundedCorners(15))
                .into(ivHead);
        // The avatar loads asynchronously with a default image as placeholder and on error, so the
        // notification can show before the picture arrives.
        App.getInstance().showInteractiveNotification(rlNotification);
    }

    /**
     * @return true 表示本次点赞需要触发假匹配
     */
    public boolean checkShowFakeMatch() {
        // Counts this like before any check, so the count rises even when no fake-match positions
        // exist.
        totalLikeCount++;

        List<Integer> fakeMatchPositions = mFakeMatchConfig.getMeetFakeMatchPositions();
        // A null position list ends the check without saving the config.
        if (fakeMatchPositions == null) {
            return false;
        }

        // Once all listed positions are used, an unlimited config appends further positions built
        // from the previous count, totalLikeCount - 1.
        if (fakeMatchPositions.isEmpty()) {
            //是否无限（后面的位置）
            boolean unlimited = mFakeMatchConfig.isMeetUnlimited();
            if (unlimited) {
                fakeMatchPositions.addAll(FakeMatchConfigResp.buildMoreMeetMatchPosition(totalLikeCount - 1));
            }
        }

        int indexExisted = -1;
        for (int i = 0; i < fakeMatchPositions.size(); i++) {
            // The Integer element is unboxed for this comparison, so values compare numerically;
            // the loop has no break, so with duplicates the last matching index wins.
            if (fakeMatchPositions.get(i) == totalLikeCount) {
                indexExisted = i;
            }
        }

        boolean status;

        if (indexExisted != -1) {
            // indexExisted is an int, so this removes by index, not by value; each position
            // therefore fires once, for example positions [3, 7] at count 3 return true and leave
            // [7].
            fakeMatchPositions.remove(indexExisted);
            status = true;
        } else {
            status = false;
        }

        // Persisting after every call keeps used positions consumed across restarts.
        Hawk.put("O_FAKE_MATCH_CONFIG", mFakeMatchConfig);

        return status;
    }


    /**
     * Returns true when the like must be blocked. Blocks outright with no view or no interaction
     * record; VIP users always pass. Non-VIP users draw first from the first quota and then from
     * the second. An exhausted quota starts or shows a countdown that reads meetSwipeCountDownTime
     * from the record. Each allowed draw increments the swiped count and saves the record
     * immediately.
     */
    public boolean swipeLimitCheck2(){
        MeetContact.View view = getView();
        if (view == null) {
            return true;
        }

        if (AppUser.getInstance().isVip()) {
            return false;
        }

        UserDetail _UserDetail = AppUser.getInstance().latestUserDetail();
        UserInteractiveRecordDao mUserInteractiveRecordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        UserInteractiveRecord mUserInteractiveRecord = mUserInteractiveRecordDao.getUserInteractiveRecord(_UserDetail.getId());


        if (mUserInteractiveRecord == null) {
            return true;
        }

        // A countdown time of zero or less means no timed quota: any positive maximum lets the
        // like through without counting, otherwise the normal countdown path blocks it.
        if (mUserInteractiveRecord.meetSwipeCountDownTime <= 0) {
            if (mUserInteractiveRecord.meetFirstMaxCount > 0) {
                return false;
            }

            if (mUserInteractiveRecord.meetSecondMaxCount > 0) {
                return false;
            }

            return countDownOrResetCountByNormal(view, mUserInteractiveRecordDao, mUserInteractiveRecord);
        }


        // Example: first max 5 with 4 used becomes 5 and passes; the next like finds 5 not below 5
        // and falls through to the second quota or the countdown.
        if (mUserInteractiveRecord.meetFirstMaxCount > 0) {
            if (mUserInteractiveRecord.meetFirstSwipedCount < mUserInteractiveRecord.meetFirstMaxCount) {
                mUserInteractiveRecord.meetFirstSwipedCount++;
                mUserInteractiveRecordDao.update(mUserInteractiveRecord);
                return false;
            }

            if (mUserInteractiveRecord.meetSecondMaxCount > 0) {
                if (mUserInteractiveRecord.meetSecondSwipedCount < mUserInteractiveRecord.meetSecondMaxCount) {
                    mUserInteractiveRecord.meetSecondSwipedCount++;
                    mUserInteractiveRecordDao.update(mUserInteractiveRecord);
                    return false;
                }
                // The first-tier reset is used even after the second quota runs out, so when the
                // countdown ends the cycle restarts on the first quota.
                return countDownOrResetSwipeCountByFirstCheck(view, mUserInteractiveRecordDao, mUserInteractiveRecord);
            }

            return countDownOrResetSwipeCountByFirstCheck(view, mUserInteractiveRecordDao,  mUserInteractiveRecord);
        }


        // Reached only when the first quota is zero, so the second quota is the only tier.
        if (mUserInteractiveRecord.meetSecondMaxCount > 0) {
            if (mUserInteractiveRecord.meetSecondSwipedCount < mUserInteractiveRecord.meetSecondMaxCount) {
                mUserInteractiveRecord.meetSecondSwipedCount++;
                mUserInteractiveRecordDao.update(mUserInteractiveRecord);
                return false;
            }
            return countDownOrResetSwipeCountBySecondCheck(view, mUserInteractiveRecordDao, mUserInteractiveRecord);
        }


        // No positive quota at all: the like is blocked by the normal countdown path.
        return countDownOrResetCountByNormal(view, mUserInteractiveRecordDao, mUserInteractiveRecord);
    }

    /**
     * Starts the countdown on the first blocked like by storing now plus meetSwipeCountDownTime as
     * the end time, and blocks while that end time is in the future. Once it passes, the counters
     * are reset with this like already counted as 1 on the second tier and the end time cleared,
     * and the like is allowed.
     */
    private boolean countDownOrResetSwipeCountBySecondCheck(MeetContact.View view, UserInteractiveRecordDao mUserInteractiveRecordDao, UserInteractiveRecord mUserInteractiveRecord) {
        long delta = System.currentTimeMillis();
        if (mUserInteractiveRecord.meetSwipeCountDownEndTime == 0) {
            mUserInteractiveRecord.meetSwipeCountDownEndTime = delta + mUserInteractiveRecord.meetSwipeCountDownTime;
            view.countDown(mUserInteractiveRecord.meetSwipeCountDownEndTime,1);
            mUserInteractiveRecordDao.update(mUserInteractiveRecord);
            return true;
        } else {
            if (delta < mUserInteractiveRecord.meetSwipeCountDownEndTime) {
                view.countDown(mUserInteractiveRecord.meetSwipeCountDownEndTime,1);
                return true;
            }

            mUserInteractiveRecord.meetFirstSwipedCount = 0;
            mUserInteractiveRecord.meetSecondSwipedCount = 1;
            mUserInteractiveRecord.meetSwipeCountDownEndTime = 0;
            mUserInteractiveRecordDao.update(mUserInteractiveRecord);

            return false;
        }
    }

    /**
     * Same countdown as the second-tier variant, except that after expiry this like is counted as
     * 1 on the first tier and the second tier starts from 0.
     */
    private boolean countDownOrResetSwipeCountByFirstCheck(MeetContact.View view, UserInteractiveRecordDao mUserInteractiveRecordDao, UserInteractiveRecord mUserInteractiveRecord) {
        long delta = System.currentTimeMillis();
        if (mUserInteractiveRecord.meetSwipeCountDownEndTime == 0) {
            mUserInteractiveRecord.meetSwipeCountDownEndTime = delta + mUserInteractiveRecord.meetSwipeCountDownTime;
            //开始倒计时
            view.countDown(mUserInteractiveRecord.meetSwipeCountDownEndTime,1);
            mUserInteractiveRecordDao.update(mUserInteractiveRecord);
            return true;
        } else {
            if (delta < mUserInteractiveRecord.meetSwipeCountDownEndTime) {
                view.countDown(mUserInteractiveRecord.meetSwipeCountDownEndTime,1);
                return true;
            }

            mUserInteractiveRecord.meetFirstSwipedCount = 1;
            mUserInteractiveRecord.meetSecondSwipedCount = 0;
            mUserInteractiveRecord.meetSwipeCountDownEndTime = 0;
            mUserInteractiveRecordDao.update(mUserInteractiveRecord);

            return false;
        }
    }

    /**
     * Always blocks. A countdown still running is only shown; an expired or unset one is replaced
     * by a new end time of now plus meetSwipeCountDownTime and saved, so each like after expiry
     * starts a fresh countdown.
     */
    private boolean countDownOrResetCountByNormal(MeetContact.View view, UserInteractiveRecordDao mUserInteractiveRecordDao, UserInteractiveRecord mUserInteractiveRecord) {
        long delta = System.currentTimeMillis();
        if (delta < mUserInteractiveRecord.meetSwipeCountDownEndTime) {
            view.countDown(mUserInteractiveRecord.meetSwipeCountDownEndTime,1);
        } else {
            mUserInteractiveRecord.meetSwipeCountDownEndTime = delta + mUserInteractiveRecord.meetSwipeCountDownTime;
            view.countDown(mUserInteractiveRecord.meetSwipeCountDownEndTime,1);
            mUserInteractiveRecordDao.update(mUserInteractiveRecord);
        }
        return true;
    }


    /**
     * 滑动限制
     * 未认证用户当天点赞达到15次时弹出认证弹窗(每24小时最多一次)
     *
     * @return if return true then can not slide card by identity no verify
     */
    public boolean identityVerifyCheck() {
        int verifyStatus = AppUser.getInstance().latestUserDetail().getVerifyStatus();
        // Status 1 or 2 skips the check entirely.
        boolean identityValid = verifyStatus == 1 || verifyStatus == 2;
        if (identityValid) {
            return false;
        }

        //db sqlite中的 userInteractiveRecordT 用户互动体验流程表
        UserInteractiveRecordDao userInteractiveRecordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        UserInteractiveRecord interactiveRecordT = userInteractiveRecordDao.getUserInteractiveRecord(AppUser.getInstance().latestUserDetail().getId());
        // Without an interaction record there is no like count to test, so the like passes.
        if (interactiveRecordT == null) {
            return false;
        }

        int total = interactiveRecordT.meetDayLikeTotal; //当天喜欢总数

        long lastShowDialogTime = Hawk.get("LONG_VERIFY_DIALOG_LAST_SHOW_TIME", 0L);
        long currentTime = System.currentTimeMillis();
        // The count already includes this like because addSwipeCount ran first, so the 15th like
        // of the day can trigger the dialog. 1000*60*60*24 is 86,400,000 ms and fits in an int.
        // After the dialog is shown, likes pass again until 24 hours have gone by.
        if (total >= 15 && currentTime - lastShowDialogTime > (1000 * 60 * 60 * 24)) {
            Hawk.put("LONG_VERIFY_DIALOG_LAST_SHOW_TIME", currentTime);
            getView().showVerifyDialog();
            return true;
        }
        return false;
    }

    /**
     * 判断公开相册图片数是否达到要求
     *
     * @return true 表示已弹出添加公开照片弹窗
     */
    public boolean publicPhotoIntercept() { //判断当前用户公开相册的图片数
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        if (userDetail == null) {
            return false;
        }

        MeetContact.View view = getView();
        if (view == null) {
            return false;
        }
        // 用户交互记录表 db sqlite中的 userInteractiveRecordT 用户互动体验流程表
        UserInteractiveRecord userInteractiveRecord = DB.getInstance().getAppDB().userInteractiveRecordDao().getUserInteractiveRecord(userDetail.getId());
        // Missing user, view or record all let the swipe pass.
        if (userInteractiveRecord == null) {
            return false;
        }

        int publicPhotoRequireCount = userInteractiveRecord.publicMinCount;
        List<String> publicPicUrl = userDetail.getPublicPicUrl();

        int publicPhotoCount = 0;  //public 相册图片
        if (publicPicUrl != null && !publicPicUrl.isEmpty()) {
            publicPhotoCount = publicPicUrl.size();
        }

        // Users with enough public photos are never stopped here, however many swipes they make.
        if (publicPhotoCount >= publicPhotoRequireCount) {
            return false;
        }
        int completePublicPhotoLimitNum = userInteractiveRecord.completePublicPhotoLimitNum;
        // Sums the day's likes, nopes and super-likes, already including this swipe; with a limit
        // of 20, counts of 12, 8 and 1 give 21 and the dialog blocks the swipe.
        int complexCount = userInteractiveRecord.meetDayLikeTotal + userInteractiveRecord.meetDayNopeTotal + userInteractiveRecord.meetDaySuperLikeTotal;
        if (complexCount > completePublicPhotoLimitNum) {//当天滑动次数超过限制
            view.showAddPublicPhotoDialog(); //弹出 AddPublicPhotoDialog
            return true;
        } else {
            return false;
        }
    }


    /**
     * 当用户完成滑动时调用此方法
     *
     * @return true 表示弹窗拦截了本次滑动
     */
    public boolean threeDialogIntercept() {
        // Lifetime totals from MeetSwipeCount already include this swipe, since swipeStatistics
        // runs first. With no row nothing is intercepted.
        MeetSwipeCount meetSwipeCount = DB.getInstance().getAppDB().meetSwipeCountDao().getMeetSwipeCount(AppUser.getInstance().latestUserDetail().getId());
        if (meetSwipeCount == null) {
            return false;
        }

        // The chain below is else-if, so at a total where thresholds coincide only the first
        // matching branch runs; a guide count equal to a profile-dialog count means that dialog is
        // not offered at that total.
        int swipeTotal = meetSwipeCount.lifecycleNopeTotal + meetSwipeCount.lifecycleLikeTotal + meetSwipeCount.lifecycleSuperLikeTotal;

        // The three swipe guides are shown but never block the swipe.
        if (swipeTotal == CommonConfig.getInstance().getActionGuide1()) {//滑动引导1
            getView().showUpSwipeGuide(CommonConfig.getInstance()
                    .getActionGuide1());
            return false;

        } else if (swipeTotal == CommonConfig.getInstance().getActionGuide2()) {//滑动引导2
            getView().showUpSwipeGuide(CommonConfig.getInstance().getActionGuide2());
            return false;

        } else if (swipeTotal == CommonConfig.getInstance().getActionGuide3()) {//滑动引导3
            getView().showUpSwipeGuide(CommonConfig.getInstance().getActionGuide3());
            return false;

        } else if (swipeTotal == CommonConfig.getInstance().getCompleteProfile1Count() && !isShowFirstProfileCompleteDialog) {//第一次完善资料弹窗
            isShowFirstProfileCompleteDialog = true;
            return getView().showFirstProfileCompleteDialog();

        } else if (swipeTotal == CommonConfig.getInstance().getCompleteProfile2Count() && !isShowSecondProfileCompleteDialog) {//第二次完善资料弹窗
            isShowSecondProfileCompleteDialog = true;
            return getView().showSecondProfileCompleteDialog();

        } else if (swipeTotal == CommonConfig.getInstance().getGpsPermissionCount() && !isShowPermissionDialog) { //定位权限弹窗
            isShowPermissionDialog = true;
            return getView().checkPermission();
        }

        return false;
    }

    /**
     * Type 1 is like, 2 is nope and 3 is super-like; each raises the all-time, day and lifecycle
     * counters of its kind. Any other value changes no counter but still inserts or updates the
     * row.
     */
    public void swipeStatistics(int likeType) {
        //此步骤做缓存处理
        if (mMeetSwipeCountDao == null) {
            mMeetSwipeCountDao = DB.getInstance().getAppDB().meetSwipeCountDao();
        }

        //获取当前用户
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        int userId = userDetail.getId(); //user_id

        boolean isInsert = false;

        //查找当前用户的滑动统计，没有则新建
        MeetSwipeCount meetSwipeCount = mMeetSwipeCountDao.getMeetSwipeCount(userId);
        // A first swipe creates a zeroed row and stores the current day of the month as the last
        // daily reset day.
        if (meetSwipeCount == null) {
            meetSwipeCount = new MeetSwipeCount();
            meetSwipeCount.userId = userId;
            meetSwipeCount.likeTotal = 0;
            meetSwipeCount.nopeTotal = 0;
            meetSwipeCount.superLikeTotal = 0;
            meetSwipeCount.lifecycleLikeTotal = 0;
            meetSwipeCount.lifecycleNopeTotal = 0;
            meetSwipeCount.lifecycleSuperLikeTotal = 0;
            meetSwipeCount.dayLikeTotal = 0;
            meetSwipeCount.dayNopeTotal = 0;
            meetSwipeCount.daySuperLikeTotal = 0;
            meetSwipeCount.daySwipeResetLastDay = Calendar.getInstance().get(Calendar.DATE);
            isInsert = true;
        }

        switch (likeType) {
            case 2://dislike滑动
                meetSwipeCount.nopeTotal++; //总数

                meetSwipeCount.dayNopeTotal++; //当天统计总数

                meetSwipeCount.lifecycleNopeTotal++; //生命周期统计数
                break;
            case 1:
                meetSwipeCount.likeTotal++;
                meetSwipeCount.dayLikeTotal++;

                meetSwipeCount.lifecycleLikeTotal++;
                break;
            case 3:
                meetSwipeCount.superLikeTotal++;
                meetSwipeCount.daySuperLikeTotal++;

                meetSwipeCount.lifecycleSuperLikeTotal++;
                break;
        }

        // New rows must be inserted because an update would not create them.
        if (isInsert) {
            mMeetSwipeCountDao.insert(meetSwipeCount);
        } else {
            mMeetSwipeCountDao.update(meetSwipeCount);
        }
    }

    /**
     * Raises the day counter of the swipe's type in UserInteractiveRecord. Unlike swipeStatistics
     * it never creates a row, so users without a record are not counted.
     */
    public void addSwipeCount(int likeType) {
        UserInteractiveRecordDao _UserInteractiveRecordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        UserInteractiveRecord mUserInteractiveRecord = _UserInteractiveRecordDao.getUserInteractiveRecord(userDetail.getId()); //有的话才会增加
        if (mUserInteractiveRecord == null) {
            return;
        }

        switch (likeType) {
            case 2://dislike滑动
                mUserInteractiveRecord.meetDayNopeTotal++;
                break;
            case 1:
                mUserInteractiveRecord.meetDayLikeTotal++;
                break;
            case 3:
                mUserInteractiveRecord.meetDaySuperLikeTotal++;
                break;
        }

        _UserInteractiveRecordDao.update(mUserInteractiveRecord);
    }

    /**
     * 当前用户减-1
     */

    public void reduceSwipeStatistics(int likeType) {
        // With one card or fewer left the rollback is skipped, so a blocked swipe on the last card
        // stays counted.
        if (getView().currentCardCount() <= 1) return;
        if (mMeetSwipeCountDao == null) {
            mMeetSwipeCountDao = DB.getInstance().getAppDB().meetSwipeCountDao();
        }
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        int userId = userDetail.getId(); //user_id
        MeetSwipeCount mMeetSwipeCount = mMeetSwipeCountDao.getMeetSwipeCount(userId);

        if (mMeetSwipeCount == null) {
            return;
        }

        // The decrement itself runs as a DAO operation keyed by user id and leaves the row fetched
        // above unchanged.
        switch (likeType) {
            case 2://dislike滑动
                mMeetSwipeCountDao.reduceNopeSwipeCount(userId);
                break;
            case 1:
                mMeetSwipeCountDao.reduceLikeSwipeCount(userId);
                break;
            case 3:
                mMeetSwipeCountDao.reduceSuperLikeSwipeCount(userId);
                break;
        }
    }

    public void reduceSwipeCount(int likeType) {
        // Same last-card guard as reduceSwipeStatistics; both rollbacks are skipped together.
        if (getView().currentCardCount() <= 1) return;
        UserInteractiveRecordDao _UserInteractiveRecordDao = DB.getInstance().getAppDB().userInteractiveRecordDao();
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        UserInteractiveRecord mUserInteractiveRecord = _UserInteractiveRecordDao.getUserInteractiveRecord(userDetail.getId()); //有的话才会减少
        if (mUserInteractiveRecord == null) {
            return;
        }

        switch (likeType) {
            case 2://dislike滑动
                // Each day counter is floored at zero, so a rollback on a count of 0 leaves 0
                // instead of going negative.
                mUserInteractiveRecord.meetDayNopeTotal = Math.max(0, mUserInteractiveRecord.meetDayNopeTotal - 1);
                break;
            case 1:
                mUserInteractiveRecord.meetDayLikeTotal = Math.max(0, mUserInteractiveRecord.meetDayLikeTotal - 1);
                break;
            case 3:
                mUserInteractiveRecord.meetDaySuperLikeTotal = Math.max(0, mUserInteractiveRecord.meetDaySuperLikeTotal - 1);
                break;
        }

        _UserInteractiveRecordDao.update(mUserInteractiveRecord);
    }

}
