/*
 * Describes one subscription plan as delivered in JSON: id and display names, price and list price
 * with a currency, start and expiry dates with their messages, purchase and recurrence flags, a
 * day count and included articles. Every field except currentPlan is a String, so amounts, day
 * counts and yes/no flags must be parsed by whoever reads them, and absent keys leave them null.
 * Unknown keys are skipped, so extra server fields do not make deserialization fail.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SubsPlanData {
    /**
     * Price as text; its currency is in the separate priceCurrency field, and no arithmetic or
     * formatting happens here.
     */
    public String priceUnit;
    public String subExpireMessage;
    public String subStartMessage;
    public String listPriceUnit;
    public String purchaseNotAllowedMessage;
    /**
     * A day count as text: for example "30" must go through Integer.parseInt before any date
     * arithmetic, and that call throws NumberFormatException on null or non-numeric input.
     */
    public String subscriptionDays;
    public String recurringAllowed;
    public String defaultPlan;
    public String planDisplayName;
    /**
     * The only primitive field: if the JSON omits currentPlan it stays false, and Jackson reads
     * and writes it through isCurrentPlan under the key currentPlan.
     */
    public boolean currentPlan;
    /**
     * Expiry date as unparsed text; its matching message is in subExpireMessage.
     */
    public String subExpireDate;
    public String subStartDate;
    public String priceCurrency;
    public String planId;
    /**
     * A text flag, unlike the boolean currentPlan, so its value must be compared as a string.
     */
    public String purchaseAllowed;
    public String includedArticles;
    public String planName;

    public SubsPlanData() {
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }

    public String getSubExpireMessage() {
        return subExpireMessage;
    }

    public void setSubExpireMessage(String subExpireMessage) {
        this.subExpireMessage = subExpireMessage;
    }

    public String getSubStartMessage() {
        return subStartMessage;
    }

    public void setSubStartMessage(String subStartMessage) {
        this.subStartMessage = subStartMessage;
    }

    public String getListPriceUnit() {
        return listPriceUnit;
    }

    public void setListPriceUnit(String listPriceUnit) {
        this.listPriceUnit = listPriceUnit;
    }

    public String getPurchaseNotAllowedMessage() {
        return purchaseNotAllowedMessage;
    }

    public void setPurchaseNotAllowedMessage(String purchaseNotAllowedMessage) {
        this.purchaseNotAllowedMessage = purchaseNotAllowedMessage;
    }

    public String getSubscriptionDays() {
        return subscriptionDays;
    }

    public void setSubscriptionDays(String subscriptionDays) {
        this.subscriptionDays = subscriptionDays;
    }

    public String getRecurringAllowed() {
        return recurringAllowed;
    }

    public void setRecurringAllowed(String recurringAllowed) {
        this.recurringAllowed = recurringAllowed;
    }

    public String getDefaultPlan() {
        return defaultPlan;
    }

    public void setDefaultPlan(String defaultPlan) {
        this.defaultPlan = defaultPlan;
    }

    public String getPlanDisplayName() {
        return planDisplayName;
    }

    public void setPlanDisplayName(String planDisplayName) {
        this.planDisplayName = planDisplayName;
    }

    public boolean isCurrentPlan() {
        return currentPlan;
    }

    public void setCurrentPlan(boolean currentPlan)
    {
        this.currentPlan = currentPlan;
    }

    public String getSubExpireDate() {
        return subExpireDate;
    }

    public void setSubExpireDate(String subExpireDate) {
        this.subExpireDate = subExpireDate;
    }

    public String getSubStartDate() {
        return subStartDate;
    }

    public void setSubStartDate(String subStartDate) {
        this.subStartDate = subStartDate;
    }

    public String getPriceCurrency() {
        return priceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        this.priceCurrency = priceCurrency;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPurchaseAllowed() {
        return purchaseAllowed;
    }

    public void setPurchaseAllowed(String purchaseAllowed) {
        this.purchaseAllowed = purchaseAllowed;
    }

    public String getIncludedArticles() {
        return includedArticles;
    }

    public void setIncludedArticles(String includedArticles) {
        this.includedArticles = includedArticles;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }


}
