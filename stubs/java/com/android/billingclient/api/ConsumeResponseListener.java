// Stand-in for Google Play Billing (host: the Play Store is not here); answers unpaid, see BillingClient.
package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeResponseListener (see BillingClient): answer of consumeAsync, with the purchase token. */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
