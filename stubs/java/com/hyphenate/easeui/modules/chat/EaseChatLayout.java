// Stand-in for the modified EaseIMKit's com.hyphenate.easeui.modules.chat.EaseChatLayout: the chat screen's body, the
// message list above the input menu. It sends what the user types, picks or records (with the app's ext
// attributes, OnAddMsgAttrsBeforeSendEvent), follows each message's send status, and refreshes the list on the chat
// SDK's events for this conversation. Pictures and voice clips count against the app's chat limit here (typed text
// in the input menu).
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.ChatLimitCallback;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.modules.chat.interfaces.OnAddMsgAttrsBeforeSendEvent;
import com.hyphenate.easeui.modules.chat.interfaces.OnChatLayoutListener;
import com.hyphenate.easeui.modules.chat.interfaces.OnChatRecordTouchListener;

import java.util.List;

public class EaseChatLayout extends LinearLayout implements EMMessageListener {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final EaseChatMessageListLayout messageListLayout;
    private final EaseChatInputMenu inputMenu;
    private final EaseVoiceRecorder voiceRecorder;
    private String conversationId;
    private OnChatLayoutListener chatLayoutListener;
    private OnChatRecordTouchListener recordTouchListener;
    private OnAddMsgAttrsBeforeSendEvent addMsgAttrsListener;
    private ChatLimitCallback chatLimitCallback;
    /** Whether a long press on a bubble may open the kit's own item menu; this kit has none, so it is only kept. */
    private boolean showItemDefaultMenu = true;

