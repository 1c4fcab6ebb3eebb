package adult.women.hookup.net.request;

/**
 * serverTime is 0 on a refresh; clearUnread is sent as 1 or 0.
 */
public class LikeMeReq extends ApiBaseParams {

    public int page;

    public int limit;

    public long serverTime;

    public int clearUnread;

}
