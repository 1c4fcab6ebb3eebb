/*
 * Holds the order number read from the JSON key orderSn, null when absent.
 */
package adult.women.hookup.net.response;

public class OrderSnResp {
    private String orderSn;

    public String getOrderSn() {
        return orderSn;
    }
}
