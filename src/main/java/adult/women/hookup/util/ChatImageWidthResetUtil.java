package adult.women.hookup.util;

import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

/**
 * 如果图片的width值小于130dp，则重新修改它的width和height
 * width = 130dp
 * height = height + (130dp - width) * (height / width)
 * 图片最大高度是屏幕宽度的一半
 */
public class ChatImageWidthResetUtil {
    /**
     * Both sizes are fixed on first getInstance, using the screen width at that moment. Later
     * screen-width changes are not picked up.
     */
    private static ChatImageWidthResetUtil mInstance;
    //图片最小宽
    private static int imageMinWidth;
    //图片最大高
    private static int imageMaxHeight;

    private ChatImageWidthResetUtil() {
    }

    public static ChatImageWidthResetUtil getInstance() {
        if (mInstance == null) {
            synchronized (ChatImageWidthResetUtil.class) {
                if (mInstance == null) {
                    mInstance = new ChatImageWidthResetUtil();
                    //设置图片最小宽
                    imageMinWidth = SizeUtils.dp2px(130);
                    //设置图片最大高
                    imageMaxHeight = ScreenUtils.getScreenWidth() / 2;
                }
            }
        }
        return mInstance;
    }

    public int getImageMinWidth() {
        return imageMinWidth;
    }

    //设置新的size
    public ViewGroup.LayoutParams checkAndResetWidth(ViewGroup.LayoutParams layoutParams) {
        // Width must be a positive pixel size: zero throws ArithmeticException at the division.
        // The added height is greater * height / width, in long arithmetic. With a minimum of 390px,
        // width 200 and height 300 give 300 + 285 = 585, then it is capped at half the screen width.
        int currentWidth = layoutParams.width;
        int currentHeight = layoutParams.height;
        if (currentWidth < imageMinWidth) {
            layoutParams.width = imageMinWidth;
            int greater = imageMinWidth - currentWidth;
            int rate = (int) ((long) greater * currentHeight / currentWidth);
            layoutParams.height = currentHeight + rate;
            if (layoutParams.height > imageMaxHeight) {
                layoutParams.height = imageMaxHeight;
            }
        }
        return layoutParams;
    }
}
