// Stand-in for EaseIMKit's com.hyphenate.easeui.widget.chatrow.EaseChatRow: one row of the chat's message list. A
// subclass inflates its layout into the row, finds its views and fills them; the row then shows the message's send
// status through onMessageSuccess / onMessageError / onMessageInProgress. A view with the id "bubble" in the row's
// layout gets the bubble tap (MessageListItemClickListener.onBubbleClick, else the view holder's default, e.g. playing
// a voice clip) and long press.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;

public abstract class EaseChatRow extends LinearLayout {
    protected Context context;
    protected LayoutInflater inflater;
    protected EMMessage message;
    protected int position;
    /** The adapter of the message list (an EaseBaseAdapter), for the previous message's time. */
    protected Object adapter;
    protected boolean isSender;
    protected MessageListItemClickListener itemClickListener;

    private EaseChatRowViewHolder holder;

    public EaseChatRow(Context context, boolean isSender) {
        super(context);
        this.context = context;
        this.isSender = isSender;
        this.inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
        onInflateView();
        onFindViewById();
    }

    public EaseChatRow(Context context, EMMessage message, int position, Object adapter) {
        this(context, message.direct() == EMMessage.Direct.SEND);
        this.message = message;
        this.position = position;
        this.adapter = adapter;
    }

    /** Binds the row to a message of the list. */
    public void setUpView(EMMessage message, int position, MessageListItemClickListener itemClickListener, Object adapter,
                          EaseChatRowViewHolder holder) {
        this.message = message;
        this.position = position;
        this.itemClickListener = itemClickListener;
        this.adapter = adapter;
        this.holder = holder;
        View timestamp = findViewById(R.id.timestamp);
        setTimestamp(timestamp instanceof TextView ? (TextView) timestamp : null);
        View bubble = findViewById(R.id.bubble);
        if (bubble != null) {
            bubble.setOnClickListener(v -> {
                if (this.itemClickListener != null && this.itemClickListener.onBubbleClick(this.message)) {
                    return;
                }
                if (this.holder != null) {
                    this.holder.onBubbleClick(this.message);
                }
            });
            bubble.setOnLongClickListener(v -> this.itemClickListener != null
                    && this.itemClickListener.onBubbleLongClick(v, this.message));
        }
        onSetUpView();
        showStatus();
    }

    /** The message changed (sent, failed, downloaded ...). */
    public void updateView(EMMessage message) {
        this.message = message;
        onViewUpdate(message);
    }

    protected void onViewUpdate(EMMessage message) {
        showStatus();
    }

    private void showStatus() {
        switch (message.status()) {
            case SUCCESS:
                onMessageSuccess();
                break;
            case FAIL:
                onMessageError();
                break;
            default:
                onMessageInProgress();
                break;
        }
    }

    protected abstract void onInflateView();

    protected abstract void onFindViewById();

    protected abstract void onSetUpView();

    protected void onMessageSuccess() {
    }

    protected void onMessageError() {
    }

    protected void onMessageInProgress() {
    }

    /** Shows or hides the row's time; the kit passes the view with the id "timestamp", if the layout has one. */
    protected void setTimestamp(TextView timestamp) {
    }

    public void setTimestamp(EMMessage prevMessage) {
    }
}
