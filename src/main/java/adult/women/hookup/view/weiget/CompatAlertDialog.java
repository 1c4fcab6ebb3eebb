package adult.women.hookup.view.weiget;

import android.app.AlertDialog;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;

/**
 * Shows a framework AlertDialog centred at 95% of the screen width, as CompatPicPicker does with
 * its dialogs. This replaces any show listener the dialog had.
 */
public class CompatAlertDialog {

    public static void fixShow(AlertDialog dialog) {
        dialog.setOnShowListener(d -> {
            Window window = dialog.getWindow();
            if (window == null) {
                return;
            }
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) (ScreenUtils.getScreenWidth() * 0.95f);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        });
        dialog.show();
    }
}
