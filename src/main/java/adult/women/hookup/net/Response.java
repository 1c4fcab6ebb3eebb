package adult.women.hookup.net;

/**
 * The envelope of every server reply: status 1 means success, any other status is an error code
 * with msg as its text, and data holds the payload.
 */
public class Response<T> {
    private int status;
    private String msg;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
