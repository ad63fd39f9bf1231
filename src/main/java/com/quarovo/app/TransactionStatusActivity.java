/*
 * Shows the result of a payment passed in through intent extras and, depending on that result and
 * a question category, either reports a plan purchase to the server or hands the purchase on to
 * the next screen. onCreate reads the extras and binds the views, then calls updatePaymentStatus,
 * which renders success or failure and wires the OK button. A successful plain plan purchase goes
 * to submitPurchaseUpdate, which stores the serialized request in preferences, POSTs it with
 * Volley, and clears the stored copy only when the server answers status "0". Question and swing
 * purchases are not sent from here; the OK handler packs them into a request object and passes it
 * to the next activity. showAlert and showNoInternetDialog share the dialog field, so click
 * listeners can dismiss whichever dialog was built last.
 */
package com.quarovo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.network.model.MarketSwingAppResponse;
import com.quarovo.app.network.model.PurchasePlanRequest;
import com.quarovo.app.network.model.PurchasePlanUpdateRequest;
import com.quarovo.app.network.model.PurchaseQuestionRequest;
import com.quarovo.app.network.model.PurchaseSwingRequest;
import com.quarovo.app.network.model.Question;
import com.quarovo.app.network.model.RegisterResponse;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogHelper;
import unnamed.ApiConfig;
import unnamed.AppFlags;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.NetworkUtil;
import unnamed.RequestQueueHolder;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;

public class TransactionStatusActivity extends AppCompatActivity {

    /**
     * Set from QUESTION_CATEGORY: 1 means a question purchase with QUESTION_DATA, 2 a swing
     * purchase with SWING_DATA, and anything below 1 a plain plan purchase.
     */
    public int questionCategory;
    /**
     * Holds the dialog most recently built by showAlert or showNoInternetDialog; positive-button
     * listeners dismiss through it.
     */
    public AlertDialogHelper dialog;
    public MarketSwingAppResponse.Swing swing;
    /**
     * Plan name sent in every purchase request; set to "" once the server accepts the plan update.
     */
    public String productSku;
    public Question question;
    public String orderId;
    public String transactionId;
    public String amount;
    public String status;
    public String promoCode;
    public TextView orderIdView;
    public TextView transactionIdView;
    public TextView statusView;
    public TextView amountView;
    public TextView amountLabelView;
    public ImageView statusIcon;
    public Button okButton;

