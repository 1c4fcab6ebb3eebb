/*
 * Request body carrying one string, stored in allHxUserId and sent under hxim_username, plus the
 * ApiBaseParams fields.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class SyncHxVipVerifyStatusReq extends ApiBaseParams {

    @SerializedName("hxim_username")
    private String allHxUserId;

    /**
     * The id stays null until the setter is called.
     */
    public SyncHxVipVerifyStatusReq() {
    }

    public SyncHxVipVerifyStatusReq(String allHxUserId) {
        this.allHxUserId = allHxUserId;
    }

    public String getAllHxUserId() {
        return allHxUserId;
    }

    public void setAllHxUserId(String allHxUserId) {
        this.allHxUserId = allHxUserId;
    }
}
