/*
 * The forgotten-password flow in three steps, each with its own view callback: send a code to the
 * account email, check the code, then set the new password, which is handed back to the view.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.presenter.view.BaseView;

public interface ForgotPasswordContact {

    interface Presenter {
        void sendForgotPwdVerifyCode(String accountEmail);

        void checkForgotPwdVerifyCode(String code);

        void setNewPwd(String pwd);
    }

    interface View extends BaseView {
        void forgotVerifyCodeSendSuccess();

        void forgotPwdVerifyCodeCheckPass();

        void onNewPwdSetSuccess(String newPwd);
    }
}
