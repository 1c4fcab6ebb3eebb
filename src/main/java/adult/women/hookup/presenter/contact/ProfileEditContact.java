/*
 * Declares the profile-editing contract: the presenter updates a UserDetail, optionally with a new
 * avatar path and a nickname check, and reports back through onUserDetailUpdateSuccess or
 * onAvatarCheckFailed.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.presenter.view.BaseView;

public interface ProfileEditContact {

    interface Presenter {


        /**
         * 更新信息
         */
        void updateUserInfo(UserDetail userDetail, String latestAvatarPath, boolean needCheckNickname);


        /**
         * @return 优先从本地拿值
         */
        UserDetail getUserDetailByLocal();
    }

    interface View extends BaseView {

        /**
         * Returns the message together with the profile's avatar URL.
         */
        void onAvatarCheckFailed(String msg, String avatarUrl);

        void onUserDetailUpdateSuccess();

        /**
         * Lets the presenter read the earlier interest setting from the view as an int.
         */
        int oldInterested();
    }
}
