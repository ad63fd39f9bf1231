/*
 * Top-level launch reply holding an AppLaunchData block plus status code, status message and
 * current date, each as text. Unknown keys are skipped on read.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LaunchAppResponse {

    public AppLaunchData appLaunchData;

    public String statusCode;

    public String statusMessage;

    public String currentDate;

    /**
     * Callers reach the launch configuration through this getter, which returns null when the
     * reply has no appLaunchData key.
     */
    public AppLaunchData getAppLaunchData() {
        return appLaunchData;
    }
    public void setAppLaunchData(AppLaunchData appLaunchData) {
        this.appLaunchData = appLaunchData;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }




}
