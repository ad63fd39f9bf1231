/*
 * Holds three String values, hint, icon and value, bound straight from JSON keys of the same
 * names. Absent keys stay null and unknown ones are skipped.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Column {

    public String hint;

    public String icon;

    public String value;

    public String getHint() {
        return hint;
    }

    public String getIcon() {
        return icon;
    }

    public String getValue() {
        return value;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
