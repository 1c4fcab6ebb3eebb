/*
 * Declares empty Presenter and View contracts for the account-removal screen, so its View carries
 * only the BaseView hooks.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.presenter.view.BaseView;

public interface RemoveAccountContact {
    interface Presenter {
    }

    interface View extends BaseView {
    }
}
