/*
 * Forwards change events from an observable list to a RecyclerView adapter. It turns each kind of
 * change (full reset, range change, insert, remove, move) into the matching adapter notification,
 * so only the affected rows are redrawn or animated. It is meant to be registered as the list's
 * change callback. When built with a null adapter, every event is ignored.
 */
package adult.women.hookup.view.adapter;

import androidx.databinding.ObservableList;
import androidx.recyclerview.widget.RecyclerView;

public class AdapterChangedNotifier<T, H extends RecyclerView.ViewHolder>
        extends ObservableList.OnListChangedCallback<ObservableList<T>> {
    private final RecyclerView.Adapter<H> mAdapter;

    public AdapterChangedNotifier(RecyclerView.Adapter<H> adapter) {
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
        mAdapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void onItemRangeInserted(ObservableList<T> sender, int positionStart, int itemCount) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(ObservableList<T> sender, int fromPosition, int toPosition, int itemCount) {
        if (mAdapter == null) {
            return;
        }
        // The adapter is notified of moves one item at a time. A forward move walks the block from
        // its last item back, so earlier moves do not shift items still waiting to move. Example:
        // from 2 to 5 with 3 items gives 4→7, then 3→6, then 2→5.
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
        mAdapter.notifyItemRangeRemoved(positionStart, itemCount);
    }
}
