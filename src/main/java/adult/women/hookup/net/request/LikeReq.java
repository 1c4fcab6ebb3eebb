/*
 * Request body with a target user id (be_user_id), an is_match flag sent as an int, and a
 * view_type string.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class LikeReq extends ApiBaseParams {
    @SerializedName("be_user_id")
    private int beUserId;
    @SerializedName("is_match")
    private int isMatch;
    @SerializedName("view_type")
    private String viewType;

    public LikeReq(int beUserId, int isMatch, String viewType) {
        this.beUserId = beUserId;
        this.isMatch = isMatch;
        this.viewType = viewType;
    }
}
