/*
 * Collects free-text feedback, adds device and app details to it, posts it to a server endpoint
 * and shows the outcome in a dialog. onCreate sets the localized labels, adds a text watcher that
 * enables the submit button only above a length threshold, and adds a click handler that builds
 * the message and calls submitFeedback. submitFeedback checks connectivity, starts the loading
 * animation, serializes a RegisterRequest that carries only the feedback, and queues a Volley
 * POST. The Volley callbacks hide the loader and choose a dialog from the response status code.
 * The dialog field is shared, so the OK listeners dismiss whichever dialog was shown last.
 */
package com.quarovo.app;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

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

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.AlertDialogHelper;
import unnamed.NetworkUtil;
import unnamed.RequestQueueHolder;

public class FeedbackActivity extends AppCompatActivity {

    private ImageView loadingView;

    private CustomFontEditTextView feedbackInput;

    private CustomFontButton submitButton;

    private CustomFontTextView feedbackTitle;

    /**
     * Holds the dialog shown most recently by either dialog method. Each dialog method overwrites
     * it, and the OK listeners dismiss through it, so only the latest dialog is reachable here.
     */
    private AlertDialogHelper dialog;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each label is looked up by passing the bundled string resource, an empty string and a
        // lookup key to AppUtils. The same pattern is used for every user-facing text in this
        // screen.
        getSupportActionBar().setTitle(AppUtils.getInstance().getLocalizedString(R.string.feedback,"","title.help.feedback"));

        loadingView = (ImageView) findViewById(R.id.loading);
        feedbackInput = (CustomFontEditTextView) findViewById(R.id.feedback);
        submitButton = (CustomFontButton)  findViewById(R.id.submit_button);
        feedbackTitle = (CustomFontTextView) findViewById(R.id.feedbackTitle);

