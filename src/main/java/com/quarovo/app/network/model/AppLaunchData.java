/*
 * Carries the launch configuration the server sends inside LaunchAppResponse: retry settings,
 * supported languages, base and page URLs, update state and sample toggles. Every value is a
 * String, even counts, intervals and flags, so callers must parse them. Callers must also handle
 * null, which is what a field holds when its key is missing. Jackson maps JSON keys onto the
 * matching field or getter and setter pair. Unknown keys are skipped on read, and null fields are
 * left out on write.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonIgnoreProperties(ignoreUnknown = true)
public class AppLaunchData {


    /**
     * Kept as received text; nothing here parses or compares it.
     */
    public String resourceLastUpdated;

    /**
     * A number held as text. For example, "30" becomes 30 only after Integer.parseInt, which
     * throws on null or non-numeric text.
     */
    public String predictionRetryIntervalInSec;

    /**
     * Same text form as the interval, so parse it before comparing attempt counts against it.
     */
    public String predictionRetryMaxCount;
    /**
     * Both are single Strings rather than lists, so any per-language entries have to be split out
     * of them by the reader.
     */
    public String supportedLanguageCodes;
    public String supportedLanguageNames;


    /**
     * Base URLs are held as given; nothing here joins them with paths or checks their form.
     */
    public String imageBaseUrl;
    public String textBaseUrl;

    public String termsUrl;

    public String helpUrl;
    public String maintenanceUrl;
    public String pastPredictionsUrl;

    public String clientUIControlUrl;
    public String paymentUrl;

    /**
     * Flag-like values stay as text. A test needs a string comparison and must treat a missing key
     * as null, not false.
     */
    public String clientUpdateAvailable;

    public String latestClientVersion;

    public String isForceUpdate;


    /**
     * The three sample toggles follow the same text convention as the flags above.
     */
    public String showSampleAlert;
    public String showSampleAdvice;
    public String showSampleRemedy;

    /**
     * Getters return the stored reference unchanged, or null for any key the JSON did not carry.
     */
    public String getClientUIControlUrl() {
        return clientUIControlUrl;
    }

    public String getClientUpdateAvailable() {
        return clientUpdateAvailable;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public String getImageBaseUrl() {
        return imageBaseUrl;
    }

    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public String getLatestClientVersion() {
        return latestClientVersion;
    }

    public String getMaintenanceUrl() {
        return maintenanceUrl;
    }

    public String getPastPredictionsUrl() {
        return pastPredictionsUrl;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getPredictionRetryIntervalInSec() {
        return predictionRetryIntervalInSec;
    }

    public String getPredictionRetryMaxCount() {
        return predictionRetryMaxCount;
    }

    public String getResourceLastUpdated() {
        return resourceLastUpdated;
    }

    public String getShowSampleAdvice() {
        return showSampleAdvice;
    }

    public String getShowSampleAlert() {
        return showSampleAlert;
    }

    public String getShowSampleRemedy() {
        return showSampleRemedy;
    }

    public String getSupportedLanguageCodes() {
        return supportedLanguageCodes;
    }

    public String getSupportedLanguageNames() {
        return supportedLanguageNames;
    }

    public String getTermsUrl() {
        return termsUrl;
    }

    public String getTextBaseUrl() {
        return textBaseUrl;
    }

    /**
     * Setters only assign, with no validation; Jackson prefers them over the public fields when
     * reading.
     */
    public void setClientUIControlUrl(String clientUIControlUrl) {
        this.clientUIControlUrl = clientUIControlUrl;
    }

    public void setClientUpdateAvailable(String clientUpdateAvailable) {
        this.clientUpdateAvailable = clientUpdateAvailable;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    public void setLatestClientVersion(String latestClientVersion) {
        this.latestClientVersion = latestClientVersion;
    }

    public void setMaintenanceUrl(String maintenanceUrl) {
        this.maintenanceUrl = maintenanceUrl;
    }

    public void setPastPredictionsUrl(String pastPredictionsUrl) {
        this.pastPredictionsUrl = pastPredictionsUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public void setPredictionRetryIntervalInSec(String predictionRetryIntervalInSec) {
        this.predictionRetryIntervalInSec = predictionRetryIntervalInSec;
    }

    public void setPredictionRetryMaxCount(String predictionRetryMaxCount) {
        this.predictionRetryMaxCount = predictionRetryMaxCount;
    }

    public void setResourceLastUpdated(String resourceLastUpdated) {
        this.resourceLastUpdated = resourceLastUpdated;
    }

    public void setShowSampleAdvice(String showSampleAdvice) {
        this.showSampleAdvice = showSampleAdvice;
    }

    public void setShowSampleAlert(String showSampleAlert) {
        this.showSampleAlert = showSampleAlert;
    }

    public void setShowSampleRemedy(String showSampleRemedy) {
        this.showSampleRemedy = showSampleRemedy;
    }

    public void setSupportedLanguageCodes(String supportedLanguageCodes) {
        this.supportedLanguageCodes = supportedLanguageCodes;
    }

    public void setSupportedLanguageNames(String supportedLanguageNames) {
        this.supportedLanguageNames = supportedLanguageNames;
    }

    public void setTermsUrl(String termsUrl) {
        this.termsUrl = termsUrl;
    }

    public void setTextBaseUrl(String textBaseUrl) {
        this.textBaseUrl = textBaseUrl;
    }
}
