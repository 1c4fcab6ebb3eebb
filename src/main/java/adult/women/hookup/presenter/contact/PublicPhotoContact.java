/*
 * Declares the public-photo contract: updatePhoto sends a list of PublicPicUpdateReq, and the view
 * hears back with the new photo total or, on a failed check, a list and a message.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.net.request.PublicPicUpdateReq;
import adult.women.hookup.presenter.view.BaseView;

import java.util.List;

public interface PublicPhotoContact {
    interface Presenter {

        void updatePhoto(List<PublicPicUpdateReq> datas);

        UserDetail getUserDetailByLocal();

    }

    interface View extends BaseView {

        void onUploadPhotoSuccess(int totalPhotoCount);

        void onAvatarCheckFailed(List<PublicPicUpdateReq> datas, String msg);
    }
}
