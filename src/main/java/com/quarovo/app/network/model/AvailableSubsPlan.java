/*
 * Wraps a list of SubsPlanData read from planData. A missing key leaves the list null, and unknown
 * keys are skipped.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableSubsPlan {


 public List<SubsPlanData> planData;


    public List<SubsPlanData> getPlanData() {
        return planData;
    }

    public void setPlanData(List<SubsPlanData> planData) {
        this.planData = planData;
    }
}
