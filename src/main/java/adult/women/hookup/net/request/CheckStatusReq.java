/*
 * Request body with one user id, serialized by Gson under the key user_id.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class CheckStatusReq extends ApiBaseParams {
    @SerializedName("user_id")
    private int userId;

    public CheckStatusReq(int userId) {
        this.userId = userId;
    }
}
