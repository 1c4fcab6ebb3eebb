/*
 * Request body with an hx user id under the key hxim_username and an integer type.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class FriendDetailByHxUserIdReq extends ApiBaseParams {
    @SerializedName("hxim_username")
    private String hxUserId;
    private int type;

    public FriendDetailByHxUserIdReq(String hxUserId, int type) {
        this.hxUserId = hxUserId;
        this.type = type;
    }
}
