// Stand-in for EaseIMKit's com.hyphenate.easeui.utils.EaseVoiceLengthUtils: how much wider (in pixels) a voice
// bubble grows for a clip of the given length: 3 dp a second, at most a minute's worth.
package com.hyphenate.easeui.utils;

import android.content.Context;

public class EaseVoiceLengthUtils {
    private static final int DP_PER_SECOND = 3;
    private static final int MAX_SECONDS = 60;

    public static int getVoiceLength(Context context, int seconds) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(Math.max(0, Math.min(seconds, MAX_SECONDS)) * DP_PER_SECOND * density);
    }
}
