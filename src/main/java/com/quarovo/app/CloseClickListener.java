/*
 * Handles the OK button of a purchase error dialog: it dismisses the activity's current dialog, if
 * there is one, and then finishes the GeneratingPredictionActivity held by the listener.
 */
package com.quarovo.app;

import android.view.View;

/**
 * Click listener that dismisses the dialog and closes the activity.
 */
public class CloseClickListener implements View.OnClickListener {

    public final PurchaseQuestionListener listener;

    public CloseClickListener(PurchaseQuestionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(listener.activity.getDialog()!=null){
            listener.activity.getDialog().dismiss();
        }
        listener.activity.finish();
    }
}
