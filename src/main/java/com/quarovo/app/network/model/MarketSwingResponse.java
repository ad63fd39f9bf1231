/*
 * Wraps a MarketSwingAppResponse in the appData.response envelope that Jackson binds from the
 * swing reply. Callers read getAppData().getResponse() and must check each level for null.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarketSwingResponse{
    public SwingAppData appData;

    public void setAppData(SwingAppData appData){
        this.appData = appData;
    }
    public SwingAppData getAppData(){
        return this.appData;
    }
    public class SwingAppData{
        public MarketSwingAppResponse response;

        public void setResponse(MarketSwingAppResponse response){
            this.response = response;
        }
        public MarketSwingAppResponse getResponse(){
            return this.response;
        }
        @Override
        public String toString(){
            // Prints the nested response through its own toString, which MarketSwingAppResponse
            // does not override.
            return "ClassPojo [response = "+response+"]";
        }
    }


}
