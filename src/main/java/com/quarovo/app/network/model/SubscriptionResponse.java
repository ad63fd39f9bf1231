/*
 * Top-level JSON wrapper whose single mapped key, appData, is read into a SubscriptionAppData and
 * stays null if missing.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscriptionResponse
{
    public SubscriptionAppData appData;

    public SubscriptionResponse()
    {}

    public SubscriptionAppData getAppData()
    {
        return appData;
    }

    public void setAppData(SubscriptionAppData appData) {
        this.appData = appData;
    }

}
