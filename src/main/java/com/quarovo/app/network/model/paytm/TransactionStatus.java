/*
 * Carries the checksum, MID and ORDERID values of a transaction status message, bound by Jackson
 * to upper-case JSON keys and readable through public fields or getters and setters; unknown keys
 * are ignored when reading.
 */
package com.quarovo.app.network.model.paytm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionStatus {

    @JsonProperty("CHECKSUMHASH")
    public String checkSumHash;
    @JsonProperty("MID")
    public String mid;
    @JsonProperty("ORDERID")
    public String OrderId;

    public String getCheckSumHash() {
        return checkSumHash;
    }

    public String getMid() {
        return mid;
    }

    public String getOrderId() {
        return OrderId;
    }

    public void setCheckSumHash(String checkSumHash) {
        this.checkSumHash = checkSumHash;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
}
