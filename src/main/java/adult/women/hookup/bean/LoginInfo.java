/*
 * Holds the result of a login: user id, session token, the hx login token and user name, and a
 * device-change flag. Gson maps it from JSON through the annotation keys.
 */
package adult.women.hookup.bean;

import com.google.gson.annotations.SerializedName;

public class LoginInfo {
    // 1-账号在其他设备登录，需要提示用户修改密码，0-无异常
    @SerializedName("device_changed")
    private int isChangedDevice;
    @SerializedName("user_id")
    private int userId;
    /**
     * Has no annotation, so Gson reads and writes it under the JSON key token, the field's own
     * name.
     */
    private String token;
    @SerializedName("hxim_login_token")
    private String hxLoginToken;//环信登录token
    @SerializedName("hxim_username")
    private String hxUserName;//环信用户名

    public int getIsChangedDevice() {
        return isChangedDevice;
    }

    public void setIsChangedDevice(int isChangedDevice) {
        this.isChangedDevice = isChangedDevice;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getHxLoginToken() {
        return hxLoginToken;
    }

    public void setHxLoginToken(String hxLoginToken) {
        this.hxLoginToken = hxLoginToken;
    }

    public String getHxUserName() {
        return hxUserName;
    }

    public void setHxUserName(String hxUserName) {
        this.hxUserName = hxUserName;
    }

    public LoginInfo() {
    }

    /**
     * isChangedDevice is not a parameter and stays 0, the value the field comment treats as no
     * anomaly.
     */
    public LoginInfo(int userId, String token, String hxLoginToken, String hxUserName) {
        this.userId = userId;
        this.token = token;
        this.hxLoginToken = hxLoginToken;
        this.hxUserName = hxUserName;
    }
}
