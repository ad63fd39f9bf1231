/*
 * Carries the FAQ payload with its status code, status message and the server's current date, all
 * as Strings.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FaqResponse {

    /**
     * Status codes arrive as text, so compare them with equals. Using == on Strings tests
     * identity, not content.
     */
    public String statusCode;

    public String statusMessage;

    public FaqContent faqContent;

    public String currentDate;

    public String getCurrentDate() {
        return currentDate;
    }

    public FaqContent getFaqContent() {
        return faqContent;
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

    public void setFaqContent(FaqContent faqContent) {
        this.faqContent = faqContent;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}
