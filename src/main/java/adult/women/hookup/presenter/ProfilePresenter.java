/*
 * Gives the profile screen the user detail that the user repository keeps locally; it sends no
 * request and has no callbacks.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.presenter.contact.ProfileContact;

import androidx.lifecycle.LifecycleOwner;

public class ProfilePresenter extends BasePresenter<ProfileContact.View> implements ProfileContact.Presenter {
    /**
     * The only dependency, created in the constructor for the given lifecycle owner.
     */
    private final UserRepository mUserRepository;

    public ProfilePresenter(LifecycleOwner lifecycleOwner) {
        mUserRepository = new UserRepositoryImpl(lifecycleOwner);
    }

    @Override
    public UserDetail getUserDetailByLocal() {
        return mUserRepository.userDetailFromLocal();
    }
}
