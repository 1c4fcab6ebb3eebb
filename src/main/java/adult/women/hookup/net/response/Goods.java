/*
 * Models a product price list from the server: Goods wraps the list found under goods_price_list,
 * and each GoodsDetail carries one offer's product id, type, quantity, price, label, trial days,
 * price type and bonus coin. Every field except isChecked has an explicit JSON key. isChecked
 * keeps its field name, so it is filled only when the JSON has an "isChecked" key, and otherwise
 * it holds selection state set through setChecked.
 */
package adult.women.hookup.net.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Goods {
    /**
     * One purchasable offer; realPrice and giveCoin are floats, so amounts carry float rounding.
     */
    public static class GoodsDetail {
        @SerializedName("product_id")
        private String productId;
        @SerializedName("product_type")
        private int productType;
        @SerializedName("goods_num")
        private int goodsNum;
        @SerializedName("goods_true_price")
        private float realPrice;
        @SerializedName("goods_price_detail")
        private String priceDetail;
        @SerializedName("goods_marketing_label")
        private String label;
        @SerializedName("goods_id")
        private int goodsId;
        @SerializedName("trial_day")
        private int trialDay;
        @SerializedName("price_type")
        private int priceType;
        /**
         * The full constructor does not set this, so it stays 0 unless it comes from JSON or
         * setGiveCoin.
         */
        @SerializedName("present_coin")
        private float giveCoin;
        private boolean isChecked;

        /**
         * Sets every field except giveCoin, which stays 0.
         */
        public GoodsDetail(String productId, int productType, int goodsNum, float realPrice, String priceDetail, String label, int goodsId, int trialDay, int priceType, boolean isChecked) {
            this.productId = productId;
            this.productType = productType;
            this.goodsNum = goodsNum;
            this.realPrice = realPrice;
            this.priceDetail = priceDetail;
            this.label = label;
            this.goodsId = goodsId;
            this.trialDay = trialDay;
            this.priceType = priceType;
            this.isChecked = isChecked;
        }

        public GoodsDetail() {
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

        public int getGoodsNum() {
            return goodsNum;
        }

        public void setGoodsNum(int goodsNum) {
            this.goodsNum = goodsNum;
        }

        public float getRealPrice() {
            return realPrice;
        }

        public void setRealPrice(float realPrice) {
            this.realPrice = realPrice;
        }

        public String getPriceDetail() {
            return priceDetail;
        }

        public void setPriceDetail(String priceDetail) {
            this.priceDetail = priceDetail;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public void setGoodsId(int goodsId) {
            this.goodsId = goodsId;
        }

        public int getTrialDay() {
            return trialDay;
        }

        public void setTrialDay(int trialDay) {
            this.trialDay = trialDay;
        }

        public int getPriceType() {
            return priceType;
        }

        public void setPriceType(int priceType) {
            this.priceType = priceType;
        }

        public boolean isChecked() {
            return isChecked;
        }

        /**
         * Writes the isChecked field; the setter drops the "is" prefix while the getter keeps it.
         */
        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        public float getGiveCoin() {
            return giveCoin;
        }

        public void setGiveCoin(float giveCoin) {
            this.giveCoin = giveCoin;
        }
    }

    @SerializedName("goods_price_list")
    private List<GoodsDetail> priceArray;

    public Goods(List<GoodsDetail> priceArray) {
        this.priceArray = priceArray;
    }

    public List<GoodsDetail> getPriceArray() {
        return priceArray;
    }

    public void setPriceArray(List<GoodsDetail> priceArray) {
        this.priceArray = priceArray;
    }

    public Goods() {
    }
}
