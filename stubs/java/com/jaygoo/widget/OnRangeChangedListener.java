// Stand-in for RangeSeekBar 3.x (com.jaygoo.widget), which no registry serves here.
package com.jaygoo.widget;

/**
 * Stand-in for RangeSeekBar's listener (com.jaygoo.widget, not served by any registry here):
 * told of every change of the two values and of the start and end of each thumb drag.
 */
public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
