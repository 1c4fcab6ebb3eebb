/*
 * Applies the same 400 ms click filter to banner page clicks, forwarding only to
 * onPageSingleClick; the timestamp belongs to each listener instance, so separate banners do not
 * block each other.
 */
package adult.women.hookup.util;

import android.view.View;

import com.zhpan.bannerview.BannerViewPager;

public abstract class OnSinglePageClickListener implements BannerViewPager.OnPageClickListener {

    public static final int CLICK_INTERVAL = 400;

    private long lastClickTime = 0;

    @Override
    public void onPageClick(View clickedView, int position) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < CLICK_INTERVAL) {
            return;
        }
        lastClickTime = currentTimeMillis;

        onPageSingleClick(clickedView, position);
    }

    public abstract void onPageSingleClick(View clickedView, int position);
}
