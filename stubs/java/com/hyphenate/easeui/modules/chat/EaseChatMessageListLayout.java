// Stand-in for EaseIMKit's com.hyphenate.easeui.modules.chat.EaseChatMessageListLayout: the chat's message list (a
// RecyclerView with the id message_list). It shows the newest messages of the conversation, a page more each time
// the user scrolls to the top (loadMorePreviousData), and marks what it shows as read (acking received messages).
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.EaseMessageAdapter;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;

import java.util.List;

public class EaseChatMessageListLayout extends LinearLayout {
    private static final int PAGE_SIZE = 20;

    private final RecyclerView messageList;
    private final LinearLayoutManager layoutManager;
    private final EaseMessageAdapter messageAdapter = new EaseMessageAdapter();
    private EMConversation conversation;
    private int shownCount = PAGE_SIZE;

    public EaseChatMessageListLayout(Context context) {
        super(context);
        inflate(context, R.layout.ease_chat_message_list, this);
        messageList = findViewById(R.id.message_list);
        layoutManager = new LinearLayoutManager(context);
        messageList.setLayoutManager(layoutManager);
        messageList.setAdapter(messageAdapter);
        messageList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(-1)
                        && conversation != null && shownCount < conversation.getAllMsgCount()) {
                    loadMorePreviousData();
                }
            }
        });
    }

    void init(String conversationId) {
        conversation = EMClient.getInstance().chatManager()
                .getConversation(conversationId, EMConversation.EMConversationType.Chat, true);
        refreshToLatest();
    }

    public EaseMessageAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public void setMessageListItemClickListener(MessageListItemClickListener listener) {
        messageAdapter.setListItemClickListener(listener);
    }

    /** Shows a page more of older messages, keeping the ones in view where they are. */
    public void loadMorePreviousData() {
        int before = messageAdapter.getData().size();
        shownCount += PAGE_SIZE;
        load();
        int added = messageAdapter.getData().size() - before;
        if (added > 0 && before > 0) {
            layoutManager.scrollToPositionWithOffset(added, 0);
        }
    }

    /** Shows the conversation's messages again, as they now are. */
    public void refreshMessages() {
        load();
    }

    /** Shows the messages again and scrolls to the newest. */
    public void refreshToLatest() {
        load();
        scrollToBottom();
    }

    public void scrollToBottom() {
        int count = messageAdapter.getItemCount();
        if (count > 0) {
            messageList.scrollToPosition(count - 1);
        }
    }

    /** Redraws the row of one message, if it is shown. */
    void refreshMessage(EMMessage message) {
        int index = messageAdapter.getData().indexOf(message);
        if (index >= 0) {
            messageAdapter.notifyItemChanged(index, message);
        } else {
            load();
        }
    }

    /** Deletes the message from the conversation and the list (the list on the main thread: a recall's callback calls this from the SDK's). */
    public void removeMessage(EMMessage message) {
        if (conversation != null) {
            conversation.removeMessage(message.getMsgId());
        }
        post(this::load);
    }

    private void load() {
        if (conversation == null) {
            return;
        }
        List<EMMessage> messages = conversation.loadMoreMsgFromDB(null, shownCount);
        messageAdapter.setData(messages);
        if (conversation.getUnreadMsgCount() > 0) {
            conversation.markAllMessagesAsRead();
        }
        for (EMMessage message : messages) {
            if (message.direct() == EMMessage.Direct.RECEIVE && !message.isAcked()
                    && message.getType() != EMMessage.Type.VOICE) {
                EMClient.getInstance().chatManager().ackMessageRead(message);
            }
        }
    }
}
