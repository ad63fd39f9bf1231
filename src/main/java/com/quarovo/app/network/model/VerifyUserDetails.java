/*
 * Profile data returned inside VerifyResponse: names, birth date and place, coordinates, timezone,
 * language, gender, notification frequency, paths to a profile image and a chart, and several
 * status flags. Every field is a String, flags included, so callers compare text and treat null as
 * absent. Property names follow the field and accessor names, so lattitude and prefferedLanguage
 * are the JSON spellings the class reads and writes.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyUserDetails {

    public String notificationFrequency;

    public String firstName;

    public String dateOfBirth;

    /**
     * A path as given by the server; nothing here resolves it or checks that it exists.
     */
    public String profileImagePath;

    /**
     * This and showAdForFreeQuestion are Strings, not booleans, and nothing here converts them.
     */
    public String showAdForFreeSwing;

    public String placeOfBirth;

    public String prefferedLanguage;

    public String gender;

    /**
     * Named like a boolean but typed String, and with the getter getIsPasswordSet Jackson maps it
     * to the key isPasswordSet, not passwordSet.
     */
    public String isPasswordSet;

    public String showAdForFreeQuestion;

    /**
     * Status text that readers compare as a string; no fixed set of values is enforced here.
     */
    public String verificationStatus;

    public String astroChartFilePath;

    /**
     * Coordinates are text: for example "12.97" must go through Double.parseDouble before use, and
     * that call throws on null.
     */
    public String lattitude;

    public String timezone;

    public String longitude;

    /**
     * Same pattern as isPasswordSet: a String flag whose JSON key keeps the is prefix.
     */
    public String isDeviceClientIdSet;

    public VerifyUserDetails() {
    }

    public String getNotificationFrequency() {
        return notificationFrequency;
    }

    public void setNotificationFrequency(String notificationFrequency) {
        this.notificationFrequency = notificationFrequency;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getProfileImagePath() {
        return profileImagePath;
    }

    public void setProfileImagePath(String profileImagePath) {
        this.profileImagePath = profileImagePath;
    }

    public String getShowAdForFreeSwing() {
        return showAdForFreeSwing;
    }

    public void setShowAdForFreeSwing(String showAdForFreeSwing) {
        this.showAdForFreeSwing = showAdForFreeSwing;
    }

    public String getPlaceOfBirth() {
        return placeOfBirth;
    }

    public void setPlaceOfBirth(String placeOfBirth) {
        this.placeOfBirth = placeOfBirth;
    }

    public String getPrefferedLanguage() {
        return prefferedLanguage;
    }

    public void setPrefferedLanguage(String prefferedLanguage) {
        this.prefferedLanguage = prefferedLanguage;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getIsPasswordSet() {
        return isPasswordSet;
    }

    public void setIsPasswordSet(String isPasswordSet) {
        this.isPasswordSet = isPasswordSet;
    }

    public String getShowAdForFreeQuestion() {
        return showAdForFreeQuestion;
    }

    public void setShowAdForFreeQuestion(String showAdForFreeQuestion) {
        this.showAdForFreeQuestion = showAdForFreeQuestion;
    }

    public String getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(String verificationStatus) {
        this.verificationStatus = verificationStatus;
    }

    public String getAstroChartFilePath() {
        return astroChartFilePath;
    }

    public void setAstroChartFilePath(String astroChartFilePath) {
        this.astroChartFilePath = astroChartFilePath;
    }

    public String getLattitude() {
        return lattitude;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getIsDeviceClientIdSet() {
        return isDeviceClientIdSet;
    }

    public void setIsDeviceClientIdSet(String isDeviceClientIdSet) {
        this.isDeviceClientIdSet = isDeviceClientIdSet;
    }
}
