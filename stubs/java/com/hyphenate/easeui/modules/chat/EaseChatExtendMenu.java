// Stand-in for EaseIMKit's extend menu (com.hyphenate.easeui.modules.chat): the chat's "more" panel, a row of items
// (icon and name) that the app registers; a tap reports the item's id.
package com.hyphenate.easeui.modules.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.modules.chat.interfaces.IChatExtendMenu;

public class EaseChatExtendMenu extends LinearLayout implements IChatExtendMenu {

    interface Listener {
        void onItemClick(View view, int itemId);
    }

    private Listener listener;

    public EaseChatExtendMenu(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void clear() {
        removeAllViews();
    }

    @Override
    public void registerMenuItem(int nameRes, int drawableRes, int itemId) {
        View item = LayoutInflater.from(getContext()).inflate(R.layout.ease_chat_extend_menu_item, this, false);
        ((ImageView) item.findViewById(R.id.ease_iv_extend_item)).setImageResource(drawableRes);
        ((TextView) item.findViewById(R.id.ease_tv_extend_item)).setText(nameRes);
        item.setId(itemId);
        item.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(v, itemId);
            }
        });
        addView(item);
    }
}
