/*
 * Middle layer of the nested verify reply: maps the response key to a VerifyResponse, which stays
 * null when the key is absent.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyResponseAppData {
    public VerifyResponse response;

    public VerifyResponseAppData() {
    }

    public VerifyResponse getResponse() {
        return response;
    }

    public void setResponse(VerifyResponse response) {
        this.response = response;
    }
}
