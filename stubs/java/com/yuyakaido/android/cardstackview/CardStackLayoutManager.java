// Stand-in for CardStackView (com.yuyakaido.android.cardstackview), which no registry serves here.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.yuyakaido.android.cardstackview.internal.CardStackState;
import com.yuyakaido.android.cardstackview.internal.CardStackState.Status;

import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for CardStackView's CardStackLayoutManager (not served by any registry here). It lays
 * the adapter's items out as a stack of cards from the top position on, each card below smaller
 * and shifted so that it peeks out. The top card follows the finger (RecyclerView's own touch
 * scrolling) and, let go past the swipe threshold or flung, leaves the screen; otherwise it goes
 * back. Every move of the top card, by the finger or by CardStackView.swipe()/rewind(), is a
 * RecyclerView scroll, so onScrollStateChanged(SCROLL_STATE_IDLE) marks the end of each one.
 * While the top card is dragged its overlay children left_overlay, right_overlay and top_overlay
 * (ids looked up by name) fade in through the overlay interpolator.
 */
public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private static final String[] OVERLAYS = {"left_overlay", "right_overlay", "top_overlay"};

    private final CardStackListener listener;
    private final CardStackState state = new CardStackState();
    private final int[] overlayIds = new int[OVERLAYS.length];
    /** Card speed, in pixels a second, from which a card let go short of the threshold still goes. */
    private final int flingVelocity;
    private RecyclerView recyclerView;
    private StackFrom stackFrom;
    private int visibleCount = 3;
    private float translationInterval = 8f;
    private float scaleInterval = 0.95f;
    private float maxDegree = 20f;
    private List<Direction> directions = Arrays.asList(Direction.values());
    private float swipeThreshold = 0.3f;
    private boolean canScrollHorizontal = true;
    private boolean canScrollVertical = true;
    private SwipeableMethod swipeableMethod = SwipeableMethod.AutomaticAndManual;
    private Interpolator overlayInterpolator = new DecelerateInterpolator();
    private SwipeAnimationSetting swipeAnimationSetting = new SwipeAnimationSetting.Builder().build();
    private RewindAnimationSetting rewindAnimationSetting = new RewindAnimationSetting.Builder().build();
    private Direction movingTo;

    public CardStackLayoutManager(Context context, CardStackListener listener) {
        this.listener = listener;
        for (int i = 0; i < OVERLAYS.length; i++) {
            overlayIds[i] = context.getResources().getIdentifier(OVERLAYS[i], "id", context.getPackageName());
        }
        flingVelocity = (int) (1000 * context.getResources().getDisplayMetrics().density);
    }

    public CardStackState getCardStackState() {
        return state;
    }

    public int getTopPosition() {
        return state.topPosition;
    }

    public View getTopView() {
        return findViewByPosition(state.topPosition);
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
        requestLayout();
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = Math.max(1, visibleCount);
        requestLayout();
    }

    public void setTranslationInterval(float translationInterval) {
        this.translationInterval = translationInterval;
        requestLayout();
    }

    public void setScaleInterval(float scaleInterval) {
        this.scaleInterval = scaleInterval;
        requestLayout();
    }

    public void setMaxDegree(float maxDegree) {
        this.maxDegree = maxDegree;
    }

    /** The directions a card may be swiped to by the finger. */
    public void setDirections(List<Direction> directions) {
        this.directions = directions;
    }

    /** The share of the card's width (or height) past which a card let go is swiped. */
    public void setSwipeThreshold(float swipeThreshold) {
        this.swipeThreshold = swipeThreshold;
    }

    public void setCanScrollHorizontal(boolean canScrollHorizontal) {
        this.canScrollHorizontal = canScrollHorizontal;
    }

    public void setCanScrollVertical(boolean canScrollVertical) {
        this.canScrollVertical = canScrollVertical;
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    public void setOverlayInterpolator(Interpolator overlayInterpolator) {
        this.overlayInterpolator = overlayInterpolator;
    }

    public void setSwipeAnimationSetting(SwipeAnimationSetting swipeAnimationSetting) {
        this.swipeAnimationSetting = swipeAnimationSetting;
    }

    public void setRewindAnimationSetting(RewindAnimationSetting rewindAnimationSetting) {
        this.rewindAnimationSetting = rewindAnimationSetting;
    }

    @Override
    public void scrollToPosition(int position) {
        if (state.status.isBusy()) {
            return;
        }
        state.topPosition = Math.max(0, position);
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State layoutState) {
        detachAndScrapAttachedViews(recycler);
        int count = layoutState.getItemCount();
        state.topPosition = Math.min(state.topPosition, count);
        int last = Math.min(state.topPosition + visibleCount, count) - 1;
        // The deepest card first, so that the top card is drawn last, over the others.
        for (int position = last; position >= state.topPosition; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            layoutDecoratedWithMargins(card, getPaddingLeft(), getPaddingTop(),
                    getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        }
        updateCards();
    }

    /** A new list starts at its first card (told by CardStackView when the adapter says so). */
    void onDataSetChanged() {
        state.topPosition = 0;
    }

    /** Removing cards before the top keeps the same top card (told by CardStackView). */
    void onItemsRemoved(int positionStart, int itemCount) {
        if (positionStart < state.topPosition) {
            state.topPosition = Math.max(positionStart, state.topPosition - itemCount);
        }
    }

    @Override
    public boolean canScrollHorizontally() {
        return state.status.isAnimating() || (canScrollHorizontal && canDrag());
    }

    @Override
    public boolean canScrollVertically() {
        return state.status.isAnimating() || (canScrollVertical && canDrag());
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State layoutState) {
        state.dx -= dx;
        onTopCardMoved();
        return dx;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State layoutState) {
        state.dy -= dy;
        onTopCardMoved();
        return dy;
    }

    @Override
    public void onScrollStateChanged(int scrollState) {
        super.onScrollStateChanged(scrollState);
        if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING && state.status == Status.Idle) {
            state.status = Status.Dragging;
        } else if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            switch (state.status) {
                case Dragging:
                    release(0, 0);
                    break;
                case SwipeAnimating:
                    finishSwipe();
                    break;
                case RewindAnimating:
                    finishRewind();
                    break;
                case CancelAnimating:
                    state.status = Status.Idle;
                    resetOffset();
                    break;
                default:
                    break;
            }
        }
    }

    /** A fling ends the drag at once: the card goes the way it was flung, or back. */
    boolean onFling(int velocityX, int velocityY) {
        if (state.status != Status.Dragging) {
            return false;
        }
        release(velocityX, velocityY);
        return true;
    }

    void swipe() {
        if (state.status.isBusy() || state.topPosition >= getItemCount() || recyclerView == null) {
            return;
        }
        SwipeAnimationSetting setting = swipeAnimationSetting;
        animateTopCard(Status.SwipeAnimating, setting.direction, setting.duration, setting.interpolator);
    }

    void rewind() {
        if (state.status.isBusy() || state.topPosition <= 0 || recyclerView == null) {
            return;
        }
        RewindAnimationSetting setting = rewindAnimationSetting;
        // The previous card is put back on top, off screen on the setting's side, and moved in.
        state.topPosition--;
        int[] out = outside(setting.direction);
        state.dx = out[0];
        state.dy = out[1];
        state.status = Status.RewindAnimating;
        requestLayout();
        moveTopCard(-state.dx, -state.dy, setting.interpolator, setting.duration);
    }

    private boolean canDrag() {
        return swipeableMethod == SwipeableMethod.AutomaticAndManual
                && state.topPosition < getItemCount()
                && (state.status == Status.Idle || state.status == Status.Dragging);
    }

    /** Ends a drag; the velocities are RecyclerView's fling velocities, opposite to the card's. */
    private void release(int velocityX, int velocityY) {
        Direction direction = dragDirection();
        int velocity = -(direction == Direction.Left || direction == Direction.Right ? velocityX : velocityY);
        boolean flung = Math.abs(velocity) >= flingVelocity
                && (velocity < 0) == (direction == Direction.Left || direction == Direction.Top);
        if (directions.contains(direction) && (dragRatio() >= swipeThreshold || flung)) {
            animateTopCard(Status.SwipeAnimating, direction, swipeAnimationSetting.duration,
                    swipeAnimationSetting.interpolator);
        } else {
            listener.onCardCanceled();
            state.status = Status.CancelAnimating;
            moveTopCard(-state.dx, -state.dy, new DecelerateInterpolator(), Duration.Normal.duration);
        }
    }

    private void animateTopCard(Status status, Direction direction, int duration, Interpolator interpolator) {
        state.status = status;
        movingTo = direction;
        int[] out = outside(direction);
        moveTopCard(out[0] - state.dx, out[1] - state.dy, interpolator, duration);
    }

    /**
     * Moves the top card by (dx, dy) through a RecyclerView scroll, whose direction is the
     * opposite of the card's; with nothing to move (e.g. not laid out yet) the move ends at once.
     */
    private void moveTopCard(int dx, int dy, Interpolator interpolator, int duration) {
        if (dx != 0 || dy != 0) {
            recyclerView.smoothScrollBy(-dx, -dy, interpolator, duration);
        } else if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
            recyclerView.stopScroll();
        } else {
            onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        }
    }

    private void finishSwipe() {
        View gone = getTopView();
        int gonePosition = state.topPosition;
        Direction direction = movingTo;
        state.topPosition++;
        state.status = Status.Idle;
        resetOffset();
        requestLayout();
        listener.onCardDisappeared(gone, gonePosition);
        listener.onCardSwiped(direction);
        if (state.topPosition < getItemCount()) {
            listener.onCardAppeared(getTopView(), state.topPosition);
        }
    }

    private void finishRewind() {
        state.status = Status.Idle;
        resetOffset();
        listener.onCardRewound();
        listener.onCardAppeared(getTopView(), state.topPosition);
    }

    private void resetOffset() {
        state.dx = 0;
        state.dy = 0;
        updateCards();
    }

    private void onTopCardMoved() {
        updateCards();
        if (state.status == Status.Dragging || state.status == Status.SwipeAnimating) {
            listener.onCardDragging(state.status == Status.Dragging ? dragDirection() : movingTo,
                    dragRatio());
        }
    }

    /** An offset that puts the top card wholly off screen on the given side. */
    private int[] outside(Direction direction) {
        switch (direction) {
            case Left: return new int[]{-2 * getWidth(), 0};
            case Right: return new int[]{2 * getWidth(), 0};
            case Top: return new int[]{0, -2 * getHeight()};
            default: return new int[]{0, 2 * getHeight()};
        }
    }

    private Direction dragDirection() {
        if (Math.abs(state.dx) * Math.max(1, getHeight()) >= Math.abs(state.dy) * Math.max(1, getWidth())) {
            return state.dx < 0 ? Direction.Left : Direction.Right;
        }
        return state.dy < 0 ? Direction.Top : Direction.Bottom;
    }

    /** How far the top card is moved, from 0 (in place) to 1 (a whole card's width or height). */
    private float dragRatio() {
        float rx = getWidth() == 0 ? 0 : Math.abs(state.dx) / (float) getWidth();
        float ry = getHeight() == 0 ? 0 : Math.abs(state.dy) / (float) getHeight();
        return Math.min(1f, Math.max(rx, ry));
    }

    /** Places each laid-out card: the top one where it is moved to, the others stacked below it. */
    private void updateCards() {
        float ratio = dragRatio();
        Direction direction = dragDirection();
        for (int i = 0; i < getChildCount(); i++) {
            View card = getChildAt(i);
            int index = getPosition(card) - state.topPosition;
            if (index < 0) {
                continue; // a card just swiped away, removed at the next layout
            }
            if (index == 0) {
                card.setTranslationX(state.dx);
                card.setTranslationY(state.dy);
                card.setScaleX(1f);
                card.setScaleY(1f);
                card.setRotation(getWidth() == 0 ? 0 : Math.max(-maxDegree, Math.min(maxDegree,
                        maxDegree * state.dx / getWidth())));
            } else {
                // As the top card leaves, each card below moves up towards the place above it.
                float level = Math.max(0, index - ratio);
                float scale = 1f - level * (1f - scaleInterval);
                card.setTranslationX(0);
                card.setTranslationY(stackFrom == StackFrom.Bottom
                        ? level * translationInterval + card.getHeight() * (1f - scale) / 2f : 0);
                card.setScaleX(scale);
                card.setScaleY(scale);
                card.setRotation(0);
            }
            for (int o = 0; o < OVERLAYS.length; o++) {
                View overlay = overlayIds[o] == 0 ? null : card.findViewById(overlayIds[o]);
                if (overlay != null) {
                    boolean shown = index == 0 && ratio > 0 && direction == Direction.values()[o];
                    overlay.setAlpha(shown ? overlayInterpolator.getInterpolation(ratio) : 0f);
                }
            }
        }
    }
}
