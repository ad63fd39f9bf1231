/*
 * Stand-in for Play Billing 2.x's BillingClientStateListener (com.android.billingclient:billing):
 * the answer to startConnection.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);
    void onBillingServiceDisconnected();
}
