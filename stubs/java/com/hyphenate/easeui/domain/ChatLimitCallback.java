// Stand-in for the modified EaseIMKit's com.hyphenate.easeui.domain.ChatLimitCallback: the app's chat limit, asked by
// the chat input menu before the user sends (text, picture, camera, voice) and told after each send; the chat layout
// tells it of every message that went out.
package com.hyphenate.easeui.domain;

import com.hyphenate.chat.EMMessage;

public interface ChatLimitCallback {
    /** May the user send another message now? */
    boolean availableChat();

    /** The user sent a message from the input menu (counts against the limit). */
    void msgHasBeenSend();

    /** The user tried to send while availableChat() said no. */
    void showVipInterceptViewClick();

    /** A message of this chat reached the relay. */
    void onMessageSendSuccess(EMMessage message);
}
