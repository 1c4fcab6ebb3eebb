/*
 * Spaces a three-column list by taking the 1-based position modulo 3. The left column gets the
 * outer margin on its left, the right column gets it on its right, and the middle column gets half
 * the inner gap on both sides. The first row's three items can also get a top offset.
 */
package adult.women.hookup.view.weiget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 三列列表item间距
 */

public class ExposureItemDecoration extends RecyclerView.ItemDecoration {

    private final int outsideOffset;
    private final int insideOffset;
    private final int firstTopOffset;

    public ExposureItemDecoration() {
        this.outsideOffset = SizeUtils.dp2px(8);
        this.insideOffset = SizeUtils.dp2px(9);
        this.firstTopOffset = 0;
    }

    public ExposureItemDecoration(int outsideOffset, int insideOffset, int firstTopOffset) {
        this.outsideOffset = outsideOffset;
        this.insideOffset = insideOffset;
        this.firstTopOffset = firstTopOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view) + 1;

        // Position 7 gives 7 % 3 = 1 (left column) and position 9 gives 0 (right column); an inner
        // offset of 9 px halves to 4 by integer division, so adjacent columns sit 8 px apart.
        switch (position % 3) {
            case 1:
                outRect.left = outsideOffset;
                outRect.right = insideOffset / 2;
                break;
            case 2:
                outRect.left = insideOffset / 2;
                outRect.right = insideOffset / 2;
                break;
            case 0:
                outRect.left = insideOffset / 2;
                outRect.right = outsideOffset;
                break;

        }

        if (firstTopOffset == 0) return;
        if (position == 1 || position == 2 || position == 3) {
            outRect.top = firstTopOffset;
        }
    }
}
