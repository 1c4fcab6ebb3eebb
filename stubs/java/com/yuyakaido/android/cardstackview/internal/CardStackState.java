// Stand-in for CardStackView (com.yuyakaido.android.cardstackview), which no registry serves here.
package com.yuyakaido.android.cardstackview.internal;

/**
 * Stand-in for CardStackView's CardStackState (not served by any registry here): what the card
 * stack is doing, which card is on top and how far the top card is moved.
 */
public class CardStackState {

    public enum Status {
        Idle, Dragging, SwipeAnimating, CancelAnimating, RewindAnimating;

        public boolean isBusy() {
            return this != Idle;
        }

        public boolean isAnimating() {
            return this == SwipeAnimating || this == CancelAnimating || this == RewindAnimating;
        }
    }

    public Status status = Status.Idle;
    public int topPosition;
    public int dx;
    public int dy;
}
