/*
 * Jackson fills key and value from the JSON pair, leaving either null when absent and skipping
 * unknown fields.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One language label: {key, value}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocalizedContentKeyValue {

    public String key;

    public String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
