/*
 * Holds the data for one graph: an array of GraphDataSet entries with min and max bounds as text.
 * Null fields are left out on write and unknown keys are skipped on read.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleGraphData {

    /**
     * The bounds are Strings. Parse them before numeric use, since "9" sorts after "10" as text.
     */
    public String minValue;

    public GraphDataSet[] graphDataSet;

    public String maxValue;

    public GraphDataSet[] getGraphDataSet ()
    {
        return graphDataSet;
    }

    public void setGraphDataSet (GraphDataSet[] graphDataSet)
    {
        this.graphDataSet = graphDataSet;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public String toString()
    {
        return "ClassPojo [minValue = "+minValue+", graphDataSet = "+graphDataSet+", maxValue = "+maxValue+"]";
    }
}
