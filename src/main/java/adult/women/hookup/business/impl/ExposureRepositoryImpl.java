/*
 * Fetches the exposure wall page by page and adds an entry to it, each as a form post of the
 * encrypted request in "code", with results delivered on the main thread. getTopExposure also
 * advances the caller's request page after a non-empty result, so reusing the same request object
 * walks through the pages.
 */
package adult.women.hookup.business.impl;

import adult.women.hookup.business.ExposureRepository;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.ApiBaseParams;
import adult.women.hookup.net.request.TopExposureReq;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.ExposureResp;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.wrapper.param.RxHttp;

public class ExposureRepositoryImpl implements ExposureRepository {

    @Override
    public void getTopExposure(TopExposureReq req, RequestListener<ExposureResp> listener) {
        RxHttp.postForm("api/exposure_wall/getExposureWall")
                .add("code", req.encrypt())
                .asResponse(ExposureResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RequestListener<ExposureResp>(listener.view) {
                    @Override
                    public void success(ExposureResp exposureResp) {
                        // 有数据时翻到下一页
                        if (!exposureResp.getExposure().isEmpty()) {
                            // The page grows only when the list is non-empty, e.g. page 1 with
                            // results becomes 2, while an empty result leaves it so the same page
                            // is requested again.
                            req.setPage(req.getPage() + 1);
                        }
                        listener.success(exposureResp);
                    }
                });
    }

    @Override
    public void addExposure(ApiBaseParams req, RequestListener<AddExposureResp> listener) {
        RxHttp.postForm("api/exposure_wall/addExposureWall")
                .add("code", req.encrypt())
                .asResponse(AddExposureResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener);
    }
}
