// Stand-in for Google Play Billing (host: the Play Store is not here); answers unpaid, see BillingClient.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play Billing client (com.android.billingclient:billing; the Play Store
 * it talks to is not on this machine). It connects at once, describes every product the app asks
 * for, and answers every purchase flow unpaid: the user cancelled (USER_CANCELED), and the store
 * holds no purchase. Answers come on the main thread, as the real client gives them.
 *
 * TEST HOOK: {@link #setTestPurchasesPaid(boolean)} is the only way a purchase can exist, and only
 * a test calls it. With true, each purchase flow after it ends paid: the store makes a Purchase of
 * the product asked for and keeps it (queryPurchasesAsync returns it for its product type,
 * consumeAsync of its token removes it; a one-time product already held answers
 * ITEM_ALREADY_OWNED, a new subscription replaces the held one). Its token follows the rule the
 * web API stand-in checks (notes/billing.md): "stub." + sha256hex(packageName:productId:orderId:
 * purchaseTime). With false (the start) the store is emptied and flows are cancelled again.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    public interface ProductType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    private static boolean testPaid;
    private static int orderCount;
    /** The purchases the store holds, each with its product type. */
    private static final Map<Purchase, String> OWNED = new LinkedHashMap<>();

    /** Test hook (see the class comment). */
    public static synchronized void setTestPurchasesPaid(boolean paid) {
        testPaid = paid;
        if (!paid) {
            OWNED.clear();
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final String packageName;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(String packageName, PurchasesUpdatedListener listener) {
        this.packageName = packageName;
        purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context.getPackageName());
    }

    public static class Builder {
        private final String packageName;
        private PurchasesUpdatedListener listener;

        private Builder(String packageName) {
            this.packageName = packageName;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(packageName, listener);
        }
    }

    public void startConnection(BillingClientStateListener listener) {
        main.post(() -> {
            ready = true;
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.products) {
            details.add(new ProductDetails(product.productId, product.productType));
        }
        main.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku, params.type));
        }
        main.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Map.Entry<Purchase, String> entry : OWNED.entrySet()) {
                if (entry.getValue().equals(params.productType)) {
                    owned.add(entry.getKey());
                }
            }
        }
        main.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    /** Shows no purchase screen; the outcome reaches the PurchasesUpdatedListener next. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_UNAVAILABLE, "Not connected");
        }
        BillingResult outcome;
        List<Purchase> bought = null;
        synchronized (BillingClient.class) {
            if (!testPaid) {
                outcome = result(BillingResponseCode.USER_CANCELED, "User canceled");
            } else if (ProductType.INAPP.equals(params.productType()) && holds(params.productId())) {
                outcome = result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item already owned");
            } else {
                bought = Collections.singletonList(pay(params));
                outcome = result(BillingResponseCode.OK, "");
            }
        }
        List<Purchase> purchases = bought;
        main.post(() -> {
            if (purchasesUpdatedListener != null) {
                purchasesUpdatedListener.onPurchasesUpdated(outcome, purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean removed;
        synchronized (BillingClient.class) {
            removed = OWNED.keySet().removeIf(p -> p.getPurchaseToken().equals(params.purchaseToken));
        }
        BillingResult outcome = removed ? result(BillingResponseCode.OK, "")
                : result(BillingResponseCode.ERROR, "Item not owned");
        main.post(() -> listener.onConsumeResponse(outcome, params.purchaseToken));
    }

    private static boolean holds(String productId) {
        for (Purchase purchase : OWNED.keySet()) {
            if (purchase.getProducts().contains(productId)) {
                return true;
            }
        }
        return false;
    }

    /** Makes the purchase of a paid flow and keeps it; a subscription replaces the one held. */
    private Purchase pay(BillingFlowParams params) {
        String productId = params.productId();
        String type = params.productType();
        String orderId = "GPA.stub-" + (++orderCount);
        long purchaseTime = System.currentTimeMillis();
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("productIds", new JSONArray().put(productId))
                    .put("purchaseTime", purchaseTime)
                    .put("purchaseState", 0)
                    .put("purchaseToken", "stub." + sha256(packageName + ":" + productId + ":" + orderId + ":" + purchaseTime))
                    .put("acknowledged", false)
                    .put("autoRenewing", ProductType.SUBS.equals(type));
            if (params.obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", params.obfuscatedAccountId);
            }
            if (params.obfuscatedProfileId != null) {
                json.put("obfuscatedProfileId", params.obfuscatedProfileId);
            }
            Purchase purchase = new Purchase(json.toString(), "");
            if (ProductType.SUBS.equals(type)) {
                OWNED.values().removeIf(ProductType.SUBS::equals);
            }
            OWNED.put(purchase, type);
            return purchase;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }
}
