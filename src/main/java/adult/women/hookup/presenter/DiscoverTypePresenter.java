/*
 * Drives a discovery screen: it loads paged user lists (new, top picks, verified, online, random)
 * through the interactive repository and hands each result to the view contract. Each list keeps
 * its own page counter, and non-VIP loads of the new and top-picks lists are capped by
 * remaining-count values stored in Hawk. Swipe gating reads and writes per-user SquareSwipeLimit
 * records kept in Hawk and asks the view to show countdowns. A top exposure list is kept in an
 * observable list and, for non-VIP users, in a Hawk cache; AddExposureResp events posted on the
 * default EventBus by this class are received back here. The instance registers with EventBus when
 * constructed, so release must run to unregister it.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.bean.SquareSwipeLimit;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.ExposureRepository;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.InteractiveRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.ExposureRepositoryImpl;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.business.impl.InteractiveRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.event.UserDetailUpdateSuccessEvent;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.AddExposure;
import adult.women.hookup.net.request.FriendCardInfoReq;
import adult.women.hookup.net.request.RandomFriendReq;
import adult.women.hookup.net.request.TopExposureReq;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.ChatByMatchedResp;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.net.response.FriendBaseInfo;
import adult.women.hookup.net.response.NopeSwipeResult;
import adult.women.hookup.net.response.PrivateModeResp;
import adult.women.hookup.net.response.SwipeResult;
import adult.women.hookup.presenter.contact.DiscoverTypeContact;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Results and errors flow back through getView(), so every callback below assumes a view is still
 * attached when it fires.
 */
