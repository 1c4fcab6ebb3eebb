/*
 * Request body whose only constructor requires one string id. The id is sent under hxim_username
 * with the ApiBaseParams fields.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class UserIdReq extends ApiBaseParams {

    @SerializedName("hxim_username")
    private String hxUserId;

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public UserIdReq(String hxUserId) {
        this.hxUserId = hxUserId;
    }
}
