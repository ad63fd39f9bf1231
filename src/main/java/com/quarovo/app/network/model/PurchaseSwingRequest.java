/*
 * Builds the outbound body for buying a swing, serialized as an appData object wrapping a request
 * object that holds the plan name, swing id, purchase token and payment gateway. Both inner
 * objects are created by field initializers when the root is constructed. Callers can therefore
 * set values with getAppData().getRequest().setX(...) without null checks.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchaseSwingRequest implements Serializable{

    public PurchaseSwingAppData getAppData() {
        return appData;
    }

    public void setAppData(PurchaseSwingAppData appData) {
        this.appData = appData;
    }

    public PurchaseSwingAppData appData = new PurchaseSwingAppData();





    /**
     * This is a non-static inner class, so each instance holds a hidden reference to its enclosing
     * PurchaseSwingRequest, which Java serialization writes along with it.
     */
    public class PurchaseSwingAppData implements Serializable{

        public PurchaseSwingPlanRequest request = new PurchaseSwingPlanRequest();

        public PurchaseSwingPlanRequest getRequest() {
            return request;
        }

        public void setRequest(PurchaseSwingPlanRequest request) {
            this.request = request;
        }

    }
    public class PurchaseSwingPlanRequest implements  Serializable{

        /**
         * All four fields start as null, so any left unset reach the serializer as null.
         */
        public String productPlanName;
        public String swingId;
        public String purchaseTokenId;
        public String paymentGateway;


        public String getProductPlanName() {
            return productPlanName;
        }

        public void setProductPlanName(String productPlanName) {
            this.productPlanName = productPlanName;
        }

        public String getSwingId() {
            return swingId;
        }

        public void setSwingId(String swingId) {
            this.swingId = swingId;
        }

        public String getPurchaseTokenId() {
            return purchaseTokenId;
        }

        public void setPurchaseTokenId(String purchaseTokenId) {
            this.purchaseTokenId = purchaseTokenId;
        }



        public String getPaymentGateway() {
            return paymentGateway;
        }

        public void setPaymentGateway(String paymentGateway) {
            this.paymentGateway = paymentGateway;
        }


    }}
