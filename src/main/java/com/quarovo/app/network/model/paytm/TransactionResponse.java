/*
 * Holds one transaction reply as plain strings, with bank, gateway, order, amount, status and
 * response code fields that Jackson fills from the upper-case JSON keys named in the annotations.
 * Each value can be read or written through its public field or through its getter and setter, and
 * nothing here parses or checks a value.
 */
package com.quarovo.app.network.model.paytm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys in the reply that no field names are skipped instead of failing deserialization, so extra
 * keys sent by the server don't break reading.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionResponse {

    @JsonProperty("BANKNAME")
    public String bankName;

    @JsonProperty("BANKTXNID")
    public String bankTxnId;

    /**
     * The checksum arrives as text and is stored as is; nothing in this class verifies it against
     * the other fields.
     */
    @JsonProperty("CHECKSUMHASH")
    public String checkSumHash;

    @JsonProperty("CURRENCY")
    public String currency;

    @JsonProperty("GATEWAYNAME")
    public String gatewayName;

    @JsonProperty("MID")
    public String mid;

    /**
     * The JSON key comes from the annotation, so the field's capital O does not change which key
     * it binds to.
     */
    @JsonProperty("ORDERID")
    public String OrderId;

    @JsonProperty("PAYMENTMODE")
    public String paymentMode;

    @JsonProperty("RESPCODE")
    public String rspCode;

    @JsonProperty("RESPMSG")
    public String rspMsg;

    @JsonProperty("STATUS")
    public String status;

    /**
     * The amount stays a string, so its digits and decimal places reach callers exactly as sent,
     * with no rounding from a numeric conversion.
     */
    @JsonProperty("TXNAMOUNT")
    public String txnAmount;

    /**
     * The date is also kept as raw text; callers parse it themselves if they need a date value.
     */
    @JsonProperty("TXNDATE")
    public String txnDate;

    @JsonProperty("TXNID")
    public String txnId;

    public String getBankName() {
        return bankName;
    }

    public String getBankTxnId() {
        return bankTxnId;
    }

    public String getCheckSumHash() {
        return checkSumHash;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public String getMid() {
        return mid;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getRspCode() {
        return rspCode;
    }

    public String getRspMsg() {
        return rspMsg;
    }

    public String getStatus() {
        return status;
    }

    public String getTxnAmount() {
        return txnAmount;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public String getTxnId() {
        return txnId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankTxnId(String bankTxnId) {
        this.bankTxnId = bankTxnId;
    }

    public void setCheckSumHash(String checkSumHash) {
        this.checkSumHash = checkSumHash;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setRspCode(String rspCode) {
        this.rspCode = rspCode;
    }

    public void setRspMsg(String rspMsg) {
        this.rspMsg = rspMsg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTxnAmount(String txnAmount) {
        this.txnAmount = txnAmount;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }
}
