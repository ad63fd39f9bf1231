/*
 * Builds the request body that asks for one question's answer, serialized as appData wrapping
 * request with a single questionId. Both inner objects exist as soon as the root is constructed.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class QuestionAnswerRequest {


    public AppDataLaunch appData = new AppDataLaunch();

    public AppDataLaunch getAppData() {
        return appData;
    }

    public void setAppData(AppDataLaunch appData) {
        this.appData = appData;
    }

    public class AppDataLaunch {

        public RequestQuestion request = new RequestQuestion();

        public RequestQuestion getRequest() {
            return request;
        }

        public void setRequest(RequestQuestion request) {
            this.request = request;
        }
    }

    public class RequestQuestion {

        /**
         * Starts as an empty string rather than null, so an unset id is still written as a string
         * value.
         */
        public String questionId = "";

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }


    }
}
