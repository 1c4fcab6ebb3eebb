/*
 * Wraps one Google Play BillingClient in a lazily created singleton that queries purchases and
 * product details and launches purchase flows. Each public operation is packed into a BillingTask
 * that runs at once when the client is ready. Otherwise executeAfterReconnection discards the
 * client, builds and connects a new one, and either runs the task after setup succeeds or reports
 * failure. Purchase updates from whichever client is current are forwarded to the listener given
 * by the latest getInstance call. After each successful connection and each network restore,
 * initWhenConnected caches the first active subscription and the currency code of a fixed
 * subscription product for the two getters.
 */
package adult.women.hookup.util;

import adult.women.hookup.app.App;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class BillingClientUtil implements NetworkUtils.OnNetworkStatusChangedListener {
    /**
     * Created once by getInstance and reused for the process; the constructor is private.
     */
    private static BillingClientUtil mInstance;
    /**
     * Replaced by executeAfterReconnection, and every task reads the field when it executes, so it
     * always talks to the newest client.
     */
    private BillingClient mBillingClient;
    /**
     * First subscription purchase from the latest refreshActiveSubs; null before the first query
     * completes, when there is none, or after a failed query.
     */
    private Purchase mCurrentActiveSubs;
    /**
     * Receives purchase updates from every client built here; overwritten on each getInstance
     * call.
     */
    private PurchasesUpdatedListener mCallerListener;
    /**
     * Keeps USD until refreshCurrencyUnit reads a non-empty code from the store.
     */
    private String mPriceCurrencyCode = "USD";

    private BillingClientUtil() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
        // Pending purchases are enabled on every client built here and in
        // executeAfterReconnection. The listener reads mCallerListener at delivery time, so a
        // later getInstance call redirects updates, and a null listener drops them.
        mBillingClient = BillingClient.newBuilder(App.getInstance())
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    if (mCallerListener == null) return;
                    mCallerListener.onPurchasesUpdated(billingResult, list);
                })
                .build();

        // A lost connection is only logged here; reconnecting happens lazily, when the next task
        // finds the client not ready.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                LogUtils.d("onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // initWhenConnected checks isReady itself, so a failed setup result refreshes
                // nothing.
                initWhenConnected();
            }
        });
        // A network restore calls onConnected, which repeats the cache refresh.
        NetworkUtils.registerNetworkStatusChangedListener(this);
    }

    /**
     * Queries all in-app purchases held by the account and passes the list to callback.onFinish as
     * returned, not filtered by acknowledgement state. A non-OK result or an empty list produces
     * no callback at all. callback.onFailed is reached only when a reconnection attempt fails.
     */
    public void getUnacknowledgedInAppPurchase(BillingTaskCallback<List<Purchase>> callback) {
        BillingTask<Purchase> task = new BillingTask<Purchase>() {
            @Override
            public Purchase executeTask() {
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                mBillingClient.queryPurchasesAsync(queryPurchasesParams, (result, list) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (list.isEmpty()) return;
                        callback.onFinish(list);
                    }
                });
                // The result arrives through the query listener, so run passes null to the empty
                // onFinish below.
                return null;
            }

            @Override
            public void onReconnection() {

            }

            @Override
            public void onFinish(Purchase result) {
            }

            @Override
            public void onFailed(int responseCode) {
                callback.onFailed(responseCode);
            }
        };

        if (mBillingClient.isReady()) {
            task.run();
        } else {
            executeAfterReconnection(task);
        }
    }

    /**
     * Same flow as getUnacknowledgedInAppPurchase but for subscription purchases. The callback is
     * invoked directly from the query listener, not posted to the UI thread.
     */
    public void getUnacknowledgedSubsPurchase(BillingTaskCallback<List<Purchase>> callback) {
        BillingTask<Purchase> task = new BillingTask<Purchase>() {
            @Override
            public Purchase executeTask() {
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();
                mBillingClient.queryPurchasesAsync(queryPurchasesParams, (result, list) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        if (list.isEmpty()) return;
                        callback.onFinish(list);
                    }
                });
                return null;
            }

            @Override
            public void onReconnection() {

            }

            @Override
            public void onFinish(Purchase result) {
            }

            @Override
            public void onFailed(int responseCode) {
                callback.onFailed(responseCode);
            }
        };

        if (mBillingClient.isReady()) {
            task.run();
        } else {
            executeAfterReconnection(task);
        }
    }

    /**
     * Creates the instance on first call under a class lock. On every call it then replaces the
     * purchase-update listener, so only the most recent caller receives updates, and passing null
     * stops delivery.
     */
    public static BillingClientUtil getInstance(PurchasesUpdatedListener listener) {
        if (mInstance == null) {
            synchronized (BillingClientUtil.class) {
                if (mInstance == null) {
                    mInstance = new BillingClientUtil();
                }
            }
        }
        mInstance.mCallerListener = listener;
        return mInstance;
    }

    /**
     * Runs the task now if the client is ready. Otherwise the old connection is ended, a fresh
     * client is built, and task.onReconnection is called on the current thread before connecting.
     * The task runs only when setup reports OK and the new client is ready. Any other setup code
     * goes to task.onFailed, and a disconnect during connection reports -1.
     */
    private <T> void executeAfterReconnection(BillingTask<T> task) {
        if (mBillingClient.isReady()) {
            task.run();
        } else {
            mBillingClient.endConnection();
            mBillingClient = null;

            mBillingClient = BillingClient.newBuilder(App.getInstance())
                    .enablePendingPurchases()
                    .setListener((billingResult, list) -> {
                        if (mCallerListener == null) return;
                        mCallerListener.onPurchasesUpdated(billingResult, list);
                    })
                    .build();

            task.onReconnection();

            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingServiceDisconnected() {
                    try {
                        task.onFailed(-1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtils.d("onBillingServiceDisconnected：Error");
                    }
                }

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    // The cache refresh is started before the task runs; both refresh queries are
                    // asynchronous, so their results may land after the task's.
                    initWhenConnected();
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && mBillingClient.isReady()) {
                        try {
                            // An exception thrown by the task is logged and swallowed, so in that
                            // case the caller gets neither onFinish nor onFailed.
                            task.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.d("executeAfterReconnection：Error");
                        }
                    } else {
                        task.onFailed(billingResult.getResponseCode());
                    }
                }
            });
        }
    }

    public Purchase getCurrentGoogleAccountPurchase() {
        return mCurrentActiveSubs;
    }

    public void initWhenConnected() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            refreshActiveSubs();
            refreshCurrencyUnit();
        }
    }

    /**
     * Looks up the fixed subscription product and keeps the currency of the first pricing phase of
     * its first offer. An empty product list, missing offers, an empty phase list or an empty code
     * returns early and keeps the previous value.
     */
    private void refreshCurrencyUnit() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            List<QueryProductDetailsParams.Product> products = new ArrayList<>();
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId("subs_cougar.dating.older_1499")
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build());
            QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(products)
                    .build();

            mBillingClient.queryProductDetailsAsync(params, (result, productDetails) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (productDetails.isEmpty()) return;
                    ProductDetails productDetail = productDetails.get(0);
                    List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetailsList = productDetail.getSubscriptionOfferDetails();
                    if (subscriptionOfferDetailsList == null || subscriptionOfferDetailsList.isEmpty()) return;
                    ProductDetails.SubscriptionOfferDetails detail = subscriptionOfferDetailsList.get(0);
                    ProductDetails.PricingPhases pricingPhases = detail.getPricingPhases();
                    List<ProductDetails.PricingPhase> pricingPhaseList = pricingPhases.getPricingPhaseList();
                    if (pricingPhaseList.isEmpty()) return;
                    String priceCurrencyCode = pricingPhaseList.get(0).getPriceCurrencyCode();
                    if (TextUtils.isEmpty(priceCurrencyCode)) return;
                    mPriceCurrencyCode = priceCurrencyCode;
                }
            });
        }
    }

    /**
     * Caches only the first subscription purchase in the returned list; a non-OK response or an
     * empty list clears the cache to null.
     */
    private void refreshActiveSubs() {
        BillingTask<Purchase> task = new BillingTask<Purchase>() {
            @Override
            public Purchase executeTask() {
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build();
                mBillingClient.queryPurchasesAsync(queryPurchasesParams, (result, list) -> {
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        mCurrentActiveSubs = null;
                        return;
                    }
                    if (list.isEmpty()) {
                        mCurrentActiveSubs = null;
                        return;
                    }
                    mCurrentActiveSubs = list.get(0);
                });
                return null;
            }

            @Override
            public void onReconnection() {
            }

            @Override
            public void onFinish(Purchase result) {
            }

            @Override
            public void onFailed(int responseCode) {
                LogUtils.d("BillingTask_Failed：" + responseCode);
            }
        };

        if (mBillingClient.isReady()) {
            task.run();
        } else {
            executeAfterReconnection(task);
        }
    }

    /**
     * executeTask calls launchBillingFlow synchronously, so run hands its response code to
     * onFinish, which posts it to the UI thread. That code only says whether the flow was
     * launched. The purchase outcome arrives later through the PurchasesUpdatedListener set in
     * getInstance.
     */
    public void launchBillingFlow(Activity activity, BillingFlowParams params, BillingTaskCallback<Integer> callback) {
        BillingTask<Integer> task = new BillingTask<Integer>() {
            @Override
            public Integer executeTask() {
                BillingResult result = mBillingClient.launchBillingFlow(activity, params);
                return result.getResponseCode();
            }

            @Override
            public void onReconnection() {
                ThreadUtils.runOnUiThread(callback::onStartReconnection);
            }

            @Override
            public void onFinish(Integer integer) {
                ThreadUtils.runOnUiThread(() -> callback.onFinish(integer));
            }

            @Override
            public void onFailed(int responseCode) {
                ThreadUtils.runOnUiThread(() -> callback.onFailed(responseCode));
            }
        };
        if (mBillingClient.isReady()) {
            task.run();
        } else {
            executeAfterReconnection(task);
        }
    }

    /**
     * An OK result goes to callback.onFinish on the UI thread with the library's list. Other codes
     * go through the task's onFailed, which posts callback.onFailed, so each completed query
     * reaches exactly one of the two.
     */
    public void queryProductDetailsAsync(List<QueryProductDetailsParams.Product> products, BillingTaskCallback<List<ProductDetails>> callback) {
        BillingTask<Void> task = new BillingTask<Void>() {
            @Override
            public Void executeTask() {
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(products)
                        .build();
                mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (result, list) -> {
                    int code = result.getResponseCode();
                    if (code == BillingClient.BillingResponseCode.OK) {
                        ThreadUtils.runOnUiThread(() -> callback.onFinish(list));
                    } else {
                        onFailed(result.getResponseCode());
                    }
                });
                return null;
            }

            @Override
            public void onReconnection() {
                ThreadUtils.runOnUiThread(callback::onStartReconnection);
            }

            @Override
            public void onFinish(Void aVoid) {
            }

            @Override
            public void onFailed(int responseCode) {
                ThreadUtils.runOnUiThread(() -> callback.onFailed(responseCode));
            }

        };

        if (mBillingClient.isReady()) {
            task.run();
        } else {
            executeAfterReconnection(task);
        }
    }

    /**
     * Currency of the last successful refreshCurrencyUnit, or USD if none has succeeded.
     */
    public String getPriceCurrencyCode() {
        return mPriceCurrencyCode;
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType netType) {
        // Re-runs the cache refresh; initWhenConnected skips it while the client is not ready, so
        // no reconnection is started from here.
        mInstance.initWhenConnected();
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * run executes the task and passes its return value straight to onFinish on the same thread.
     * Async tasks return null and deliver results from their own listeners. onReconnection and
     * onFailed are called only by executeAfterReconnection or by the task itself.
     */
    public abstract static class BillingTask<T> implements Runnable {

        @Override
        public void run() {
            onFinish(executeTask());
        }

        public abstract T executeTask();

        public abstract void onReconnection();

        public abstract void onFinish(T t);

        public abstract void onFailed(int responseCode);
    }


    /**
     * onStartReconnection and onFailed default to no-ops, so a callback that implements only
     * onFinish silently ignores reconnection and failures.
     */
    public interface BillingTaskCallback<T> {
        default void onStartReconnection() {
        }

        void onFinish(T t);

        default void onFailed(int responseCode) {
        }
    }
}
