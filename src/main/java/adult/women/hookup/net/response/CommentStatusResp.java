/*
 * Exposes the JSON value existsUnusedComment as a public int field, with no accessors.
 */
package adult.women.hookup.net.response;

import com.google.gson.annotations.SerializedName;

public class CommentStatusResp {

    @SerializedName("existsUnusedComment")
    public int hasComment;
}
