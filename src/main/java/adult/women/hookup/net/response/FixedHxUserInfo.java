/*
 * Holds three strings from a JSON user record, the hxim_username, avatar_url and nickname values,
 * under fields with different names. The constructors and setters allow an instance to be built
 * locally without parsing.
 */
package adult.women.hookup.net.response;

import com.google.gson.annotations.SerializedName;

public class FixedHxUserInfo {

    /**
     * Gson fills this from hxim_username. The field can be renamed safely, but changing the
     * annotation changes which JSON key is read.
     */
    @SerializedName("hxim_username")
    private String hxUserId;
    @SerializedName("avatar_url")
    private String hxHead;
    @SerializedName("nickname")
    private String hxNickName;

    public String getHxUserId() {
        return hxUserId;
    }

    public void setHxUserId(String hxUserId) {
        this.hxUserId = hxUserId;
    }

    public String getHxHead() {
        return hxHead;
    }

    public void setHxHead(String hxHead) {
        this.hxHead = hxHead;
    }

    public String getHxNickName() {
        return hxNickName;
    }

    public void setHxNickName(String hxNickName) {
        this.hxNickName = hxNickName;
    }

    public FixedHxUserInfo() {
    }

    public FixedHxUserInfo(String hxUserId, String hxHead, String hxNickName) {
        this.hxUserId = hxUserId;
        this.hxHead = hxHead;
        this.hxNickName = hxNickName;
    }
}
