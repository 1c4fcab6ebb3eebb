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
 * RewindAnimationSetting says; touches are ignored while a card is being animated.
 */
public class CardStackView extends RecyclerView {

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
