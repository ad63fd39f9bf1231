/*
 * Shows a question, its answer and its category taken from the launching Intent, and lets the user
 * leave through a back button. On creation it queues a background user lookup that posts the
 * stored device id and, when the reply carries user details, caches them in the model manager and
 * preferences. When the Intent's "QUESTION_DATA" flag is true, the back button runs a staged
 * prompt instead of closing, and accepting the rating stage posts a rating flag and opens the
 * app's store listing if the reply parses. Both requests show a no-internet dialog when no network
 * is detected; the rating request also shows it on connection or timeout errors, and shows a
 * snackbar otherwise. The prompt and the no-internet dialog share the single dialog field.
 */
package com.quarovo.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.RegisterRequest;
import com.quarovo.app.network.model.RegisterResponse;
import com.quarovo.app.network.model.VerifyUserRequest;
import com.quarovo.app.network.model.VerifyUserResponse;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.AlertDialogHelper;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.NetworkUtil;
import unnamed.RequestQueueHolder;

public class QuestionAnswerActivity extends AppCompatActivity {

    /**
     * Holds the most recently built dialog; showRatingPrompt and showNoInternetDialog each assign
     * a new one here, so only the latest stays referenced.
     */
    public AlertDialogHelper dialog;
    /**
     * Defaults to false, so the back button just closes the screen unless the Intent sets
     * "QUESTION_DATA" to true.
     */
    public boolean ratingPrompt = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle(AppUtils.getInstance().getLocalizedString(R.string.home_page_area_3_heading, "", "questions.list.title"));
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView question = findViewById(R.id.prediction_question);
        TextView answer = findViewById(R.id.prediction_answer);
        TextView category = findViewById(R.id.prediction_question_category);
        // Lets a long answer scroll inside its own TextView rather than being cut off.
        answer.setMovementMethod(new ScrollingMovementMethod());

        Button backButton = findViewById(R.id.go_back_button);
        Intent intent = getIntent();

        backButton.setText(AppUtils.getInstance().getLocalizedString(R.string.str_button_go_back, "", "button.back"));
        backButton.setOnClickListener((final View view) -> {
            // Stage 0 asks whether the user is enjoying the app. Yes leads to stage 1, where yes
            // submits the rating and no closes. No leads to stage 2, where yes opens feedback and
            // no closes. ratingPrompt is read at click time, so the value set later in onCreate
            // is the one used.
            if (ratingPrompt) {
                showRatingPrompt(0,
                        (View enjoying) -> showRatingPrompt(1,
                                (View rate) -> submitRating(),
                                (View noRate) -> finish()),
                        (View notEnjoying) -> showRatingPrompt(2,
                                (View feedback) -> {
                                    startActivity(new Intent(QuestionAnswerActivity.this, FeedbackActivity.class));
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    finish();
                                },
                                (View noFeedback) -> finish()));
            } else {
                finish();
            }
        });

        // Called before the extras are checked, so the request is added to the shared queue
        // regardless of what follows.
        verifyUser();

        if (intent != null) {
            String questionTxt = intent.getStringExtra("QUESTION_TEXT");
            String questionAnswer = intent.getStringExtra("QUESTION_ANSWER");
            String questionCategory = intent.getStringExtra("QUESTION_CATEGORY");
            // The flag is read by the click listener only when the button is pressed, so assigning
            // it after the listener is set is enough.
            ratingPrompt = intent.getBooleanExtra("QUESTION_DATA", false);
            // Question text and answer must both be non-null and non-empty; the category is not
            // checked. For example, a question of "Why?" with an empty answer shows the error
            // snackbar and then finishes.
            if (questionAnswer == null || questionTxt == null || questionAnswer.isEmpty() || questionTxt.isEmpty()) {
                showSnackbar(getString(R.string.error_general));
                finish();
            } else {
                question.setText(questionTxt);
                answer.setText(questionAnswer);
                category.setText(questionCategory);
            }
        } else {
            showSnackbar(getString(R.string.error_general));
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through the system back path, which skips the rating prompt
        // that the on-screen back button can show. Returning true marks the navigation as handled.
        onBackPressed();
        return true;
    }

