/*
 * Shows the result of a market swing prediction, either fetched from the server with a purchase
 * request or drawn directly from an already purchased answer passed in the intent. onCreate reads
 * the "IS_PAST_PURCHASE" and "SWING_DATA" extras to choose the path, and loadSwingAnswer posts the
 * request through Volley, fills the views and records whether a rating prompt is due. The back
 * button then either finishes or walks the user through two chained rating prompts that end in
 * rateApp, the feedback screen or finish. The shared dialog field holds whichever dialog was built
 * last, and the connectivity callbacks use it to dismiss or show the no-internet dialog while the
 * receiver is registered between onResume and onPause.
 */
package com.quarovo.app;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.quarovo.app.network.NetworkStateReceiver;
import com.quarovo.app.network.model.PurchaseSwingAnswerResponse;
import com.quarovo.app.network.model.PurchaseSwingRequest;
import com.quarovo.app.network.model.RegisterRequest;
import com.quarovo.app.network.model.RegisterResponse;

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
 * Implements NetworkStateListener so the receiver created in onResume can call onConnected and
 * onDisconnected while the activity is in the foreground.
 */
public class MarketSwingAnswerActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener {
    public TextView marketName;
    public TextView predictionAnswer;
    public TextView percentageValue;
    public TextView predictionPeriod;
    public TextView predictionAnswerAccuracy;
    public ImageView statusIcon;
    public ImageView predictionImage;
    /**
     * The dialog built most recently; each show method overwrites it, so the dismiss calls in
     * listeners and in onConnected act on the last dialog built, not necessarily the one whose
     * button was pressed.
     */
    public AlertDialogHelper dialog;
    public NetworkStateReceiver networkReceiver;
    /**
     * Set to true by loadSwingAnswer when the top-level response or the swing purchase asks for a
     * rating prompt, and never reset here; the past-purchase path never sets it, so that back
     * press always just finishes.
     */
    public boolean ratingPending;
    /**
     * Holds the SWING_DATA extra only when IS_PAST_PURCHASE is false; the same key carries a
     * PurchaseSwingAnswer instead when the flag is true, which is what the next field receives.
     */
    public PurchaseSwingRequest swingRequest;
    public PurchaseSwingAnswerResponse.PurchaseSwingAnswer swingAnswer;

