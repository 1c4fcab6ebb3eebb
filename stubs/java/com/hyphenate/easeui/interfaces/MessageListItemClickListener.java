// Stand-in for EaseIMKit's com.hyphenate.easeui.interfaces.MessageListItemClickListener: taps on a chat row and the
// send progress of the chat's messages. A click method returns true when it handled the tap, false to let the kit
// do its default (e.g. play a voice clip).
package com.hyphenate.easeui.interfaces;

import android.view.View;

import com.hyphenate.chat.EMMessage;

public interface MessageListItemClickListener {
    boolean onBubbleClick(EMMessage message);

    boolean onBubbleLongClick(View v, EMMessage message);

    boolean onResendClick(EMMessage message);

    void onUserAvatarClick(String username);

    default void onMessageCreate(EMMessage message) {
    }

    default void onMessageSuccess(EMMessage message) {
    }

    default void onMessageError(EMMessage message, int code, String error) {
    }

    default void onMessageInProgress(EMMessage message, int progress) {
    }
}
