/*
 * Declares the main screen contract. The Presenter covers startup checks, base data, Hyphenate
 * setup, conversation updates from received messages, system notifications, daily recommendations
 * and private mode. The View shows dialogs, update info, recommended users and login results.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.DayRecommendUser;
import adult.women.hookup.net.response.AppUpdateInfo;
import adult.women.hookup.presenter.view.BaseView;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public interface MainContact {
    interface Presenter {
        void splashInitDataCheck();

        void updateConversationRelationshipByReceiveMsg(List<EMMessage> messages);

        /**
         * Takes the same list type that showRecommendUser gives the View.
         */
        void sayHiToFriends(ArrayList<DayRecommendUser> dayRecommendUsers);

        void initBaseData();

        void getCheckStatus();

        void preCacheHxUserInfo(List<String> needUpdateHxUserId);

        void checkIPAddress();

        void checkSysMsgReadStatus();

        void closePrivateMode();

        void loadSystemNotification();

        /**
         * Its two parameters match what the View receives in hxTokenLoadSuccess: a user id and a
         * Hyphenate token.
         */
        void initHxWhenOpenApp(String hxUserId,String hxToken);

        void loadDayRecommend();

        void commonList();
    }

    interface View extends BaseView {
        /**
         * The icon, title and message are shown as the presenter passes them.
         */
        void showProfileDenyDialog(int iconResId, String title, String message, boolean enableCancel,int type);

        void goIPLimitView();

        void onAppUpdateInfoLoadSuccess(AppUpdateInfo appUpdateInfo);

        void showRecommendUser(ArrayList<DayRecommendUser> dayRecommendUsers);

        void privateModeHint();

        void hxTokenLoadSuccess(String userId, String hxToken);

        void onHxLoginSuccess();

    }
}
