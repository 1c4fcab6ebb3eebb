// Stand-in for EaseIMKit's com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu: the chat's "more" panel
// (camera, picture ...), filled by the app.
package com.hyphenate.easeui.modules.chat.interfaces;

public interface IChatExtendMenu {
    void clear();

    /** Adds an item with a name (string resource), an icon (drawable resource) and the id its taps report. */
    void registerMenuItem(int nameRes, int drawableRes, int itemId);
}
