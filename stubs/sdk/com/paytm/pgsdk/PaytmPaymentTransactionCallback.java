/*
 * Stand-in for the Paytm PG SDK's PaytmPaymentTransactionCallback (com.paytm.pgsdk): how a transaction
 * ends. The stand-in answers through onTransactionResponse.
 */
package com.paytm.pgsdk;

import android.os.Bundle;

public interface PaytmPaymentTransactionCallback {
    void onTransactionResponse(Bundle inResponse);
    void networkNotAvailable();
    void clientAuthenticationFailed(String inErrorMessage);
    void someUIErrorOccurred(String inErrorMessage);
    void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl);
    void onBackPressedCancelTransaction();
    void onTransactionCancel(String inErrorMessage, Bundle inResponse);
}
