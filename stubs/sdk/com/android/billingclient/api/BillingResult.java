/*
 * Stand-in for Play Billing 2.x's BillingResult (com.android.billingclient:billing): the response code
 * of a call to the billing stand-in.
 */
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
