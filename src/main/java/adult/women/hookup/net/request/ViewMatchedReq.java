/*
 * Request body with a public integer userId sent as be_user_id. It can be assigned directly or
 * passed to the constructor.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class ViewMatchedReq extends ApiBaseParams {
    @SerializedName("be_user_id")
    public int userId;

    public ViewMatchedReq() {
    }

    public ViewMatchedReq(int userId) {
        this.userId = userId;
    }
}
