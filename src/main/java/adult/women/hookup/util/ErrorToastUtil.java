/*
 * Shows a message in a custom toast built from the view_toast layout, through three overloads that
 * differ only in how much of the duration and placement the caller sets. Each one inflates a fresh
 * view with the application context, puts the text into mMsgTv and hands the view to ToastUtils.
 */
package adult.women.hookup.util;

import adult.women.hookup.R;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;

public class ErrorToastUtil {

    /**
     * Shows a short toast, centered with a 48 dp vertical offset.
     */
    public static void showErrorMsg(String errorMsg) {
        // Every overload drops a null or empty message without showing anything.
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        View root = LayoutInflater.from(Utils.getApp())
                .inflate(R.layout.view_toast, null);
        TextView mMsgTv = root.findViewById(R.id.mMsgTv);
        mMsgTv.setText(errorMsg);
        ToastUtils toast = ToastUtils.make();
        toast.setDurationIsLong(false);
        toast.setGravity(Gravity.CENTER, 0, SizeUtils.dp2px(48));
        toast.show(root);
    }

    /**
     * Uses the same centered 48 dp placement as the one-argument form, but the caller picks short
     * or long duration.
     */
    public static void showErrorMsg(String errorMsg, boolean durationIsLong) {
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        View root = LayoutInflater.from(Utils.getApp())
                .inflate(R.layout.view_toast, null);
        TextView mMsgTv = root.findViewById(R.id.mMsgTv);
        mMsgTv.setText(errorMsg);
        ToastUtils toast = ToastUtils.make();
        toast.setDurationIsLong(durationIsLong);
        toast.setGravity(Gravity.CENTER, 0, SizeUtils.dp2px(48));
        toast.show(root);
    }


    /**
     * The caller controls gravity and both offsets, and the offsets go to ToastUtils as given,
     * with no dp conversion.
     */
    public static void showErrorMsg(String errorMsg, boolean durationIsLong, int gravity,
                                    int xOffset, int yOffset) {
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        View root = LayoutInflater.from(Utils.getApp())
                .inflate(R.layout.view_toast, null);
        TextView mMsgTv = root.findViewById(R.id.mMsgTv);
        mMsgTv.setText(errorMsg);
        ToastUtils toast = ToastUtils.make();
        toast.setDurationIsLong(durationIsLong);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show(root);
    }


}
