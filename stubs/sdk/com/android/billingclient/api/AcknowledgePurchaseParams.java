/*
 * Stand-in for Play Billing 2.x's AcknowledgePurchaseParams (com.android.billingclient:billing): the
 * purchase to acknowledge, with its developer payload.
 */
package com.android.billingclient.api;

public final class AcknowledgePurchaseParams {

    private final String purchaseToken;
    private final String developerPayload;

    AcknowledgePurchaseParams(String purchaseToken, String developerPayload) {
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public static final class Builder {
        private String purchaseToken;
        private String developerPayload;

        Builder() {
        }

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public Builder setDeveloperPayload(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        public AcknowledgePurchaseParams build() {
            return new AcknowledgePurchaseParams(purchaseToken, developerPayload);
        }
    }
}
