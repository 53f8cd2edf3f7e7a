// Stand-in for Google Play Billing's ConsumeParams (see BillingClient).
package com.android.billingclient.api;

public class ConsumeParams {
    private String purchaseToken;

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
