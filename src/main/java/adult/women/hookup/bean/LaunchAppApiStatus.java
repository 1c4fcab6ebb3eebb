/*
 * Tracks, as five flags, which start-up calls have finished, and can persist itself through Hawk.
 * Callers set the flags one at a time through plain setters. resetStatus clears all five and
 * writes the cleared object to storage in one step, so a reader of that key then sees the blank
 * state.
 */
package adult.women.hookup.bean;

import com.orhanobut.hawk.Hawk;

public class LaunchAppApiStatus {


    public final static int STATUS_SUCCESS = 1;
    public final static int STATUS_FAILED = 2;
    private boolean updateInfo;                    // 更新app信息状态
    private boolean updateDeviceInfo;              // 更新设备信息状态
    private boolean checkIpAddress;                // 检查IP地址状态
    private boolean userDetail;                    // 获取用户信息
    private boolean commonList;                     // 获取通用配置列表


    public LaunchAppApiStatus() {
    }

    /**
     * Sets four of the five flags. commonList is not a parameter and stays false, so a caller that
     * needs it true must call setCommonList afterwards.
     */
    public LaunchAppApiStatus(
            boolean updateInfo, boolean updateDeviceInfo, boolean checkIpAddress, boolean userDetail
    ) {
        this.updateInfo = updateInfo;
        this.updateDeviceInfo = updateDeviceInfo;
        this.checkIpAddress = checkIpAddress;
        this.userDetail = userDetail;
    }

    public boolean isUpdateInfo() {
        return updateInfo;
    }

    public void setUpdateInfo(boolean updateInfo) {
        this.updateInfo = updateInfo;
    }

    public boolean isUpdateDeviceInfo() {
        return updateDeviceInfo;
    }

    public void setUpdateDeviceInfo(boolean updateDeviceInfo) {
        this.updateDeviceInfo = updateDeviceInfo;
    }

    public boolean isCheckIpAddress() {
        return checkIpAddress;
    }

    public void setCheckIpAddress(boolean checkIpAddress) {
        this.checkIpAddress = checkIpAddress;
    }

    public boolean isUserDetail() {
        return userDetail;
    }

    public void setUserDetail(boolean userDetail) {
        this.userDetail = userDetail;
    }

    public boolean isCommonList() {
        return commonList;
    }

    public void setCommonList(boolean commonList) {
        this.commonList = commonList;
    }

    /**
     * Clears the flags before saving so that the stored copy matches this object. The setters do
     * not save, so changes made after this call reach storage only if the caller stores the object
     * again.
     */
    public void resetStatus() {
        this.updateInfo = false;
        this.updateDeviceInfo = false;
        this.checkIpAddress = false;
        this.userDetail = false;
        this.commonList = false;
        Hawk.put("KEY_LAUNCH_APP_API_CALL_STATUS_LIST", this);
    }
}
