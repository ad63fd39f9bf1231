/*
 * Shows a screen listing the user's past swing prediction purchases, which it fetches with one
 * POST request when the activity is created. onCreate sets up the toolbar, the localized texts and
 * a banner ad, then calls loadPastPurchases. That method shows the loading animation, sends the
 * request and, in its Volley callback, either fills a RecyclerView through setupPurchaseList or
 * reveals the empty-state text; on a failure it shows an error dialog that closes the screen. The
 * single dialog field is shared by the error dialog, the no-internet dialog and the connectivity
 * callbacks, which receive events only between onResume and onPause.
 */
package com.quarovo.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.quarovo.app.network.NetworkStateReceiver;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.PurchaseSwingAnswerResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.PurchaseAdapter;
import unnamed.RequestQueueHolder;
import com.android.volley.Response;

/**
 * This class displays the list of past predictions
 */
public class PastPredictionList extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener {
    /**
     * Holds whichever dialog was shown last, error or no-internet. Each show method dismisses a
     * visible one before replacing it, and the connectivity callbacks read it to decide whether to
     * show or dismiss.
     */
    private AlertDialogHelper dialog;
    private RecyclerView purchaseList;
    /**
     * Stays null until a successful response carries a prediction; it is then handed to the
     * adapter, so the list shows exactly these items.
     */
    private List<PurchaseSwingAnswerResponse.PurchaseSwingAnswer> purchases;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * A new receiver is created in each onResume and unregistered in onPause, so the field is
     * non-null only after the first resume.
     */
    private NetworkStateReceiver networkReceiver;
    private AdView adView;
    private RelativeLayout loadingLayout;
    private TextView noPurchaseText;
    private ImageView loadingImage;
    private AnimationDrawable loadingAnimation;
    private PurchaseAdapter adapter;

    /**
     * Only onAdLeftApplication gives the user feedback, as a toast; the other ad callbacks leave
     * the screen unchanged whether the ad loads or fails.
     */
    private void loadAd(){
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        // Loading is asynchronous, and results arrive through the listener set above.
        adView.loadAd(adRequest);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_purchase);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The action bar exists here because the toolbar was installed as it on the previous line;
        // the up arrow is handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView captionText = findViewById(R.id.captionText);
        noPurchaseText = findViewById(R.id.no_purchase);

        captionText.setText(AppUtils.getInstance().getLocalizedString(R.string.str_past_prediction, "", "view.past.predictions"));
        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingImage = (ImageView) findViewById(R.id.loading);
        // Hidden at first; loadPastPurchases, called at the end of onCreate, makes it visible
        // again.
        loadingLayout.setVisibility(View.GONE);

