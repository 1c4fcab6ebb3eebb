package adult.women.hookup.net.request;

/**
 * Carries a Google Play purchase as its original JSON.
 */
public class CurrentPurchaseCheckReq extends ApiBaseParams {
    private String purchase;

    public CurrentPurchaseCheckReq(String purchase) {
        this.purchase = purchase;
    }
}