    public final void submitRating() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            String url = ApiConfig.getInstance().getUrl(8);
            RegisterRequest registerRequest = new RegisterRequest();
            // The only field set on the request is the rating flag, and it is set as the string
            // "true", not as a boolean.
            registerRequest.getAppData().getRequest().setAppRatingInitiated("true");
            ObjectMapper objectMapper = new ObjectMapper();
            // If serialization throws, the stack trace is printed and jsonObject stays null; the
            // POST below is still built with that value.
            JSONObject jsonObject = null;
            try {
                String jsonStr = objectMapper.writeValueAsString(registerRequest);

                jsonObject = new JSONObject(jsonStr);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            RegisterResponse registerResponse = null;
                            try {
                                ObjectMapper objectMapper = new ObjectMapper();
                                registerResponse = objectMapper.readValue(response.toString(), RegisterResponse.class);
                            } catch (OutOfMemoryError | Exception ignored) {
                            }
                            if (registerResponse != null) {
                                // Any reply that parses counts as success; none of its fields are
                                // inspected before the store listing is opened.
                                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                // NO_HISTORY keeps the store screen out of the back stack, and
                                // MULTIPLE_TASK with NEW_DOCUMENT launch it as a separate task or
                                // document.
                                myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                try {
                                    startActivity(myAppLinkToMarket);
                                } catch (ActivityNotFoundException e) {
                                    // Fallback for devices where no app handles the store scheme:
                                    // the same package id is opened as a web page.
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                                // Finishes after launching the store, so returning from it does
                                // not land back on this question.
                                finish();
                            } else {
                                String errorMsg = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                                showSnackbar(errorMsg);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Connection and timeout failures are treated as being offline. Every other
                    // VolleyError, such as a server error status, gets the generic snackbar.
                    if ((error instanceof NoConnectionError) || (error instanceof TimeoutError)) {
                        showNoInternetDialog();
                    } else {
                        String errorMsg = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                        showSnackbar(errorMsg);
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };
            // The queue is taken with the application context, so it is not tied to this
            // activity's lifetime.
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(postRequest);
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Stage 1 and stage 2 replace the button labels and message. Any other value, 0 included,
     * keeps the first-stage texts, so stage 5 would look exactly like stage 0. The work is posted
     * with runOnUiThread, so the method can be called from any thread.
     */
    public final void showRatingPrompt(int stage, View.OnClickListener positive, View.OnClickListener negative) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String positiveButtonName = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "rating.prompt.first.enjoying.yes");
                    String negativeButtonName = AppUtils.getInstance().getLocalizedString(android.R.string.cancel, "", "rating.prompt.first.enjoying.no");
                    // Unlike the buttons, which fall back to framework ok/cancel ids, the message
                    // passes -1 together with a literal default text.
                    String message = AppUtils.getInstance().getLocalizedString(-1, "Enjoying Quarovo?", "rating.prompt.first.enjoying.text");

                    if (stage == 1) {
                        positiveButtonName = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "rating.prompt.second.yes");
                        negativeButtonName = AppUtils.getInstance().getLocalizedString(android.R.string.cancel, "", "rating.prompt.second.no");
                        message = AppUtils.getInstance().getLocalizedString(-1, "Enjoying Quarovo?", "rating.prompt.second.rate_google_play.text");
                    }

                    if (stage == 2) {
                        positiveButtonName = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "rating.prompt.third.feedback.yes");
                        negativeButtonName = AppUtils.getInstance().getLocalizedString(android.R.string.cancel, "", "rating.prompt.third.feedback.no");
                        message = AppUtils.getInstance().getLocalizedString(-1, "Enjoying Quarovo?", "rating.prompt.third.feedback.text");
                    }

                    // The button names go into the constructor and are also set again below
                    // through setPositiveText and setNegativeText.
                    dialog = new AlertDialogHelper(
                            QuestionAnswerActivity.this, R.style.AppCompatAlertDialogStyle, true, positiveButtonName, negativeButtonName);

                    dialog.setIcon(R.drawable.pop_pos);
                    dialog.setMessage(message);
                    dialog.setPositiveListener(positive);
                    // With both cancel paths disabled, the dialog closes only through one of its
                    // two buttons, so each stage ends in either the positive or the negative
                    // listener.
                    dialog.setCancelable(false);

                    dialog.setPositiveText(positiveButtonName);
                    dialog.setNegativeText(negativeButtonName);
                    dialog.setNegativeListener(negative);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showSnackbar(String msg) {
        // Anchored to the activity's root content view. The "Action" label has a null listener, so
        // tapping it does nothing beyond what Snackbar does by default.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    public final void verifyUser() {
        if (NetworkUtil.isNetworkAvailable(this)) {    // fetch the user's details and cache them locally
            String url = ApiConfig.getInstance().getUrl(14);
            VerifyUserRequest verifyUserRequest = new VerifyUserRequest();
            // The device id stored in preferences is the only field sent.
            verifyUserRequest.getAppData().getRequest().setDeviceGeneratedId(AppPreferences.getInstance().getUserDeviceId());
            ObjectMapper objectMapper = new ObjectMapper();
            JSONObject jsonObject = null;
            try {
                String jsonStr = objectMapper.writeValueAsString(verifyUserRequest);
                jsonObject = new JSONObject(jsonStr);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            VerifyUserResponse verifyUserResponse = null;
                            try {
                                ObjectMapper objectMapper = new ObjectMapper();
                                verifyUserResponse = objectMapper.readValue(response.toString(), VerifyUserResponse.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError | Exception ignored) {
                            }
                            // Details are cached only when the reply parses and has non-null user
                            // details. A reply without them changes nothing locally.
                            if (verifyUserResponse != null && verifyUserResponse.getAppData().getResponse().getUserDetails() != null) {
                                ModelManager.getInstance().setVerifyUserResponse(verifyUserResponse);
                                AppPreferences.getInstance().setProfileImageUri(verifyUserResponse.getAppData().getResponse().getUserDetails().getProfileImagePath());
                                AppPreferences.getInstance().setFirstName(verifyUserResponse.getAppData().getResponse().getUserDetails().getFirstName());
                                // Stores the raw response text as received, not a re-serialized
                                // copy of the parsed object.
                                AppPreferences.getInstance().setUserJsonString(response.toString());
                                // Only ever sets the flag to true when a non-empty date of birth
                                // arrives; a later reply without one does not clear it here.
                                if (verifyUserResponse.getAppData().getResponse().getUserDetails().getDateOfBirth() != null && !verifyUserResponse.getAppData().getResponse().getUserDetails().getDateOfBirth().isEmpty()) {
                                    AppPreferences.getInstance().setDobAvailable(true);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // no need to show error
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(postRequest);
        } else {
            // With no network, opening the screen shows the no-internet dialog straight away, even
            // though the question itself needs no network.
            showNoInternetDialog();
        }
    }

    public final void showNoInternetDialog() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = new AlertDialogHelper(
                            QuestionAnswerActivity.this, R.style.AppCompatAlertDialogStyle, false);
                    dialog.setIcon(R.drawable.no_internet_pop_top);
                    String message = AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet");
                    dialog.setMessage(message);
                    message = AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title");
                    dialog.setTitle(message);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } catch (Exception ignored) { }
    }
}
