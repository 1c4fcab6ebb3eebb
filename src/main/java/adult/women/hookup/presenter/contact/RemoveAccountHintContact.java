package adult.women.hookup.presenter.contact;

import adult.women.hookup.presenter.view.BaseView;

import java.util.ArrayList;

/**
 * Account deletion contract.
 */
public interface RemoveAccountHintContact {
    /**
     * deleteAccount takes the reason code and the other-reason text separately, plus the list of
     * photos to upload.
     */
    interface Presenter {

        /**
         * &param photoPaths the photos to upload 删除Account
         */
        void deleteAccount(int reason ,String otherReasonStr, ArrayList<String> photoPaths);
    }

    interface View extends BaseView {
        /**
         * 删除数据成功后
         */
        void onAccountDeleteSuccess();
    }
}
