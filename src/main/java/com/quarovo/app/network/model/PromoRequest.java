/*
 * Outer envelope for a promo-code call, shaped as appData.request. Constructing it also builds the
 * inner PromoCodeRequest and its VerifyCodeRequest, ready to fill.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PromoRequest{
    public PromoCodeRequest appData;

    public PromoRequest() {
        appData = new PromoCodeRequest();
    }

    public void setAppData(PromoCodeRequest appData){
        this.appData = appData;
    }
    public PromoCodeRequest getAppData(){
        return this.appData;
    }

}
