package adult.women.hookup.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * The private mode after a switch, with UserDetail's key "is_hide": 2 is on, 1 is off.
 */
public class PrivateModeResp {
    @SerializedName("is_hide")
    private int isPrivateMode;

    public int getIsPrivateMode() {
        return isPrivateMode;
    }

    public boolean isPrivateMode() {
        return isPrivateMode == 2;
    }
}
