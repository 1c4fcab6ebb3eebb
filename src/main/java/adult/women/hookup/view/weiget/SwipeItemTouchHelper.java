package adult.women.hookup.view.weiget;

import adult.women.hookup.R;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Swipe callback of the swipeable lists. The adapters start each swipe themselves (startSwipe),
 * so neither long press nor touch starts one here. A finished swipe is only reported: the listener
 * removes or resets the row. While a row moves, its like (right) or nope (left) overlay fades in
 * and the card tilts, away from the side where it was touched (the down Y tagged on mRootCl).
 */
public class SwipeItemTouchHelper extends ItemTouchHelper.SimpleCallback {

    private static final float MAX_ROTATION = 15f;

    private OnDeleteListener mListener;

    public SwipeItemTouchHelper(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    public void setListener(OnDeleteListener listener) {
        mListener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    /**
     * direction is ItemTouchHelper's: LEFT, RIGHT, UP, DOWN, START or END.
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        if (mListener != null) {
            mListener.onDelete(viewHolder.getBindingAdapterPosition(), direction);
        }
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && itemView.getWidth() > 0) {
            float progress = Math.min(1f, Math.abs(dX) / (itemView.getWidth() / 2f));
            setOverlayAlpha(itemView, dX > 0 ? progress : 0f, dX < 0 ? progress : 0f);
            View root = itemView.findViewById(R.id.mRootCl);
            Object downY = root == null ? null : root.getTag();
            float side = downY instanceof Integer && (Integer) downY > itemView.getHeight() / 2 ? -1f : 1f;
            itemView.setRotation(side * MAX_ROTATION * dX / itemView.getWidth());
        }
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setRotation(0f);
        setOverlayAlpha(viewHolder.itemView, 0f, 0f);
    }

    private void setOverlayAlpha(View itemView, float likeAlpha, float nopeAlpha) {
        View like = itemView.findViewById(R.id.mLikeIv);
        View nope = itemView.findViewById(R.id.mNopeIv);
        if (like != null) {
            like.setAlpha(likeAlpha);
        }
        if (nope != null) {
            nope.setAlpha(nopeAlpha);
        }
    }

    public interface OnDeleteListener {
        /**
         * A row was swiped out in the given direction; the listener removes or resets it.
         */
        void onDelete(int position, int direction);

        /**
         * Called by the listeners themselves when a swipe is refused.
         */
        void onCancelSwipe(int position);
    }
}
