package adult.women.hookup.net.request;

import adult.women.hookup.bean.LoginInfo;
import adult.women.hookup.constant.HawkKey;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

/**
 * Base of every request body. A request is sent as the single form field "code".
 */
public class ApiBaseParams {

    /**
     * Returns this request's own fields as one JSON object (Gson: null fields are left out and
     * {@code @SerializedName} gives the key), plus "token" with the logged-in user's token when
     * there is one.
     */
    public String encrypt() {
        JsonObject json = new Gson().toJsonTree(this).getAsJsonObject();
        LoginInfo loginInfo = Hawk.get(HawkKey.KEY_LOGIN_INFO, null);
        if (loginInfo != null && loginInfo.getToken() != null) {
            json.addProperty("token", loginInfo.getToken());
        }
        return json.toString();
    }
}
