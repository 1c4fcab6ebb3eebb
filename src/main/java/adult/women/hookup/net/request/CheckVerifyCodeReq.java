package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

/**
 * The code is kept as typed, as a String. content is the e-mail address the code was sent to.
 */
public class CheckVerifyCodeReq extends ApiBaseParams {
    @SerializedName("verify_code")
    private String verifyCode;
    private String content;
    @SerializedName("op_from")
    private int opFrom;

    public CheckVerifyCodeReq(String verifyCode, String content, int opFrom) {
        this.verifyCode = verifyCode;
        this.content = content;
        this.opFrom = opFrom;
    }
}
