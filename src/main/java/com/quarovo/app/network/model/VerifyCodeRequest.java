/*
 * Request body that pairs a promotion code with a product plan name, both plain Strings set by the
 * caller and written under JSON keys that match the field names.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VerifyCodeRequest {

    public  String promotionCode;
    public String productPlanName;

    public VerifyCodeRequest (){

    }

    public String getProductPlanName ()
    {
        return productPlanName;
    }

    public String getPromotionCode()
    {
        return promotionCode;
    }

    public void setProductPlanName (String productPlanName)
    {
        this.productPlanName = productPlanName;
    }

    public void setPromotionCode (String promotionCode)
    {
        this.promotionCode = promotionCode;
    }

}
