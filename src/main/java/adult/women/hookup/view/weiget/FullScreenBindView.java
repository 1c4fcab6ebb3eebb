/*
 * Dialog content binder that, once the custom dialog view is bound, lifts a chosen bottom view
 * above the system navigation bar when that bar is visible. It looks up the view by the id given
 * at construction inside the dialog's custom box and raises that view's bottom margin by the bar
 * height. It returns without change if the box or the view is missing.
 */
package adult.women.hookup.view.weiget;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.BarUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;
import com.kongzue.dialogx.util.views.MaxRelativeLayout;

public abstract class FullScreenBindView extends OnBindView<CustomDialog> {

    private final int bottomViewId;
    private final Activity activity;

    public FullScreenBindView(int layoutId, int bottomViewId, Activity activity) {
        super(layoutId);
        this.activity = activity;
        this.bottomViewId = bottomViewId;
    }

    @Override
    public void onBind(CustomDialog dialog, View v) {
        MaxRelativeLayout boxCustom = dialog.getDialogImpl().boxCustom;
        if (boxCustom == null) return;
        // 处理底部导航栏遮挡
        if (BarUtils.isSupportNavBar() && BarUtils.isNavBarVisible(activity)) {
            if (activity == null) return;
            View bottomView = boxCustom.findViewById(bottomViewId);
            if (bottomView == null) return;
            // The cast needs the bottom view's parent to supply margin layout params; other layout
            // params would throw ClassCastException.
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) bottomView.getLayoutParams();
            int navBarHeight = BarUtils.getNavBarHeight();
            // The bar height is added on top of the existing margin, so a 16px margin with a 48px
            // bar becomes 64px.
            mlp.setMargins(mlp.leftMargin, mlp.topMargin, mlp.rightMargin, mlp.bottomMargin + navBarHeight);
            bottomView.setLayoutParams(mlp);
        }
    }
}
