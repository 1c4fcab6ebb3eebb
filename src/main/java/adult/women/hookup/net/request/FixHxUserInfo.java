package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

/**
 * hxUserIds holds the hx user ids joined with ",".
 */
public class FixHxUserInfo extends ApiBaseParams {
    @SerializedName("hxim_username")
    private String hxUserIds;

    public FixHxUserInfo(String hxUserIds) {
        this.hxUserIds = hxUserIds;
    }
}
