/*
 * Same shape as AvailableSubsPlan, a planData list of SubsPlanData, but null fields are also left
 * out when written as JSON.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class CurrentSubsPlan {

    public List<SubsPlanData> planData;


    public List<SubsPlanData> getPlanData() {
        return planData;
    }

    public void setPlanData(List<SubsPlanData> planData) {
        this.planData = planData;
    }
}
