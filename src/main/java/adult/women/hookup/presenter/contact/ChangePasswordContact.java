/*
 * Pairs a presenter that submits a new password with a view told once it has been set.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.presenter.view.BaseView;

public interface ChangePasswordContact {
    interface Presenter {
        void setNewPwd(String pwd);
    }

    interface View extends BaseView {
        void onNewPwdSetSuccess();
    }
}
