/*
 * Wraps the Articles block of a prediction reply for Jackson, ignoring unknown properties;
 * getArticles returns null when that block is absent.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Prediction{
    public Articles articles;

    public void setArticles(Articles articles){
        this.articles = articles;
    }
    public Articles getArticles(){
        return this.articles;
    }

}
