/*
 * Caps the scroll view's measured height by rewriting the height measure spec. The constructor
 * reads the maxHeight attribute once, and onMeasure turns the incoming spec into an AT_MOST spec
 * no larger than that cap before the normal measurement runs.
 */
package adult.women.hookup.view.weiget;

import adult.women.hookup.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that grows with its content up to the maxHeight attribute, then scrolls. No
 * maxHeight (0) means no limit.
 */
public class MaxHeightNestedScrollView extends NestedScrollView {

    private int mMaxHeight;

    public MaxHeightNestedScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightNestedScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightNestedScrollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightNestedScrollView);
        mMaxHeight = a.getDimensionPixelSize(R.styleable.MaxHeightNestedScrollView_maxHeight, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            int mode = MeasureSpec.getMode(heightMeasureSpec);
            // UNSPECIFIED carries no usable size, so the cap alone is used; otherwise the smaller
            // value wins. With a 500 px cap, EXACTLY 800 gives AT_MOST 500 and AT_MOST 300 gives
            // AT_MOST 300, so even an exact parent size is treated as an upper bound.
            int limit = mode == MeasureSpec.UNSPECIFIED ? mMaxHeight : Math.min(size, mMaxHeight);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(limit, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
