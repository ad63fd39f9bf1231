/*
 * Holds a day's message, remedy and date as plain Strings taken from JSON keys of the same names.
 * The date is kept as text; nothing here parses it or checks its format.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DailyPrediction {

    public String message;

    public String remedy;

    public String date;

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getRemedy() {
        return remedy;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRemedy(String remedy) {
        this.remedy = remedy;
    }
}
