/*
 * Contract for the conversation list. The presenter loads and deletes Hyphenate conversations,
 * counts unread ones, checks notification settings, finds recalled messages and loads likes. The
 * view receives each result.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.db.entity.HxVipVerifyStatus;
import adult.women.hookup.net.response.LikeMeResp;
import adult.women.hookup.presenter.view.BaseView;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.HashMap;
import java.util.List;

public interface IMContact {

    interface Presenter {
        void getAllConversation();

        void calculateUnReadConversationCount();

        void deleteConversation(String hxUserName);

        void checkNotificationStatus();

        /**
         * Both lists are passed in, and a hit is reported back as a position through
         * onRecalledMsgFind.
         */
        void asyncFindRecalledMsg(List<EMMessage> messages, List<EMConversation> conversations);

        void getLikeMe();

        void deleteHxMsgSyncRecord(String hxUserName);
    }

    interface View extends BaseView {
        void onAllConversationLoadSuccess(List<EMConversation> allConversations);

        void onAllConversationLoadFailed();

        void onRecalledMsgFind(int position);

        void deleteConversationSuccess(String hxUserName);

        void showNotificationConfigDialog();

        void onLikeMeLoadSuccess(List<LikeMeResp.LikeMe> likeMes);

        /**
         * Sync results arrive keyed by string, with one HxVipVerifyStatus per key.
         */
        void onHxVipVerifyStatusSyncSuccess(HashMap<String, HxVipVerifyStatus> syncStatuses);
    }
}
