/*
 * Paging request with public page and limit ints, both 0 until assigned.
 */
package adult.women.hookup.net.request;

public class VisitorsMeReq extends ApiBaseParams {

    public int page;

    public int limit;

}
