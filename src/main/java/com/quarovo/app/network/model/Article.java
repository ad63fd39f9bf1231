/*
 * Describes one article page as the server sends it: title, type, subscription state and messages,
 * display hints and a list of Period entries. Every scalar is a String, including the subscription
 * flag, expiry date and display order. The reader therefore parses or compares text and must allow
 * for null when a key is absent.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Article {

    /**
     * A flag held as text, so compare it as a string rather than expecting a boolean.
     */
    public String isSubscribed;

    public String displayFormatLines;
    /**
     * Stored as received; no date parsing happens here.
     */
    public String subExpireDate;

    public String pageTitle;

    public String type;

    /**
     * Server-written messages that this class only passes through.
     */
    public  String dobNotAvailableMessage;
    public  String subExpireMessage;

    public  String subStartMessage;

    /**
     * Null when the key is missing, not an empty list, so iterate only after a null check.
     */
    public List<Period> period;


    public  String showFinanceRangeAstroPrediction;
    /**
     * The order is held as text. As strings, "2" sorts after "10", so parse it before any numeric
     * ordering.
     */
    public  String displayOrder;


    public String getDisplayFormatLines() {
        return displayFormatLines;
    }

    public String getDisplayOrder() {
        return displayOrder;
    }

    public String getDobNotAvailableMessage() {
        return dobNotAvailableMessage;
    }

    public String getIsSubscribed() {
        return isSubscribed;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    /**
     * Returns the held list itself, so changes made through it show in this object.
     */
    public List<Period> getPeriod() {
        return period;
    }

    public String getShowFinanceRangeAstroPrediction() {
        return showFinanceRangeAstroPrediction;
    }

    public String getSubExpireDate() {
        return subExpireDate;
    }

    public String getSubExpireMessage() {
        return subExpireMessage;
    }

    public String getSubStartMessage() {
        return subStartMessage;
    }

    public String getType() {
        return type;
    }

    public void setDisplayFormatLines(String displayFormatLines) {
        this.displayFormatLines = displayFormatLines;
    }

    public void setDisplayOrder(String displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setDobNotAvailableMessage(String dobNotAvailableMessage) {
        this.dobNotAvailableMessage = dobNotAvailableMessage;
    }

    public void setIsSubscribed(String isSubscribed) {
        this.isSubscribed = isSubscribed;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public void setPeriod(List<Period> period) {
        this.period = period;
    }

    public void setShowFinanceRangeAstroPrediction(String showFinanceRangeAstroPrediction) {
        this.showFinanceRangeAstroPrediction = showFinanceRangeAstroPrediction;
    }

    public void setSubExpireDate(String subExpireDate) {
        this.subExpireDate = subExpireDate;
    }

    public void setSubExpireMessage(String subExpireMessage) {
        this.subExpireMessage = subExpireMessage;
    }

    public void setSubStartMessage(String subStartMessage) {
        this.subStartMessage = subStartMessage;
    }

    public void setType(String type) {
        this.type = type;
    }
}
