/*
 * Asynchronous app-wide calls: common lists, update info, the IP check and the device-info upload
 * each report through a RequestListener, while uploadLocation takes no listener and gives its
 * caller no result.
 */
package adult.women.hookup.business;

import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.AppUpdateInfo;
import adult.women.hookup.net.response.CommonList;
import adult.women.hookup.net.response.IPCheckResultResp;

import java.util.List;

public interface CommonRepository {
    void commonList(RequestListener<List<CommonList>> requestListener);

    void updateInfo(RequestListener<AppUpdateInfo> requestListener);

    void checkIPAddress(RequestListener<IPCheckResultResp> requestListener);

    void uploadDeviceInfo(RequestListener<String> requestListener);

    void uploadLocation();
}
