/*
 * Paging request body; page and limit are public and default to 0.
 */
package adult.women.hookup.net.request;

public class MatchedReq extends ApiBaseParams {

    public int page;

    public int limit;

}
