/*
 * Jackson fills the public fields from the JSON, which the getters then read. A field absent from
 * the JSON stays null, and @JsonIgnoreProperties on both classes skips any fields the server adds.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The appData node of a plain answer (status, message, regular launch config, uploaded image).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppData {

    public AppResponse response;

    public AppResponse getResponse() {
        return response;
    }

    /**
     * Declared static so Jackson can create it without an enclosing AppData instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AppResponse {

        /**
         * The status is kept as text, so callers compare strings rather than numbers.
         */
        public String statusCode;

        public String responseMessage;

        public String profileImagePath;

        public AppLaunchData appLaunchData;

        public String getStatusCode() {
            return statusCode;
        }

        public String getResponseMessage() {
            return responseMessage;
        }

        public String getProfileImagePath() {
            return profileImagePath;
        }

        public AppLaunchData getAppLaunchData() {
            return appLaunchData;
        }
    }
}
