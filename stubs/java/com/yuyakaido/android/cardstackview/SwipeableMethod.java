// Stand-in for CardStackView (com.yuyakaido.android.cardstackview), which no registry serves here.
package com.yuyakaido.android.cardstackview;

/** Stand-in for CardStackView's SwipeableMethod (not served by any registry here): cards go both by code (swipe, rewind) and by the finger. */
public enum SwipeableMethod {
    AutomaticAndManual
}
