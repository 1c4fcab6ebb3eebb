package adult.women.hookup.net.listener;

import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.exception.UserIdentifyException;
import adult.women.hookup.presenter.view.BaseView;

import java.io.IOException;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Receives the result of one request. Errors are routed by type: an identity error goes to the
 * view's onUserIdentifyException, any other server error to onRequestError, and everything else
 * to onNetworkError. The view may be null, in which case the default handling shows nothing.
 */
public abstract class RequestListener<T> implements Observer<T> {

    public BaseView view;

    public RequestListener() {
    }

    public RequestListener(BaseView view) {
        this.view = view;
    }

    public abstract void success(T t);

    /**
     * By default the server's message is shown as an error.
     */
    public void onRequestError(ServerLogicException e) {
        if (view != null) {
            view.showErrorMsg(e.getMsg());
        }
    }

    public void onNetworkError(IOException e) {
        if (view != null) {
            view.onNetworkError(e);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        success(t);
    }

    @Override
    public void onError(Throwable e) {
        // A failed request ends the view's loading state, so that the user can correct and retry.
        if (view != null) {
            view.dismissLoading();
        }
        if (e instanceof UserIdentifyException) {
            if (view != null) {
                view.onUserIdentifyException((UserIdentifyException) e);
            }
        } else if (e instanceof ServerLogicException) {
            onRequestError((ServerLogicException) e);
        } else {
            onNetworkError(e instanceof IOException ? (IOException) e : new IOException(e));
        }
    }

    @Override
    public void onComplete() {
    }
}
