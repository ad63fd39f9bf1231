/*
 * Top-level JSON wrapper whose only mapped key is appData; Jackson drops any other keys in the
 * payload.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class RegisterResponse {
    public RegisterResponseAppData appData;

    public RegisterResponse()
    {}

    public RegisterResponseAppData getAppData()
    {
        return appData;
    }

    public void setAppData(RegisterResponseAppData appData) {
        this.appData = appData;
    }

    @Override
    public String toString()
    {
        // Embeds appData through its own toString, and prints null when the key was absent.
        return "ClassPojo [response = "+appData+"]";
    }
}
