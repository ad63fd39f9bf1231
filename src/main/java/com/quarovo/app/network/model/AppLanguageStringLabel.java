/*
 * Top-level reply whose only content is a LocaleAppData under appData. Jackson skips any unknown
 * keys when reading.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppLanguageStringLabel {
 	public LocaleAppData appData;

    public LocaleAppData getAppData ()
    {
        return appData;
    }

    public void setAppData (LocaleAppData appData)
    {
        this.appData = appData;
    }

}
