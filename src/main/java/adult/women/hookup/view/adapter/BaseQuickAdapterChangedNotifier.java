/*
 * Forwards observable-list change events to a BaseQuickAdapter. Each list index is shifted by the
 * adapter's header layout count before notifying, because header rows take the first adapter
 * positions. With one header, list index 0 becomes adapter position 1. Full resets are passed
 * through unshifted, and a null adapter makes every event a no-op.
 */
package adult.women.hookup.view.adapter;

import androidx.databinding.ObservableList;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class BaseQuickAdapterChangedNotifier<T, D extends BaseQuickAdapter<T, BaseViewHolder>> extends ObservableList.OnListChangedCallback<ObservableList<T>> {
    private final BaseQuickAdapter<T, BaseViewHolder> mAdapter;

    public BaseQuickAdapterChangedNotifier(BaseQuickAdapter<T, BaseViewHolder> adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public void onChanged(ObservableList<T> sender) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(ObservableList<T> sender, int positionStart, int itemCount) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyItemRangeChanged(positionStart + mAdapter.getHeaderLayoutCount(), itemCount);
    }

    @Override
    public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyItemRangeInserted(positionStart + mAdapter.getHeaderLayoutCount(), itemCount);
    }

    @Override
    public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
        if (mAdapter == null) {
            return;
        }
        // Both ends get the same header shift, so the forward-or-backward test below gives the
        // same answer as for the raw list indices.
        fromPosition = fromPosition + mAdapter.getHeaderLayoutCount();
        toPosition = toPosition + mAdapter.getHeaderLayoutCount();
        // Moves are notified one item at a time. A forward move walks the block from its end, so
        // earlier moves do not disturb items still to be moved. Example with no headers: from 1 to
        // 3 with two items gives 2→4, then 1→3.
        for (int i = 0; i < itemCount; i++) {
            int offset = toPosition > fromPosition ? itemCount - 1 - i : i;
            mAdapter.notifyItemMoved(fromPosition + offset, toPosition + offset);
        }
    }

    @Override
    public void onItemRangeRemoved(ObservableList<T> sender, int positionStart, int itemCount) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyItemRangeRemoved(positionStart + mAdapter.getHeaderLayoutCount(), itemCount);
    }
}
