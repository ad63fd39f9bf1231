/*
 * Minimal JSON body with one device-generated identifier; with no declared constructor, Java
 * supplies the no-arg one Jackson needs.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class Request {
    public String deviceGeneratedId;

    public String getDeviceGeneratedId()
    {
        return deviceGeneratedId;
    }

    public void setDeviceGeneratedId(String deviceGeneratedId)
    {
        this.deviceGeneratedId = deviceGeneratedId;
    }
}
