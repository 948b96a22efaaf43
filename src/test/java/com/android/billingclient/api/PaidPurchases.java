package com.android.billingclient.api;

/**
 * Test-only: makes the stand-in store hold one paid purchase, as if the user had paid.
 */
public class PaidPurchases {
    public static void hold(String json) throws Exception {
        BillingClient.heldPurchases.clear();
        BillingClient.heldPurchases.add(new Purchase(json, "c2lnbmF0dXJl"));
    }
}
