/*
 * Shows a list of market swings fetched from the server and lets the user get one free, after an
 * optional rewarded ad, or paid through Google Play Billing or, for country codes containing "IN",
 * through Paytm. A swing tap stores planName, amount and selectedSwing, which the purchase paths
 * read, so a tap must come before any payment starts. The Play path runs connectBilling,
 * startPlayPurchase, onPurchasesUpdated and handlePurchase and then opens
 * MarketSwingAnswerActivity; the free path opens the same screen through startQuarovoPurchase. The
 * Paytm path runs requestPaytmChecksum and startPaytmPayment and then opens
 * TransactionStatusActivity. A connectivity receiver, registered in onResume and removed in
 * onPause, leads to fetchMarketSwings while no list has loaded, and one shared dialog field holds
 * every popup so each new one replaces the last.
 */
package com.quarovo.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.quarovo.app.network.NetworkStateReceiver;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.GetCheckSum;
import com.quarovo.app.network.model.MarketSwingAppResponse;
import com.quarovo.app.network.model.MarketSwingResponse;
import com.quarovo.app.network.model.PurchaseSwingRequest;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogHelper;
import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.RequestQueueHolder;
import unnamed.SwingAdapter;

/**
 * Acts as the network listener through onConnected and onDisconnected, and as the Play purchases
 * listener through onPurchasesUpdated, which connectBilling registers on the billing client.
 */
public class MarketSwingActivityList extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener, PurchasesUpdatedListener {

    /**
     * Assigned in displaySwings each time the list is built; until then it is null.
     */
    public RecyclerView.LayoutManager layoutManager;
    /**
     * True while the payment panel is shown. It changes only when the 1000 ms delay in
     * showPaymentLayout or hidePaymentLayout ends, so a toggle made during the slide still sees
     * the old value and slides the same way again. onBackPressed reads it to close the panel
     * before leaving the screen.
     */
    public boolean paymentVisible;
    /**
     * The one popup slot shared by all dialogs. Each show method dismisses the dialog showing here
     * and stores its new one, and click handlers dismiss through this field, so they act on
     * whichever dialog is current at click time.
     */
    public AlertDialogHelper dialog;

    public RecyclerView purchaseList;
    /**
     * Stays null until the first status 0 reply reaches loadSwings, and onConnected treats null as
     * not yet fetched. loadSwings always assigns a new list, even an empty one, so after any
     * status 0 reply onConnected no longer refetches.
     */
    public ArrayList<MarketSwingAppResponse.Swing> swings;
    public SwingAdapter swingAdapter;
    /**
     * Plan name of the tapped swing, used as the Play SKU, as productPlanName in purchase requests
     * and as the ITEM_SKU_SUBSCRIBED extra after Paytm. Empty until a swing is tapped, which the
     * Play button checks.
     */
    public String planName = "";
    /**
     * Price unit string of the tapped swing, sent unchanged as TXN_AMOUNT to Paytm and as the
     * AMOUNT extra afterwards.
     */
    public String amount = "";
    public TextView planCostView;
    public LinearLayout paymentMethods;
    public ImageView paytmPayment;
    public ImageView playPayment;
    public ImageView viewPastPurchase;
    public TextView pastPredictionUrl;

    public boolean freeSelected;
    /**
     * Set by onRewardedVideoCompleted and cleared on open, on reward and on close, so a close
     * starts the free purchase only when the video completed after the ad opened.
     */
    public boolean rewardEarned;
    /**
     * One instance is kept for the activity's life: paused in onPause, resumed in onResume and
     * destroyed in onDestroy.
     */
    public RewardedVideoAd rewardedAd;

    /**
     * Built once by connectBilling with this activity as the purchases listener; later calls only
     * restart its connection.
     */
    public BillingClient billingClient;
    /**
     * Set by the setup callback on response code 0 and cleared on disconnect; while it is false,
     * startPlayPurchase reconnects instead of querying.
     */
    public boolean billingConnected = false;

    /**
     * Loading overlay views driven only by setLoadingState, which rereads the animation from the
     * image background on each call.
     */
    public ImageView loadingImage;
    public AnimationDrawable loadingAnimation;
    public RelativeLayout loadingLayout;

    /**
     * Swing of the last tap. Its id goes into every purchase request, and on the Paytm path the
     * object itself is passed as SWING_DATA.
     */
    public MarketSwingAppResponse.Swing selectedSwing;
    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so
     * one is registered only while the activity is resumed.
     */
    public NetworkStateReceiver networkReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swing_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar set just before becomes the action bar, so getSupportActionBar returns it
        // here; its up arrow leads to onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView headerName = (TextView) findViewById(R.id.captionText);
        headerName.setText(AppUtils.getInstance().getLocalizedString(R.string.home_page_area_1_heading, "", "home.page.area.1.heading"));

