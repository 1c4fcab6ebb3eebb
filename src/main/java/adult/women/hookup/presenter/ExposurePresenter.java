/*
 * Manages the list of promoted ("exposure") users shown on screen and the purchase of a promotion
 * plan. getTopExposure fetches a page through the repository and passes it through
 * parseDataByVipStatusCheck, which for non-VIP users may swap in a list cached in Hawk. The result
 * is merged into the bound topExposure list, and the current promotion times are published over
 * EventBus. addExposure buys a plan, deducts its price from the local coin balance and inserts the
 * current user into both the displayed list and the Hawk cache. buildAddExposureViewData is
 * expected to run before loads so the "Add me" placeholder sits at index 0, which the refresh
 * merge and addMeToExposureList rely on.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.ExposureRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.ExposureRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.event.UserDetailUpdateSuccessEvent;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.AddExposure;
import adult.women.hookup.net.request.TopExposureReq;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.net.response.PrivateModeResp;
import adult.women.hookup.presenter.contact.ExposureContact;
import adult.women.hookup.util.L;
import adult.women.hookup.util.LocationService;
import adult.women.hookup.util.LocationServiceImpl;

import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.Utils;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExposurePresenter extends BasePresenter<ExposureContact.View> implements ExposureContact.Presenter {

    /**
     * Observable so that bound views update on each add, remove or swap; index 0 holds the type 1
     * "Add me" placeholder once buildAddExposureViewData has run.
     */
    public ObservableList<ExposureResp.Exposure> topExposure = new ObservableArrayList<>();
    /**
     * Replaced wholesale with the plans from each successful load.
     */
    public List<ExposureResp.ExposurePlan> exposurePlans = new ArrayList<>();
    /**
     * One request object is reused across calls, so its page persists between loads; only a
     * refresh resets it.
     */
    private final TopExposureReq req = new TopExposureReq();
    private final LocationService mLocationService = new LocationServiceImpl();
    /**
     * Latest promotion start and expiry times, set from a first-page load or a successful
     * purchase; the same object is posted on EventBus.
     */
    public AddExposureResp mCurrentExposureStatus;
    private final ExposureRepository mExposureRepository;
    private final UserRepository mUserRepository;
    /**
     * Becomes true after any successful load and is never reset here.
     */
    public boolean firstLoadSuccess = false;

    public ExposurePresenter(LifecycleOwner lifecycleOwner) {
        mExposureRepository = new ExposureRepositoryImpl();
        mUserRepository = new UserRepositoryImpl(lifecycleOwner);
    }

    /**
     * Adds the "Add me" entry to the exposure list.
     */
    @Override
    public void buildAddExposureViewData() {
        ExposureResp.Exposure exposure = new ExposureResp.Exposure();
        // Type 1 marks the placeholder entry; getTopExposure checks this type to keep it at the
        // top across refreshes.
        exposure.setType(1);
        ExposureResp.Exposure.User user = new ExposureResp.Exposure.User();
        user.setNickName(Utils.getApp().getString(R.string.add_me));
        exposure.setUser(user);
        topExposure.add(exposure);
    }

    /**
     * get exposure request
     *
     * @param refresh whether to reload from the first page
     */
    @Override
    public void getTopExposure(boolean refresh, String position) {
        if (refresh) {
            req.setPage(1);
        }
        req.setLimit(30);
        req.setPosition(position);
        // The country comes from the cached location, so no location lookup happens per request.
        req.setCountryId(mLocationService.getCachedLocation().getCountryId());

        // Captured before the asynchronous call so the callback acts on the page that was
        // requested, not on whatever the shared request holds later.
        boolean isUpdateExposureExpireTime = req.getPage() == 1;
        mExposureRepository.getTopExposure(req, new RequestListener<ExposureResp>(getView()) {

            @Override
            public void success(ExposureResp exposureResp) {
                firstLoadSuccess = true;
                List<ExposureResp.Exposure> result = parseDataByVipStatusCheck(exposureResp.getExposure());

                if (refresh) {

                    // When the list holds only the "Add me" entry, nothing is cleared.
                    if (topExposure.size() != 1 || topExposure.get(0).getType() != 1) {
                        // The current head is re-inserted at index 0 of the new data before
                        // clearing, so a refresh keeps the "Add me" entry first while replacing
                        // everything else.
                        ExposureResp.Exposure addMe = topExposure.get(0);
                        if (addMe != null && addMe.getType() == 1) {
                            result.add(0, addMe);
                        }
                        topExposure.clear();
                    }
                }

                // Without refresh the new page is appended after the existing entries.
                topExposure.addAll(result);

                // Only a first-page response refreshes the promotion times; later pages leave
                // mCurrentExposureStatus as it was.
                if (isUpdateExposureExpireTime) {
                    AddExposureResp exp = new AddExposureResp();
                    exp.setExposureTime(exposureResp.getAddTime());
                    exp.setExpireTime(exposureResp.getExpireTime());
                    mCurrentExposureStatus = exp;
                    EventBus.getDefault().post(exp);
                }

                exposurePlans = exposureResp.getPlan();
                getView().onExposureLoadSuccess(refresh);
            }
        });
    }

    @Override
    public void removeMySelfExposure() {
        // Removes the first entry whose user id matches the current user; breaking right after
        // removal stops the for-each loop before it advances over the modified list, which would
        // otherwise throw a ConcurrentModificationException.
        for (ExposureResp.Exposure e : topExposure) {
            if (e.getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                topExposure.remove(e);
                break;
            }
        }

        // The same removal is applied to the Hawk cache, so a non-VIP user served cached data by
        // parseDataByVipStatusCheck does not see themselves again.
        List<ExposureResp.Exposure> localList = Hawk.get("LIST_EXPOSURE_LAST_DATA", null);
        if (null == localList || localList.isEmpty()) {
            return;
        }
        for (ExposureResp.Exposure e : localList) {
            if (e.getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                localList.remove(e);
                break;
            }
        }
        Hawk.put("LIST_EXPOSURE_LAST_DATA", localList);
    }

    @Override
    public void switchPrivateMode() {
        mUserRepository.switchPrivateMode(new RequestListener<PrivateModeResp>(getView()) {
            @Override
            public void success(PrivateModeResp privateModeResp) {
                getView().dismissLoading();

                // The locally stored user detail takes the new mode before refreshUserInfo runs,
                // so the refreshed info reflects the server's answer.
                UserDetail u = mUserRepository.userDetailFromLocal();
                if (u != null) {
                    u.setPrivateMode(privateModeResp.getIsPrivateMode());
                    mUserRepository.updateUserDetail(u);
                }
                AppUser.getInstance().refreshUserInfo();

                // The message appears only when the server reports mode 1.
                if (privateModeResp.getIsPrivateMode() == 1) {
                    getView().showMsg(Utils.getApp().getString(R.string.private_has_been_closed));
                }
            }
        });
    }

    @Override
    public void addExposure(ExposureResp.ExposurePlan exposurePlan) {
        AddExposure request = new AddExposure();
        // Falls back to country 0 when the stored location is null.
        LocationInfo info = Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
        request.setRegionCountry(info == null ? 0L : info.getCountryId());
        request.setGoodsId(exposurePlan.getId());

        mExposureRepository.addExposure(request, new RequestListener<AddExposureResp>(getView()) {
            @Override
            public void success(AddExposureResp addExposureResp) {
                getView().dismissLoading();
                mCurrentExposureStatus = addExposureResp;
                EventBus.getDefault().post(addExposureResp);

                UserDetail u = AppUser.getInstance().latestUserDetail();
                // Mirrors the deduction locally, clamped at zero: coin 120 and price 50 give 70,
                // while coin 30 and price 50 give 0. The event that follows tells listeners the
                // user detail changed.
                u.setCoin(Math.max(0f, u.getCoin() - exposurePlan.getPrice()));
                EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));

                addMeToExposureList();
                getView().addExposureSuccess();
            }

            @Override
            public void onRequestError(ServerLogicException ex) {
                getView().addExposureFailed(ex.getErrorCode(), ex.getMsg());
            }
        });
    }

    /**
     * Non-VIP users only get fresh data once per refresh interval; otherwise the cached list is used.
     */
    private List<ExposureResp.Exposure> parseDataByVipStatusCheck(List<ExposureResp.Exposure> remoteDataList) {
        if (!AppUser.getInstance().isVip()) {
            // Get local cache exposure time
            long localExposureTime = Hawk.get("L_EXPOSURE_LAST_REFRESH_TIME", 0L);
            // Server time is in seconds and is scaled to milliseconds to match the stored
            // timestamp; the interval is compared directly, so it is read as milliseconds.
            // Example: last refresh 1,000,000, now 1,500,000 and interval 600,000 give a
            // difference of 500,000, which is not greater, so the cached list is returned.
            long currentTime = App.getInstance().getCurrentServerTime() * 1000L;
            long interval = CommonConfig.getInstance().getExposureRefreshInterval();
            if (currentTime - localExposureTime > interval) {
                // Storing the fresh list together with the time makes it the data served until the
                // interval next elapses.
                Hawk.put("L_EXPOSURE_LAST_REFRESH_TIME", currentTime);
                Hawk.put("LIST_EXPOSURE_LAST_DATA", remoteDataList);
            } else {
                remoteDataList = Hawk.get("LIST_EXPOSURE_LAST_DATA", new ArrayList<>());
                L.d("use local exposure data");
            }
        }
        return remoteDataList;
    }

    /**
     * An existing entry for the current user is swapped into index 1, and a missing one is built
     * from the local user detail and inserted there; index 1 puts the user right after the "Add
     * me" entry at index 0.
     */
    private void addMeToExposureList() {
        UserDetail currentUser = AppUser.getInstance().latestUserDetail();
        int pos;
        int localUserIndex = -1;
        for (pos = 0; pos < topExposure.size(); pos++) {
            if (topExposure.get(pos).getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                localUserIndex = pos;
                break;
            }
        }
        if (localUserIndex != -1) {
            Collections.swap(topExposure, localUserIndex, 1);
        } else {
            ExposureResp.Exposure exp = new ExposureResp.Exposure();
            ExposureResp.Exposure.User user = new ExposureResp.Exposure.User();
            user.setNickName(currentUser.getNickname());
            user.setGender(currentUser.getGender());
            user.setHxUserName(AppUser.getInstance().latestLoginInfo().getHxUserName());
            user.setBirthday(currentUser.getBirthday());
            user.setId(currentUser.getId());
            user.setAvatarUrl(currentUser.getAvatar());

            exp.setUserId(currentUser.getId());
            exp.setUser(user);
            topExposure.add(1, exp);
        }
        addMeToCachedExposureData();
    }

    /**
     * Keeps the Hawk cache in step with the displayed list so a non-VIP user served cached data
     * still sees themselves first. VIP users return early because parseDataByVipStatusCheck never
     * reads the cache for them. Index 0 is used because the cache, as written by this class, holds
     * only server entries and no "Add me" placeholder.
     */
    public void addMeToCachedExposureData() {
        UserDetail currentUser = AppUser.getInstance().latestUserDetail();
        if (currentUser.isVip()) {
            return;
        }
        ArrayList<ExposureResp.Exposure> exposures = Hawk.get("LIST_EXPOSURE_LAST_DATA", new ArrayList<>());
        int pos;
        int localUserIndex = -1;
        for (pos = 0; pos < exposures.size(); pos++) {
            if (exposures.get(pos).getUserId() == AppUser.getInstance().latestUserDetail().getId()) {
                localUserIndex = pos;
                break;
            }
        }
        if (localUserIndex != -1) {
            Collections.swap(exposures, localUserIndex, 0);
        } else {
            ExposureResp.Exposure exp = new ExposureResp.Exposure();
            ExposureResp.Exposure.User user = new ExposureResp.Exposure.User();
            user.setNickName(currentUser.getNickname());
            user.setGender(currentUser.getGender());
            user.setHxUserName(AppUser.getInstance().latestLoginInfo().getHxUserName());
            user.setBirthday(currentUser.getBirthday());
            user.setId(currentUser.getId());
            user.setAvatarUrl(currentUser.getAvatar());

            exp.setUserId(currentUser.getId());
            exp.setUser(user);
            exposures.add(0, exp);
        }
        Hawk.put("LIST_EXPOSURE_LAST_DATA", exposures);
    }
}
