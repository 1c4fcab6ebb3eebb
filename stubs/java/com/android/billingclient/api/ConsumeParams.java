// Stand-in for Google Play Billing (host: the Play Store is not here); answers unpaid, see BillingClient.
package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeParams (see BillingClient): the token of the purchase to consume. */
public class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