    /**
     * Empty override, so the back key does nothing and the screen can only be left through the OK
     * button or a server-driven redirect.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paytm_transaction_status);
        Intent intent = this.getIntent();

        // getInt also yields 0 for a missing key, so a launch without extras or without a category
        // takes the plan-purchase path.
        questionCategory = 0;
        if (intent != null && intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            orderId = (String) bundle.get("ORDERID");
            transactionId = (String) bundle.get("TXNID");
            amount = (String) bundle.get("AMOUNT");
            status = (String) bundle.get("STATUS");
            questionCategory = bundle.getInt("QUESTION_CATEGORY");
            promoCode = (String) bundle.get("ITEM_PROMO_CODE");
            productSku = (String) bundle.get("ITEM_SKU_SUBSCRIBED");
            // Only the serialized object matching the category is read; the other stays null, and
            // the OK handler checks for null before using it.
            if(questionCategory == 1){
                question = (Question)intent.getSerializableExtra("QUESTION_DATA");
            }else if(questionCategory == 2){
                swing = (MarketSwingAppResponse.Swing)intent.getSerializableExtra("SWING_DATA");
            }
        }

        orderIdView = (TextView) findViewById(R.id.order_id);
        transactionIdView = (TextView) findViewById(R.id.transaction_id);
        statusView = (TextView) findViewById(R.id.transaction_status);
        amountView = (TextView) findViewById(R.id.amount_paid);
        amountLabelView = (TextView) findViewById(R.id.amount_paid_label);
        statusIcon = (ImageView) findViewById(R.id.status_Icon);
        okButton = (Button) findViewById(R.id.ok_button);
        // Must run after the findViewById calls, because it writes into those views and attaches
        // the OK listener.
        updatePaymentStatus();
    }

    /**
     * Compares status case-insensitively with "TXN_SUCCESS", treating null as failure. Only a
     * successful plan purchase (category below 1) is reported to the server here, once per call.
     * The method also fills the id and amount views and defines where the OK button leads.
     */
    public final void updatePaymentStatus() {

        // Success icon and text are set first; the failure branch below overwrites both.
        statusIcon.setImageResource(R.drawable.checked_pink);
        statusView.setText(AppUtils.getInstance().getLocalizedString(R.string.transaction_susccess,"","transaction.success"));
        if (status == null || !status.equalsIgnoreCase("TXN_SUCCESS")) {
            statusIcon.setImageResource(R.drawable.cross_pink);
            statusView.setText(AppUtils.getInstance().getLocalizedString(R.string.transaction_failed,"","transaction.fail"));
        } else {
            if(questionCategory < 1){
                PurchasePlanUpdateRequest purchasePlanUpdateRequest = new PurchasePlanUpdateRequest();
                PurchasePlanRequest purchasePlanRequest = purchasePlanUpdateRequest.getAppData().getRequest();
                purchasePlanRequest.setPaymentGateway("paytm");
                purchasePlanRequest.setProductPlanName(productSku);
                // The promotion code is attached only when it is non-empty.
                if (!promoCode.isEmpty())
                    purchasePlanUpdateRequest.getAppData().getRequest().setPromotionCode(promoCode);
                // The gateway's transaction id is sent as the purchase token id.
                purchasePlanRequest.setPurchaseTokenId(transactionId);
                purchasePlanUpdateRequest.getAppData().setRequest(purchasePlanRequest);
                submitPurchaseUpdate(purchasePlanUpdateRequest);
            }
        }
        // Localized label, one space, then the raw id; for example, label "Order ID" and id "A1"
        // give "Order ID A1".
        String orderIdText = AppUtils.getInstance().getLocalizedString(R.string.order_id,"","order.Id") +" " + orderId;
        String transactionIdText = AppUtils.getInstance().getLocalizedString(R.string.transaction_id,"","treansactin.Id")+" " + transactionId;
        orderIdView.setText(orderIdText);
        transactionIdView.setText(transactionIdText);
        amountView.setText(amount);
        amountLabelView.setText(AppUtils.getInstance().getLocalizedString(R.string.amount_paid,"","amount.paid"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null status skips every branch and just reaches finish() at the end.
                if (status != null) {
                    if (status != null && status.equalsIgnoreCase("TXN_SUCCESS")) {
                        // For a question purchase, the request is built here but sent by the next
                        // screen, which receives it as the QUESTION_DATA extra.
                        if (questionCategory == 1) {
                           if (question != null) {
                                PurchaseQuestionRequest purchaseQuestionRequest = new PurchaseQuestionRequest();
                                PurchaseQuestionRequest.PurchaseQuestionPlanRequest purchaseQuestionPlanRequest = purchaseQuestionRequest.getAppData().getRequest();
                                purchaseQuestionPlanRequest.setPaymentGateway("paytm");
                                purchaseQuestionPlanRequest.setProductPlanName(productSku);
                                purchaseQuestionPlanRequest.setPurchaseTokenId(transactionId);
                                purchaseQuestionPlanRequest.setQuestionId(question.getQuestionId());
                                purchaseQuestionRequest.getAppData().setRequest(purchaseQuestionPlanRequest);
                                Intent next;
                                // Goes straight to prediction generation only when the question is
                                // about the user themself and a date of birth is already stored;
                                // otherwise the date-of-birth screen is opened with the question's
                                // flags and message.
                                if(!question.isForOthers() && AppPreferences.getInstance().isDobAvailable()){
                                   next = new Intent(TransactionStatusActivity.this, GeneratingPredictionActivity.class);
                                }else{
                                    next = new Intent(TransactionStatusActivity.this, DateOfBirthActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("IS_FREE",question.isFree());
                                    // DOB_UPDATE carries isForOthers, so the date-of-birth screen
                                    // knows it is collecting someone else's date.
                                    bundle.putBoolean("DOB_UPDATE",question.isForOthers());
                                    bundle.putString("QUESTION_TEXT", question.getIsForOthersMessage());
                                    next.putExtras(bundle);
                                }
                               next.putExtra("QUESTION_DATA",purchaseQuestionRequest);
                                startActivity(next);
                                // No return follows, so control falls through to finish() and this
                                // screen closes behind the new one.
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            }
                        } else if (questionCategory == 2) {
                           if (swing != null) {
                                PurchaseSwingRequest purchaseSwingRequest = new PurchaseSwingRequest();
                                PurchaseSwingRequest.PurchaseSwingPlanRequest purchaseSwingPlanRequest = purchaseSwingRequest.getAppData().getRequest();
                                purchaseSwingPlanRequest.setPaymentGateway("paytm");
                                purchaseSwingPlanRequest.setProductPlanName(productSku);
                                purchaseSwingPlanRequest.setPurchaseTokenId(transactionId);
                                purchaseSwingPlanRequest.setSwingId(swing.getSwingId());
                                purchaseSwingRequest.getAppData().setRequest(purchaseSwingPlanRequest);
                                Intent next = new Intent(TransactionStatusActivity.this, MarketSwingAnswerActivity.class);
                                Bundle bundle = new Bundle();
                                // IS_PAST_PURCHASE false marks the swing as a fresh purchase for
                                // the answer screen.
                                bundle.putBoolean("IS_PAST_PURCHASE", false);
                                next.putExtras(bundle);
                                next.putExtra("SWING_DATA",purchaseSwingRequest);
                                startActivity(next);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            }
                        }
                    } else {
                        // status is not success
                        if(questionCategory < 1) {
                            // redirect to home page
                            Intent newIntent;
                            // AppFlags.useIconTabs chooses which home-tabs activity to open.
                            if(AppFlags.useIconTabs){
                                newIntent = new Intent(TransactionStatusActivity.this, IconTabsActivity.class);
                            }else {
                                newIntent = new Intent(TransactionStatusActivity.this, IconTabsActivityRefresh.class);
                            }
                            // CLEAR_TOP removes any activities stacked above an existing home
                            // instance, so the payment screens are dropped.
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle bundle = new Bundle();
                            // CHECK_PREDICTION_RETRY tells the home screen to re-check predictions
                            // after a failed plan payment.
                            bundle.putBoolean("CHECK_PREDICTION_RETRY", true);
                            newIntent.putExtras(bundle);
                            startActivity(newIntent);
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                            // Returns so that finish() is not called a second time below.
                            return;
                        }
                    }
                }
                // Reached for a null status, for successful question or swing purchases after the
                // next screen has started, and for failed question or swing payments.
                finish();
            }
        });
    }

