/*
 * Drives a coin purchase screen by matching coin goods from the app server with Google Play
 * Billing product details and running the purchase. The presenter is its own billing connection
 * listener and purchase listener. Once the connection is ready and goods are loaded, it fills the
 * shared skuDetails list, and callers retry that query whenever the list is empty. payment creates
 * a server order and then opens Play billing. onPurchasesUpdated consumes and server-verifies new
 * purchases, and this can be followed by buying a set exposure plan with the refreshed coin
 * balance.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.app.App;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.LocationInfo;
import adult.women.hookup.bean.PayExtraData;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.InteractiveRepository;
import adult.women.hookup.business.PayRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.InteractiveRepositoryImpl;
import adult.women.hookup.business.impl.PayRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.event.UserDetailUpdateSuccessEvent;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.response.AddExposureResp;
import adult.women.hookup.net.response.CoinGoodsResp;
import adult.women.hookup.net.response.ExposureResp;
import adult.women.hookup.net.response.OrderSnResp;
import adult.women.hookup.presenter.contact.CoinsContact;
import adult.women.hookup.util.L;

import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonElement;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CoinsPresenter extends BasePresenter<CoinsContact.View> implements CoinsContact.Presenter, BillingClientStateListener, PurchasesUpdatedListener {
    private final PayRepository mPayRepository;
    private final UserRepository mUserRepository;
    private final InteractiveRepository mInteractiveRepository;
    private BillingClient mBillingClient;
    /**
     * Goods from the last successful server load, null before it; the first entry with isChecked
     * set is what payment buys, and every entry's productId feeds the SKU query.
     */
    private List<CoinGoodsResp.CoinGoods> goodsList;
    /**
     * Play product details from the latest query that returned OK with a non-empty list; such a
     * result replaces the contents, while a failed or empty result keeps the previous ones.
     */
    public List<SkuDetails> skuDetails = new ArrayList<>();
    /**
     * Order number of the most recent server order that reached the billing launch;
     * checkBuyStateByServer sends it with the purchase for verification.
     */
    private String lastOrderSn;
    /**
     * When set from outside, a verified coin purchase is followed by buying this plan, provided
     * the refreshed balance covers its price.
     */
    public ExposureResp.ExposurePlan mExposurePlan;
    public AddExposureResp addExposureResp;

    /**
     * The connection starts at once, so onBillingSetupFinished may arrive before any goods are
     * loaded; the SKU query then waits until getCoinGoodsList succeeds.
     */
    public CoinsPresenter(LifecycleOwner view) {
        this.mPayRepository = new PayRepositoryImpl(view);
        this.mUserRepository = new UserRepositoryImpl(view);
        this.mInteractiveRepository = new InteractiveRepositoryImpl(view);
        initBillingClient();
    }

    private void initBillingClient() {
        // Registers this presenter as the purchase listener, so every billing flow result arrives
        // in onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(App.getInstance()).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(this);
    }

    @Override
    public void getCoinGoodsList() {
        mPayRepository.getCoinsGoodsList(new RequestListener<CoinGoodsResp>() {
            @Override
            public void success(CoinGoodsResp coinGoodsResp) {
                List<CoinGoodsResp.CoinGoods> goodsList = coinGoodsResp.getGoodsList();
                if (goodsList != null && !goodsList.isEmpty()) {
                    // Pre-selects the last item so payment finds a checked entry without user
                    // action, e.g. with three goods, index 2 is checked.
                    goodsList.get(goodsList.size() - 1).setChecked(true);
                }
                CoinsPresenter.this.goodsList = goodsList;
                getView().onCoinsGoodsListLoadSuccess(goodsList);
                if (skuDetails.isEmpty()) {
                    //没有查询动销货物的结果，再次尝试获取一次
                    queryGoodsSDKFromGoogle();
                }
            }
        });
    }

    @Override
    public void payment() {
        if (goodsList == null || goodsList.isEmpty()) {
            showErrorMsg(App.getInstance().getString(R.string.please_choose_item));
            return;
        }

        // The first checked entry wins, and any later checked entries are ignored.
        CoinGoodsResp.CoinGoods waitPaymentGoods = null;
        for (CoinGoodsResp.CoinGoods coinGoods : goodsList) {
            if(coinGoods.isChecked()){
                waitPaymentGoods = coinGoods;
                break;
            }
        }

        if(waitPaymentGoods == null){
            showErrorMsg(App.getInstance().getString(R.string.please_choose_item));
            return;
        }
        CoinGoodsResp.CoinGoods finalWaitPaymentGoods = waitPaymentGoods;

        // This loading dialog is dismissed on the failure paths in success below or, after a
        // launch, by onPurchasesUpdated.
        showOrDismissLoadDialog(true);
        mPayRepository.inAppMakeOrder(waitPaymentGoods.getGoodsId(), new RequestListener<OrderSnResp>(getView()) {
            @Override
            public void success(OrderSnResp orderSnResp) {
                if (mBillingClient != null && mBillingClient.isReady()) {
                    // A re-query starts here so that a later tap can succeed; the same error
                    // number 4 is shown here and when no product matches.
                    if (skuDetails.isEmpty()) {
                        showOrDismissLoadDialog(false);
                        queryGoodsSDKFromGoogle();
                        showErrorMsg(App.getInstance().getString(R.string.payment_error, 4));
                        return;
                    }
                    SkuDetails waitPaySkuDetails = null;
                    // Matches the Play SKU against the chosen goods' productId, comparing them
                    // exactly.
                    for (SkuDetails skuDetails : skuDetails) {
                        //查询到的SKU结果返回的商品ID中没包含待购买的商品ID，则提示支付失败，重新尝试查询
                        if (skuDetails.getSku().equals(finalWaitPaymentGoods.getProductId())) {
                            waitPaySkuDetails = skuDetails;
                            break;
                        }
                    }
                    if (waitPaySkuDetails == null) {
                        showOrDismissLoadDialog(false);
                        queryGoodsSDKFromGoogle();
                        showErrorMsg(App.getInstance().getString(R.string.payment_error, 4));
                        return;
                    }

                    // 填充一些需要额外信息
                    String obfuscatedAccountId = "";
                    UserDetail userDetail = AppUser.getInstance().latestUserDetail();
                    if (userDetail != null) {
                        // The account ID is the Base64 of the user id's decimal text, e.g. id 123
                        // gives the bytes of "123", which encode to "MTIz"; it stays empty when no
                        // user detail is cached.
                        obfuscatedAccountId = EncodeUtils.base64Encode2String(("" + userDetail.getId()).getBytes());
                    }

                    String payExtraData = new PayExtraData(orderSnResp.getOrderSn()).getEncodeStr();

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(waitPaySkuDetails)
                            .setObfuscatedProfileId(payExtraData)
                            .setObfuscatedAccountId(obfuscatedAccountId)
                            .build();

                    // An OK result only means the flow opened; the purchase outcome arrives later
                    // in onPurchasesUpdated.
                    BillingResult billingResult = mBillingClient.launchBillingFlow(App.getInstance().getCurrentActivity(), billingFlowParams);
                    int responseCode = billingResult.getResponseCode();
                    if (responseCode != BillingClient.BillingResponseCode.OK) {
                        showOrDismissLoadDialog(false);
                        showErrorMsg(App.getInstance().getString(R.string.payment_error, responseCode));
                    }
                    // Kept for checkBuyStateByServer, which reads it when the purchase update
                    // arrives.
                    lastOrderSn = orderSnResp.getOrderSn();
                } else {
                    // The billing client is missing or not connected, so the purchase cannot
                    // start; -1 is shown as the error number.
                    showOrDismissLoadDialog(false);
                    showErrorMsg(App.getInstance().getString(R.string.payment_error, -1));
                }
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                showErrorMsg(e.getMsg());
            }
        });
    }

    /**
     * Does nothing until both the connection is ready and goods are loaded; because it is called
     * from onBillingSetupFinished and getCoinGoodsList, whichever of them finishes second performs
     * the query.
     */
    private void queryGoodsSDKFromGoogle() {
        if (mBillingClient == null || !mBillingClient.isReady() || goodsList == null || goodsList.isEmpty()) {
            return;
        }

        List<String> productListIds = new ArrayList<>();
        for (CoinGoodsResp.CoinGoods goods : goodsList) {
            productListIds.add(goods.getProductId());
        }

        SkuDetailsParams skuDetailsParams = SkuDetailsParams.newBuilder().setSkusList(productListIds).setType(BillingClient.SkuType.INAPP).build();

        // The result arrives asynchronously, so a payment started before it lands still sees the
        // old skuDetails.
        mBillingClient.querySkuDetailsAsync(skuDetailsParams, (billingResult, list) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                //query failed
                return;
            }
            if (list == null || list.isEmpty()) {
                return;
            }
            skuDetails.clear();
            skuDetails.addAll(list);
        });

    }

    @Override
    public void onBillingServiceDisconnected() {
        // 在下一次调用方法之前尝试连接，实现重试逻辑。
        if (mBillingClient != null) {
            // Reconnecting with this same listener means a later successful setup runs the SKU
            // query again if the list is still empty.
            mBillingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (skuDetails.isEmpty()) {
                queryGoodsSDKFromGoogle();
            }
            return;
        }
        L.d("=================================BillingClient connect failed===============================");
        L.d("responseCode=" + billingResult.getResponseCode() + ", DebugMsg=" + billingResult.getDebugMessage());
        L.d("=================================BillingClient connect failed===============================");
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        // Any non-OK code dismisses the dialog up front, so the cases below only need to show a
        // message.
        if (responseCode != BillingClient.BillingResponseCode.OK) {
            showOrDismissLoadDialog(false);
        }
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK: {
                // OK without any purchase is treated as a failure, and the code shown is the OK
                // code itself.
                if (list == null || list.isEmpty()) {
                    showOrDismissLoadDialog(false);
                    showErrorMsg(App.getInstance().getString(R.string.payment_error, responseCode));
                    return;
                }
                boolean hasConsume = false;
                for (Purchase purchase : list) {
                    // Only unacknowledged purchases are consumed and verified; if all are already
                    // acknowledged, nothing else closes the dialog, so it is dismissed below.
                    if (!purchase.isAcknowledged()) {
                        // Consuming the purchase lets the same coin product be bought again;
                        // consumption and server verification run side by side.
                        consumeAsync(purchase);
                        checkBuyStateByServer(purchase);
                        hasConsume = true;
                    }
                }
                if (!hasConsume) {
                    showOrDismissLoadDialog(false);
                }
                break;
            }
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED: {
                showErrorMsg(App.getInstance().getString(R.string.gp_already_owned));
                break;
            }
            case BillingClient.BillingResponseCode.USER_CANCELED:{
                //用户取消
                showErrorMsg(App.getInstance().getString(R.string.cancel));
                break;
            }
            default:
                showErrorMsg(App.getInstance().getString(R.string.payment_failed, responseCode));
        }
    }

    /**
     * Chains three requests: verify the purchase with the server using lastOrderSn, reload the
     * user detail for the fresh coin balance, then buy mExposurePlan if it is set and affordable.
     */
    private void checkBuyStateByServer(Purchase purchase) {
        ThreadUtils.runOnUiThread(() -> mPayRepository.checkBuyStateByServer(purchase, lastOrderSn, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement jsonElement) {
                mUserRepository.userDetail(new RequestListener<UserDetail>() {
                    @Override
                    public void success(UserDetail userDetail) {
                        if (mExposurePlan == null) {
                            getView().purchaseSuccess();
                            return;
                        }
                        float price = mExposurePlan.getPrice();
                        float coin = userDetail.getCoin();
                        // For example, with price 50 and coin 30 only success is reported; with
                        // coin 80 the exposure is bought.
                        if (price > coin) {
                            getView().purchaseSuccess();
                            return;
                        }

                        // The stored location falls back to an empty LocationInfo, and a null
                        // value sends country id 0.
                        LocationInfo locationInfo = Hawk.get("KEY_LOCATION_INFO", new LocationInfo());
                        mInteractiveRepository.addExposure(
                                mExposurePlan.getId(),
                                locationInfo == null ? 0L : locationInfo.getCountryId(),
                                new RequestListener<AddExposureResp>(getView()) {
                                    @Override
                                    public void success(AddExposureResp exposureResp) {
                                        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
                                        // The plan price is deducted from the cached user locally,
                                        // clamped at zero, e.g. 80 minus 50 gives 30, and 40 minus
                                        // 50 gives 0; the two events then tell other screens about
                                        // the exposure and the balance change.
                                        userDetail.setCoin(Math.max(0.0F, userDetail.getCoin() - mExposurePlan.getPrice()));
                                        EventBus.getDefault().post(exposureResp);
                                        EventBus.getDefault().post(new UserDetailUpdateSuccessEvent(false));
                                        addExposureResp = exposureResp;

                                        getView().purchaseSuccess();
                                    }

                                    @Override
                                    public void onRequestError(ServerLogicException e) {
                                        showErrorMsg(e.getMsg());
                                        // The coin purchase itself went through, so success is
                                        // still reported after the exposure error message.
                                        getView().purchaseSuccess();
                                    }
                                });
                    }
                });
            }
        }));
    }

    /**
     * Does nothing when no view is attached, so late billing callbacks can call it freely.
     */
    private void showOrDismissLoadDialog(boolean isShow) {
        CoinsContact.View view = getView();
        if (view == null) {
            return;
        }

        if (isShow) {
            view.showLoading(App.getInstance(), null);
        } else {
            view.dismissLoading();
        }
    }

    /**
     * Empty or null messages and a missing view are ignored.
     */
    private void showErrorMsg(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        CoinsContact.View view = getView();
        if (view == null) {
            return;
        }
        view.showErrorMsg(msg);
    }

    /**
     * The consume result is only logged on success, and a failed consume is not retried here.
     */
    private void consumeAsync(Purchase purchase) {
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        ConsumeResponseListener consumeResponseListener = (billingResult, s) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                L.d("consume success");
            }

        };
        mBillingClient.consumeAsync(consumeParams, consumeResponseListener);
    }

    @Override
    public void release() {
        super.release();
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }
}