    public EaseChatLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        messageListLayout = new EaseChatMessageListLayout(context);
        inputMenu = new EaseChatInputMenu(context);
        addView(messageListLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(inputMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        voiceRecorder = new EaseVoiceRecorder(context, inputMenu.primaryMenuView(), this::sendVoiceMessage);
        inputMenu.setListener(new EaseChatInputMenu.Listener() {
            @Override
            public void onSendMessage(String content) {
                EaseChatLayout.this.onSendMessage(content);
            }

            @Override
            public void onExtendMenuItemClick(View view, int itemId) {
                if (chatLayoutListener != null) {
                    chatLayoutListener.onChatExtendMenuItemClick(view, itemId);
                }
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                if (recordTouchListener != null && !recordTouchListener.onRecordTouch(v, event)) {
                    return false;
                }
                return voiceRecorder.onTouch(v, event);
            }
        });
        // Until the app sets its own list listener, taps on rows go to the chat layout listener.
        messageListLayout.setMessageListItemClickListener(new MessageListItemClickListener() {
            @Override
            public boolean onBubbleClick(EMMessage message) {
                return chatLayoutListener != null && chatLayoutListener.onBubbleClick(message);
            }

            @Override
            public boolean onBubbleLongClick(View v, EMMessage message) {
                return chatLayoutListener != null && chatLayoutListener.onBubbleLongClick(v, message);
            }

            @Override
            public boolean onResendClick(EMMessage message) {
                resendMessage(message);
                return true;
            }

            @Override
            public void onUserAvatarClick(String username) {
                if (chatLayoutListener != null) {
                    chatLayoutListener.onUserAvatarClick(username);
                }
            }
        });
    }

    /** Opens the chat with a user: loads the conversation (creating it) and listens to the chat SDK. */
    public void init(String conversationId) {
        this.conversationId = conversationId;
        messageListLayout.init(conversationId);
        EMClient.getInstance().chatManager().addMessageListener(this);
    }

    public EaseChatMessageListLayout getChatMessageListLayout() {
        return messageListLayout;
    }

    public EaseChatInputMenu getChatInputMenu() {
        return inputMenu;
    }

    public void setOnChatLayoutListener(OnChatLayoutListener listener) {
        this.chatLayoutListener = listener;
    }

    public void setOnChatRecordTouchListener(OnChatRecordTouchListener listener) {
        this.recordTouchListener = listener;
    }

    public void setOnAddMsgAttrsBeforeSend(OnAddMsgAttrsBeforeSendEvent listener) {
        this.addMsgAttrsListener = listener;
    }

    public void setChatLimitCallback(ChatLimitCallback chatLimitCallback) {
        this.chatLimitCallback = chatLimitCallback;
    }

    public void showItemDefaultMenu(boolean show) {
        this.showItemDefaultMenu = show;
    }

    // region sending
    public void onSendMessage(String content) {
        sendTextMessage(content);
    }

    public void sendTextMessage(String content) {
        sendMessage(EMMessage.createTextSendMessage(content, conversationId));
    }

    public void sendImageMessage(Uri imageUri) {
        sendMessage(EMMessage.createImageSendMessage(imageUri, conversationId));
        if (chatLimitCallback != null) {
            chatLimitCallback.msgHasBeenSend();
        }
    }

    public void sendVoiceMessage(Uri voiceUri, int seconds) {
        sendMessage(EMMessage.createVoiceSendMessage(voiceUri, seconds, conversationId));
        if (chatLimitCallback != null) {
            chatLimitCallback.msgHasBeenSend();
        }
    }

    public void resendMessage(EMMessage message) {
        message.setStatus(EMMessage.Status.CREATE);
        followStatus(message);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageListLayout.refreshMessages();
    }

    public void deleteMessage(EMMessage message) {
        messageListLayout.removeMessage(message);
    }

    private void sendMessage(EMMessage message) {
        if (addMsgAttrsListener != null) {
            addMsgAttrsListener.addMsgAttrsBeforeSend(message);
        }
        MessageListItemClickListener itemListener = messageListLayout.getMessageAdapter().getListItemClickListener();
        if (itemListener != null) {
            itemListener.onMessageCreate(message);
        }
        followStatus(message);
        EMClient.getInstance().chatManager().sendMessage(message);
        messageListLayout.refreshToLatest();
    }

    /** Redraws the message's row as its send goes on, and tells the list listener and the chat limit. */
    private void followStatus(EMMessage message) {
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                mainHandler.post(() -> {
                    messageListLayout.refreshMessage(message);
                    MessageListItemClickListener listener = messageListLayout.getMessageAdapter().getListItemClickListener();
                    if (listener != null) {
                        listener.onMessageSuccess(message);
                    }
                    if (chatLimitCallback != null) {
                        chatLimitCallback.onMessageSendSuccess(message);
                    }
                });
            }

            @Override
            public void onError(int code, String error) {
                mainHandler.post(() -> {
                    messageListLayout.refreshMessage(message);
                    MessageListItemClickListener listener = messageListLayout.getMessageAdapter().getListItemClickListener();
                    if (listener != null) {
                        listener.onMessageError(message, code, error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
                mainHandler.post(() -> {
                    messageListLayout.refreshMessage(message);
                    MessageListItemClickListener listener = messageListLayout.getMessageAdapter().getListItemClickListener();
                    if (listener != null) {
                        listener.onMessageInProgress(message, progress);
                    }
                });
            }
        });
    }
    // endregion

    // region chat SDK events (on an SDK thread)
    private boolean concernsThisChat(List<EMMessage> messages) {
        for (EMMessage message : messages) {
            if (message.conversationId() != null && message.conversationId().equals(conversationId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onMessageReceived(List<EMMessage> messages) {
        if (concernsThisChat(messages)) {
            mainHandler.post(messageListLayout::refreshToLatest);
        }
    }

    @Override
    public void onMessageRecalled(List<EMMessage> messages) {
        if (concernsThisChat(messages)) {
            mainHandler.post(messageListLayout::refreshMessages);
        }
    }

    @Override
    public void onMessageRead(List<EMMessage> messages) {
        if (concernsThisChat(messages)) {
            mainHandler.post(messageListLayout::refreshMessages);
        }
    }

    @Override
    public void onMessageDelivered(List<EMMessage> messages) {
        onMessageRead(messages);
    }

    @Override
    public void onMessageChanged(EMMessage message, Object change) {
        if (conversationId != null && conversationId.equals(message.conversationId())) {
            mainHandler.post(() -> messageListLayout.refreshMessage(message));
        }
    }
    // endregion

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EMClient.getInstance().chatManager().removeMessageListener(this);
    }
}
