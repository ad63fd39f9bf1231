/*
 * Maps the JSON reply to a paid-question request into a tree of public-field classes: the root
 * holds appData, which holds response, which holds prediction, which holds either one answered
 * question or a list of them. Jackson fills each level through its setters or public fields. Most
 * levels are annotated to skip JSON keys they do not declare, so extra server fields do not break
 * parsing there. A caller reaches an answer by walking getAppData().getResponse().getPrediction()
 * and must null-check each step, since any object missing from the JSON stays null.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaseQuestionAnswerResponse {


    /**
     * Null until deserialization sets it; nothing here creates a default envelope.
     */
    public PurchaseQuesAnsAppData appData ;

    public PurchaseQuesAnsAppData getAppData() {
        return appData;
    }

    public void setAppData(PurchaseQuesAnsAppData appData) {
        this.appData = appData;
    }

    /**
     * Middle layer of the envelope. Unlike the other nested classes it has no ignoreUnknown
     * annotation of its own, so unknown keys at this level fall to the mapper's own setting.
     */
    public static class PurchaseQuesAnsAppData {

        public PurchaseQuesAnsResponse response;

        public PurchaseQuesAnsResponse getResponse() {
            return response;
        }

        public void setResponse(PurchaseQuesAnsResponse response) {
            this.response = response;
        }

        @Override
        public String toString() {
            // The concatenation calls response.toString(), which PurchaseQuesAnsResponse does not
            // override, so the text shows the Object default of class name and hash, or "null"
            // when no response was parsed.
            return "ClassPojo [response = "+response+"]";
        }
    }
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PurchaseQuesAnsResponse{
        /**
         * Stays null when the JSON omits prediction, so check it before reading any answer.
         */
        public PurchaseQuesAnsPrediction prediction;
        /**
         * Status code, message, progress flag and both dates are all kept as raw strings, so
         * callers compare text rather than reading numbers, dates or booleans.
         */
        public String statusCode;
        public String statusMessage;
        public String predictionGenerationInProgress;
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

        public PurchaseQuesAnsPrediction getPrediction() {
            return prediction;
        }

        public void setPrediction(PurchaseQuesAnsPrediction prediction) {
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
    public static class PurchaseQuesAnsPrediction {
        /**
         * The single answer and the list of answers are both mapped. Whichever key the JSON lacks
         * is left null, so callers must check both before choosing one.
         */
        public PurchaseQuesAnswer questionPurchase;
        public List<PurchaseQuesAnswer> questionPurchases;

        public PurchaseQuesAnswer getQuestionPurchase() {
            return questionPurchase;
        }

        public void setQuestionPurchase(PurchaseQuesAnswer questionPurchase) {
            this.questionPurchase = questionPurchase;
        }

        public List<PurchaseQuesAnswer> getQuestionPurchases() {
            return questionPurchases;
        }

        public void setQuestionPurchases(List<PurchaseQuesAnswer> questionPurchases) {
            this.questionPurchases = questionPurchases;
        }
    }


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PurchaseQuesAnswer {

        public String questionText;
        /**
         * displayOrder is a string, so ordering by it as text puts "10" before "2"; parse it first
         * to sort numerically.
         */
        public String displayOrder;
        public String questionId;
        public String answerText;
        /**
         * The two show flags are strings, not booleans, so a caller has to compare their text to
         * act on them.
         */
        public String showAdForFreeQuestion;
        public String showRatingPrompt;
        public String title;
        public String icon;
        public String getQuestionText() {
            return questionText;
        }

        public void setQuestionText(String questionText) {
            this.questionText = questionText;
        }

        public String getDisplayOrder() {
            return displayOrder;
        }

        public void setDisplayOrder(String displayOrder) {
            this.displayOrder = displayOrder;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getAnswerText() {
            return answerText;
        }

        public void setAnswerText(String answerText) {
            this.answerText = answerText;
        }

        public String getShowAdForFreeQuestion() {
            return showAdForFreeQuestion;
        }

        public void setShowAdForFreeQuestion(String showAdForFreeQuestion) {
            this.showAdForFreeQuestion = showAdForFreeQuestion;
        }

        public String getShowRatingPrompt() {
            return showRatingPrompt;
        }

        public void setShowRatingPrompt(String showRatingPrompt) {
            this.showRatingPrompt = showRatingPrompt;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
