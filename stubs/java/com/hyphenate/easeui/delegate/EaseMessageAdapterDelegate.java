// Stand-in for EaseIMKit's com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate: a delegate whose rows are
// EaseChatRows. A subclass says which messages it shows (isForViewType), makes the row for a side
// (getEaseChatRow) and wraps it in its view holder (createViewHolder).
package com.hyphenate.easeui.delegate;

import android.view.View;
import android.view.ViewGroup;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.adapter.EaseAdapterDelegate;
import com.hyphenate.easeui.adapter.EaseBaseAdapter;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;

public abstract class EaseMessageAdapterDelegate<T, VH extends EaseChatRowViewHolder> extends EaseAdapterDelegate<T, VH> {
    private MessageListItemClickListener itemClickListener;

    public void setListItemClickListener(MessageListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, boolean isSender) {
        return createViewHolder(getEaseChatRow(parent, isSender), itemClickListener);
    }

    @Override
    public void onBindViewHolder(VH holder, int position, T item, EaseBaseAdapter<T> adapter) {
        holder.setData((EMMessage) item, position, adapter);
    }

    protected abstract EaseChatRow getEaseChatRow(ViewGroup parent, boolean isSender);

    protected abstract VH createViewHolder(View view, MessageListItemClickListener itemClickListener);
}
