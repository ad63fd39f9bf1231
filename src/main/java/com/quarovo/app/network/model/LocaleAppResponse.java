/*
 * Reply carrying a LocalizedAppContent block with status code, status message and current date as
 * Strings. Null fields are left out on write and unknown keys are skipped on read.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocaleAppResponse {

    public String statusCode;

    public String statusMessage;

    public LocalizedAppContent localizedContent;

    public  String currentDate;

    public String getCurrentDate() {
        return currentDate;
    }

    /**
     * Returns the held value, or null for a missing key, so check it before reading into it.
     */
    public LocalizedAppContent getLocalizedContent() {
        return localizedContent;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setLocalizedContent(LocalizedAppContent localizedContent) {
        this.localizedContent = localizedContent;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