        submitButton.setText(AppUtils.getInstance().getLocalizedString(R.string.action_done,"","button.done"));
        feedbackTitle.setText(AppUtils.getInstance().getLocalizedString(R.string.feedback_title,"","help.feedback.description"));
        feedbackInput.setHint(AppUtils.getInstance().getLocalizedString(R.string.help_feedback,"","help.feedback.submit"));
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A null text or an empty string sends nothing and gives no feedback to the user.
                // The text watcher below already disables the button for anything shorter than ten
                // characters.
                if(feedbackInput.getText()!=null){
                    String feedback = feedbackInput.getText().toString();
                    if(!feedback.isEmpty()){
                        // The device block goes before the user's text. For input "Great app!" the
                        // sent message is the dashed separator, the OS, app version, brand, model
                        // and manufacturer lines, then "\nApp rating by user:\n\n Feedback: Great
                        // app!".
                        String deviceInfo = "\n\n----------------------------------" +
                                "\n Device OS: Android " +
                                "\n Device OS version: " + android.os.Build.VERSION.RELEASE +
                                "\n App Version: " + AppUtils.getInstance().getAppVersion() +
                                "\n Device Brand: " + android.os.Build.BRAND +
                                "\n Device Model: " + android.os.Build.MODEL +
                                "\n Device Manufacturer: " + android.os.Build.MANUFACTURER;
                        feedback = deviceInfo+"\n" +
                                "App rating by user:\n\n Feedback: " + feedback;
                        submitFeedback(feedback);
                    }
                }

            }
        });

        feedbackInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // submit is enabled only for feedback longer than 9 characters
                if(s.toString().length()>9)
                {
                    // The raw string length is used, so spaces and line breaks count. "Too short"
                    // has 9 characters and keeps the button disabled; "Good app!!" has 10 and
                    // enables it. Falling back to 9 or fewer characters disables it again.
                    submitButton.setBackgroundResource(R.drawable.button_background);
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setBackgroundColor(getResources().getColor(R.color.border_grey));
                    submitButton.setEnabled(false);
                }
            }
        });
    }

    private void showNoInternetDialog() {
        try{
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the UI thread because it can be reached from outside onCreate. The
                    // result is stored in the shared dialog field like any other dialog.
                    dialog =  new AlertDialogHelper(FeedbackActivity.this,R.style.AppCompatAlertDialogStyle,false);
                    dialog.setIcon(R.drawable.no_internet_pop_top);
                    dialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet,"","error_no_internet"));
                    dialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title,"","error_no_internet_title"));
                    // Neither a back press nor a touch outside closes this dialog, and no button
                    // listener is set on it here.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }catch (Exception e){
        }


    }

    private void submitFeedback(final String feedback){
        if(NetworkUtil.isNetworkAvailable(this)) {
            //show loading
            setLoading(true);

            String url = ApiConfig.getInstance().getUrl(19);

            // Reuses the registration request model. The name, gender and email fields are set to
            // empty strings, and only the feedback field carries content.
            RegisterRequest request = new RegisterRequest();
            request.getAppData().getRequest().setFirstName("");
            request.getAppData().getRequest().setGender("");
            request.getAppData().getRequest().setEmail("");
            request.getAppData().getRequest().setFeedback(feedback);

            // Jackson first writes the model as a JSON string, which is then parsed into an
            // org.json JSONObject. This conversion is needed because Volley's JsonObjectRequest
            // takes its body in that type.
            ObjectMapper mapper = new ObjectMapper();
            JSONObject finalRequest = null;
            try {
                String jsonInString = mapper.writeValueAsString(request);
                finalRequest = new JSONObject(jsonInString);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest submitRequest = new JsonObjectRequest(Request.Method.POST, url, finalRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    //hide loading
                    setLoading(false);
                    // Stays null if parsing the response fails for any reason, including
                    // OutOfMemoryError. A null value falls through to the general error branch
                    // below.
                    ErrorResponse feedbackResponse = null;
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        feedbackResponse = mapper.readValue(response.toString(), ErrorResponse.class);

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                    }catch (Exception e){
                    }

                    // Status "0" shows the server's own response message with the positive icon.
                    // Pressing OK dismisses the dialog and closes this screen.
                    if(feedbackResponse != null && feedbackResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")){
                        showMessageDialog(feedbackResponse.getAppData().getResponse().getResponseMessage(),R.drawable.pop_pos,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                finish();
                            }
                        });
                    }else if(feedbackResponse != null && feedbackResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")){
                        // Status "5" shows the message that AppUtils maps to that code. Pressing
                        // OK clears the stored device client, the registration flag and the first
                        // name, then restarts at AreaOfInterest.
                        showMessageDialog(AppUtils.getInstance().getErrorMessage(feedbackResponse.getAppData().getResponse().getStatusCode()),R.drawable.pop_neg,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                //log out user and clear related resources
                                AppPreferences.getInstance().setUserDeviceClient("");
                                AppPreferences.getInstance().setRegistered(false);
                                AppPreferences.getInstance().setFirstName("");
                                //restart from the area of interest screen
                                Intent newIntent = new Intent(FeedbackActivity.this, AreaOfInterest.class);
                                // CLEAR_TOP removes activities that sit above an existing
                                // AreaOfInterest instance, and NEW_TASK starts it as a new task.
                                // finish then also removes this screen.
                                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(newIntent);
                                FeedbackActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                finish();
                            }
                        });
                    }
                    else {
                        // Any other status code, or a response that could not be parsed, shows the
                        // general error. Dismissing it leaves this screen and the typed text in
                        // place, so the user can submit again.
                        String errorMessage = AppUtils.getInstance().getLocalizedString(R.string.error_general,"","error_general");
                        showMessageDialog(errorMessage,R.drawable.pop_neg,new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    //hide loading
                    setLoading(false);

                    // HTTP and network failures get the same general error dialog as an
                    // unrecognized status code.
                    String errorMessage = AppUtils.getInstance().getLocalizedString(R.string.error_general,"","error_general");
                    showMessageDialog(errorMessage,R.drawable.pop_neg,new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Every request carries the headers that ApiConfig supplies, in place of
                    // Volley's default empty header map.
                    return  ApiConfig.getInstance().getHeaders();
                }
            };

            // The queue holder gets the application context rather than the activity, so it is not
            // tied to this screen's lifetime.
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(submitRequest);
        } else {

            showNoInternetDialog();

        }
    }

    /**
     * Shows a cancelable message dialog with the given icon and OK button listener.
     */
    private void showMessageDialog(final String message, final int icon, final View.OnClickListener onClickListener) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String ok_text = AppUtils.getInstance().getLocalizedString(android.R.string.ok,"","button.ok");
                    // Replaces the shared dialog field. The passed listener dismisses the dialog
                    // through that field, so it always closes this newest dialog.
                    dialog =  new AlertDialogHelper(FeedbackActivity.this,R.style.AppCompatAlertDialogStyle,true);
                    dialog.setIcon(icon);
                    dialog.setMessage(message);
                    dialog.setPositiveListener(onClickListener);

                    dialog.setCancelable(true);

                    dialog.setPositiveText(ok_text);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setLoading(boolean isLoading){

        // The background is set again on every call, so getBackground returns the loading_solid
        // drawable. The cast requires that resource to be an animation drawable.
        loadingView.setBackgroundResource(R.drawable.loading_solid);
        final AnimationDrawable loadingAnimation = (AnimationDrawable) loadingView.getBackground();

        if(isLoading) {
            loadingView.setVisibility(View.VISIBLE);
            // Starting is posted to the view's queue so it runs after the visibility change has
            // been applied. setOneShot(false) makes the frames loop until stop is called.
            loadingView.post(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation.setOneShot(false);
                    loadingAnimation.start();
                }
            });
        } else {
            // Also clears any image source on the view. stop acts on the drawable just fetched,
            // which is the one started earlier.
            loadingView.setImageURI(null);
            loadingView.setVisibility(View.GONE);
            loadingAnimation.stop();
        }
    }

    /**
     * The toolbar's up arrow uses the same path as the back key.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


}
