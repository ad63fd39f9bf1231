/*
 * Top-level envelope for a prediction reply: Jackson binds the appData object into
 * PredictionAppData and skips unknown properties.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PredictionResponse{
    public PredictionAppData appData;

    public void setAppData(PredictionAppData appData){
        this.appData = appData;
    }
    public PredictionAppData getAppData(){
        return this.appData;
    }
}
