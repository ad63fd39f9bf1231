/*
 * Carries a swing result as Jackson binds it. The top level has status fields and two date
 * strings, then the nested path prediction, swings, swing leads to the list of Swing entries.
 * Readers walk getPrediction().getSwings().getSwing(), and any step can be null when the JSON
 * leaves that level out. Unknown properties are ignored only at the top level, because the
 * annotation does not carry over to the nested classes. Under Jackson's default settings, an
 * unexpected field inside a nested class stops binding.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarketSwingAppResponse{
    public String statusCode;

    public String statusMessage;

    /**
     * Both dates stay as raw strings; any parsing or expiry check happens outside this class.
     */
    public String currentDate;

    public String cacheExpirationDate;

    public MarketSwingPrediction prediction;

    public void setCurrentDate(String currentDate){
        this.currentDate = currentDate;
    }
    public String getCurrentDate(){
        return this.currentDate;
    }

    public void setPrediction(MarketSwingPrediction prediction){
        this.prediction = prediction;
    }
    public MarketSwingPrediction getPrediction(){
        return this.prediction;
    }

    public void setStatusCode(String statusCode){
        this.statusCode = statusCode;
    }
    public String getStatusCode(){
        return this.statusCode;
    }
    public void setStatusMessage(String statusMessage){
        this.statusMessage = statusMessage;
    }
    public String getStatusMessage(){
        return this.statusMessage;
    }

    public void setCacheExpirationDate(String cacheExpirationDate){
        this.cacheExpirationDate = cacheExpirationDate;
    }
    public String getCacheExpirationDate(){
        return this.cacheExpirationDate;
    }

    /**
     * A single wrapper level whose only content is the SwingList.
     */
    public static class MarketSwingPrediction{
        public SwingList swings;

        public void setSwings(SwingList swings){
            this.swings = swings;
        }
        public SwingList getSwings(){
            return this.swings;
        }
    }

    /**
     * Holds the swing entries in the order they appear in the JSON array, and is null when the
     * array is absent.
     */
    public static class SwingList{
        public List<Swing> swing;

        public void setSwing(List<Swing> swing){
            this.swing = swing;
        }
        public List<Swing> getSwing(){
            return this.swing;
        }
    }

    /**
     * One swing entry. It is Serializable, which needs every field to be serializable, and all of
     * these String and boolean fields are.
     */
    public static class Swing implements Serializable{
        public String swingId;

        public String articleName;

        public String priceUnit;

        public String direction;

        /**
         * Defaults to false when the JSON omits it, since a primitive boolean cannot be null.
         */
        public boolean isFree;

        public String planName;

        /**
         * The order value is kept as text, so comparing it as a string puts "10" before "9" unless
         * it is converted to a number first.
         */
        public String displayOrder;

        /**
         * Also text, so converting it to a number must handle a null or non-numeric value.
         */
        public String percentValue;

        public String priceCurrency;

        public String icon;

        public void setSwingId(String swingId){
            this.swingId = swingId;
        }
        public String getSwingId(){
            return this.swingId;
        }
        public void setArticleName(String articleName){
            this.articleName = articleName;
        }
        public String getArticleName(){
            return this.articleName;
        }
        public void setPriceUnit(String priceUnit){
            this.priceUnit = priceUnit;
        }
        public String getPriceUnit(){
            return this.priceUnit;
        }
        public void setDirection(String direction){
            this.direction = direction;
        }
        public String getDirection(){
            return this.direction;
        }
        public void setFree(boolean isFree){
            this.isFree = isFree;
        }
        public boolean isFree(){
            return this.isFree;
        }
        public void setPlanName(String planName){
            this.planName = planName;
        }
        public String getPlanName(){
            return this.planName;
        }
        public void setDisplayOrder(String displayOrder){
            this.displayOrder = displayOrder;
        }
        public String getDisplayOrder(){
            return this.displayOrder;
        }
        public void setPercentValue(String percentValue){
            this.percentValue = percentValue;
        }
        public String getPercentValue(){
            return this.percentValue;
        }
        public void setPriceCurrency(String priceCurrency){
            this.priceCurrency = priceCurrency;
        }
        public String getPriceCurrency(){
            return this.priceCurrency;
        }
        public void setIcon(String icon){
            this.icon = icon;
        }
        public String getIcon(){
            return this.icon;
        }
    }

}
