// Stand-in for the modified EaseIMKit's com.hyphenate.easeui.utils.SingleClickListener: a click listener that passes
// on one click and drops the clicks that follow it within a second (double taps).
package com.hyphenate.easeui.utils;

import android.os.SystemClock;
import android.view.View;

public abstract class SingleClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MILLIS = 1000;
    private long lastClickTime = -MIN_INTERVAL_MILLIS;

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MILLIS) {
            return;
        }
        lastClickTime = now;
        onSingleClick(v);
    }

    protected abstract void onSingleClick(View v);
}
