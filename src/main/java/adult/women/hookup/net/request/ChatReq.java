/*
 * Request body with a recipient's hx user id (key be_hxim_username), the message content and an
 * integer type.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class ChatReq extends ApiBaseParams {
    @SerializedName("be_hxim_username")
    private String toHxUserId;
    private String content;
    private int type;

    public ChatReq(String toHxUserId, String content, int type) {
        this.toHxUserId = toHxUserId;
        this.content = content;
        this.type = type;
    }
}
