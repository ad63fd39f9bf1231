package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The appData node of a register or user-update request. Made with its request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppRequestData {

    public RequestRegister request = new RequestRegister();

    public RequestRegister getRequest() {
        return request;
    }
}
