/*
 * Lets the user pick a subscription plan from the list held by ModelManager, apply an optional
 * promo code, and then pay through Google Play Billing or Paytm, or register a free plan directly,
 * before reporting the purchase to the backend. Tab clicks set planName and priceUnit, and a promo
 * response can replace priceUnit, set subscribedSku and mark freePlan. The buy button either
 * slides the payment panel open or posts a free plan. The Play icon runs startPurchase, then
 * onPurchasesUpdated, handlePurchase and purchasePlan, while the Paytm icon runs fetchChecksum and
 * then startPaytmTransaction.
 */
package com.quarovo.app;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.quarovo.app.network.model.GetCheckSum;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.PromoRequest;
import com.quarovo.app.network.model.PurchasePlanRequest;
import com.quarovo.app.network.model.PurchasePlanUpdateRequest;
import com.quarovo.app.network.model.RegisterResponse;
import com.quarovo.app.network.model.SubsPlanData;
import com.quarovo.app.network.model.SubscriptionResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import unnamed.ApiConfig;
import unnamed.AlertDialogHelper;
import unnamed.AppFlags;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.StringRequest;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.NetworkUtil;
import com.paytm.pgsdk.PaytmPaymentTransactionCallback;
import com.paytm.pgsdk.PaytmOrder;
import com.paytm.pgsdk.PaytmPGService;
import com.android.billingclient.api.Purchase;
import unnamed.RequestQueueHolder;
import com.android.volley.Response;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

/**
 * Registers itself as the billing client's PurchasesUpdatedListener in connectBilling, so the
 * result of every Play billing flow launched from this screen comes back to onPurchasesUpdated.
 * The fields below carry the chosen plan between the tab, promo and payment listeners.
 */
