/*
 * Stand-in support (no outside counterpart): the record of the payments that the billing and Paytm
 * stand-ins issued as paid in this process. Only a test's own call makes them issue one
 * (BillingClient.setPaidForTesting, PaytmPGService.setPaidForTesting); the backend stand-in, running in
 * the same process, asks here whether a purchase token or transaction id it is shown was really issued,
 * and for what.
 */
package standins;

import java.util.HashMap;
import java.util.Map;

public final class IssuedPayments {

    /** A successful Paytm transaction: its id, the order it paid, and the amount. */
    public static final class PaytmTransaction {
        public final String txnId;
        public final String orderId;
        public final String amount;

        PaytmTransaction(String txnId, String orderId, String amount) {
            this.txnId = txnId;
            this.orderId = orderId;
            this.amount = amount;
        }
    }

    private static final Map<String, String> playTokens = new HashMap<>();
    private static final Map<String, PaytmTransaction> paytmTransactions = new HashMap<>();

    private IssuedPayments() {
    }

    /** Called by the billing stand-in when a purchase flow ends paid. */
    public static synchronized void recordPlayPurchase(String purchaseToken, String sku) {
        playTokens.put(purchaseToken, sku);
    }

    /** Called by the Paytm stand-in when a transaction succeeds. */
    public static synchronized void recordPaytmTransaction(String txnId, String orderId, String amount) {
        paytmTransactions.put(txnId, new PaytmTransaction(txnId, orderId, amount));
    }

    /** The product a Play purchase token was issued for, or null when no such token was issued. */
    public static synchronized String playPurchaseSku(String purchaseToken) {
        return playTokens.get(purchaseToken);
    }

    /** The successful Paytm transaction with this id, or null when there is none. */
    public static synchronized PaytmTransaction paytmTransaction(String txnId) {
        return paytmTransactions.get(txnId);
    }

    /** Forgets every issued payment (between tests). */
    public static synchronized void clear() {
        playTokens.clear();
        paytmTransactions.clear();
    }
}