    /**
     * Sends a RegisterRequest with appRatingInitiated set to "true" to endpoint index 8, and opens
     * the store listing and finishes only after a reply that deserialises to RegisterResponse; the
     * reply's status code is not checked. When offline nothing is sent and the no-internet dialog
     * appears instead.
     */
    public final void rateApp() {
        if (NetworkUtil.isNetworkAvailable(MarketSwingAnswerActivity.this)) {
            String url = ApiConfig.getInstance().getUrl(8);
            final RegisterRequest request = new RegisterRequest();
            request.getAppData().getRequest().setAppRatingInitiated("true");
            ObjectMapper mapper = new ObjectMapper();
            JSONObject jsonObject = null;
            try {
                // If serialisation fails, the exception is only printed, jsonObject stays null and
                // the request is still queued with a null body.
                String json = mapper.writeValueAsString(request);
                jsonObject = new JSONObject(json);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            RegisterResponse mResponse = null;
                            try {
                                ObjectMapper mapper = new ObjectMapper();
                                // Any parse failure, including OutOfMemoryError, is swallowed and
                                // leaves mResponse null, which leads to the generic error snackbar
                                // below.
                                mResponse = mapper.readValue(response.toString(), RegisterResponse.class);
                            } catch (OutOfMemoryError e) {
                            } catch (Exception e) {
                            }
                            if (mResponse != null) {
                                // Tries the market: scheme first; when no installed app handles
                                // it, ActivityNotFoundException switches to the Play Store web
                                // page for the same package name.
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
                                // NO_HISTORY keeps the store screen off the back stack, and
                                // NEW_DOCUMENT together with MULTIPLE_TASK opens it in a task of
                                // its own.
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                }
                                // Runs after either launch path, so this screen is gone when the
                                // user comes back from the store.
                                finish();
                            } else {
                                String message = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                                showSnackbar(message);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Connection and timeout failures are treated as being offline and get
                            // the no-internet dialog; any other Volley error, such as a server or
                            // parse error, gets the generic snackbar.
                            if ((error instanceof NoConnectionError)
                                    ||
                                    (error instanceof TimeoutError)) {
                                showNoInternetDialog();
                            } else {
                                String message = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                                showSnackbar(message);
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };
            // Queued on the shared queue, which is obtained with the application context rather
            // than this activity.
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Builds one of three prompt dialogs on the UI thread: step 1 uses the "rating.prompt.second"
     * keys, step 2 the "rating.prompt.third" keys, and 0 or any other value keeps the
     * "rating.prompt.first" keys. Each lookup passes a fallback resource id, or -1 with a literal
     * default text, together with the localisation key; the caller supplies both button listeners.
     */
    public final void showRatingPrompt(final int step, final View.OnClickListener positiveButtonClickListener, final View.OnClickListener negativeButtonClickListener) {
        try {
            // If this is called on the UI thread, runOnUiThread runs the block at once, so a
            // BadTokenException from show is caught by the handlers below; posted from another
            // thread, such an exception escapes them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isNegative = true;
                    String positiveButton = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "rating.prompt.first.enjoying.yes");
                    String negativeButton = AppUtils.getInstance().getLocalizedString(android.R.string.cancel, "", "rating.prompt.first.enjoying.no");
                    String message = AppUtils.getInstance().getLocalizedString(-1, "Enjoying Quarovo?", "rating.prompt.first.enjoying.text");
                    // For example, step 1 replaces all three strings with the second-stage keys,
                    // while an unknown step such as 5 leaves the first-stage texts in place.
                    if (step == 1) {
                        positiveButton = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "rating.prompt.second.yes");
                        negativeButton = AppUtils.getInstance().getLocalizedString(android.R.string.cancel, "", "rating.prompt.second.no");
                        message = AppUtils.getInstance().getLocalizedString(-1, "Enjoying Quarovo?", "rating.prompt.second.rate_google_play.text");
                    }
                    if (step == 2) {
                        positiveButton = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "rating.prompt.third.feedback.yes");
                        negativeButton = AppUtils.getInstance().getLocalizedString(android.R.string.cancel, "", "rating.prompt.third.feedback.no");
                        message = AppUtils.getInstance().getLocalizedString(-1, "Enjoying Quarovo?", "rating.prompt.third.feedback.text");
                    }
                    // The labels go into the constructor and are set again through setPositiveText
                    // and setNegativeText further down.
                    dialog = new AlertDialogHelper(MarketSwingAnswerActivity.this,
                            R.style.AppCompatAlertDialogStyle, isNegative,
                            positiveButton,
                            negativeButton);
                    dialog.setIcon(R.drawable.pop_pos);
                    dialog.setMessage(message);
                    dialog.setPositiveListener(positiveButtonClickListener);
                    // Back presses and outside touches cannot cancel this dialog, so it stays up
                    // until one of its buttons is used.
                    dialog.setCancelable(false);
                    dialog.setPositiveText(positiveButton);
                    dialog.setNegativeText(negativeButton);
                    dialog.setNegativeListener(negativeButtonClickListener);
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

    /**
     * Posts the serialised purchase request to endpoint index 28. Status "0" stores the ad flag,
     * may set ratingPending and fills the views; status "5" shows a dialog whose OK clears the
     * registration and goes to AreaOfInterest; every other outcome, including a Volley error,
     * shows the generic error dialog whose OK finishes this screen.
     */
    public final void loadSwingAnswer(PurchaseSwingRequest request) {
        if (NetworkUtil.isNetworkAvailable(MarketSwingAnswerActivity.this)) {
            String url = ApiConfig.getInstance().getUrl(28);
            ObjectMapper mapper = new ObjectMapper();
            JSONObject jsonObject = null;
            try {
                String json = mapper.writeValueAsString(request);
                jsonObject = new JSONObject(json);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Method 1 is Volley's Request.Method.POST, the same method rateApp names explicitly.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(1, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            PurchaseSwingAnswerResponse mResponse = null;
                            try {
                                ObjectMapper mapper = new ObjectMapper();
                                // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a field declared as a
                                // collection accept a lone JSON value by wrapping it in a
                                // one-element list.
                                mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                                mResponse = mapper.readValue(response.toString(), PurchaseSwingAnswerResponse.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                            } catch (Exception e) {
                            }
                            // Only status "0" counts as success; an unparsed reply leaves
                            // mResponse null and takes the error branch with the generic message.
                            if (mResponse != null && mResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {

                                // The flag is written twice and the swing purchase block always
                                // wins, because both of its branches overwrite the value: a
                                // top-level "true" with no swing purchase present ends up stored
                                // as false.
                                if (mResponse.getAppData().getResponse().getShowAdForFreeSwing() != null && mResponse.getAppData().getResponse().getShowAdForFreeSwing().equalsIgnoreCase("true")) {
                                    AppPreferences.getInstance().setShowAdForFreeSwing(true);
                                } else {
                                    AppPreferences.getInstance().setShowAdForFreeSwing(false);
                                }

                                if (mResponse.getAppData().getResponse().getPrediction().getSwingPurchase() != null && "true".equalsIgnoreCase(mResponse.getAppData().getResponse().getPrediction().getSwingPurchase().getShowAdForFreeSwing())) {
                                    AppPreferences.getInstance().setShowAdForFreeSwing(true);
                                } else {
                                    AppPreferences.getInstance().setShowAdForFreeSwing(false);
                                }

                                // Either source being "true" sets ratingPending; unlike the ad
                                // flag, a missing or false value here never clears it.
                                if (mResponse.getAppData().getResponse().getShowRatingPrompt() != null
                                        &&
                                        mResponse.getAppData().getResponse().getShowRatingPrompt().equalsIgnoreCase("true")) {
                                    ratingPending = true;
                                }
                                if (mResponse.getAppData().getResponse().getPrediction().getSwingPurchase() != null
                                        &&
                                        "true".equalsIgnoreCase(mResponse.getAppData().getResponse().getPrediction().getSwingPurchase().getShowRatingPrompt())) {
                                    ratingPending = true;
                                }

                                PurchaseSwingAnswerResponse.PurchaseSwingAnswer purchaseSwingAnswer = mResponse
                                        .getAppData()
                                        .getResponse()
                                        .getPrediction()
                                        .getSwingPurchase();
                                // Without a swing purchase, a successful reply leaves the views as
                                // onCreate set them, with the status icon still hidden.
                                if (purchaseSwingAnswer != null) {
                                    marketName.setText(purchaseSwingAnswer.getArticleName());
                                    percentageValue.setText(purchaseSwingAnswer.getPercentValue());
                                    predictionAnswer.setText(purchaseSwingAnswer.getDescription());
                                    predictionPeriod.setText(purchaseSwingAnswer.getPeriod());
                                    // Revealed only on success after onCreate hid it; any
                                    // direction other than "down", compared case-insensitively,
                                    // turns the arrow by 180 degrees, so "up" and unknown values
                                    // look the same.
                                    statusIcon.setVisibility(View.VISIBLE);
                                    if (!purchaseSwingAnswer.getDirection().equalsIgnoreCase("down")) {
                                        statusIcon.setRotation(180);
                                    }
                                    setPredictionImage(purchaseSwingAnswer.getIcon());
                                }
                            } else {
                                String message;
                                View.OnClickListener onClickListener;
                                // Status "5" gets its own message from getErrorMessage and a
                                // listener that signs the user out instead of just closing the
                                // screen.
                                if (mResponse != null && mResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                                    message = AppUtils.getInstance().getErrorMessage(mResponse.getAppData().getResponse().getStatusCode());
                                    onClickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (dialog != null)
                                                dialog.dismiss();
                                            // Clears the stored device client, registered flag and
                                            // first name before AreaOfInterest starts, then finish
                                            // removes this screen behind it.
                                            AppPreferences.getInstance().setUserDeviceClient("");
                                            AppPreferences.getInstance().setRegistered(false);
                                            AppPreferences.getInstance().setFirstName("");
                                            Intent intent = new Intent(MarketSwingAnswerActivity.this, AreaOfInterest.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                            finish();
                                        }
                                    };
                                } else {
                                    message = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                                    onClickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (dialog != null)
                                                dialog.dismiss();
                                            finish();
                                        }
                                    };
                                }
                                // Both failure branches share one dialog with the negative icon;
                                // unlike the rating prompts it is cancelable.
                                showOkDialog(message, R.drawable.pop_neg, onClickListener);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Every Volley error, timeouts and lost connections included, gets the
                            // generic message here, unlike rateApp, which shows the no-internet
                            // dialog for those two.
                            String message = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null)
                                        dialog.dismiss();
                                    finish();
                                }
                            };
                            showOkDialog(message, R.drawable.pop_neg, onClickListener);
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Trims the tag and matches it case-insensitively, so " Gold " selects the ingots image and
     * "nifty" the bse image; null or unknown tags leave the image untouched.
     */
    public final void setPredictionImage(String predictionTag) {
        if (predictionTag != null)
            predictionTag = predictionTag.trim();
        if (predictionTag != null && predictionTag.equalsIgnoreCase("silver")) {
            predictionImage.setImageResource(R.drawable.silver);
        } else if (predictionTag != null && predictionTag.equalsIgnoreCase("gold")) {
            predictionImage.setImageResource(R.drawable.ingots);
        } else if (predictionTag != null && predictionTag.equalsIgnoreCase("nasdaq")) {
            predictionImage.setImageResource(R.drawable.nasdaq);
        } else if (predictionTag != null && predictionTag.equalsIgnoreCase("nifty")) {
            predictionImage.setImageResource(R.drawable.bse);
        } else if (predictionTag != null && predictionTag.equalsIgnoreCase("inr")) {
            predictionImage.setImageResource(R.drawable.inr);
        } else if (predictionTag != null && predictionTag.equalsIgnoreCase("stockmarket_in")) {
            predictionImage.setImageResource(R.drawable.in_stock);
        } else if (predictionTag != null && predictionTag.equalsIgnoreCase("stockmarket_us")) {
            predictionImage.setImageResource(R.drawable.us_stock);
        } else if (predictionTag != null && predictionTag.equalsIgnoreCase("snp500")) {
            predictionImage.setImageResource(R.drawable.snp500);
        } else if (predictionTag != null && predictionTag.equalsIgnoreCase("usd")) {
            predictionImage.setImageResource(R.drawable.usd);
        }
    }

    /**
     * Single-button dialog with a caller-chosen icon; the given listener runs on the positive
     * button, and the same on-UI-thread rule for caught exceptions applies as in showRatingPrompt.
     */
    public final void showOkDialog(final String message, final int iconId, final View.OnClickListener onClickListener) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String positiveButton = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    dialog = new AlertDialogHelper(MarketSwingAnswerActivity.this,
                            R.style.AppCompatAlertDialogStyle, true);
                    dialog.setIcon(iconId);
                    dialog.setMessage(message);
                    dialog.setPositiveListener(onClickListener);
                    dialog.setCancelable(true);
                    dialog.setPositiveText(positiveButton);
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

    @Override
    public void onConnected() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDisconnected() {
        // Equivalent to dialog == null || !dialog.isShowing(), so the no-internet dialog never
        // stacks over a dialog that is already visible.
        if ((dialog != null && !dialog.isShowing()) || dialog == null) {
            showNoInternetDialog();
        }
    }

    /**
     * Anchored to the content root; Material's Snackbar hides its action view when the listener is
     * null, so the "Action" label is not shown.
     */
    public final void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                message, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    /**
     * Sets no buttons, so this dialog closes through cancel or through onConnected; any exception
     * while posting it is dropped without a trace.
     */
    public final void showNoInternetDialog() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = new AlertDialogHelper(MarketSwingAnswerActivity.this,
                            R.style.AppCompatAlertDialogStyle, false);
                    dialog.setIcon(R.drawable.no_internet_pop_top);
                    dialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    dialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Binds the views, wires the back button, then picks the data path from the intent extras.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_swing_result);

        marketName = (TextView) findViewById(R.id.market_name);
        predictionAnswer = (TextView) findViewById(R.id.prediction_answer);
        percentageValue = (TextView) findViewById(R.id.percentage_value);
        predictionPeriod = (TextView) findViewById(R.id.prediction_period);
        predictionAnswerAccuracy = (TextView) findViewById(R.id.prediction_answer_accuracy);
        statusIcon = (ImageView) findViewById(R.id.status_icon);
        predictionImage = (ImageView) findViewById(R.id.prediction_img);
        Button goBackButton = (Button) findViewById(R.id.go_back_button);

        // Lets a long description scroll inside its TextView instead of being cut off.
        predictionAnswer.setMovementMethod(new ScrollingMovementMethod());

        final Intent intent = getIntent();

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prompt tree: step 0 positive leads to step 1, where positive calls rateApp and
                // negative finishes; step 0 negative leads to step 2, where positive opens
                // FeedbackActivity and finishes and negative finishes.
                if (ratingPending) {

                    showRatingPrompt(0, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showRatingPrompt(1, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    rateApp();
                                                }
                                            },
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                }
                                            });
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showRatingPrompt(2, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Intent feedbackIntent = new Intent(MarketSwingAnswerActivity.this, FeedbackActivity.class);
                                                    startActivity(feedbackIntent);
                                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                                    finish();
                                                }
                                            },
                                            new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    finish();
                                                }
                                            });
                                }
                            });
                } else {
                    finish();
                }
            }
        });
        // A missing intent, missing extras, or a past purchase without an answer all show the
        // error snackbar and finish; a new purchase without a request only leaves the screen
        // empty, with no error.
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // getBoolean returns false when the key is absent, so a missing flag is handled as
                // a new purchase.
                boolean isPastPurchase = extras.getBoolean("IS_PAST_PURCHASE");
                if (!isPastPurchase) {
                    swingRequest = (PurchaseSwingRequest) intent.getSerializableExtra("SWING_DATA");
                    if (swingRequest != null) {
                        // Hidden until loadSwingAnswer succeeds with a swing purchase.
                        statusIcon.setVisibility(View.GONE);
                        loadSwingAnswer(swingRequest);
                    }
                } else {
                    swingAnswer = (PurchaseSwingAnswerResponse.PurchaseSwingAnswer) intent.getSerializableExtra("SWING_DATA");
                    if (swingAnswer != null) {
                        marketName.setText(swingAnswer.getArticleName());
                        percentageValue.setText(swingAnswer.getPercentValue());
                        predictionAnswer.setText(swingAnswer.getDescription());
                        predictionPeriod.setText(swingAnswer.getPeriod());
                        // This path never changes the icon's visibility, so it stays as the layout
                        // declares; the rotation rule matches loadSwingAnswer.
                        if (!swingAnswer.getDirection().equalsIgnoreCase("down")) {
                            statusIcon.setRotation(180);
                        }
                        // The accuracy line appears only for past purchases that carry tracking
                        // text; otherwise it keeps the layout's visibility.
                        if (swingAnswer.getPredictionTracking() != null) {
                            predictionAnswerAccuracy.setVisibility(View.VISIBLE);
                            predictionAnswerAccuracy.setText(swingAnswer.getPredictionTracking());
                        }
                        setPredictionImage(swingAnswer.getIcon());
                    } else {
                        showSnackbar(getString(R.string.error_general));
                        finish();
                    }
                }
            } else {
                showSnackbar(getString(R.string.error_general));
                finish();
            }
        } else {
            showSnackbar(getString(R.string.error_general));
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a hint to the runtime; the collection may run at once or later.
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPause() {
        // Undoes the registration made in onResume; because onResume always runs before onPause,
        // the receiver unregistered here is the one created on the latest resume.
        networkReceiver.removeListener(this);
        this.unregisterReceiver(networkReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume makes a fresh receiver for CONNECTIVITY_ACTION broadcasts and adds this
        // activity as its listener before registering it, so callbacks stop once onPause removes
        // them.
        networkReceiver = new NetworkStateReceiver(this);
        networkReceiver.addListener(this);
        this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
