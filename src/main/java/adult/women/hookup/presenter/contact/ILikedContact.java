/*
 * Both the presenter and view contracts are empty; the view only inherits BaseView.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.presenter.view.BaseView;

public interface ILikedContact {

    interface Presenter {

    }

    interface View extends BaseView {

    }
}
