/*
 * Holds a prediction response: status code and message, the server's current date, a cache
 * expiration date, an in-progress flag, and two nested payloads, Prediction and DailyPrediction.
 * Either nested object is null when its key is absent, so callers check the one they need. The
 * dates and the flag arrive as unparsed Strings.
 */
package com.quarovo.app.network.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)

public class ResponsePrediction {
    /**
     * A date held as text; any decision about whether the cache is still valid must parse it and
     * compare it outside this class, for example with currentDate.
     */
    public String cacheExpirationDate;

    public String statusCode;

    public String statusMessage;

    public String currentDate;

    /**
     * A String flag, not a boolean; its text must be compared to tell whether generation is still
     * running.
     */
    public String predictionGenerationInProgress;



    public Prediction prediction;


    public DailyPrediction dailyPrediction;

    public ResponsePrediction()
    {}

    public String getCacheExpirationDate()
    {
        return cacheExpirationDate;
    }

    public String getCurrentDate()
    {
        return currentDate;
    }

    public DailyPrediction getDailyPrediction()
    {
        return dailyPrediction;
    }

    public Prediction getPrediction()
    {
        return prediction;
    }

    public String getPredictionGenerationInProgress()
    {
        return predictionGenerationInProgress;
    }
    public String getStatusCode()
    {
        return statusCode;
    }

    public String getStatusMessage()
    {
        return statusMessage;
    }


    public void setCacheExpirationDate(String cacheExpirationDate)
    {
        this.cacheExpirationDate = cacheExpirationDate;
    }

    public void setCurrentDate(String currentDate)
    {
        this.currentDate = currentDate;
    }

    public void setDailyPrediction(DailyPrediction dailyPrediction)
    {
        this.dailyPrediction = dailyPrediction;
    }

    public void setPrediction(Prediction prediction)
    {
        this.prediction = prediction;
    }

    public void setPredictionGenerationInProgress(String predictionGenerationInProgress)
    {
        this.predictionGenerationInProgress = predictionGenerationInProgress;
    }
    public void setStatusCode(String statusCode)
    {
        this.statusCode = statusCode;
    }

    public void setStatusMessage(String statusMessage)
    {
        this.statusMessage = statusMessage;
    }


}
