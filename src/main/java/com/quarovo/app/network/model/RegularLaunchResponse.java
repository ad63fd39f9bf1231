/*
 * Top-level JSON wrapper that maps only the appData key to an AppData object, which stays null
 * when that key is missing.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class RegularLaunchResponse {
    public AppData appData;
    public RegularLaunchResponse()
    {}

    public AppData getAppData()
    {
        return appData;
    }

    public void setAppData(AppData appData)
    {
        this.appData = appData;
    }
}
