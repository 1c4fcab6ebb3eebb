/*
 * Wraps BaseQuickAdapter child clicks with a time throttle, so clicks closer together than
 * clickInterval milliseconds (400 by default) are dropped rather than delayed.
 */
package adult.women.hookup.view.weiget;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

public abstract class OnItemChildSingleClickListener implements OnItemChildClickListener {
    /**
     * One timestamp covers every position and child view, so a quick tap on another row is also
     * ignored.
     */
    private long lastClickTime = 0;
    public long clickInterval = 400;

    public OnItemChildSingleClickListener() {
    }

    public OnItemChildSingleClickListener(long clickInterval) {
        this.clickInterval = clickInterval;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        long time = System.currentTimeMillis();
        // The first click always passes because lastClickTime starts at 0.
        if (time - lastClickTime >= clickInterval) {
            lastClickTime = time;
            onItemChildSingleClick(adapter, view, position);
        }
    }

    public abstract void onItemChildSingleClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
