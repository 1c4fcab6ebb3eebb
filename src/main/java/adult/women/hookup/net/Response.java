package adult.women.hookup.net;

import com.google.gson.annotations.SerializedName;

/**
 * The envelope of every server reply: status 1 means success, any other status is an error code
 * with msg as its text, and data holds the payload.
 */
public class Response<T> {
    private int status;
    private String msg;
    private T data;
    /**
     * The server's clock when it replied, in seconds; 0 when the reply has none.
     */
    @SerializedName("server_time")
    private long serverTime;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public long getServerTime() {
        return serverTime;
    }
}
