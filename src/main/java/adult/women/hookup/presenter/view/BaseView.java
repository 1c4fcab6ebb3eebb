/*
 * Callbacks shared by every screen contract: showing and dismissing a loading indicator, plain and
 * error messages, redirecting to the suspended page, handling identity and network exceptions, and
 * exposing a lifecycle. Each View interface in the contracts extends it, so presenters can rely on
 * these hooks for any screen.
 */
package adult.women.hookup.presenter.view;

import adult.women.hookup.exception.UserIdentifyException;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import java.io.IOException;

public interface BaseView {
    void showLoading(Context ctx, String message);

    void dismissLoading();

    void goSuspendedPage();

    void showMsg(String msg);

    void showErrorMsg(String msg);


    void onUserIdentifyException(UserIdentifyException ex);

    void onNetworkError(IOException e);

    /**
     * Returns the screen's LifecycleOwner, which a presenter can use to tie its work to that
     * screen's lifecycle.
     */
    LifecycleOwner getLifecycleProvider();
}
