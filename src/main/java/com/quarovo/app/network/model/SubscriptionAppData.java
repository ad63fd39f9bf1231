/*
 * Jackson maps the response object into the nested class: the status code and message as strings
 * plus the Subscription details. Each stays null when absent from the JSON, and unknown fields are
 * skipped at both levels.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The appData node of the subscription-plans answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubscriptionAppData {

    public SubscriptionAppResponse response;

    public SubscriptionAppResponse getResponse() {
        return response;
    }

    /**
     * Declared static so Jackson can create it without an enclosing SubscriptionAppData instance.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SubscriptionAppResponse {

        public String statusCode;

        public String responseMessage;

        public Subscription subscription;

        public String getStatusCode() {
            return statusCode;
        }

        public String getResponseMessage() {
            return responseMessage;
        }

        public Subscription getSubscription() {
            return subscription;
        }
    }
}