    /**
     * The request is serialized with Jackson, kept as a pending JSON string in preferences, then
     * POSTed to the endpoint ApiConfig returns for index 13. The stored string is cleared only on
     * status "0", so a plan update that fails or is never sent stays recorded in preferences.
     */
    public final void submitPurchaseUpdate(PurchasePlanUpdateRequest data) {
        String url = ApiConfig.getInstance().getUrl(13);
        ObjectMapper objectMapper = new ObjectMapper();
        JSONObject jsonObject = null;
        try {
            String json = objectMapper.writeValueAsString(data);
            // Stored before the network check, so the pending update is recorded even when the
            // no-internet dialog is shown instead of sending.
            AppPreferences.getInstance().setSubscriptionUpdated(json);
            jsonObject = new JSONObject(json);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!NetworkUtil.isNetworkAvailable(this) || data == null) {
            showNoInternetDialog();
            return;
        }
        // method 1 = POST
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(1,
                url, jsonObject,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Any parse failure, including OutOfMemoryError, is swallowed and leaves
                        // registerResponse null, which leads to the general error message below.
                        RegisterResponse registerResponse = null;
                        try {
                            ObjectMapper objectMapper = new ObjectMapper();
                            registerResponse = objectMapper.readValue(response.toString(), RegisterResponse.class);
                        } catch (OutOfMemoryError | Exception e) {

                        }
                        // Status "0" means the plan update was accepted: the pending JSON and
                        // productSku are cleared and the home tabs open with the retry flag.
                        if (registerResponse != null && registerResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                            AppPreferences.getInstance().setSubscriptionUpdated("");
                            productSku = "";
                            Intent newIntent;
                            if(AppFlags.useIconTabs){
                                newIntent = new Intent(TransactionStatusActivity.this, IconTabsActivity.class);
                            }else {
                                newIntent = new Intent(TransactionStatusActivity.this, IconTabsActivityRefresh.class);
                            }
                            newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("CHECK_PREDICTION_RETRY", true);
                            newIntent.putExtras(bundle);
                            startActivity(newIntent);
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        } else if (registerResponse != null && registerResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                            String errorMessage = AppUtils.getInstance().getErrorMessage(registerResponse.getAppData().getResponse().getStatusCode());
                            showAlert(errorMessage, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    AppPreferences.getInstance().setUserDeviceClient("");
                                    AppPreferences.getInstance().setRegistered(false);
                                    AppPreferences.getInstance().setFirstName("");
                                    Intent intent = new Intent(TransactionStatusActivity.this, AreaOfInterest.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            });

                        } else {
                            // A null response shows the general error; any other status code shows
                            // its mapped message with an OK button that only dismisses the dialog.
                            if (registerResponse == null || registerResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                                showGeneralErrorMessage();
                            } else {
                                String errorMessage = AppUtils.getInstance().getErrorMessage(registerResponse.getAppData().getResponse().getStatusCode());
                                showAlert(errorMessage, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                    }
                                });
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            // Volley reports transport failures and error HTTP responses here; each one shows the
            // same general error dialog.
            @Override
            public void onErrorResponse(VolleyError error) {
                showGeneralErrorMessage();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request carries the shared headers from ApiConfig.
                return ApiConfig.getInstance().getHeaders();
            }

        };
        // The queue is obtained with the application context rather than this activity.
        RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonObjReq);
    }

    /**
     * Posts to the UI thread so it can be called from callbacks. It replaces the shared dialog
     * field, and because the dialog can't be cancelled or closed by touching outside, only the
     * positive button given by the caller closes it.
     */
    public final void showAlert(final String message, final View.OnClickListener onClickListener) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String ok = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    // The third constructor argument is true here and false in
                    // showNoInternetDialog.
                    dialog = new AlertDialogHelper(TransactionStatusActivity.this, R.style.AppCompatAlertDialogStyle, true);
                    dialog.setIcon(R.drawable.pop_pos);
                    dialog.setMessage(message);
                    dialog.setPositiveListener( onClickListener);
                    dialog.setCancelable(false);
                    dialog.setPositiveText(ok);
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
     * Shows the localized general error, whose OK button only dismisses the dialog.
     */
    public final void showGeneralErrorMessage() {
        showAlert(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
    }

    /**
     * Unlike showAlert, it sets a title and message but no positive text or listener, and it is
     * also non-cancelable; any exception while posting is ignored.
     */
    public final void showNoInternetDialog() {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = new AlertDialogHelper(TransactionStatusActivity.this, R.style.AppCompatAlertDialogStyle, false);
                    dialog.setIcon(R.drawable.no_internet_pop_top);
                    dialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    dialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } catch (Exception e) {
        }

    }
}
