package adult.women.hookup.view.weiget;

import android.view.View;

/**
 * Passes a click on to onSingleClick only when at least TIME_INTERVAL milliseconds have passed
 * since the last accepted click; dropped clicks do not reset that time.
 */
public abstract class ItemChildClickListener {

    public static final int TIME_INTERVAL = 1000;
    // 最近一次点击的时间
    private long mLastClickTime = 0;

    public void onClick(View view, int position) {
        if ((System.currentTimeMillis() - mLastClickTime) >= TIME_INTERVAL) {
            onSingleClick(view, position);
            mLastClickTime = System.currentTimeMillis();
        }
    }

    public abstract void onSingleClick(View view, int position);

}
