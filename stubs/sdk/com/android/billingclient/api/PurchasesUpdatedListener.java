/*
 * Stand-in for Play Billing 2.x's PurchasesUpdatedListener (com.android.billingclient:billing):
 * the outcome of a purchase flow (purchases is null when unpaid).
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
