/*
 * Presenter for the account removal screen, adding nothing beyond BasePresenter.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.presenter.contact.RemoveAccountContact;

public class RemoveAccountPresenter extends BasePresenter<RemoveAccountContact.View> implements RemoveAccountContact.Presenter {

}
