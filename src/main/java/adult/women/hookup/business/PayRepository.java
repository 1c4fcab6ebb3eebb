/*
 * Declares purchase-related server calls: loading goods and coin goods, creating orders,
 * confirming billing purchases with the server, and claiming free VIP. Each result is delivered
 * through the caller's RequestListener.
 */
package adult.women.hookup.business;

import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.CoinGoodsResp;
import adult.women.hookup.net.response.CommentStatusResp;
import adult.women.hookup.net.response.Goods;
import adult.women.hookup.net.response.OrderSnResp;
import adult.women.hookup.net.response.RateUsContent;

import com.android.billingclient.api.Purchase;
import com.google.gson.JsonElement;

public interface PayRepository {

    void goodsList(RequestListener<Goods> requestListener);

    /**
     * Subscription orders take the whole GoodsDetail, while in-app orders below take only the
     * goods ID; both return an OrderSnResp.
     */
    void subsMakeOrder(Goods.GoodsDetail goodsDetail, RequestListener<OrderSnResp> requestListener);

    void inAppMakeOrder(int goodsId,RequestListener<OrderSnResp> requestListener);

    /**
     * Pairs the billing library's Purchase with the orderSn that the make-order calls return.
     */
    void checkBuyStateByServer(Purchase purchase,String orderSn, RequestListener<JsonElement> requestListener);

    void getFreeVip(RequestListener<JsonElement> requestListener);

    void getPraiseFreeVip(RequestListener<JsonElement> requestListener);

    void checkPraiseCommentCount(RequestListener<CommentStatusResp> requestListener);

    void getRateUsContent(RequestListener<RateUsContent> requestListener);

    void getCoinsGoodsList(RequestListener<CoinGoodsResp> requestListener);
}
