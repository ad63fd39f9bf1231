/*
 * Builds the request body for one swing's details, shaped as appData.request.swingId. The
 * constructor chain creates both nested objects, so a new instance only needs setSwingId on
 * getAppData().getRequest().
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarketSwingDetailsRequest{
    public AppDataLaunch appData;

    public MarketSwingDetailsRequest() {
        appData = new AppDataLaunch();
    }

    /**
     * An inner, non-static class: each instance is tied to the enclosing request that created it.
     */
    public class AppDataLaunch{
        public RequestSwing request;

        public AppDataLaunch() {
            request = new RequestSwing();
        }

        public void setRequest(RequestSwing request){
            this.request = request;
        }
        public RequestSwing getRequest(){
            return this.request;
        }
    }

    public class RequestSwing{

        /**
         * Starts empty rather than null, so the field is always written as a string.
         */
        public String swingId = "";

        public String getSwingId() {
            return swingId;
        }

        public void setSwingId(String swingId) {
            this.swingId = swingId;
        }
    }

    public void setAppData(AppDataLaunch appData){
        this.appData = appData;
    }
    public AppDataLaunch getAppData(){
        return this.appData;
    }


}
