/*
 * Request body with a user id, sent as user_id, and an integer type, both fixed at construction.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class FriendDetailReq extends ApiBaseParams {
    @SerializedName("user_id")
    private int userId;
    private int type;

    public FriendDetailReq(int userId, int type) {
        this.userId = userId;
        this.type = type;
    }
}
