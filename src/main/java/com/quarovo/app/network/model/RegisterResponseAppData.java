package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The appData node of a register or user-update answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterResponseAppData {

    public RegisterResponseLv1 response;

    public RegisterResponseLv1 getResponse() {
        return response;
    }
}
