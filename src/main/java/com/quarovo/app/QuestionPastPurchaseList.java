/*
 * Fetches a list of purchased question-and-answer items from the server and shows them in a list;
 * tapping an item opens QuestionAnswerActivity with its texts. onCreate binds the views, starts
 * the banner and rewarded ads, then calls loadPurchases. loadPurchases posts a Volley request
 * whose reply Jackson parses into purchases, which setupPurchaseList binds to a new adapter.
 * Failures show a dialog whose button closes the activity. The single alertDialog field is shared
 * by the error dialog, the no-internet dialog and the connectivity callbacks, which are wired
 * through a receiver registered in onResume and removed in onPause.
 */
package com.quarovo.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.material.snackbar.Snackbar;
import com.quarovo.app.network.NetworkStateReceiver;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.PurchaseQuestionAnswerResponse;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogHelper;
import unnamed.ApiConfig;
import unnamed.AppUtils;
import unnamed.PurchaseQuestionAdapter;
import unnamed.RequestQueueHolder;

public class QuestionPastPurchaseList extends AppCompatActivity
        implements NetworkStateReceiver.NetworkStateListener {

    /**
     * Set in loadAd; the lifecycle methods check it for null before use.
     */
    private AdView adView;
    /**
     * Holds at most one dialog at a time: each show method dismisses a showing dialog before
     * assigning a new one here.
     */
    private AlertDialogHelper alertDialog;
    /**
     * A new instance is created on every onResume and unregistered in onPause, so it only listens
     * while the activity is in the foreground.
     */
    private NetworkStateReceiver networkReceiver;

    private TextView noPurchaseText;

    /**
     * Reassigned from loadingImage's background on every setLoading call.
     */
    private AnimationDrawable loadingAnimation;
    private ImageView loadingImage;
    private RelativeLayout loadingLayout;

    private PurchaseQuestionAdapter adapter;
    private RecyclerView purchaseList;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Stays null until a successful reply that carries a prediction sets it; the adapter is built
     * over this list.
     */
    private List<PurchaseQuestionAnswerResponse.PurchaseQuesAnswer> purchases;

    /**
     * Obtained in onCreate and loaded by loadRewardAd.
     */
    private RewardedVideoAd rewardAd;


    /**
     * Finds the banner and attaches a listener in which every callback but onAdLeftApplication
     * does nothing beyond the default; that one shows a short toast.
     */
    private void loadAd() {
        adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLeftApplication() {
                Toast.makeText(
                        QuestionPastPurchaseList.this.getApplicationContext(),
                        "Ad left application!",
                        Toast.LENGTH_SHORT
                ).show();
            }
        });
        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Anchored on the content root; the "Action" button has a null listener.
     */
    private void showSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    /**
     * Builds a non-cancelable dialog, so only the OK button and its onClick close it; every caller
     * in this class passes a listener that dismisses the dialog and finishes the activity. The old
     * dialog is dismissed on the calling thread, and the new one is built on the UI thread. A
     * BadTokenException, thrown when the window is gone, is printed rather than thrown.
     */
    private void showErrorDialog(final String msg, final View.OnClickListener onClick) {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String okText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    alertDialog = new AlertDialogHelper(QuestionPastPurchaseList.this, R.style.AppCompatAlertDialogStyle, true);
                    alertDialog.setIcon(R.drawable.pop_neg);
                    alertDialog.setMessage(msg);
                    alertDialog.setPositiveText(okText);
                    alertDialog.setPositiveListener(onClick);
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
     * Resets the background on every call, so the cast to AnimationDrawable requires loading_solid
     * to be an animation drawable.
     */
    private void setLoading(boolean visible) {
        loadingImage.setBackgroundResource(R.drawable.loading_solid);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();

        if (visible) {
            loadingLayout.setVisibility(View.VISIBLE);
            // The start is posted to the view's queue so it runs after the view is attached, which
            // a frame animation needs in order to play.
            loadingImage.post(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                    // Not one-shot, so the frames loop until setLoading(false) stops them.
                    loadingAnimation.setOneShot(false);
                    loadingAnimation.start();
                }
            });
        } else {
            // Hiding clears any image URI, hides the layout and stops the animation, which the
            // first part of the method has just refetched.
            loadingImage.setImageURI(null);
            loadingLayout.setVisibility(View.GONE);
            loadingAnimation.stop();

        }
    }

    /**
     * Dismisses whichever dialog is showing, not only the no-internet one.
     */
    @Override
    public void onConnected() {
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Called only after a reply with a non-empty purchase list; each call creates a new adapter
     * over the current purchases.
     */
    private void setupPurchaseList() {
        purchaseList = findViewById(R.id.purchase_list);
        purchaseList.setVisibility(View.VISIBLE);

        purchaseList.setHasFixedSize(true);
        // Keeps up to six off-screen item views cached before they are recycled.
        purchaseList.setItemViewCacheSize(6);


        layoutManager = new LinearLayoutManager(this);
        purchaseList.setLayoutManager(layoutManager);
        adapter = new PurchaseQuestionAdapter(this, purchases);
        purchaseList.setAdapter(adapter);

        adapter.setListener(new PurchaseQuestionAdapter.OnQuestionActionListener() {
            @Override
            public void onAction(PurchaseQuestionAnswerResponse.PurchaseQuesAnswer item) {


                String question = item.getQuestionText();
                String answer = item.getAnswerText();

                // Both texts must be non-null and non-empty; for example, question "Q" with answer
                // "" shows the general error snackbar and opens nothing.
                if (answer == null || question == null || answer.isEmpty() || question.isEmpty()) {
                    showSnackbar(getString(R.string.error_general));
                } else {
                    Intent questionAnswerIntent = new Intent(QuestionPastPurchaseList.this, QuestionAnswerActivity.class);

                    Bundle bundle = new Bundle();
                    bundle.putString("QUESTION_TEXT", item.getQuestionText());
                    bundle.putString("QUESTION_ANSWER", item.getAnswerText());
                    // The category extra comes from the item's title.
                    bundle.putString("QUESTION_CATEGORY", item.getTitle());

                    questionAnswerIntent.putExtras(bundle);

                    // Start new Intent
                    startActivity(questionAnswerIntent);

                    // Set Animation for - Transitions
                    QuestionPastPurchaseList.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }

            }
        });

    }

    @Override
    public void onDisconnected() {
        // True when there is no dialog or the current one is hidden, so a dialog already on screen
        // is never replaced by the no-internet one.
        if (alertDialog != null && !alertDialog.isShowing() || alertDialog == null) {
            showNoInternetDialog();
        }
    }

    /**
     * The ad unit id comes from string resources; the reward ad is only loaded here.
     */
    private void loadRewardAd() {
        rewardAd.loadAd(getResources().getString(R.string.admob_reward_unit_id), new AdRequest.Builder().build());
    }

    /**
     * Shows the loader, posts a request, and leaves the rest to the reply and error callbacks,
     * which both hide the loader first.
     */
    private void loadPurchases() {
        setLoading(true);
        // Index 32 selects the endpoint from ApiConfig.
        String loadPurchaseUrl = ApiConfig.getInstance().getUrl(32);
        CommonRequest request = new CommonRequest();
        ObjectMapper om = new ObjectMapper();
        JSONObject jsonOb = null;
        try {
            // Serializes CommonRequest with Jackson, then reparses it as a JSONObject; if either
            // step throws, jsonOb stays null and the request is built with a null body.
            jsonOb = new JSONObject(om.writeValueAsString(request));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObReq = new JsonObjectRequest(Request.Method.POST, loadPurchaseUrl, jsonOb,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        PurchaseQuestionAnswerResponse purchaseQuestion = null;
                        try {

                            ObjectMapper mapper = new ObjectMapper();
                            // Lets the reply give a single object where a list is expected;
                            // Jackson reads it as a one-element list.
                            mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                            // Any failure during parsing, including OutOfMemoryError, leaves
                            // purchaseQuestion null and falls through to the general error dialog.
                            purchaseQuestion = mapper.readValue(response.toString(),
                                    PurchaseQuestionAnswerResponse.class);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError e) {

                        } catch (Exception e) {

                        }


                        // This should remove the loading effect
                        setLoading(false);

                        if (purchaseQuestion != null) {
                            // Status code "0", compared case-insensitively, counts as success; any
                            // other code is turned into a message by getErrorMessage.
                            if (purchaseQuestion.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {

                                // Without a prediction, purchases keeps its earlier value, which
                                // is null on the first load.
                                if (purchaseQuestion.getAppData().getResponse().getPrediction() != null) {
                                    purchases = purchaseQuestion.getAppData().getResponse().getPrediction().getQuestionPurchases();
                                }

                                // Only a non-empty list returns early, keeping the no-purchase
                                // text hidden.
                                if (purchases != null && purchases.size() > 0) {
                                    setupPurchaseList();
                                    return;
                                }
                            } else {
                                showErrorDialog(AppUtils.getInstance().getErrorMessage(purchaseQuestion.getAppData().getResponse().getStatusCode()), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (alertDialog != null) {
                                            alertDialog.dismiss();
                                        }
                                        QuestionPastPurchaseList.this.finish();
                                    }
                                });
                            }
                        } else {
                            if (alertDialog != null) {
                                if (!alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            }
                            showErrorDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    QuestionPastPurchaseList.this.finish();
                                }
                            });
                        }

                        // Reached on every path but a non-empty list. For example, status "0" with
                        // an empty purchase list shows this text with no dialog, while an error
                        // status or unreadable reply shows it behind the error dialog.
                        noPurchaseText.setVisibility(View.VISIBLE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request hides the loader and shows the general error, as an unreadable reply does.
                setLoading(false);
                showErrorDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        QuestionPastPurchaseList.this.finish();
                    }
                });

                // The null check keeps the log line from throwing when the error object is
                // missing.
                Log.e("API_KEY_FIRST_LAUNCH", "Login Error: " + (error != null ? error.getMessage() : ""));
            }
        }) {
            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() {
                // Each request carries the shared headers from ApiConfig.
                return ApiConfig.getInstance().getHeaders();
            }
        };
        // Queued on the shared request queue; the callbacks above run when the reply arrives.
        RequestQueueHolder.getInstance(this).addToRequestQueue(jsonObReq);
    }

    /**
     * Unlike the error dialog, this one is cancelable: back cancels it and finishes the activity,
     * but touching outside does nothing. Any exception while dismissing or posting is swallowed.
     */
    private void showNoInternetDialog() {
        try {
            if (alertDialog != null) {
                if (alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new AlertDialogHelper(QuestionPastPurchaseList.this, R.style.AppCompatAlertDialogStyle, false);
                    alertDialog.setIcon(R.drawable.no_internet_pop_top);
                    alertDialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    alertDialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    alertDialog.setCancelable(true);
                    alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            QuestionPastPurchaseList.this.finish();
                        }
                    });
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            });
        } catch (Exception e) {
            // Ignored
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below.
        setContentView(R.layout.activity_past_purchase);

        /**
         * toolbar
         */
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.mud_orange));
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onSupportNavigateUp maps to back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView caption = (TextView) findViewById(R.id.captionText);
        caption.setText(AppUtils.getInstance().getLocalizedString(R.string.str_past_purchase, "", "past.purchases"));

        noPurchaseText = findViewById(R.id.no_purchase);

        loadingLayout = findViewById(R.id.loading_layout);
        loadingImage = findViewById(R.id.loading);
        // Hidden at start; loadPurchases shows it through setLoading.
        loadingLayout.setVisibility(View.GONE);

        // The rewarded ad instance must exist before loadRewardAd uses it.
        rewardAd = MobileAds.getRewardedVideoAdInstance(this);

        loadRewardAd();

        // load the ad
        loadAd();

        // Runs last because setLoading needs loadingImage and loadingLayout bound above, and the
        // reply needs noPurchaseText.
        loadPurchases();
    }


    /**
     * Destroys the banner before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    /**
     * Removes the listener and unregisters the receiver set up in onResume; the pairing matters
     * because onResume makes a new receiver each time.
     */
    @Override
    public void onPause() {
        networkReceiver.removeListener(this);
        unregisterReceiver(networkReceiver);
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /**
     * Registers the activity as the receiver's listener, so connectivity changes reach onConnected
     * and onDisconnected only while the activity is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        // register network change receiver
        networkReceiver = new NetworkStateReceiver(this);
        networkReceiver.addListener(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Treats the toolbar's up arrow as a back press and reports it handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
