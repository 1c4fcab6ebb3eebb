/*
 * Spaces items laid out in two columns. Each item's 1-based adapter position decides whether the
 * outer margin goes on its left or its right, and the other side gets half the inner gap. The
 * no-argument constructor converts fixed dp values; the other constructor takes raw pixel values.
 */
package adult.women.hookup.view.weiget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;

/**
 * 充值界面商品item间距
 */

public class CoinGoodsItemDecoration extends RecyclerView.ItemDecoration {

    private final int outsideOffset;
    private final int insideOffset;
    private final int firstTopOffset;

    public CoinGoodsItemDecoration() {
        this.outsideOffset = SizeUtils.dp2px(8);
        this.insideOffset = SizeUtils.dp2px(9);
        this.firstTopOffset = 0;
    }

    public CoinGoodsItemDecoration(int outsideOffset, int insideOffset, int firstTopOffset) {
        this.outsideOffset = outsideOffset;
        this.insideOffset = insideOffset;
        this.firstTopOffset = firstTopOffset;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        // Adding one makes the first item position 1 (odd, so left column); a view with no adapter
        // position (-1) becomes 0 and takes the even branch.
        int position = parent.getChildAdapterPosition(view) + 1;

        if (position % 2 == 0) {
            outRect.left = insideOffset / 2;
            outRect.right = outsideOffset;
        } else {
            outRect.left = outsideOffset;
            outRect.right = insideOffset / 2;
        }

        // A zero top offset returns before outRect.top is set; otherwise only the first row's two
        // items get it.
        if (firstTopOffset == 0) return;
        if (position == 1 || position == 2) {
            outRect.top = firstTopOffset;
        }
    }
}
