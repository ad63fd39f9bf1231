/*
 * Holds one language's localized text as a language code plus a list of key/value entries. Jackson
 * binds it and skips any JSON property this class does not declare.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalizedAppContent{
    public List<LocalizedContentKeyValue> keyValue;

    public void setKeyValue(List<LocalizedContentKeyValue> keyValue){
        this.keyValue = keyValue;
    }
    public List<LocalizedContentKeyValue> getKeyValue(){
        return this.keyValue;
    }
    public String languageCode;

    public void setLanguageCode(String languageCode){
        this.languageCode = languageCode;
    }
    public String getLanguageCode(){
        return this.languageCode;
    }
}
