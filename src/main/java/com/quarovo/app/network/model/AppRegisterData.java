/*
 * Holds the registration reply fields deviceClientId, msisdn and dobAvailable. Unknown JSON keys
 * are skipped when read.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppRegisterData {
 	public String deviceClientId;
    
    public String msisdn;

    /**
     * A primitive, so a reply without this key leaves it false rather than null.
     */
    public boolean dobAvailable;

    public String getDeviceClientId ()
    {
        return deviceClientId;
    }

    public void setDeviceClientId (String deviceClientId)
    {
        this.deviceClientId = deviceClientId;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public boolean isDobAvailable() {
        return dobAvailable;
    }


    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }
    public void setDobAvailable(boolean dobAvailable) {
        this.dobAvailable = dobAvailable;
    }
    /**
     * Reports only deviceClientId; msisdn and dobAvailable are left out of the text.
     */
    @Override
    public String toString()
    {
        return "ClassPojo [deviceClientId = "+deviceClientId+"]";
    }

}
