/*
 * Request body for marking a chat as read or unread. It adds the sys_read flag and the peer's hx
 * user name to the base parameters it inherits.
 */
package adult.women.hookup.bean;

import adult.women.hookup.net.request.ApiBaseParams;

import com.google.gson.annotations.SerializedName;

public class ReadMsgReq extends ApiBaseParams {
    @SerializedName("sys_read")
    private int read = 1; //标记已读 为1 标记未读为  0
    @SerializedName("be_hxim_username")
    private String friendHxUserId;//聊天对象对方的环信用户ID
    /**
     * Leaves friendHxUserId null, while read still defaults to 1.
     */
    public ReadMsgReq() {
    }
    public ReadMsgReq(String friendHxUserId) {
        this.friendHxUserId = friendHxUserId;
    }

    public String getFriendHxUserId() {
        return friendHxUserId;
    }

    public void setFriendHxUserId(String friendHxUserId) {
        this.friendHxUserId = friendHxUserId;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }
}
