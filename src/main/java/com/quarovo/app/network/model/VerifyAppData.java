package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The appData node of a verify request: {request: {deviceGeneratedId}}. Made with its request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyAppData {

    public Request request = new Request();

    public Request getRequest() {
        return request;
    }
}
