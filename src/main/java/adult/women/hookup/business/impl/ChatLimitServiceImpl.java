/*
 * Keeps a local table of per-friend chat permission rows, keyed by the current account's Hx id and
 * the friend's Hx id, in step with chat activity. Received messages are handled on an IO thread: a
 * row already at 1 is left alone, and otherwise availability is recomputed from whether the local
 * conversation has any messages, together with the VIP flag carried on the message. Sending a
 * message always sets the row to 1 and takes VIP status from the newest received message. Reads
 * and caller-supplied upserts go through the same DAO, which every database-touching method
 * fetches lazily when none was injected.
 */
package adult.women.hookup.business.impl;

import adult.women.hookup.app.AppUser;
import adult.women.hookup.business.ChatLimitService;
import adult.women.hookup.db.DB;
import adult.women.hookup.db.dao.ChatLimitDao;
import adult.women.hookup.db.entity.ChatLimit;
import adult.women.hookup.util.L;

import android.text.TextUtils;

import com.blankj.utilcode.util.ThreadUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import java.util.Collections;
import java.util.List;

public class ChatLimitServiceImpl implements ChatLimitService {

    /**
     * Null after the no-argument constructor; each method that uses the table fills it from the
     * app database on first use, and later calls reuse it.
     */
    private ChatLimitDao chatLimitDao;

    public ChatLimitServiceImpl() {
    }

    /**
     * Supplying a DAO here means the lazy lookup in every method is skipped.
     */
    public ChatLimitServiceImpl(ChatLimitDao chatLimitDao) {
        this.chatLimitDao = chatLimitDao;
    }

    /**
     * 根据收到的消息中发送方的VIP字段及本地聊天记录，对权限表做同步。
     *
     * @param messages 收到的消息列表
     */
    @Override
    public void updateChatAvailableStatusToDBWhenMegReceived(List<EMMessage> messages) {
        if (chatLimitDao == null) {
            chatLimitDao = DB.getInstance().getAppDB().chatLimitDao();
        }

        // The loop runs on an IO thread, so this method returns before any row is written; the
        // Integer result is always null and only the success log follows.
        ThreadUtils.executeByIo(new ThreadUtils.SimpleTask<Integer>() {
            @Override
            public Integer doInBackground() throws Throwable {
                // Own ids are read once per batch from the latest login info and user detail, then
                // reused for every message.
                String myHxUserId = AppUser.getInstance().latestLoginInfo().getHxUserName();
                int myUserId = AppUser.getInstance().latestUserDetail().getId();
                for (EMMessage message : messages) {
                    // The message's conversation id serves as the friend's Hx id and as the lookup
                    // key, both here and in the history check below.
                    String friendHxUserId = message.conversationId();

                    ChatLimit chatLimit = chatLimitDao.getChatLimit(myHxUserId, friendHxUserId);
                    // Missing attributes fall back to false and -1, so a new row from a message
                    // without them is stored as non-VIP with friendUserId -1.
                    boolean isFriendVip = message.getBooleanAttribute("isVip", false);
                    int friendUserId = message.getIntAttribute("userId", -1);

                    if (chatLimit != null) {
                        // 如果之前已经设置成ture的话，不需要重新校验了。
                        boolean chatAvailable = chatLimit.chatAvailable == 1 ? true : false;
                        // Only rows stored as 0 are re-checked, and VIP status is refreshed only
                        // on this path, so a row already at 1 keeps its old friendVipStatus.
                        if (!chatAvailable) {
                            chatAvailable = chatAvailableByHistoryChatData(message.conversationId());
                            chatLimit.friendVipStatus = isFriendVip ? 1 : 0;
                            chatLimit.chatAvailable = chatAvailable ? 1 : 0;
                            chatLimitDao.update(chatLimit);
                        }
                    } else {
                        // First message from this friend: the row is built from the message
                        // attributes and own ids, with availability taken from local history.
                        chatLimit = new ChatLimit();
                        boolean chatAvailable = chatAvailableByHistoryChatData(message.conversationId());
                        chatLimit.chatAvailable = chatAvailable ? 1 : 0;
                        chatLimit.myUserId = myUserId;
                        chatLimit.myHxUserId = myHxUserId;
                        chatLimit.friendVipStatus = isFriendVip ? 1 : 0;
                        chatLimit.friendUserId = friendUserId;
                        chatLimit.friendHxUserId = message.conversationId();
                        chatLimitDao.insert(chatLimit);
                    }
                }

                return null;
            }

            @Override
            public void onSuccess(Integer result) {
                L.d("chat limit update completed");
            }
        });
    }

    /**
     * 发送消息后，将与接收方的聊天权限写入权限表。
     *
     * @param friendHxUserId 聊天对象的环信id
     * @param friendUserId   聊天对象的用户id
     */
    @SuppressWarnings("all")
    @Override
    public void updateChatAvailableStatusToDBWhenMegSend(String friendHxUserId, int friendUserId) {
        // An empty Hx id or a user id of 0 or below writes nothing.
        if (TextUtils.isEmpty(friendHxUserId) || friendUserId <= 0) {
            return;
        }
        EMConversation conversation = EMClient.getInstance()
                .chatManager().getConversation(friendHxUserId);
        // Without a local conversation the method returns before touching the table, so the
        // permission row is left as it was.
        if (conversation == null) {
            return;
        }
        List<EMMessage> allMessages = conversation.getAllMessages();
        // Reversing puts the newest message first, so the loop stops at the most recent received
        // one; if nothing was received, VIP stays false.
        Collections.reverse(allMessages);

        // 取最近一条收到的消息中的VIP状态
        boolean isFriendVip = false;
        for (EMMessage message : allMessages) {
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                isFriendVip = message.getBooleanAttribute("isVip", false);
                break;
            }
        }

