// Stand-in for EaseIMKit's com.hyphenate.easeui.adapter.EaseAdapterDelegate: one kind of row of a list. The message
// list asks each registered delegate in turn (EaseMessageTypeSetManager) whether it shows a message, and the first
// that does makes and binds the row; one delegate instance serves both the sent and the received side.
package com.hyphenate.easeui.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EaseAdapterDelegate<T, VH extends RecyclerView.ViewHolder> {

    public abstract boolean isForViewType(T item, int position);

    public abstract VH onCreateViewHolder(ViewGroup parent, boolean isSender);

    public abstract void onBindViewHolder(VH holder, int position, T item, EaseBaseAdapter<T> adapter);
}
