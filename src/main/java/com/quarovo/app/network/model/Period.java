/*
 * Groups one time span's data as Jackson binds it: a duration label, the PersonalizedData for that
 * span and a Table. Any of these is null when the JSON omits it, and unknown properties are
 * ignored.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Period{
    public String duration;

    public PersonalizedData personalizedData;

    public Table table;

    public void setDuration(String duration){
        this.duration = duration;
    }
    public String getDuration(){
        return this.duration;
    }
    public void setPersonalizedData(PersonalizedData personalizedData){
        this.personalizedData = personalizedData;
    }
    public PersonalizedData getPersonalizedData(){
        return this.personalizedData;
    }
    public void setTable(Table table){
        this.table = table;
    }
    public Table getTable(){
        return this.table;
    }
}
