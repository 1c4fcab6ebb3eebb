/*
 * Binds ILikedContact.View to BasePresenter and adds no behavior of its own.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.presenter.contact.ILikedContact;

public class ILikedPresenter extends BasePresenter<ILikedContact.View> implements ILikedContact.Presenter {
}
