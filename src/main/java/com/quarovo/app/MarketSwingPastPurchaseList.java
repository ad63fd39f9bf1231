/*
 * Shows the user's past swing-analysis purchases: on creation it loads a banner ad and sends one
 * request to the API, with a loading animation while it waits. The reply then either fills the
 * list or leads to a dialog, with the empty-list text shown on most non-list paths. Tapping a
 * listed purchase opens MarketSwingAnswerActivity with that purchase. All dialogs go through the
 * single alertDialog field, so a new dialog replaces the reference to the old one, and the error,
 * no-internet and connectivity callbacks all act on that field. A connectivity receiver is
 * registered in onResume and removed in onPause, and it drives the no-internet dialog through
 * onConnected and onDisconnected.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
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

import unnamed.AlertDialogHelper;
import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.PurchaseAdapter;
import unnamed.RequestQueueHolder;

public class MarketSwingPastPurchaseList extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener {


    public AdView adView;
    public RecyclerView purchaseList;
    public PurchaseAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Created anew in onResume and released in onPause; null before the first resume.
     */
    public NetworkStateReceiver networkReceiver;
    /**
     * Holds the most recent dialog from any of the show methods; callbacks dismiss through this
     * field, so they act on whichever dialog was created last.
     */
    public AlertDialogHelper alertDialog;
    public TextView noPurchaseText;
    public RelativeLayout loadingLayout;
    public ImageView loadingImage;
    /**
     * Refreshed from loadingImage's background on every showLoading call.
     */
    public AnimationDrawable loadingAnimation;
    /**
     * Set from a successful response and handed to PurchaseAdapter; stays null until a success
     * that carries a prediction arrives.
     */
    public List<PurchaseSwingAnswerResponse.PurchaseSwingAnswer> purchases;

    /**
     * Binds the banner in the layout and starts one ad load; of the listener callbacks only
     * leaving the app has an effect, a short toast, so a failed load simply leaves the banner
     * empty.
     */
    public final void loadAd() {
        //Ads initialization
        adView = findViewById(R.id.adView);
        final AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(getApplicationContext(), "Ad left application!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onAdLoaded() {

            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Shows a long snackbar on the activity's content root; with a null click listener the
     * Material snackbar hides its action button, so the "Action" label does not appear.
     */
    public final void showSnackbar(String message) {
        final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    /**
     * Builds a fresh cancelable dialog with the given icon, message and an OK button wired to
     * listener; unlike showErrorDialog it does not dismiss a dialog already showing. runOnUiThread
     * runs the block at once on the main thread, so the catches then cover show() too; from other
     * threads they cover only the posting.
     */
    public final void showAlertDialog(final String message, final int iconRes, final View.OnClickListener listener) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String buttonText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    alertDialog = new AlertDialogHelper(MarketSwingPastPurchaseList.this, R.style.AppCompatAlertDialogStyle, true);
                    alertDialog.setIcon(iconRes);
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveListener(listener);
                    alertDialog.setCancelable(true);
                    alertDialog.setPositiveText(buttonText);
                    alertDialog.setCanceledOnTouchOutside(true);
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
     * Closes any dialog still showing, then replaces alertDialog with a non-cancelable error
     * dialog, so the user can leave it only through the OK button; every caller in this class
     * passes a listener that dismisses it and then finishes or restarts the screen.
     */
    public final void showErrorDialog(final String message, final View.OnClickListener listener) {

        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String buttonText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    alertDialog = new AlertDialogHelper(MarketSwingPastPurchaseList.this, R.style.AppCompatAlertDialogStyle, true);
                    alertDialog.setIcon(R.drawable.pop_neg);
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveText(buttonText);
                    alertDialog.setPositiveListener(listener);
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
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
     * Method will load swing analysis purchases from the API
     */
    public final void loadPurchases() {
        // The overlay goes up before the request, and both the success and failure listeners hide
        // it again before showing a list or dialog.
        showLoading(true);
        String url = ApiConfig.getInstance().getUrl(31);
        JSONObject jsonObject = null;
        // The body is the default CommonRequest serialized by Jackson and reparsed into org.json
        // form, which JsonObjectRequest takes; if either step fails jsonObject stays null and the
        // request is still sent with it.
        CommonRequest request = new CommonRequest();
        ObjectMapper mapperObj = new ObjectMapper();
        try {
            String jsonString = mapperObj.writeValueAsString(request);
            jsonObject = new JSONObject(jsonString);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        // Volley delivers both listeners on the main thread, so they can touch views and dialogs
        // directly.
        JsonObjectRequest purchaseSwingAnswerRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                PurchaseSwingAnswerResponse swingData = null;
                try {
                    ObjectMapper mapperObj = new ObjectMapper();
                    // Lets a field declared as a list accept a lone JSON object, read as a
                    // one-element list, so a reply carrying a single purchase still parses.
                    mapperObj.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                    // Any parse failure, including running out of memory, leaves swingData null
                    // and falls through to the general error dialog below.
                    swingData = mapperObj.readValue(response.toString(), PurchaseSwingAnswerResponse.class);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError | Exception e) {
                }
                showLoading(false);
                if (swingData != null) {
                    // Only the status string "0" counts as success, compared ignoring case; a
                    // success without a prediction leaves purchases at its earlier value, null on
                    // the first load.
                    if (swingData.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {

                        //Parsing purchase list data
                        if (swingData.getAppData().getResponse().getPrediction() != null) {
                            purchases = swingData.getAppData().getResponse().getPrediction().getSwingPurchases();
                        }

                        //Sets up purchase list for listing purposes
                        if (purchases != null && purchases.size() > 0) {
                            setupPurchaseList();
                            return;
                        }
                    } else if (swingData != null && swingData.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                        // Status 5: clear the stored user data and go back to the start screen
                        String errorMessage = AppUtils.getInstance().getErrorMessage(swingData.getAppData().getResponse().getStatusCode());
                        showErrorDialog(errorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                                // Clears the device client, registered flag and first name, then
                                // starts AreaOfInterest with CLEAR_TOP so activities above an
                                // existing instance of it are removed, and finishes this one.
                                AppPreferences.getInstance().setUserDeviceClient("");
                                AppPreferences.getInstance().setRegistered(false);
                                AppPreferences.getInstance().setFirstName("");
                                Intent intent = new Intent(MarketSwingPastPurchaseList.this, AreaOfInterest.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                finish();
                            }
                        });
                        return;
                    } else {
                        // Any other status is turned into a message by AppUtils, and the OK button
                        // closes this screen.
                        String errorMessage = AppUtils.getInstance().getErrorMessage(swingData.getAppData().getResponse().getStatusCode());
                        showErrorDialog(errorMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                                finish();
                            }
                        });
                    }
                } else {
                    if (alertDialog != null && !alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    String errorMessage = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                    showErrorDialog(errorMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            finish();
                        }
                    });
                }
                // Reached for a success with no purchases, for any status other than "0" and "5",
                // and for an unreadable reply, so the empty-list text sits behind those error
                // dialogs; only the listed and status-5 paths skip it.
                noPurchaseText.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures show the general error, as an unreadable reply does.
                showLoading(false);
                showErrorDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        finish();
                    }
                });
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                return ApiConfig.getInstance().getHeaders();
            }
        };
        // Sending is asynchronous: loadPurchases returns at once and the listeners above run when
        // the reply or failure arrives.
        RequestQueueHolder.getInstance(MarketSwingPastPurchaseList.this).addToRequestQueue(purchaseSwingAnswerRequest);
    }

    /**
     * Called here only after purchases holds at least one item; it shows the list and hands that
     * same list object to PurchaseAdapter. Fixed size tells the RecyclerView that adapter changes
     * do not alter its own dimensions, and up to six off-screen item views are kept for reuse
     * without rebinding.
     */
    public final void setupPurchaseList() {
        purchaseList = findViewById(R.id.purchase_list);
        purchaseList.setVisibility(View.VISIBLE);
        purchaseList.setHasFixedSize(true);
        purchaseList.setItemViewCacheSize(6);
        layoutManager = new LinearLayoutManager(MarketSwingPastPurchaseList.this);
        purchaseList.setLayoutManager(layoutManager);
        adapter = new PurchaseAdapter(MarketSwingPastPurchaseList.this, purchases);
        purchaseList.setAdapter(adapter);
        adapter.setOnPurchaseClickListener(new PurchaseAdapter.OnPurchaseClickListener() {
            @Override
            public void onPurchaseClick(PurchaseSwingAnswerResponse.PurchaseSwingAnswer purchase) {
                if (purchase != null) {
                    Intent intent = new Intent(MarketSwingPastPurchaseList.this, MarketSwingAnswerActivity.class);
                    Bundle bundle = new Bundle();
                    // The flag travels in a bundle and the purchase as a separate extra; putExtra
                    // accepting the item means its type is Serializable or Parcelable.
                    bundle.putBoolean("IS_PAST_PURCHASE", true);
                    intent.putExtras(bundle);
                    intent.putExtra("SWING_DATA", purchase);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    // A null item shows the general error as a snackbar, read with getString
                    // rather than through AppUtils.
                    showSnackbar(MarketSwingPastPurchaseList.this.getString(R.string.error_general));
                }
            }
        });
    }

    /**
     * Resets the loading image's background on each call and caches its AnimationDrawable, so the
     * stop branch has an animation to stop even if no start came first; the cast requires
     * loading_solid to be an animation-list drawable.
     */
    public final void showLoading(boolean loading) {
        loadingImage.setBackgroundResource(R.drawable.loading_solid);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        if (loading) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Starting is deferred through the view's queue because an AnimationDrawable started
            // before its view is attached to a window does not run; setOneShot(false) makes it
            // loop until stopped.
            loadingImage.post(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                    loadingAnimation.setOneShot(false);
                    loadingAnimation.start();

                }
            });
        } else {
            // Clears any image set on the view; the animation lives in the background, which is
            // stopped below.
            loadingImage.setImageURI(null);
            loadingLayout.setVisibility(View.GONE);
            loadingAnimation.stop();
        }
    }


    @Override
    public void onConnected() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Replaces any showing dialog with one that back can close but a touch outside cannot;
     * cancelling it finishes the activity. Exceptions caught here are dropped without logging.
     */
    public final void showNoInternetDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new AlertDialogHelper(MarketSwingPastPurchaseList.this, R.style.AppCompatAlertDialogStyle, false);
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
                    alertDialog.show();
                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_past_purchase);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar installs it; the
        // up arrow is then handled by onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView captionText = findViewById(R.id.captionText);
        noPurchaseText = findViewById(R.id.no_purchase);
        captionText.setText(AppUtils.getInstance().getLocalizedString(R.string.str_past_purchase, "", "past.purchases"));

        loadingLayout = findViewById(R.id.loading_layout);
        loadingImage = findViewById(R.id.loading);
        // The overlay starts hidden; showLoading(true) from loadPurchases makes it visible.
        loadingLayout.setVisibility(View.GONE);
        noPurchaseText.setText(AppUtils.getInstance().getLocalizedString(R.string.str_no_past_purchase, "", "past.purchases.empty"));
        loadAd();
        // Runs last because showLoading and the response callbacks use loadingLayout, loadingImage
        // and noPurchaseText, which must already be looked up.
        loadPurchases();
    }

    @Override
    public void onDestroy() {
        // adView is null only if loadAd never ran; destroying it releases the ad's resources.
        if (adView != null) {
            adView.destroy();
        }
        // Only a request to the runtime, which may ignore it.
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Unregisters the receiver created in the matching onResume; unregistering a receiver that
        // is not registered throws, so these two calls must stay paired with that resume.
        networkReceiver.removeListener(this);
        unregisterReceiver(networkReceiver);
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is made on every resume and listens for connectivity broadcasts until
        // onPause.
        networkReceiver = new NetworkStateReceiver(MarketSwingPastPurchaseList.this);
        networkReceiver.addListener(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDisconnected() {
        // Shows the no-internet dialog only when no dialog exists or the current one is closed, so
        // an error dialog on screen is left in place.
        if ((alertDialog != null && !alertDialog.isShowing()) || alertDialog == null) {
            showNoInternetDialog();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button; returning true marks the event
        // handled.
        onBackPressed();
        return true;
    }
}
