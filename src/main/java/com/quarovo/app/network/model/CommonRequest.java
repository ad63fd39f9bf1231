package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import unnamed.AppPreferences;
import unnamed.AppUtils;

/**
 * The body of a request that sends no parameters of its own:
 * {appData: {request: {deviceGeneratedId, appVersion}}}, filled from this device when made.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonRequest {

    public CommonAppData appData = new CommonAppData();

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CommonAppData {
        public CommonRequestData request = new CommonRequestData();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CommonRequestData {
        public String deviceGeneratedId = AppPreferences.getInstance().getUserDeviceId();
        public String appVersion = AppUtils.getInstance().getAppVersion();
    }
}
