package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The appData node of the language-labels answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocaleAppData {

    public LocaleAppResponse response;

    public LocaleAppResponse getResponse() {
        return response;
    }
}
