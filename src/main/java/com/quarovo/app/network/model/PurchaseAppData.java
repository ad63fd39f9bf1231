package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The appData node of a purchase update. Made with its request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaseAppData {

    public PurchasePlanRequest request = new PurchasePlanRequest();

    public PurchasePlanRequest getRequest() {
        return request;
    }

    public void setRequest(PurchasePlanRequest request) {
        this.request = request;
    }
}
