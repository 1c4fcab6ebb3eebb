package adult.women.hookup.net.response;

import com.google.gson.annotations.SerializedName;

/**
 * The chat (hx) account of the logged-in user.
 */
public class HxTokenResp {
    @SerializedName("hxim_login_token")
    private String token;
    @SerializedName("hxim_username")
    private String userName;

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
