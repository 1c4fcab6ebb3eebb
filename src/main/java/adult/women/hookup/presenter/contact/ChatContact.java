/*
 * Declares the chat screen contract: the Presenter handles user lookup, status checks, report,
 * block, message upload, recall and sync, and the View receives the outcomes. Users are named
 * either by an int user id or by a Hyphenate user id string; block takes both.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.db.entity.ConversationRelationship;
import adult.women.hookup.net.response.UserIdResp;
import adult.women.hookup.presenter.view.BaseView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface ChatContact {
    interface Presenter {

        void getUserIdByHxUserId(String hxUserId);

        void checkUserStatus(String hxUserId);

        void chatByMatched(int userId);

        void uploadChat(String hxUserId, EMMessage emMessage);

        /**
         * Along with getLocalLoginInfo, one of two Presenter methods that return a value directly.
         * The rest are void, and recalledMsgByMySelf takes its own EMCallBack.
         */
        ConversationRelationship getHxConversationRelationship(String userId);

        void updateHxConversationRelationshipBySendMsg(EMMessage emMessage, int friendUserId);

        void report(int reportUserId, int reportType);

        void block(int blockUserId, String hxUserId);

        void recalledMsgByMySelf(EMMessage emMessage, EMCallBack callBack);

        void checkHxMsgSyncRecord(String hxUserId);

        void getUserIdToShowMoreMenu(String hxUserId);

        void refreshUserInfoNow(String hxUserId);

        void readSysMsg(List<EMMessage> sysMessageS, String hxUserId);

        void initChatLimitConfig();

        LoginInfo getLocalLoginInfo();
    }

    interface View extends BaseView {
        void onUserIdLoadSuccess(UserIdResp userIdResp);

        void userHasBeenLocked();

        void onRelationshipUpdateSuccess();

        void reportSuccess();

        void blockSuccess(int blockUserId);

        void showMoreMenu(UserIdResp userIdResp);
    }
}
