/*
 * Filters out repeated list-item clicks: a click reaches onItemSingleClick only if at least 400 ms
 * have passed since the last click that got through.
 */
package adult.women.hookup.util;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

public abstract class OnItemSingleClickListener implements OnItemClickListener {

    public static final int CLICK_INTERVAL = 400;

    private long lastClickTime = 0;

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
        long currentTimeMillis = System.currentTimeMillis();
        // Dropped clicks do not move lastClickTime. For clicks at 1000, 1300 and 1450 ms, the
        // first is forwarded, 1300 is dropped (300 < 400) and 1450 is forwarded (450 ≥ 400).
        if (currentTimeMillis - lastClickTime < CLICK_INTERVAL) {
            return;
        }
        lastClickTime = currentTimeMillis;

        onItemSingleClick(adapter, view, position);
    }

    public abstract void onItemSingleClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position);
}
