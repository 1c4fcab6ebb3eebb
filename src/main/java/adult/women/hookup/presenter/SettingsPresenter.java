/*
 * Backs the settings screen: it reads the cached user profile, toggles private mode, checks for
 * app updates and logs out. Each action is an asynchronous repository call whose callback writes
 * the result into the local profile or Hawk and then notifies the view. All three repositories
 * receive the same LifecycleOwner at construction. Logout runs in a fixed order: the server
 * logout, then the reset of the cached identity status, then the chat-service logout, and only
 * then the view callback.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.LaunchAppApiStatus;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.CommonRepository;
import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.UserStatusExceptionHandler;
import adult.women.hookup.business.impl.CommonRepositoryImpl;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.business.impl.UserStatusExceptionHandlerImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.AppUpdateInfo;
import adult.women.hookup.net.response.PrivateModeResp;
import adult.women.hookup.presenter.contact.SettingsContact;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.Utils;
import com.google.gson.JsonElement;
import com.hyphenate.EMCallBack;
import com.orhanobut.hawk.Hawk;

public class SettingsPresenter extends BasePresenter<SettingsContact.View> implements SettingsContact.Presenter{
    private final UserRepository mUserRepository;
    private final CommonRepository mCommonRepository;
    private final HxRepository mHxRepository;
    private final UserStatusExceptionHandler mUserStatusExceptionHandler;

    /**
     * Every dependency is created here rather than passed in, so the four final fields are fixed
     * for the life of the presenter.
     */
    public SettingsPresenter(LifecycleOwner owner) {
        mUserRepository = new UserRepositoryImpl(owner);
        mCommonRepository = new CommonRepositoryImpl(owner);
        mHxRepository = new HxRepositoryImpl(owner);
        mUserStatusExceptionHandler = new UserStatusExceptionHandlerImpl();
    }

    /**
     * 从本地获取用户信息
     * @return UserDetail or null
     */
    @Override
    public UserDetail getUserDetailByLocal() {
        return mUserRepository.userDetailFromLocal();
    }

    /**
     * 打开或关闭隐身模式
     */
    @Override
    public void setPrivateMode() {
        mUserRepository.switchPrivateMode(new RequestListener<PrivateModeResp>(getView()) {
            @Override
            public void success(PrivateModeResp privateModeResp) {
                getView().dismissLoading();
                // The cached profile is patched with the server's private-mode value before
                // refreshUserInfo runs, and the check below reads latestUserDetail only after that
                // refresh.
                UserDetail local = getUserDetailByLocal();
                // With no cached profile nothing is stored locally, but the refresh, the hint or
                // message, and the view callback still run.
                if (local != null) {
                    local.setPrivateMode(privateModeResp.getIsPrivateMode());
                    mUserRepository.updateUserDetail(local);
                }

                AppUser.getInstance().refreshUserInfo();
                // 当开启隐身模式的时候提示开启原因，而关闭的时候只给个吐丝提示就行了。
                if (AppUser.getInstance().latestUserDetail().getPrivateMode() == 2) {
                    // This branch only sets a flag and shows no message;
                    // SplashPresenter.resetOldData clears the same flag to false on each launch.
                    Hawk.put("B_PRIVATE_MODE_HINT", true);
                } else {
                    getView().showMsg(Utils.getApp().getString(R.string.private_has_been_closed));
                }
                // The view gets the boolean from the response itself, not the refreshed AppUser
                // value checked above.
                getView().onPrivateModeChanged(privateModeResp.isPrivateMode());
            }
        });
    }

    /**
     * 检查更新接口
     */
    @Override
    public void checkUpdate() {
        mCommonRepository.updateInfo(new RequestListener<AppUpdateInfo>(getView()) {
            @Override
            public void success(AppUpdateInfo appUpdateInfo) {
                // 当用户直接从设置点击检查版本的时候，presenter没有更新启动页总的计数
                //增加更新版本接口结果标识统计
                LaunchAppApiStatus launchAppApiStatus = Hawk.get("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null);
                // The status object is the record SplashPresenter.resetOldData stores at launch;
                // it is read, changed and written back whole, so a manual check from settings also
                // marks the update call as done.
                launchAppApiStatus.setUpdateInfo(true);
                Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", launchAppApiStatus);
                // Cached under the same key that SplashPresenter.appUpdateInfo writes.
                Hawk.put("KEY_UPDATE_INFO", appUpdateInfo);
                getView().getUpdateInfoSuccess(appUpdateInfo);
            }

            @Override
            public void onError(Throwable t) {
                // The base handler runs first, then the launch record marks the update call as
                // failed.
                super.onError(t);
                //增加更新版本接口结果标识统计
                LaunchAppApiStatus launchAppApiStatus = Hawk.get("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", null);
                launchAppApiStatus.setUpdateInfo(false);
                Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", launchAppApiStatus);
            }
        });
    }

    /**
     * 退出登录之后要同时调用退出环信的逻辑
     */
    @Override
    public void logOut() {
        // This listener is built without the view, unlike the other listeners in this class.
        mUserRepository.logout(new RequestListener<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement) {
                // 退出登录不负责提示用户退出结果
                // 退出之后重置本地的用户身份状态缓存
                mUserStatusExceptionHandler.resetUserIdentityStatusWhenLogout();
                // Both chat-service callbacks are empty, so onLogoutSuccess below does not depend
                // on the outcome of this call.
                mHxRepository.logout(false, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int i, String s) {
                    }
                });

                getView().onLogoutSuccess();

            }

            @Override
            public void onRequestError(ServerLogicException e) {
                // On a server logic error only the message is shown; the identity reset, the chat
                // logout and onLogoutSuccess are all skipped.
                getView().showErrorMsg(e.getMsg());
            }
        });
    }
}
