/*
 * Loads the FAQ list through the user repository, sorts the entries by ascending id and marks each
 * as expanded before handing them to the view. On a server error the view gets both the message
 * and a load-failed callback.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.FAQResp;
import adult.women.hookup.presenter.contact.FAQContact;

import androidx.lifecycle.LifecycleOwner;

import java.util.Comparator;
import java.util.List;

public class FAQPresenter extends BasePresenter<FAQContact.View> implements FAQContact.Presenter {

    private final UserRepository mUserRepository;

    public FAQPresenter(LifecycleOwner lifecycleOwner) {
        mUserRepository = new UserRepositoryImpl(lifecycleOwner);
    }

    @Override
    public void getFaq() {
        mUserRepository.faq(new RequestListener<List<FAQResp>>(getView()) {
            @Override
            public void success(List<FAQResp> faqResp) {
                // Sorting in place by id gives a fixed display order, so ids 3, 1, 2 become 1, 2,
                // 3; the loop then opens every item expanded.
                faqResp.sort(Comparator.comparingInt(FAQResp::getId));
                for (FAQResp faq : faqResp) {
                    faq.setExpand(true);
                }
                getView().onFAQLoadSuccess(faqResp);
            }

            @Override
            public void onRequestError(ServerLogicException ex) {
                getView().showErrorMsg(ex.getMsg());
                getView().onFAQLoadFailed();
            }
        });
    }
}
