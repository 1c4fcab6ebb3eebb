/*
 * Request body aimed at one user, sending be_user_id, view_type and is_match with the
 * ApiBaseParams fields.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class SuperLike extends ApiBaseParams {

    @SerializedName("be_user_id")
    private int userId;
    /**
     * There is no setter, so only the three-argument constructor can replace this default.
     */
    @SerializedName("view_type")
    private String viewType = "meet";
    @SerializedName("is_match")
    private int isMatch;

    public SuperLike() {
    }

    /**
     * Sends view_type "meet" and is_match 0 along with the given id.
     */
    public SuperLike(int userId) {
        this.userId = userId;
    }

    public SuperLike(int userId, String viewType, int isMatch) {
        this.userId = userId;
        this.viewType = viewType;
        this.isMatch = isMatch;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
