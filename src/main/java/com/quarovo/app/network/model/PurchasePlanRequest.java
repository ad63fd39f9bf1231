/*
 * Carries four purchase values as plain strings: gateway, plan name, purchase token and promotion
 * code.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PurchasePlanRequest{
    /**
     * No defaults: each field stays null until set, and Jackson's default inclusion writes unset
     * fields as JSON null rather than leaving them out.
     */
    public String paymentGateway;

    public String productPlanName;

    public String purchaseTokenId;

    /**
     * Nothing in this class checks or trims this value.
     */
    public String promotionCode;


    public void setPaymentGateway(String paymentGateway){
        this.paymentGateway = paymentGateway;
    }
    public String getPaymentGateway(){
        return this.paymentGateway;
    }
    public void setProductPlanName(String productPlanName){
        this.productPlanName = productPlanName;
    }
    public String getProductPlanName(){
        return this.productPlanName;
    }
    public void setPurchaseTokenId(String purchaseTokenId){
        this.purchaseTokenId = purchaseTokenId;
    }
    public String getPurchaseTokenId(){
        return this.purchaseTokenId;
    }
    public void setPromotionCode(String promotionCode){
        this.promotionCode = promotionCode;
    }
    public String getPromotionCode(){
        return this.promotionCode;
    }
}
