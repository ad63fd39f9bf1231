/*
 * Stand-in for the Paytm PG SDK's PaytmClientCertificate (com.paytm.pgsdk): named by
 * PaytmPGService.initialize, to which the app passes none.
 */
package com.paytm.pgsdk;

public class PaytmClientCertificate {

    private PaytmClientCertificate() {
    }
}
