package adult.women.hookup.app;

import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.entity.ConversationRelationship;

import com.hyphenate.chat.EMMessage;
import com.orhanobut.hawk.Hawk;

/**
 * The logged-in user: the LoginInfo and UserDetail cached in Hawk under KEY_LOGIN_INFO and
 * KEY_USER_DETAIL. Both are read from Hawk when not held yet; refreshUserInfo re-reads the detail
 * after a write, refreshLoginInfo replaces the login info (null clears it).
 * <p>
 * Messages: sent ones are always shown. A received one is shown to a VIP, when it does not come
 * from an app user (no userId attribute, such as team messages), or when this user sent the
 * conversation's first message, which unlocks the conversation.
 */
public class AppUser {

    private static volatile AppUser mInstance;

    private LoginInfo mLoginInfo;
    private UserDetail mUserDetail;
    /**
     * The relationship of the conversation open in the chat screen, so its rows need no query.
     */
    private ConversationRelationship mConversationRelationship;

    private AppUser() {
    }

    public static AppUser getInstance() {
        if (mInstance == null) {
            synchronized (AppUser.class) {
                if (mInstance == null) {
                    mInstance = new AppUser();
                }
            }
        }
        return mInstance;
    }

    public synchronized LoginInfo latestLoginInfo() {
        if (mLoginInfo == null) {
            mLoginInfo = Hawk.get("KEY_LOGIN_INFO", null);
        }
        return mLoginInfo;
    }

    public synchronized void refreshLoginInfo(LoginInfo loginInfo) {
        mLoginInfo = loginInfo;
    }

    public synchronized UserDetail latestUserDetail() {
        if (mUserDetail == null) {
            mUserDetail = Hawk.get("KEY_USER_DETAIL", null);
        }
        return mUserDetail;
    }

    public synchronized void refreshUserInfo() {
        mUserDetail = Hawk.get("KEY_USER_DETAIL", null);
    }

    /**
     * False while no user detail is cached.
     */
    public boolean isVip() {
        UserDetail userDetail = latestUserDetail();
        return userDetail != null && userDetail.isVip();
    }

    public void preCacheConversationRelationship(ConversationRelationship relationship) {
        mConversationRelationship = relationship;
    }

    /**
     * Looks the conversation's relationship up in the database.
     */
    public boolean isShowMsg(EMMessage message) {
        if (isShownAnyway(message)) {
            return true;
        }
        LoginInfo loginInfo = latestLoginInfo();
        if (loginInfo == null) {
            return false;
        }
        return isOpenedByMe(DB.getInstance().getAppDB().conversationRelationshipDao()
                .getHxConversationRelationship(loginInfo.getHxUserName(), message.conversationId()));
    }

    /**
     * Uses the relationship cached by preCacheConversationRelationship when it belongs to the
     * message's conversation, and otherwise does what isShowMsg does.
     */
    public boolean isShowMsgFast(EMMessage message) {
        if (isShownAnyway(message)) {
            return true;
        }
        ConversationRelationship relationship = mConversationRelationship;
        if (relationship == null || !message.conversationId().equals(relationship.friendHxUserId)) {
            return isShowMsg(message);
        }
        return isOpenedByMe(relationship);
    }

    private boolean isShownAnyway(EMMessage message) {
        return message.direct() == EMMessage.Direct.SEND
                || isVip()
                || message.getIntAttribute("userId", -1) == -1;
    }

    private boolean isOpenedByMe(ConversationRelationship relationship) {
        UserDetail userDetail = latestUserDetail();
        return relationship != null && userDetail != null && relationship.firstMsgUserId == userDetail.getId();
    }
}
