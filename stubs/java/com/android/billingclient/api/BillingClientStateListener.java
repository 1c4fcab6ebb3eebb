package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingClientStateListener (see BillingClient): told when the connection is set up or lost. */
public interface BillingClientStateListener {
    void onBillingServiceDisconnected();

    void onBillingSetupFinished(BillingResult billingResult);
}
