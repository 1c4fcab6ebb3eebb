/*
 * Two asynchronous exposure requests: addExposure sends base parameters and getTopExposure sends a
 * TopExposureReq, and each delivers its typed response through the given RequestListener.
 */
package adult.women.hookup.business;

import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.ApiBaseParams;
import adult.women.hookup.net.request.TopExposureReq;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.ExposureResp;

public interface ExposureRepository {

    void addExposure(ApiBaseParams apiBaseParams, RequestListener<AddExposureResp> requestListener);

    void getTopExposure(TopExposureReq topExposureReq, RequestListener<ExposureResp> requestListener);

}
