/*
 * Contract for the welcome screen, whose only presenter action logs out of the Hyphenate chat SDK
 * and reports the result through the supplied EMCallBack.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.presenter.view.BaseView;

import com.hyphenate.EMCallBack;

public interface WelcomeContact {

    interface Presenter {
        void logoutHx(boolean unbindToken, EMCallBack callBack);
    }


    interface View extends BaseView {
    }
}
