/*
 * Request body for asking the server to send a code. It carries the integer opFrom under op_from
 * and content under its own name, plus the ApiBaseParams fields.
 */
package adult.women.hookup.net.request;

import com.google.gson.annotations.SerializedName;

public class SendCodeReq extends ApiBaseParams {

    @SerializedName("op_from")
    private int opFrom;
    private String content;

    public int getOpFrom() {
        return opFrom;
    }

    public void setOpFrom(int opFrom) {
        this.opFrom = opFrom;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * opFrom stays 0 and content null until set.
     */
    public SendCodeReq(){}

    public SendCodeReq(int opFrom, String content) {
        this.opFrom = opFrom;
        this.content = content;
    }

}
