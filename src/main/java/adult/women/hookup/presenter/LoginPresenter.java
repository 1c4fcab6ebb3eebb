package adult.women.hookup.presenter;

import adult.women.hookup.bean.AccountInfo;
import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.LoginReq;
import adult.women.hookup.presenter.contact.LoginContact;

/**
 * Unlike its siblings it is handed its repository. The repository stores the login info and the
 * account on success and shows a failed login's message itself; this presenter then loads the
 * user detail, which the repository caches, and hands it to the view.
 */
public class LoginPresenter extends BasePresenter<LoginContact.View> implements LoginContact.Presenter {

    private final UserRepository mUserRepository;

    public LoginPresenter(UserRepository userRepository) {
        mUserRepository = userRepository;
    }

    @Override
    public void login(String person, String password) {
        mUserRepository.login(new LoginReq(person, password), new RequestListener<LoginInfo>(getView()) {
            @Override
            public void success(LoginInfo loginInfo) {
                mUserRepository.userDetail(new RequestListener<UserDetail>(getView()) {
                    @Override
                    public void success(UserDetail userDetail) {
                        if (getView() != null) {
                            getView().onLoginSuccess(userDetail);
                        }
                    }
                });
            }
        });
    }

    @Override
    public AccountInfo getAccountInfo() {
        return mUserRepository.getCachedAccountInfo();
    }

    /**
     * The device clock: the review-account autofill ends at AccountManager.REVIEW_END_TIME.
     */
    @Override
    public long getEndTimeForAutoFillAccount() {
        return System.currentTimeMillis();
    }
}
