/*
 * Pairs a presenter that fetches FAQ entries with a view that receives the list, or a failure
 * notice that carries no error code.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.net.response.FAQResp;
import adult.women.hookup.presenter.view.BaseView;

import java.util.List;

public interface FAQContact {

    interface View extends BaseView {
        void onFAQLoadSuccess(List<FAQResp> faqs);

        void onFAQLoadFailed();
    }

    interface Presenter {
        void getFaq();
    }
}
