/*
 * Declares the chat-layer operations built on the com.hyphenate SDK types: login and logout,
 * fetching, syncing and deleting conversations, sending and recalling messages, and caching chat
 * user info by chat ID. Many methods are asynchronous and report back through an EMCallBack, a
 * ThreadUtils.SimpleTask, a JustResultSimpleTask or a RequestListener passed in by the caller.
 * syncGetHxUserInfo, getHxConversationRelationship and calculateUnReadConversationCount instead
 * return their value directly, so the calling thread waits for it.
 */
package adult.women.hookup.business;

import adult.women.hookup.db.entity.ConversationRelationship;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.FixedHxUserInfo;
import adult.women.hookup.util.JustResultSimpleTask;

import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonElement;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMUserInfo;

import java.util.List;
import java.util.Map;

public interface HxRepository {

    void refreshConversationListAfterCacheUserInfo(List<String> userHxIdList);

    void updateConversationRelationshipByReceiveMsg(List<EMMessage> messages);

    /**
     * The conversation list arrives through the task rather than as a return value, so callers
     * must handle it in the task's callback.
     */
    void getAllConversation(ThreadUtils.SimpleTask<List<EMConversation>> task);

    void login(String userHxId, String hxToken, EMCallBack callBack);

    void logout(boolean unbindDeviceToken, EMCallBack callBack);

    /**
     * Takes an array of chat IDs, where most other methods here take a List, and returns the Map
     * to the caller.
     */
    Map<String, EMUserInfo> syncGetHxUserInfo(String[] hxIds);

    void preCacheHxUserInfo(List<String> userHxIdList, ThreadUtils.SimpleTask<Integer> tasks);

    void syncConversationMsgRecord(List<EMConversation> conversations);

    void recallMsg(EMMessage emMessage, EMCallBack callBack);

    void deleteConversation(String hxUserId, EMCallBack callBack);

    ConversationRelationship getHxConversationRelationship(String userHxId);

    void chatToServer(String toHxUserId, String content, int type, RequestListener<JsonElement> requestListener);

    void syncHxVipVerifyStatus(List<EMConversation> list);

    int calculateUnReadConversationCount();

    void fixHxUserInfo(List<String> userHxIdList, RequestListener<List<FixedHxUserInfo>> requestListener);

    /**
     * Takes both the message and a numeric toUserId, and reports an Integer through
     * JustResultSimpleTask rather than through ThreadUtils.SimpleTask.
     */
    void updateHxConversationRelationshipBySendMsg(EMMessage message, int toUserId, JustResultSimpleTask<Integer> task);

    void addMessageExtInfo(EMMessage message);

    /**
     * isRefreshConversationList controls whether a conversation list refresh is posted after the
     * text message is sent.
     */
    void sendTextMsg(String toHxUserId, String content, boolean isRefreshConversationList, EMCallBack callBack);
}