        if (chatLimitDao == null) {
            chatLimitDao = DB.getInstance().getAppDB().chatLimitDao();
        }

        String myHxUserId = AppUser.getInstance().latestLoginInfo().getHxUserName();

        ChatLimit chatLimit = chatLimitDao.getChatLimit(myHxUserId, friendHxUserId);
        // Both branches set the same fields and force chatAvailable to 1, whatever was stored
        // before; they differ only in insert versus update.
        if (chatLimit == null) {
            chatLimit = new ChatLimit();
            chatLimit.myHxUserId = myHxUserId;
            chatLimit.myUserId = AppUser.getInstance().latestUserDetail().getId();
            chatLimit.friendHxUserId = friendHxUserId;
            chatLimit.friendUserId = friendUserId;
            chatLimit.friendVipStatus = isFriendVip ? 1 : 0;

            // 当前账户主动向别人发起了聊天或打招呼，权限为true
            chatLimit.chatAvailable = 1;

            chatLimitDao.insert(chatLimit);
        } else {
            // Own ids are overwritten with the current login, so the row follows the account that
            // is logged in now.
            chatLimit.myHxUserId = myHxUserId;
            chatLimit.myUserId = AppUser.getInstance().latestUserDetail().getId();
            chatLimit.friendHxUserId = friendHxUserId;
            chatLimit.friendUserId = friendUserId;
            chatLimit.friendVipStatus = isFriendVip ? 1 : 0;

            // 当前账户主动向别人发起了聊天或打招呼，权限为true
            chatLimit.chatAvailable = 1;

            chatLimitDao.update(chatLimit);
        }
    }

    /**
     * 根据聊天记录是否存在，来判断是否拥有了聊天权限。
     *
     * @param conversationId 会话id
     * @return 是否拥有了聊天权限
     */
    @Override
    public boolean chatAvailableByHistoryChatData(String conversationId) {
        EMConversation conversation = EMClient.getInstance()
                .chatManager().getConversation(conversationId);
        // True only when the conversation exists and its message list is non-null and non-empty; a
        // missing conversation or an empty list gives false.
        boolean chatAvailable = false;
        if (conversation != null) {
            List<EMMessage> allMessages = conversation.getAllMessages();
            chatAvailable = allMessages != null && !allMessages.isEmpty();
        }
        return chatAvailable;
    }

    /**
     * 根据数据库中存储的权限表中的权限列来决定聊天权限是否开启。
     *
     * @param myHxUserId     自己的环信id
     * @param friendHxUserId 聊天对象的环信id
     * @return {@link Boolean#TRUE}：有聊天权限 {@link Boolean#FALSE}：无聊天权限
     */
    @Override
    public boolean chatAvailableByDB(String myHxUserId, String friendHxUserId) {
        if (chatLimitDao == null) {
            chatLimitDao = DB.getInstance().getAppDB().chatLimitDao();
        }
        ChatLimit chatLimit = chatLimitDao.getChatLimit(myHxUserId, friendHxUserId);
        // No row means no permission, and only a stored value of exactly 1 counts, so any other
        // value reads as false.
        if (chatLimit == null) {
            return false;
        }
        return chatLimit.chatAvailable == 1;
    }

    /**
     * 更新权限表中对单个好友的聊天权限。
     */
    @Override
    public void updateAvailableChatStatusInDB(int myUserId, int friendUserId, String myHxUserId, String friendHxUserId, int available, int friendVipStatus) {
        // Upsert keyed by the two Hx ids; available and friendVipStatus are stored exactly as
        // passed, with no check that they are 0 or 1.
        if (chatLimitDao == null) {
            chatLimitDao = DB.getInstance().getAppDB().chatLimitDao();
        }
        ChatLimit chatLimit = chatLimitDao.getChatLimit(myHxUserId, friendHxUserId);
        if (chatLimit == null) {
            chatLimit = new ChatLimit();
            chatLimit.chatAvailable = available;
            chatLimit.friendVipStatus = friendVipStatus;
            chatLimit.friendHxUserId = friendHxUserId;
            chatLimit.friendUserId = friendUserId;
            chatLimit.myUserId = myUserId;
            chatLimit.myHxUserId = myHxUserId;
            chatLimitDao.insert(chatLimit);
        } else {
            chatLimit.chatAvailable = available;
            chatLimit.friendVipStatus = friendVipStatus;
            chatLimit.friendHxUserId = friendHxUserId;
            chatLimit.friendUserId = friendUserId;
            chatLimit.myUserId = myUserId;
            chatLimit.myHxUserId = myHxUserId;
            chatLimitDao.update(chatLimit);
        }
    }
}
