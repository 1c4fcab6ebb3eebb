// Stand-in for EaseIMKit's com.hyphenate.easeui.modules.chat.interfaces.OnChatLayoutListener: the chat layout's taps
// (bubbles and avatars, unless the app sets its own list listener, and the "more" panel's items).
package com.hyphenate.easeui.modules.chat.interfaces;

import android.view.View;

import com.hyphenate.chat.EMMessage;

public interface OnChatLayoutListener {
    boolean onBubbleClick(EMMessage message);

    boolean onBubbleLongClick(View v, EMMessage message);

    void onUserAvatarClick(String username);

    void onChatExtendMenuItemClick(View view, int itemId);
}
