/*
 * Builds a picture-selector theme with a white main list, navigation bar, title bar and bottom
 * bar, the dark status bar flag set, and c_262626 for the title and cancel text. Each section is
 * handled the same way: read the style object the parent class holds, change it, and store it back
 * with its setter, so settings not changed here keep the values the parent gave them. Colors come
 * from the resources of the given context.
 */
package adult.women.hookup.view.weiget;

import adult.women.hookup.R;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.luck.picture.lib.style.BottomNavBarStyle;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.SelectMainStyle;
import com.luck.picture.lib.style.TitleBarStyle;

public class DefPicSelectorStyle extends PictureSelectorStyle {

    public DefPicSelectorStyle(Context context) {

        SelectMainStyle selectorMainStyle = getSelectMainStyle();
        selectorMainStyle.setDarkStatusBarBlack(true);
        selectorMainStyle.setNavigationBarColor(ContextCompat.getColor(context, R.color.white));
        selectorMainStyle.setMainListBackgroundColor(ContextCompat.getColor(context, R.color.white));
        setSelectMainStyle(selectorMainStyle);

        TitleBarStyle titleBarStyle = getTitleBarStyle();
        titleBarStyle.setTitleTextColor(ContextCompat.getColor(context, R.color.c_262626));
        titleBarStyle.setTitleBackgroundColor(ContextCompat.getColor(context, R.color.white));
        titleBarStyle.setTitleLeftBackResource(R.drawable.ps_ic_black_back);
        titleBarStyle.setTitleCancelTextColor(ContextCompat.getColor(context, R.color.c_262626));
        setTitleBarStyle(titleBarStyle);

        BottomNavBarStyle bottomNavBarStyle = getBottomBarStyle();
        bottomNavBarStyle.setBottomNarBarBackgroundColor(ContextCompat.getColor(context, R.color.white));
        setBottomBarStyle(bottomNavBarStyle);

    }
}
