// Stand-in for EaseIMKit's plain text chat row (com.hyphenate.easeui.widget.chatrow): the message's text on its side
// of the list (a picture or a voice clip is named in brackets), its time, and its send state.
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.utils.EaseDateUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.Date;

public class EaseChatRowText extends EaseChatRow {
    private TextView contentView;
    private TextView timeView;
    private TextView statusView;

    public EaseChatRowText(Context context, boolean isSender) {
        super(context, isSender);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.ease_row_text, this);
        setGravity(isSender ? Gravity.END : Gravity.START);
    }

    @Override
    protected void onFindViewById() {
        contentView = findViewById(R.id.bubble);
        timeView = findViewById(R.id.ease_row_time);
        statusView = findViewById(R.id.ease_row_status);
    }

    @Override
    protected void onSetUpView() {
        CharSequence text;
        if (message.getBody() instanceof EMTextMessageBody) {
            text = EaseSmileUtils.getSmiledText(context, ((EMTextMessageBody) message.getBody()).getMessage());
        } else if (message.getBody() instanceof EMImageMessageBody) {
            text = "[Picture]";
        } else if (message.getBody() instanceof EMVoiceMessageBody) {
            text = "[Voice " + ((EMVoiceMessageBody) message.getBody()).getLength() + "\"]";
        } else {
            text = "";
        }
        contentView.setText(text);
        timeView.setText(EaseDateUtils.getTimestampString(context, new Date(message.getMsgTime())));
    }

    @Override
    protected void onMessageSuccess() {
        statusView.setText("");
    }

    @Override
    protected void onMessageError() {
        statusView.setText("!");
        statusView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onResendClick(message);
            }
        });
    }

    @Override
    protected void onMessageInProgress() {
        statusView.setText("…");
    }
}
