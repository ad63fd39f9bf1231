/*
 * Stand-in for Play Billing 2.x's SkuDetailsResponseListener (com.android.billingclient:billing):
 * the answer to querySkuDetailsAsync.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
