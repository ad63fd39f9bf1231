package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The appData node of a prediction answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PredictionAppData {

    public ResponsePrediction response;

    public ResponsePrediction getResponse() {
        return response;
    }
}
