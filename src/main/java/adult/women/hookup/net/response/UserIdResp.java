/*
 * Holds one user id read from the JSON key user_id, or 0 when absent.
 */
package adult.women.hookup.net.response;

import com.google.gson.annotations.SerializedName;

public class UserIdResp {
    @SerializedName("user_id")
    private int userId;

    public int getUserId() {
        return userId;
    }
}
