/*
 * Holds three Strings from a checksum reply: the checksum hash, the order id and payt_STATUS.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetCheckSum {

    /**
     * The JsonProperty annotations pin the JSON keys to exactly CHECKSUMHASH, ORDER_ID and
     * payt_STATUS, whatever Jackson would infer from the getter names.
     */
    @JsonProperty("CHECKSUMHASH")
    public String CHECKSUMHASH;

    @JsonProperty("ORDER_ID")
    public String ORDER_ID;

    @JsonProperty("payt_STATUS")
    public String payt_STATUS;

    public String getCHECKSUMHASH() {
        return CHECKSUMHASH;
    }

    public void setCHECKSUMHASH(String CHECKSUMHASH) {
        this.CHECKSUMHASH = CHECKSUMHASH;
    }

    public String getORDER_ID() {
        return ORDER_ID;
    }

    public void setORDER_ID(String ORDER_ID) {
        this.ORDER_ID = ORDER_ID;
    }

    public String getPayt_STATUS() {
        return payt_STATUS;
    }

    public void setPayt_STATUS(String payt_STATUS) {
        this.payt_STATUS = payt_STATUS;
    }

}
