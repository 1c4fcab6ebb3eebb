// Stand-in for CardStackView (com.yuyakaido.android.cardstackview), which no registry serves here.
package com.yuyakaido.android.cardstackview;

import android.view.View;

/**
 * Stand-in for CardStackView's CardStackListener (not served by any registry here). A swipe, by
 * the finger or by CardStackView.swipe(), calls onCardDragging while the top card moves, then
 * onCardDisappeared for it, then onCardSwiped (the top position has already moved past it), then
 * onCardAppeared for the new top card. A drag let go short of the threshold calls onCardCanceled;
 * CardStackView.rewind() calls onCardRewound and onCardAppeared once the card is back on top.
 */
public interface CardStackListener {
    void onCardDragging(Direction direction, float ratio);

    void onCardSwiped(Direction direction);

    void onCardRewound();

    void onCardCanceled();

    void onCardAppeared(View view, int position);

    void onCardDisappeared(View view, int position);
}
