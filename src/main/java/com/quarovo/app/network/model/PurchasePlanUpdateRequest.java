/*
 * An envelope whose constructor creates the PurchaseAppData under appData. A new request can
 * therefore be filled through getAppData() without a null check.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchasePlanUpdateRequest{
    public PurchaseAppData appData;

    public PurchasePlanUpdateRequest() {
        appData = new PurchaseAppData();
    }

    public void setAppData(PurchaseAppData appData){
        this.appData = appData;
    }
    public PurchaseAppData getAppData(){
        return this.appData;
    }

}
