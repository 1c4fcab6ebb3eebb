// Stand-in for EaseIMKit's com.hyphenate.easeui.adapter.EaseMessageAdapter: the chat's message list. Each message gets
// the row of the first registered delegate that takes it (EaseMessageTypeSetManager), on its side (sent or
// received). An empty chat shows one empty view (id mEmptyMsgLayoutRl) that reports taps.
package com.hyphenate.easeui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.delegate.EaseMessageAdapterDelegate;
import com.hyphenate.easeui.interfaces.MessageListItemClickListener;
import com.hyphenate.easeui.manager.EaseMessageTypeSetManager;
import com.hyphenate.easeui.viewholder.EaseChatRowViewHolder;

import java.util.List;

/**
 * Each row's view type is its delegate's index times two, plus one for a sent message, so
 * onCreateViewHolder can recover both the delegate and the side. An empty list still counts one
 * row, of type -1.
 */
public class EaseMessageAdapter extends EaseBaseAdapter<EMMessage> {
    private static final int VIEW_TYPE_EMPTY = -1;

    public interface OnEmptyViewClickListener {
        void onEmptyViewClick();
    }

    private final List<EaseAdapterDelegate<?, ?>> delegates = EaseMessageTypeSetManager.getInstance().createDelegates();
    private MessageListItemClickListener itemClickListener;
    private OnEmptyViewClickListener emptyViewClickListener;

    public void setListItemClickListener(MessageListItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        for (EaseAdapterDelegate<?, ?> delegate : delegates) {
            if (delegate instanceof EaseMessageAdapterDelegate) {
                ((EaseMessageAdapterDelegate<?, ?>) delegate).setListItemClickListener(itemClickListener);
            }
        }
        notifyDataSetChanged();
    }

    public MessageListItemClickListener getListItemClickListener() {
        return itemClickListener;
    }

    public void setOnEmptyViewClickListener(OnEmptyViewClickListener listener) {
        this.emptyViewClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return data.isEmpty() ? 1 : data.size();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public int getItemViewType(int position) {
        if (data.isEmpty()) {
            return VIEW_TYPE_EMPTY;
        }
        EMMessage message = data.get(position);
        int index = delegates.size() - 1;
        for (int i = 0; i < delegates.size(); i++) {
            if (((EaseAdapterDelegate) delegates.get(i)).isForViewType(message, position)) {
                index = i;
                break;
            }
        }
        // For example, delegate 2 gives 4 for a received message and 5 for a sent one, and 5 / 2 =
        // 2 with 5 % 2 = 1 recovers both. A message no delegate takes uses the last delegate.
        return index * 2 + (message.direct() == EMMessage.Direct.SEND ? 1 : 0);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_EMPTY) {
            View empty = LayoutInflater.from(parent.getContext()).inflate(R.layout.ease_layout_empty_msg, parent, false);
            empty.setOnClickListener(v -> {
                if (emptyViewClickListener != null) {
                    emptyViewClickListener.onEmptyViewClick();
                }
            });
            return new RecyclerView.ViewHolder(empty) {
            };
        }
        RecyclerView.ViewHolder holder = delegates.get(viewType / 2).onCreateViewHolder(parent, viewType % 2 == 1);
        holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return holder;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (data.isEmpty()) {
            return;
        }
        ((EaseAdapterDelegate) delegates.get(holder.getItemViewType() / 2)).onBindViewHolder(holder, position, data.get(position), this);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // A payload only refreshes a chat row in place; any other case rebinds the whole row.
        if (!payloads.isEmpty() && holder instanceof EaseChatRowViewHolder && !data.isEmpty()) {
            ((EaseChatRowViewHolder) holder).getChatRow().updateView(data.get(position));
            return;
        }
        onBindViewHolder(holder, position);
    }
}
