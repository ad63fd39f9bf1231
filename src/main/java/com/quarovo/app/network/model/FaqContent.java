/*
 * Holds the question and answer list for one language code. The list is null, not empty, when the
 * key is missing, and the getter returns the held list itself.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FaqContent {

    public List<FaqQuestionAnswer> questionAnswer;

    public String languageCode;

    public List<FaqQuestionAnswer> getQuestionAnswer() {
        return questionAnswer;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setQuestionAnswer(List<FaqQuestionAnswer> questionAnswer) {
        this.questionAnswer = questionAnswer;
    }
}
