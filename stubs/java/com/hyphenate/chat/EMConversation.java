// Stand-in for the Hyphenate chat SDK's com.hyphenate.chat.EMConversation: the messages exchanged with one other user,
// oldest first, kept in the current user's local store (EMChatManager).
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {

    public enum EMConversationType {
        Chat
    }

    private final String conversationId;
    private final EMChatManager manager;
    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation(String conversationId, EMChatManager manager) {
        this.conversationId = conversationId;
        this.manager = manager;
    }

    public String conversationId() {
        return conversationId;
    }

    public EMConversationType getType() {
        return EMConversationType.Chat;
    }

    /** A copy of the messages, oldest first. */
    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getAllMsgCount() {
        return messages.size();
    }

    public synchronized EMMessage getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    /** Up to pageSize messages older than the message startMsgId (the newest ones when it is null), oldest first. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null ? messages.size() : indexOf(startMsgId);
        if (end < 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(messages.subList(Math.max(0, end - pageSize), end));
    }

    public void markAllMessagesAsRead() {
        synchronized (this) {
            for (EMMessage message : messages) {
                message.setUnread(false);
            }
        }
        manager.save();
    }

    public void markMessageAsRead(String msgId) {
        EMMessage message = getMessage(msgId);
        if (message != null && message.isUnread()) {
            message.setUnread(false);
            manager.save();
        }
    }

    public synchronized EMMessage getMessage(String msgId) {
        int index = indexOf(msgId);
        return index < 0 ? null : messages.get(index);
    }

    public void removeMessage(String msgId) {
        boolean removed;
        synchronized (this) {
            int index = indexOf(msgId);
            removed = index >= 0;
            if (removed) {
                messages.remove(index);
            }
        }
        if (removed) {
            manager.save();
        }
    }

    /** Adds the message in time order; false if a message with its id is already there. */
    synchronized boolean insert(EMMessage message) {
        if (indexOf(message.getMsgId()) >= 0) {
            return false;
        }
        int index = messages.size();
        while (index > 0 && messages.get(index - 1).getMsgTime() > message.getMsgTime()) {
            index--;
        }
        messages.add(index, message);
        return true;
    }

    /** Puts the message back in time order after its time changed. */
    synchronized void reposition(EMMessage message) {
        int index = indexOf(message.getMsgId());
        if (index >= 0) {
            messages.remove(index);
            insert(message);
        }
    }

    synchronized void clear() {
        messages.clear();
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }
}
