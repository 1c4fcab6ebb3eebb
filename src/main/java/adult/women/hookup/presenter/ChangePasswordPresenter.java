/*
 * Sends a new password through the user repository. When the request succeeds, it hides the view's
 * loading state and writes the new password into the account info cached in Hawk under
 * KEY_ACCOUNT_INFO. It then tells the view the password was set.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.presenter.contact.ChangePasswordContact;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;
import com.orhanobut.hawk.Hawk;

public class ChangePasswordPresenter extends BasePresenter<ChangePasswordContact.View> implements ChangePasswordContact.Presenter {
    private final UserRepository mUserRepository;

    public ChangePasswordPresenter(LifecycleOwner owner) {
        mUserRepository = new UserRepositoryImpl(owner);
    }

    @Override
    public void setNewPwd(String newPwd) {
        mUserRepository.setNewPwd(newPwd, new RequestListener<JsonElement>() {
            @Override
            public void success(JsonElement jsonElement) {
                getView().dismissLoading();
                AccountInfo accountInfo = Hawk.get("KEY_ACCOUNT_INFO", null);
                // When no account info is cached, nothing is written back, but the view is still
                // told that the password was set.
                if (accountInfo != null) {
                    accountInfo.setPwd(newPwd);
                    Hawk.put("KEY_ACCOUNT_INFO", accountInfo);
                }
                getView().onNewPwdSetSuccess();
            }
        });
    }
}
