// Stand-in for Google Play Billing's SkuDetails (see BillingClient): the code only passes it on;
// this stand-in never lists one.
package com.android.billingclient.api;

public class SkuDetails {
}
