// Stand-in for BannerViewPager 3.x (com.zhpan.bannerview), which no registry serves here.
package com.zhpan.bannerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for BannerViewPager 3.x (com.zhpan.bannerview, not served by any registry here): a
 * ViewPager2 showing the pages of a BaseBannerAdapter, with a row of dots for the current page.
 * It can loop, turn its pages by itself every interval (paused while touched, while the lifecycle
 * it is given is paused, and while detached) and reports page clicks with the item's position.
 */
public class BannerViewPager<T> extends RelativeLayout {

    public interface OnPageClickListener {
        void onPageClick(View clickedView, int position);
    }

    private final ViewPager2 pager;
    private final Dots dots;
    private final List<T> data = new ArrayList<>();
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (adapter == null || data.size() < 2) {
                return;
            }
            int next = pager.getCurrentItem() + 1;
            pager.setCurrentItem(next < adapter.getItemCount() ? next : 0, next < adapter.getItemCount());
            postDelayed(this, interval);
        }
    };
    private BaseBannerAdapter<T> adapter;
    private OnPageClickListener pageClickListener;
    private boolean canLoop = true;
    private boolean autoPlay = true;
    private int interval = 3000;

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager2(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new Dots(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        lp.bottomMargin = dots.radius * 4;
        addView(dots, lp);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                dots.checked = adapter == null ? 0 : adapter.realPosition(position);
                dots.invalidate();
            }
        });
    }

    public BannerViewPager<T> setLifecycleRegistry(Lifecycle lifecycle) {
        lifecycle.addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_RESUME) {
                startLoop();
            } else if (event == Lifecycle.Event.ON_PAUSE || event == Lifecycle.Event.ON_DESTROY) {
                stopLoop();
            }
        });
        return this;
    }

    public BannerViewPager<T> setAdapter(BaseBannerAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.data = data;
        return this;
    }

    public BaseBannerAdapter<T> getAdapter() {
        return adapter;
    }

    public BannerViewPager<T> setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
        return this;
    }

    public BannerViewPager<T> setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public BannerViewPager<T> setInterval(int interval) {
        this.interval = interval;
        return this;
    }

    public BannerViewPager<T> setOffScreenPageLimit(int limit) {
        pager.setOffscreenPageLimit(Math.max(1, limit));
        return this;
    }

    /** Style 0, pages side by side filling the banner, is the one style there is. */
    public BannerViewPager<T> setPageStyle(int pageStyle) {
        // The style number is ignored here, unlike the library's BannerViewPager, whose multi-page
        // styles lay out the neighbouring pages beside the current one.
        return this;
    }

    public BannerViewPager<T> setPageMargin(int margin) {
        pager.setPageTransformer(new MarginPageTransformer(margin));
        return this;
    }

    public BannerViewPager<T> setUserInputEnabled(boolean enabled) {
        pager.setUserInputEnabled(enabled);
        return this;
    }

    public BannerViewPager<T> setIndicatorVisibility(int visibility) {
        dots.setVisibility(visibility);
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderColor(int normalColor, int checkedColor) {
        dots.normalColor = normalColor;
        dots.checkedColor = checkedColor;
        dots.invalidate();
        return this;
    }

    public BannerViewPager<T> setIndicatorSliderRadius(int radius) {
        dots.radius = radius;
        dots.requestLayout();
        return this;
    }

    public BannerViewPager<T> setIndicatorMargin(int left, int top, int right, int bottom) {
        LayoutParams lp = (LayoutParams) dots.getLayoutParams();
        lp.setMargins(left, top, right, bottom);
        dots.setLayoutParams(lp);
        return this;
    }

    public BannerViewPager<T> setOnPageClickListener(OnPageClickListener listener) {
        pageClickListener = listener;
        if (adapter != null) {
            adapter.pageClickListener = listener;
        }
        return this;
    }

    /** Shows {@code list} from its first item. */
    public void create(List<T> list) {
        stopLoop();
        data.clear();
        data.addAll(list);
        adapter.canLoop = canLoop;
        adapter.pageClickListener = pageClickListener;
        pager.setAdapter(adapter);
        refresh(0);
        startLoop();
    }

    public void addData(List<T> list) {
        int current = getCurrentItem();
        data.addAll(list);
        adapter.notifyDataSetChanged();
        refresh(current);
    }

    public List<T> getData() {
        return data;
    }

    public int getCurrentItem() {
        return adapter == null ? 0 : adapter.realPosition(pager.getCurrentItem());
    }

    public void setCurrentItem(int position) {
        if (adapter != null && position >= 0 && position < data.size()) {
            pager.setCurrentItem(firstPage() + position, false);
        }
    }

    public void startLoop() {
        stopLoop();
        if (autoPlay && adapter != null && data.size() > 1 && isAttachedToWindow()) {
            postDelayed(turnPage, interval);
        }
    }

    public void stopLoop() {
        removeCallbacks(turnPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopLoop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startLoop();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }

    /** The pager item of the first item: the middle round of a looping banner. */
    private int firstPage() {
        return adapter.isLooping() ? data.size() * (BaseBannerAdapter.LOOP_ROUNDS / 2) : 0;
    }

    private void refresh(int position) {
        pager.setCurrentItem(firstPage() + Math.min(position, Math.max(0, data.size() - 1)), false);
        dots.count = data.size();
        dots.checked = getCurrentItem();
        dots.requestLayout();
        dots.invalidate();
    }

    /** The row of dots, the current page's dot in the checked colour. */
    private static class Dots extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int radius;
        int count;
        int checked;
        int normalColor = 0x88FFFFFF;
        int checkedColor = 0xFFFFFFFF;

        Dots(Context context) {
            super(context);
            radius = (int) (3 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = count < 2 ? 0 : count * radius * 2 + (count - 1) * radius * 2;
            setMeasuredDimension(width, count < 2 ? 0 : radius * 2);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (int i = 0; i < count; i++) {
                paint.setColor(i == checked ? checkedColor : normalColor);
                canvas.drawCircle(radius + i * radius * 4, radius, radius, paint);
            }
        }
    }
}
