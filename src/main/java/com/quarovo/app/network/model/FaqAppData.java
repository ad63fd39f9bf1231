/*
 * Middle layer of the FAQ reply, holding the FaqResponse found under the response key.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FaqAppData {

 	public FaqResponse response;

    public FaqResponse getResponse ()
    {
        return response;
    }

    public void setResponse (FaqResponse response)
    {
        this.response = response;
    }

}
