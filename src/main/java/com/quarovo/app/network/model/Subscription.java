/*
 * Groups two AvailableSubsPlan values from JSON, one under currentPlans and one under
 * availablePlans; each is null when its key is absent.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Subscription {
    public AvailableSubsPlan currentPlans;
    public AvailableSubsPlan   availablePlans;

    public Subscription() {
    }

    public AvailableSubsPlan getAvailablePlans() {
        return availablePlans;
    }

    public void setAvailablePlans(AvailableSubsPlan availablePlans) {
        this.availablePlans = availablePlans;
    }

    public AvailableSubsPlan getCurrentPlans() {
        return currentPlans;
    }

    public void setCurrentPlans(AvailableSubsPlan currentPlans) {
        this.currentPlans = currentPlans;
    }

    @Override
    public String toString() {
        // Prints only currentPlans, under the label articles; availablePlans is not shown.
        return "ClassPojo [articles = " + currentPlans + "]";
    }
}
