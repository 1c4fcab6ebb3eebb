// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves here.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's LinePagerIndicator (not served by any registry here): a rounded
 * line at the bottom under the selected title, sliding between titles while the pager scrolls.
 * In MODE_EXACTLY the line is lineWidth long and centred on the title; otherwise it spans the
 * title.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_EXACTLY = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF line = new RectF();
    private final float lineHeight;
    private List<Rect> titles = new ArrayList<>();
    private Integer[] colors = {0xFF000000};
    private int mode;
    private float lineWidth;
    private float roundRadius;
    private int position;
    private float offset;
    private int scrollState = ViewPager2.SCROLL_STATE_IDLE;

    public LinePagerIndicator(Context context) {
        super(context);
        lineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }

    public void setColors(Integer... colors) {
        this.colors = colors;
        invalidate();
    }

    public void setRoundRadius(float roundRadius) {
        this.roundRadius = roundRadius;
        invalidate();
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        offset = positionOffset;
        invalidate();
    }

    /**
     * The library ignores this call; this stub jumps the line to a page selected while the pager
     * is idle.
     */
    @Override
    public void onPageSelected(int position) {
        // While the pager scrolls, onPageScrolled moves the line there step by step.
        if (scrollState == ViewPager2.SCROLL_STATE_IDLE) {
            onPageScrolled(position, 0f, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
    }

    @Override
    public void onPositionDataProvide(List<Rect> titleBounds) {
        titles = titleBounds;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (titles.isEmpty()) {
            return;
        }
        int from = Math.min(position, titles.size() - 1);
        int to = Math.min(from + 1, titles.size() - 1);
        float left = lerp(start(titles.get(from)), start(titles.get(to)));
        float right = lerp(end(titles.get(from)), end(titles.get(to)));
        line.set(left, getHeight() - lineHeight, right, getHeight());
        // The library blends both pages' colours by the offset; here the line keeps the colour of
        // the page it leaves.
        paint.setColor(colors.length == 0 ? 0xFF000000 : colors[from % colors.length]);
        canvas.drawRoundRect(line, roundRadius, roundRadius, paint);
    }

    private float lerp(float a, float b) {
        return a + (b - a) * offset;
    }

    /**
     * Any mode but MODE_EXACTLY spans the whole title, so the library's MODE_WRAP_CONTENT acts as
     * MODE_MATCH_EDGE here.
     */
    private float start(Rect title) {
        return mode == MODE_EXACTLY ? title.exactCenterX() - lineWidth / 2 : title.left;
    }

    private float end(Rect title) {
        return mode == MODE_EXACTLY ? title.exactCenterX() + lineWidth / 2 : title.right;
    }
}
