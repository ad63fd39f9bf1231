/*
 * Request wrapper with a single appData key holding a VerifyAppData.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class VerifyUserRequest {
    public VerifyAppData appData;

    public VerifyUserRequest() {
        // Built up front so callers can fill appData straight away; NON_NULL drops appData from
        // the JSON only if it is later set to null.
        appData = new VerifyAppData();
    }

    public VerifyAppData getAppData() {
        return appData;
    }

    public void setAppData(VerifyAppData appData) {
        this.appData = appData;
    }
}
