/*
 * Shows and hides one blocking loading dialog and shows short or long toasts; the error variants
 * close the dialog before their toast. The dialog is built lazily on the first showLoading and
 * kept in customDialog, so later calls reuse it and only update its caption. dismissLoading before
 * any showLoading does nothing. Every message method ignores null or empty text.
 */
package adult.women.hookup.view.adapter.impl;

import adult.women.hookup.R;
import adult.women.hookup.view.adapter.ILoading;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialogx.dialogs.CustomDialog;
import com.kongzue.dialogx.interfaces.OnBindView;

public class LoadingImpl implements ILoading {

    /**
     * Null until the first showLoading; after that it holds the single dialog this instance
     * reuses.
     */
    protected CustomDialog customDialog;

    @Override
    public void showLoading(Context context, String msg) {
        if(null == customDialog){
            // onBind is left empty because the caption is set below on each call, so a reused
            // dialog still gets the new text.
            customDialog = CustomDialog.build()
                    .setCustomView(new OnBindView<CustomDialog>(R.layout.dialog_hookup_loading) {
                        @Override
                        public void onBind(CustomDialog dialog, View v) {
                        }
                    })
                    .setCancelable(false);
        }
        
        TextView view = (TextView)customDialog.getCustomView().findViewById(R.id.mLoadingMsgTv);
        // An empty or null msg hides the text view, so showLoading(ctx, null) shows the dialog
        // with no caption.
        if(!TextUtils.isEmpty(msg)){
            view.setVisibility(View.VISIBLE);
            view.setText(msg);
        }else{
            view.setVisibility(View.GONE);
        }
        
        customDialog.show();
    }

    @Override
    public void dismissLoading() {
        if(null == customDialog){
            return;
        }
        
        customDialog.dismiss();
    }

    @Override
    public void showMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        ToastUtils.showShort(msg);
    }

    @Override
    public void showErrorMsg(String errorMsg) {
        if(TextUtils.isEmpty(errorMsg)){
            return;
        }
        // An error ends the request the loading dialog waits for; the dialog can't be cancelled.
        dismissLoading();

        ToastUtils.showShort(errorMsg);
    }

    @Override
    public void showLongMsg(String msg) {
        if(TextUtils.isEmpty(msg)){
            return;
        }
        ToastUtils.showLong(msg);
    }

    @Override
    public void showLongErrorMsg(String errorMsg) {
        if(TextUtils.isEmpty(errorMsg)){
            return;
        }
        // Same order as showErrorMsg: close the dialog first, then show the toast, here as a long
        // one.
        dismissLoading();
        ToastUtils.showLong(errorMsg);
    }
}
