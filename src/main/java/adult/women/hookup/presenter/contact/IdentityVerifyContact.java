/*
 * Declares the identity verification contract. The Presenter fetches the verification detail and
 * uploads a photo from a file path. The View gets the detail or a failure, an upload success, or a
 * failed avatar check.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.net.response.VerifyDetailStatusResp;
import adult.women.hookup.presenter.view.BaseView;

public interface IdentityVerifyContact {
    interface Presenter {
        void getVerifyDetail();

        void uploadVerifyPhoto(String path);
    }

    interface View extends BaseView {
        void getVerifyDetailSuccess(VerifyDetailStatusResp verifyDetailStatusResp);

        void onVerifyPhotoUploadSuccess();

        void getVerifyDetailFailed();

        /**
         * A failed avatar check delivers the message and the uploaded photo's URL.
         */
        void onAvatarCheckFailed(String failMsg, String verifyPhotoUrl);
    }
}
