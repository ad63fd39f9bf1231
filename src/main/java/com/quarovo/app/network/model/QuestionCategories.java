/*
 * Wraps the list of QuestionCategory entries under the JSON key questionCategory. The list is
 * null, not empty, when that key is missing.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionCategories {
    public List<QuestionCategory> questionCategory;

    public List<QuestionCategory> getQuestionCategory() {
        return questionCategory;
    }

    public void setQuestionCategory(List<QuestionCategory> questionCategory) {
        this.questionCategory = questionCategory;
    }
}
