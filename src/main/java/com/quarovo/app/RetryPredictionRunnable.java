package com.quarovo.app;

/**
 * Runnable class to perform retry task and getting the purchase question prediction.
 */
public class RetryPredictionRunnable implements Runnable{

    public final PurchaseQuestionListener listener;

    public RetryPredictionRunnable(PurchaseQuestionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Starts at attempt 1, so a prediction count of N allows N polls in all.
        listener.activity.loadPrediction(listener.request.getAppData().getRequest().getQuestionId(),1);
    }
}
