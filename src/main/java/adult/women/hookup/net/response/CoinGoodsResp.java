/*
 * Maps the JSON list goods_price_list to a list of CoinGoods entries, each a flat set of product
 * fields that Gson fills by their serialized names. Each entry also carries a local isChecked flag
 * with no annotated key, so selection state sits alongside the server data. The outer class only
 * wraps the list and adds no logic of its own.
 */
package adult.women.hookup.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoinGoodsResp {

    /**
     * Null when the key is absent from the JSON, so code that iterates over it needs a null check.
     */
    @SerializedName("goods_price_list")
    private List<CoinGoods> goodsList;

    public List<CoinGoods> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<CoinGoods> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * Declared static nested so Gson can create it without an outer instance; every field except
     * isChecked is read from the JSON object under its annotated key.
     */
    public static class CoinGoods {

        @SerializedName("goods_id")
        private int goodsId;
        @SerializedName("goods_name")
        private String goodsName;
        /**
         * Both prices are floats, so a value such as 9.99 is held only approximately; format these
         * for display rather than comparing them for equality.
         */
        @SerializedName("goods_price")
        private float goodsPrice;
        @SerializedName("goods_true_price")
        private float goodsTruePrice;
        /**
         * Plain int counts and type codes stay 0 when their key is missing from an entry.
         */
        @SerializedName("goods_num")
        private int goodsNum;
        @SerializedName("product_id")
        private String productId;
        @SerializedName("product_type")
        private int productType;
        @SerializedName("price_type")
        private int priceType;
        @SerializedName("trial_day")
        private int trialDay;
        @SerializedName("goods_price_detail")
        private String goodsPriceDetail;
        @SerializedName("goods_marketing_label")
        private String goodsMarketingLabel;
        /**
         * present_coin is held as a String, not a number, so any arithmetic on it needs parsing
         * first.
         */
        @SerializedName("present_coin")
        private String presentCoin;

        /**
         * Has no annotation, so Gson would map a JSON key named isChecked onto it; without that
         * key every parsed entry starts unchecked, and only setChecked changes it.
         */
        private boolean isChecked;

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public float getGoodsPrice() {
            return goodsPrice;
        }

        public void setGoodsPrice(float goodsPrice) {
            this.goodsPrice = goodsPrice;
        }

        public float getGoodsTruePrice() {
            return goodsTruePrice;
        }

        public void setGoodsTruePrice(float goodsTruePrice) {
            this.goodsTruePrice = goodsTruePrice;
        }

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public int getProductType() {
            return productType;
        }

        public void setProductType(int productType) {
            this.productType = productType;
        }

        public int getPriceType() {
            return priceType;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public int getTrialDay() {
            return trialDay;
        }

        public void setTrialDay(int trialDay) {
            this.trialDay = trialDay;
        }

        public String getGoodsPriceDetail() {
            return goodsPriceDetail;
        }

        public void setGoodsPriceDetail(String goodsPriceDetail) {
            this.goodsPriceDetail = goodsPriceDetail;
        }

        public String getGoodsMarketingLabel() {
            return goodsMarketingLabel;
        }

        public void setGoodsMarketingLabel(String goodsMarketingLabel) {
            this.goodsMarketingLabel = goodsMarketingLabel;
        }

        public String getPresentCoin() {
            return presentCoin;
        }

        public void setPresentCoin(String presentCoin) {
            this.presentCoin = presentCoin;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
