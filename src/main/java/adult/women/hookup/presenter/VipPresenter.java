/*
 * Runs the VIP purchase screen. It loads goods from the server, sorts them into normal, trial,
 * sale and in-app lists, and gives them to the view. A purchase first creates a server order, then
 * queries Google Play product details and launches the billing flow. Play Billing reports back
 * through onPurchasesUpdated, which sends unacknowledged purchases to the server and then reloads
 * the user detail so the view can be told of the upgrade. Free-VIP and rate-us grants use the same
 * reload. The static GET_USER_INFO_TYPE picks which view callback fires, and currentOrderSn and
 * mStartPaymentProductDetail carry state from startPayment into the later billing callbacks.
 */
package adult.women.hookup.presenter;

import adult.women.hookup.R;
import adult.women.hookup.app.AppUser;
import adult.women.hookup.bean.CommonConfig;
import adult.women.hookup.bean.PayExtraData;
import adult.women.hookup.bean.PraiseDialogConfig;
import adult.women.hookup.bean.UserDetail;
import adult.women.hookup.business.PayRepository;
import adult.women.hookup.business.UserRepository;
import adult.women.hookup.business.impl.PayRepositoryImpl;
import adult.women.hookup.business.impl.UserRepositoryImpl;
import adult.women.hookup.exception.ServerLogicException;
import adult.women.hookup.net.listener.RequestListener;
import adult.women.hookup.net.request.CurrentPurchaseCheckReq;
import adult.women.hookup.net.request.MakeOrderReq;
import adult.women.hookup.net.response.CommentStatusResp;
import adult.women.hookup.net.response.Goods;
import adult.women.hookup.net.response.OrderSnResp;
import adult.women.hookup.net.response.RateUsContent;
import adult.women.hookup.net.response.SubscriptionStatus;
import adult.women.hookup.presenter.contact.VipContact;
import adult.women.hookup.util.BillingClientUtil;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.LifecycleOwner;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.flurry.android.FlurryAgent;
import com.google.gson.JsonElement;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

/**
 * Also the Play Billing purchase listener: BillingClientUtil.getInstance always receives this
 * presenter, and purchase results arrive in onPurchasesUpdated.
 */
