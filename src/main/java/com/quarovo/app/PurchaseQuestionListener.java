/*
 * Handles the reply to the purchase request sent by GeneratingPredictionActivity, parsing it with
 * Jackson and branching on its status code. Status 0 updates the ad flag, the rating prompt and
 * the waiting text, then starts polling. Status 5 shows an error whose OK runs RetryClickListener.
 * Any other status, or a reply that could not be parsed, shows an error whose OK runs
 * CloseClickListener.
 */
package com.quarovo.app;

import android.os.Handler;

import com.android.volley.Response;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.network.model.PurchaseQuestionRequest;
import com.quarovo.app.network.model.PurchaseQuestionResponse;

import java.io.IOException;

import org.json.JSONObject;

import unnamed.AppPreferences;
import unnamed.AppUtils;

/**
 * Listener to receive the PurchaseQuestionRequest response.
 */
public class PurchaseQuestionListener implements Response.Listener<JSONObject> {

    /**
     * Public so that the click listeners and RetryPredictionRunnable can reach the activity and
     * the original request through this listener.
     */
    public final GeneratingPredictionActivity activity;
    public final PurchaseQuestionRequest request;

    public PurchaseQuestionListener(GeneratingPredictionActivity activity, PurchaseQuestionRequest request) {
        this.activity = activity;
        this.request = request;
    }

    @Override
    public void onResponse(JSONObject response) {
        PurchaseQuestionResponse purchaseQuestionResponse = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            purchaseQuestionResponse = mapper.readValue(response.toString(), PurchaseQuestionResponse.class);
        } catch (IOException e) {
            e.printStackTrace();
        } catch(OutOfMemoryError e) {

        } catch (Exception e){

        }
        // Any parse failure, including running out of memory, leaves the response null, and the
        // reply falls to the general error branch.
        if(purchaseQuestionResponse != null && purchaseQuestionResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")){
            if(purchaseQuestionResponse.getAppData().getResponse().getShowAdForFreeQuestion()!=null &&
                    purchaseQuestionResponse.getAppData().getResponse().getShowAdForFreeQuestion().equalsIgnoreCase("true")){
                AppPreferences.getInstance().setShowAdForFreeQuestion(true);
            }else{
                AppPreferences.getInstance().setShowAdForFreeQuestion(false);
            }
            // This only switches the rating prompt on; a reply without the flag keeps whatever
            // value the activity already holds.
            if(purchaseQuestionResponse.getAppData().getResponse().getShowRatingPrompt()!=null &&
                    purchaseQuestionResponse.getAppData().getResponse().getShowRatingPrompt().equalsIgnoreCase("true")){
                activity.setRatingPrompt(true);
            }
            if(purchaseQuestionResponse.getAppData().getResponse().getPredictionGenerationInProgress()!=null &&
                    !purchaseQuestionResponse.getAppData().getResponse().getPredictionGenerationInProgress().isEmpty()){
                String message = purchaseQuestionResponse.getAppData().getResponse().getPredictionGenerationInProgress();
                activity.getPredictionMessage().setText(message);
            }

            // Polling starts only when the allowed count is above zero. The first poll, attempt 1,
            // runs after the interval in seconds; for example, 4 becomes 4000 ms. With a count of
            // 0 no poll is made and the screen keeps waiting.
            if(AppPreferences.getInstance().getPredictionCount()>0){
                int interval = AppPreferences.getInstance().getPredictionInterval() * 1000;
                new Handler().postDelayed(new RetryPredictionRunnable(this), interval);
            }
        }else if(purchaseQuestionResponse != null && purchaseQuestionResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")){
            final String message = AppUtils.getInstance().getErrorMessage(purchaseQuestionResponse.getAppData().getResponse().getStatusCode());

            // RetryClickListener clears the stored registration data and restarts the flow at
            // AreaOfInterest.
            activity.showErrorDialog(message, R.drawable.pop_neg, new RetryClickListener(this));

        }else{
            final String message = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
            // Any other status, or a failed parse, shows the general error; CloseClickListener
            // then dismisses the dialog and finishes the activity.
            activity.showErrorDialog(message, R.drawable.pop_neg, new CloseClickListener(this));
        }
    }
}
