package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The appData node of the burning-question answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionAppData {

    public QuestionAppResponse response;

    public QuestionAppResponse getResponse() {
        return response;
    }
}
