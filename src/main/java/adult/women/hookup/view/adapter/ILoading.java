/*
 * Declares calls for showing and hiding a loading indicator and for plain or error messages in
 * short or long form.
 */
package adult.women.hookup.view.adapter;

import android.content.Context;

public interface ILoading {

    void showLoading(Context context, String message);

    void showMsg(String msg);

    void showLongMsg(String msg);

    void showErrorMsg(String msg);

    void showLongErrorMsg(String msg);

    void dismissLoading();
}
