package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The articles of a prediction: {article: [Article]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Articles {

    public List<Article> article;

    public List<Article> getArticle() {
        return article;
    }
}
