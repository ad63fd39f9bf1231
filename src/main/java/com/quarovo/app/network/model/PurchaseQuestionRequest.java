/*
 * Builds the outbound body for buying an answer to one question, nested as appData.request, so it
 * serializes to an object whose appData key wraps a request key. Constructing the root also
 * constructs both inner objects through field initializers. A caller can therefore fill fields
 * with getAppData().getRequest().setX(...) without null checks and then hand the root to the
 * serializer. All three classes implement Serializable.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaseQuestionRequest implements Serializable{

    public PurchaseQuestionAppData getAppData() {
        return appData;
    }

    public void setAppData(PurchaseQuestionAppData appData) {
        this.appData = appData;
    }

    /**
     * Created eagerly. setAppData replaces the whole subtree, and passing null makes
     * getAppData().getRequest() throw a NullPointerException.
     */
    public PurchaseQuestionAppData appData = new PurchaseQuestionAppData();





    /**
     * This is a non-static inner class, so each instance keeps a hidden reference to the
     * PurchaseQuestionRequest that created it, and Java serialization writes that outer object
     * along with it.
     */
    public class PurchaseQuestionAppData implements Serializable{

        /**
         * Created inside the enclosing instance, which a non-static inner class requires; code
         * outside would have to write outer.new PurchaseQuestionPlanRequest().
         */
        public PurchaseQuestionPlanRequest request = new PurchaseQuestionPlanRequest();

        public PurchaseQuestionPlanRequest getRequest() {
            return request;
        }

        public void setRequest(PurchaseQuestionPlanRequest request) {
            this.request = request;
        }

    }
    public class PurchaseQuestionPlanRequest implements  Serializable{

        /**
         * Every field is a string with no default, so any value left unset stays null; how nulls
         * are written depends on the mapper configuration.
         */
        public String productPlanName;
        public String questionId;
        public String purchaseTokenId;
        public String timezone;
        public String paymentGateway;
        public String firstName;
        public String dateOfBirth;
        /**
         * The JSON key follows the field name exactly, so the written key is lattitude as spelled
         * here.
         */
        public String lattitude;
        public String longitude;
        public String gender;
        public String placeOfBirth;
        /**
         * dateOfRequest, like dateOfBirth, is plain text with no format enforced here, so the
         * caller must supply the format the server expects.
         */
        public String dateOfRequest;

        public String getProductPlanName() {
            return productPlanName;
        }

        public void setProductPlanName(String productPlanName) {
            this.productPlanName = productPlanName;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public String getPurchaseTokenId() {
            return purchaseTokenId;
        }

        public void setPurchaseTokenId(String purchaseTokenId) {
            this.purchaseTokenId = purchaseTokenId;
        }

        public String getTimezone() {
            return timezone;
        }

        public void setTimezone(String timezone) {
            this.timezone = timezone;
        }

        public String getPaymentGateway() {
            return paymentGateway;
        }

        public void setPaymentGateway(String paymentGateway) {
            this.paymentGateway = paymentGateway;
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

        public String getLattitude() {
            return lattitude;
        }

        public void setLattitude(String lattitude) {
            this.lattitude = lattitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPlaceOfBirth() {
            return placeOfBirth;
        }

        public void setPlaceOfBirth(String placeOfBirth) {
            this.placeOfBirth = placeOfBirth;
        }

        public String getDateOfRequest() {
            return dateOfRequest;
        }

        public void setDateOfRequest(String dateOfRequest) {
            this.dateOfRequest = dateOfRequest;
        }
    }}
