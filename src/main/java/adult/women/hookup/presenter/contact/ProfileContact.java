/*
 * Contract for the profile screen. Its one presenter method returns a UserDetail directly instead
 * of through a callback, and the View adds nothing beyond BaseView.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.presenter.view.BaseView;

public interface ProfileContact {

    interface Presenter {

        /**
         * @return 优先从本地拿值
         */
        UserDetail getUserDetailByLocal();
    }


    interface View extends BaseView {
    }
}
