// Stand-in for WheelPicker (com.aigestudio.wheelpicker), which no registry serves here.
package com.aigestudio.wheelpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AigeStudio's WheelPicker (com.aigestudio.wheelpicker, not served by any registry
 * here): a vertical wheel of text items; the item in the middle is the selected one. It scrolls
 * and flings with the finger, comes to rest on an item, and tells the listener each time the
 * selected item changes, by the finger or by setSelectedItemPosition.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 7;

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final OverScroller scroller;
    private final int itemHeight;
    private final int minFling;
    private List<?> data = new ArrayList<>();
    private int offset;
    private int position;
    private float lastY;
    private VelocityTracker tracker;
    private OnItemSelectedListener listener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    /**
     * This stub reads none of the wheel attributes that the real WheelPicker takes from XML, such
     * as visible item count, text size or colours, and it has no setters for them either, so
     * `attrs` only reaches View: text is always 18dp, rows are 40dp, and seven rows are visible.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(18 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (40 * density);
        scroller = new OverScroller(context);
        minFling = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setData(List data) {
        this.data = data == null ? new ArrayList<>() : data;
        int last = Math.max(0, this.data.size() - 1);
        scroller.forceFinished(true);
        position = Math.min(position, last);
        offset = position * itemHeight;
        requestLayout();
        invalidate();
    }

    public int getCurrentItemPosition() {
        return position;
    }

    public void setSelectedItemPosition(int position) {
        scroller.forceFinished(true);
        offset = Math.max(0, Math.min(position, data.size() - 1)) * itemHeight;
        invalidate();
        settle();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) paint.getTextSize() * 4;
        for (Object item : data) {
            width = Math.max(width, (int) paint.measureText(String.valueOf(item)));
        }
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setColor(0xFFE0E0E0);
        canvas.drawLine(0, cy - itemHeight / 2f, getWidth(), cy - itemHeight / 2f, paint);
        canvas.drawLine(0, cy + itemHeight / 2f, getWidth(), cy + itemHeight / 2f, paint);
        float textOffset = -(paint.descent() + paint.ascent()) / 2f;
        int first = Math.max(0, offset / itemHeight - VISIBLE_ITEMS / 2 - 1);
        int last = Math.min(data.size() - 1, offset / itemHeight + VISIBLE_ITEMS / 2 + 1);
        for (int i = first; i <= last; i++) {
            float y = cy + i * itemHeight - offset;
            float distance = Math.abs(y - cy) / itemHeight;
            // The selected row is dark, the rows around it fade with their distance.
            paint.setColor(distance < 0.5f ? 0xFF010101 : 0xFF9E9E9E);
            paint.setAlpha((int) (255 * Math.max(0.2f, 1f - distance / (VISIBLE_ITEMS / 2f + 1))));
            canvas.drawText(String.valueOf(data.get(i)), cx, y + textOffset, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                lastY = event.getY();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                offset = clampOffset(offset + (int) (lastY - event.getY()));
                lastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracker.computeCurrentVelocity(1000);
                int velocity = (int) tracker.getYVelocity();
                tracker.recycle();
                tracker = null;
                if (Math.abs(velocity) > minFling) {
                    scroller.fling(0, offset, 0, -velocity, 0, 0, 0, maxOffset());
                    postInvalidateOnAnimation();
                } else {
                    snap();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            offset = clampOffset(scroller.getCurrY());
            postInvalidateOnAnimation();
        }
        if (scroller.isFinished()) {
            snap();
        }
    }

    /** Moves the wheel to the nearest item, then selects it. */
    private void snap() {
        int target = clampOffset(Math.round(offset / (float) itemHeight) * itemHeight);
        if (target != offset) {
            scroller.startScroll(0, offset, 0, target - offset, 200);
            postInvalidateOnAnimation();
        } else {
            settle();
        }
    }

    private void settle() {
        int newPosition = data.isEmpty() ? 0 : offset / itemHeight;
        if (newPosition != position && !data.isEmpty()) {
            position = newPosition;
            if (listener != null) {
                listener.onItemSelected(this, data.get(position), position);
            }
        }
    }

    private int maxOffset() {
        return Math.max(0, data.size() - 1) * itemHeight;
    }

    private int clampOffset(int value) {
        return Math.max(0, Math.min(maxOffset(), value));
    }
}
