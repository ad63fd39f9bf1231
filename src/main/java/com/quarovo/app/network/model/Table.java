package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The table of a prediction period. Nothing reads its content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Table {
}
