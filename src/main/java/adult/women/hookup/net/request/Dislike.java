/*
 * Request body with a target user id under be_user_id and a view_type string; a null viewType is
 * left out of the JSON.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class Dislike extends ApiBaseParams {
    @SerializedName("be_user_id")
    private int beUserId;
    @SerializedName("view_type")
    private String viewType;

    public Dislike(int beUserId, String viewType) {
        this.beUserId = beUserId;
        this.viewType = viewType;
    }
}
