/*
 * Shows the questions of one category in a list and turns a tapped question into a purchase
 * request, which is then handed to the birth-details screen or the prediction screen. A free
 * question goes through an optional rewarded ad or through a location fix, whose coordinates feed
 * a time-zone lookup before the prediction screen opens. A paid question opens a sliding panel
 * that starts either a Google Play Billing flow or a Paytm checksum request followed by a
 * transaction. Each tap sets selectedQuestion, productSku and price, later steps set
 * purchaseRequest, and the callbacks that follow read these fields; the flags isLocationPending
 * and isPurchaseAwaitingLocation decide whether a location callback carries the flow on. The
 * lifecycle methods work in pairs: onResume registers the network receiver that onPause removes,
 * onStart connects the location client that onStop disconnects, and onDestroy ends billing and
 * releases the ad.
 */
package com.quarovo.app;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.quarovo.app.network.NetworkStateReceiver;
import com.quarovo.app.network.model.GetCheckSum;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.PurchaseQuestionRequest;
import com.quarovo.app.network.model.Question;
import com.quarovo.app.network.model.Questions;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import unnamed.AlertDialogHelper;
import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.NetworkUtil;
import unnamed.QuestionAdapter;
import unnamed.RequestQueueHolder;

/**
 * Screen that lists the questions of a category
 */

public class BurningQuestionList extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, PurchasesUpdatedListener {

    /**
     * Built on the first initBillingClient call with this activity as its purchase listener. Later
     * calls only reconnect the same client, and onDestroy ends its connection.
     */
    public BillingClient billingClient;
    public TextView planCostText;
    public ImageView pastPurchaseButton;
    public ImageView playPaymentButton;
    public ImageView paytmPaymentButton;
    public LinearLayout paymentMethodsLayout;
    /**
     * Changes only after the one-second slide animation has finished. A toggle made while the
     * slide is running still sees the old value, so it runs the same slide again.
     */
    public boolean paymentMethodsVisible;

    /**
     * Rewarded ad instance taken in onCreate. It is paused, resumed and destroyed along with the
     * activity lifecycle and reloaded after each use.
     */
    public RewardedVideoAd rewardedAd;
    /**
     * Set when the video reports completion, and cleared when an ad opens or the reward arrives.
     * When the ad closes, this flag decides whether the free-question flow still has to go on.
     */
    public boolean isRewardPending;
    /**
     * Raised whenever a free question starts waiting for coordinates. The location callbacks and
     * the timeout runnable each clear it before acting, which keeps a second one of them from
     * carrying the flow on.
     */
    public boolean isLocationPending;
    /**
     * Question last tapped in the list. The purchase, ad and screen-launch methods read it, so
     * they may run only after a tap has set it.
     */
    public Question selectedQuestion;
    public String categoryIcon;

    // location helpers
    public Handler timeoutHandler;
    /**
     * Kept in a field so onPause can remove the pending timeout before it fires.
     */
    public Runnable locationTimeoutRunnable;
    /**
     * Single slot for the current custom dialog. Each show helper replaces it, and the click
     * listeners dismiss whatever it holds at the moment they run.
     */
    public AlertDialogHelper alertDialog;
    public NetworkStateReceiver networkStateReceiver;
    public QuestionAdapter questionAdapter;
    public RecyclerView.LayoutManager layoutManager;
    public RecyclerView questionRecyclerView;
    public String logTag = "BurningQuestionList";
    public List<Question> questions;
    /**
     * Timing for live location updates in milliseconds: updates about every 20 s, and never more
     * often than every 3 s.
     */
    public long locationIntervalMs = 20000;
    public long locationFastestIntervalMs = 3000;
    public GoogleApiClient googleApiClient;
    public LocationRequest locationRequest;
    public Location location;
    /**
     * Plan name of the tapped question. It is the SKU queried from Google Play and compared
     * against returned purchases, and the Play button refuses to start while it is empty.
     */
    public String productSku = "";
    /**
     * Price unit of the tapped question. It is sent as the Paytm transaction amount and passed on
     * to the status screen.
     */
    public String price = "";
    /**
     * Coordinates are kept as formatted strings. The string "0" in either of them means no usable
     * position yet, and each branch that could start the time-zone lookup checks for it first.
     */
    public String latitude = "0";
    public String longitude = "0";
    public LocationManager locationManager;
    public AlertDialog preferenceDialog;
    public FusedLocationProviderClient fusedLocationClient;
    public boolean isPurchaseInProgress = false;
    /**
     * Purchase request for the selected question, rebuilt on each free tap and on each matching
     * Google purchase. Its coordinates, time zone and request date are filled in on the location
     * path before it is passed to the next screen.
     */
    public PurchaseQuestionRequest purchaseRequest;
    // true once the billing client is connected
    public boolean isPaidPlanSelected = false;
    /**
     * Set when a location request or a permission prompt starts on behalf of a purchase. Together
     * with isLocationPending, it lets a location callback go on to the time-zone lookup.
     */
    public boolean isPurchaseAwaitingLocation = false;

