/*
 * Carries two counters from a JSON response, the unread and unchat values, as plain ints that stay
 * 0 when a key is missing; the setters let callers adjust the counts locally.
 */
package adult.women.hookup.net.response;

import com.google.gson.annotations.SerializedName;

public class ChatByMatchedResp {

    @SerializedName("unread")
    private int unReadMatched;
    @SerializedName("unchat")
    private int unChatMatched;

    public ChatByMatchedResp() {
    }

    public ChatByMatchedResp(int unReadMatched, int unChatMatched) {
        this.unReadMatched = unReadMatched;
        this.unChatMatched = unChatMatched;
    }
    public int getUnReadMatched() {
        return unReadMatched;
    }

    public void setUnReadMatched(int unReadMatched) {
        this.unReadMatched = unReadMatched;
    }

    public int getUnChatMatched() {
        return unChatMatched;
    }

    public void setUnChatMatched(int unChatMatched) {
        this.unChatMatched = unChatMatched;
    }
}
