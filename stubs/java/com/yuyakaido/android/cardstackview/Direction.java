// Stand-in for CardStackView (com.yuyakaido.android.cardstackview), which no registry serves here.
package com.yuyakaido.android.cardstackview;

/** Stand-in for CardStackView's Direction (not served by any registry here): where a card leaves to or comes back from. */
public enum Direction {
    Left, Right, Top, Bottom
}
