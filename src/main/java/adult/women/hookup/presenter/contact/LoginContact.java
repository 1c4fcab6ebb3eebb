/*
 * Pairs a presenter that logs in with an account and password, and returns stored account info and
 * an auto-fill end time, with a view given the user detail on success.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.presenter.view.BaseView;

public interface LoginContact {
    interface Presenter {
        void login(String person, String password);

        AccountInfo getAccountInfo();

        long getEndTimeForAutoFillAccount();
    }

    interface View extends BaseView {
        void onLoginSuccess(UserDetail userDetail);
    }
}
