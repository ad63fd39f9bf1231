/*
 * Outermost layer of the verify reply: appData maps to VerifyResponseAppData, whose response field
 * holds the VerifyResponse with the user details.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyUserResponse {

    public VerifyResponseAppData appData;

    public VerifyUserResponse() {
    }




    public VerifyResponseAppData getAppData() {
        return appData;
    }

    public void setAppData(VerifyResponseAppData appData) {
        this.appData = appData;
    }
}
