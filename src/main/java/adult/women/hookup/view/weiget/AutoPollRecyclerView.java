/*
 * Scrolls the list by itself with a Runnable that posts itself again. start sets the running flag
 * and schedules the first run, each run scrolls and posts the next run while the flag holds, and
 * stop clears the flag and removes any pending post.
 */
package adult.women.hookup.view.weiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that scrolls itself by a few pixels every frame between start and stop.
 */
public class AutoPollRecyclerView extends RecyclerView {

    private static final long FRAME_DELAY = 16L;
    private static final int STEP = 2;

    private boolean running;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // Checking the flag here ends the loop even when a run was already under way as stop
            // removed the callbacks.
            if (!running) {
                return;
            }
            scrollBy(STEP, STEP);
            postDelayed(this, FRAME_DELAY);
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoPollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void start() {
        // Without this guard a second start would post a second task, and the list would scroll
        // twice as fast.
        if (running) {
            return;
        }
        running = true;
        postDelayed(mScrollTask, FRAME_DELAY);
    }

    public void stop() {
        running = false;
        removeCallbacks(mScrollTask);
    }
}
