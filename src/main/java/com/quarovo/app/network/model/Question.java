/*
 * Describes one question as the server sends it: text, order, plan and price strings, boolean
 * flags, and a nested QuestionResponse. Jackson fills the public fields and skips unknown keys.
 * The Serializable marker lets a Question be passed on whole, but only if the QuestionResponse it
 * holds is serializable too.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Question implements Serializable {

    public String questionText;
    public String displayOrder;
    public String planName;
    public String questionId;
    /**
     * Price and currency are kept as text, so any arithmetic or formatting must parse priceUnit
     * first.
     */
    public String priceUnit;
    public String priceCurrency;
    public boolean isFree;
    /**
     * For a boolean is-getter, Jackson derives the property name by dropping the is prefix.
     * Putting this annotation on the field, getter and setter keeps all three bound to the literal
     * isDOBRequired key.
     */
    @JsonProperty("isDOBRequired")
    public boolean isDOBRequired;
    public QuestionResponse questionResponse;
    public String isForOthersMessage;
    @JsonProperty("isPurchased")
    public boolean isPurchased;
    @JsonProperty("isForOthers")
    public boolean isForOthers;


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

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public QuestionResponse getQuestionResponse() {
        return questionResponse;
    }

    public void setQuestionResponse(QuestionResponse questionResponse) {
        this.questionResponse = questionResponse;
    }

    public String getIsForOthersMessage() {
        return isForOthersMessage;
    }

    public void setIsForOthersMessage(String isForOthersMessage) {
        this.isForOthersMessage = isForOthersMessage;
    }

    @JsonProperty("isDOBRequired")
    public boolean isDOBRequired() {
        return isDOBRequired;
    }

    @JsonProperty("isDOBRequired")
    public void setDOBRequired(boolean DOBRequired) {
        isDOBRequired = DOBRequired;
    }

    @JsonProperty("isPurchased")
    public boolean isPurchased() {
        return isPurchased;
    }

    public void setPurchased(boolean purchased) {
        isPurchased = purchased;
    }


    @JsonProperty("isForOthers")
    public boolean isForOthers() {
        return isForOthers;
    }

    @JsonProperty("isForOthers")
    public void setForOthers(boolean forOthers) {
        isForOthers = forOthers;
    }
}
