/*
 * Drives the sign-up screen: nickname and email checks, registration, and loading the user detail
 * afterwards. Registration chains three requests: OSS credentials, the avatar upload through
 * OssUtil, then the register call carrying the uploaded avatar URL and the cached location. A
 * successful registration stores the login info and the email/password pair in Hawk. Loading the
 * detail seeds the per-user chat limit settings from the cached server config and marks the detail
 * call as done in the stored launch status record.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.app.App;
import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.bean.ChatLimitParams;
import adult.women.hookup.bean.ChatLimitServerConfig;
import adult.women.hookup.bean.LaunchAppApiStatus;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.net.response.KeywordCheckResult;
import adult.women.hookup.net.response.OssResp;
import adult.women.hookup.presenter.contact.RegisterContact;
import adult.women.hookup.util.ErrorToastUtil;
import adult.women.hookup.util.OssUtil;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;
import com.orhanobut.hawk.Hawk;

import io.reactivex.rxjava3.annotations.NonNull;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends BasePresenter<RegisterContact.View> implements RegisterContact.Presenter {

    private final UserRepository mUserRepository;

    public RegisterPresenter(LifecycleOwner owner) {
        this.mUserRepository = new UserRepositoryImpl(owner);
    }

    /**
     * The flag passed to the view comes from the server's check result. On a request error only
     * the message is shown, onNicknameCheckCompleted is not called and loading is not dismissed
     * here.
     */
    @Override
    public void checkNickname(String nickname) {
        mUserRepository.nickNameCheck(nickname, new RequestListener<KeywordCheckResult>(getView()) {
            @Override
            public void success(KeywordCheckResult data) {
                getView().dismissLoading();
                getView().onNicknameCheckCompleted(data.isSuccess());
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().showErrorMsg(e.getMsg());
            }
        });
    }

    /**
     * A successful response reports true and a server error reports false, so the view gets a
     * result either way. The error path does not dismiss loading here.
     */
    @Override
    public void checkEmailExit(String email) {
        mUserRepository.checkEmailExists(email, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement data) {
                getView().dismissLoading();
                getView().onEmailCheckFinish(true);
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().showErrorMsg(e.getMsg());
                getView().onEmailCheckFinish(false);
            }
        });
    }

    /**
     * The avatar is uploaded before registering because the register request carries its URL. If
     * the upload fails, loading is dismissed and no message is shown.
     */
    @Override
    public void register(RegisterReq registerParams) {
        mUserRepository.getOss(1, new RequestListener<OssResp>(getView()) {
            @Override
            public void success(OssResp data) {
                OssUtil.updateFile(registerParams.getAvatarLocationPath(), data, new Observer<String>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull String avatarUrl) {
                        // The local avatar path stays on the request, so it can be handed back to
                        // the view if the avatar is rejected.
                        registerParams.setAvatarUrl(avatarUrl);
                        realRegister(registerParams);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        getView().dismissLoading();
                    }

                    @Override
                    public void onComplete() {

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
     * Chat limits are updated before the view is notified. The launch status record is updated
     * only if one is already stored.
     */
    @Override
    public void userDetailByServer() {
        mUserRepository.userDetail(new RequestListener<UserDetail>(getView()) {
            @Override
            public void success(UserDetail data) {
                initChatLimitConfig(data);
                LaunchAppApiStatus launchAppApiCallStatusList = Hawk.get("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null);
                if (launchAppApiCallStatusList != null) {
                    launchAppApiCallStatusList.setUserDetail(true);
                    Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", launchAppApiCallStatusList);
                }
                getView().onUserDetailLoadSuccess();
            }
        });
    }

    /**
     * 初始化好聊天限制配置,更新当前用户的聊天次数
     */
    private void initChatLimitConfig(UserDetail data) {
        // Without a cached server config, a default-constructed one supplies refresh time and
        // limits.
        ChatLimitServerConfig localConfig = Hawk.get("CHAT_LIMIT_SERVER_CONFIG", null);
        if (localConfig == null) {
            //暂时先设置一个默认值,
            localConfig = new ChatLimitServerConfig();
        }
        //是否存在本地聊天限制配置缓存
        Map<Integer, ChatLimitParams> configParamsMapSource = Hawk.get("MAP_CHAT_LIMIT_PARAMS", null);
        if (configParamsMapSource == null) {
            configParamsMapSource = new HashMap<>();
        }
        // The map is keyed by user id. An entry is created only for the current user, and only if
        // missing, with its last update time taken from server time multiplied by 1000.
        ChatLimitParams params = configParamsMapSource.get(data.getId());
        if (params == null) {
            //这里创建一个默认的配置
            params = new ChatLimitParams();
            params.setUnitTime(localConfig.getRefreshTime() * 1000L);
            params.setMaleAvailableChatCount(localConfig.getMaleLimit());
            params.setFemaleAvailableChatCount(localConfig.getFemaleLimit());
            params.setUserId(data.getId());
            params.setLastUpdateTime(App.getInstance().getCurrentServerTime() * 1000L);
            configParamsMapSource.put(data.getId(), params);
        }
        //这里默认服务器的配置优先级是最高的,每次都更新一下
        for (Map.Entry<Integer, ChatLimitParams> item : configParamsMapSource.entrySet()) {
            item.getValue().setUnitTime(localConfig.getRefreshTime() * 1000L);
            item.getValue().setMaleAvailableChatCount(localConfig.getMaleLimit());
            item.getValue().setFemaleAvailableChatCount(localConfig.getFemaleLimit());
        }
        // Written back on every call, even when nothing changed.
        Hawk.put("MAP_CHAT_LIMIT_PARAMS", configParamsMapSource);
    }

    private void realRegister(RegisterReq registerParams) {
        // Without a cached location, a new LocationInfo is used, so the region fields get its
        // default values.
        LocationInfo locationInfo = Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
        registerParams.setRegionCountry(locationInfo.getCountryId());
        registerParams.setRegionState(locationInfo.getStateId());
        registerParams.setRegionCity(locationInfo.getCityId());
        registerParams.setRegionCountryIso(locationInfo.getCountryIso());
        registerParams.setRegionCountryName(locationInfo.getCountryName());
        registerParams.setRegionStateName(locationInfo.getStateName());
        registerParams.setRegionCityName(locationInfo.getCityName());
        // Coordinates are sent as strings built by concatenation, for example 12.5 becomes "12.5".
        registerParams.setLat(locationInfo.getLat() + "");
        registerParams.setLng(locationInfo.getLng() + "");
        mUserRepository.register(registerParams, new RequestListener<LoginInfo>(getView()) {
            @Override
            public void success(LoginInfo data) {
                // Login info and the email/password pair are stored before the view is told, so
                // the next screen can read them.
                Hawk.put("KEY_LOGIN_INFO", data);
                //存储账号信息
                Hawk.put("KEY_ACCOUNT_INFO", new AccountInfo(registerParams.getEmail(), registerParams.getPwd()));
                getView().registerSuccess(locationInfo);
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().dismissLoading();
                int errorCode = e.getErrorCode();
                // Both -111 and -11 are treated as avatar rejection, and the view gets the local
                // path so the user can choose again.
                if (errorCode == -111 || errorCode == -11) {
                    //头像审核不通过,交给界面提醒用户重新选择
                    getView().onAvatarCheckFailed(e.getMsg(), registerParams.getAvatarLocationPath());
                } else {
                    ErrorToastUtil.showErrorMsg(e.getMsg(),true);
                }
            }
        });
    }

}
