/*
 * Jackson reads number, question and answer into public strings. Each stays null when absent from
 * the JSON, and unknown fields are skipped.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One FAQ entry: {number, question, answer}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FaqQuestionAnswer {

    public String number;

    public String question;

    public String answer;

    public String getNumber() {
        return number;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
