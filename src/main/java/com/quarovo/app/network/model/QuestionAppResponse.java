/*
 * Maps a question-service reply: status strings, cache and date strings, and a prediction wrapping
 * categories or a question. Jackson fills the public fields or setters and skips keys not declared
 * here. This class has no appData wrapper, so the JSON deserialized into it must already be at the
 * response level.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionAppResponse {

    /**
     * Null when the reply has no prediction, so check it, and then its questionCategories or
     * question, before use.
     */
    public QuestionAppPrediction prediction;
    public String statusCode;
    public String statusMessage;
    public String predictionGenerationInProgress;
    /**
     * Both date fields are unparsed strings, so comparing them requires parsing each in a known
     * format.
     */
    public String cacheExpirationDate;
    public String currentDate;
    public String getCacheExpirationDate() {
        return cacheExpirationDate;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCacheExpirationDate(String cacheExpirationDate) {
        this.cacheExpirationDate = cacheExpirationDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getPredictionGenerationInProgress() {
        return predictionGenerationInProgress;
    }

    public void setPredictionGenerationInProgress(String predictionGenerationInProgress) {
        this.predictionGenerationInProgress = predictionGenerationInProgress;
    }

    public QuestionAppPrediction getPrediction() {
        return prediction;
    }

    public void setPrediction(QuestionAppPrediction prediction) {
        this.prediction = prediction;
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
