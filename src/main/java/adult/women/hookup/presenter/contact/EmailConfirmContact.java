/*
 * Pairs a presenter that sends and checks an email confirmation code, and returns the address
 * awaiting confirmation, with a view told after each step.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.presenter.view.BaseView;

public interface EmailConfirmContact {

    interface Presenter {
        String getWaitConfirmEmailAddress();

        void checkConfirmEmailVerifyCode(String code);

        void sendConfirmEmailCode(String email);
    }

    interface View extends BaseView {
        void onConfirmEmailCodeSendSuccess();

        void confirmEmailVerifyCodeCheckPass();
    }
}
