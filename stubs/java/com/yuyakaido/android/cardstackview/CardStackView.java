// Stand-in for CardStackView (com.yuyakaido.android.cardstackview), which no registry serves here.
package com.yuyakaido.android.cardstackview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for CardStackView (com.yuyakaido.android.cardstackview, not served by any registry
 * here): a RecyclerView run by a CardStackLayoutManager. swipe() throws the top card out as the
 * layout manager's SwipeAnimationSetting says, rewind() brings the last swiped card back as its
 * RewindAnimationSetting says; touches are ignored while a card is being animated. The top
 * position follows the adapter: a new list (notifyDataSetChanged) starts at its first card.
 */
public class CardStackView extends RecyclerView {
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (cardStack() != null) {
                cardStack().onDataSetChanged();
            }
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (cardStack() != null) {
                cardStack().onItemsRemoved(positionStart, itemCount);
            }
        }
    };

    public CardStackView(@NonNull Context context) {
        this(context, null);
    }

    public CardStackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardStackView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnFlingListener(new OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                return cardStack() != null && cardStack().onFling(velocityX, velocityY);
            }
        });
    }

    /**
     * The top position follows the adapter's changes as they are announced, before the next
     * layout, so a scrollToPosition right after a new list is kept.
     */
    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        Adapter<?> old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(observer);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
        }
    }

    public void swipe() {
        if (cardStack() != null) {
            cardStack().swipe();
        }
    }

    public void rewind() {
        if (cardStack() != null) {
            cardStack().rewind();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return isMovingCard() || super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return isMovingCard() || super.onTouchEvent(e);
    }

    private boolean isMovingCard() {
        return cardStack() != null && cardStack().getCardStackState().status.isAnimating();
    }

    private CardStackLayoutManager cardStack() {
        LayoutManager manager = getLayoutManager();
        return manager instanceof CardStackLayoutManager ? (CardStackLayoutManager) manager : null;
    }
}
