// Stand-in for EaseIMKit's com.hyphenate.easeui.modules.chat.interfaces.OnChatRecordTouchListener: asked on each touch
// of the "hold to talk" button; true lets the chat layout record (press), send (release) or drop (slide up) the clip.
package com.hyphenate.easeui.modules.chat.interfaces;

import android.view.MotionEvent;
import android.view.View;

public interface OnChatRecordTouchListener {
    boolean onRecordTouch(View v, MotionEvent event);
}
