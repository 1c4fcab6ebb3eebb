/*
 * Request body with one user id; Gson writes it under be_user_id, not userId.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class ChatByMatchedReq extends ApiBaseParams {
    @SerializedName("be_user_id")
    private int userId;

    public ChatByMatchedReq(int userId) {
        this.userId = userId;
    }
}
