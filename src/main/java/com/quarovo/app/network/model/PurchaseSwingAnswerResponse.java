/*
 * Maps the reply to a swing purchase. The root holds appData, then response with status strings
 * and display flags, then prediction with one swingPurchase or a list of swingPurchases. Every
 * class here is annotated to skip JSON keys it does not declare, so extra server fields are
 * dropped rather than failing the parse. A caller walks getAppData().getResponse().getPrediction()
 * and null-checks each step, because any object absent from the JSON stays null. Only the leaf
 * PurchaseSwingAnswer implements Serializable, so it alone can go through Java serialization
 * without the wrapper classes.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaseSwingAnswerResponse {


    /**
     * Null until deserialization sets it.
     */
    public PurchaseSwingAnsAppData appData;

    public PurchaseSwingAnsAppData getAppData() {
        return appData;
    }

    public void setAppData(PurchaseSwingAnsAppData appData) {
        this.appData = appData;
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static  class PurchaseSwingAnsAppData {

        public PurchaseSwingAnsResponse response;

        public PurchaseSwingAnsResponse getResponse() {
            return response;
        }

        public void setResponse(PurchaseSwingAnsResponse response) {
            this.response = response;
        }

        @Override
        public String toString() {
            // The concatenation calls response.toString(), which PurchaseSwingAnsResponse does not
            // override, so the text shows the Object default of class name and hash, or "null"
            // when no response was parsed.
            return "ClassPojo [response = " + response + "]";
        }
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    static public class PurchaseSwingAnsResponse {

        /**
         * Stays null when the JSON has no prediction key, so check it for null before reading any
         * swing.
         */
        public PurchaseSwingAnsPrediction prediction;
        public String statusCode;
        public String statusMessage;
        public String predictionGenerationInProgress;
        public String cacheExpirationDate;
        public String currentDate;
        /**
         * showRatingPrompt and showAdForFreeSwing appear here and again on each
         * PurchaseSwingAnswer. The two copies are separate fields, and nothing here keeps them in
         * agreement.
         */
        public String showRatingPrompt;
        public String showAdForFreeSwing;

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

        public String getShowAdForFreeSwing() {
            return showAdForFreeSwing;
        }

        public void setShowAdForFreeSwing(String showAdForFreeSwing) {
            this.showAdForFreeSwing = showAdForFreeSwing;
        }

        public PurchaseSwingAnsPrediction getPrediction() {
            return prediction;
        }

        public void setPrediction(PurchaseSwingAnsPrediction prediction) {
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
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PurchaseSwingAnsPrediction {

        /**
         * The single and list forms are both mapped. Whichever key the JSON omits stays null, so a
         * caller must check both before choosing one.
         */
        public PurchaseSwingAnswer swingPurchase;
        public List<PurchaseSwingAnswer> swingPurchases;


        public PurchaseSwingAnswer getSwingPurchase() {
            return swingPurchase;
        }

        public void setSwingPurchase(PurchaseSwingAnswer swingPurchase) {
            this.swingPurchase = swingPurchase;
        }

        public List<PurchaseSwingAnswer> getSwingPurchases() {
            return swingPurchases;
        }

        public void setSwingPurchases(List<PurchaseSwingAnswer> swingPurchases) {
            this.swingPurchases = swingPurchases;
        }
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PurchaseSwingAnswer implements Serializable{

        public String planName;
        public String description;
        public String swingId;
        /**
         * direction, percentValue and period arrive as text, so any arithmetic needs a parse
         * first; for example, Double.parseDouble("12.5") gives 12.5.
         */
        public String direction;
        public String percentValue;
        public String period;
        /**
         * displayOrder is a string, so ordering by it as text puts "10" before "2"; parse it first
         * to sort numerically.
         */
        public String displayOrder;
        public String showRatingPrompt;
        public String showAdForFreeSwing;
        public String icon;
        public String title;
        public String articleName;
        /**
         * Stored and returned unchanged; nothing in this class reads it.
         */
        public String predictionTracking;



        public String getDescription() {
            return description;
        }

        public String getPredictionTracking() {
            return predictionTracking;
        }

        public void setPredictionTracking(String predictionTracking) {
            this.predictionTracking = predictionTracking;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPlanName() {
            return planName;
        }

        public void setPlanName(String planName) {
            this.planName = planName;
        }


        public String getSwingId() {
            return swingId;
        }

        public void setSwingId(String swingId) {
            this.swingId = swingId;
        }

        public String getDirection() {
            return direction;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getPercentValue() {
            return percentValue;
        }

        public void setPercentValue(String percentValue) {
            this.percentValue = percentValue;
        }

        public String getPeriod() {
            return period;
        }

        public void setPeriod(String period) {
            this.period = period;
        }

        public String getDisplayOrder() {
            return displayOrder;
        }

        public void setDisplayOrder(String displayOrder) {
            this.displayOrder = displayOrder;
        }

        public String getShowRatingPrompt() {
            return showRatingPrompt;
        }

        public void setShowRatingPrompt(String showRatingPrompt) {
            this.showRatingPrompt = showRatingPrompt;
        }

        public String getArticleName() {
            return articleName;
        }

        public void setArticleName(String articleName) {
            this.articleName = articleName;
        }

        public String getShowAdForFreeSwing() {
            return showAdForFreeSwing;
        }

        public void setShowAdForFreeSwing(String showAdForFreeSwing) {
            this.showAdForFreeSwing = showAdForFreeSwing;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
