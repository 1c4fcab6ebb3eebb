/*
 * Declares the feedback contract: the Presenter sends an email, details text and a photo list and
 * can read the local user detail, and the View supplies the feedback type as an int.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.presenter.view.BaseView;

import java.util.ArrayList;

public interface FeedbackContact {

    interface Presenter {
        void feedback(String email, String details, ArrayList<String> allPhoto);

        UserDetail getUserDetailByLocal();
    }

    interface View extends BaseView {
        void onFeedbackSuccess();

        int feedbackType();
    }
}
