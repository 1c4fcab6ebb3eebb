/*
 * Spaces a two-column list like the coin goods decoration, but with fixed 4 dp outer and 6 dp
 * inner offsets; only the first-row top offset can be configured, and it defaults to 10 dp.
 */
package adult.women.hookup.view.weiget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 发现界面item间距
 */

public class DiscoverItemDecoration extends RecyclerView.ItemDecoration {

    private final int outsideOffset = SizeUtils.dp2px(4);
    private final int insideOffset = SizeUtils.dp2px(6);
    private final int firstTopOffset;

    public DiscoverItemDecoration() {
        super();
        this.firstTopOffset = SizeUtils.dp2px(10);
    }

    /**
     * The value is used as pixels with no dp conversion, and 0 turns off the first-row top offset.
     */
    public DiscoverItemDecoration(int firstTopOffset) {
        this.firstTopOffset = firstTopOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view) + 1;

        // If insideOffset is 6 px, each neighbour gets 3 on its inner side, so the two columns sit
        // 6 px apart.
        if (position % 2 == 0) {
            outRect.left = insideOffset / 2;
            outRect.right = outsideOffset;
        } else {
            outRect.left = outsideOffset;
            outRect.right = insideOffset / 2;
        }

        if (firstTopOffset == 0) return;
        if (position == 1 || position == 2) {
            outRect.top = firstTopOffset;
        }
    }
}
