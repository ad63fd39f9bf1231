/*
 * Holds the VerifyCodeRequest that goes under request. The constructor creates it, so callers can
 * fill its fields without a null check.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoCodeRequest{
    public VerifyCodeRequest request;

    public PromoCodeRequest() {
        request = new VerifyCodeRequest();
    }

    public void setRequest(VerifyCodeRequest request){
        this.request = request;
    }
    public VerifyCodeRequest getRequest(){
        return this.request;
    }
}
