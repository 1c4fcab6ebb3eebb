/*
 * Request body with one device info string; a null one is omitted.
 */
package adult.women.hookup.net.request;

public class DeviceInfoReq extends ApiBaseParams {
    private String deviceInfo;

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }
}
