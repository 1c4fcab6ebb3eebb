/*
 * Presenter for the root discover screen, adding nothing beyond BasePresenter.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.presenter.contact.RootDiscoverContact;

public class RootDiscoverPresenter extends BasePresenter<RootDiscoverContact.View> implements RootDiscoverContact.Presenter {

}
