/*
 * Contract for confirming account deletion. The presenter takes a country code, a mobile number
 * and a list of reason strings, and the View is told only when deletion has succeeded.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.presenter.view.BaseView;

import java.util.ArrayList;

public interface RemoveAccountHintContact {
    interface Presenter {

        /**
         * &param reason = [原因1，原因2] 删除Account
         */
        void deleteAccount(int countryCode ,String mobileNum, ArrayList<String> reason);
    }

    interface View extends BaseView {
        /**
         * 删除数据成功后
         */
        void onAccountDeleteSuccess();
    }
}
