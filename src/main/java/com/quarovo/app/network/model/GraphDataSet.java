package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One data set of an article graph. Nothing reads its content.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GraphDataSet {
}
