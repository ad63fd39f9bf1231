/*
 * Maps the reply to a paid-question request that carries only status and display flags, reached
 * through getAppData().getResponse(). Unlike the answer response, it has no prediction object.
 * Jackson fills the public fields or setters, and any object missing from the JSON stays null, so
 * callers null-check each level. Only the root is annotated to ignore unknown keys; the two nested
 * classes rely on the mapper's own setting for keys they do not declare.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaseQuestionResponse {


    public PurchaseQuesAppData getAppData() {
        return appData;
    }

    public void setAppData(PurchaseQuesAppData appData) {
        this.appData = appData;
    }

    /**
     * Null until deserialization sets it.
     */
    public PurchaseQuesAppData appData;

    public static class PurchaseQuesAppData {

        public PurchaseQuesResponse response;

        public PurchaseQuesResponse getResponse() {
            return response;
        }

        public void setResponse(PurchaseQuesResponse response) {
            this.response = response;
        }

        @Override
        public String toString() {
            // Prints the Object default text for response because PurchaseQuesResponse does not
            // override toString, or "null" if no response was parsed.
            return "ClassPojo [response = "+response+"]";
        }
    }
    public static class PurchaseQuesResponse{

        /**
         * The flag and status fields are raw strings, so callers compare their text instead of
         * reading booleans or numbers.
         */
        public String showRatingPrompt;
        public String showAdForFreeQuestion;
        public String statusCode;
        public String statusMessage;
        public String predictionGenerationInProgress;
        /**
         * cacheExpirationDate and currentDate arrive as unparsed strings, so any comparison
         * between them must first parse both in the same format.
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

        public String getShowRatingPrompt() {
            return showRatingPrompt;
        }

        public void setShowRatingPrompt(String showRatingPrompt) {
            this.showRatingPrompt = showRatingPrompt;
        }

        public String getShowAdForFreeQuestion() {
            return showAdForFreeQuestion;
        }

        public void setShowAdForFreeQuestion(String showAdForFreeQuestion) {
            this.showAdForFreeQuestion = showAdForFreeQuestion;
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


}
