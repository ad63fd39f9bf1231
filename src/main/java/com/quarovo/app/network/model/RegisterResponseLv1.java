/*
 * Holds the status envelope of a response: status code and message, an error message, the server's
 * current date, a count and a progress flag, and a nested AppRegisterData. Every scalar arrives as
 * a String, so numeric or yes/no meaning, such as the count in dobUpdateCountLeft, must be parsed
 * by the caller. A key missing from the JSON leaves its field null.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class RegisterResponseLv1 {
    public String statusCode;

    public String currentDate;

    /**
     * A count held as text, not a number: parse it before comparing, and expect null if the server
     * omits it.
     */
    public String dobUpdateCountLeft;

    public String predictionGenerationInProgress;

    public String errorMessage;

    public AppRegisterData appRegisterData;

    public String statusMessage;

    public RegisterResponseLv1()
    {}

    public AppRegisterData getAppRegisterData()
    {
        return appRegisterData;
    }

    public String getCurrentDate()
    {
        return currentDate;
    }
    public String getDobUpdateCountLeft()
    {
        return dobUpdateCountLeft;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public String getPredictionGenerationInProgress()
    {
        return predictionGenerationInProgress;
    }
    public String getStatusCode()
    {
        return statusCode;
    }

    public String getStatusMessage()
    {
        return statusMessage;
    }
    public void setAppRegisterData(AppRegisterData appRegisterData)
    {
        this.appRegisterData = appRegisterData;
    }

    public void setCurrentDate(String currentDate)
    {
        this.currentDate = currentDate;
    }
    public void setDobUpdateCountLeft(String dobUpdateCountLeft)
    {
        this.dobUpdateCountLeft = dobUpdateCountLeft;
    }

    public void setErrorMessage(String errorMessage)
    {
        this.errorMessage = errorMessage;
    }
    public void setPredictionGenerationInProgress(String predictionGenerationInProgress)
    {
        this.predictionGenerationInProgress = predictionGenerationInProgress;
    }
    public void setStatusCode(String statusCode)
    {
        this.statusCode = statusCode;
    }
    public void setStatusMessage(String statusMessage)
    {
        this.statusMessage = statusMessage;
    }

    @Override
    public String toString()
    {
        // Prints only statusCode, currentDate, appRegisterData and statusMessage;
        // dobUpdateCountLeft, predictionGenerationInProgress and errorMessage do not appear in
        // this output.
        return "ClassPojo [statusCode = "+statusCode+", currentDate = "+currentDate+", appRegisterData = "+appRegisterData+", statusMessage = "+statusMessage+"]";
    }
}
