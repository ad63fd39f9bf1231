package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The appData node of the first-launch config answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LaunchAppData {

    public LaunchAppResponse response;

    public LaunchAppResponse getResponse() {
        return response;
    }
}
