/*
 * Inner layer of the verify reply: status code, status message and server date as Strings, plus
 * the nested VerifyUserDetails. It sits under VerifyResponseAppData.response, which sits under
 * VerifyUserResponse.appData, so readers walk that chain and check each link for null.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyResponse {


    public VerifyUserDetails userDetails;

    public String statusMessage;

    public String statusCode;

    public String currentDate;

    public VerifyResponse() {
    }

    public VerifyUserDetails getUserDetails() {
        return userDetails;
    }

    public void setUserDetails(VerifyUserDetails userDetails) {
        this.userDetails = userDetails;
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
