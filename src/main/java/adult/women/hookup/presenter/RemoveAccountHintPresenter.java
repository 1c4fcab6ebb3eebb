/*
 * Removes the user's account, sending a reason code, free-text reason and a list of photo paths.
 * With photos, it first fetches OSS credentials from the repository, uploads the photos through
 * OssUtil, and passes the list that OssUtil emits to the removal request. Without photos, the
 * upload step is skipped.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.OssResp;
import adult.women.hookup.net.response.SuccessEmptyResp;
import adult.women.hookup.presenter.contact.RemoveAccountHintContact;
import adult.women.hookup.util.OssUtil;

import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.Utils;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class RemoveAccountHintPresenter extends BasePresenter<RemoveAccountHintContact.View> implements RemoveAccountHintContact.Presenter {

    private final UserRepository mUserRepository;

    public RemoveAccountHintPresenter(LifecycleOwner owner) {
        this.mUserRepository = new UserRepositoryImpl(owner);
    }

    @Override
    public void deleteAccount(int reason, String otherReasonStr, ArrayList<String> photoPaths) {
        // An empty list goes straight to removal. A null list throws here, because isEmpty is
        // called on it first.
        if (photoPaths.isEmpty()){
            realDeleteAccount(reason,otherReasonStr,photoPaths);
            return;
        }
        // Only once the credentials arrive is the upload started; the removal request follows from
        // onNext.
        mUserRepository.getOss(7, new RequestListener<OssResp>(getView()) {
            @Override
            public void success(OssResp ossResp) {
                OssUtil.updateFile(photoPaths, ossResp, new Observer<List<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(List<String> strings) {
                        // Passes on whatever path list the upload emits, not the original local
                        // paths.
                        realDeleteAccount(reason, otherReasonStr, strings);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // When the upload fails, loading is dismissed, a network error is shown,
                        // and no removal request is sent.
                        getView().dismissLoading();
                        getView().showErrorMsg(Utils.getApp().getString(R.string.network_error));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        });
    }

    private void realDeleteAccount(int reason, String otherReasonStr, List<String> deleteAccountBeans) {
        mUserRepository.removeAccount(reason, otherReasonStr, deleteAccountBeans, new RequestListener<SuccessEmptyResp>(getView()) {
            @Override
            public void success(SuccessEmptyResp successEmptyResp) {
                // The server's success message is shown through the error-message channel before
                // the view is told the account is gone.
                getView().showErrorMsg(successEmptyResp.getMsg());
                getView().onAccountDeleteSuccess();
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                // On a server logic error only the message is shown; onAccountDeleteSuccess is not
                // called.
                getView().showErrorMsg(e.getMsg());
            }
        });
    }
}
