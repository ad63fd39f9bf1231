/*
 * Wrapper whose only content is the LaunchAppData under appData. Null fields are left out on write
 * and unknown keys are skipped on read.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class FirstLaunchAppData {

 	public LaunchAppData appData;

    public LaunchAppData getAppData ()
    {
        return appData;
    }

    public void setAppData (LaunchAppData appData)
    {
        this.appData = appData;
    }

    
}
