// Stand-in for the modified EaseIMKit's com.hyphenate.easeui.modules.chat.EaseChatInputMenu: the input row and, under
// it, the "more" panel. Before the user sends anything (text, a "more" item, a voice clip) it asks the app's
// ChatLimitCallback whether that is allowed, and tells it after typed text went out.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.hyphenate.easeui.domain.ChatLimitCallback;
import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu;
import com.hyphenate.easeui.modules.chat.interfaces.IChatPrimaryMenu;

public class EaseChatInputMenu extends LinearLayout {

    /** What the input menu reports to the chat layout. */
    interface Listener {
        void onSendMessage(String content);

        void onExtendMenuItemClick(View view, int itemId);

        boolean onPressToSpeakBtnTouch(View v, MotionEvent event);
    }

    private final EaseChatPrimaryMenu primaryMenu;
    private final EaseChatExtendMenu extendMenu;
    private Listener listener;
    private ChatLimitCallback chatLimitCallback;
    /** Whether the touches of the current press on "hold to talk" were allowed. */
    private boolean recordAllowed;

    public EaseChatInputMenu(Context context) {
        super(context);
        setOrientation(VERTICAL);
        primaryMenu = new EaseChatPrimaryMenu(context);
        extendMenu = new EaseChatExtendMenu(context);
        extendMenu.setVisibility(GONE);
        addView(primaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(extendMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        primaryMenu.setListener(new EaseChatPrimaryMenu.Listener() {
            @Override
            public void onSendBtnClicked(String content) {
                if (TextUtils.isEmpty(content) || !allowed()) {
                    return;
                }
                if (listener != null) {
                    listener.onSendMessage(content);
                }
                primaryMenu.getEditText().setText("");
                if (chatLimitCallback != null) {
                    chatLimitCallback.msgHasBeenSend();
                }
            }

            @Override
            public void onToggleExtendClicked() {
                extendMenu.setVisibility(extendMenu.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }

            @Override
            public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    recordAllowed = allowed();
                }
                return recordAllowed && listener != null && listener.onPressToSpeakBtnTouch(v, event);
            }
        });
        extendMenu.setListener((view, itemId) -> {
            extendMenu.setVisibility(GONE);
            if (allowed() && listener != null) {
                listener.onExtendMenuItemClick(view, itemId);
            }
        });
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setChatLimitCallback(ChatLimitCallback chatLimitCallback) {
        this.chatLimitCallback = chatLimitCallback;
    }

    /** Asks the chat limit; a refusal shows the app's upgrade prompt. */
    private boolean allowed() {
        if (chatLimitCallback == null || chatLimitCallback.availableChat()) {
            return true;
        }
        chatLimitCallback.showVipInterceptViewClick();
        return false;
    }

    public IChatPrimaryMenu getPrimaryMenu() {
        return primaryMenu;
    }

    public IChatExtendMenu getChatExtendMenu() {
        return extendMenu;
    }

    EaseChatPrimaryMenu primaryMenuView() {
        return primaryMenu;
    }

    /** Back closes the "more" panel if it is open (false: the key was used); true lets the screen close. */
    public boolean onBackPressed() {
        if (extendMenu.getVisibility() == VISIBLE) {
            extendMenu.setVisibility(GONE);
            return false;
        }
        return true;
    }
}
