/*
 * Stand-in for Play Billing 2.x's SkuDetails (com.android.billingclient:billing): a product of the
 * billing stand-in's store.
 */
package com.android.billingclient.api;

public class SkuDetails {

    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