public class DiscoverTypePresenter extends BasePresenter<DiscoverTypeContact.View>
        implements DiscoverTypeContact.Presenter {
    /**
     * Reused across calls so the random list's page persists between loads; getRandomFriend resets
     * or advances its page and reads its page size from it.
     */
    private final RandomFriendReq randomFriendReq = new RandomFriendReq(0, 30);
    private final LocationService mLocationService = new LocationServiceImpl();
    /**
     * Each card passed to nope is appended here before its request is sent, whatever the server
     * answers; within this class the list is only appended to.
     */
    public ObservableList<FriendBaseInfo> nopeCacheData =
            new ObservableArrayList<>();
    /**
     * Bound list for the exposure strip: getTopExposure fills it, buildAddExposureViewData appends
     * an add-me entry, and addMeToExposureList moves or inserts the current user at index 1.
     */
    public ObservableList<ExposureResp.Exposure> topExposure =
            new ObservableArrayList<>();
    /**
     * Replaced with the plan list from every successful getTopExposure call.
     */
    public List<ExposureResp.ExposurePlan> exposurePlans =
            new ArrayList<>();
    /**
     * Reused so its page survives between calls; it is set to 1 only on refresh and is otherwise
     * left as it was.
     */
    private final TopExposureReq req = new TopExposureReq();
    private final InteractiveRepository mInteractiveRepository;
    private final HxRepository mHxRepository;
    private final UserRepository mUserRepository;

    /**
     * One page counter per list. A fresh load sets it to 1, a load-more increments it before the
     * request, and onError steps it back without going below 1, so a retry asks for the same page.
     */
    private int mNewPage = 1;
    private int mHotPage = 1;
    private int mVerifiedPage = 1;
    private int mOnlinePage = 1;

    private final ExposureRepository mExposureRepository;

    /**
     * Last AddExposureResp received through EventBus, stored even when it is null.
     */
    public AddExposureResp mCurrentExposureStatus;

    /**
     * The interactive, Hx and user repositories are bound to the lifecycle owner; the exposure
     * repository is not.
     */
    public DiscoverTypePresenter(LifecycleOwner lifecycleOwner) {
        mInteractiveRepository = new InteractiveRepositoryImpl(lifecycleOwner);
        mHxRepository = new HxRepositoryImpl(lifecycleOwner);
        mUserRepository = new UserRepositoryImpl(lifecycleOwner);
        mExposureRepository = new ExposureRepositoryImpl();
        // Registration happens here, so release must be called, or the default bus keeps a
        // reference to this presenter.
        EventBus.getDefault().register(this);
    }

    /**
     * Loads the new list: type 1 with the verify, online and near filters set to 0, the position
     * taken from the stored location (an empty LocationInfo when none is stored), and a page size
     * limited by the remaining new-data count for non-VIP users.
     */
    @Override
    public void getNewFriend(FriendCardInfoReq params, boolean isLoadMore, boolean isAddLimitCount) {
        //type 0 推荐朋友，1 新好友
        params.setType(1);
        params.setIsVerify(0);
        params.setIsOnline(0);
        params.setNear(0);
        params.setIsShowNear(0);
        LocationInfo info = Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
        params.addAdminAreaParams(info);
        params.setLat(info.getLat() + "");
        params.setLng(info.getLng() + "");
        // The first-load flag defaults to 1 and is cleared to 0 after a success or a server-logic
        // error; onError leaves it unchanged.
        params.setFirstLoad(Hawk.get("I_FIRST_LOAD_SEARCH_DATA", 1));
        if (isLoadMore) mNewPage++;
        else mNewPage = 1;
        params.setPage(mNewPage);

        int pageSize;
        // VIP users always ask for 30. Non-VIP users get the remaining new-data count, capped at
        // 30: a remaining 12 sends 12, a remaining 45 sends 30, and 0 or less calls onLoadLimited
        // without sending any request.
        if (AppUser.getInstance().isVip()) {
            pageSize = 30;
        } else {
            pageSize = getPageSize(1);
        }
        if (pageSize <= 0) {
            getView().onLoadLimited();
            return;
        }
        params.setPageSize(Math.min(30, pageSize));

        mInteractiveRepository.getSquareData(params, new RequestListener<List<FriendBaseInfo>>(getView()) {
            @Override
            public void success(List<FriendBaseInfo> friendBaseInfo) {
                if (friendBaseInfo == null) {
                    //防止onNewFriendLoadSuccess报空指针异常
                    friendBaseInfo = new ArrayList<>();
                }
                // The count is read again because it may have changed while the request ran.
                // Example: remaining 8 and 12 items returned gives needRemoveCount 4 and subToSize
                // 8, so the first 8 are kept; subtracting 8 then brings the count to 0, and the
                // next call gets onLoadLimited.
                if (isAddLimitCount && !AppUser.getInstance().isVip()) {
                    int pageSize = getPageSize(1);
                    if (friendBaseInfo.size() > pageSize) {
                        int needRemoveCount = friendBaseInfo.size() - pageSize;
                        int subToSize = friendBaseInfo.size() - needRemoveCount;
                        // subList returns a view backed by the server list, so this only narrows
                        // what is passed on and copies nothing.
                        friendBaseInfo = friendBaseInfo.subList(0, subToSize);
                    }
                    updatePageSizeWhenDataLoadSuccessfully(friendBaseInfo.size(), 1);
                }
                // Called with an empty list rather than null when the server sent nothing.
                getView().onNewFriendLoadSuccess(friendBaseInfo, isLoadMore);
                Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 0);
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 0);
                getView().showErrorMsg(e.getMsg());
                getView().onNewFriendLoadFailed(e.getErrorCode());
            }

            @Override
            public void onError(Throwable e) {
                // The base listener reports the error first; only then is the page stepped back,
                // so the next load-more asks for this page again.
                super.onError(e);
                mNewPage = Math.max(1, mNewPage - 1);
            }
        });
    }

    /**
     * Same flow as getNewFriend but with type 0, the top-picks counter (getPageSize(2)) and a
     * failure callback that also receives isLoadMore.
     */
    @Override
    public void getTopPicksFriend(FriendCardInfoReq params, boolean isLoadMore, boolean isAddLimitCount) {
        LocationInfo info = Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
        params.addAdminAreaParams(info);
        params.setLat(info.getLat() + "");
        params.setLng(info.getLng() + "");
        params.setType(0);
        params.setNear(0);
        params.setIsShowNear(0);
        params.setIsVerify(0);
        params.setIsOnline(0);
        params.setFirstLoad(Hawk.get("I_FIRST_LOAD_SEARCH_DATA", 1));

        if (isLoadMore) mHotPage++;
        else mHotPage = 1;
        params.setPage(mHotPage);

        int pageSize;
        if (AppUser.getInstance().isVip()) {
            pageSize = 30;
        } else {
            pageSize = getPageSize(2);
        }
        if (pageSize <= 0) {
            getView().onLoadLimited();
            return;
        }
        params.setPageSize(Math.min(30, pageSize));
        mInteractiveRepository.getSquareData(params, new RequestListener<List<FriendBaseInfo>>(getView()) {
            @Override
            public void success(List<FriendBaseInfo> friendBaseInfo) {
                if (friendBaseInfo == null) {
                    //防止onTopPicksFriendLoadSuccess报空指针异常
                    friendBaseInfo = new ArrayList<>();
                }
                if (isAddLimitCount && !AppUser.getInstance().isVip()) {
                    // Passing 2 selects TOPPICKS_DATA_END_COUNT, because every type other than 1
                    // maps to the top-picks counter.
                    int pageSize = getPageSize(2);
                    if (friendBaseInfo.size() > pageSize) {
                        int needRemoveCount = friendBaseInfo.size() - pageSize;
                        int subToSize = friendBaseInfo.size() - needRemoveCount;
                        friendBaseInfo = friendBaseInfo.subList(0, subToSize);
                    }
                    updatePageSizeWhenDataLoadSuccessfully(friendBaseInfo.size(), 2);
                }
                getView().onTopPicksFriendLoadSuccess(friendBaseInfo, isLoadMore);
                Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 0);
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 0);
                getView().showErrorMsg(e.getMsg());
                getView().onTopPicksFriendLoadFailed(e.getErrorCode(), isLoadMore);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mHotPage = Math.max(1, mHotPage - 1);
            }
        });
    }

    /**
     * Verified list: isVerify is 2 and the other filters are 0. The page size is fixed at 30 for
     * VIP users and 8 otherwise, and no remaining-count quota is read or reduced.
     */
    @Override
    public void getVerifiedFriend(FriendCardInfoReq params, boolean isLoadMore) {
        params.setIsVerify(2);
        params.setType(0);
        params.setIsOnline(0);
        params.setNear(0);
        params.setIsShowNear(0);
        LocationInfo info = Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
        params.addAdminAreaParams(info);
        params.setLat(info.getLat() + "");
        params.setLng(info.getLng() + "");
        params.setFirstLoad(Hawk.get("I_FIRST_LOAD_SEARCH_DATA", 1));

        if (isLoadMore) mVerifiedPage++;
        else mVerifiedPage = 1;
        params.setPage(mVerifiedPage);
        params.setPageSize(AppUser.getInstance().isVip() ? 30 : 8);
        mInteractiveRepository.getSquareData(params, new RequestListener<List<FriendBaseInfo>>(getView()) {
            @Override
            public void success(List<FriendBaseInfo> friendBaseInfo) {
                // The list goes to the view as received, with no null replacement, unlike the new
                // and top-picks loads.
                getView().onVerifiedFriendLoadSuccess(friendBaseInfo, isLoadMore);
                Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 0);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mVerifiedPage = Math.max(1, mVerifiedPage - 1);
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 0);
                getView().showErrorMsg(e.getMsg());
                getView().onVerifiedFriendLoadFailed(e.getErrorCode(), isLoadMore);
            }
        });
    }

    /**
     * Online list: isOnline is 2, the other filters are 0, and the fixed page size is 30 for VIP
     * users and 8 otherwise, with no quota.
     */
    @Override
    public void getOnlineFriend(FriendCardInfoReq params, boolean isLoadMore) {
        params.setIsOnline(2);
        params.setType(0);
        params.setIsVerify(0);
        params.setNear(0);
        params.setIsShowNear(0);
        LocationInfo info =
                Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
        params.addAdminAreaParams(info);
        params.setLat(info.getLat() + "");
        params.setLng(info.getLng() + "");
        params.setFirstLoad(Hawk.get("I_FIRST_LOAD_SEARCH_DATA", 1));

        if (isLoadMore) mOnlinePage++;
        else mOnlinePage = 1;
        params.setPage(mOnlinePage);
        params.setPageSize(AppUser.getInstance().isVip() ? 30 : 8);
        mInteractiveRepository.getSquareData(params, new RequestListener<List<FriendBaseInfo>>(getView()) {
            @Override
            public void success(List<FriendBaseInfo> friendBaseInfo) {
                getView().onlineFriendDataLoadSuccess(friendBaseInfo, isLoadMore);
                Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 0);
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 0);
                getView().showErrorMsg(e.getMsg());
                getView().onlineFriendDataLoadFailed(e.getErrorCode(), isLoadMore);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mOnlinePage = Math.max(1, mOnlinePage - 1);
            }
        });
    }

    /**
     * The switch request carries no argument; the server's answer decides the resulting mode. That
     * mode is written into the locally stored user detail when one exists, and then the app user
     * is refreshed.
     */
    @Override
    public void turnOffPrivateMode() {
        mUserRepository.switchPrivateMode(new RequestListener<PrivateModeResp>(getView()) {
            @Override
            public void success(PrivateModeResp privateModeResp) {
                getView().dismissLoading();
                UserDetail detail = mUserRepository.userDetailFromLocal();
                if (detail != null) {
                    detail.setPrivateMode(privateModeResp.getIsPrivateMode());
                    mUserRepository.updateUserDetail(detail);
                }
                AppUser.getInstance().refreshUserInfo();
                // The private_has_been_closed message is shown only when the returned mode equals
                // 1; any other value produces no message.
                if (privateModeResp.getIsPrivateMode() == 1)
                    getView().showMsg(Utils.getApp().getString(R.string.private_has_been_closed));
            }
        });
    }

    /**
     * Builds a small banner: the hint layout is inflated without a parent, and the avatar is
     * loaded with Glide, falling back to the default avatar while loading and on error.
     */
    public void showMsgSendNotification(Context context, String nickName,
                                        String avatar) {
        ConstraintLayout matchHintLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(
                R.layout.layout_msg_send_hint, null);
        ImageView mHeadCiv = matchHintLayout.findViewById(R.id.mHeadCiv);
        // The avatar is center-cropped and then given RoundedCorners with radius 15, which Glide
        // measures in pixels.
        Glide.with(Utils.getApp()).load(avatar).error(R.drawable.ic_def_avatar).placeholder(R.drawable.ic_def_avatar).transform(new CenterCrop(), new RoundedCorners(15))
                .into(mHeadCiv);
        // Display of the inflated layout is left to App.showInteractiveNotification.
        App.getInstance().showInteractiveNotification(matchHintLayout);
    }

    /**
     * @return true 操作受限，false 可以正常执行滑动操作
     */
    public boolean swipeLimitCheck() {
        // No view attached counts as limited, so no swipe goes through while detached.
        DiscoverTypeContact.View view = getView();
        if (view == null) {
            return true;
        }
        // VIP users are never limited and no counters are touched for them.
        if (AppUser.getInstance().isVip()) {
            return false;
        }
        // Limits are stored as a map keyed by user id. An empty map, or no record for the current
        // user, also blocks the swipe.
        UserDetail detail = AppUser.getInstance().latestUserDetail();
        HashMap<Integer, SquareSwipeLimit> limitMap = Hawk.get("MAP_SQUARE_SWIPE_LIMIT",
                new HashMap<>());
        if (limitMap.isEmpty()) {
            return true;
        }
        SquareSwipeLimit record = limitMap.get(detail.getId());
        if (record == null) {
            return true;
        }
        // A limit time of 0 or less with any positive max count allows every swipe without
        // counting it. With neither max count set, the check falls into the normal countdown.
        if (record.getSquareLimitTime() <= 0) {
            if (record.getSquareFirstMaxCount() > 0 || record.getSquareSecondMaxCount() > 0) {
                return false;
            }
            return countDownOrResetCountByNormal(view, record, limitMap);
        }
        // First phase: each allowed swipe raises the first count and is stored at once. Example:
        // first max 3, second max 0, limit time 60000 ms. Swipes one to three are allowed; the
        // fourth starts a countdown ending now+60000 and is blocked; the first swipe after it ends
        // resets the first count to 1 and is allowed.
        if (record.getSquareFirstMaxCount() > 0) {
            if (record.getSquareFirstSwipedCount() < record.getSquareFirstMaxCount()) {
                record.setSquareFirstSwipedCount(record.getSquareFirstSwipedCount() + 1);
                updateSquareSwipeLimit(limitMap, record);
                return false;
            }
            // After the first phase runs out, a positive second max grants a second run of swipes
            // before the first-phase countdown applies.
            if (record.getSquareSecondMaxCount() > 0) {
                if (record.getSquareSecondSwipedCount() < record.getSquareSecondMaxCount()) {
                    record.setSquareSecondSwipedCount(record.getSquareSecondSwipedCount() + 1);
                    updateSquareSwipeLimit(limitMap, record);
                    return false;
                }
                return countDownOrResetSwipeCountByFirstCheck(view, record, limitMap);
            }
            return countDownOrResetSwipeCountByFirstCheck(view, record, limitMap);
        } else {
            //无第一阶段限制次数
            if (record.getSquareSecondMaxCount() > 0) {
                // With no first phase, the second count alone gates swipes, and running out uses
                // the second-phase reset.
                if (record.getSquareSecondSwipedCount() < record.getSquareSecondMaxCount()) {
                    record.setSquareSecondSwipedCount(record.getSquareSecondSwipedCount() + 1);
                    updateSquareSwipeLimit(limitMap, record);
                    return false;
                }
                return countDownOrResetSwipeCountBySecondCheck(view,
                        record, limitMap);
            } else {
                // No max counts but a positive limit time: every swipe is blocked behind a
                // countdown.
                return countDownOrResetCountByNormal(view, record,
                        limitMap);
            }
        }
    }

    /**
     * An end time of 0 means no countdown is running: one is started, stored and reported as
     * limited. A running countdown is shown again without writing anything. Once it has expired,
     * the counts reset with the second count at 1 so the current swipe counts, and the swipe is
     * allowed.
     */
    private boolean countDownOrResetSwipeCountBySecondCheck(DiscoverTypeContact.View view,
                                                            SquareSwipeLimit record,
                                                            HashMap<Integer, SquareSwipeLimit> limitMap) {
        long currentTimeStamp = System.currentTimeMillis();
        //检测倒计时结束没有
        if (record.getSquareLimitEndTime() == 0) {
            record.setSquareLimitEndTime(currentTimeStamp + record.getSquareLimitTime());
            view.countDown(record.getSquareLimitEndTime(), 2);
            updateSquareSwipeLimit(limitMap, record);
            return true;
        }
        if (currentTimeStamp < record.getSquareLimitEndTime()) {
            view.countDown(record.getSquareLimitEndTime(), 2);
            return true;
        }
        //重置数据
        record.setSquareFirstSwipedCount(0);
        record.setSquareSecondSwipedCount(1);
        record.setSquareLimitEndTime(0);
        updateSquareSwipeLimit(limitMap, record);
        return false;
    }

    /**
     * Changes to a record reach storage only through this put. The record is keyed by its own user
     * id, and the whole map is written back to Hawk.
     */
    private void updateSquareSwipeLimit(HashMap<Integer, SquareSwipeLimit> limitMap, SquareSwipeLimit record) {
        limitMap.put(record.getUserId(), record);
        Hawk.put("MAP_SQUARE_SWIPE_LIMIT", limitMap);
    }

    /**
     * Same three-way countdown logic as the second-phase check, but the reset gives the current
     * swipe to the first phase: first count 1, second count 0.
     */
    private boolean countDownOrResetSwipeCountByFirstCheck(DiscoverTypeContact.View view,
                                                           SquareSwipeLimit record,
                                                           HashMap<Integer, SquareSwipeLimit> limitMap) {
        long currentTimeStamp = System.currentTimeMillis();
        //检测倒计时结束没有
        if (record.getSquareLimitEndTime() == 0) {
            record.setSquareLimitEndTime(currentTimeStamp + record.getSquareLimitTime());
            view.countDown(record.getSquareLimitEndTime(), 2);
            updateSquareSwipeLimit(limitMap, record);
            return true;
        }
        if (currentTimeStamp < record.getSquareLimitEndTime()) {
            view.countDown(record.getSquareLimitEndTime(), 2);
            return true;
        }
        //重置数据
        record.setSquareFirstSwipedCount(1);
        record.setSquareSecondSwipedCount(0);
        record.setSquareLimitEndTime(0);
        updateSquareSwipeLimit(limitMap, record);
        return false;
    }


    /**
     * Always returns true. While a countdown is running it is only shown again. Otherwise a new
     * one ending at now plus the limit time is started and stored; with a limit time of 0 or less
     * it ends at once, so each call starts a fresh one.
     */
    private boolean countDownOrResetCountByNormal(DiscoverTypeContact.View view,
                                                  SquareSwipeLimit record,
                                                  HashMap<Integer, SquareSwipeLimit> limitMap) {
        long currentTimeStamp = System.currentTimeMillis();
        if (currentTimeStamp < record.getSquareLimitEndTime()) {
            view.countDown(record.getSquareLimitEndTime(), 2);
        } else {
            record.setSquareLimitEndTime(currentTimeStamp + record.getSquareLimitTime());
            view.countDown(record.getSquareLimitEndTime(), 2);
            limitMap.put(record.getUserId(), record);
            Hawk.put("MAP_SQUARE_SWIPE_LIMIT", limitMap);
        }
        return true;
    }

    /**
     * @param type 1 new data ，其他 top picks data
     */
    public static synchronized int getPageSize(int type) {
        // Returns the stored remaining count, or 0 when none is stored, which callers treat as
        // limited. The three static methods synchronize on the class, so one read-subtract-write
        // cannot interleave with another.
        if (type == 1) {
            return Hawk.get("NEW_DATA_END_COUNT", 0);
        }
        return Hawk.get("TOPPICKS_DATA_END_COUNT", 0);
    }

    /**
     * Loaded 8 with remaining 20 stores 12. Nothing changes when nothing was loaded or when the
     * counter is already 0 or less.
     */
    public static synchronized void updatePageSizeWhenDataLoadSuccessfully(int loadedDataSize, int type) {
        if (loadedDataSize <= 0) {
            return;
        }
        if (type == 1) {
            int pageSize = Hawk.get("NEW_DATA_END_COUNT", 0);
            if (pageSize <= 0) {
                return;
            }
            Hawk.put("NEW_DATA_END_COUNT", pageSize -
                    loadedDataSize);
        } else {
            int pageSize = Hawk.get("TOPPICKS_DATA_END_COUNT", 0);
            if (pageSize <= 0) {
                return;
            }
            Hawk.put("TOPPICKS_DATA_END_COUNT", pageSize - loadedDataSize);
        }
    }

    /**
     * Overwrites the counter outright: type 1 sets the new-data count, and any other type sets the
     * top-picks count.
     */
    public static synchronized void resetSquareDataCount(int pageSize, int type) {
        if (type == 1) {
            Hawk.put("NEW_DATA_END_COUNT", pageSize);
        } else {
            Hawk.put("TOPPICKS_DATA_END_COUNT", pageSize);
        }
    }

    /**
     * Locating and syncing only happen while the service reports that it is not yet synced.
     */
    public void updateLocation() {
        if (mLocationService.isSynced()) return;
        mLocationService.locationAndSyncToServer();
    }

    /**
     * Removes the first entry matching the current user from the bound list and from the cached
     * list. The break right after each remove is needed, because continuing a for-each loop after
     * removing would throw ConcurrentModificationException.
     */
    @Override
    public void removeMySelfExposure() {
        for (ExposureResp.Exposure exposure : topExposure) {
            if (exposure.getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                topExposure.remove(exposure);
                break;
            }
        }
        List<ExposureResp.Exposure> local =
                Hawk.get("LIST_EXPOSURE_LAST_DATA", null);
        // A missing or empty cache ends here without writing anything back.
        if (local == null || local.isEmpty()) {
            return;
        }
        for (ExposureResp.Exposure exposure : local) {
            if (exposure.getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                local.remove(exposure);
                break;
            }
        }
        Hawk.put("LIST_EXPOSURE_LAST_DATA", local);
    }

    @Override
    public void nope(FriendBaseInfo friendBaseInfo) {
        // Added before the request, so a failed request still leaves the card in this list.
        nopeCacheData.add(friendBaseInfo);
        mInteractiveRepository.nope(friendBaseInfo.getId(), "meet",
                new RequestListener<NopeSwipeResult>(getView()) {
                    @Override
                    public void onRequestError(ServerLogicException e) {
                        getView().showErrorMsg(e.getMsg());
                    }

                    @Override
                    public void success(NopeSwipeResult nopeSwipeResult) {

                    }
                });
    }

    @Override
    public void like(FriendBaseInfo friendBaseInfo) {
        // The "meet" tag is passed the same way as in nope.
        mInteractiveRepository.like(friendBaseInfo.getId(),
                friendBaseInfo.getHxUserName(), false, "meet",
                new RequestListener<SwipeResult>(getView()) {
                    @Override
                    public void success(SwipeResult swipeResult) {
                        // A system match (isSystemMatch equal to 1) goes to the match path; any
                        // other value is a plain like.
                        if (swipeResult.getIsSystemMatch() == 1) {
                            getView().matchedByLike(friendBaseInfo);
                        } else {
                            getView().onLikeSuccess(friendBaseInfo);
                        }
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        // Error code 102 is also handled as a match, so the view sees a match
                        // instead of an error message.
                        if (e.getErrorCode() == 102) {
                            //Matched
                            getView().matchedByLike(friendBaseInfo);
                        } else {
                            getView().showErrorMsg(e.getMsg());
                        }
                    }
                });
    }

    /**
     * The server is updated only after the text message has been sent. On success it reports the
     * chat with flag 1, marks the match as chatted, and shows the banner without waiting for
     * either server call. Send errors are ignored.
     */
    @Override
    public void sendMsgWhenVipUserMatched(int userId, String chatContent, String hxUserName,
                                          String nickname, String avatar) {
        mHxRepository.sendTextMsg(hxUserName, chatContent, true, new EMCallBack() {
            @Override
            public void onSuccess() {
                // These listeners are built without the view, so their outcomes never reach the
                // screen.
                mHxRepository.chatToServer(hxUserName, chatContent, 1, new RequestListener<JsonElement>() {
                    @Override
                    public void success(JsonElement jsonElement) {

                    }
                });
                mInteractiveRepository.chatByMatched(userId, new RequestListener<ChatByMatchedResp>() {
                    @Override
                    public void success(ChatByMatchedResp chatByMatchedResp) {

                    }
                });
                showMsgSendNotification(Utils.getApp(), nickname, avatar);
            }

            @Override
            public void onError(int code, String error) {

            }
        });
    }

    @Override
    public void getRandomFriend(boolean isLoadMore) {
        // Page state lives in randomFriendReq. On onError it steps back by one but not below 1, so
        // the next load-more asks for the same page again.
        if (isLoadMore) {
            randomFriendReq.setPage(randomFriendReq.getPage() + 1);
        } else {
            randomFriendReq.setPage(1);
        }
        mInteractiveRepository.getRandomSquareData(randomFriendReq.getPage(),
                randomFriendReq.getPageSize(),
                new RequestListener<List<FriendBaseInfo>>(getView()) {
                    @Override
                    public void success(List<FriendBaseInfo> friendBaseInfo) {
                        getView().onRandomFriendLoadSuccess(friendBaseInfo, isLoadMore);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        int page = randomFriendReq.getPage();
                        randomFriendReq.setPage(page > 1 ? page - 1 : 1);
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        getView().showErrorMsg(e.getMsg());
                        getView().onRandomFriendLoadFailed(e.getErrorCode(), isLoadMore);
                    }

                    // Network failures are passed to the view's own onNetworkError handler.
                    @Override
                    public void onNetworkError(IOException e) {
                        getView().onNetworkError(e);
                    }
                });
    }

    @Override
    public void getTopExposure(boolean isRefresh, String position) {
        // Without refresh the stored page is reused. The limit is always 30, and the country comes
        // from the cached location.
        if (isRefresh) req.setPage(1);
        req.setLimit(30);
        req.setPosition(position);
        req.setCountryId(mLocationService.getCachedLocation().getCountryId());
        boolean isUpdateExposureExpireTime =
                req.getPage() == 1;//只有第一页的时候才更新界面上的倒计时
        mExposureRepository.getTopExposure(req, new RequestListener<ExposureResp>(getView()) {
            @Override
            public void success(ExposureResp exposureResp) {
                // For non-VIP users this may be the cached list instead of the server's list; see
                // parseDataByVipStatusCheck.
                List<ExposureResp.Exposure> exposureList =
                        parseDataByVipStatusCheck(exposureResp.getExposure());
                //下拉刷新时保留当前的第一个exposure item数据
                if (isRefresh) {
                    // On refresh the old first item is moved to the front of the new list before
                    // the bound list is cleared; if the bound list was empty, nothing is kept.
                    ExposureResp.Exposure temp = null;
                    if (topExposure.size() > 0) {
                        temp = topExposure.get(0);
                    }
                    if (temp != null) {
                        exposureList.add(0, temp);
                    }
                    topExposure.clear();
                }
                topExposure.addAll(exposureList);
                // This post is also delivered to onExposureTimeUpdateEvent in this presenter, so a
                // page-1 load can place the current user into the list when the expire time is
                // still in the future.
                if (isUpdateExposureExpireTime) {
                    AddExposureResp addExposureResp = new AddExposureResp();
                    addExposureResp.setExposureTime(exposureResp.getAddTime());
                    addExposureResp.setExpireTime(exposureResp.getExpireTime());
                    EventBus.getDefault().post(addExposureResp);
                }
                // The plan list is replaced even on later pages.
                exposurePlans = exposureResp.getPlan();
            }
        });

    }

    /**
     * The country comes from the stored location (0 when it is null), and the goods id is the
     * plan's id.
     */
    @Override
    public void addExposure(ExposureResp.ExposurePlan exposurePlan) {
        //添加topExposure
        AddExposure req = new AddExposure();
        //获取当前定位信息
        LocationInfo info = Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
        req.setRegionCountry(info == null ? 0L : info.getCountryId());
        req.setGoodsId(exposurePlan.getId());
        mExposureRepository.addExposure(req, new RequestListener<AddExposureResp>(getView()) {
            @Override
            public void success(AddExposureResp addExposureResp) {
                getView().dismissLoading();
                // Posting here also reaches onExposureTimeUpdateEvent in this presenter, which may
                // insert the current user into the list.
                EventBus.getDefault().post(addExposureResp);
                //更新用户金额
                UserDetail detail = AppUser.getInstance().latestUserDetail();
                // The coin balance is lowered locally and floored at 0: a balance of 50 and a
                // price of 80 leave 0, while 100 and 80 leave 20.
                detail.setCoin(Math.max(0f, detail.getCoin() - exposurePlan.getPrice()));
                EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                getView().addExposureSuccess();
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().addExposureFailed(e.getErrorCode(), e.getMsg());
            }
        });
    }

    /**
     * Returns early when the view does not support exposure. An existing entry for the current
     * user is swapped to index 1; otherwise a synthetic entry built from the user detail is
     * inserted at index 1. Using index 1 means topExposure must already hold at least one entry,
     * such as the one buildAddExposureViewData appends. The cache is updated afterwards.
     */
    private void addMeToExposureList() {
        if (!getView().isSupportExposure()) return;
        UserDetail detail = AppUser.getInstance().latestUserDetail();
        int pos = -1;
        for (int i = 0; i < topExposure.size(); i++) {
            if (topExposure.get(i).getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                pos = i;
                break;
            }
        }
        if (pos != -1) {
            Collections.swap(topExposure, pos, 1);
        } else {
            ExposureResp.Exposure exposure = new ExposureResp.Exposure();
            ExposureResp.Exposure.User user = new ExposureResp.Exposure.User();
            user.setNickName(detail.getNickname());
            user.setGender(detail.getGender());
            user.setHxUserName(AppUser.getInstance().latestLoginInfo().getHxUserName());
            user.setBirthday(detail.getBirthday());
            user.setId(detail.getId());
            user.setAvatarUrl(detail.getAvatar());
            exposure.setUserId(detail.getId());
            exposure.setUser(user);
            topExposure.add(1, exposure);
        }
        //更新本地数据
        addMeToCachedExposureData();
    }

    @Override
    public void buildAddExposureViewData() {
        // Placeholder item of type 1 labeled with the add_me string; no user id is set, so user-id
        // matching never selects it.
        ExposureResp.Exposure exposure = new ExposureResp.Exposure();
        exposure.setType(1);
        ExposureResp.Exposure.User user = new ExposureResp.Exposure.User();
        user.setNickName(Utils.getApp().getString(R.string.add_me));
        exposure.setUser(user);
        topExposure.add(exposure);
    }

    @Override
    public void rewind(int beUserId) {
        // The result is ignored; errors go to the listener's default handling with the view.
        mInteractiveRepository.rewind(beUserId, new RequestListener<NopeSwipeResult>(getView()) {
            @Override
            public void success(NopeSwipeResult nopeSwipeResult) {

            }
        });
    }

    /**
     * 按照是否为vip用户来获取数据
     * vip ：直接返回该数据
     * 普通会员：检测上次保存的时间 和 当前服务器时间 两者间隔是否超过了配置的刷新间隔
     * 1.如果超过了间隔时间 则返回该数据 同时保存数据并更新上次保存时间
     * 2.如果没有超过间隔时间 则直接返回本地的数据 不更新上次保存时间
     */
    private List<ExposureResp.Exposure> parseDataByVipStatusCheck(List<ExposureResp.Exposure> exposure) {
        // VIP users get the server list unchanged. Others get fresh data only after the interval
        // has passed, with server time multiplied by 1000 before comparing. Example: interval
        // 600000, last 1000000, now 1300000: the difference 300000 is not greater, so the cached
        // list is used. The default last time of 0 makes a first call refresh once the scaled
        // server time exceeds the interval.
        List<ExposureResp.Exposure> exposureList = exposure;
        if (!AppUser.getInstance().isVip()) {
            long lastRefreshTime =
                    Hawk.get("L_EXPOSURE_LAST_REFRESH_TIME", 0L);
            long currentServerTime = App.getInstance().getCurrentServerTime() * 1000L;
            if (currentServerTime - lastRefreshTime >
                    CommonConfig.getInstance().getExposureRefreshInterval()) {
                Hawk.put("L_EXPOSURE_LAST_REFRESH_TIME", currentServerTime);
                Hawk.put("LIST_EXPOSURE_LAST_DATA", exposure);
            } else {
                exposureList =
                        Hawk.get("LIST_EXPOSURE_LAST_DATA", new ArrayList<>());
                L.d("use local exposure data");
            }
        }
        return exposureList;
    }

    public void addMeToCachedExposureData() {
        UserDetail detail =
                AppUser.getInstance().latestUserDetail();
        // This check uses the detail's VIP flag, not AppUser.isVip(). Unlike the bound list, the
        // cached list keeps the current user at index 0, so inserting into an empty cache works
        // and a match already at 0 is a no-op swap.
        if (!detail.isVip()) {
            List<ExposureResp.Exposure> cachedList =
                    Hawk.get("LIST_EXPOSURE_LAST_DATA", new ArrayList<>());
            int pos = -1;
            for (int i = 0; i < cachedList.size(); i++) {
                if (cachedList.get(i).getUserId() ==
                        AppUser.getInstance().latestUserDetail().getId()) {
                    pos = i;
                    break;
                }
            }
            if (pos != -1) {
                Collections.swap(cachedList, pos, 0);
            } else {
                ExposureResp.Exposure exposure = new ExposureResp.Exposure();
                ExposureResp.Exposure.User user = new ExposureResp.Exposure.User();
                user.setNickName(detail.getNickname());
                user.setGender(detail.getGender());
                user.setHxUserName(AppUser.getInstance().latestLoginInfo().getHxUserName());
                user.setBirthday(detail.getBirthday());
                user.setId(detail.getId());
                user.setAvatarUrl(detail.getAvatar());
                exposure.setUserId(detail.getId());
                exposure.setUser(user);
                cachedList.add(0, exposure);
            }
            Hawk.put("LIST_EXPOSURE_LAST_DATA", cachedList);
        }
    }

    @Subscribe
    public void onExposureTimeUpdateEvent(AddExposureResp latestExposure) {
        // The event is stored before the null check, so a null event clears the saved status. The
        // current user is added only while the expire time is later than the current server time.
        mCurrentExposureStatus = latestExposure;
        if (latestExposure == null) return;
        //更新本地以及界面数据
        if (latestExposure.getExpireTime() > App.getInstance().getCurrentServerTime()) {
            addMeToExposureList();
        }
    }

    @Override
    public void release() {
        // The base class is released first, and then this presenter is removed from the default
        // bus it joined in the constructor.
        super.release();
        EventBus.getDefault().unregister(this);
    }
}
