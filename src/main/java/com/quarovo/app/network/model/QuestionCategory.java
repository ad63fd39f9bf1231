/*
 * Holds one question category as read from JSON: a name, an order value, an icon reference and a
 * nested Questions object. Jackson fills it through the no-arg constructor and the setters or
 * public fields, and skips any JSON keys the class does not declare.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class QuestionCategory {
    public String categoryName;
    /**
     * Kept as text, so any sorting by it must parse it first; nothing here converts it.
     */
    public String displayOrder;
    public String icon;
    public Questions questions;
    public QuestionCategory()
    {}

    public String getCategoryName()
    {
        return categoryName;
    }

    public String getDisplayOrder()
    {
        return displayOrder;
    }

    public String getIcon()
    {
        return icon;
    }

    public Questions getQuestions()
    {
        return questions;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public void setDisplayOrder(String displayOrder)
    {
        this.displayOrder = displayOrder;
    }

    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    public void setQuestions(Questions questions)
    {
        this.questions = questions;
    }


}
