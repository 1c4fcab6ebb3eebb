/*
 * Request body with a payment channel and a goods id, both integers sent under their field names.
 */
package adult.women.hookup.net.request;

public class MakeOrderReq extends ApiBaseParams {
    private int payChannel;
    private int goodsId;

    public MakeOrderReq(int payChannel, int goodsId) {
        this.payChannel = payChannel;
        this.goodsId = goodsId;
    }
}