        noPurchaseText.setText(AppUtils.getInstance().getLocalizedString(R.string.str_no_past_purchase, "", "past.purchases.empty"));
        loadAd();
        // The ad and the data request start independently, so either may finish first.
        loadPastPurchases();
    }


    /**
     * Displays a snackbar for errors
     *
     * @param message error message to be displayed in the snackbar
     */
    private void showSnackbar(String message) {
        Snackbar snackbar = Snackbar
                .make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    /**
     * Shows the alert dialog for errors
     *
     * @param message error message string to be shown in the alert dialog
     */
    private void showErrorDialog(String message, final View.OnClickListener listener) {
        // A showing dialog is dismissed first, so at most one dialog from this screen is on top.
        // The new dialog is built inside runOnUiThread, which runs it at once when already on the
        // UI thread, as it is when called from the Volley callbacks.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    String okText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");

                    dialog = new AlertDialogHelper(PastPredictionList.this, R.style.AppCompatAlertDialogStyle, true);

                    dialog.setIcon(R.drawable.pop_neg);
                    dialog.setMessage(message);
                    dialog.setPositiveText(okText);
                    dialog.setPositiveListener(listener);
                    // Neither back nor an outside tap closes this dialog, so its OK listener is
                    // the only way out.
                    dialog.setCancelable(false);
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
     * Method to start or stop the loading animation
     *
     * @param isVisible whether the loading animation is shown
     */
    private void setLoadingVisible(boolean isVisible) {
        // The background is reset to the frame animation on every call, and the cast relies on
        // that drawable being an AnimationDrawable.
        loadingImage.setBackgroundResource(R.drawable.loading_solid);
        loadingAnimation = (AnimationDrawable) loadingImage
                .getBackground();
        if (isVisible) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Starting is posted to the view's queue rather than done inline, so start runs on a
            // later pass of the UI thread, after the layout has been made visible.
            loadingImage.post(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation = (AnimationDrawable) loadingImage
                            .getBackground();
                    loadingAnimation.setOneShot(false);
                    loadingAnimation.start();
                }
            });

        } else {
            loadingImage.setImageURI(null);
            loadingLayout.setVisibility(View.GONE);
            loadingAnimation.stop();
        }

    }

    @Override
    public void onConnected() {
        // Any visible dialog is dismissed when connectivity returns, including an error dialog,
        // not only the no-internet one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onDisconnected() {
        // Shows the no-internet dialog when there is no dialog yet or the last one is no longer
        // showing; a dialog already on screen, of either kind, is left as it is.
        if (dialog != null && !dialog.isShowing() || dialog == null) {
            showNoInternetDialog();
        }
    }

    /**
     * Method to initialise and set up the Recycler View
     */
    private void setupPurchaseList() {
        // Called only after a non-empty list has arrived, so the list view is revealed only when
        // there is something to show; six off-screen item views are kept cached.
        purchaseList = (RecyclerView) findViewById(R.id.purchase_list);
        purchaseList.setVisibility(View.VISIBLE);
        purchaseList.setHasFixedSize(true);
        purchaseList.setItemViewCacheSize(6);
        layoutManager = new LinearLayoutManager(this);
        purchaseList.setLayoutManager(layoutManager);
        adapter = new PurchaseAdapter(this, purchases);
        purchaseList.setAdapter(adapter);
        adapter.setOnPurchaseClickListener(new PurchaseAdapter.OnPurchaseClickListener() {
            @Override
            public void onPurchaseClick(PurchaseSwingAnswerResponse.PurchaseSwingAnswer data) {
                // When the adapter hands over null, only a snackbar with the general error appears
                // and no screen is opened.
                if (data != null) {
                    Intent intent = new Intent(PastPredictionList.this, MarketSwingAnswerActivity.class);
                    Bundle extras = new Bundle();
                    // The flag travels in a separate Bundle merged by putExtras, while the row
                    // itself is added directly under SWING_DATA; both end up in the same extras of
                    // the intent.
                    extras.putBoolean("IS_PAST_PURCHASE", true);
                    intent.putExtras(extras);
                    intent.putExtra("SWING_DATA", data);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    showSnackbar(getString(R.string.error_general));
                }
            }
        });
    }


    /**
     * Method to do the api call to get the past purchases from the server
     */
    private void loadPastPurchases() {
        setLoadingVisible(true);
        // The endpoint URL comes from ApiConfig, selected by the index passed here.
        String url = ApiConfig.getInstance().getUrl(34);
        JSONObject jsonParams = null;
        CommonRequest commonRequest = new CommonRequest();
        ObjectMapper mapper = new ObjectMapper();
        try {
            // The request body is the serialized default CommonRequest. If serialization or JSON
            // parsing fails, the error is only logged, jsonParams stays null and the request is
            // still sent.
            jsonParams = new JSONObject(mapper.writeValueAsString(commonRequest));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Volley delivers both listeners on the main thread, so they touch views directly.
        JsonObjectRequest pastPurchasesRequest = new JsonObjectRequest(Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String responseData = response.toString();
                PurchaseSwingAnswerResponse purchaseResponse = null;
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    // Lets Jackson read a single JSON value where the model expects a list,
                    // wrapping it in a one-element list.
                    mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                    // Any failure here leaves purchaseResponse null, which leads to the general
                    // error dialog below; OutOfMemoryError and other exceptions are dropped
                    // without logging.
                    purchaseResponse = mapper.readValue(responseData, PurchaseSwingAnswerResponse.class);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError oom) {

                } catch (Exception ex) {

                }
                // Loading stops before any branch, so the animation is turned off after every
                // response.
                setLoadingVisible(false);
                if (purchaseResponse != null) {
                    // Status code "0", compared case-insensitively, is the success case; any other
                    // code is turned into a message by AppUtils.getErrorMessage. For example, a
                    // success response whose prediction is null leaves purchases unchanged, which
                    // is null on this first load, so control falls through to the empty text.
                    if (purchaseResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                        if (purchaseResponse.getAppData().getResponse().getPrediction() != null) {
                            purchases = purchaseResponse.getAppData().getResponse().getPrediction().getSwingPurchases();
                        }
                        if (purchases != null && purchases.size() > 0) {
                            setupPurchaseList();
                            // Returning here is the only path that keeps the empty-state text
                            // hidden; every other outcome, whether a success with no items or
                            // either error dialog, reaches the line that shows it.
                            return;
                        }
                    } else {
                        showErrorDialog(AppUtils.getInstance().getErrorMessage(purchaseResponse.getAppData().getResponse().getStatusCode()), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Confirming the error dismisses the dialog and finishes the
                                // activity, returning to the previous screen.
                                finish();
                            }
                        });
                    }
                } else {
                    if (dialog != null && !dialog.isShowing())
                        dialog.dismiss();
                    showErrorDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    });
                }
                // Reached for an empty success and also behind both error dialogs.
                noPurchaseText.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error takes the same route as an unreadable response: loading stops,
                // the general error is shown, and OK finishes the activity.
                setLoadingVisible(false);
                showErrorDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        finish();
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request from this screen carries the common headers from ApiConfig.
                return ApiConfig.getInstance().getHeaders();
            }
        };

        // Sending happens asynchronously on the shared queue from RequestQueueHolder; this method
        // returns at once with the loading animation running.
        RequestQueueHolder.getInstance(this).addToRequestQueue(pastPurchasesRequest);
    }

    /**
     * Unlike the error dialog, this one can be cancelled with back, and cancelling finishes the
     * activity; outside taps still do nothing, and any exception while showing it is ignored.
     */
    private void showNoInternetDialog() {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            runOnUiThread(new Runnable() {
                public void run() {
                    dialog = new AlertDialogHelper(PastPredictionList.this, R.style.AppCompatAlertDialogStyle, false);

                    dialog.setIcon(R.drawable.no_internet_pop_top);
                    dialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    dialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialogInterface) {
                            finish();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null)
            adView.destroy();
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Removing the listener and unregistering here balance the registration in onResume;
        // unregistering a receiver that is not registered throws, so the two steps must stay
        // paired across the lifecycle.
        networkReceiver.removeListener(this);
        unregisterReceiver(networkReceiver);
        if (adView != null)
            adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh receiver is created on each resume; registering it for CONNECTIVITY_ACTION makes
        // onConnected and onDisconnected fire while the activity is in the foreground.
        networkReceiver = new NetworkStateReceiver(this);
        networkReceiver.addListener(this);
        this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like back, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