public class VipPresenter extends BasePresenter<VipContact.View>
        implements VipContact.Presenter, PurchasesUpdatedListener {

    private final PayRepository mPayRepository;

    private final UserRepository mUserRepository;

    /**
     * The three GET_USER_INFO_TYPE_* constants are the only values written to GET_USER_INFO_TYPE
     * in this class. refreshUserDetailAfterUpgradeVip switches on them.
     */
    public static final int GET_USER_INFO_TYPE_BUY_VIP = 1;

    public static final int GET_USER_INFO_TYPE_PRAISE = 2;

    public static final int GET_USER_INFO_TYPE_GET_VIP_FOR_FREE = 3;

    /**
     * Static, so it is shared by every instance. Each grant path writes it just before calling
     * refreshUserDetailAfterUpgradeVip, and the success callback reads it later, so the last value
     * written decides the callback.
     */
    public static int GET_USER_INFO_TYPE = GET_USER_INFO_TYPE_BUY_VIP;

    /**
     * Null until realPurchase runs. It holds the product of the last launched flow so
     * queryCurrentPurchase can match an already-owned purchase against it.
     */
    private ProductDetails mStartPaymentProductDetail;

    /**
     * Order number returned by makeOrder. It is packed into the billing flow's profile-id field
     * and sent again with the server purchase check, so it must be set before either happens.
     */
    private String currentOrderSn;

    public VipPresenter(LifecycleOwner lifecycleProvider) {
        mPayRepository = new PayRepositoryImpl(lifecycleProvider);
        mUserRepository = new UserRepositoryImpl(lifecycleProvider);
        // Passes this presenter to the shared billing helper at construction time, before any
        // query or purchase method is called.
        BillingClientUtil.getInstance(this);
    }

    /**
     * Stays false unless checkPraiseCommentCount runs and the server answers hasComment == 1.
     * Nothing in this class resets it to false.
     */
    public boolean hasCommentContentInServer;

    @Override
    public void checkPraiseCommentCount() {
        boolean closePraise = CommonConfig.getInstance().isClosePraise();
        int praiseMode = CommonConfig.getInstance().getPraiseMode();
        boolean isPraised = CommonConfig.getInstance().isPraise();
        boolean checkMode = CommonConfig.getInstance().isCheckMode();
        // Asks the server only when praise is open, not yet given, check mode is off, praise mode
        // is exactly 2 and the user is not VIP. In any other case the field keeps its value.
        if (!closePraise && !isPraised && !checkMode && (praiseMode == 2) && !AppUser.getInstance().isVip()) {
            mPayRepository.checkPraiseCommentCount(new RequestListener<CommentStatusResp>(getView()) {
                @Override
                public void success(CommentStatusResp bean) {
                    hasCommentContentInServer = bean.hasComment == 1;
                }
            });
        }
    }

    @Override
    public void goodsList() {
        // Control goes goods request, then an optional subscription-status check, then one of the
        // view's list methods, then onGoodsListLoadSuccess.
        mPayRepository.goodsList(new RequestListener<Goods>(getView()) {
            @Override
            public void success(Goods goods) {
                getView().dismissLoading();
                List<Goods.GoodsDetail> priceArray = goods.getPriceArray();
                List<Goods.GoodsDetail> list = new ArrayList<>();
                List<Goods.GoodsDetail> trialGoodsList = new ArrayList<>();
                List<Goods.GoodsDetail> saleGoodsList = new ArrayList<>();
                // Each price entry may join more than one list. Type 1 joins the normal list only
                // with productType 6, type 2 joins the sale list, and type 3 joins the trial list.
                // For example, a type 1 entry with productType 4 lands in no list here.
                for (Goods.GoodsDetail detail : priceArray) {
                    if (detail.getPriceType() == 1 && detail.getProductType() == 6) {
                        // Pre-selects one fixed subscription id in the normal list. The trial list
                        // below pre-selects its own fixed id the same way.
                        if (detail.getProductId().equals("subs_cougar.dating.older_2999")) {
                            detail.setChecked(true);
                        }
                        list.add(detail);
                    }
                    if (detail.getPriceType() == 2) {
                        saleGoodsList.add(detail);
                    }
                    if (detail.getPriceType() == 3) {
                        if (detail.getProductId().equals("subs_cougar.dating.older_2999_trial")) {
                            detail.setChecked(true);
                        }
                        trialGoodsList.add(detail);
                    }
                }
                // Wrapped in a Runnable so the same display code runs directly when there is no
                // current purchase, after the server says to show subscriptions, and on a server
                // error.
                Runnable showGoodsListRunnable = () -> {
                    //商品列表的展示方式
                    int goodsListMode = CommonConfig.getInstance().getGoodsListMode();
                    UserDetail userDetail = AppUser.getInstance().latestUserDetail();
                    VipContact.View vipView = getView();
                    if (vipView == null) return;
                    // Trial goods are shown only when goods list mode is 2 and the user's VIP end
                    // time is zero or less. Otherwise the normal subscription list is shown.
                    if (goodsListMode == 2 && userDetail.getVipEndTime() <= 0) {
                        vipView.showTrialGoodsList(trialGoodsList);
                    } else {
                        vipView.showNormalGoodsList(list);
                    }
                    // This mutates the shared saleGoodsList. On this path sale items with
                    // productType 4 (in-app) are dropped, while the in-app path below drops
                    // productType 6 instead.
                    saleGoodsList.removeIf(goodsDetail -> goodsDetail.getProductType() == 4);
                    vipView.onGoodsListLoadSuccess(trialGoodsList, saleGoodsList);
                };
                // With a Play purchase on the current account, the server decides whether
                // subscriptions or in-app goods are offered. Without one, the subscription display
                // runs at once.
                Purchase e = BillingClientUtil.getInstance(VipPresenter.this).getCurrentGoogleAccountPurchase();
                VipContact.View mView = getView();
                if (e != null && mView != null) {
                    // 验证订阅状态
                    CurrentPurchaseCheckReq currentPurchaseCheckReq = new CurrentPurchaseCheckReq(e.getOriginalJson());
                    RxHttp.postForm("api/user/verifyGoogleSubscription")
                            .add("code", currentPurchaseCheckReq.encrypt())
                            .asResponse(SubscriptionStatus.class)
                            .observeOn(AndroidSchedulers.mainThread())
                            .to(RxLife.to(getView().getLifecycleProvider()))
                            .subscribe(new RequestListener<SubscriptionStatus>(getView()) {
                                @Override
                                public void success(SubscriptionStatus data) {
                                    // When false, in-app goods replace the subscription list.
                                    boolean b = data.showSubscription();
                                    if (b) {
                                        showGoodsListRunnable.run();
                                    } else {
                                        List<Goods.GoodsDetail> inAppGoodsList = new ArrayList<>();
                                        for (Goods.GoodsDetail detail : priceArray) {
                                            // Rebuilt from the full price array: ids starting with
                                            // "inapp_", not of sale type, and with productType 4.
                                            // Another fixed in-app id is pre-selected.
                                            if (detail.getProductId().startsWith("inapp_") && detail.getPriceType() != 2) {
                                                if (detail.getProductType() == 4) {
                                                    inAppGoodsList.add(detail);
                                                    if (detail.getProductId().equals("inapp_vip_cougar.dating.older_2999")) {
                                                        detail.setChecked(true);
                                                    }
                                                }
                                            }
                                        }
                                        saleGoodsList.removeIf(goodsDetail -> goodsDetail.getProductType() == 6);
                                        mView.showInAppGoodsList(inAppGoodsList);
                                        mView.onGoodsListLoadSuccess(trialGoodsList, saleGoodsList);
                                    }
                                }

                                // A failed status check falls back to the subscription display
                                // rather than leaving the screen empty.
                                @Override
                                public void onRequestError(ServerLogicException e) {
                                    view.dismissLoading();
                                    showGoodsListRunnable.run();
                                }
                            });
                } else {
                    showGoodsListRunnable.run();
                }
            }
        });
    }

    @Override
    public void startPayment(Activity activity, Goods.GoodsDetail goodsDetail) {
        // Maps productType to a pay channel: 4 stays 4, 5 stays 5, and anything else becomes 6.
        // For example, productType 3 gives channel 6, which is later queried as a SUBS product.
        int payChannel = goodsDetail.getProductType() == 4 ? 4 : (goodsDetail.getProductType() == 5 ? 5 : 6);
        MakeOrderReq req = new MakeOrderReq(payChannel, goodsDetail.getGoodsId());
        // The server order must exist first because its number is stored and attached to the
        // billing flow and to the later purchase check.
        RxHttp.postForm("api/pay.vip.pay/makeOrder")
                .add("code", req.encrypt())
                .asResponse(OrderSnResp.class)
                .observeOn(AndroidSchedulers.mainThread())
                .to(RxLife.to(getView().getLifecycleProvider()))
                .subscribe(new RequestListener<OrderSnResp>(getView()) {
                    @Override
                    public void success(OrderSnResp data) {
                        currentOrderSn = data.getOrderSn();
                        List<QueryProductDetailsParams.Product> queryProductList = new ArrayList<>();
                        // Channel 6 is queried as a subscription. Channels 4 and 5 are both
                        // queried as in-app products.
                        queryProductList.add(QueryProductDetailsParams.Product.newBuilder()
                                .setProductId(goodsDetail.getProductId())
                                .setProductType(payChannel == 6 ? BillingClient.ProductType.SUBS : BillingClient.ProductType.INAPP)
                                .build());
                        // queryProductDetailsAsync 会返回商品相关的描述信息（如标题、名称等），以便后续给客户展示。
                        BillingClientUtil.getInstance(VipPresenter.this).queryProductDetailsAsync(queryProductList, new BillingClientUtil.BillingTaskCallback<List<ProductDetails>>() {
                            @Override
                            public void onFinish(List<ProductDetails> data) {
                                // An empty result means Play knows no product with this id.
                                // Loading is dismissed and the view shows an error.
                                if (data.isEmpty()) {
                                    // 如果找不到商品Id
                                    dismissDialog();
                                    showErrorMsg(activity.getString(R.string.cant_find_goods_info));
                                } else {
                                    // Only subscriptions look at an existing purchase. In-app
                                    // products always start a fresh flow without an old token.
                                    if (payChannel == 6) {
                                        Purchase e = BillingClientUtil.getInstance(VipPresenter.this).getCurrentGoogleAccountPurchase();
                                        if (e != null) {
                                            // 先前存在订阅项，且没有自动续订
                                            if (!e.isAutoRenewing()) {
                                                // An existing subscription that is not auto-renewing
                                                // goes to the view instead, and no billing flow is
                                                // launched from here.
                                                getView().resumeAutoRenew(e);
                                            } else {
                                                // An auto-renewing existing subscription is
                                                // replaced: its token goes to realPurchase as the
                                                // old token.
                                                realPurchase(activity, data.get(0), e.getPurchaseToken());
                                            }
                                        } else {
                                            realPurchase(activity, data.get(0), null);
                                        }
                                    } else {
                                        realPurchase(activity, data.get(0), null);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int code) {
                                // Billing helper failures use the same code-to-message mapping as
                                // Play response codes.
                                showMsyByErrorCode(code);
                            }
                        });
                    }

                    @Override
                    public void onRequestError(ServerLogicException e) {
                        // Server failure of makeOrder: no billing query runs and currentOrderSn
                        // keeps its previous value.
                        getView().showErrorMsg(e.getMsg());
                    }
                });
    }

    @Override
    public void getVipForFree() {
        mPayRepository.getFreeVip(new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement element) {
                // Marks the reload as a free-VIP grant so onGetVipForFreeSuccess fires if the user
                // is VIP afterwards.
                GET_USER_INFO_TYPE = GET_USER_INFO_TYPE_GET_VIP_FOR_FREE;
                refreshUserDetailAfterUpgradeVip();
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().showErrorMsg(e.getMsg());
            }
        });
    }

    @Override
    public String getPraiseDialogTitle() {
        // Each of the four praise-dialog getters reads the current shared config and returns null
        // when no dialog config is loaded.
        PraiseDialogConfig praiseDialogConfig = CommonConfig.getInstance().praiseDialogConfig;
        if (praiseDialogConfig != null) {
            return praiseDialogConfig.getTitle();
        }
        return null;
    }

    @Override
    public void getRateUsContent() {
        // Built without a view argument, unlike most listeners here. On failure the default error
        // handling runs first, then the view gets null content.
        mPayRepository.getRateUsContent(new RequestListener<RateUsContent>() {
            @Override
            public void success(RateUsContent content) {
                getView().dismissLoading();
                getView().onRateUsContentLoadSuccess(content.getPraiseContent());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                getView().onRateUsContentLoadSuccess(null);
            }
        });
    }

    @Override
    public String getPraiseDialogContent() {
        PraiseDialogConfig praiseDialogConfig = CommonConfig.getInstance().praiseDialogConfig;
        if (praiseDialogConfig != null) {
            return praiseDialogConfig.getContent();
        }
        return null;
    }

    @Override
    public String getSureButtonContent() {
        PraiseDialogConfig praiseDialogConfig = CommonConfig.getInstance().praiseDialogConfig;
        if (praiseDialogConfig != null) {
            return praiseDialogConfig.getSureButtonContent();
        }
        return null;
    }

    @Override
    public String getCopyButtonContent() {
        PraiseDialogConfig praiseDialogConfig = CommonConfig.getInstance().praiseDialogConfig;
        if (praiseDialogConfig != null) {
            return praiseDialogConfig.getCopyButtonContent();
        }
        return null;
    }

    @Override
    public void getPraiseFreeVip() {
        mPayRepository.getPraiseFreeVip(new RequestListener<JsonElement>() {
            @Override
            public void success(JsonElement element) {
                // Marks the reload as a rate-us grant, so onRateUsGetFreeVipSuccess fires if the
                // user is VIP afterwards.
                GET_USER_INFO_TYPE = GET_USER_INFO_TYPE_PRAISE;
                refreshUserDetailAfterUpgradeVip();
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().showErrorMsg(e.getMsg());
            }
        });
    }

    @Override
    public UserDetail getUserDetailByLocal() {
        // Reads the stored user detail through the repository without a network call.
        return mUserRepository.userDetailFromLocal();
    }

    /**
     * Builds the Play billing parameters and launches the flow. A null oldToken means a new
     * purchase, and a non-empty one replaces that subscription.
     */
    private void realPurchase(Activity activity, ProductDetails queryProductDetails,
                              String oldToken) {
        // Stored before any early return, so an ITEM_ALREADY_OWNED result can still be matched to
        // this product.
        mStartPaymentProductDetail = queryProductDetails;
        BillingFlowParams.ProductDetailsParams productDetailsParams;
        if (queryProductDetails.getProductType().equals(BillingClient.ProductType.INAPP)) {
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(queryProductDetails).build();
        } else {
            List<ProductDetails.SubscriptionOfferDetails> offerDetails = queryProductDetails.getSubscriptionOfferDetails();
            // A subscription with no offers cannot be bought, so loading is dismissed and no flow
            // starts.
            if (offerDetails == null || offerDetails.isEmpty()) {
                // 没有可用的订阅优惠
                dismissDialog();
                return;
            }
            // Defaults to the first offer. The inner break only ends the scan of one offer's
            // phases, so the last offer with a one-year ("P1Y") phase wins. For example, offers A
            // monthly, B yearly and C yearly give C's token.
            String offerToken = offerDetails.get(0).getOfferToken();
            for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetails) {
                ProductDetails.PricingPhases pricingPhases = offerDetail.getPricingPhases();
                List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
                for (ProductDetails.PricingPhase pricingPhase : pricingPhaseList) {
                    if (pricingPhase.getBillingPeriod().equals("P1Y")) {
                        offerToken = offerDetail.getOfferToken();
                        break;
                    }
                }
            }
            // 找不到token
            if (TextUtils.isEmpty(offerToken)) {
                // An empty offer token also stops the purchase with only the loading dismissed.
                dismissDialog();
                return;
            }
            productDetailsParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(queryProductDetails)
                    .setOfferToken(offerToken)
                    .build();
        }

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(productDetailsParams);
        // 当前账号 id 的 base64 编码
        UserDetail userDetail = AppUser.getInstance().latestUserDetail();
        // Stays empty when no user detail is cached, so the account-id field is then an empty
        // string.
        String profileId = "";
        if (userDetail != null) {
            // The numeric id is turned into a string and base64-encoded. For example, id 42
            // becomes "42", then "NDI=".
            profileId = EncodeUtils.base64Encode2String((userDetail.getId() + "").getBytes());
        }
        // 附带订单号的额外数据
        String obfuscatedProfileId = new PayExtraData(currentOrderSn).getEncodeStr();
        BillingFlowParams flowParams;
        // A new purchase sets only the product, profile-id and account-id fields. A replacement
        // also adds update params with the old token and DEFERRED proration.
        if (TextUtils.isEmpty(oldToken)) {
            flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setObfuscatedProfileId(obfuscatedProfileId)
                    .setObfuscatedAccountId(profileId).build();
        } else {
            // 存在旧的订阅凭证，替换旧订阅
            BillingFlowParams.SubscriptionUpdateParams subscriptionUpdateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldToken)
                    .setReplaceProrationMode(BillingFlowParams.ProrationMode.DEFERRED).build();
            flowParams = BillingFlowParams.newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .setSubscriptionUpdateParams(subscriptionUpdateParams)
                    .setObfuscatedProfileId(obfuscatedProfileId)
                    .setObfuscatedAccountId(profileId).build();
        }
        // An OK code from launching only means the flow opened. The actual result arrives later in
        // onPurchasesUpdated.
        BillingClientUtil.getInstance(VipPresenter.this).launchBillingFlow(activity, flowParams, new BillingClientUtil.BillingTaskCallback<Integer>() {
            @Override
            public void onFinish(Integer data) {
                // A non-OK launch code is shown at once, since no purchase update will follow it.
                if (data != BillingClient.BillingResponseCode.OK) {
                    showMsyByErrorCode(data);
                }
            }

            @Override
            public void onFailed(int code) {
                showMsyByErrorCode(code);
            }

            @Override
            public void onStartReconnection() {

            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Every purchase result is logged to Flurry with the user's hash id, the response code and
        // the type "VIP" before it is handled.
        Map<String, String> sta = new HashMap<>();
        sta.put("UserId", AppUser.getInstance().latestUserDetail().getHashId());
        sta.put("Status", billingResult.getResponseCode() + "");
        sta.put("Type", "VIP");
        FlurryAgent.logEvent("KEY_BUY_STATUS", sta);
        VipContact.View mView = getView();
        switch (billingResult.getResponseCode()) {
            case BillingClient.BillingResponseCode.OK:
                // Each unacknowledged purchase goes to the server, and the view is updated after
                // that check succeeds.
                if (list != null && !list.isEmpty()) {
                    boolean isRequest = false;
                    for (Purchase purchase : list) {
                        // 如果购买没有确认过，交给服务端校验
                        if (!purchase.isAcknowledged()) {
                            checkBuyStateByServer(purchase);
                            isRequest = true;
                        }
                    }
                    // When every purchase is already acknowledged, nothing goes to the server and
                    // the upgrade is reported at once.
                    if (!isRequest && mView != null) {
                        dismissDialog();
                        mView.onUpgradeSuccess();
                    }
                } else {
                    // An OK result with a null or empty list is also reported as an upgrade
                    // success.
                    dismissDialog();
                    if (mView != null) {
                        mView.onUpgradeSuccess();
                    }
                }
                // Runs after every OK result, whether or not a server check started.
                BillingClientUtil.getInstance(this).initWhenConnected();
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                // A user cancel shows a short "Canceled" message instead of a mapped Play error.
                showErrorMsg("Canceled");
                dismissDialog();
                break;
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
            // These codes go to showMsyByErrorCode. ITEM_UNAVAILABLE matches no case there, so for
            // it only the loading indicator is dismissed.
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                showMsyByErrorCode(billingResult.getResponseCode());
                break;
            case BillingClient.BillingResponseCode.ERROR:
                // 如果出现Google Play的未知服务器错误，请稍后重试
                showMsyByErrorCode(BillingClient.BillingResponseCode.ERROR);
                break;
            // Not shown as an error. queryCurrentPurchase checks whether the owned item is an
            // unacknowledged purchase of the product just launched.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // 如果SkuId 已经被拥有，则查询用户目前的订阅项
                queryCurrentPurchase();
                break;
            default:
                // Unlisted codes also go to showMsyByErrorCode and get a message only if it knows
                // them.
                showMsyByErrorCode(billingResult.getResponseCode());
        }
    }


    /**
     * Maps Play response codes and the helper's negative codes to string resources. It does
     * nothing without a view, and unknown codes only dismiss loading.
     */
    private void showMsyByErrorCode(int errorCode) {
        VipContact.View mView = getView();
        if (mView == null) return;
        mView.dismissLoading();
        switch (errorCode) {
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                mView.showErrorMsg(Utils.getApp().getString(R.string.gp_unknown_error));
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                // 已经拥有此商品
                mView.showErrorMsg(Utils.getApp().getString(R.string.gp_already_owned));
                break;
            case BillingClient.BillingResponseCode.ERROR:
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                mView.showErrorMsg(Utils.getApp().getString(R.string.gp_unavailable));
                break;
            case -1:
                // 与google连接失败
                mView.showErrorMsg(Utils.getApp().getString(R.string.gp_disconnected));
                break;
            case -2:
                // 手机版本不支持google pay
                mView.showErrorMsg(Utils.getApp().getString(R.string.gp_cant_support));
                break;
            // -3 shows the connect-timeout string resource.
            case -3:
                mView.showErrorMsg(Utils.getApp().getString(R.string.gp_connect_time_out));
                break;
        }
    }

    // 查询当前订阅
    private void queryCurrentPurchase() {
        // With no flow launched by this presenter there is nothing to match, so only loading is
        // dismissed.
        if (mStartPaymentProductDetail == null) {
            dismissDialog();
            return;
        }
        Purchase e = BillingClientUtil.getInstance(VipPresenter.this).getCurrentGoogleAccountPurchase();
        // 未确认的同一商品购买交给服务端校验
        if (e != null && !e.isAcknowledged()) {
            // The owned purchase is checked on the server only if one of its product ids equals
            // the product of the last launched flow. Otherwise the code falls through to
            // dismissing the dialog.
            for (String id : e.getProducts()) {
                if (id.equals(mStartPaymentProductDetail.getProductId())) {
                    checkBuyStateByServer(e);
                    return;
                }
            }
        }
        dismissDialog();
    }

    private void checkBuyStateByServer(Purchase purchase) {
        // Sends the purchase with currentOrderSn. This is the same value used when the flow was
        // launched, unless another order was made since.
        mPayRepository.checkBuyStateByServer(purchase, currentOrderSn, new RequestListener<JsonElement>(getView()) {
            @Override
            public void success(JsonElement element) {
                // Marks the reload as a paid upgrade so onUpgradeSuccess fires.
                GET_USER_INFO_TYPE = GET_USER_INFO_TYPE_BUY_VIP;
                refreshUserDetailAfterUpgradeVip();
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                getView().showErrorMsg(e.getMsg());
            }
        });
    }

    /**
     * Shared last step of every grant path. The user detail is reloaded from the server, and the
     * view is told of success only if the reloaded user is VIP.
     */
    private void refreshUserDetailAfterUpgradeVip() {
        mUserRepository.userDetail(new RequestListener<UserDetail>(getView()) {
            @Override
            public void success(UserDetail userDetail) {
                VipContact.View mView = getView();
                if (mView != null) {
                    mView.dismissLoading();
                }
                // A non-VIP result shows nothing beyond dismissing loading. With no view attached,
                // a toast is shown instead of a view callback.
                if (userDetail.isVip()) {
                    if (mView == null) {
                        ToastUtils.showLong(Utils.getApp().getString(R.string.upgrade_success_hint));
                    } else {
                        // Any other value of GET_USER_INFO_TYPE fires no callback.
                        switch (GET_USER_INFO_TYPE) {
                            case GET_USER_INFO_TYPE_BUY_VIP:
                                mView.onUpgradeSuccess();
                                break;
                            case GET_USER_INFO_TYPE_GET_VIP_FOR_FREE:
                                mView.onGetVipForFreeSuccess();
                                break;
                            case GET_USER_INFO_TYPE_PRAISE:
                                mView.onRateUsGetFreeVipSuccess();
                                break;
                        }
                    }
                }
            }

            @Override
            public void onRequestError(ServerLogicException e) {
                // The view is read again here because it may have gone while the request was
                // running.
                VipContact.View view = getView();
                if (view != null) {
                    view.showErrorMsg(e.getMsg());
                }
            }
        });
    }

    /**
     * Null-checked wrapper used in callbacks, since the view may be detached when they arrive.
     */
    private void dismissDialog() {
        VipContact.View mView = getView();
        if (mView != null) {
            mView.dismissLoading();
        }
    }

    private void showErrorMsg(String errorMsg) {
        // Empty or null messages are dropped, as is any message when no view is attached.
        if (TextUtils.isEmpty(errorMsg)) return;
        VipContact.View mView = getView();
        if (mView == null) return;
        mView.showErrorMsg(errorMsg);
    }

}
