package adult.women.hookup.view.weiget;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/**
 * The title of one discover tab: MagicIndicator's SimplePagerTitleView, switching between the
 * normal and the selected colour.
 */
public class IndicatorTextView extends SimplePagerTitleView {

    public IndicatorTextView(Context context) {
        super(context);
    }
}
