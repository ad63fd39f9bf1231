/*
 * Stand-in for Play Billing 2.x's Purchase (com.android.billingclient:billing): a paid purchase that
 * the billing stand-in issued (only after a test's own setPaidForTesting call).
 */
package com.android.billingclient.api;

import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int PURCHASED = 1;
    }

    private final String sku;
    private final String purchaseToken;
    private boolean acknowledged;
    private String developerPayload = "";

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Always PURCHASED in this stub, unlike Play Billing, where a purchase can also report PENDING
     * or UNSPECIFIED_STATE.
     */
    public int getPurchaseState() {
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    void acknowledge(String developerPayload) {
        acknowledged = true;
        if (developerPayload != null) {
            this.developerPayload = developerPayload;
        }
    }

    public static class PurchasesResult {
        private final List<Purchase> purchasesList;

        PurchasesResult(List<Purchase> purchasesList) {
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }
    }
}
