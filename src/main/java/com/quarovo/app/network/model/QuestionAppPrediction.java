/*
 * Holds a parsed prediction that can carry a QuestionCategories list, a single Question, or both.
 * Any part absent from the JSON stays null, and unknown keys are skipped.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionAppPrediction {
    public QuestionCategories questionCategories;
    public Question question;

    public QuestionCategories getQuestionCategories() {
        return questionCategories;
    }

    public void setQuestionCategories(QuestionCategories questionCategories) {
        this.questionCategories = questionCategories;
    }

    public Question getQuestion() {
        return question;
    }

    public void setQuestion(Question question) {
        this.question = question;
    }
}
