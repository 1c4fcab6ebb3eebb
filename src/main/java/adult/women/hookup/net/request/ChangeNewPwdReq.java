/*
 * Request body holding a new password, sent under the JSON key "password".
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class ChangeNewPwdReq extends ApiBaseParams {
    @SerializedName("password")
    private String pwd;

    public ChangeNewPwdReq(String pwd) {
        this.pwd = pwd;
    }
}
