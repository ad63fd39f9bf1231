/*
 * Wraps an AppRequestData body under the single JSON key appData.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class RegisterRequest {
    /**
     * Created up front so callers can fill appData straight away without a null check; only
     * setAppData(null) makes it null.
     */
    public AppRequestData appData = new AppRequestData();
    public AppRequestData getAppData()
    {
        return appData;
    }
    public void setAppData(AppRequestData appData)
    {
        this.appData = appData;
    }

}
