/*
 * Paging request body whose public page and limit are set directly.
 */
package adult.women.hookup.net.request;

public class MyLikeReq extends ApiBaseParams {

    public int page;

    public int limit;

}
