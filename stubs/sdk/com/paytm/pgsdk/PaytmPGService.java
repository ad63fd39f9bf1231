/*
 * Stand-in for the Paytm PG SDK's PaytmPGService (com.paytm.pgsdk): Paytm's payment gateway can't be
 * reached here. A transaction answers unpaid: the callback gets a response with STATUS TXN_FAILURE.
 * Only after a test's own call to setPaidForTesting(true) does it answer TXN_SUCCESS, with a new
 * transaction id recorded in sandbox.PaymentLedger (gateway "paytm", item the ORDER_ID) for the backend
 * stand-in.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import sandbox.PaymentLedger;

public class PaytmPGService {

    private static boolean paidForTesting;

    /** Test hook: while true, every transaction succeeds. */
    public static synchronized void setPaidForTesting(boolean paid) {
        paidForTesting = paid;
    }

    private PaytmOrder order;

    PaytmPGService() {
    }

    public static PaytmPGService getProductionService() {
        return new PaytmPGService();
    }

    public void initialize(PaytmOrder order, PaytmClientCertificate certificate) {
        this.order = order;
    }

    public void startPaymentTransaction(Context context, boolean hideHeader,
                                        boolean sendAllChecksumResponseParametersToPGServer,
                                        final PaytmPaymentTransactionCallback callback) {
        Map<String, String> params = order.getRequestParamMap();
        String orderId = params.get("ORDER_ID");
        String amount = params.get("TXN_AMOUNT");
        String txnId = "paytm-" + UUID.randomUUID();
        final Bundle response = new Bundle();
        response.putString("MID", params.get("MID"));
        response.putString("ORDERID", orderId);
        response.putString("TXNID", txnId);
        response.putString("TXNAMOUNT", amount);
        response.putString("CURRENCY", "INR");
        response.putString("TXNDATE", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S", Locale.US).format(new Date()));
        synchronized (PaytmPGService.class) {
            if (paidForTesting) {
                PaymentLedger.record("paytm", txnId, orderId);
                response.putString("STATUS", "TXN_SUCCESS");
                response.putString("RESPCODE", "01");
                response.putString("RESPMSG", "Txn Success");
            } else {
                response.putString("STATUS", "TXN_FAILURE");
                response.putString("RESPCODE", "141");
                response.putString("RESPMSG", "User has not completed transaction.");
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onTransactionResponse(response));
    }
}
