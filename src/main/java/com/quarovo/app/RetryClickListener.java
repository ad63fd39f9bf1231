package com.quarovo.app;

import android.content.Intent;
import android.view.View;

import unnamed.AppPreferences;

/**
 * Click listener that clears the stored user data and returns to the area of interest screen.
 */
public class RetryClickListener implements View.OnClickListener {

    public final PurchaseQuestionListener listener;

    public RetryClickListener(PurchaseQuestionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first so the dialog window is not left attached when the activity finishes.
        if(listener.activity.getDialog()!=null){
            listener.activity.getDialog().dismiss();
        }
        //clear the stored user data
        AppPreferences.getInstance().setUserDeviceClient("");
        // These are the same three resets as the status "5" path in GeneratingPredictionActivity;
        // keep the two in step.
        AppPreferences.getInstance().setRegistered(false);
        AppPreferences.getInstance().setFirstName("");

        Intent intent = new Intent(listener.activity, AreaOfInterest.class);
        //setting the flags to clear all the activities from stack
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        listener.activity.startActivity(intent);
        listener.activity.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);

        listener.activity.finish();
    }
}
