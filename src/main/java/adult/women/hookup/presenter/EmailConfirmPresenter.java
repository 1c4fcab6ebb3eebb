/*
 * Confirms a user's email in two steps. sendConfirmEmailCode asks the server for a code and, on
 * success, remembers the address. checkConfirmEmailVerifyCode submits the entered code for that
 * address, updates the cached account info, and reloads the user detail to see whether the email
 * now counts as verified. The steps must run in that order.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.presenter.contact.EmailConfirmContact;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;
import com.orhanobut.hawk.Hawk;

public class EmailConfirmPresenter extends BasePresenter<EmailConfirmContact.View> implements EmailConfirmContact.Presenter {

    private UserRepository mUserRepository;
    private String mConfirmEmailAddress;

    public EmailConfirmPresenter(LifecycleOwner view) {
        this.mUserRepository = new UserRepositoryImpl(view);
    }

    @Override
    public void sendConfirmEmailCode(String email) {
        // 3: email verification code type
        mUserRepository.sendVerifyCode(3, email, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement jsonElement) {
                getView().dismissLoading();
                getView().onConfirmEmailCodeSendSuccess();
                // The address is stored only after a successful send, so a failed send keeps any
                // earlier address.
                mConfirmEmailAddress = email;
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().showErrorMsg(e.getMsg());
            }
        });
    }

    @Override
    public void checkConfirmEmailVerifyCode(String code) {
        // With no successful send there is no address to check, so the view's loading is simply
        // closed.
        if (TextUtils.isEmpty(mConfirmEmailAddress)) {
            getView().dismissLoading();
            return;
        }

        mUserRepository.confirmEmailByCode(code, mConfirmEmailAddress, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement jsonElement) {
                //更新account info
                AccountInfo accountInfo = Hawk.get("KEY_ACCOUNT_INFO", null);
                // The cached account info is updated only if it exists.
                if (accountInfo != null) {
                    accountInfo.setEmail(mConfirmEmailAddress);
                    Hawk.put("KEY_ACCOUNT_INFO", accountInfo);
                }

                mUserRepository.userDetail(new RequestListener<UserDetail>(getView()) {
                    @Override
                    public void success(UserDetail userDetail) {
                        // Only an isVerifyEmail value of 2 leads to the pass callback; for any
                        // other value this listener calls nothing on the view.
                        if (userDetail.getIsVerifyEmail() == 2) {
                            getView().dismissLoading();
                            getView().confirmEmailVerifyCodeCheckPass();
                        }
                    }
                });
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().showErrorMsg(e.getMsg());
            }
        });
    }

    @Override
    public String getWaitConfirmEmailAddress() {
        // Null until a code has been sent successfully.
        return mConfirmEmailAddress;
    }
}
