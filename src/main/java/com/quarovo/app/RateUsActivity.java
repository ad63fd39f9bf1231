/*
 * Shows a rating screen whose outcome depends on the star value: below 3 stars it reveals a
 * feedback box and posts the feedback to the backend, and from 3 stars up it opens the app's store
 * listing and closes. The rating listener and the submit button read the same ratingBar value, so
 * they always agree on which path applies. submitFeedback shows the loader, queues a Volley POST,
 * and its callbacks hide the loader and show a result dialog through showMessageDialog. Dialogs
 * are kept in the shared alertDialogHelper field, which the dialog click listeners use to dismiss
 * the current dialog.
 */
package com.quarovo.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.helper.CustomFontButton;
import com.quarovo.app.helper.CustomFontEditTextView;
import com.quarovo.app.helper.CustomFontTextView;
import com.quarovo.app.network.model.ErrorResponse;
import com.quarovo.app.network.model.RegisterRequest;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogHelper;
import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.NetworkUtil;
import unnamed.RequestQueueHolder;

/**
 * Activity class for showing the rate us box
 */

public class RateUsActivity extends AppCompatActivity {

    //later layout used to call the faq activity class
    public CustomFontTextView later;

    //rating bar is used to get the rating given by the user.
    public RatingBar ratingBar;

    //image view used to show the progress bar for user
    public ImageView loader;

    //edit text is used to get the feedback of the user
    public CustomFontEditTextView feedbackText;

    //text view for showing the title
    public CustomFontTextView ratusTitle;

    //to show the alert dialog
    public AlertDialogHelper alertDialogHelper;

    //submit button used for submiting the rating
    public CustomFontButton submitRatingButton;

