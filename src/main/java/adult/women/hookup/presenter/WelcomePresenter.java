/*
 * Gives the welcome screen one action, logging out of the Hyphenate chat account, by forwarding
 * the unbind-token flag and callback to an HxRepositoryImpl built with the screen's lifecycle
 * owner.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.business.HxRepository;
import adult.women.hookup.business.impl.HxRepositoryImpl;
import adult.women.hookup.presenter.contact.WelcomeContact;

import androidx.lifecycle.LifecycleOwner;

import com.hyphenate.EMCallBack;

public class WelcomePresenter extends BasePresenter<WelcomeContact.View> implements WelcomeContact.Presenter {

    private final HxRepository mHxRepository;

    public WelcomePresenter(LifecycleOwner lifecycleOwner) {
        mHxRepository = new HxRepositoryImpl(lifecycleOwner);
    }

    @Override
    public void logoutHx(boolean unbindToken, EMCallBack callBack) {
        mHxRepository.logout(unbindToken, callBack);
    }
}
