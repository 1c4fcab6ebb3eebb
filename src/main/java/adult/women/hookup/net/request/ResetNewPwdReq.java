/*
 * Request body for setting a new password with a verification code. Gson writes pwd as password,
 * verifyCode as verify_code and opFrom as op_from, while content keeps its own name. These go
 * alongside whatever ApiBaseParams adds.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class ResetNewPwdReq extends ApiBaseParams {
    @SerializedName("password")
    private String pwd;
    public String getPwd() {
        return pwd;
    }

    /**
     * The argument, whatever its name, is stored as the password sent under the password key.
     */
    public void setPwd(String mobile) {
        this.pwd = mobile;
    }

    private String content;

    @SerializedName("verify_code")
    private int verifyCode;

    @SerializedName("op_from")
    private int opFrom;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(int verifyCode) {
        this.verifyCode = verifyCode;
    }

    public int getOpFrom() {
        return opFrom;
    }

    public void setOpFrom(int opFrom) {
        this.opFrom = opFrom;
    }

    /**
     * Leaves pwd and content null and both ints at 0 until the setters run.
     */
    public ResetNewPwdReq(){}

    public ResetNewPwdReq(String pwd, String content, int verifyCode, int opFrom) {
        this.pwd = pwd;
        this.content = content;
        this.verifyCode = verifyCode;
        this.opFrom = opFrom;
    }

}
