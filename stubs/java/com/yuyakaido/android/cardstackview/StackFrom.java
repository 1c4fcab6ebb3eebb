// Stand-in for CardStackView (com.yuyakaido.android.cardstackview), which no registry serves here.
package com.yuyakaido.android.cardstackview;

/** Stand-in for CardStackView's StackFrom (not served by any registry here): the side the cards below the top one peek out at. */
public enum StackFrom {
    Bottom
}
