package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The questions of a category: {question: [Question]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Questions {

    public List<Question> question;

    public List<Question> getQuestion() {
        return question;
    }
}
