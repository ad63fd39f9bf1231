/*
 * Top-level reply holding one QuestionAppData under appData. Jackson skips any other top-level
 * keys when reading.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BurningQuestionResponse {

 	public QuestionAppData appData;

    public QuestionAppData getAppData ()
    {
        return appData;
    }

    public void setAppData (QuestionAppData appData)
    {
        this.appData = appData;
    }

}
