/*
 * Runs the splash screen's launch requests and tells the view when the app may go on. The
 * update-info, device-upload, common-list and IP-check paths each call addReadyCount on a passing
 * outcome, and the view's onAppReady fires when the count reaches READY_COUNT. Each request's
 * progress is also kept in a LaunchAppApiStatus object stored in Hawk: every callback reads it,
 * sets its own flag and writes it back, but only when one is stored. resetOldData writes a fresh
 * status object, resets cached flags, list caches and end counts, and stamps chat limit entries.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.ChatLimitParams;
import adult.women.hookup.bean.LaunchAppApiStatus;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.CommonRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.CommonRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.db.DB;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.AppUpdateInfo;
import adult.women.hookup.net.response.CommonList;
import adult.women.hookup.net.response.FakeMatchConfigResp;
import adult.women.hookup.net.response.IPCheckResultResp;
import adult.women.hookup.presenter.contact.SplashContact;
import adult.women.hookup.util.L;

import androidx.lifecycle.LifecycleOwner;

import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Map;

public class SplashPresenter extends BasePresenter<SplashContact.View> implements SplashContact.Presenter {
    /**
     * Equals the number of methods that call addReadyCount: appUpdateInfo, uploadDeviceInfo,
     * commonList and checkIPAddress. Adding or removing such a path needs this value changed with
     * it.
     */
    public static final int READY_COUNT = 4;
    /**
     * Starts at zero for each presenter and is never reset, so running a launch request twice
     * counts it twice.
     */
    private int apiSuccessCount;
    private final CommonRepository mCommonRepository;
    private final UserRepository mUserRepository;

    /**
     * Both repositories get the same lifecycle owner that was passed in.
     */
    public SplashPresenter(LifecycleOwner owner) {
        mCommonRepository = new CommonRepositoryImpl(owner);
        mUserRepository = new UserRepositoryImpl(owner);
    }

    /**
     * 只有确保接口是正常返回（非限制）的情况下才调用此方法，不论返回是成功还是失败，谁调用谁负责。
     */
    private void addReadyCount() {
        apiSuccessCount++;
        // The equality test means onAppReady fires once; later calls push the count past four
        // without effect.
        if (apiSuccessCount == READY_COUNT) {
            getView().onAppReady();
        }
    }

    /**
     * 刷新启动数据相关的缓存。
     */
    @Override
    public void resetOldData() {
        // 接口请求结果重置为false
        Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", new LaunchAppApiStatus());
        // 清空用户锁定数据
        DB.getInstance().getAppDB().userLockStatusDao().clear();
        // 首页及search页首次加载数据标识
        Hawk.put("I_FIRST_LOAD_HOT_DATA", 1);
        Hawk.put("I_FIRST_LOAD_SEARCH_DATA", 1);
        //清空隐身模式提示标示
        Hawk.put("B_PRIVATE_MODE_HINT", false);
        Hawk.put("KEY_IS_SYNC_LOCATION_INFO", false);
        Hawk.put("B_IS_SYNC_HX_VIP_STATUS", false);
        // 加载更多数据时的结束位
        Hawk.put("NEW_DATA_END_COUNT", 100);
        Hawk.put("TOPPICKS_DATA_END_COUNT", 100);

        //清空lists页面数据缓存
        Hawk.delete("LIST_GOODS_LIST");
        Hawk.delete("LIST_COINS_LIST");

        // Runs after the cache resets so the chat limit map is stamped as part of the same
        // refresh.
        initChatLimitConfig();
    }

    /**
     * 获取版本更新信息，状态为3或4时交给页面处理，否则计入启动就绪计数。
     */
    @Override
    public void appUpdateInfo() {
        mCommonRepository.updateInfo(new RequestListener<AppUpdateInfo>(getView()) {
            @Override
            public void success(AppUpdateInfo appUpdateInfo) {
                int status = appUpdateInfo.getStatus();
                // Is null if no status object has been stored; the flag is then skipped, but the
                // response is still cached and handled.
                LaunchAppApiStatus launchAppApiStatus = Hawk.get("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null);
                if (launchAppApiStatus != null) {
                    launchAppApiStatus.setUpdateInfo(true);
                    Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", launchAppApiStatus);
                }
                Hawk.put("KEY_UPDATE_INFO", appUpdateInfo);
                // For status 3 or 4 the view takes over and this path adds nothing to the count,
                // so readiness cannot come through it.
                if (status == 3 || status == 4) {
                    getView().onAppUpdateInfoLoadSuccess(appUpdateInfo);
                } else {
                    addReadyCount();
                }
            }

            @Override
            public void onRequestError(ServerLogicException exception) {
                // An error only shows its message; nothing is counted here.
                getView().showErrorMsg(exception.getMsg());
            }
        });
    }

    /**
     * 上传设备信息
     */
    @Override
    public void uploadDeviceInfo() {
        mCommonRepository.uploadDeviceInfo(new RequestListener<String>(getView()) {
            @Override
            public void success(String s) {
                LaunchAppApiStatus launchAppApiStatus = Hawk.get("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null);
                if (launchAppApiStatus != null) {
                    launchAppApiStatus.setUpdateDeviceInfo(true);
                    Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", launchAppApiStatus);
                }
                addReadyCount();
            }

            @Override
            public void onRequestError(ServerLogicException exception) {
                // A failure records false for this request and adds nothing to the count.
                LaunchAppApiStatus launchAppApiStatus = Hawk.get("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null);
                if (launchAppApiStatus != null) {
                    launchAppApiStatus.setUpdateDeviceInfo(false);
                    Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", launchAppApiStatus);
                }
            }
        });
    }

    /**
     * 获取通用列表
     */
    @Override
    public void commonList() {
        mCommonRepository.commonList(new RequestListener<List<CommonList>>(getView()) {
            @Override
            public void success(List<CommonList> commonListList) {
                LaunchAppApiStatus launchAppApiStatus = Hawk.get("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null);
                if (launchAppApiStatus != null) {
                    launchAppApiStatus.setCommonList(true);
                    Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", launchAppApiStatus);
                }
                addReadyCount();
            }
        });
    }

    /**
     * 上传用户的地理位置信息
     */
    @Override
    public void uploadLocation() {
        // Takes no listener, so this upload never affects the ready count.
        mCommonRepository.uploadLocation();
    }

    /**
     * 检测用户IP地址是否在限制区域，如果是，则跳转到地址限制页面
     */
    @Override
    public void checkIPAddress() {
        LaunchAppApiStatus launchAppApiStatus = Hawk.get("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null);
        // A check already marked done in the stored status counts at once without a new request.
        if (launchAppApiStatus != null && launchAppApiStatus.isCheckIpAddress()) {
            addReadyCount();
        } else {
            // 本地保存的白名单记录，命中则跳过检测
            boolean isInWhiteList = Hawk.get("KEY_SKIP_CHECK", false);
            // This flag holds the whitelist result saved by an earlier response, so a whitelisted
            // device skips the request on later launches.
            if (isInWhiteList) {
                addReadyCount();
            } else {
                mCommonRepository.checkIPAddress(new RequestListener<IPCheckResultResp>(getView()) {
                    @Override
                    public void success(IPCheckResultResp ipCheckResultResp) {
                        boolean isWhite = ipCheckResultResp.isWhiteList();
                        // The result is saved even when false, so a later launch with a false flag
                        // asks the server again.
                        Hawk.put("KEY_SKIP_CHECK", isWhite);
                        // Read again, so the flags that other launch requests recorded meanwhile stay.
                        LaunchAppApiStatus latestStatus = Hawk.get("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null);
                        if (latestStatus != null) {
                            latestStatus.setCheckIpAddress(true);
                            Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", latestStatus);
                        }
                        if (isWhite) {
                            addReadyCount();
                            return;
                        }

                        // A non-whitelisted China IP sends the view to the limit page without
                        // counting, so onAppReady is not reached from this path.
                        if (ipCheckResultResp.isChinaIP()) {
                            getView().goIPLimitPage();
                        } else {
                            addReadyCount();
                        }
                    }
                });
            }
        }
    }


    /**
     * 刷新当前登录用户的个人信息
     */
    @Override
    public void loadUserDetail() {
        // Without login info there is no user to refresh, so no request is made.
        if (AppUser.getInstance().latestLoginInfo() == null) {
            return;
        }
        mUserRepository.userDetail(new RequestListener<UserDetail>(getView()) {
            @Override
            public void success(UserDetail userDetail) {
                L.d("user detail success");
            }
        });
    }

    /**
     * 获取随机匹配配置
     */
    @Override
    public void loadRandomMatchConfig() {
        // Unlike the other listeners this one is built without the view, and its result is ignored
        // here.
        mUserRepository.levelMatchConfig(new RequestListener<FakeMatchConfigResp>() {
            @Override
            public void success(FakeMatchConfigResp randomMatchConfig) {
            }
        });
    }

    /**
     * 为未设置更新时间的聊天限制参数设置当前服务器时间，并重置聊天计数
     */
    private void initChatLimitConfig(){
        // Missing map means nothing to stamp and nothing is written back.
        Map<String, ChatLimitParams> limitConfig = Hawk.get("MAP_CHAT_LIMIT_PARAMS",null);
        if (limitConfig != null){
            for (Map.Entry<String, ChatLimitParams> entry : limitConfig.entrySet()) {
                ChatLimitParams chatLimitParams = entry.getValue();
                long lastUpdateTime = chatLimitParams.getLastUpdateTime();
                // Only entries with a zero time are changed; entries already stamped keep their
                // time and chat count.
                if (lastUpdateTime == 0){
                    //没有设置
                    long currentServerTime = App.getInstance().getCurrentServerTime()*1000L;
                    chatLimitParams.setLastUpdateTime(currentServerTime);
                    chatLimitParams.resetChatCount();
                }
            }
            // The entries were changed on the object read from Hawk, so the whole map must be
            // written back for the changes to persist.
            Hawk.put("MAP_CHAT_LIMIT_PARAMS",limitConfig);
        }
    }
}
