/*
 * Every server call posts a form to an api/pay endpoint. Its one field, code, carries an encrypted
 * request object, and the reply is parsed into the listed type. The result is delivered on the
 * Android main thread, and the subscription is tied to the given lifecycle owner through RxLife.
 * The two goods-list calls check Hawk first and store a fresh reply there before passing it on.
 * Purchase checks send the Play Billing purchase data and signature with an optional order number.
 */
package adult.women.hookup.business.impl;

import adult.women.hookup.business.PayRepository;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.ApiBaseParams;
import adult.women.hookup.net.response.CoinGoodsResp;
import adult.women.hookup.net.response.CommentStatusResp;
import adult.women.hookup.net.response.Goods;
import adult.women.hookup.net.response.OrderSnResp;
import adult.women.hookup.net.response.RateUsContent;

import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.Purchase;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.orhanobut.hawk.Hawk;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import rxhttp.wrapper.param.RxHttp;

/**
 * Goods lists, orders and purchase checks. The two goods lists are cached in Hawk under
 * LIST_GOODS_LIST and LIST_COINS_LIST until the next start, when SplashPresenter clears them.
 */
public class PayRepositoryImpl implements PayRepository {
    /**
     * Each request is bound to this owner through RxLife, so a reply that arrives after the
     * owner's lifecycle ends is not delivered.
     */
    private final LifecycleOwner lifecycleOwner;

    public PayRepositoryImpl(final LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    @Override
    public void goodsList(final RequestListener<Goods> listener) {
        // A cache hit answers synchronously, before this method returns, with no network call;
        // only a miss reaches the server.
        Goods cached = Hawk.get("LIST_GOODS_LIST", null);
        if (cached != null) {
            listener.success(cached);
            return;
        }
        // Sends only the base params in encrypted form; the reply is parsed as Goods and handed
        // over on the main thread.
        RxHttp.postForm("api/pay/goodsList")
                .add("code", new ApiBaseParams().encrypt())
                .asResponse(Goods.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<Goods>(listener.view) {
                    @Override
                    public void success(Goods goods) {
                        // Stored before forwarding, so a caller that asks again from its own
                        // success callback already hits the cache.
                        Hawk.put("LIST_GOODS_LIST", goods);
                        listener.success(goods);
                    }

                    // Errors are passed straight through and nothing is cached, so the next call
                    // tries the server again.
                    @Override
                    public void onError(Throwable throwable) {
                        // The caller's listener handles the error once, in its own way.
                        listener.onError(throwable);
                    }
                });
    }

    @Override
    public void subsMakeOrder(final Goods.GoodsDetail goodsDetail, final RequestListener<OrderSnResp> listener) {
        // Only the goods id of the detail is sent, wrapped in GoodsReq and encrypted into the code
        // field.
        RxHttp.postForm("api/pay/subsMakeOrder")
                .add("code", new GoodsReq(goodsDetail.getGoodsId()).encrypt())
                .asResponse(OrderSnResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    /**
     * The int is a coin goods id.
     */
    @Override
    public void inAppMakeOrder(final int goodsId, final RequestListener<OrderSnResp> listener) {
        // Same body shape as the subscription order: only the goods id, encrypted into code.
        RxHttp.postForm("api/pay/inAppMakeOrder")
                .add("code", new GoodsReq(goodsId).encrypt())
                .asResponse(OrderSnResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    /**
     * orderSn may be null: the server then reads the order from the purchase itself.
     */
    @Override
    public void checkBuyStateByServer(final Purchase purchase, final String orderSn, final RequestListener<JsonElement> listener) {
        // Takes the original JSON and the signature exactly as the Billing library's Purchase
        // gives them, so the server receives the data unchanged alongside the order number.
        final BuyStateReq req = new BuyStateReq(orderSn, purchase.getOriginalJson(), purchase.getSignature());
        RxHttp.postForm("api/pay/checkBuyState")
                .add("code", req.encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void getFreeVip(final RequestListener<JsonElement> listener) {
        // Sends only the base params; the reply stays a raw JsonElement, so each caller reads
        // whatever fields it needs.
        RxHttp.postForm("api/pay/getFreeVip")
                .add("code", new ApiBaseParams().encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void getPraiseFreeVip(final RequestListener<JsonElement> listener) {
        // Same shape as getFreeVip, on the praise endpoint.
        RxHttp.postForm("api/pay/getPraiseFreeVip")
                .add("code", new ApiBaseParams().encrypt())
                .asResponse(JsonElement.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void checkPraiseCommentCount(final RequestListener<CommentStatusResp> listener) {
        // Same base-params body, with the reply parsed as CommentStatusResp.
        RxHttp.postForm("api/pay/checkPraiseCommentCount")
                .add("code", new ApiBaseParams().encrypt())
                .asResponse(CommentStatusResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void getRateUsContent(final RequestListener<RateUsContent> listener) {
        // Same base-params body, with the reply parsed as RateUsContent.
        RxHttp.postForm("api/pay/getRateUsContent")
                .add("code", new ApiBaseParams().encrypt())
                .asResponse(RateUsContent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(listener);
    }

    @Override
    public void getCoinsGoodsList(final RequestListener<CoinGoodsResp> listener) {
        // Same cache-first path as goodsList, under its own key, so the two lists are filled
        // independently.
        CoinGoodsResp cached = Hawk.get("LIST_COINS_LIST", null);
        if (cached != null) {
            listener.success(cached);
            return;
        }
        RxHttp.postForm("api/pay/coinGoodsList")
                .add("code", new ApiBaseParams().encrypt())
                .asResponse(CoinGoodsResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(lifecycleOwner))
                .subscribe(new RequestListener<CoinGoodsResp>(listener.view) {
                    @Override
                    public void success(CoinGoodsResp coinGoodsResp) {
                        // Stored before forwarding, for the same reason as the goods list.
                        Hawk.put("LIST_COINS_LIST", coinGoodsResp);
                        listener.success(coinGoodsResp);
                    }

                    // Errors pass through uncached, so a failed load does not block a later retry.
                    @Override
                    public void onError(Throwable throwable) {
                        // The caller's listener handles the error once, in its own way.
                        listener.onError(throwable);
                    }
                });
    }

    /**
     * Body of the two make-order calls.
     */
    private static class GoodsReq extends ApiBaseParams {
        /**
         * The JSON key is fixed to goodsId, whatever the field is later renamed to.
         */
        @SerializedName("goodsId")
        private final int goodsId;

        GoodsReq(int goodsId) {
            this.goodsId = goodsId;
        }
    }

    /**
     * Body of the purchase check. A null order number is left out of the JSON.
     */
    private static class BuyStateReq extends ApiBaseParams {
        /**
         * The SerializedName keys pin the snake_case names in the JSON, whatever the Java field
         * names become.
         */
        @SerializedName("order_sn")
        private final String orderSn;
        @SerializedName("purchase_data")
        private final String purchaseData;
        @SerializedName("signature")
        private final String signature;

        BuyStateReq(String orderSn, String purchaseData, String signature) {
            this.orderSn = orderSn;
            this.purchaseData = purchaseData;
            this.signature = signature;
        }
    }
}
