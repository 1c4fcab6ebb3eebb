/*
 * Contract for the settings screen: update checks, logout, toggling private mode and reading local
 * user details. Each void action answers through a matching View callback, and
 * onPrivateModeChanged reports the resulting on or off state as a boolean.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.net.response.AppUpdateInfo;
import adult.women.hookup.presenter.view.BaseView;

public interface SettingsContact {
    interface Presenter {


        void checkUpdate();

        /**
         * 通知后台，退出登陆
         */
        void logOut();

        /**
         * 更新私密模式
         */
        void setPrivateMode();

        UserDetail getUserDetailByLocal();
    }

    interface View extends BaseView {
        /**
         * Receives an AppUpdateInfo as the answer to checkUpdate.
         */
        void getUpdateInfoSuccess(AppUpdateInfo updateInfo);


        /**
         * 注销成功
         */
        void onLogoutSuccess();

        /**
         * 更新用户是否为隐身状态
         */
        void onPrivateModeChanged(boolean isOpen);
    }
}
