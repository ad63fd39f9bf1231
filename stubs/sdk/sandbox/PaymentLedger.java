/*
 * Stand-in shared by the payment stand-ins and the backend stand-in (stubs/server): the record of the purchase
 * tokens that the Play Billing and Paytm stand-ins really issued. It replaces the payment providers' own records,
 * which the app's server would ask. A stand-in records a token only when a test's own call made that purchase paid.
 */
package sandbox;

import java.util.HashMap;
import java.util.Map;

public final class PaymentLedger {

    private static final Map<String, String> issued = new HashMap<>();

    private PaymentLedger() {
    }

    /**
     * Records a paid purchase: gateway "google" with the purchase token and the SKU bought; gateway "paytm" with
     * the transaction id (TXNID) and the ORDER_ID of the order it paid.
     */
    public static synchronized void record(String gateway, String token, String item) {
        issued.put(gateway + ":" + token, item);
    }

    /** The item recorded for the token, or null when no stand-in issued it. */
    public static synchronized String itemOf(String gateway, String token) {
        return issued.get(gateway + ":" + token);
    }

    public static synchronized void clear() {
        issued.clear();
    }
}