public class BuySubscriptionActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * Shows the chosen price as currency plus amount, for example "INR 199". Tab clicks set it,
     * and a successful promo response overwrites it with the discounted price.
     */
    public TextView selectedPlanCost;
    public TextView expiryMessage;
    public TextView applyPromoButton;
    public TextView days7Tab;
    public TextView days30Tab;
    public TextView days45Tab;
    /**
     * newPlanCost shows the tab's own price, and oldPlanCost shows the plan's list price struck
     * through. A promo response changes neither of them.
     */
    public TextView newPlanCost;
    public TextView oldPlanCost;
    public TextView responseMessage;
    /**
     * finalPrice is the label and finalPriceValue the amount. startPaytmTransaction copies
     * finalPriceValue's text into the bundle it hands to TransactionStatusActivity.
     */
    public TextView finalPrice;
    public TextView finalPriceValue;
    public EditText promoCodeInput;
    /**
     * Sliding panel holding the Play and Paytm icons. It starts GONE, and only
     * animatePaymentMethodsIn or animatePaymentMethodsOut change its visibility after that.
     */
    public LinearLayout paymentMethods;
    public Button buyButton;
    public ImageView playPaymentIcon;
    public ImageView paytmPaymentIcon;
    /**
     * Built once in connectBilling and reused for every reconnect. Its connection is ended in
     * onDestroy.
     */
    public BillingClient billingClient;
    /**
     * Product name sent to Play and to the backend. Tab clicks set it, the payment icons replace
     * it with subscribedSku when a promo was accepted, and setupPlanViews and a successful
     * purchasePlan reset it to empty.
     */
    public String planName = "";
    /**
     * Plan name returned by a successful promo response. It stays empty otherwise, because the
     * apply click and every tab click clear it. When it equals planName, the promo code is
     * attached to the purchase.
     */
    public String subscribedSku = "";
    /**
     * Last promo text submitted with the apply button. Tab switches do not clear it, so it is sent
     * only when subscribedSku still matches planName.
     */
    public String promoCode = "";
    /**
     * Amount of the chosen plan as a string. While it is empty, the buy and apply buttons show
     * "Please select a plan". It is also the TXN_AMOUNT sent for Paytm.
     */
    public String priceUnit = "";
    /**
     * True only after a promo response priced the plan at "0" or "0.0". It makes the buy button
     * skip the payment panel.
     */
    public boolean freePlan;
    /**
     * True after a successful billing setup and false after a disconnect. startPurchase reconnects
     * instead of querying while it is false.
     */
    public boolean billingReady = false;
    /**
     * Holds the most recently built dialog. Each showErrorDialog or showNoInternet call replaces
     * it, and the OK listeners dismiss whichever dialog it currently refers to.
     */
    public AlertDialogHelper alertDialog;

    /**
     * Set only when the 1000 ms slide finishes. A toggle during the animation therefore sees the
     * old value and starts the same direction again.
     */
    public boolean paymentMethodsExpanded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before setupPlanViews runs at the end of this method, because it
        // writes to every field looked up here.
        setContentView(R.layout.subscripition_time_coupon);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Every visible label is fetched through AppUtils.getLocalizedString with a resource id,
        // an empty second argument and a lookup key.
        getSupportActionBar().setTitle(AppUtils.getInstance().getLocalizedString(R.string.nav_subscription,"","menu.subscription"));
        expiryMessage = (TextView) findViewById(R.id.expiry_message);
        days7Tab = (TextView) findViewById(R.id.days7);
        days30Tab = (TextView) findViewById(R.id.days30);
        days45Tab = (TextView) findViewById(R.id.days45);
        newPlanCost = (TextView) findViewById(R.id.plan_cost_new);
        oldPlanCost = (TextView) findViewById(R.id.plan_cost_old);
        selectedPlanCost = (TextView) findViewById(R.id.planCost_selected);
        finalPriceValue = (TextView) findViewById(R.id.final_price_value);
        finalPrice = (TextView) findViewById(R.id.final_price);
        responseMessage = (TextView) findViewById(R.id.response_message);
        promoCodeInput = (EditText) findViewById(R.id.promo_code_ET);
        buyButton = (Button) findViewById(R.id.buy_button);
        applyPromoButton = (TextView) findViewById(R.id.apply_promo_button);
        TextView expiryMessageExtend = (TextView) findViewById(R.id.expiry_message_extend);
        paymentMethods = (LinearLayout) findViewById(R.id.payment_methods);
        playPaymentIcon = (ImageView) findViewById(R.id.play_payment);
        paytmPaymentIcon = (ImageView) findViewById(R.id.paytm_payment);
        // The collapsed state and the GONE panel start out in agreement, so the first toggle
        // slides the panel in.
        freePlan = false;
        paymentMethodsExpanded = false;
        paymentMethods.setVisibility(View.GONE);



        expiryMessageExtend.setText(AppUtils.getInstance().getLocalizedString(R.string.plan_extend,"","extend"));
        applyPromoButton.setText(AppUtils.getInstance().getLocalizedString(R.string.str_promo_apply,"","apply"));
        buyButton.setText(AppUtils.getInstance().getLocalizedString(R.string.plan_buy_confirm,"", "plan.buy.confirm"));

        // The Paytm row and its divider are shown only when the stored country code contains "in"
        // in any case, so both "IN" and "IND" match.
        TextView paymentTextView = findViewById(R.id.divider_payment);
        RelativeLayout paytmRelativeLayout = findViewById(R.id.paytm_layout_payment);

        //check if user country code contains IN if yes display paytm Layout
        if (AppPreferences.getInstance().getUserCountryCode().toLowerCase().contains("in")) {
            paymentTextView.setVisibility(View.VISIBLE);
            paytmRelativeLayout.setVisibility(View.VISIBLE);
        } else {
            paytmRelativeLayout.setVisibility(View.GONE);
            paymentTextView.setVisibility(View.GONE);
        }

        // Connects early, without launching a purchase, so billing is usually ready by the time
        // the Play icon is tapped. A successful setup also consumes any owned in-app purchases.
        connectBilling(false);

        // Fills the plan tabs and attaches all click listeners. Until this runs, no button on the
        // screen responds.
        setupPlanViews();
    }

    /**
     * Looks up the SKU details for planName as an "inapp" product and launches the Play purchase
     * sheet with the first result. The outcome arrives later in onPurchasesUpdated. A failed
     * lookup or an empty list shows nothing.
     */
    public final void startPurchase() {
        if (billingReady) {
            List<String> skuList = new ArrayList<>();
            skuList.add(planName);
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            // The "inapp" type matches the type queried in consumePurchases, which consumes these
            // products so that they can be bought again.
            params.setSkusList(skuList).setType("inapp");
            billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // response code 0: OK
                        if (billingResult.getResponseCode() == 0 && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                .setSkuDetails(skuDetailsList.get(0))
                                .build();
                            BillingResult billingResponseCode = billingClient.launchBillingFlow(BuySubscriptionActivity.this, flowParams);
                            // Only an immediate launch failure is reported here, with the numeric
                            // billing code added to the message, for example "Transaction failed
                            // 7". User cancellation comes through onPurchasesUpdated instead.
                            if (billingResponseCode.getResponseCode() != 0) {
                                showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.transaction_failed, "", "transaction.fail") + " " + billingResponseCode.getResponseCode());
                            }
                        }
                    }
                });
        } else {
            // Reconnects with forPurchase true, so onBillingSetupFinished calls this method again
            // once setup returns OK. If setup fails, nothing further happens and no message is
            // shown.
            connectBilling(true);
        }
    }

    /**
     * A null field returns without touching the input method service. Otherwise the keyboard
     * attached to that field's window is hidden.
     */
    public final void hideKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * Picks the direction from paymentMethodsExpanded, which the animations flip only when they
     * finish. A null layout does nothing.
     */
    public final void togglePaymentMethods(LinearLayout views) {
        if (views != null) {
            if (!paymentMethodsExpanded) {
                animatePaymentMethodsIn(views);
            } else {
                animatePaymentMethodsOut(views);
            }
        }
    }

    /**
     * Play calls this for each billing flow launched by startPurchase. A 0 code with a null list
     * falls to the last branch and shows the failure message followed by 0.
     */
    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // response code 0: OK, 1: cancelled by the user
        if (result.getResponseCode() == 0
                && purchases != null) {
            // Each purchase in the update goes through handlePurchase, which processes it only if
            // it is in the purchased state.
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else if (result.getResponseCode() == 1) {
            // The user-cancelled code 1 shows the failure text without a number. Every other
            // non-OK code has its number added to the message.
            showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.transaction_failed, "", "transaction.fail"));
        } else {
            showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.transaction_failed, "", "transaction.fail") + " " + result.getResponseCode());
        }
    }

    /**
     * Serializes the promo request with Jackson, posts it as JSON, and updates the price views
     * from the first plan in the response. A null request, as well as a missing network, ends in
     * the no-internet dialog.
     */
    public final void applyPromo(PromoRequest pRequest) {
        String processedUrl = ApiConfig.getInstance().getUrl(20);
        JSONObject mainObject = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            String jsonString = mapper.writeValueAsString(pRequest);
            // If serialization or JSON parsing fails, mainObject stays null and the POST is still
            // sent, because the check below tests only the network and pRequest.
            mainObject = new JSONObject(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (NetworkUtil.isNetworkAvailable(this) && pRequest != null) {

            JsonObjectRequest promoRequest = new JsonObjectRequest(Request.Method.POST,
                processedUrl, mainObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject responseBody) {
                    SubscriptionResponse authResponse = null;
                    try {
                        ObjectMapper mapperNew = new ObjectMapper();
                        // Lets Jackson read a single JSON object where the model declares a list,
                        // such as the plan data, as a one-element list.
                        mapperNew.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                        // Any parse failure leaves authResponse null, which leads to the general
                        // error dialog in the last branch.
                        authResponse = mapperNew.readValue(responseBody.toString(), SubscriptionResponse.class);
                    } catch (IOException e) {
                    } catch (OutOfMemoryError ignored) {
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Status "0" means success. The response may still carry no plans, in which
                    // case the server's message is shown instead.
                    if (authResponse != null && authResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                        responseMessage.setVisibility(View.VISIBLE);
                        responseMessage.setText("");
                        if (authResponse.getAppData().getResponse().getSubscription() != null
                                && authResponse.getAppData().getResponse().getSubscription().getAvailablePlans() != null
                                && authResponse.getAppData().getResponse().getSubscription().getAvailablePlans().getPlanData() != null
                                && authResponse.getAppData().getResponse().getSubscription().getAvailablePlans().getPlanData().size() > 0) {
                            finalPrice.setText(AppUtils.getInstance().getLocalizedString(R.string.subs_final_price, "", "price.final"));
                            finalPriceValue.setVisibility(View.VISIBLE);
                            finalPrice.setVisibility(View.VISIBLE);
                            responseMessage.setVisibility(View.VISIBLE);
                            responseMessage.setText(AppUtils.getInstance().getLocalizedString(R.string.promocode_applied, "", "promo.applied"));
                            // Replacing priceUnit with the discounted amount changes what Paytm is
                            // asked to charge and what the buy button checks. For example, a
                            // response with currency "INR" and amount "99" shows "INR 99".
                            priceUnit = authResponse.getAppData().getResponse().getSubscription().getAvailablePlans().getPlanData().get(0).getPriceUnit();
                            String priceCurrency = authResponse.getAppData().getResponse().getSubscription().getAvailablePlans().getPlanData().get(0).getPriceCurrency() + " " +
                                priceUnit;
                            selectedPlanCost.setText(priceCurrency);
                            finalPriceValue.setText(priceCurrency);
                            // Only the exact strings "0" and "0.0" mark the plan free. "0.00" or
                            // "0,0" leaves freePlan false and routes the buy through payment
                            // methods. freePlan is never reset to false here; the apply click and
                            // the tab clicks reset it.
                            if (authResponse.getAppData().getResponse().getSubscription().getAvailablePlans().getPlanData().get(0).getPriceUnit().equalsIgnoreCase("0") ||
                                    authResponse.getAppData().getResponse().getSubscription().getAvailablePlans().getPlanData().get(0).getPriceUnit().equalsIgnoreCase("0.0")) {
                                freePlan = true;
                            }
                            // The payment icons later copy this returned plan name into planName.
                            // The purchase request then carries this plan together with promoCode.
                            subscribedSku = authResponse.getAppData().getResponse().getSubscription().getAvailablePlans().getPlanData().get(0).getPlanName();
                        } else {
                            // With a status of "0" but no plans, the final price rows are hidden,
                            // and the server's responseMessage is shown if there is one.
                            if (authResponse != null && authResponse.getAppData().getResponse().getResponseMessage() != null) {
                                responseMessage.setVisibility(View.VISIBLE);
                                finalPriceValue.setVisibility(View.GONE);
                                finalPrice.setVisibility(View.GONE);
                                responseMessage.setText(authResponse.getAppData().getResponse().getResponseMessage());
                            }
                        }
                    } else if (authResponse != null && authResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                        //status 5: clear the user's session and go back to the start screen
                        String message = AppUtils.getInstance().getErrorMessage(authResponse.getAppData().getResponse().getStatusCode());
                        // Status "5" shows a blocking dialog. Its OK button wipes the stored
                        // device client, registration flag and first name, then opens
                        // AreaOfInterest as a fresh task and finishes this screen.
                        showErrorDialog(message
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    AppPreferences.getInstance().setUserDeviceClient("");
                                    AppPreferences.getInstance().setRegistered(false);
                                    AppPreferences.getInstance().setFirstName("");

                                    final Intent intent = new Intent(BuySubscriptionActivity.this, AreaOfInterest.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                    BuySubscriptionActivity.this.startActivity(intent);
                                    BuySubscriptionActivity.this.finish();
                                }
                            }
                        );
                    } else if (authResponse != null && !authResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                        String message = AppUtils.getInstance().getErrorMessage(authResponse.getAppData().getResponse().getStatusCode());
                        showErrorDialog(message
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                }
                            }
                        );
                    } else {
                        // Reached only when the body could not be parsed into a
                        // SubscriptionResponse.
                        showGeneralError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure, including a timeout, shows the same general dialog here.
                    // fetchChecksum, by contrast, treats timeouts as no internet.
                    showGeneralError();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // Both backend calls take their headers from ApiConfig, so any header change
                    // there applies to promo and purchase requests alike.
                    return ApiConfig.getInstance().getHeaders();
                }
            };
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(promoRequest);
        } else {
            showNoInternet();
        }
    }

    /**
     * Posts the purchase record for a Play, Paytm or free plan to the backend. On status "0" it
     * opens the tabs screen. Error statuses follow the same dialogs as applyPromo.
     */
    public final void purchasePlan(PurchasePlanUpdateRequest pRequest) {
        String processedUrl = ApiConfig.getInstance().getUrl(13);
        JSONObject mainObject = null;
        try {
            ObjectMapper mapper = new ObjectMapper();
            String jsonString = mapper.writeValueAsString(pRequest);
            // The serialized request is saved in preferences before sending. Only a status "0"
            // response clears it, so a failed or unanswered call leaves it stored.
            AppPreferences.getInstance().setSubscriptionUpdated(jsonString);
            mainObject = new JSONObject(jsonString);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (NetworkUtil.isNetworkAvailable(this) && pRequest != null) {
            JsonObjectRequest purchaseRequest = new JsonObjectRequest(Request.Method.POST,
                processedUrl, mainObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject responseBody) {
                    RegisterResponse authResponse = null;
                    try {
                        ObjectMapper mapperNew = new ObjectMapper();
                        // Unlike applyPromo, no single-value-as-array feature is enabled here. Any
                        // exception or out-of-memory error leaves authResponse null.
                        authResponse = mapperNew.readValue(responseBody.toString(), RegisterResponse.class);
                    } catch (OutOfMemoryError | Exception ignored) {

                    }
                    if (authResponse != null && authResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                        AppPreferences.getInstance().setSubscriptionUpdated("");
                        // Clearing planName means a later Play purchase update for the old SKU
                        // fails the match in handlePurchase until a tab is chosen again.
                        planName = "";
                        //open the tabs screen after a successful purchase
                        final Intent intent;
                        // AppFlags.useIconTabs picks which tabs screen is opened. Both get the
                        // same flags and the CHECK_PREDICTION_RETRY extra set to true.
                        if(AppFlags.useIconTabs) {
                            intent = new Intent(BuySubscriptionActivity.this, IconTabsActivity.class);
                        } else {
                            intent = new Intent(BuySubscriptionActivity.this, IconTabsActivityRefresh.class);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("CHECK_PREDICTION_RETRY",true);
                        intent.putExtras(bundle);
                        BuySubscriptionActivity.this.startActivity(intent);
                        // No finish() call follows on success, unlike the status "5" path. The new
                        // task flags decide what remains on the back stack.
                        BuySubscriptionActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }  else if (authResponse != null && authResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                        //status 5: clear the user's session and go back to the start screen
                        String message = AppUtils.getInstance().getErrorMessage(authResponse.getAppData().getResponse().getStatusCode());
                        showErrorDialog(message
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    // Same session wipe as in applyPromo. Keep the two handlers in
                                    // step if the cleared preferences change.
                                    AppPreferences.getInstance().setUserDeviceClient("");
                                    AppPreferences.getInstance().setRegistered(false);
                                    AppPreferences.getInstance().setFirstName("");

                                    final Intent intent = new Intent(BuySubscriptionActivity.this, AreaOfInterest.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_NEW_TASK);
                                    BuySubscriptionActivity.this.startActivity(intent);
                                    BuySubscriptionActivity.this.finish();
                                }
                            }
                        );
                    } else if (authResponse != null && !authResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                        // Non-"0", non-"5" statuses show the mapped error and leave the user on
                        // this screen with the plan still selected.
                        String message = AppUtils.getInstance().getErrorMessage(authResponse.getAppData().getResponse().getStatusCode());
                        showErrorDialog(message
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                }
                            }
                        );
                    } else {
                        // Covers an unparsable body. Network failures go to the error listener
                        // below.
                        showGeneralError();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    showGeneralError();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(purchaseRequest);
        } else {
            showNoInternet();
        }
    }

    /**
     * Processes a single Play purchase: it acknowledges it if needed, then reports it to the
     * backend only when its SKU still matches planName. Purchases in any other state are skipped
     * without a message.
     */
    public void handlePurchase(Purchase purchase) {
        // purchase state 1: purchased
        if (purchase.getPurchaseState() == 1) {

            // Acknowledge the purchase if it hasn't already been acknowledged.
            if (!purchase.isAcknowledged()) {
                // The developer payload is copied from the purchase itself. The listener is empty,
                // so the result of the acknowledgement is not checked.
                AcknowledgePurchaseParams.Builder acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken());
                acknowledgePurchaseParams.setDeveloperPayload(purchase.getDeveloperPayload());
                AcknowledgePurchaseParams acknowledgeParams = acknowledgePurchaseParams.build();
                final AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    }
                };
                billingClient.acknowledgePurchase(acknowledgeParams, acknowledgeListener);
            }

            // planName can change between launching the flow and this callback if another tab is
            // tapped. A mismatch shows the error snackbar and reports nothing to the backend.
            if (purchase.getSku().equals(planName)) {
                //send request
                final PurchasePlanUpdateRequest request = new PurchasePlanUpdateRequest();
                PurchasePlanRequest planRequest = request.getAppData().getRequest();
                // The purchase token from Play becomes the purchase token id. The free-plan path
                // uses a generated client id in this slot instead.
                planRequest.setPaymentGateway("google");
                planRequest.setProductPlanName(planName);
                //add promo code when subscribing to same plan
                if(subscribedSku.equalsIgnoreCase(planName)) {
                    request.getAppData().getRequest().setPromotionCode(promoCode);
                }
                planRequest.setPurchaseTokenId(purchase.getPurchaseToken());
                // Stores the filled request back into the app data before the call, as the
                // free-plan path in the buy button does.
                request.getAppData().setRequest(planRequest);
                purchasePlan(request);

            } else {
                showSnackbar("Error purchasing: ITEM_SKU_SUBSCRIBED is wrong");
            }
        }
    }

    /**
     * Anchors a long snackbar to the activity's content view. The "Action" button has no listener,
     * so tapping it only dismisses the bar.
     */
    public final void showSnackbar(String message) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    /**
     * Builds and shows a non-cancelable dialog on the UI thread, so Volley and billing callbacks
     * can call it. The dialog can be closed only through okClickListener, which has to dismiss
     * alertDialog itself.
     */
    public final void showErrorDialog(final String errorMessage, final View.OnClickListener okClickListener) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The OK label is looked up inside the Runnable, just before the dialog is
                    // built.
                    String okLabel = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    alertDialog = new AlertDialogHelper(
                        BuySubscriptionActivity.this,
                        R.style.AppCompatAlertDialogStyle,
                        true
                    );
                    alertDialog.setIcon(R.drawable.pop_pos);
                    alertDialog.setMessage(errorMessage);
                    alertDialog.setPositiveListener(okClickListener);
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveText(okLabel);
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
     * Starts a Paytm production payment using the checksum and order id returned by fetchChecksum.
     * Its result goes to TransactionStatusActivity rather than to purchasePlan.
     */
    public final void startPaytmTransaction(String checkSum, String orderId) {

        final PaytmPGService paytmService = PaytmPGService.getProductionService();
        final Map<String, String> paramMap = new HashMap<>();
        // Strips "+" from the stored username and then drops its first two characters for the
        // phone field. For example, "+919876543210" gives CUST_ID "919876543210" and MOBILE_NO
        // "9876543210".
        String custId = AppPreferences.getInstance().getUsername().replace("+", "");
        String phoneNo = custId.substring(2);
        paramMap.put("CHANNEL_ID", "WAP");
        // The keys and values match those fetchChecksum posts in getParams, except that ORDER_ID
        // here comes from the checksum response.
        paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId);
        paramMap.put("CUST_ID", custId);
        paramMap.put("INDUSTRY_TYPE_ID", "Retail109");
        paramMap.put("MID", "YOUR_PAYTM_MID");
        paramMap.put("ORDER_ID", orderId);
        // Uses the current priceUnit, which is the discounted amount if a promo response replaced
        // it after the tab click.
        paramMap.put("TXN_AMOUNT", priceUnit);
        paramMap.put("WEBSITE", "APPPROD");
        paramMap.put("MOBILE_NO", phoneNo);
        paramMap.put("CHECKSUMHASH", checkSum);

        // The order is built from the full parameter map, including CHECKSUMHASH.
        paytmService.initialize(new PaytmOrder(paramMap), null);

        paytmService.startPaymentTransaction(BuySubscriptionActivity.this, true, true, new PaytmPaymentTransactionCallback() {

            @Override
            public void someUIErrorOccurred(String inErrorMessage) {
                // UI errors, authentication failures and page-load errors are only logged, and
                // networkNotAvailable is empty, so the user sees no message for these cases.
                Log.d("LOG", "someUIErrorOccurred " + inErrorMessage);
            }

            // Adds the shown final price (currency and amount, for example "INR 199"), the promo
            // code (when it was accepted for this plan) and planName to Paytm's result bundle and hands it to
            // TransactionStatusActivity. A null bundle opens nothing.
            @Override
            public void onTransactionResponse(Bundle inResponse) {
                if (inResponse != null) {

                    // The amount is read from the view text, so it carries the currency prefix,
                    // while TXN_AMOUNT above carries only priceUnit.
                    inResponse.putString("AMOUNT", finalPriceValue.getText().toString());
                    inResponse.putString("ITEM_PROMO_CODE", subscribedSku.equalsIgnoreCase(planName) ? promoCode : "");
                    inResponse.putString("ITEM_SKU_SUBSCRIBED", planName);
                    final Intent intent = new Intent(BuySubscriptionActivity.this, TransactionStatusActivity.class);
                    intent.putExtras(inResponse);
                    BuySubscriptionActivity.this.startActivity(intent);
                    BuySubscriptionActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            }

            @Override
            public void networkNotAvailable() {
            }

            @Override
            public void clientAuthenticationFailed(String inErrorMessage) {
                Log.d("LOG", "inErrorMessage " + inErrorMessage);
            }

            @Override
            public void onErrorLoadingWebPage(int iniErrorCode, String inErrorMessage, String inFailingUrl) {
                Log.d("LOG", "onErrorLoadingWebPage " + inErrorMessage);
            }

            @Override
            public void onBackPressedCancelTransaction() {
                // A back press and an explicit cancel give the same snackbar, and neither one
                // collapses or resets any plan state.
                showSnackbar("Transaction cancelled");
            }

            @Override
            public void onTransactionCancel(String inErrorMessage, Bundle inResponse) {
                showSnackbar("Transaction cancelled");
            }
        });
    }

    /**
     * Creates the billing client on first use and starts a connection on every call. When setup
     * succeeds, it marks billing ready, consumes owned in-app purchases and optionally goes
     * straight into startPurchase.
     */
    public final void connectBilling(boolean forPurchase) {
        if (billingClient == null) {
            BillingClient.Builder builder = BillingClient.newBuilder(this);
            // Pending purchases are enabled, and handlePurchase ignores them until they reach the
            // purchased state.
            builder.enablePendingPurchases();
            // Setting the listener here is what routes Play purchase results to
            // onPurchasesUpdated.
            builder.setListener(BuySubscriptionActivity.this);
            billingClient = builder.build();
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // response code 0: OK
                if (billingResult.getResponseCode() == 0) {
                    // The BillingClient is ready.
                    billingReady = true;
                    // Consuming every owned in-app purchase after each successful setup lets the
                    // same product be bought again.
                    consumePurchases();
                    if(forPurchase) {
                        // Only the reconnect from startPurchase passes true. The call from
                        // onCreate just prepares the client.
                        startPurchase();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // the next purchase attempt connects again
                billingReady = false;
            }
        });
    }

    /**
     * Slides the panel up from its own height to its final position over 1000 ms. Only after that
     * delay does it set the expanded flag, clear the animation and make the panel VISIBLE.
     */
    public void animatePaymentMethodsIn(final LinearLayout views) {
        TranslateAnimation animate = new
            TranslateAnimation(
            0,
            0,
            views.getHeight(),
            0);
        animate.setDuration(1000);
        animate.setFillAfter(true);
        views.startAnimation(animate);
        // The Handler is bound to the calling thread's looper, which is the main thread for the
        // click and back-press paths.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                paymentMethodsExpanded = true;
                views.clearAnimation();
                views.setVisibility(View.VISIBLE);
            }
        }, animate.getDuration());

    }

    /**
     * Queries owned "inapp" purchases and asks Play to consume each one. The empty listener means
     * a failed consume is not retried or reported.
     */
    public final void consumePurchases() {
        List<Purchase> purchasesList = billingClient.queryPurchases("inapp").getPurchasesList();

        for (Purchase purchase: purchasesList) {
            ConsumeParams.Builder consumeParams = ConsumeParams.newBuilder();
            consumeParams.setPurchaseToken(purchase.getPurchaseToken());
            ConsumeParams params = consumeParams.build();
            final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                }
            };
            billingClient.consumeAsync(params, consumeListener);
        }

    }

    /**
     * Mirror of animatePaymentMethodsIn. It slides the panel down by its height, then marks it
     * collapsed and sets it GONE after 1000 ms.
     */
    public void animatePaymentMethodsOut(final LinearLayout views) {
        TranslateAnimation animate = new
            TranslateAnimation(
            0,
            0,
            0,
            views.getHeight());
        animate.setDuration(1000);
        animate.setFillAfter(true);
        views.startAnimation(animate);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                paymentMethodsExpanded = false;
                views.clearAnimation();
                views.setVisibility(View.GONE);
            }
        }, animate.getDuration());
    }

    /**
     * Asks the backend for a Paytm checksum and order id, posting the payment fields as a form
     * body. The buy button stays disabled until a response or error arrives.
     */
    public final void fetchChecksum() {
        String processedUrl = ApiConfig.getInstance().getUrl(21);
        buyButton.setEnabled(false);
        final StringRequest jsonRequest;
            jsonRequest = new StringRequest(Request.Method.POST,
                processedUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String responseBody) {
                    try {
                        ObjectMapper mapperNew = new ObjectMapper();
                        GetCheckSum authResponse = mapperNew.readValue(responseBody.toString(), GetCheckSum.class);
                        // A payt_STATUS of "1" starts the Paytm payment. Any other value shows the
                        // general error dialog.
                        if(authResponse != null && authResponse.getPayt_STATUS().equalsIgnoreCase("1")) {
                            startPaytmTransaction(authResponse.getCHECKSUMHASH(), authResponse.getORDER_ID());
                        } else {
                            showGeneralError();
                        }
                    }  catch (IOException e) {
                    } catch (OutOfMemoryError ignored) {
                    } catch (Exception e) {
                        try {
                            e.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Runs after success, after handled parse exceptions and after a non-"1"
                    // status, so the button becomes usable again in all of those cases.
                    buyButton.setEnabled(true);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    buyButton.setEnabled(true);
                    if (alertDialog != null && !alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    // A timeout is treated as no internet. Any other Volley error shows the
                    // general dialog, whose OK button also closes this screen.
                    if (error != null) {
                        if (error instanceof TimeoutError) {
                            //socket timeout
                            showNoInternet();
                        } else {

                            showErrorDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general")
                                , new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (alertDialog != null) {
                                            alertDialog.dismiss();
                                        }
                                        BuySubscriptionActivity.this.finish();
                                    }
                                }
                            );
                        }
                    }
                }
            }) {
                @Override
                public String getBodyContentType() {
                    // Overriding the content type makes Volley send getParams as a URL-encoded
                    // form rather than a JSON body.
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                public Map<String, String> getParams() {
                    Map<String, String> paramMap = new HashMap<>();
                    // Volley calls getParams while building the body, so a fresh session id is
                    // used as the order id. The response's ORDER_ID is what startPaytmTransaction
                    // uses.
                    String orderId = AppUtils.getInstance().generateSessionId();
                    String custId = AppPreferences.getInstance().getUsername().replace("+", "");
                    String phoneNo = custId.substring(2);
                    paramMap.put("CHANNEL_ID", "WAP");
                    paramMap.put("CALLBACK_URL", "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + orderId);
                    paramMap.put("CUST_ID", custId);
                    paramMap.put("INDUSTRY_TYPE_ID", "Retail109");
                    paramMap.put("MID", "YOUR_PAYTM_MID");
                    paramMap.put("ORDER_ID", orderId);
                    paramMap.put("TXN_AMOUNT", priceUnit);
                    paramMap.put("MOBILE_NO", phoneNo);
                    paramMap.put("WEBSITE", "APPPROD");
                    return paramMap;
                }
            };

            // Adding request to request queue
            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(15000,
                1,
                1.0f));
            // Queued with the retry policy set above: a 15000 ms timeout, one retry and a backoff
            // multiplier of 1.0, so at most two attempts are made.
            RequestQueueHolder.getInstance(BuySubscriptionActivity.this).addToRequestQueue(jsonRequest);

    }

    /**
     * Builds the plan tabs from ModelManager's list and wires every button on the screen. A null
     * list wires the buy button straight to fetchChecksum and skips the tabs and payment icons,
     * and onResume finishes the activity in that case.
     */
    public final void setupPlanViews() {
        planName = "";

        if (ModelManager.getInstance().getSubscriptionPlanList() == null) {
            String messageError = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    fetchChecksum();
                }
            });
        } else {
            // planType counts non-null entries, including the current plan. Entry 0 fills no tab
            // unless it is the current plan, entry 1 fills days7Tab, entry 2 fills days30Tab or
            // days45Tab, and entry 3 fills days45Tab.
            int planType = 0;
            for (SubsPlanData planData : ModelManager.getInstance().getSubscriptionPlanList()) {
                if (planData != null) {
                    String buttonText;

                    if (planData.isCurrentPlan()) {
                        //current plan: show its expiry message
                        buttonText = planData.getSubExpireMessage();
                        expiryMessage.setText(buttonText);
                    } else {
                        if (planType == 1) {
                            // For example, an entry with "30" days builds "30 days", which is then
                            // passed with the key purchase.period.1. A value of "60" uses
                            // purchase.period.2, and "90" uses purchase.period.3.
                            buttonText = planData.getSubscriptionDays() + " " + AppUtils.getInstance().getLocalizedString(R.string.days, "", "days");
                            if (planData.getSubscriptionDays().equalsIgnoreCase("30")) {
                                buttonText = AppUtils.getInstance().getLocalizedString(-1, buttonText, "purchase.period.1");
                            } else if (planData.getSubscriptionDays().equalsIgnoreCase("60")) {
                                buttonText = AppUtils.getInstance().getLocalizedString(-1, buttonText, "purchase.period.2");
                            } else if (planData.getSubscriptionDays().equalsIgnoreCase("90")) {
                                buttonText = AppUtils.getInstance().getLocalizedString(-1, buttonText, "purchase.period.3");
                            }
                            days7Tab.setText(buttonText);
                        } else if (planType == 2) {
                            buttonText = planData.getSubscriptionDays() + " " + AppUtils.getInstance().getLocalizedString(R.string.days, "", "days");
                            buttonText = AppUtils.getInstance().getLocalizedString(-1, buttonText, "purchase.period.2");
                            // The second plan's label goes to days30Tab for "60" days or to
                            // days45Tab for "90" days. Any other day count sets no tab text.
                            if (planData.getSubscriptionDays().equalsIgnoreCase("60")) {
                                buttonText = AppUtils.getInstance().getLocalizedString(-1, buttonText, "purchase.period.2");
                                days30Tab.setText(buttonText);
                            } else if (planData.getSubscriptionDays().equalsIgnoreCase("90")) {
                                buttonText = AppUtils.getInstance().getLocalizedString(-1, buttonText, "purchase.period.3");
                                days45Tab.setText(buttonText);
                            }
                        } else if (planType == 3) {
                            buttonText = planData.getSubscriptionDays() + " " + AppUtils.getInstance().getLocalizedString(R.string.days, "", "days");
                            buttonText = AppUtils.getInstance().getLocalizedString(-1, buttonText, "purchase.period.3");
                            days45Tab.setText(buttonText);
                        }
                    }

                    planType++;
                }
            }
            // With three entries, days30Tab is hidden and the two outer tabs remain. With two
            // entries, only days7Tab remains, styled as a single button.
            if (ModelManager.getInstance().getSubscriptionPlanList().size() == 3) {
                days30Tab.setVisibility(View.GONE);
                days45Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_right_unselected));
                days45Tab.setTextColor(getResources().getColor(R.color.white));
            }
            if (ModelManager.getInstance().getSubscriptionPlanList().size() == 2) {
                days30Tab.setVisibility(View.GONE);
                days45Tab.setVisibility(View.GONE);
                days7Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_single_unselected));
                days30Tab.setBackground(getResources().getDrawable(R.drawable.disable_sub_button_days_tab_center_unselected));
                days30Tab.setTextColor(getResources().getColor(R.color.white_translucent));
            }
            // Price rows, the apply button and the promo message all start hidden until a tab or
            // the promo field is used.
            oldPlanCost.setVisibility(View.GONE);
            newPlanCost.setVisibility(View.GONE);
            finalPriceValue.setVisibility(View.GONE);
            finalPrice.setVisibility(View.GONE);
            applyPromoButton.setVisibility(View.GONE);
            responseMessage.setVisibility(View.GONE);

            String promoHint = AppUtils.getInstance().getLocalizedString(R.string.promocode_hint, "", "promo.code.enter");
            promoCodeInput.setHint(promoHint);

            days7Tab.setTextColor(getResources().getColor(R.color.white));
            days30Tab.setTextColor(getResources().getColor(R.color.white));
            days45Tab.setTextColor(getResources().getColor(R.color.white));

            days7Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_left_unselected));
            days30Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_center_unselected));
            days45Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_right_unselected));
            // The buy button starts disabled and dimmed. A tab click enables it and sets the white
            // background with pink text.
            buyButton.setBackground(getResources().getDrawable(R.drawable.disabled_button_background));
            buyButton.setTextColor(getResources().getColor(R.color.white_translucent));
            buyButton.setEnabled(false);
            // The apply button and the message line appear only while the promo field has text.
            // Every edit clears the previous promo message.
            promoCodeInput.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {
                    if (s.length() > 0) {
                        if(applyPromoButton.getVisibility() == View.GONE) {
                            applyPromoButton.setVisibility(View.VISIBLE);
                        }
                        responseMessage.setVisibility(View.VISIBLE);
                    } else {
                        applyPromoButton.setVisibility(View.GONE);
                        responseMessage.setVisibility(View.GONE);
                    }
                    responseMessage.setText("");
                }

                public void beforeTextChanged(CharSequence s,
                                              int start,
                                              int count,
                                              int after) {
                }

                public void onTextChanged(CharSequence s,
                                          int start,
                                          int before,
                                          int count) {
                }
            });

            paytmPaymentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A promo-accepted plan name replaces planName before the checksum request.
                    // The panel is toggled closed at the same time as the request starts.
                    if(!subscribedSku.isEmpty()) {
                        planName = subscribedSku;
                    }
                    togglePaymentMethods(paymentMethods);
                    fetchChecksum();
                }
            });

            buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty priceUnit means no tab has been chosen yet, so the buy button does
                    // not open the payment panel.
                    if(priceUnit.isEmpty()) {

                        showSnackbar("Please select a plan");
                        return;
                    }
                    // Paid plans open the payment method panel. A free plan is registered directly
                    // with gateway "quarovo" and a generated client id as its token, without
                    // Play or Paytm.
                    if (!freePlan) {
                        //show the payment methods
                        togglePaymentMethods(paymentMethods);
                    } else {
                        // The free-plan path builds the same request as handlePurchase and
                        // attaches the promo code under the same subscribedSku match.
                        final PurchasePlanUpdateRequest request = new PurchasePlanUpdateRequest();
                        PurchasePlanRequest planRequest = request.getAppData().getRequest();
                        planRequest.setPaymentGateway("quarovo");
                        planRequest.setProductPlanName(planName);
                        if(subscribedSku.equalsIgnoreCase(planName)) {
                            request.getAppData().getRequest().setPromotionCode(promoCode);
                        }
                        // A generated client id stands in the purchase token slot, because no Play
                        // or Paytm token exists for a free plan.
                        planRequest.setPurchaseTokenId(AppUtils.getInstance().generateClientId());
                        request.getAppData().setRequest(planRequest);
                        purchasePlan(request);
                    }

                }
            });

            playPaymentIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // The panel is collapsed before the purchase starts, whether or not a plan
                        // is selected.
                        togglePaymentMethods(paymentMethods);

                        if(!subscribedSku.isEmpty()) {
                            planName = subscribedSku;
                        }
                        // After the subscribedSku swap, an empty planName means no tab was chosen,
                        // which shows the select-plan message instead of querying Play.
                        if (!planName.isEmpty()) {
                            startPurchase();
                        } else {
                            showSnackbar(
                                AppUtils.getInstance().getLocalizedString(R.string.error_select_plan_empty,
                                    "", "error_select_plan_empty"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // Attached in both branches of the plan-list check. It hides the keyboard and clears
        // subscribedSku before checking, so a rejected or skipped promo never leaves a stale plan
        // name behind.
        applyPromoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(promoCodeInput);

                String promoCodeText = promoCodeInput.getText().toString();
                subscribedSku = "";
                if(priceUnit.isEmpty()) {
                    showSnackbar("Please select a plan");
                    return;
                }
                    // Empty text sends nothing. Otherwise freePlan is cleared until the new
                    // response decides it, and the request carries the selected planName and the
                    // code.
                    if (!promoCodeText.isEmpty()) {
                    promoCode = promoCodeText;
                    freePlan = false;
                    PromoRequest request = new PromoRequest();
                    request.getAppData().getRequest().setProductPlanName(planName);
                    request.getAppData().getRequest().setPromotionCode(promoCodeText);
                    applyPromo(request);
                }
            }
        });

        // days7Tab reads index 1, and does nothing while the list has no second entry.
        days7Tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //days7 uses the second plan in the list
                SubsPlanData planData = ModelManager.getInstance().getSubscriptionPlanList().size() > 1 ? ModelManager.getInstance().getSubscriptionPlanList().get(1) : null;
                if (planData != null) {

                    planName = planData.getPlanName();
                    freePlan = false; // a promo applies to the plan it was applied to
                    subscribedSku = "";
                    // priceUnit and the three price views are all derived from the same entry, for
                    // example currency "INR" and amount "199", which gives "INR 199".
                    priceUnit = planData.getPriceUnit();
                    String priceCurrency = planData.getPriceCurrency() + " " + priceUnit;
                    newPlanCost.setVisibility(View.VISIBLE);
                    finalPriceValue.setVisibility(View.VISIBLE);
                    finalPrice.setVisibility(View.VISIBLE);
                    String finalPriceStr = AppUtils.getInstance().getLocalizedString(R.string.subs_final_price, "", "price.final");
                    finalPrice.setText(finalPriceStr);
                    newPlanCost.setText(priceCurrency);
                    finalPriceValue.setText(priceCurrency);
                    selectedPlanCost.setText(priceCurrency);

                    // The struck-through list price is shown only when it is non-null, non-empty
                    // and not the string "0".
                    if (planData.getListPriceUnit() != null && !planData.getListPriceUnit().isEmpty() && !planData.getListPriceUnit().equalsIgnoreCase("0")) {
                        oldPlanCost.setVisibility(View.VISIBLE);
                        oldPlanCost.setText(planData.getListPriceUnit());
                        oldPlanCost.setPaintFlags(oldPlanCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        oldPlanCost.setVisibility(View.GONE);
                    }
                    // The selected tab gets pink text and a selected background, the other two
                    // reset to white and unselected, and the buy button becomes enabled.
                    days7Tab.setTextColor(getResources().getColor(R.color.app_pink));
                    days30Tab.setTextColor(getResources().getColor(R.color.white));
                    days45Tab.setTextColor(getResources().getColor(R.color.white));

                    days7Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_left_selected));
                    days30Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_center_unselected));
                    days45Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_right_unselected));
                    buyButton.setBackground(getResources().getDrawable(R.drawable.button_white_background));
                    buyButton.setTextColor(getResources().getColor(R.color.app_pink));
                    buyButton.setEnabled(true);
                    // Reapplies the size-based layout, because the background calls above restyle
                    // the hidden tabs as well.
                    if (ModelManager.getInstance().getSubscriptionPlanList().size() == 3) {
                        days30Tab.setVisibility(View.GONE);
                        days45Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_right_unselected));
                        days45Tab.setTextColor(getResources().getColor(R.color.white));
                    }
                    if (ModelManager.getInstance().getSubscriptionPlanList().size() == 2) {
                        days30Tab.setVisibility(View.GONE);
                        days45Tab.setVisibility(View.GONE);
                        days7Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_single_selected));
                        days7Tab.setTextColor(getResources().getColor(R.color.app_pink));
                    }
                }
            }
        });

        days30Tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //days30 uses the third plan in the list
                if (ModelManager.getInstance().getSubscriptionPlanList().size() > 2) {
                    SubsPlanData planData = ModelManager.getInstance().getSubscriptionPlanList().get(2);
                    if (planData != null) {

                        planName = planData.getPlanName();
                        freePlan = false; // a promo applies to the plan it was applied to
                        subscribedSku = "";
                        priceUnit = planData.getPriceUnit();
                        String priceCurrency = planData.getPriceCurrency() + " " + priceUnit;
                        newPlanCost.setVisibility(View.VISIBLE);
                        finalPriceValue.setVisibility(View.VISIBLE);
                        finalPrice.setVisibility(View.VISIBLE);
                        String finalPriceStr = AppUtils.getInstance().getLocalizedString(R.string.subs_final_price, "", "price.final");
                        finalPrice.setText(finalPriceStr);
                        newPlanCost.setText(priceCurrency);
                        finalPriceValue.setText(priceCurrency);
                        selectedPlanCost.setText(priceCurrency);

                        if (planData.getListPriceUnit() != null && !planData.getListPriceUnit().isEmpty() && !planData.getListPriceUnit().equalsIgnoreCase("0")) {
                            oldPlanCost.setVisibility(View.VISIBLE);
                            oldPlanCost.setText(planData.getListPriceUnit());
                            oldPlanCost.setPaintFlags(oldPlanCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            oldPlanCost.setVisibility(View.GONE);
                        }

                        days30Tab.setTextColor(getResources().getColor(R.color.app_pink));
                        days7Tab.setTextColor(getResources().getColor(R.color.white));
                        days45Tab.setTextColor(getResources().getColor(R.color.white));

                        days7Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_left_unselected));
                        days30Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_center_selected));
                        days45Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_right_unselected));
                        buyButton.setBackground(getResources().getDrawable(R.drawable.button_white_background));
                        buyButton.setTextColor(getResources().getColor(R.color.app_pink));
                        buyButton.setEnabled(true);
                    }
                }
                // This runs even when no plan was selected. With two entries, days7Tab is restyled
                // with the unselected border and white text.
                if (ModelManager.getInstance().getSubscriptionPlanList().size() == 2) {
                    days30Tab.setVisibility(View.GONE);
                    days45Tab.setVisibility(View.GONE);
                    days7Tab.setBackground(getResources().getDrawable(R.drawable.button_border_language_unselected));
                    days7Tab.setTextColor(getResources().getColor(R.color.white));
                }
                if (ModelManager.getInstance().getSubscriptionPlanList().size() == 3) {
                    days30Tab.setVisibility(View.GONE);
                    days45Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_right_unselected));
                    days45Tab.setTextColor(getResources().getColor(R.color.white));
                }

            }
        });

        days45Tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //days45 uses the third plan, or the fourth when there are more than three
                if (ModelManager.getInstance().getSubscriptionPlanList().size() >= 3) {
                    SubsPlanData planData = ModelManager.getInstance().getSubscriptionPlanList().get(2);

                    if (ModelManager.getInstance().getSubscriptionPlanList().size() > 3) {
                        planData = ModelManager.getInstance().getSubscriptionPlanList().get(3);
                    }
                    if (planData != null) {

                        planName = planData.getPlanName();
                        freePlan = false; // a promo applies to the plan it was applied to
                        subscribedSku = "";
                        priceUnit = planData.getPriceUnit();
                        String priceCurrency = planData.getPriceCurrency() + " " + priceUnit;
                        newPlanCost.setVisibility(View.VISIBLE);
                        finalPriceValue.setVisibility(View.VISIBLE);
                        finalPrice.setVisibility(View.VISIBLE);
                        // This tab sets the fixed text " Final price" instead of the localized
                        // subs_final_price string used by the other two tabs.
                        finalPrice.setText(" Final price");
                        newPlanCost.setText(priceCurrency);
                        finalPriceValue.setText(priceCurrency);
                        selectedPlanCost.setText(priceCurrency);

                        if (planData.getListPriceUnit() != null && !planData.getListPriceUnit().isEmpty() && !planData.getListPriceUnit().equalsIgnoreCase("0")) {
                            oldPlanCost.setVisibility(View.VISIBLE);
                            oldPlanCost.setText(planData.getListPriceUnit());
                            oldPlanCost.setPaintFlags(oldPlanCost.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        } else {
                            oldPlanCost.setVisibility(View.GONE);
                        }

                        days45Tab.setTextColor(getResources().getColor(R.color.app_pink));
                        days30Tab.setTextColor(getResources().getColor(R.color.white));
                        days7Tab.setTextColor(getResources().getColor(R.color.white));

                        days7Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_left_unselected));
                        days30Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_center_unselected));
                        days45Tab.setBackground(getResources().getDrawable(R.drawable.sub_button_days_tab_right_selected));
                        buyButton.setBackground(getResources().getDrawable(R.drawable.button_white_background));
                        buyButton.setTextColor(getResources().getColor(R.color.app_pink));
                        buyButton.setEnabled(true);
                    }
                }
            }
        });
    }

    /**
     * Shows the localized general error with an OK button that only dismisses the dialog.
     */
    public final void showGeneralError() {
        showErrorDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general")
            , new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                }
            }
        );
    }

    /**
     * Shows a non-cancelable no-internet dialog on the UI thread. No positive listener is set
     * here, and any exception while posting is swallowed.
     */
    public final void showNoInternet() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new AlertDialogHelper(
                        BuySubscriptionActivity.this,
                        R.style.AppCompatAlertDialogStyle,
                        false
                    );
                    alertDialog.setIcon(R.drawable.no_internet_pop_top);
                    alertDialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    alertDialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }

            });
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the Play connection started in connectBilling and ignores any exception thrown
        // while doing so.
        if (billingClient != null) {
            try {
                billingClient.endConnection();
            }  catch (Exception ignored) {

            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Closes the screen on every resume while the plan list is null, including the first
        // resume after onCreate.
        if (ModelManager.getInstance().getSubscriptionPlanList() == null) {
            finish();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar up arrow goes through onBackPressed, so it collapses an open payment panel
        // before leaving.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // An open panel is collapsed first, so leaving the screen takes a second back press.
        if (paymentMethodsExpanded) {
            togglePaymentMethods(paymentMethods);
        } else {
            super.onBackPressed();
            // finish() is called after super.onBackPressed(), so the activity is finished even if
            // the back press did not close it.
            finish();
        }
    }
}
