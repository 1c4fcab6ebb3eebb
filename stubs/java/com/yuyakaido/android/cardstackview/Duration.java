// Stand-in for CardStackView (com.yuyakaido.android.cardstackview), which no registry serves here.
package com.yuyakaido.android.cardstackview;

/** Stand-in for CardStackView's Duration (not served by any registry here): animation lengths in milliseconds. */
public enum Duration {
    Normal(200), Slow(500);

    public final int duration;

    Duration(int duration) {
        this.duration = duration;
    }
}
