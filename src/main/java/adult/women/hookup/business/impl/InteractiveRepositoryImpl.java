/*
 * Sends the interaction requests behind the swipe and notification screens. These cover the hot,
 * square and nearby friend lists; like, super like, nope and rewind; exposure; and the like-me,
 * visitor, my-like and matched lists. Each request is a form POST whose single "code" field
 * carries the encrypted request object, and each response is observed on the Android main thread.
 * Every chain except addExposure is bound through RxLife to the lifecycle owner given to the
 * constructor. Successful replies often also update RedDotNotification counters, send CmdMsgUtil
 * command messages or post a NewMatchEvent before the caller's listener is told. Each paged list
 * keeps its request object in a field, so its page number survives between calls.
 */
package adult.women.hookup.business.impl;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.InteractiveRepository;
import adult.women.hookup.event.NewMatchEvent;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.Response;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.AddExposure;
import adult.women.hookup.net.request.ChatByMatchedReq;
import adult.women.hookup.net.request.Dislike;
import adult.women.hookup.net.request.FriendCardInfoReq;
import adult.women.hookup.net.request.LikeMeReq;
import adult.women.hookup.net.request.LikeReq;
import adult.women.hookup.net.request.MatchedReq;
import adult.women.hookup.net.request.MyLikeReq;
import adult.women.hookup.net.request.RandomFriendReq;
import adult.women.hookup.net.request.RewindReq;
import adult.women.hookup.net.request.SuperLike;
import adult.women.hookup.net.request.ViewMatchedReq;
import adult.women.hookup.net.request.VisitorsMeReq;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.ChatByMatchedResp;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.net.response.LikeMeResp;
import adult.women.hookup.net.response.MatchedResp;
import adult.women.hookup.net.response.MyLikeResp;
import adult.women.hookup.net.response.NopeSwipeResult;
import adult.women.hookup.net.response.SwipeResult;
import adult.women.hookup.net.response.VisitorsMeResp;
import adult.women.hookup.util.CmdMsgUtil;
import adult.women.hookup.util.RedDotNotification;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.hawk.Hawk;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rxhttp.wrapper.param.RxHttp;

/**
 * Wraps most caller listeners in an anonymous RequestListener built from the caller's view, so
 * side effects run first and the outcome is then forwarded to the caller's listener.
 */
public class InteractiveRepositoryImpl implements InteractiveRepository {

    /**
     * Lifecycle that scopes the subscriptions; once it ends, RxLife disposes the pending requests
     * and their callbacks no longer run.
     */
    private final LifecycleOwner lifecycleOwner;
    /**
     * Created on the first getLikeMe call and reused afterwards, so its page and serverTime
     * persist across load-more calls.
     */
    private LikeMeReq likeMeReq;
    /**
     * Current server time captured at the last successful like-me reply; it stays 0 until then and
     * is sent as serverTime on the next non-refresh request.
     */
    private long likeMeServerTime;

    /**
     * Paging state for the visitor list, created lazily and kept between calls like likeMeReq.
     */
    private VisitorsMeReq visitorsMeReq;

    /**
     * Paging state for the my-like list, created lazily and kept between calls.
     */
    private MyLikeReq myLikeReq;

    /**
     * Paging state for the matched list, created lazily and kept between calls.
     */
    private MatchedReq matchedReq;

    /**
     * Built on the first like or super-like reply that needs it, then reused for later ones.
     */
    private HxRepository mHxRepository;

