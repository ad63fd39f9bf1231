/*
 * Stand-in for Play Billing 2.x's ConsumeResponseListener (com.android.billingclient:billing):
 * the answer to consumeAsync.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
