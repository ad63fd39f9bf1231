/*
 * Outer layer of the FAQ reply. The content path runs from appData to response to faqContent.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FaqAppResponse {
	public FaqAppData appData;

    public FaqAppData getAppData ()
    {
        return appData;
    }

    public void setAppData (FaqAppData appData)
    {
        this.appData = appData;
    }

}
