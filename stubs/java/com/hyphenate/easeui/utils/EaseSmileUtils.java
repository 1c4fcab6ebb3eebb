// Stand-in for EaseIMKit's com.hyphenate.easeui.utils.EaseSmileUtils: message text as a Spannable for a TextView.
// This kit has no smiley picture set: emoji are sent as Unicode characters, which TextViews draw themselves.
package com.hyphenate.easeui.utils;

import android.content.Context;
import android.text.Spannable;

public class EaseSmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
    }
}
