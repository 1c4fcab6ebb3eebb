package adult.women.hookup.net.response;

import com.google.gson.JsonElement;

/**
 * A whole reply envelope, read without checking its status: status 1 is success, msg the text
 * to show and data the payload as JSON.
 */
public class SuccessEmptyResp {
    private int status;
    private String msg;
    private JsonElement data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}