    /**
     * Back and the toolbar up arrow both end here. After the default handling, finish() makes sure
     * this screen is removed.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById call below depends on this layout being set first.
        setContentView(R.layout.activity_rate_us_layout);

        //customizing the tool bar layout
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title text comes from AppUtils, which is given both a string resource and a key.
        getSupportActionBar().setTitle(AppUtils.getInstance().getLocalizedString(R.string.nav_help, "", "title.help.rating"));

        //initializing all component

        later = findViewById(R.id.later);
        ratingBar = findViewById(R.id.ratingBar);
        loader = findViewById(R.id.loading);
        feedbackText = findViewById(R.id.feedback);

        ratusTitle = findViewById(R.id.ratusTitle);
        submitRatingButton = findViewById(R.id.submit_button);

        //making the later and feedback ui gone
        feedbackText.setVisibility(View.GONE);
        // Both views start hidden. The rating listener later decides whether the feedback box is
        // shown.
        later.setVisibility(View.GONE);

        //making the text underline
        later.setPaintFlags(later.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        //setting the submit button text
        submitRatingButton.setText(AppUtils.getInstance().getLocalizedString(R.string.action_done,"","button.done"));

        //setting the title text
        ratusTitle.setText(AppUtils.getInstance().getLocalizedString(R.string.rate_us_title,"","help.rating.description"));

        //component listeners

        //faq call back listener
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //opening the faq screen
                Intent intent = new Intent(RateUsActivity.this,FaqActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        //rating change listener
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float rating is widened to double. Both thresholds below compare against
                // this value.
                double rate = rating;
                EditText editText = feedbackText;
                // Ratings below 3 reveal the feedback box, matching the threshold the submit
                // button uses. For example, 2.5 shows it and 3.0 hides it.
                if(rate<3){
                    editText.setVisibility(View.VISIBLE);
                }else{
                    editText.setVisibility(View.GONE);
                }

                CustomFontButton button = submitRatingButton;
                // Strictly greater than 0.5, so a rating of 0 or 0.5 leaves submit disabled and
                // grey, while 1.0 enables it with the normal background.
                if(rate>0.5){
                    button.setBackgroundResource(R.drawable.button_background);
                    submitRatingButton.setEnabled(true);
                }else{
                    button.setBackgroundColor(getResources().getColor(R.color.border_grey));
                    submitRatingButton.setEnabled(false);
                }

            }
        });

        //submit rating button click listener
        submitRatingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //getting the text of the user feedback
                String feedback =feedbackText.getText() != null  ? feedbackText.getText().toString() : "";

                //a low rating sends the feedback together with the device details to the api
                if((ratingBar.getRating())<3){
                    // The feedback text is sent after a block of device and app details. With a
                    // rating of 2.0, the rating line reads "App rating by user:2.0", because the
                    // float is appended directly.
                    String details = "\n\n----------------------------------";
                    details += "\n Device OS: Android ";
                    details += "\n Device OS version: "+ Build.VERSION.RELEASE;
                    details += "\n App Version: "+ AppUtils.getInstance().getAppVersion();
                    details += "\n Device Brand: "+ Build.BRAND ;
                    details += "\n Device Model: "+ android.os.Build.MODEL ;
                    details += "\n Device Manufacturer: "+ Build.MANUFACTURER ;

                    details += "\nApp rating by user:"+ratingBar.getRating();
                    details += "\n\n Feedback: "+feedback;
                    //calling the api to send feedback
                    submitFeedback(details);

                }else{

                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                    // The market scheme opens the listing for this app's own package in a store
                    // app, if one is installed.
                    Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + appPackageName));
                    // NO_HISTORY keeps the store screen out of the back stack. MULTIPLE_TASK with
                    // NEW_DOCUMENT opens it as a separate task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app handles the market scheme, the same listing is opened as a web
                        // URL instead.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    // This screen closes only on the store path. On the feedback path it stays
                    // open until the response dialog is dismissed.
                    finish();

                }
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true tells the support action bar that the up press was handled.
        onBackPressed();
        return true;
    }

    //method to show the no internet alert dialog
    public final void showNoInternetDialog(){
        try {
            // The dialog is built on the UI thread, so this method can be called from any thread.
            // Any exception thrown while posting is ignored.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialogHelper = new AlertDialogHelper(RateUsActivity.this,R.style.AppCompatAlertDialogStyle,false);
                    alertDialogHelper.setIcon(R.drawable.no_internet_pop_top);
                    alertDialogHelper.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet,"","error_no_internet"));
                    alertDialogHelper.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title,"","error_no_internet_title"));
                    // This dialog cannot be cancelled by back or by touching outside, and no
                    // button listener is set on it.
                    alertDialogHelper.setCancelable(false);
                    alertDialogHelper.setCanceledOnTouchOutside(false);
                    alertDialogHelper.show();
                }
            });
        }catch (Exception e){

        }
    }

    //method to get the call to send the feedback
    public final void submitFeedback(String feedback){
        // Without a network connection no request is built, and only the no-internet dialog is
        // shown.
        if (NetworkUtil.isNetworkAvailable(RateUsActivity.this)) {
            // The loader stays visible until one of the two Volley callbacks hides it.
            setLoadingVisible(true);
            // The endpoint comes from ApiConfig by its numeric index.
            String requestUrl = ApiConfig.getInstance().getUrl(19);

            //create feedback request
            RegisterRequest feedbackRequest = new RegisterRequest();

            //user data of the feed back request
            //create a AppData object and add to request object
            feedbackRequest.getAppData().getRequest().setFirstName("");
            // Name, gender and email are sent as empty strings, so only the feedback field carries
            // content.
            feedbackRequest.getAppData().getRequest().setGender("");
            feedbackRequest.getAppData().getRequest().setEmail("");
            feedbackRequest.getAppData().getRequest().setFeedback(feedback);

            //converting the request class to json object. This will be passed to the api service call
            ObjectMapper objectMapper = new ObjectMapper();

            // This stays null if either conversion step throws. The request is still built with
            // this body.
            JSONObject feedbackRequestBody = null;
            try {
                // Jackson writes the request object as a JSON string, and org.json then parses it
                // into the JSONObject type that JsonObjectRequest accepts.
                String jsonString = objectMapper.writeValueAsString(feedbackRequest);
                feedbackRequestBody = new JSONObject(jsonString);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            //calling the network api call to send the feedback to api
            JsonObjectRequest feedbackSubmitJsonRequest = new JsonObjectRequest(Request.Method.POST, requestUrl,feedbackRequestBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            // Hiding the loader comes first, so it disappears whatever the parsing
                            // below does.
                            setLoadingVisible(false);
                            //capturing the api call response in this method

                            //converting the response json object to error class object to get error responses
                            ErrorResponse errorResponse = null;
                            try {
                                ObjectMapper objectMapper = new ObjectMapper();
                                // The response is read as an ErrorResponse so its status code can
                                // be checked. Any parse failure is caught, leaving errorResponse
                                // null, which leads to the general error branch.
                                errorResponse = objectMapper.readValue(response.toString(), ErrorResponse.class);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            } catch (OutOfMemoryError | Exception om) {

                            }
                            // Status "0", compared case-insensitively, means success. The positive
                            // dialog's OK listener dismisses it and closes this screen.
                            if (errorResponse != null && errorResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                                showMessageDialog(errorResponse.getAppData().getResponse().getResponseMessage(), R.drawable.pop_pos, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (alertDialogHelper != null) {
                                            alertDialogHelper.dismiss();
                                        }
                                        finish();
                                    }
                                });
                            }else{
                                String errMsg;
                                View.OnClickListener onClickListener;
                                // Status "5" clears the stored device client, registered flag and
                                // first name when the user presses OK, then restarts at
                                // AreaOfInterest.
                                if(errorResponse != null && errorResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")){
                                    // The message is chosen by AppUtils from the status code
                                    // itself, not from the response text.
                                    errMsg = AppUtils.getInstance().getErrorMessage(errorResponse.getAppData().getResponse().getStatusCode());
                                    onClickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (alertDialogHelper != null) {
                                                alertDialogHelper.dismiss();
                                            }
                                            AppPreferences.getInstance().setUserDeviceClient("");
                                            AppPreferences.getInstance().setRegistered(false);
                                            AppPreferences.getInstance().setFirstName("");
                                            Intent intent = new Intent(RateUsActivity.this, AreaOfInterest.class);
                                            // NEW_TASK with CLEAR_TOP clears activities above an
                                            // existing AreaOfInterest instance, and this screen
                                            // finishes too.
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);
                                            finish();
                                        }
                                    };
                                }else{
                                    // Any other status, or an unparsable response, shows the
                                    // general error. Its OK only dismisses the dialog, so the user
                                    // can try again.
                                    errMsg = AppUtils.getInstance().getLocalizedString(R.string.error_general,"","error_general");
                                    onClickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (alertDialogHelper != null) {
                                                alertDialogHelper.dismiss();
                                            }
                                        }
                                    };
                                }
                                // Both error paths share one dialog call and differ only in
                                // message and listener.
                                showMessageDialog(errMsg
                                        , R.drawable.pop_neg, onClickListener);

                            }
                        }
                    },

                    //error response listener
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures land here. They also hide the loader and
                            // show the general error, with a dismiss-only OK.
                            setLoadingVisible(false);
                            String errMsg = AppUtils.getInstance().getLocalizedString(R.string.error_general,"","error_general");
                            showMessageDialog(errMsg, R.drawable.pop_neg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(alertDialogHelper != null){
                                        alertDialogHelper.dismiss();
                                    }

                                }
                            });
                        }
                    })

            {

                @Override
                public Map<String, String> getHeaders() {
                    // Every feedback request carries the common headers supplied by ApiConfig.
                    return ApiConfig.getInstance().getHeaders();
                }

            };

            // The application context is passed, not this activity, when getting the shared
            // request queue.
            RequestQueueHolder.getRequestQueue(MyApplication.getAppContext()).add(feedbackSubmitJsonRequest);

        } else {
            showNoInternetDialog();
        }


    }

    //alert dialog method to show messages
    public final void showMessageDialog(final String msg, final int image, final View.OnClickListener okListener){
        try {
            // Volley delivers its callbacks on the main thread, but posting through runOnUiThread
            // also lets other threads use this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String ok = AppUtils.getInstance().getLocalizedString(android.R.string.ok,"","button.ok");
                    // Each call replaces alertDialogHelper, so later dismiss calls act on the most
                    // recently shown dialog.
                    alertDialogHelper = new AlertDialogHelper(RateUsActivity.this,R.style.AppCompatAlertDialogStyle,true);
                    alertDialogHelper.setIcon(image);
                    alertDialogHelper.setMessage(msg);
                    alertDialogHelper.setPositiveListener(okListener);
                    alertDialogHelper.setCancelable(true);
                    alertDialogHelper.setPositiveText(ok);
                    alertDialogHelper.setCanceledOnTouchOutside(true);
                    alertDialogHelper.show();
                }
            });
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    //method for setting the visibility of the loading image
    public final void setLoadingVisible(boolean value) {

        // The background is set again on every call, and the cast on the next line requires that
        // drawable to be an AnimationDrawable.
        loader.setBackgroundResource(R.drawable.loading_solid);
        final AnimationDrawable frameAnimation = (AnimationDrawable) loader.getBackground();
        if (value) {
            loader.setVisibility(View.VISIBLE);
            // Starting is posted to the view's queue, so the animation begins after the view has
            // been made visible. With setOneShot(false) it loops until stopped.
            loader.post(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.setOneShot(false);
                    frameAnimation.start();

                }
            });
        } else {
            // Clearing any image URI ensures that only the animated background was showing before
            // the view is hidden.
            loader.setImageURI(null);
            loader.setVisibility(View.GONE);
            frameAnimation.stop();
        }
    }


}
