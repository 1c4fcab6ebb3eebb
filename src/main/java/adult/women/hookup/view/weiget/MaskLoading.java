/*
 * Shows a modal loading dialog with a dimmed mask that cannot be cancelled. The dialog is built
 * once and reused, and each call only updates its optional message before showing it again.
 */
package adult.women.hookup.view.weiget;

import adult.women.hookup.R;
import adult.women.hookup.view.adapter.impl.LoadingImpl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

public class MaskLoading extends LoadingImpl {
    @Override
    public void showLoading(Context context, String msg) {
        // The inherited dialog is built lazily on the first call and kept for later calls.
        if (customDialog == null) {
            customDialog = CustomDialog.build()
                    .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_mask_loading) {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {

                        }
                    })
                    .setCancelable(false)
                    .setMaskColor(ContextCompat.getColor(context, R.color.c_8c262626));
        }
        TextView mLoadingMsgTv = customDialog.getCustomView().findViewById(R.id.mLoadingMsgTv);
        // An empty or null message hides the text view, so only the spinner layout shows.
        if (!TextUtils.isEmpty(msg)) {
            mLoadingMsgTv.setText(msg);
            mLoadingMsgTv.setVisibility(View.VISIBLE);
        } else {
            mLoadingMsgTv.setVisibility(View.GONE);
        }
        customDialog.show();
    }
}
