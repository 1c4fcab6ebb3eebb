/*
 * Drives a three-step password reset through UserRepository: request a code for an email, check
 * that code, then set a new password. The email and the checked code live in two fields that only
 * successful callbacks fill, so the calls must come in that order. setNewPwd sends nothing until
 * both fields are set, and a failed code check clears the stored code.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.presenter.contact.ForgotPasswordContact;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.google.gson.JsonElement;

public class ForgotPasswordPresenter extends BasePresenter<ForgotPasswordContact.View> implements ForgotPasswordContact.Presenter {

    private final UserRepository mUserRepository;
    /**
     * Null until a code has been sent. checkVerifyCode and resetPwdByForgotPwd both reuse it.
     */
    private String sendForgotPwdEmail = null;
    /**
     * -1 means no checked code. A code text such as "123456" is stored as 123456.
     */
    private int verifiedForgotPwdCode = -1;

    public ForgotPasswordPresenter(LifecycleOwner lifecycleOwner) {
        mUserRepository = new UserRepositoryImpl(lifecycleOwner);

    }

    @Override
    public void sendForgotPwdVerifyCode(final String email) {
        mUserRepository.sendVerifyCode(2, email, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement element) {
                getView().dismissLoading();
                getView().forgotVerifyCodeSendSuccess();
                // Stored only on success, so a failed send leaves any earlier email in place.
                sendForgotPwdEmail = email;
            }

            @Override
            public void onRequestError(ServerLogicException ex) {
                getView().showErrorMsg(ex.getMsg());
            }
        });
    }

    @Override
    public void checkForgotPwdVerifyCode(final String code) {
        mUserRepository.checkVerifyCode(2, code, sendForgotPwdEmail, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement element) {
                getView().dismissLoading();
                getView().forgotPwdVerifyCodeCheckPass();
                verifiedForgotPwdCode = Integer.parseInt(code);
            }

            @Override
            public void onRequestError(ServerLogicException ex) {
                getView().showErrorMsg(ex.getMsg());
                // Clearing the code here makes setNewPwd stop at its second guard.
                verifiedForgotPwdCode = -1;
            }
        });
    }

    @Override
    public void setNewPwd(final String password) {
        // Without a stored email or a checked code, loading is dismissed and no request is made.
        if (TextUtils.isEmpty(sendForgotPwdEmail)) {
            getView().dismissLoading();
            return;
        }

        if (verifiedForgotPwdCode == -1) {
            getView().dismissLoading();
            return;
        }

        mUserRepository.resetPwdByForgotPwd(password, sendForgotPwdEmail, verifiedForgotPwdCode, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement element) {
                getView().dismissLoading();
                getView().onNewPwdSetSuccess(password);
            }

            @Override
            public void onRequestError(ServerLogicException ex) {
                getView().showErrorMsg(ex.getMsg());
            }
        });
    }

    /**
     * Returns the email the code was sent to, or null before any successful send.
     */
    public String getSendForgotPwdEmail() {
        return sendForgotPwdEmail;
    }
}
