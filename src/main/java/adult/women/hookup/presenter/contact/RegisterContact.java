package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.net.request.RegisterReq;
import adult.women.hookup.presenter.view.BaseView;

/**
 * Registration contract. The nickname and email checks report back through their own callbacks.
 */
public interface RegisterContact {
    interface Presenter {

        /***
         * 注册
         */
        void register(RegisterReq registerReq);

        /**
         * @param nickname 检测用户名是否重复
         */
        void checkNickname(String nickname);
        /**
         * @param email 检测邮箱是否存在
         */
        void checkEmailExit(String email);

        /**
         * Loads the user detail from the server. onUserDetailLoadSuccess is the matching callback.
         */
        void userDetailByServer();
    }

    interface View extends BaseView {
        /**
         * 注册成功
         */
        void registerSuccess(LocationInfo locationInfo);

        /**
         * 检测昵称是否重复后，，更新UI
         */
        void onNicknameCheckCompleted(boolean correct);

        /**
         * available is true only when checkEmailExit's request succeeds.
         */
        void onEmailCheckFinish(boolean available);

        /**
         * Carries the message to show and the rejected avatar's local path.
         */
        void onAvatarCheckFailed(String msg, String locationPath);

        void onUserDetailLoadSuccess();
    }
}
