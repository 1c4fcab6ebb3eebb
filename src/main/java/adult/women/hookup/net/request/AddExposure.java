package adult.women.hookup.net.request;

/**
 * Buys a place on the exposure wall with the plan goodsId, for the user's country.
 */
public class AddExposure extends ApiBaseParams {
    private int goodsId;
    private long regionCountry;

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setRegionCountry(long regionCountry) {
        this.regionCountry = regionCountry;
    }
}