    public InteractiveRepositoryImpl(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * The reply is taken as a raw JsonElement and converted to a list here, rather than through
     * asResponseList as in getNearBy.
     */
    @Override
    public void hot(FriendCardInfoReq req, RequestListener<List<FriendBaseInfo>> listener) {
        RxHttp.postForm("api/home/hot")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<JsonElement>(listener.view) {
                    @Override
                    public void success(JsonElement data) {

                        // A TypeToken subclass is needed because erasure leaves no
                        // List<FriendBaseInfo>.class for Gson to use.
                        Type type = new TypeToken<List<FriendBaseInfo>>() {
                        }.getType();

                        List<FriendBaseInfo> selectedFriends = new Gson().fromJson(data, type);
                        // Stores 0 under this key after every successful parse, before the list
                        // reaches the caller.
                        Hawk.put("I_FIRST_LOAD_HOT_DATA", 0);
                        listener.success(selectedFriends);
                    }

                    // super.onError runs before the caller is told, so the base listener's own
                    // handling is kept; the other two error paths are forwarded directly.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        listener.onError(throwable);
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        listener.onRequestError(e);
                    }

                    @Override
                    public void onNetworkError(IOException e) {
                        listener.onNetworkError(e);
                    }
                });
    }

    @Override
    public void rewind(int beUserId, RequestListener<NopeSwipeResult> listener) {
        RewindReq req = new RewindReq(beUserId);
        // On success, the like-me red-dot counts are reset from the unread total and total in the
        // reply before the result is forwarded.
        RxHttp.postForm("api/slide/cancelNope")
                .add("code", req.encrypt())
                .asResponse(NopeSwipeResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<NopeSwipeResult>(listener.view) {
                    @Override
                    public void success(NopeSwipeResult data) {
                        RedDotNotification.getInstance().resetLikeMeCount(data.getLikeMeUnReadTotal(), data.getLikeMeTotal());
                        listener.success(data);
                    }
                });
    }

    @Override
    public void nope(int beUserId, String type, RequestListener<NopeSwipeResult> listener) {
        Dislike dislike = new Dislike(beUserId, type);
        // The caller's listener is subscribed directly, so a nope triggers no counter, message or
        // event updates here.
        RxHttp.postForm("api/slide/nope")
                .add("code", dislike.encrypt())
                .asResponse(NopeSwipeResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void like(int beUserId, String hxUserId, boolean isLevelMatched, String type, RequestListener<SwipeResult> listener) {
        // The boolean is sent as an int flag, for example true becomes 1 and false becomes 0.
        LikeReq likeReq = new LikeReq(beUserId, isLevelMatched ? 1 : 0, type);
        RxHttp.postForm("/api/slide/like")
                .add("code", likeReq.encrypt())
                .asResponse(SwipeResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<SwipeResult>(listener.view) {
                    @Override
                    public void success(SwipeResult data) {
                        // The like command message goes to the hx user name taken from the reply,
                        // together with the reply's two add-num values.
                        CmdMsgUtil.getInstance().sendLikeCmdMsg(data.getHxUserName(), data.getIsAddNum(), data.getIsAddNumPoint());
                        // Lazy creation means the first successful like pays the cost of building
                        // the hx repository; later likes reuse it.
                        if (mHxRepository == null) {
                            mHxRepository = new HxRepositoryImpl(lifecycleOwner);
                        }

                        // preCacheHxUserInfo takes a list, so the single name is wrapped in one;
                        // no callback is passed.
                        List<String> hxList = new ArrayList<>();
                        hxList.add(data.getHxUserName());
                        mHxRepository.preCacheHxUserInfo(hxList, null);

                        data.resetRedDotNotificationLiveData();
                        // A match event is posted when the caller reports a level match or the
                        // server reports a system match. For example, isLevelMatched false with
                        // isSystemMatch 0 posts nothing, while false with 1 posts one.
                        if (isLevelMatched || data.getIsSystemMatch() == 1) {
                            EventBus.getDefault().post(new NewMatchEvent(data.getHxUserName(), beUserId, data.getReadStatus()));
                        }

                        // Loading is dismissed before success so the caller's handler runs with
                        // the indicator already gone.
                        if (listener.view != null) {
                            listener.view.dismissLoading();
                        }

                        listener.success(data);
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        // 102: the like produced a match
                        if (e.getErrorCode() == 102) {
                            // The error body is parsed as Response<SwipeResult>; a null result
                            // skips all match handling below but still forwards the error.
                            SwipeResult data = e.getDataObj(new TypeToken<Response<SwipeResult>>() {});
                            if (data != null) {
                                List<String> hxList = new ArrayList<>();
                                hxList.add(data.getHxUserName());

                                if (mHxRepository == null) {
                                    mHxRepository = new HxRepositoryImpl(lifecycleOwner);
                                }
                                mHxRepository.preCacheHxUserInfo(hxList, null);

                                // Both a like message and a matched message are sent, and the
                                // match event below is posted without checking isSystemMatch,
                                // unlike the success path.
                                CmdMsgUtil.getInstance().sendLikeCmdMsg(data.getHxUserName(), data.getIsAddNum(), data.getIsAddNumPoint());
                                CmdMsgUtil.getInstance().sendMatchedCMDMsg(data.getHxUserName(), data.getIsAddNum(), data.getIsAddNumPoint());
                                data.resetRedDotNotificationLiveData();
                                EventBus.getDefault().post(new NewMatchEvent(data.getHxUserName(), beUserId, data.getReadStatus()));
                            }
                        }
                        // Every server error, including 102, is still forwarded, so callers must
                        // treat that code as a match rather than a failure.
                        listener.onRequestError(e);
                    }

                    @Override
                    public void onNetworkError(IOException e) {
                        listener.onNetworkError(e);
                    }
                });
    }

    @Override
    public void superLike(int beUserId, String hxUserId, boolean isLevelMatched,
                          String type, RequestListener<SwipeResult> listener) {

        // Unlike LikeReq, this constructor takes the type before the level-match flag.
        SuperLike superLike = new SuperLike(beUserId, type, isLevelMatched ? 1 : 0);
        RxHttp.postForm("api/slide/superLike")
                .add("code", superLike.encrypt())
                .asResponse(SwipeResult.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<SwipeResult>(listener.view) {
                    @Override
                    public void success(SwipeResult data) {
                        // The recipient here is the hxUserId argument, not the reply's hx user
                        // name. The match event depends only on isSystemMatch, so isLevelMatched
                        // affects nothing beyond the request flag.
                        CmdMsgUtil.getInstance().sendSuperLikeCmdMsg(hxUserId, data.getIsAddNum(), data.getIsAddNumPoint());
                        data.resetRedDotNotificationLiveData();
                        if (data.getIsSystemMatch() == 1) {
                            EventBus.getDefault().post(new NewMatchEvent(data.getHxUserName(), beUserId, data.getReadStatus()));
                        }
                        listener.success(data);
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        SwipeResult data;

                        // Codes without a case get no extra handling but still reach the caller's
                        // listener below.
                        switch (e.getErrorCode()) {
                            case 102:

                                // For 102, the already-matched super-like message and the matched
                                // message are both sent to hxUserId, and an event is posted only
                                // for a system match.
                                data = e.getDataObj(new TypeToken<Response<SwipeResult>>() {});

                                if (data != null) {
                                    CmdMsgUtil.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(hxUserId, data.getIsAddNum(), data.getIsAddNumPoint());
                                    CmdMsgUtil.getInstance().sendMatchedCMDMsg(hxUserId, data.getIsAddNum(), data.getIsAddNumPoint());
                                    data.resetRedDotNotificationLiveData();
                                    if (data.getIsSystemMatch() == 1) {
                                        EventBus.getDefault().post(new NewMatchEvent(data.getHxUserName(), beUserId, data.getReadStatus()));
                                    }
                                }

                                break;
                            // For 103 and 400, only the server's own message is shown, when a view
                            // is attached.
                            case 103:
                            case 400:
                                if (listener.view != null) {
                                    listener.view.showErrorMsg(e.getMsg());
                                }
                                break;
                            // For 106, beforeMatchStatus picks the message: 1 sends the
                            // already-matched variant and any other value sends a plain super-like
                            // message.
                            case 106:
                                data = e.getDataObj(new TypeToken<Response<SwipeResult>>() {});
                                if (data != null) {
                                    if (data.getBeforeMatchStatus() == 1) {
                                        CmdMsgUtil.getInstance().sendSuperLikeAlreadyMatchedCMDMsg(hxUserId, data.getIsAddNum(), data.getIsAddNumPoint());
                                    } else {
                                        CmdMsgUtil.getInstance().sendSuperLikeCmdMsg(hxUserId, data.getIsAddNum(), data.getIsAddNumPoint());
                                    }

                                    data.resetRedDotNotificationLiveData();
                                }
                                break;
                        }
                        // Runs after the switch for every code, so the caller always sees the
                        // error after the side effects above.
                        listener.onRequestError(e);
                    }

                    @Override
                    public void onNetworkError(IOException e) {
                        // The localized network-error text is shown before forwarding, so callers
                        // need not show it again.
                        if (listener.view != null) {
                            listener.view.showErrorMsg(App.getInstance().getString(R.string.network_error));
                        }
                        listener.onNetworkError(e);
                    }
                });
    }

    @Override
    public void addExposure(int goodsId, long countryId, RequestListener<AddExposureResp> listener) {

        AddExposure req = new AddExposure();

        // The region country comes from the stored LocationInfo; the default object and the null
        // guard mean the request is still built when nothing is stored, with 0 sent in the null
        // case.
        LocationInfo info = Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
        req.setRegionCountry(info == null ? 0L : info.getCountryId());

        req.setGoodsId(goodsId);
        // This chain has no RxLife binding, so its callbacks are not tied to the lifecycle owner.
        RxHttp.postForm("api/exposure_wall/addExposureWall")
                .add("code", req.encrypt())
                .asResponse(AddExposureResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener);
    }

    @Override
    public void getSquareData(FriendCardInfoReq req, RequestListener<List<FriendBaseInfo>> listener) {
        // asResponseList decodes the reply straight into the list, and the caller's listener is
        // subscribed as is.
        RxHttp.postForm("api/home/square")
                .add("code", req.encrypt())
                .asResponseList(FriendBaseInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void getRandomSquareData(int page, int pageSize, RequestListener<List<FriendBaseInfo>> listener) {
        // The page comes from the caller on each call; nothing is remembered here between calls.
        RandomFriendReq req = new RandomFriendReq(page, pageSize);
        RxHttp.postForm("api/home/randSquare")
                .add("code", req.encrypt())
                .asResponseList(FriendBaseInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void getLikeMe(boolean isRefresh, boolean clearUnread, RequestListener<LikeMeResp> listener) {
        // limit is set only when the request is first created; later calls change only the page,
        // serverTime and clearUnread.
        if (likeMeReq == null) {
            likeMeReq = new LikeMeReq();
            likeMeReq.limit = 10;
        }
        // A refresh restarts from page 1 with serverTime 0. A load-more sends the last stamped
        // time, which is still 0 if no request has succeeded yet.
        if (isRefresh) {
            likeMeReq.serverTime = 0;
            likeMeReq.page = 1;
        } else {
            likeMeReq.serverTime = likeMeServerTime;
        }
        // Set on every call, so a refresh made with clearUnread false does not keep an earlier 1.
        likeMeReq.clearUnread = clearUnread ? 1 : 0;

        RxHttp.postForm("api/discover/getLikeMe")
                .add("code", likeMeReq.encrypt())
                .asResponse(LikeMeResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<LikeMeResp>(listener.view) {
                    @Override
                    public void success(LikeMeResp data) {
                        // Stamped on the main thread when the reply arrives, and used only by the
                        // next non-refresh call.
                        likeMeServerTime = App.getInstance().getCurrentServerTime();
                        // VIP users get an unread count of 0. For example, a non-VIP reply with
                        // unread 3 and total 8 sets (3, 8), while a VIP reply sets (0, 8).
                        RedDotNotification.getInstance().resetLikeMeCount(AppUser.getInstance().isVip() ? 0 : data.getUnRead(), data.getTotal());
                        listener.success(data);
                        // The page advances only after the caller has the data, and only for a
                        // non-empty page. An empty reply leaves the page unchanged, so the next
                        // load-more asks for the same page again.
                        List<LikeMeResp.LikeMe> rows = data.getRows();
                        if (rows != null && !rows.isEmpty()) {
                            likeMeReq.page++;
                        }
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        // Codes 105 and 106 clear the like-me counts to (0, 0) before the error is
                        // forwarded.
                        switch (e.getErrorCode()) {
                            case 105:
                            case 106:
                                RedDotNotification.getInstance().resetLikeMeCount(0, 0);
                                break;
                        }
                        listener.onRequestError(e);
                    }

                    @Override
                    public void onNetworkError(IOException e) {
                        listener.onNetworkError(e);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        listener.onError(throwable);
                    }
                });
    }

    @Override
    public void getVisitorMe(boolean isRefresh, RequestListener<VisitorsMeResp> listener) {
        // The visitor list sends no serverTime, so a refresh only resets the page to 1.
        if (visitorsMeReq == null) {
            visitorsMeReq = new VisitorsMeReq();
            visitorsMeReq.limit = 10;
        }

        if (isRefresh) {
            visitorsMeReq.page = 1;
        }

        RxHttp.postForm("api/notify/getVisitorMe")
                .add("code", visitorsMeReq.encrypt())
                .asResponse(VisitorsMeResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<VisitorsMeResp>(listener.view) {
                    @Override
                    public void success(VisitorsMeResp data) {
                        // As with like-me, VIP users get an unread count of 0 while the total is
                        // kept.
                        RedDotNotification.getInstance().setVisitor(AppUser.getInstance().isVip() ? 0 : data.getUnread(), data.getTotal());
                        List<VisitorsMeResp.VisitorMe> rows = data.getRows();
                        // Here the page advances before the caller is notified, and again only
                        // when the reply has rows.
                        if (rows != null && !rows.isEmpty()) {
                            visitorsMeReq.page++;
                        }
                        listener.success(data);
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        // Codes 105 and 106 zero the visitor counts before the error is forwarded.
                        switch (e.getErrorCode()) {
                            case 105:
                            case 106:
                                RedDotNotification.getInstance().setVisitor(0, 0);
                                break;
                        }

                        listener.onRequestError(e);
                    }

                    @Override
                    public void onNetworkError(IOException e) {
                        listener.onNetworkError(e);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        listener.onError(throwable);
                    }
                });

    }

    @Override
    public void getMyLike(boolean isRefresh, RequestListener<MyLikeResp> listener) {
        if (myLikeReq == null) {
            myLikeReq = new MyLikeReq();
            myLikeReq.limit = 10;
        }

        if (isRefresh) {
            myLikeReq.page = 1;
        }

        RxHttp.postForm("api/notify/getMyLike")
                .add("code", myLikeReq.encrypt())
                .asResponse(MyLikeResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<MyLikeResp>(listener.view) {
                    @Override
                    public void success(MyLikeResp data) {
                        // The unread count is passed through unchanged, with no VIP check as in
                        // like-me and visitors.
                        RedDotNotification.getInstance().resetMyLikeCount(data.getUnRead(), data.getTotal());
                        List<MyLikeResp.MyLike> rows = data.getRows();
                        if (rows != null && !rows.isEmpty()) {
                            myLikeReq.page++;
                        }
                        listener.success(data);
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        // Codes 105 and 106 reset the my-like counts to zero.
                        switch (e.getErrorCode()) {
                            case 105:
                            case 106:
                                RedDotNotification.getInstance().resetMyLikeCount(0, 0);
                                break;
                        }
                        listener.onRequestError(e);
                    }

                    @Override
                    public void onNetworkError(IOException e) {
                        listener.onNetworkError(e);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        listener.onError(throwable);
                    }
                });
    }

    @Override
    public void chatByMatched(int userId, RequestListener<ChatByMatchedResp> listener) {
        ChatByMatchedReq req = new ChatByMatchedReq(userId);
        RxHttp.postForm("api/notify/chatAllMatch")
                .add("code", req.encrypt())
                .asResponse(ChatByMatchedResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<ChatByMatchedResp>(listener.view) {
                    @Override
                    public void success(ChatByMatchedResp data) {
                        // The matched unread total comes from unReadMatched, and the matched total
                        // is set from unChatMatched.
                        RedDotNotification.getInstance().setMatchedUnreadTotal(data.getUnReadMatched());
                        RedDotNotification.getInstance().setMatchedTotal(data.getUnChatMatched());
                        listener.success(data);
                    }
                });
    }

    @Override
    public void getMatched(boolean isRefresh, RequestListener<MatchedResp> listener) {
        if (matchedReq == null) {
            matchedReq = new MatchedReq();
            matchedReq.limit = 10;
        }

        if (isRefresh) {
            matchedReq.page = 1;
        }

        RxHttp.postForm("api/notify/getAllMatch")
                .add("code", matchedReq.encrypt())
                .asResponse(MatchedResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<MatchedResp>(listener.view) {

                    @Override
                    public void success(MatchedResp data) {
                        // Same paging rule as the other lists: a non-empty reply advances the page
                        // by one.
                        List<MatchedResp.Matched> rows = data.getRows();
                        if (rows != null && !rows.isEmpty()) {
                            matchedReq.page++;
                        }
                        listener.success(data);
                        // The counters are reset after the caller's success handler, so that
                        // handler still sees the old matched counts. No error code clears them,
                        // unlike the other lists.
                        RedDotNotification.getInstance().resetMatchedCount(data.getUnRead(), data.getTotal());
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        listener.onRequestError(e);
                    }

                    @Override
                    public void onNetworkError(IOException e) {
                        listener.onNetworkError(e);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        listener.onError(throwable);
                    }
                });
    }

    @Override
    public void viewMatched(int userId, RequestListener<JsonElement> listener) {
        ViewMatchedReq req = new ViewMatchedReq(userId);
        // Posts to readAllMatch, and the raw JsonElement reply goes to the caller unchanged.
        RxHttp.postForm("api/notify/readAllMatch")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    /**
     * Paging state lives in the caller's req. A refresh sets its page to 1, but nothing here
     * advances it, so the caller must move to the next page itself.
     */
    @Override
    public void getNearBy(boolean isRefresh, FriendCardInfoReq req, RequestListener<List<FriendBaseInfo>> listener) {
        if (isRefresh) {
            req.setPage(1);
        }
        // Same endpoint as hot, but the list is decoded with asResponseList and the Hawk key is
        // not written.
        RxHttp.postForm("api/home/hot")
                .add("code", req.encrypt())
                .asResponseList(FriendBaseInfo.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }
}