        loadingLayout = findViewById(R.id.loading_layout);
        loadingImage = findViewById(R.id.loading);
        // The loading overlay starts hidden; only fetchMarketSwings shows it.
        loadingLayout.setVisibility(View.GONE);
        planName = "";
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        // The ad is loaded up front only when getRewardedVideoAdInstance returned an instance; every
        // later use checks for null the same way.
        if (null != rewardedAd) {
            loadRewardedAd();
        }
        paymentMethods = findViewById(R.id.payment_methods);
        planCostView = findViewById(R.id.planCost_selected);
        pastPredictionUrl = findViewById(R.id.past_prediction_url);
        playPayment = findViewById(R.id.play_payment);
        paytmPayment = findViewById(R.id.paytm_payment);
        viewPastPurchase = findViewById(R.id.view_past_purchase);
        TextView paymentText = findViewById(R.id.title);
        paymentVisible = false;
        // The panel starts gone to match paymentVisible being false; togglePaymentLayout relies on
        // the two agreeing.
        paymentMethods.setVisibility(View.GONE);
        paymentText.setText(AppUtils.getInstance().getLocalizedString(R.string.title_market_swing, "", "market.swings.list.title"));

        SpannableString content = new SpannableString(AppUtils.getInstance().getLocalizedString(R.string.str_past_prediction, "", "view.past.predictions"));
        // An underline from character 0 to the full length makes the whole label look like a link.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        pastPredictionUrl.setText(content);
        TextView paymentDivider = findViewById(R.id.divider_payment);
        RelativeLayout paytmLayout = (RelativeLayout) findViewById(R.id.paytm_layout_payment);
        // The Paytm option and its divider appear only when the stored country code contains "IN";
        // elsewhere only Play billing is offered.
        if (AppPreferences.getInstance().getUserCountryCode().contains("IN")) {
            paymentDivider.setVisibility(View.VISIBLE);
            paytmLayout.setVisibility(View.VISIBLE);
        } else {
            paytmLayout.setVisibility(View.GONE);
            paymentDivider.setVisibility(View.GONE);
        }
        // Opens PastPredictionList with the stored URL as NEXT_SCREEN; an empty stored URL only
        // shows the general error snackbar.
        pastPredictionUrl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = AppPreferences.getInstance().getPastPredictionUrl();
                if (!url.isEmpty()) {
                    Intent intent = new Intent(MarketSwingActivityList.this, PastPredictionList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("NEXT_SCREEN", url);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                } else {
                    showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"));
                }
            }
        });

        // Registered users go straight to MarketSwingPastPurchaseList. Others get the update
        // dialog, whose confirm button resets the stored registration state and opens
        // AreaOfInterest, while cancel only closes it.
        viewPastPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!AppPreferences.getInstance().isRegistered()) {
                    String message = AppUtils.getInstance().getErrorMessage("5");
                    showUpdateDialog(message, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // Clears the stored device client, registered flag and first name
                            // before leaving. Unlike a swing tap, this path does not set
                            // reloadSwings, so coming back here does not refetch the list.
                            AppPreferences.getInstance().setUserDeviceClient("");
                            AppPreferences.getInstance().setRegistered(false);
                            AppPreferences.getInstance().setFirstName("");

                            Intent intent = new Intent(MarketSwingActivityList.this, AreaOfInterest.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("NEXT_SCREEN", "NEXT_SCREEN_BURNING_QUESTIONS");
                            intent.putExtras(bundle);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    });

                } else {
                    Intent intent = new Intent(MarketSwingActivityList.this, MarketSwingPastPurchaseList.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }

            }
        });
        // The tap toggles the panel, which hides it when a paid swing tap opened it, and then asks
        // the server for a checksum; the payment uses whatever amount the last swing tap stored.
        paytmPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePaymentLayout(paymentMethods);
                requestPaytmChecksum();
            }
        });
        // Toggles the panel the same way, then starts Play billing only when a plan has been
        // picked; exceptions from either step are printed and dropped.
        playPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    togglePaymentLayout(paymentMethods);
                    if (planName != null && !planName.isEmpty()) {
                        startPlayPurchase();
                    } else {
                        showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.error_select_plan_empty, "", "error_select_plan_empty"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Connects at start without launching a flow, so owned in-app purchases are consumed and
        // billingConnected is set before the user pays.
        connectBilling(false);
    }

    @Override
    public void onDestroy() {

        // Releases the billing connection and the ad instance held for the activity's life.
        if (null != billingClient) {
            billingClient.endConnection();
        }
        if (null != rewardedAd) {
            rewardedAd.destroy(this);
        }
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // The onResume that always comes before onPause set networkReceiver, so it is non-null
        // here; unregistering matches the registerReceiver call made there.
        networkReceiver.removeListener(this);
        this.unregisterReceiver(networkReceiver);
        // The ad is paused together with the activity and resumed in onResume.
        if (null != rewardedAd) {
            rewardedAd.pause(this);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        // Resumes the ad and requests a load when none is ready, so a free tap after returning can
        // show one.
        if (null != rewardedAd) {
            rewardedAd.resume(this);
            loadRewardedAd();
        }
        super.onResume();
        // A fresh receiver each time, because the one from the previous onResume was unregistered
        // in onPause.
        networkReceiver = new NetworkStateReceiver(this);
        networkReceiver.addListener(this);
        this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // The reloadSwings flag is set before the unregistered user is sent to AreaOfInterest and
        // cleared after a successful fetch. This refetches the list only after such a detour.
        if (AppUtils.getInstance().getReloadSwings()) {
            fetchMarketSwings();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open payment panel and leaves the screen only when the panel is
        // already hidden.
        if (paymentVisible) {
            togglePaymentLayout(paymentMethods);
        } else {
            super.onBackPressed();
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow follows the same rule as back, closing an open panel first.
        onBackPressed();
        return true;
    }

    /**
     * Rebuilds swings from a parsed reply, ordered by each swing's displayOrder, and builds the
     * list view when at least one swing remains.
     */
    public final void loadSwings(final MarketSwingResponse response) {
        swings = new ArrayList<MarketSwingAppResponse.Swing>();

        // Status code "0" and a non-null chain down to the swing list are both required; otherwise
        // swings stays empty and nothing is shown.
        if (null != response.getAppData().getResponse() && response.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")
                && null != response.getAppData().getResponse().getPrediction()
                && null != response.getAppData().getResponse().getPrediction().getSwings()
                && null != response.getAppData().getResponse().getPrediction().getSwings().getSwing()) {
            List<MarketSwingAppResponse.Swing> swingList = response.getAppData().getResponse().getPrediction().getSwings().getSwing();
            // Keyed by display order, so two swings with the same order keep only the later one
            // and the map can be smaller than the list.
            HashMap<Integer, MarketSwingAppResponse.Swing> swingSortMap = new HashMap<Integer, MarketSwingAppResponse.Swing>();

            for (MarketSwingAppResponse.Swing swing : swingList) {
                swingSortMap.put(AppUtils.getInstance().toIntSafe(swing.getDisplayOrder()), swing);
            }

            // Walks orders 1 up to the list size and adds nothing once the index passes the map
            // size. Orders 3,1,2 give 1,2,3. Orders 1,1,2 leave two map entries, so index 3 is
            // skipped and two swings remain. Orders 0,1,2 find nothing at index 3 and never reach
            // 0, also leaving two.
            for (int index = 1; index <= swingList.size(); index++) {
                if (swingSortMap.size() >= index) {
                    MarketSwingAppResponse.Swing swing = swingSortMap.get(index);
                    if (null != swing)
                        swings.add(swing);
                }
            }
        }

        // With no swings no adapter is set, so the list stays as it was.
        if (swings.size() > 0) {
            displaySwings();
        }

    }

    public final void displaySwings() {
        // Each call sets up the RecyclerView and creates a new adapter and click listener, so a
        // refetch after reloadSwings replaces the old ones.
        purchaseList = (RecyclerView) findViewById(R.id.purchase_list);
        purchaseList.setVisibility(View.VISIBLE);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        purchaseList.setHasFixedSize(true);
        // Keeps up to six off-screen rows bound before they are recycled.
        purchaseList.setItemViewCacheSize(6);
        // use a linear layout manager
        layoutManager = new LinearLayoutManager(this);
        purchaseList.setLayoutManager(layoutManager);

        // specify an adapter
        swingAdapter = new SwingAdapter(this, swings);
        purchaseList.setAdapter(swingAdapter);

        // A tap stores the swing, plan name and amount for the payment paths, then routes by
        // registration and by price.
        swingAdapter.setOnSwingClickListener(new SwingAdapter.OnSwingClickListener() {
            @Override
            public void onSwingClick(MarketSwingAppResponse.Swing swing) {

                if (null == swing) {
                    showSnackbar("please select the option");
                } else {
                    selectedSwing = swing;

                    planName = swing.getPlanName();
                    boolean isFree = swing.isFree();

                    amount = swing.getPriceUnit();
                    // Currency and amount are joined with no space, so "USD" and "4.99" show as
                    // "USD4.99".
                    planCostView.setText(swing.getPriceCurrency() + "" + amount);
                    // An unregistered user is sent to registration instead of buying. Setting
                    // reloadSwings here makes onResume fetch the list again on return.
                    if (!AppPreferences.getInstance().isRegistered()) {
                        AppUtils.getInstance().setReloadSwings(true);
                        AppUtils.getInstance().setReloadQuestionCategories(true);

                        Intent intent = new Intent(MarketSwingActivityList.this, AreaOfInterest.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("NEXT_SCREEN", "NEXT_SCREEN_FINANCE");
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    } else {
                        // Free swings skip the payment panel. When the stored flag asks for an ad,
                        // a snackbar is shown and the ad follows after 2500 ms, and the purchase
                        // then waits for the ad callbacks. Otherwise the free purchase starts at
                        // once.
                        if (isFree) {
                            freeSelected = true;
                            if (AppPreferences.getInstance().isShowAdForFreeSwing()) {
                                showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.mesg_prediction_generated, "", "toast.free"));
                                Handler h1 = new Handler();
                                h1.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showRewardedAd();
                                    }
                                }, 2500);

                            } else {
                                startQuarovoPurchase();
                            }

                        } else {
                            // Paid swings toggle the panel, so tapping a paid swing while the
                            // panel is open hides it again.
                            togglePaymentLayout(paymentMethods);
                        }
                    }
                }

            }
        });
    }

    /**
     * Handles one purchase delivered by onPurchasesUpdated; states other than purchased, such as
     * pending, are passed over here.
     */
    public void handlePurchase(final Purchase purchase) {
        // 1 = purchased
        if (purchase.getPurchaseState() == 1) {

            // An unacknowledged purchase is acknowledged with its own token and payload; the
            // result callback is empty, so the outcome is ignored.
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                builder.setPurchaseToken(purchase.getPurchaseToken());
                builder.setDeveloperPayload(purchase.getDeveloperPayload());

                AcknowledgePurchaseParams acknowledgeParams = builder.build();
                billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                });
            }

            // Only a purchase whose SKU equals the current planName is sent on. selectedSwing is
            // assigned in the same click that sets planName, so it is non-null whenever this
            // matches a non-empty plan.
            if (purchase.getSku().equals(planName)) {
                // Builds the request that MarketSwingAnswerActivity receives as SWING_DATA, tagged
                // with the gateway "google".
                PurchaseSwingRequest requestSwing = new PurchaseSwingRequest();
                PurchaseSwingRequest.PurchaseSwingPlanRequest planRequest = requestSwing.getAppData().getRequest();

                planRequest.setPaymentGateway("google");
                planRequest.setProductPlanName(planName);
                // The purchase token is the same value passed to the builder above and is sent as
                // the purchase token id.
                planRequest.setPurchaseTokenId(purchase.getPurchaseToken());
                planRequest.setSwingId(selectedSwing.getSwingId());
                requestSwing.getAppData().setRequest(planRequest);

                Intent intent = new Intent(this, MarketSwingAnswerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_PAST_PURCHASE", false);
                intent.putExtras(bundle);
                // The request object itself travels in the intent, so PurchaseSwingRequest must be
                // a type that putExtra accepts.
                intent.putExtra("SWING_DATA", requestSwing);
                startActivity(intent);

            } else {
                // A purchase whose SKU differs from planName, such as one for a plan tapped
                // earlier, gets this message and opens nothing.
                showSnackbar("Error purchasing: ITEM_SKU_SUBSCRIBED is wrong");
            }
        }
    }

    public final void showSnackbar(String message) {
        // Anchored to the activity's content root and shown for the long duration; the "Action"
        // button is given no listener.
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);

        snackbar.setAction("Action", null);
        snackbar.show();
    }

    public final void showErrorDialog(final String message, final View.OnClickListener listener) {
        try {

            // Dismisses any dialog showing now before building a new one on the UI thread, so the
            // new popup replaces the current one.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            // On the UI thread runOnUiThread runs the block at once, so a BadTokenException from
            // show() is caught below; from another thread the block runs later, outside this try.
            this.runOnUiThread(new Runnable() {
                public void run() {
                    String ok = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");

                    // The dialog has only an OK button and cannot be closed by back or an outside
                    // touch, so the listener is the only way out; listeners passed here dismiss
                    // through the dialog field themselves.
                    dialog = new AlertDialogHelper(MarketSwingActivityList.this, R.style.AppCompatAlertDialogStyle, true);
                    dialog.setIcon(R.drawable.pop_neg);
                    dialog.setMessage(message);
                    dialog.setPositiveText(ok);
                    dialog.setPositiveListener(listener);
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
     * Two-button form of showErrorDialog, with the update text as both title and positive label;
     * it keeps the same dismiss-then-build order and exception handling.
     */
    public final void showUpdateDialog(final String message, final View.OnClickListener firstListener, final View.OnClickListener secondListener) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            this.runOnUiThread(new Runnable() {
                public void run() {
                    String title = AppUtils.getInstance().getLocalizedString(R.string.action_update, "", "button.update");
                    dialog = new AlertDialogHelper(MarketSwingActivityList.this, R.style.AppCompatAlertDialogStyle, true, true);
                    dialog.setIcon(R.drawable.pop_pos);
                    dialog.setMessage(message);
                    dialog.setNegativeText(AppUtils.getInstance().getLocalizedString(R.string.action_cancel, "", "button.cancel"));
                    dialog.setPositiveText(AppUtils.getInstance().getLocalizedString(R.string.action_update, "", "button.update"));
                    dialog.setTitle(title);
                    // firstListener is attached to the positive (update) button and secondListener
                    // to the negative (cancel) one.
                    dialog.setPositiveListener(firstListener);
                    dialog.setNegativeListener(secondListener);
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
     * Starts the Paytm production transaction with the checksum and order id returned by
     * requestPaytmChecksum. The map repeats the fields posted there, with ORDER_ID and
     * CALLBACK_URL built from the order id the server returned.
     */
    public final void startPaytmPayment(String checkSum, String orderId) {
        PaytmPGService paytmService = PaytmPGService.getProductionService();

        Map<String, String> paramMap = new HashMap<String, String>();
        // The username must be "+" followed by a two-character prefix: "+91" and ten digits gives
        // CUST_ID "91" plus the digits and MOBILE_NO the ten digits alone. A value shorter than
        // two characters after removing "+" makes substring throw.
        String userPhone = AppPreferences.getInstance().getUsername().replace("+", "");
        String mobile = userPhone.substring(2);
        paramMap.put("CHANNEL_ID", "WAP");
        paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId);
        paramMap.put("CUST_ID", userPhone);
        paramMap.put("INDUSTRY_TYPE_ID", "Retail109");
        paramMap.put("MID", "YOUR_PAYTM_MERCHANT_ID");
        paramMap.put("ORDER_ID", orderId);
        // TXN_AMOUNT is the amount string from the last swing tap, unchanged.
        paramMap.put("TXN_AMOUNT", amount);
        paramMap.put("WEBSITE", "APPPROD");
        paramMap.put("MOBILE_NO", mobile);
        paramMap.put("CHECKSUMHASH", checkSum);

        PaytmOrder order = new PaytmOrder(paramMap);

        paytmService.initialize(order, null);
        paytmService.startPaymentTransaction(this, true, true, new PaytmPaymentTransactionCallback() {
            @Override
            public void onTransactionResponse(Bundle inResponse) {
                // A non-null reply is copied into the extras with the amount, QUESTION_CATEGORY 2
                // and planName added, then handed to TransactionStatusActivity. SWING_DATA here
                // carries the Swing itself, unlike the PurchaseSwingRequest sent by handlePurchase
                // and startQuarovoPurchase.
                if (inResponse != null) {
                    inResponse.putString("AMOUNT", amount);
                    inResponse.putInt("QUESTION_CATEGORY", 2);
                    inResponse.putString("ITEM_SKU_SUBSCRIBED", planName);

                    Intent intent = new Intent(MarketSwingActivityList.this, TransactionStatusActivity.class);
                    intent.putExtras(inResponse);
                    intent.putExtra("SWING_DATA", selectedSwing);
                    startActivity(intent);
                    MarketSwingActivityList.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            }

            // Both cancel routes show the same snackbar; the error callbacks below only log, and
            // networkNotAvailable does nothing.
            @Override
            public void onTransactionCancel(String s, Bundle bundle) {
                showSnackbar("Transaction cancelled");
            }

            @Override
            public void onBackPressedCancelTransaction() {
                showSnackbar("Transaction cancelled");
            }

            @Override
            public void onErrorLoadingWebPage(int i, String s, String s1) {
                Log.d("LOG", "onErrorLoadingWebPage " + s);
            }

            @Override
            public void networkNotAvailable() {

            }

            @Override
            public void someUIErrorOccurred(String s) {
                Log.d("LOG", "someUIErrorOccurred " + s);
            }

            @Override
            public void clientAuthenticationFailed(String s) {
                Log.d("LOG", "inErrorMessage " + s);
            }
        });
    }


    public final void connectBilling(final boolean autoPurchase) {
        // The client is built once and reused. The billing library requires enablePendingPurchases
        // before build, and setting this activity as listener routes purchase results to
        // onPurchasesUpdated.
        if (billingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(this);
            builder.enablePendingPurchases();
            builder.setListener(this);
            billingClient = builder.build();
        }
        // startConnection runs on every call, also for an existing client, and its result arrives
        // asynchronously.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Response code 0 is OK. On success owned purchases are consumed first, then any
                // purchase that startPlayPurchase deferred is launched: a tap while disconnected
                // calls connectBilling(true), and this branch calls startPlayPurchase again with
                // the same planName. On any other code nothing further happens and the deferred
                // purchase is dropped with no message.
                if (billingResult.getResponseCode() == 0) {
                    billingConnected = true;
                    consumeOwnedPurchases();
                    if(autoPurchase) {
                        startPlayPurchase();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // The next startPlayPurchase sees false and reconnects.
                billingConnected = false;
            }
        });

    }

    /**
     * Consuming releases each owned in-app product so it can be bought again; this runs after
     * every successful connection.
     */
    public final void consumeOwnedPurchases() {
        // Every entry listed for "inapp" is passed on using its purchase token; the result callback
        // ignores the outcome.
        for (Purchase purchase : billingClient.queryPurchases("inapp").getPurchasesList()) {
            ConsumeParams.Builder consumedParams = ConsumeParams.newBuilder();
            consumedParams.setPurchaseToken(purchase.getPurchaseToken());
            ConsumeParams consumeParams = consumedParams.build();

            ConsumeResponseListener responseListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {

                }
            };

            // Queued without waiting, one call per purchase.
            billingClient.consumeAsync(consumeParams, responseListener);
        }

    }

    /**
     * Looks up the single SKU planName as an in-app product and launches the Play purchase screen
     * for it; the outcome arrives in onPurchasesUpdated.
     */
    public final void startPlayPurchase() {
        if (billingConnected) {
            final List<String> skuList = new ArrayList<>();
            skuList.add(planName);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList);
            params.setType("inapp");
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    // Any response code other than 0 is dropped here with no message.
                    if (billingResult.getResponseCode() == 0 && null != skuDetailsList && !skuDetailsList.isEmpty()) {
                        BillingFlowParams.Builder flowParams = BillingFlowParams.newBuilder();
                        // Only the first entry is used. An empty list, when planName names no
                        // store product, starts no flow.
                        flowParams.setSkuDetails(skuDetailsList.get(0));
                        BillingFlowParams billingFlowParams = flowParams.build();
                        BillingResult responseCode = billingClient.launchBillingFlow(MarketSwingActivityList.this, billingFlowParams);
                        // A non-zero launch result shows the failure text with the code, so code 3
                        // shows the text followed by " 3".
                        if (responseCode.getResponseCode() != 0) {
                            showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.transaction_failed, "", "transaction.fail") + " " + responseCode.getResponseCode());
                        }
                    }
                }
            });

        } else {
            // While not connected, reconnects with autoPurchase true so the setup callback calls
            // this method again.
            connectBilling(true);
        }

    }


    @Override
    public void onConnected() {
        // Any showing dialog is dismissed, the no-internet one included; dismissing does not fire
        // its cancel listener, so the screen stays open. The list is fetched only when none has
        // loaded.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (null == swings) {
            fetchMarketSwings();
        }
    }

    @Override
    public void onDisconnected() {
        // The condition reduces to no dialog showing, so an open error or update dialog is left in
        // place rather than replaced.
        if ((dialog != null && !dialog.isShowing()) || (dialog == null)) {
            showNoInternetDialog();
        }
    }


    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        String error;
        // On code 0 each purchase goes to handlePurchase in order. A null list with code 0 falls
        // to the else branch and shows the failure text followed by " 0".
        if (billingResult.getResponseCode() == 0 && null != purchases) {
            for (Purchase purchase : purchases) {

                handlePurchase(purchase);
            }
        } else {
            // 1 = user cancelled
            if (billingResult.getResponseCode() == 1) {
                error = AppUtils.getInstance().getLocalizedString(R.string.transaction_failed, "", "transaction.fail");
            } else {
                // Every other code has its number appended, so code 6 shows the failure text
                // followed by " 6".
                error = AppUtils.getInstance().getLocalizedString(R.string.transaction_failed, "", "transaction.fail") + " " + billingResult.getResponseCode();
            }
            showSnackbar(error);
        }
    }


    public void showPaymentLayout(final LinearLayout layout) {
        // Slides the panel up from one panel height below its place over 1000 ms; fillAfter holds
        // the end position until the posted runnable clears the animation.
        TranslateAnimation animation = new TranslateAnimation(0f, 0f, layout.getHeight(), 0f);
        animation.setDuration(1000);
        animation.setFillAfter(true);
        layout.startAnimation(animation);

        final Handler handler = new Handler();
        // The delay is taken from getDuration, so changing setDuration keeps the flag and
        // visibility change in step with the slide.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                paymentVisible = true;
                // When the animation is complete, show the view
                layout.clearAnimation();
                layout.setVisibility(View.VISIBLE);
            }
        }, animation.getDuration());
    }

    public void hidePaymentLayout(final LinearLayout layout) {
        // Mirror of showPaymentLayout: slides down by the panel height, then after the same 1000
        // ms sets GONE and clears paymentVisible.
        TranslateAnimation animation = new TranslateAnimation(0, 0f, 0f, layout.getHeight());
        animation.setDuration(1000);
        animation.setFillAfter(true);
        layout.startAnimation(animation);

        // When the animation is complete, hide the view
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                paymentVisible = false;
                layout.clearAnimation();
                layout.setVisibility(View.GONE);
            }
        }, animation.getDuration());
    }

    public final void setLoadingState(boolean show) {
        // The background is reset on every call and cast to AnimationDrawable, so loading_solid
        // must be an animation drawable or the cast throws.
        loadingImage.setBackgroundResource(R.drawable.loading_solid);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Starting is posted to the image's queue rather than done inline, and the drawable is
            // read again there; setOneShot(false) makes it loop.
            loadingImage.post(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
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

    public final void togglePaymentLayout(LinearLayout layout) {
        // Null layouts are ignored; otherwise paymentVisible picks the direction.
        if (layout != null) {
            if (!paymentVisible) {
                showPaymentLayout(layout);
            } else {
                hidePaymentLayout(layout);
            }
        }
    }

    /**
     * Posts a CommonRequest to the swings endpoint. A status 0 reply clears reloadSwings and goes
     * to loadSwings, while other codes and unparsable replies show a dialog whose OK closes the
     * activity.
     */
    public final void fetchMarketSwings() {

        final String swingsUrl = ApiConfig.getInstance().getUrl(27);
        CommonRequest requestData = new CommonRequest();

        ObjectMapper objectMapper = new ObjectMapper();

        JSONObject jsonObject = null;

        try {
            // CommonRequest is turned into JSON by Jackson and reparsed as a JSONObject for
            // Volley; if either step throws, jsonObject stays null and the request is still
            // queued.
            String jsonInString = objectMapper.writeValueAsString(requestData);
            jsonObject = new JSONObject(jsonInString);
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The overlay shown here is hidden at the end of both the success and the error listener.
        setLoadingState(true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, swingsUrl, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Stays null on any parse failure, OutOfMemoryError included, which leads
                        // to the general error dialog below.
                        MarketSwingResponse swingResponse = null;

                        try {
                            ObjectMapper objectMapper = new ObjectMapper();
                            // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a lone object stand where a list
                            // is expected, read as a one-element list, so a reply with a single
                            // swing still parses.
                            objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                            swingResponse = objectMapper.readValue(response.toString(), MarketSwingResponse.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError | Exception e) {
                        }

                        //process the request
                        if (null != swingResponse) {

                            //check for status code
                            if (swingResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                                // Clearing the flag here means onResume refetches only after
                                // another unregistered tap sets it again.
                                AppUtils.getInstance().setReloadSwings(false);
                                loadSwings(swingResponse);
                            } else {
                                // Non-zero codes are turned into text by getErrorMessage, and OK
                                // on that dialog closes the activity.
                                final String message = AppUtils.getInstance().getErrorMessage(swingResponse.getAppData().getResponse().getStatusCode());
                                showErrorDialog(message, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        finish();
                                    }
                                });
                            }
                        } else {
                            if (dialog != null && !dialog.isShowing()) {
                                dialog.dismiss();
                            }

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

                        // Runs after every branch above, including after the error dialogs are
                        // posted.
                        setLoadingState(false);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures only hide the overlay and log. While no list has loaded, swings
                // stays null, so the next onConnected call fetches again.
                setLoadingState(false);

                Log.e("API_KEY_FIRST_LAUNCH", "Login Error: " + (error != null ? error.getMessage() : ""));
            }

        }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() {
                // The headers come from ApiConfig for each request.
                return ApiConfig.getInstance().getHeaders();
            }

        };
        RequestQueueHolder.getInstance(this).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Asks the server for a Paytm checksum over the order fields built in getParams, then starts
     * the payment with the returned order id and checksum.
     */
    public final void requestPaytmChecksum() {
        final ObjectMapper mapper = new ObjectMapper();

        final String API_KEY_CHECK_SUM = ApiConfig.getInstance().getUrl(21);
        Request<String> stringRequest = new StringRequest(Request.Method.POST, API_KEY_CHECK_SUM,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {

                            // Only Payt_STATUS "1" counts as success; any other status, any
                            // exception or an OutOfMemoryError shows the general error, which only
                            // closes itself.
                            GetCheckSum checkSumDetails = mapper.readValue(response.toString(), GetCheckSum.class);

                            if (null != checkSumDetails && checkSumDetails.getPayt_STATUS().equalsIgnoreCase("1")) {

                                String orderId = checkSumDetails.getORDER_ID();
                                String checksum = checkSumDetails.getCHECKSUMHASH();

                                startPaytmPayment(checksum, orderId);
                            } else {
                                showGeneralError();
                            }

                        } catch (IOException | OutOfMemoryError all) {
                            showGeneralError();
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            showGeneralError();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (dialog != null && !dialog.isShowing()) {
                    dialog.dismiss();
                }

                // A null error shows nothing. Timeouts show the no-internet dialog, and other
                // network errors show a dialog whose OK closes the activity.
                if (null != error) {
                    if (error instanceof TimeoutError) {
                        showNoInternetDialog();
                    } else {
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
                }

            }
        }) {

            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                // A new order id is generated each time getParams runs.
                String orderId = AppUtils.getInstance().generateSessionId();
                String userPhone = AppPreferences.getInstance().getUsername().replace("+", "");
                // Same phone rules as startPaytmPayment: "+" is removed and MOBILE_NO drops the
                // first two characters.
                String mobile = userPhone.substring(2);

                params.put("CHANNEL_ID", "WAP");
                params.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId);
                params.put("CUST_ID", userPhone);
                params.put("INDUSTRY_TYPE_ID", "Retail109");
                params.put("MID", "YOUR_PAYTM_MERCHANT_ID");
                params.put("ORDER_ID", orderId);
                params.put("TXN_AMOUNT", amount);
                params.put("MOBILE_NO", mobile);
                params.put("WEBSITE", "APPPROD");
                return params;
            }

        };

        //delay the timeout
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15 * 1000, 1, 1.0F));

        // The retry policy set above waits 15 s, then retries once with the timeout grown by the
        // 1.0 multiplier to 30 s, so a dead connection ends in a TimeoutError after about 45 s.
        RequestQueueHolder.getInstance(this).addToRequestQueue(stringRequest);

    }

    public final void showGeneralError() {
        // Unlike the fetch errors, OK here only closes the dialog, and the user stays on the
        // screen and can try again.
        showErrorDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    public final void showNoInternetDialog() {
        try {
            // This dialog can be cancelled with back, which finishes the activity, but not by
            // touching outside; onConnected dismisses it without firing that cancel. Any exception
            // while posting is dropped.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            this.runOnUiThread(new Runnable() {
                public void run() {
                    dialog = new AlertDialogHelper(MarketSwingActivityList.this, R.style.AppCompatAlertDialogStyle, false);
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


    public final void loadRewardedAd() {
        // Skips the request while rewardedAd.isLoaded() is true, the same check showRewardedAd makes
        // before show().
        if (rewardedAd != null && !rewardedAd.isLoaded()) {
            // The unit id comes from string resources; results reach the listener set by
            // showRewardedAd, once one has been set.
            rewardedAd.loadAd(getResources().getString(R.string.admob_reward_unit_id),
                    new AdRequest.Builder().build());
        }
    }

    public final void showRewardedAd() {
        if (rewardedAd == null) {
            return;
        }
        // The listener is replaced on each call, and its callbacks decide when the free purchase
        // starts.
        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdClosed() {
                // A close after a completed video reloads, resets the flag and starts the free
                // purchase; a close without one only reloads.
                if (rewardEarned) {
                    loadRewardedAd();
                    rewardEarned = false;

                    startQuarovoPurchase();
                } else {
                    loadRewardedAd();
                }

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // The purchase starts here, so the close that follows does not start it again.
                rewardEarned = false;
                rewardedAd.destroy(MarketSwingActivityList.this);

                loadRewardedAd();

                startQuarovoPurchase();
            }


            @Override
            public void onRewardedVideoAdOpened() {
                rewardEarned = false;

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                // A failed load immediately asks for another load.
                loadRewardedAd();
            }

            @Override
            public void onRewardedVideoCompleted() {
                // Marks the reward so that the close callback starts the purchase.
                rewardEarned = true;
            }
        });

        // When nothing is loaded, only a new load is requested; startQuarovoPurchase does not
        // run from this call, so the user must tap again.
        if (rewardedAd != null && rewardedAd.isLoaded()) {
            rewardedAd.show();
        } else {
            loadRewardedAd();
        }
    }

    /**
     * Builds the free-swing request and opens MarketSwingAnswerActivity the same way
     * handlePurchase does for Play purchases; it runs from a free tap, an ad close or onRewarded.
     */
    public final void startQuarovoPurchase() {
        PurchaseSwingRequest requestSwing = new PurchaseSwingRequest();
        PurchaseSwingRequest.PurchaseSwingPlanRequest planRequest = requestSwing.getAppData().getRequest();

        planRequest.setPaymentGateway("quarovo");
        planRequest.setProductPlanName(planName);
        // Free swings use a generated client id as the token and "quarovo" as the gateway.
        // selectedSwing must already be set by a swing tap.
        planRequest.setPurchaseTokenId(AppUtils.getInstance().generateClientId());
        planRequest.setSwingId(selectedSwing.getSwingId());
        requestSwing.getAppData().setRequest(planRequest);

        Intent intent = new Intent(this, MarketSwingAnswerActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_PAST_PURCHASE", false);
        intent.putExtras(bundle);
        intent.putExtra("SWING_DATA", requestSwing);
        startActivity(intent);

    }

}
