/*
 * Gson target that reads only the JSON key user_id into an int and skips every other key.
 */
package adult.women.hookup.bean;

import com.google.gson.annotations.SerializedName;

public class HxUserInfoExt {
    @SerializedName("user_id")
    private int sysUserId;

    public int getSysUserId() {
        return sysUserId;
    }

    public void setSysUserId(int sysUserId) {
        this.sysUserId = sysUserId;
    }
}
