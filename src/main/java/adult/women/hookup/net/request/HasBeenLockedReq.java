package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

/**
 * type names the list the user is removed from, such as "visitors", "notifications" or
 * "liked_me".
 */
public class HasBeenLockedReq extends ApiBaseParams {
    @SerializedName("be_user_id")
    private int userId;
    private String type;

    public HasBeenLockedReq(int userId, String type) {
        this.userId = userId;
        this.type = type;
    }
}
