/*
 * Declares the exposure contract. A Presenter loads top exposure for a position, switches private
 * mode, and adds or removes the user's own exposure. A View learns load and add outcomes, with an
 * error code and message on a failed add.
 */
package adult.women.hookup.presenter.contact;

import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.presenter.view.BaseView;

public interface ExposureContact {

    interface Presenter {
        void getTopExposure(boolean isRefresh, String position);

        void switchPrivateMode();

        void buildAddExposureViewData();

        void removeMySelfExposure();

        void addExposure(ExposureResp.ExposurePlan exposurePlan);
    }

    interface View extends BaseView {
        void onExposureLoadSuccess(boolean isRefresh);

        void addExposureSuccess();

        void addExposureFailed(int errorCode, String msg);
    }
}
