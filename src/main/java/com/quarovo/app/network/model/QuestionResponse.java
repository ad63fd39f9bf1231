/*
 * Carries one question's text, title and response description, bound from JSON by Jackson, which
 * skips unknown keys.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)

public class QuestionResponse implements Serializable {
    public String questionText;
    public String responseDescription;
    public String title;
    /**
     * The class is Serializable and every field is a String, so an instance can be written whole
     * with Java serialization; the no-arg constructor also serves Jackson.
     */
    public QuestionResponse()
    {}

    public String getQuestionText()
    {
        return questionText;
    }

    public String getResponseDescription()
    {
        return responseDescription;
    }

    public String getTitle()
    {
        return title;
    }

    public void setQuestionText(String questionText)
    {
        this.questionText = questionText;
    }

    public void setResponseDescription(String responseDescription)
    {
        this.responseDescription = responseDescription;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

}
