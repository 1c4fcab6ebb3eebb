/*
 * Clips the image view's drawing to a rounded rectangle. setRoundCorner stores the radius and
 * invalidates, and onDraw rebuilds the clip path from the current size before the superclass draws
 * inside it.
 */
package adult.women.hookup.view.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to a rounded rectangle. The radius, in px, comes only from setRoundCorner;
 * 0 (the default) draws square corners.
 */
public class CornerImageView extends AppCompatImageView {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private int mRadius;

    public CornerImageView(Context context) {
        super(context);
    }

    public CornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRoundCorner(int radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A negative radius takes the same unclipped path as zero.
        if (mRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        // The path is rebuilt on each draw from getWidth and getHeight, so it follows size
        // changes; the reused Path and RectF avoid allocating while drawing.
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Restoring to the saved count removes the clip again, so later drawing on this canvas is
        // not clipped.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