    /**
     * Launches Google Play Billing for productSku when the client is connected. Otherwise it
     * connects first, and initBillingClient calls back into this method once setup succeeds. A
     * failed SKU query or an empty result shows nothing, while a launch that returns any code
     * other than 0 (OK) puts that code in a snackbar.
     */
    public final void startPurchaseFlow() {
        if (isPaidPlanSelected) {
            List<String> skuList = new ArrayList<>();
            skuList.add(productSku);
            SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();
            paramsBuilder.setSkusList(skuList);
            // Only one-time in-app products are queried, the same type that consumePurchases
            // reads.
            paramsBuilder.setType("inapp");
            billingClient.querySkuDetailsAsync(paramsBuilder.build(), new SkuDetailsResponseListener() {
                        @Override
                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                            // Process the result.
                            if (billingResult.getResponseCode() == 0 && null != skuDetailsList && !skuDetailsList.isEmpty()) {
                                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                                // Only one SKU was asked for, so the first entry is the selected
                                // plan.
                                builder.setSkuDetails(skuDetailsList.get(0));
                                BillingFlowParams billingFlowParams = builder.build();
                                BillingResult responseCode = billingClient.launchBillingFlow(BurningQuestionList.this, billingFlowParams);
                                if (responseCode.getResponseCode() != 0) {
                                    showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.transaction_failed, "", "transaction.fail") + " " + responseCode.getResponseCode());
                                }
                            }
                        }
                    }
            );
        } else {
            // Not connected yet: connect, and let the setup callback restart this flow.
            initBillingClient(true);
        }
    }

    /**
     * Receives the live updates that requestLocationUpdates subscribes to when no cached fix
     * exists. It stores only the formatted coordinates, not the Location object, and carries the
     * purchase on only when both waiting flags are set.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Assign the new location
        if (null != location) {
            this.latitude = AppUtils.getInstance().formatDecimal(location.getLatitude());
            this.longitude = AppUtils.getInstance().formatDecimal(location.getLongitude());
            if (isPurchaseAwaitingLocation && isLocationPending) {
                isLocationPending = false;
                isPurchaseAwaitingLocation = false;
                // Both flags are already cleared at this point, so a fix that formats to "0" ends
                // the wait without starting the time-zone lookup.
                if (latitude.equalsIgnoreCase("0") || longitude.equalsIgnoreCase("0")) {
                    return;
                }
                // proceed to the payment flow
                if (purchaseRequest != null) {
                    purchaseRequest.getAppData().getRequest().setLattitude(latitude);
                    purchaseRequest.getAppData().getRequest().setLongitude(longitude);
                    //Fetch time-zone
                    fetchTimezone(latitude, longitude);
                } else {
                    showGeneralError();
                }
            }
        }
    }

    /**
     * Slides the payment panel in or out depending on paymentMethodsVisible; a null panel is
     * ignored.
     */
    public final void togglePaymentLayout(LinearLayout paymentMethods) {
        if (null != paymentMethods) {
            if (!paymentMethodsVisible) {
                showPaymentLayout(paymentMethods);
            } else {
                hidePaymentLayout(paymentMethods);
            }
        }
    }

    // Initialize the Billing Client
    public final void initBillingClient(final boolean launchPurchase) {
        // One client is reused across calls; it is built once, with pending purchases enabled and
        // this activity as listener.
        if (billingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(BurningQuestionList.this);
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();
        }
        // Each call starts a new connection attempt. Only response code 0 (OK) marks the client
        // usable; earlier in-app purchases are then consumed, and only after that does the
        // purchase flow continue, when launchPurchase asked for it.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    isPaidPlanSelected = true;
                    // consume the earlier purchases
                    consumePurchases();
                    if (launchPurchase) {
                        startPurchaseFlow();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Marks the client as unusable, so the next startPurchaseFlow reconnects first.
                isPaidPlanSelected = false;
            }
        });
    }

    /**
     * Network listener callback. When connectivity returns, it dismisses whatever dialog the
     * shared slot holds, which includes the no-internet dialog.
     */
    @Override
    public void onConnected() {
        if (null != alertDialog && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Shows the no-internet dialog only when no dialog exists or the current one is not on screen,
     * so a visible error or prompt is not replaced.
     */
    @Override
    public void onDisconnected() {
        if ((null != alertDialog && !alertDialog.isShowing()) || alertDialog == null) {
            showNoInternetDialog();
        }
    }

    /**
     * Result of a Play purchase flow. Code 0 (OK) hands each purchase to handlePurchase, code 1
     * (user cancelled) shows the plain failure text, and any other code is appended to that text.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (billingResult.getResponseCode() == 1) {
            // Handle an error caused by a user cancelling the purchase flow.
            showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.transaction_failed, "", "transaction.fail"));

        } else {
            showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.transaction_failed, "", "transaction.fail") + " " + billingResult.getResponseCode());
        }
    }

    /**
     * Slides the panel from one panel-height below its place up to its place over 1000 ms;
     * fillAfter holds the end position until the delayed runnable clears the animation and makes
     * the panel visible. Example: a 300 px panel starts 300 px lower and ends at offset 0.
     */
    public void showPaymentLayout(final LinearLayout paymentMethods) {
        TranslateAnimation animate = new TranslateAnimation(
                0.0f,
                0.0f,
                paymentMethods.getHeight(),
                0.0f);
        animate.setDuration(1000);
        animate.setFillAfter(true);
        paymentMethods.startAnimation(animate);

        // Runs after exactly the animation duration, so the state flag changes only once the slide
        // has ended.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                paymentMethodsVisible = true;
                paymentMethods.clearAnimation();
                paymentMethods.setVisibility(View.VISIBLE);
            }
        }, animate.getDuration());
    }

    /**
     * Mirror of showPaymentLayout: it slides the panel down by its own height, then after the same
     * 1000 ms sets it GONE and clears the flag.
     */
    public void hidePaymentLayout(final LinearLayout paymentMethods) {
        TranslateAnimation animate = new TranslateAnimation(
                0.0f,
                0.0f,
                0.0f,
                paymentMethods.getHeight());
        animate.setDuration(1000);
        animate.setFillAfter(true);
        paymentMethods.startAnimation(animate);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                paymentMethodsVisible = false;
                paymentMethods.clearAnimation();
                paymentMethods.setVisibility(View.GONE);
            }
        }, animate.getDuration());
    }

    /**
     * A failed connection of the location client is only logged; no retry is made here.
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.i(logTag, "Connection failed. Error: " + result.getErrorMessage());
    }

    /**
     * Long snackbar attached to the activity's content view; its action has no click listener.
     */
    public final void showSnackbar(String text) {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), text, Snackbar.LENGTH_LONG)
                .setAction("Action", null);
        snackbar.show();
    }

    /**
     * Method to fetch the time-zone for the current user location
     */
    public final void fetchTimezone(String lat, String lng) {

        // Runs only with network. It builds the URL from the time-zone base resource, the
        // coordinates, the current time in whole seconds and the key resource, then sends it as a
        // GET through the shared queue. Example: lat "12.97" and lng "77.59" give
        // "?location=12.97,77.59&timestamp=" followed by the seconds. Without network the
        // no-internet dialog is shown instead.
        if (NetworkUtil.isNetworkAvailable(this)) {
            String timeUrl = getString(R.string.timezone_url) + "?location=" + lat + "," + lng;
            timeUrl += "&timestamp=" + System.currentTimeMillis() / 1000 + "&key=" + getString(R.string.google_key);
            JsonObjectRequest googleTimezoneRequest = new JsonObjectRequest(Request.Method.GET, timeUrl, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject timezoneData) {
                    try {
                        // Process response and show based on location
                        if (null != timezoneData && timezoneData.has("rawOffset")) {
                            // A response without rawOffset counts as a failure and shows the
                            // general error. dstOffset is optional and counts as 0 when it is
                            // absent.
                            int timeOffsetData = 0;
                            if (timezoneData.has("dstOffset")) {
                                timeOffsetData = (int) timezoneData.get("dstOffset");
                            }
                            // The two offsets are summed and divided by 3600 to give hours as a
                            // float. Example: rawOffset 19800 with dstOffset 0 gives 5.5, stored
                            // as "5.5"; rawOffset -18000 with dstOffset 3600 gives -4.0.
                            float timeOffset = ((int) timezoneData.get("rawOffset") + timeOffsetData) / 3600.0f;
                            String timezone = "" + timeOffset;
                            // After a successful lookup, the location-ad preference is set, the
                            // request gets its time zone and the current timestamp, and the
                            // prediction screen opens. purchaseRequest must be non-null here, and
                            // each caller checks that before calling.
                            AppPreferences.getInstance().setShowAdQuestionLocation(true);
                            purchaseRequest.getAppData().getRequest().setTimezone(timezone);
                            purchaseRequest.getAppData().getRequest().setDateOfRequest(AppUtils.getInstance().currentTimestamp());
                            startPredictionActivity();
                        } else {
                            showGeneralError();
                        }
                    } catch (Exception e) {
                        //Handle exception
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Only a NoConnectionError is treated as lost network; timeouts and server
                    // errors show the general error.
                    if (error instanceof NoConnectionError) {
                        showNoInternetDialog();
                    } else {
                        showGeneralError();
                    }

                }
            });
            // Adding request to request queue
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(googleTimezoneRequest);
        } else {
            showNoInternetDialog();
        }
    }

    /**
     * Shows a dialog when no location has arrived after 8 seconds
     */
    public final void startLocationTimeout() {
        // Each call makes a new handler and runnable, replacing the ones onPause would cancel.
        // When the delay ends, the runnable acts only if isLocationPending is still set, meaning
        // no location callback has taken over. It clears the flag and offers the birth-details
        // screen in place of coordinates, while cancel just closes the dialog.
        timeoutHandler = new Handler();
        locationTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (isLocationPending) {
                    isLocationPending = false;
                    String message = AppUtils.getInstance().getLocalizedString(R.string.location_not_available, "", "location.not.available");
                    String continueText = AppUtils.getInstance().getLocalizedString(R.string.action_update, "", "button.update");
                    // The update label is passed as the dialog title. Its button opens the
                    // birth-details screen, so the free question can continue without a position.
                    showTwoButtonDialog(continueText, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            startDateOfBirthActivity();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            }
        };
        timeoutHandler.postDelayed(locationTimeoutRunnable, 8000);
    }

    /**
     * Method to load all questions for a specific category of questions
     */
    public final void loadQuestionsForCategory(String category) {
        // Starts from an empty list, so questions is never null afterwards. The category's list
        // from ModelManager replaces it only when the map exists, holds this category and the list
        // is non-empty. With no questions, the list view is not set up at all.
        questions = new ArrayList<Question>();
        if (null != ModelManager.getInstance().getCategoryQuestionMap()) {
            Questions categoryQuestions = ModelManager.getInstance().getCategoryQuestionMap().get(category);
            if (categoryQuestions != null && categoryQuestions.getQuestion().size() > 0) {
                questions = categoryQuestions.getQuestion();
            }
        }
        // Check and initialize the list
        if (questions.size() > 0) {
            setupQuestionList();
        }
    }

    /**
     * Method to request the checksum for a Paytm transaction
     */
    public final void requestChecksum() {
        // Create new instance of request
        String url = ApiConfig.getInstance().getUrl(21);
        // POSTs the order fields form-encoded to the checksum endpoint from ApiConfig. A reply
        // whose status field is "1" carries the checksum and order id that startPaytmTransaction
        // needs; any other reply shows the general error. The retry policy allows a 15 s first
        // attempt and one retry, whose timeout grows by the 1.0 multiplier to 30 s.
        Request<String> request;
        request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            ObjectMapper objectMapper = new ObjectMapper();
                            // Jackson maps the raw reply onto GetCheckSum; parse and read failures
                            // are caught by the blocks below.
                            GetCheckSum jsonResponse = objectMapper.readValue(response.toString(), GetCheckSum.class);
                            if (jsonResponse != null && jsonResponse.getPayt_STATUS().equalsIgnoreCase("1")) {
                                // start the Paytm transaction
                                startPaytmTransaction(jsonResponse.getCHECKSUMHASH(), jsonResponse.getORDER_ID());
                            } else {
                                showGeneralError();
                            }

                        } catch (IOException i) {} catch (OutOfMemoryError e) {} catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // dismiss the dialog
                if (null != alertDialog && !alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                if (null != error) {
                    // A TimeoutError is reported as lost network. Any other error shows the
                    // general message, and that dialog's OK button also closes this screen.
                    if (error instanceof TimeoutError) {
                        showNoInternetDialog();
                    } else {
                        String msg = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                        showErrorDialog(msg, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != alertDialog) {
                                    alertDialog.dismiss();
                                }
                                finish();
                            }
                        });
                    }

                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Declares a form body, so the map from getParams below is encoded as the request
                // body.
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // A new order id is generated each time the form fields are built; the Paytm flow
                // later uses the id the server returns.
                String orderId = AppUtils.getInstance().generateSessionId();
                String phoneWithCode = AppPreferences.getInstance().getUsername();
                phoneWithCode = phoneWithCode.replace("+", "");
                // The stored username loses its "+", then the mobile number also drops its first
                // two characters. Example: "+4412345" gives CUST_ID "4412345" and MOBILE_NO
                // "12345". A username shorter than two characters after the strip makes substring
                // throw.
                String pHoneNumber = phoneWithCode.substring(2);
                params.put("CHANNEL_ID", "WAP");
                params.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId);
                params.put("CUST_ID", phoneWithCode);
                params.put("INDUSTRY_TYPE_ID", "Retail109");
                params.put("MID", "YOUR_PAYTM_MID");
                params.put("ORDER_ID", orderId);
                // The amount is the price unit of the selected question, as stored at tap time.
                params.put("TXN_AMOUNT", price);
                params.put("MOBILE_NO", pHoneNumber);
                params.put("WEBSITE", "APPPROD");
                return params;
            }
        };
        // Set the retry policy
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        // Adding request to request queue
        RequestQueueHolder.getInstance(BurningQuestionList.this).addToRequestQueue(request);

    }

    /**
     * Request to start a transaction for a paytm
     */
    public final void startPaytmTransaction(String chechSumHash, final String tempOrderId) {
        // Initiate the Paytm gateway
        PaytmPGService pgs = PaytmPGService.getProductionService();
        // Rebuilds the same fields as the checksum request, derives the phone fields the same way,
        // takes the order id returned by the server and adds the checksum. It then starts the
        // production Paytm payment flow on this activity.
        Map<String, String> paramMap = new HashMap<String, String>();
        String phoneWithCode = AppPreferences.getInstance().getUsername();
        phoneWithCode = phoneWithCode.replace("+", "");
        String pHoneNumber = phoneWithCode.substring(2);
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + tempOrderId);
        paramMap.put("CUST_ID", phoneWithCode);
        paramMap.put("INDUSTRY_TYPE_ID", "Retail109");
        paramMap.put("MID", "YOUR_PAYTM_MID");
        paramMap.put("ORDER_ID", tempOrderId);
        paramMap.put("TXN_AMOUNT", price);
        paramMap.put("WEBSITE", "APPPROD");
        paramMap.put("MOBILE_NO", pHoneNumber);
        paramMap.put("CHECKSUMHASH", chechSumHash);
        PaytmOrder order = new PaytmOrder(paramMap);
        // initialize gives the order to the service before startPaymentTransaction is called.
        pgs.initialize(order, null);
        pgs.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onBackPressedCancelTransaction() {
                showSnackbar("Transaction cancelled");
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                Log.d("LOG", "onErrorLoadingWebPage " + inErrorMessage);
            }

            @Override
            public void onTransactionResponse(Bundle inResponse) {
                // success or failure
                if (null != inResponse) {
                    // The gateway's response bundle is extended with the amount, the category
                    // value 1 and the SKU, then handed to the status screen along with the
                    // selected question.
                    inResponse.putString("AMOUNT", price);
                    inResponse.putInt("QUESTION_CATEGORY", 1);
                    inResponse.putString("ITEM_SKU_SUBSCRIBED", productSku);
                    Intent paymentTransactionsStatus = new Intent(BurningQuestionList.this, TransactionStatusActivity.class);
                    paymentTransactionsStatus.putExtras(inResponse);
                    paymentTransactionsStatus.putExtra("QUESTION_DATA", selectedQuestion);
                    startActivity(paymentTransactionsStatus);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            }

            @Override
            public void networkNotAvailable() {

            }

            @Override
            public void onTransactionCancel(String string, Bundle inResponse) {
                showSnackbar("Transaction cancelled");
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                showSnackbar("Server failed to authenticate the client.");
                Log.d("LOG", "inErrorMessage " + inErrorMessage);
            }

            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                Log.d("LOG", "someUIErrorOccurred " + inErrorMessage);
            }
        });
    }

    /**
     * Lets the user choose between location and birth details
     */
    public void showPreferenceDialog() {
        // Offers a radio choice between using location and entering birth details, and marks
        // isLocationPending first so a later location callback may carry the flow on. Picking
        // location runs the permission and settings checks, then uses known coordinates, copies
        // them from a cached Location, or returns to wait for callbacks. Picking birth details
        // opens that screen, and both choices dismiss the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(BurningQuestionList.this);
        View preferenceView = getLayoutInflater().inflate(R.layout.dialog_preference, null);
        builder.setView(preferenceView);
        isLocationPending = true;
        TextView title = (TextView) preferenceView.findViewById(R.id.preference_option_title);
        TextView desc = (TextView) preferenceView.findViewById(R.id.preference_option_message);
        RadioButton preferenceLocation = (RadioButton) preferenceView.findViewById(R.id.radio_location);
        RadioButton preferenceBirthDetails = (RadioButton) preferenceView.findViewById(R.id.radio_birth_details);
        RadioGroup radioGroup = (RadioGroup) preferenceView.findViewById(R.id.radio_group);
        // set text
        title.setText(AppUtils.getInstance().getLocalizedString(R.string.birth_or_location_details_title, "", "birth.or.location.details.title"));
        desc.setText(AppUtils.getInstance().getLocalizedString(R.string.birth_or_location_details_description, "", "birth.or.location.details.description"));
        preferenceLocation.setText(AppUtils.getInstance().getLocalizedString(R.string.birth_or_location_option_location, "", "birth.or.location.option.location"));
        preferenceBirthDetails.setText(AppUtils.getInstance().getLocalizedString(R.string.birth_or_location_option_birth_details, "", "birth.or.location.option.birth.details"));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.radio_location) {
                    // location preference
                    checkLocationPermission();
                    preferenceDialog.dismiss();
                    // Coordinates are still unknown. Fall back to the cached Location if there is
                    // one; otherwise return and leave isLocationPending set for the callbacks that
                    // checkLocationPermission may start.
                    if (latitude.equalsIgnoreCase("0") || longitude.equalsIgnoreCase("0")) {
                        if (null != location) {
                            latitude = AppUtils.getInstance().formatDecimal(location.getLatitude());
                            longitude = AppUtils.getInstance().formatDecimal(location.getLongitude());
                            if (latitude.equalsIgnoreCase("0") || longitude.equalsIgnoreCase("0")) {
                                return;
                            }
                            isLocationPending = false;
                            if (purchaseRequest != null) {
                                purchaseRequest.getAppData().getRequest().setLattitude(latitude);
                                purchaseRequest.getAppData().getRequest().setLongitude(longitude);
                                //Fetch time-zone
                                fetchTimezone(latitude, longitude);
                            } else {
                                showGeneralError();
                            }
                        } else {
                            return;
                        }
                    } else {
                        // Coordinates are known, so the wait is over and the flag is cleared
                        // before the lookup.
                        isLocationPending = false;
                        if (purchaseRequest != null) {
                            purchaseRequest.getAppData().getRequest().setLattitude(latitude);
                            purchaseRequest.getAppData().getRequest().setLongitude(longitude);
                            //Fetch time-zone
                            fetchTimezone(latitude, longitude);
                        } else {
                            showGeneralError();
                        }
                    }
                } else if (checkedId == R.id.radio_birth_details) {
                    startDateOfBirthActivity();
                    preferenceDialog.dismiss();
                }
            }
        });
        // The dialog is stored before it is shown, so the listener above, which can only fire
        // after show, finds preferenceDialog set.
        preferenceDialog = builder.create();
        preferenceDialog.show();
    }

    /**
     * Dialog with a single positive button
     */
    public final void showPositiveDialog(String title, String message, View.OnClickListener listener) {

        // The dialog is built on the UI thread, so callers on any thread can use it. The new
        // dialog overwrites the shared slot without dismissing an earlier one, and it cannot be
        // cancelled, so only its OK button, running the caller's listener, closes it.
        try {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String closeText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    alertDialog = new AlertDialogHelper(BurningQuestionList.this, R.style.AppCompatAlertDialogStyle, true);
                    alertDialog.setIcon(R.drawable.pop_pos);
                    alertDialog.setTitle(title);
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveText(closeText);
                    alertDialog.setPositiveListener(listener);
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    //now we can show the dialog
                    alertDialog.show();
                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Error dialog
     */
    public final void showErrorDialog(String message, View.OnClickListener listener) {

        // Dismisses any showing dialog first, then builds a dialog that cannot be cancelled, with
        // the message as its title. The caller's listener decides whether OK only closes it or
        // also ends the screen.
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String closeText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    alertDialog = new AlertDialogHelper(BurningQuestionList.this, R.style.AppCompatAlertDialogStyle, true);
                    alertDialog.setIcon(R.drawable.pop_neg);
                    alertDialog.setTitle(message);
                    alertDialog.setPositiveText(closeText);
                    alertDialog.setPositiveListener(listener);
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    //now we can show the dialog
                    alertDialog.show();
                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog with an update and a cancel button
     */
    public final void showTwoButtonDialog(String title, String message, View.OnClickListener clickYes, View.OnClickListener clickNo) {

        // Replaces any showing dialog with a two-button dialog that cannot be cancelled. The
        // button labels are always the localized update and cancel texts, while the title and
        // message come from the caller. The callers in this class dismiss the dialog in both
        // listeners.
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new AlertDialogHelper(BurningQuestionList.this, R.style.AppCompatAlertDialogStyle, true, true);
                    alertDialog.setIcon(R.drawable.pop_pos);
                    alertDialog.setTitle(title);
                    String negText = AppUtils.getInstance().getLocalizedString(R.string.action_cancel, "", "button.cancel");
                    alertDialog.setNegativeText(negText);
                    String posText = AppUtils.getInstance().getLocalizedString(R.string.action_update, "", "button.update");
                    alertDialog.setPositiveText(posText);
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveListener(clickYes);
                    alertDialog.setNegativeListener(clickNo);
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    //now we can show the dialog
                    alertDialog.show();
                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialize the setting for the layout and chooser
     */
    public final void setupQuestionList() {

        // Runs from loadQuestionsForCategory and again on each resume, so it rebuilds the layout
        // manager, the adapter and the click listener from the current questions list every time.
        // The list has a fixed size and keeps up to six off-screen item views cached.
        questionRecyclerView = (RecyclerView) findViewById(R.id.question_list);
        questionRecyclerView.setVisibility(View.VISIBLE);
        questionRecyclerView.setHasFixedSize(true);
        questionRecyclerView.setItemViewCacheSize(6);
        layoutManager = new LinearLayoutManager(BurningQuestionList.this);
        questionRecyclerView.setLayoutManager(layoutManager);
        //initialize an adapter

        questionAdapter = new QuestionAdapter(BurningQuestionList.this, questions, categoryIcon);
        //set adapter to recycler view
        questionRecyclerView.setAdapter(questionAdapter);
        // Tap handling: remember the question, its plan and its price, then route by registration,
        // free or paid, the need for birth details, and the location state.
        questionAdapter.setQuestionClickListener(new QuestionAdapter.QuestionClickListener() {
            @Override
            public void onQuestionSelected(Question question) {

                if (null == question) {
                    showSnackbar("please select the question");
                    return;
                }
                // capture question to show the pricing needed
                selectedQuestion = question;
                // These fields are set before any branch, so the payment panel, the billing flow
                // and the screen launches all see the tapped question.
                productSku = question.getPlanName();
                boolean isFree = question.isFree();
                // question = ProductId, unit & currency
                price = question.getPriceUnit();
                planCostText.setText(question.getPriceCurrency() + price);
                // Unregistered users are sent to registration, and the tap goes no further. The
                // two reload flags are set, and NEXT_SCREEN names this list for the registration
                // flow.
                if (!AppPreferences.getInstance().isRegistered()) {
                    // Open the registration flow now
                    AppUtils.getInstance().setReloadSwings(true);
                    AppUtils.getInstance().setReloadQuestionCategories(true);
                    // GOTO the registration page
                    Intent intent1 = new Intent(BurningQuestionList.this, AreaOfInterest.class);
                    Bundle bundleData = new Bundle();
                    bundleData.putString("NEXT_SCREEN", "NEXT_SCREEN_BURNING_QUESTIONS");
                    intent1.putExtras(bundleData);
                    startActivity(intent1);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    if (isFree) {
                        // Create a purchase request
                        isPurchaseInProgress = true;
                        purchaseRequest = new PurchaseQuestionRequest();
                        PurchaseQuestionRequest.PurchaseQuestionPlanRequest requestData = purchaseRequest.getAppData().getRequest();
                        requestData.setProductPlanName(productSku);
                        requestData.setPaymentGateway("quarovo");
                        requestData.setPurchaseTokenId(AppUtils.getInstance().generateClientId());
                        requestData.setQuestionId(selectedQuestion.getQuestionId());
                        purchaseRequest.getAppData().setRequest(requestData);
                        // Continue here when birth details are not required or are already stored;
                        // otherwise fall through to the birth-details screen below. Example: DOB
                        // required and none stored leads to the birth-details screen; DOB not
                        // required, not for others and none stored leads to the location path.
                        if (!selectedQuestion.isDOBRequired() || AppPreferences.getInstance().isDobAvailable()) {
                            // Own question with stored birth details. When ads are enabled, a
                            // rewarded ad is shown after 2500 ms; otherwise the flow goes straight
                            // on, and checkPurchaseAndProceed opens the prediction screen because
                            // the same condition holds.
                            if (!selectedQuestion.isForOthers() && AppPreferences.getInstance().isDobAvailable()) {
                                // Let's show the ad and then check for show the DOB screen
                                if (!AppPreferences.getInstance().isShowAdForFreeQuestion()) {
                                    checkPurchaseAndProceed();
                                    return;
                                }
                                String msg = AppUtils.getInstance().getLocalizedString(R.string.mesg_prediction_generated, "", "toast.free");
                                showSnackbar(msg);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRewardedAd();
                                    }
                                }, 2500);
                                return;
                            }
                            // Own question without stored birth details, so a location stands in
                            // for them. Without permission the user is asked to choose; with
                            // permission but unknown coordinates, the flow waits for a fix under a
                            // timeout; with known coordinates it goes straight to the time-zone
                            // lookup.
                            if (!selectedQuestion.isForOthers()) {
                                // Check and ask for the Latitude and Longitude
                                if (ContextCompat.checkSelfPermission(BurningQuestionList.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(BurningQuestionList.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    // Let the user choose location or birth details
                                    showPreferenceDialog();
                                } else {
                                    isLocationPending = true;
                                    if (latitude.equalsIgnoreCase("0") || longitude.equalsIgnoreCase("0")) {
                                        // wait for the user's current location
                                        isPurchaseAwaitingLocation = true;
                                        startLocationTimeout();
                                        String message = AppUtils.getInstance().getLocalizedString(R.string.location_toast, "", "location.toast");
                                        showSnackbar(message);
                                        checkLocationPermission();
                                    } else {
                                        // proceed to the payment flow
                                        if (purchaseRequest != null) {
                                            purchaseRequest.getAppData().getRequest().setLattitude(latitude);
                                            purchaseRequest.getAppData().getRequest().setLongitude(longitude);
                                            //Fetch time-zone
                                            fetchTimezone(latitude, longitude);
                                        } else {
                                            showGeneralError();
                                        }
                                    }
                                }
                                // Returning here keeps the location path from also opening the
                                // birth-details screen; only questions for others, or those still
                                // missing required details, reach it.
                                return;
                            }
                        }
                        // Birth details are needed for this question
                        startDateOfBirthActivity();
                    } else {
                        // Show the payment gateway screen
                        togglePaymentLayout(paymentMethodsLayout);
                    }
                }
            }

            // Adapter callback for questions that need birth details. It only shows an
            // informational dialog, whose OK dismisses it.
            @Override
            public void onBirthDetailsRequired(Question question) {
                showPositiveDialog(AppUtils.getInstance().getLocalizedString(R.string.need_birth_details_info_title, "", "need.birth.details.info.title"),
                        AppUtils.getInstance().getLocalizedString(R.string.need_birth_details_info_desc, "", "need.birth.details.info.description"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (null != alertDialog) {
                                    alertDialog.dismiss();
                                }
                            }
                        });
            }
        });
    }

    /**
     * Check if a GPS or network location provider is enabled
     */
    public final boolean isLocationEnabled() {
        // True when either the GPS or the network provider is on; the LocationManager is also
        // cached in its field.
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Load the rewarded Ad
     */
    public final void loadRewardedAd() {
        // Loads only when the instance exists and holds no loaded ad, so repeated calls do not
        // replace an ad that is ready. The unit id comes from resources.
        if (null != rewardedAd && !rewardedAd.isLoaded()) {
            rewardedAd.loadAd(getResources().getString(R.string.admob_reward_unit_id), new AdRequest.Builder().build());
        }
    }

    // Opens the prediction screen when the user's birth details are known, else the DOB screen
    public final void checkPurchaseAndProceed() {
        // Same test as the ad branch of the tap handler: an own question with stored birth details
        // goes to the prediction screen, anything else to the birth-details screen.
        // selectedQuestion must already be set.
        if (!selectedQuestion.isForOthers() && AppPreferences.getInstance().isDobAvailable()) {
            startPredictionActivity();
        } else {
            startDateOfBirthActivity();
        }
    }

    /**
     * Plain platform dialog: the positive button opens the system location settings, and the
     * negative one only closes the dialog.
     */
    public final void showLocationSettingsDialog() {
        AlertDialog.Builder settingsDialog = new AlertDialog.Builder(this);
        settingsDialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.birth_or_location_enable, "", "birth.or.location.enable"));
        String message = AppUtils.getInstance().getLocalizedString(R.string.birth_or_location_details_description, "", "birth.or.location.enable.description");
        settingsDialog.setMessage(message);
        String yes = AppUtils.getInstance().getLocalizedString(R.string.action_settings, "", "settings");
        String no = AppUtils.getInstance().getLocalizedString(R.string.action_cancel, "", "button.cancel");
        settingsDialog.setPositiveButton(yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            }
        });
        settingsDialog.setNegativeButton(no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        settingsDialog.show();
    }

    /*
     * Called when the activity is about to be destroyed.
     */
    @Override
    public void onDestroy() {
        // Ends the billing connection and frees the ad before the activity goes away; the gc call
        // is only a request to the runtime.
        if (billingClient != null) {
            billingClient.endConnection();
        }
        if (null != rewardedAd) {
            rewardedAd.destroy(this);
        }
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open payment panel; the screen is left only when the panel is
        // already hidden.
        if (paymentMethodsVisible) {
            togglePaymentLayout(paymentMethodsLayout);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow behaves exactly like back, including closing the panel first.
        onBackPressed();
        return true;
    }

    /**
     * General error dialog whose OK only dismisses it, leaving the user on this list.
     */
    public final void showGeneralError() {
        showErrorDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != alertDialog) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    /**
     * Unlike the other dialogs, this one can be cancelled, for example with back, and cancelling
     * it finishes the activity; touching outside does not cancel it.
     */
    public final void showNoInternetDialog() {
        // show no internet dialog
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new AlertDialogHelper(BurningQuestionList.this, R.style.AppCompatAlertDialogStyle, false);
                    alertDialog.setIcon(R.drawable.no_internet_pop_top);
                    alertDialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    alertDialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    alertDialog.setCancelable(true);

                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    alertDialog.setCanceledOnTouchOutside(false);
                    //now we can show the dialog
                    alertDialog.show();
                }
            });
        } catch (Exception e) {
            // donothing
        }
    }

    /**
     * Opens the birth-details screen with the current purchaseRequest. IS_FREE is put as true on
     * every path, DOB_UPDATE says whether the question is for someone else, and QUESTION_TEXT
     * carries that question's message. selectedQuestion must be set.
     */
    public final void startDateOfBirthActivity() {
        // start the date of birth activity
        Intent intent = new Intent(BurningQuestionList.this, DateOfBirthActivity.class);
        Bundle bundleState = new Bundle();
        bundleState.putBoolean("IS_FREE", true);
        bundleState.putBoolean("DOB_UPDATE", selectedQuestion.isForOthers());
        bundleState.putString("QUESTION_TEXT", selectedQuestion.getIsForOthersMessage());
        intent.putExtra("QUESTION_DATA", purchaseRequest);
        intent.putExtras(bundleState);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /**
     * Same extras as the birth-details launch, minus QUESTION_TEXT. purchaseRequest holds whatever
     * the path has gathered by now, such as coordinates and time zone on the location path or the
     * Play token on the paid path.
     */
    public final void startPredictionActivity() {
        // start the predictions activity
        Intent intent = new Intent(BurningQuestionList.this, GeneratingPredictionActivity.class);
        Bundle bundleState = new Bundle();
        bundleState.putBoolean("IS_FREE", true);
        bundleState.putBoolean("DOB_UPDATE", selectedQuestion.isForOthers());
        intent.putExtra("QUESTION_DATA", purchaseRequest);
        intent.putExtras(bundleState);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here is routed to back handling by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView captionText = (TextView) findViewById(R.id.captionText);
        captionText.setText(AppUtils.getInstance().getLocalizedString(R.string.home_page_area_3_heading, "", "questions.list.title"));
        // get the category data first
        Intent intent = getIntent();
        // Hide the category subtitle icon
        findViewById(R.id.question_category_icon_subtitle).setVisibility(View.GONE);

        // The launching intent carries the category key and, under QUESTION_DATA, the icon string
        // for the adapter. The same key later carries the purchase request to the next screens.
        if (null != intent) {
            String category = intent.getStringExtra("QUESTION_CATEGORY");
            categoryIcon = intent.getStringExtra("QUESTION_DATA");
            loadQuestionsForCategory(category);
        } else {
            // no categories available, so close this screen
            String message = getString(R.string.error_general);
            showSnackbar(message);
            finish();
        }
        // One rewarded ad instance per activity, loaded at once so it can be ready by the time a
        // free question is tapped.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        if (null != rewardedAd) {
            loadRewardedAd();
        }
        loadRewardedAd();

        // Initialize the payment gateway list
        paymentMethodsLayout = (LinearLayout) findViewById(R.id.payment_methods);
        planCostText = findViewById(R.id.planCost_selected);
        playPaymentButton = findViewById(R.id.play_payment);
        paytmPaymentButton = findViewById(R.id.paytm_payment);
        pastPurchaseButton = findViewById(R.id.view_past_purchase);
        // The panel starts hidden and the flag matches it, since togglePaymentLayout reads the
        // flag to choose the direction.
        paymentMethodsVisible = false;
        paymentMethodsLayout.setVisibility(View.GONE);
        TextView paytmDivider = findViewById(R.id.divider_payment);
        RelativeLayout paytmLayout = findViewById(R.id.paytm_layout_payment);

        // Show the Paytm option for the IN country code
        if (AppPreferences.getInstance().getUserCountryCode().contains("IN")) {
            paytmDivider.setVisibility(View.VISIBLE);
            paytmLayout.setVisibility(View.VISIBLE);
        } else {
            paytmLayout.setVisibility(View.GONE);
            paytmDivider.setVisibility(View.GONE);
        }
        // Handle past purchase
        pastPurchaseButton.setVisibility(View.VISIBLE);
        pastPurchaseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Past purchases need a registered user. Otherwise a dialog offers registration,
                // and its update button clears the stored device client, the registration flag and
                // the first name before opening registration.
                if (!AppPreferences.getInstance().isRegistered()) {
                    // show the error message
                    String message = AppUtils.getInstance().getErrorMessage("5");
                    String firstBtnText = AppUtils.getInstance().getLocalizedString(R.string.action_update, "", "button.update");
                    showTwoButtonDialog(firstBtnText, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            // clear the registered preference fields
                            AppPreferences.getInstance().setUserDeviceClient("");
                            AppPreferences.getInstance().setRegistered(false);
                            AppPreferences.getInstance().setFirstName("");
                            // GOTO the registration page
                            Intent intent1 = new Intent(BurningQuestionList.this, AreaOfInterest.class);
                            Bundle bundleData = new Bundle();
                            bundleData.putString("NEXT_SCREEN", "NEXT_SCREEN_BURNING_QUESTIONS");
                            intent1.putExtras(bundleData);
                            startActivity(intent1);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                } else {
                    // User already logged in to the system
                    Intent detailQuestion = new Intent(BurningQuestionList.this, QuestionPastPurchaseList.class);
                    startActivity(detailQuestion);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            }
        });
        // Paytm: the panel closes and a checksum is requested. The transaction itself starts only
        // when the server answers with status "1".
        paytmPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Need to call checksum API and callback
                togglePaymentLayout(paymentMethodsLayout);
                requestChecksum();
            }
        });

        // Google play payment subscription
        playPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The panel closes before the plan check, so a tap with no plan selected still
                    // hides it and shows only the snackbar.
                    togglePaymentLayout(paymentMethodsLayout);
                    if ((productSku == null || productSku.isEmpty())) {
                        showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.error_select_plan_empty, "", "error_select_plan_empty"));
                        return;
                    }

                    startPurchaseFlow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Connect the billing client and consume earlier purchases
        initBillingClient(false);

        // We must initialize this once an instance of activity is created
        initGoogleApiClient();

    }

    @Override
    public void onPause() {
        // Pairs with onResume: the receiver registered there is detached and unregistered here, so
        // each resume has to register a new one.
        networkStateReceiver.removeListener(this);
        unregisterReceiver(networkStateReceiver);
        if (null != rewardedAd) {
            rewardedAd.pause(this);
        }
        // Cancels a pending location timeout, so its fallback dialog does not appear after the
        // screen is paused.
        if (timeoutHandler != null && locationTimeoutRunnable != null) {
            timeoutHandler.removeCallbacks(locationTimeoutRunnable);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only request code 432, the one used by requestLocationPermissions, is handled here.
        // Coarse location defaults to denied, so an interrupted request with empty arrays counts
        // as a refusal.
        if (requestCode == 432) {

            Map<String, Integer> permissionsList = new HashMap<String, Integer>();
            // Initialize the map with the permission
            permissionsList.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_DENIED);

            // Fill with actual results from user
            for (int i = 0; i < permissions.length; i++)
                permissionsList.put(permissions[i], grantResults[i]);

            // When granted, the purchase is marked as waiting, the timeout starts, and
            // checkLocationPermission runs again, now moving on to the settings check or to
            // location updates. When refused, only a snackbar appears, and the pending flags stay
            // as they were.
            if (permissionsList.get(android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                isPurchaseAwaitingLocation = true;
                String message = AppUtils.getInstance().getLocalizedString(R.string.location_toast, "", "location.toast");
                showSnackbar(message);
                startLocationTimeout();
                checkLocationPermission();
            } else {
                String message = AppUtils.getInstance().getLocalizedString(R.string.birth_or_location_details_description, "", "birth.or.location.enable.description");
                showSnackbar(message);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        // The ad resumes first, and the list is rebuilt only when questions were loaded.
        if (null != rewardedAd) {
            rewardedAd.resume(this);
        }
        // Re-initialize the list to add the purchase data purchased earlier
        if (null != questions && questions.size() > 0) {
            setupQuestionList();
        }
        super.onResume();
        // A new receiver is created on each resume and registered for connectivity changes, with
        // this activity as its listener.
        networkStateReceiver = new NetworkStateReceiver(this);
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The client is built in onCreate, which runs before onStart, so it exists here on a
        // normal start.
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disconnecting in onStop mirrors the connect in onStart.
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    /**
     * Requests the location permission when it is missing
     *
     * @return true when the permission is already granted
     */
    @TargetApi(Build.VERSION_CODES.M)
    public final boolean requestLocationPermissions() {
        // On Android 6.0 and later, AppUtils.checkPermission receives permissionsList for coarse
        // location. On older versions the list stays empty, and that is treated like a granted
        // permission.
        List<String> permissionsNeeded = new ArrayList<>();
        List<String> permissionsList = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!AppUtils.getInstance().checkPermission(permissionsList, android.Manifest.permission.ACCESS_COARSE_LOCATION))
                permissionsNeeded.add("Location");
            HashMap<String, Integer> permissionsList1 = new HashMap<String, Integer>();
            permissionsList1.put(android.Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
        }
        // Nothing to ask for: both waiting flags are raised, the timeout starts, updates are
        // requested, and the method returns true.
        if (permissionsList.size() == 0) {
            isPurchaseAwaitingLocation = true;
            isLocationPending = true;
            String message = AppUtils.getInstance().getLocalizedString(R.string.location_toast, "", "location.toast");
            showSnackbar(message);
            startLocationTimeout();
            requestLocationUpdates();
            return true;
        } else if (permissionsList.size() > 0) {
            // Something to ask for: only the awaiting flag is raised, and the system prompt opens
            // with code 432. The answer arrives in onRequestPermissionsResult, and this method
            // returns false.
            isPurchaseAwaitingLocation = true;
            // Request all location permissions
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), 432);
        }
        return false;
    }

    /**
     * Builds the location client with this activity for connection callbacks and failures. It is
     * connected only later, in onStart.
     */
    public final void initGoogleApiClient() {
        GoogleApiClient.Builder googleApiClientBuilder = new GoogleApiClient.Builder(this);
        googleApiClientBuilder.addConnectionCallbacks(this);
        googleApiClientBuilder.addOnConnectionFailedListener(this);
        googleApiClientBuilder.addApi(LocationServices.API);
        // Finally build the google api client now
        googleApiClient = googleApiClientBuilder.build();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Location client connected. Without either location permission nothing happens; otherwise
        // updates are requested when no Location is cached, and a cached one is copied into the
        // coordinate strings without carrying on any waiting purchase.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // When permission is not granted to the Application, user will have the
            // feature disabled until it gets enabled
            return;
        }
        if (null == location) {
            // Start the updates again
            requestLocationUpdates();
        }

        if (null != location) {
            latitude = AppUtils.getInstance().formatDecimal(location.getLatitude());
            longitude = AppUtils.getInstance().formatDecimal(location.getLongitude());
            // We will proceed using the location that available to us
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(logTag, "Connection Suspended");
        // A suspended connection is reconnected straight away.
        googleApiClient.connect();
    }

    // Consume all earlier in-app purchases
    public final void consumePurchases() {
        // Consumes each in-app purchase in the client's cached list, so the same product can be
        // bought again; the consume results are ignored. This runs after each successful billing
        // setup.
        for (Purchase purchase : billingClient.queryPurchases("inapp").getPurchasesList()) {
            ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
            consumeParams.setPurchaseToken(purchase.getPurchaseToken());
            ConsumeParams consumeParams1 = consumeParams.build();
            billingClient.consumeAsync(consumeParams1, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                    // do nothing
                }
            });
        }
    }

    public void handlePurchase(Purchase purchase) {
        // Only purchases in state 1 (PURCHASED) are handled. An unacknowledged one is acknowledged
        // with its token and payload, and the result of that call is not checked.
        if (purchase.getPurchaseState() == 1) {
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder();
                acknowledgePurchaseParams.setPurchaseToken(purchase.getPurchaseToken());
                acknowledgePurchaseParams.setDeveloperPayload(purchase.getDeveloperPayload());
                AcknowledgePurchaseParams ack = acknowledgePurchaseParams.build();
                billingClient.acknowledgePurchase(ack, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // do nothing
                    }
                });
            }
            // A purchase for the selected plan becomes a new purchase request carrying the Play
            // purchase token; a purchase for any other SKU only shows an error snackbar.
            if (purchase.getSku().equals(productSku)) {
                // User has purchased the selected plan
                purchaseRequest = new PurchaseQuestionRequest();
                PurchaseQuestionRequest.PurchaseQuestionPlanRequest requestData = purchaseRequest.getAppData().getRequest();
                requestData.setProductPlanName(productSku);
                requestData.setPaymentGateway("google");
                requestData.setPurchaseTokenId(purchase.getPurchaseToken());
                requestData.setQuestionId(selectedQuestion.getQuestionId());
                purchaseRequest.getAppData().setRequest(requestData);
                // Same routing as checkPurchaseAndProceed: the prediction screen for an own
                // question with stored birth details, the birth-details screen otherwise.
                if (!selectedQuestion.isForOthers() && (AppPreferences.getInstance().isDobAvailable())) {
                    startPredictionActivity();
                } else {
                    // start the DOB screen
                    startDateOfBirthActivity();
                }
            } else {
                showSnackbar("Error purchasing: ITEM_SKU_SUBSCRIBED is wrong");
            }
        }
    }

    public void requestLocationUpdates() {

        // Does nothing once a Location is cached. Otherwise it first tries the fused client's last
        // known location; when that is empty or fails, it subscribes to live updates through the
        // API client, which arrive in onLocationChanged.
        if (null == location) {
            // Create the location request
            LocationRequest request = LocationRequest.create();
            // High accuracy, a 20 s interval and a 3 s fastest interval, kept in locationRequest
            // for the live-update fallback.
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            request.setInterval(locationIntervalMs);
            request.setFastestInterval(locationFastestIntervalMs);
            request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest = request;
            // Without permission it asks for it and stops. A granted answer later runs
            // checkLocationPermission, which calls back here.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) {
                // Request permissions
                requestLocationPermissions();
                return;
            }
            // Create the location client to start receiving updates
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(BurningQuestionList.this);
            Task<Location> lastLocation = fusedLocationClient.getLastLocation();

            // The callbacks are bound to this activity, so the Tasks API removes them once the
            // activity stops.
            lastLocation.addOnSuccessListener(this, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    // The location can be null
                    if (location != null) {
                        // Capture the location  here
                        BurningQuestionList.this.location = location;
                        BurningQuestionList.this.latitude = AppUtils.getInstance().formatDecimal(location.getLatitude());
                        BurningQuestionList.this.longitude = AppUtils.getInstance().formatDecimal(location.getLongitude());
                        // A waiting purchase is carried on exactly as in onLocationChanged: both
                        // flags are cleared, a "0" coordinate stops, otherwise the time-zone
                        // lookup runs.
                        if (isPurchaseAwaitingLocation && isLocationPending) {
                            isLocationPending = false;
                            isPurchaseAwaitingLocation = false;
                            if (latitude.equalsIgnoreCase("0") || longitude.equalsIgnoreCase("0")) {
                                return;
                            }
                            // proceed to the payment flow
                            if (purchaseRequest != null) {
                                purchaseRequest.getAppData().getRequest().setLattitude(latitude);
                                purchaseRequest.getAppData().getRequest().setLongitude(longitude);
                                //Fetch time-zone
                                fetchTimezone(latitude, longitude);
                            } else {
                                showGeneralError();
                            }
                        }
                    } else {
                        // No cached location: wait for live updates
                        LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, BurningQuestionList.this);
                    }
                }
            });

            lastLocation.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Fall back to location updates through the api client
                    LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, BurningQuestionList.this);
                }
            });
        }
    }

    /**
     * Method to check the location services and available status
     */
    public final void checkLocationPermission() {
        // Three-step check: with no permission it asks for one; with location services off it
        // shows the settings dialog; otherwise it starts updates, unless a Location is already
        // cached, in which case nothing is requested.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            //Request the location permission
            requestLocationPermissions();
        } else {
            //Permission is granted, so check GPS turned ON
            if (!isLocationEnabled()) {
                showLocationSettingsDialog();
            } else if (null == location) {
                // Permission is granted, and GPS is ON, so initialize the GPS listener
                requestLocationUpdates();
            }
        }
    }

    /**
     * Shows the rewarded ad, or proceeds when no ad is loaded
     */
    public final void showRewardedAd() {

        // A new listener is installed on each call, before the show decision. isRewardPending goes
        // false when the ad opens, true on completion, and false again on reward.
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // A close after completion with no reward yet still carries the flow on. A close
                // before completion only reloads, which leaves the user on the list.
                if (isRewardPending) {
                    isRewardPending = false;
                    loadRewardedAd();
                    // check for the DOB or not
                    checkPurchaseAndProceed();
                } else {
                    loadRewardedAd();
                }
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
                isRewardPending = false;
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // proceeds here, so the close that follows does not proceed again
                isRewardPending = false;
                rewardedAd.destroy(BurningQuestionList.this);
                loadRewardedAd();
                // check for the DOB or not
                checkPurchaseAndProceed();
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorcode) {
                // A failed load only retries loading; nothing carries the flow on from here.
                loadRewardedAd();
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoCompleted() {
                isRewardPending = true;
            }
        });

        // No ad is ready: a load starts and the flow goes on at once, so a missing ad does not
        // block a free question.
        if (null != rewardedAd && rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            // load the ad again
            loadRewardedAd();
            // check for the DOB or not
            checkPurchaseAndProceed();
        }
    }

}
