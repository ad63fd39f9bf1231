/*
 * Stand-in for Play Billing 2.x's BillingClient (com.android.billingclient:billing): the Play store
 * service can't be reached here. It connects at once and answers unpaid: the device owns no purchases
 * and every purchase flow ends with USER_CANCELED. Only a test's own call to setPaidForTesting(sku)
 * makes the flows for that product end paid; each such purchase gets a new purchase token, recorded in
 * sandbox.PaymentLedger (gateway "google", item the SKU) for the backend stand-in, and stays owned until it
 * is consumed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import sandbox.PaymentLedger;

public class BillingClient {

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    private static final Set<String> paidSkus = new HashSet<>();
    // the purchases the device's store account owns, shared by every client as on a device
    private static final List<Purchase> ownedPurchases = new ArrayList<>();

    /** Test hook: from now on the purchase flows for this product end paid. */
    public static synchronized void setPaidForTesting(String sku) {
        paidSkus.add(sku);
    }

    /** Test hook: every purchase flow ends unpaid again, and the device owns no purchases. */
    public static synchronized void clearPaidForTesting() {
        paidSkus.clear();
        ownedPurchases.clear();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;

    BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener listener) {
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK)));
    }

    public void endConnection() {
    }

    /** This store sells in-app products only, and has every one asked for. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final List<SkuDetails> details = new ArrayList<>();
        if (SkuType.INAPP.equals(params.getSkuType())) {
            for (String sku : params.getSkusList()) {
                details.add(new SkuDetails(sku));
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details));
    }

    /** The flow starts (OK); its outcome reaches the PurchasesUpdatedListener. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.getSku();
        mainHandler.post(() -> {
            Purchase purchase = purchaseIfPaid(sku);
            if (purchase == null) {
                purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            } else {
                purchasesListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK),
                        Collections.singletonList(purchase));
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    private static synchronized Purchase purchaseIfPaid(String sku) {
        if (!paidSkus.contains(sku)) {
            return null;
        }
        Purchase purchase = new Purchase(sku, "play-" + UUID.randomUUID());
        PaymentLedger.record("google", purchase.getPurchaseToken(), sku);
        ownedPurchases.add(purchase);
        return purchase;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new ArrayList<>(ownedPurchases));
        }
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final int code;
        synchronized (BillingClient.class) {
            code = ownedPurchase(params.getPurchaseToken(), true) != null
                    ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        }
        mainHandler.post(() -> listener.onConsumeResponse(new BillingResult(code), params.getPurchaseToken()));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final int code;
        synchronized (BillingClient.class) {
            Purchase purchase = ownedPurchase(params.getPurchaseToken(), false);
            if (purchase != null) {
                purchase.acknowledge(params.getDeveloperPayload());
            }
            code = purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(new BillingResult(code)));
    }

    private static Purchase ownedPurchase(String purchaseToken, boolean remove) {
        for (Iterator<Purchase> it = ownedPurchases.iterator(); it.hasNext(); ) {
            Purchase purchase = it.next();
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                if (remove) {
                    it.remove();
                }
                return purchase;
            }
        }
        return null;
    }
}
