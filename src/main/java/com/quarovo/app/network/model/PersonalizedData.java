/*
 * Holds the text blocks of one personalized reading as Jackson binds them. Every value is a String
 * taken as-is from the JSON; unknown properties are ignored and absent ones stay null.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonalizedData{
    /**
     * Stored next to luckMeter below; neither value is checked against the other here.
     */
    public String luckMeterDescription;

    public String dashaName;

    public String dashaDescription;

    /**
     * Held as a single string rather than a collection, so any splitting into separate days
     * happens outside this class.
     */
    public String alertMostFavorableDays;

    public String adviceMessage;

    /**
     * Stored as text, so any numeric use must parse it and cope with null or non-numeric values.
     */
    public String luckMeter;

    public String alertLeastFavorableDays;

    public String alertMessage;

    /**
     * Null when the JSON has no remedy field; every other field here behaves the same way.
     */
    public String remedy;

    public void setLuckMeterDescription(String luckMeterDescription){
        this.luckMeterDescription = luckMeterDescription;
    }
    public String getLuckMeterDescription(){
        return this.luckMeterDescription;
    }
    public void setDashaName(String dashaName){
        this.dashaName = dashaName;
    }
    public String getDashaName(){
        return this.dashaName;
    }
    public void setDashaDescription(String dashaDescription){
        this.dashaDescription = dashaDescription;
    }
    public String getDashaDescription(){
        return this.dashaDescription;
    }
    public void setAlertMostFavorableDays(String alertMostFavorableDays){
        this.alertMostFavorableDays = alertMostFavorableDays;
    }
    public String getAlertMostFavorableDays(){
        return this.alertMostFavorableDays;
    }
    public void setAdviceMessage(String adviceMessage){
        this.adviceMessage = adviceMessage;
    }
    public String getAdviceMessage(){
        return this.adviceMessage;
    }
    public void setLuckMeter(String luckMeter){
        this.luckMeter = luckMeter;
    }
    public String getLuckMeter(){
        return this.luckMeter;
    }
    public void setAlertLeastFavorableDays(String alertLeastFavorableDays){
        this.alertLeastFavorableDays = alertLeastFavorableDays;
    }
    public String getAlertLeastFavorableDays(){
        return this.alertLeastFavorableDays;
    }
    public void setAlertMessage(String alertMessage){
        this.alertMessage = alertMessage;
    }
    public String getAlertMessage(){
        return this.alertMessage;
    }
    public void setRemedy(String remedy){
        this.remedy = remedy;
    }
    public String getRemedy(){
        return this.remedy;
    }
}
