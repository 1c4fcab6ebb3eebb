// Stand-in for Google Play Billing (host: the Play Store is not here); answers unpaid, see BillingClient.
package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingClientStateListener (see BillingClient): told when the connection is set up or lost. */
public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
