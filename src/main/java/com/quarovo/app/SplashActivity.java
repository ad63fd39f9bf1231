package com.quarovo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.quarovo.app.network.DownloadProfileImageReceiver;
import com.quarovo.app.network.NetworkStateReceiver;
import com.quarovo.app.network.model.AppLanguageStringLabel;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.ErrorResponse;
import com.quarovo.app.network.model.FirstLaunchAppData;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.RegisterRequest;
import com.quarovo.app.network.model.RegisterResponse;
import com.quarovo.app.network.model.RegularLaunchResponse;
import com.quarovo.app.network.model.VerifyUserRequest;
import com.quarovo.app.network.model.VerifyUserResponse;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.util.LinkProperties;

import java.io.File;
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

/**
 * Adds itself as listener to the receiver registered in onResume; onConnected, not onCreate, is
 * where the server chain begins, and onDisconnected pauses it.
 */
public class SplashActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener{

    /**
     * Null until a registered user is verified, and again once onPause has unregistered it.
     */
    public BroadcastReceiver downloadReceiver;
    /**
     * Recreated and registered for CONNECTIVITY_ACTION in each onResume and unregistered in
     * onPause, which uses it directly and so relies on onResume having run first, as the activity
     * lifecycle ensures.
     */
    public NetworkStateReceiver networkReceiver;
    /**
     * The single dialog slot used by showMessageDialog, showUpdateDialog and showNoInternetDialog;
     * each dismisses the current one if it is showing and assigns a new one, so click listeners
     * that read this field act on whichever dialog is current at click time.
     */
    public AlertDialogHelper dialog;
    /**
     * True after onConnected and false after onDisconnected; fetchLaunchConfig and
     * fetchRegularLaunchConfig queue nothing and show the no-internet dialog while it is false.
     */
    public boolean networkConnected;
    /**
     * Set when either config request is queued and cleared in onPause and onDisconnected;
     * onConnected calls verifyUser only while it is false, so a connectivity callback during a
     * pending config request does not start the chain again. verifyUser, registerDevice and
     * fetchAppLanguage leave it unchanged.
     */
    public boolean requestInFlight;
    public int retryCount;

    /**
     * Shared by onStart and onNewIntent so both Branch session calls report to this one listener.
     */
    public Branch.BranchUniversalReferralInitListener branchCallback = new  Branch.BranchUniversalReferralInitListener() {
        @Override
        public void onInitFinished(BranchUniversalObject buo, LinkProperties lp, BranchError error) {
        }
    };

    /**
     * Fallback taken when verifyUser cannot confirm a user: gets the Firebase instance token,
     * clears the stored registration flag, username, device client id and first name, then
     * registers with that token. Only a success listener is attached, and since it is bound to
     * this activity it is removed when the activity stops, so a failed or late token request ends
     * the chain here.
     */
    public final void fetchFirebaseToken(){

        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, new OnSuccessListener<InstanceIdResult>() {
            @Override
            public void onSuccess(InstanceIdResult instanceIdResult) {
                String mToken = instanceIdResult.getToken();
                // Clearing the registered flag is what lets registerDevice pass its isRegistered
                // check and actually send the request.
                AppPreferences.getInstance().setRegistered(false);
                AppPreferences.getInstance().setUsername("");
                AppPreferences.getInstance().setUserDeviceClient("");
                AppPreferences.getInstance().setRegistered(false);
                AppPreferences.getInstance().setFirstName("");
                registerDevice(mToken);
            }
        });
    }

    /**
     * Posts a registration for this device carrying the stored device-generated id, the user
     * language and the given push token, with empty name, gender and email. It does nothing when
     * no network is available or the device is already marked registered; on a status "0" reply it
     * stores the device client id and msisdn from the reply, marks the device registered and
     * continues with fetchLaunchConfig.
     */
    public final void registerDevice(String deviceToken) {
        if (NetworkUtil.isNetworkAvailable(this)) {

            if (!AppPreferences.getInstance().isRegistered()) {
                String url = ApiConfig.getInstance().getUrl(4);
                RegisterRequest registerRequest = new RegisterRequest();
                registerRequest.getAppData().getRequest().setFirstName("");
                registerRequest.getAppData().getRequest().setGender("");
                registerRequest.getAppData().getRequest().setDeviceGeneratedId(AppPreferences.getInstance().getUserDeviceId());
                registerRequest.getAppData().getRequest().setPrefferedLanguage(AppPreferences.getInstance().getUserLanguage());
                registerRequest.getAppData().getRequest().setEmail("");
                registerRequest.getAppData().getRequest().setGcmRegistrationId(deviceToken);

                // Jackson serializes the model and org.json parses the result again, because
                // JsonObjectRequest takes a JSONObject. If either step throws, the body stays null and
                // the request is still queued.
                ObjectMapper mapper = new ObjectMapper();
                JSONObject jsonRegister = null;
                try {
                    String jsonModel = mapper.writeValueAsString(registerRequest);
                    jsonRegister = new JSONObject(jsonModel);

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Volley calls either the response listener or the error listener for this
                // request; only the success path continues the chain.
                JsonObjectRequest registerDevice = new JsonObjectRequest(Request.Method.POST, url, jsonRegister,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {

                                ObjectMapper mapper = new ObjectMapper();
                                RegisterResponse registerResponse = null;
                                try {
                                    // Any failure to map the reply, including an OutOfMemoryError,
                                    // leaves registerResponse null and the listener then does
                                    // nothing further.
                                    registerResponse = mapper.readValue(response.toString(), RegisterResponse.class);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError | Exception exception) {
                                    registerResponse = null;
                                }
                                if (registerResponse != null) {
                                    // Only status "0" is acted on; any other status ends the chain
                                    // here without a dialog.
                                    if (registerResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                                        AppPreferences.getInstance().setUserDeviceClient(registerResponse.getAppData().getResponse().getAppRegisterData().getDeviceClientId());
                                        AppPreferences.getInstance().setFirstName("");
                                        AppPreferences.getInstance().setUsername(registerResponse.getAppData().getResponse().getAppRegisterData().getMsisdn());
                                        // Both branches mark the device registered; only the
                                        // date-of-birth flag follows isDobAvailable.
                                        if (registerResponse.getAppData().getResponse().getAppRegisterData().isDobAvailable()) {
                                            AppPreferences.getInstance().setDobAvailable(true);
                                            AppPreferences.getInstance().setRegistered(true);
                                        } else {
                                            AppPreferences.getInstance().setRegistered(true);
                                            AppPreferences.getInstance().setDobAvailable(false);

                                        }
                                        // fetchLaunchConfig checks networkConnected rather than
                                        // NetworkUtil, so it shows the no-internet dialog instead
                                        // if onDisconnected ran while registration was in
                                        // progress.
                                        fetchLaunchConfig();
                                    }
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A transport or HTTP failure shows the general error, and the activity
                        // finishes once OK is pressed.
                        showMessageDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                finish();
                            }
                        });
                    }
                }) {

                    // Passing header parameters
                    @Override
                    public Map<String, String> getHeaders() {
                        // These entries are put into the map ApiConfig returns; the stored
                        // device-generated id travels in the X-Auth-Firebase-IDToken header.
                        Map<String, String> headers = ApiConfig.getInstance().getHeaders();
                        headers.put("Content-Type", "application/json");
                        headers.put("Accept", "application/json");
                        headers.put("X-Nadi-APIKEY", "YOUR_API_KEY");
                        headers.put("X-Auth-Firebase-IDToken", AppPreferences.getInstance().getUserDeviceId());
                        return headers;
                    }
                }; /*********************** end of json request ******************************************/

                // Adding JsonObject request to request queue
                RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(registerDevice);
            }
        }
    }

    /**
     * Shows a one-button error dialog that neither Back nor an outside touch can cancel, so the OK
     * listener is the only way out; every caller passes a listener that dismisses the dialog and
     * finishes the activity, some after resetting registration and opening AreaOfInterest.
     */
    public final void showMessageDialog(final String message, final View.OnClickListener listener) {

        // When called on the UI thread, runOnUiThread runs the block at once, so a
        // BadTokenException from show() on a finishing activity lands in these catches; from
        // another thread the block is posted and these catches do not cover it.
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String ok = AppUtils.getInstance().getLocalizedString(android.R.string.ok,"","button.ok");
                    // The previous dialog was dismissed before this block; reassigning the field
                    // here means listeners that read dialog at click time see this new instance.
                    dialog = new AlertDialogHelper(SplashActivity.this, R.style.AppCompatAlertDialogStyle, true);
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
     * Same replace-and-show pattern as showMessageDialog but with a title and two buttons, the
     * positive listener for Update and the negative one for Cancel; it is not cancelable either,
     * so one of the two listeners has to close or replace it.
     */
    public final void showUpdateDialog(final String message, final View.OnClickListener listener, final View.OnClickListener negativeListener) {

        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    String update = AppUtils.getInstance().getLocalizedString(R.string.action_update,"","button.update");
                    dialog = new AlertDialogHelper(SplashActivity.this, R.style.AppCompatAlertDialogStyle, true,true);
                    dialog.setIcon(R.drawable.pop_pos);
                    dialog.setMessage(message);
                    dialog.setNegativeText(AppUtils.getInstance().getLocalizedString(R.string.action_cancel,"","button.cancel"));
                    dialog.setPositiveText(AppUtils.getInstance().getLocalizedString(R.string.action_update,"","button.update"));
                    // The title reuses the same localized Update label as the positive button.
                    dialog.setTitle(update);
                    dialog.setPositiveListener(listener);
                    dialog.setNegativeListener(negativeListener);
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
     * Reached from the regular-launch path and from Cancel on an optional update. It posts a plain
     * CommonRequest to endpoint 9 and, on status "0", keeps the string labels both parsed in
     * ModelManager and as raw JSON in preferences before moving to the next screen. Unlike the
     * config fetches, it checks no network flag and does not set requestInFlight.
     */
    public final void fetchAppLanguage(final boolean isAreaOfInterestNeeded) {
        String url = ApiConfig.getInstance().getUrl(9);
        CommonRequest languageRequest = new CommonRequest();

        ObjectMapper mapper = new ObjectMapper();
        JSONObject jsonLanguage = null;
        try {
            String jsonModel = mapper.writeValueAsString(languageRequest);
            jsonLanguage = new JSONObject(jsonModel);

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest getLanguageRequest = new JsonObjectRequest(Request.Method.POST, url, jsonLanguage,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        String responseString = response.toString();
                        ObjectMapper mapper = new ObjectMapper();
                        AppLanguageStringLabel languageResponse = null;
                        try {
                            languageResponse = mapper.readValue(responseString, AppLanguageStringLabel.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (OutOfMemoryError | Exception e) {
                            languageResponse = null;
                        }
                        if (languageResponse != null) {
                            if (languageResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                                ModelManager.getInstance().setAppLanguageStringLabel(languageResponse);
                                AppPreferences.getInstance().setLanguageString(response.toString());
                                Intent languageIntent;
                                // For example, fetchRegularLaunchConfig passes true, so a status
                                // "0" reply leads to AreaOfInterest; cancelling an optional update
                                // during a first launch passes false, which leads to
                                // IntroductionActivity.
                                if(isAreaOfInterestNeeded) {
                                    languageIntent = new Intent(SplashActivity.this, AreaOfInterest.class);
                                }else{
                                    languageIntent = new Intent(SplashActivity.this, IntroductionActivity.class);
                                }
                                // NEW_TASK with CLEAR_TOP brings an existing instance of the
                                // target forward and drops activities above it, and finish()
                                // removes this splash screen, so Back from the next screen does
                                // not return here.
                                languageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(languageIntent);
                                // overridePendingTransition only takes effect when called right
                                // after startActivity or finish, which is why it sits between
                                // them.
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                finish();
                            } else {
                                // A non-zero status is turned into text by
                                // AppUtils.getErrorMessage, keyed on the status code string.
                                showMessageDialog(AppUtils.getInstance().getErrorMessage(languageResponse.getAppData().getResponse().getStatusCode()), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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
                            // Reached when the body did not map to AppLanguageStringLabel,
                            // including an OutOfMemoryError during parsing.
                            showMessageDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general,"","error_general"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    finish();
                                }
                            });
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, timeouts included, shows the general error here; only the
                // two config fetches treat a timeout as lost connectivity.
                showMessageDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        finish();
                    }
                });
            }
        }) {

            // Passing header parameters
            @Override
            public Map<String, String> getHeaders() {

                // Only ApiConfig's shared headers are sent; the JSON content type and the extra
                // key headers are added by registerDevice alone.
                return ApiConfig.getInstance().getHeaders();
            }
        }; /*********************** end of json request ******************************************/

        // Adding JsonObject request to request queue
        RequestQueueHolder.getInstance(this).addToRequestQueue(getLanguageRequest);
    }

    /**
     * Offers a client update. Update opens the store page and leaves the dialog up. Cancel reopens
     * the same prompt when isForceUpdate is true, so a forced update cannot be skipped, and
     * otherwise continues to fetchAppLanguage(isAreaOfInterestNeeded). The message uses the
     * "client.update.required" key for a forced update and "client_download_text" otherwise, with
     * the same fallback resource.
     */
    public final void showClientUpdateOptions(final boolean isForceUpdate,final boolean isAreaOfInterestNeeded) {

        String clientUpdate = AppUtils.getInstance().getLocalizedString(R.string.client_update_text,"","client_download_text");

        if(isForceUpdate){
            clientUpdate = AppUtils.getInstance().getLocalizedString(R.string.client_update_text,"","client.update.required");
        }

        showUpdateDialog(clientUpdate, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MyApplication.getAppContext().getPackageName()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog != null) {
                    dialog.dismiss();
                }
                // The recursive call passes false for isAreaOfInterestNeeded, which is never read
                // while isForceUpdate stays true.
                if(isForceUpdate){
                    showClientUpdateOptions(true,false);
                }else {
                    fetchAppLanguage(isAreaOfInterestNeeded);
                }
            }
        });

    }

    /**
     * setIntent makes getIntent return this new intent, so its link data is what the next onStart
     * hands to Branch, after reInitSession has already run with it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        Branch.getInstance().reInitSession(this,branchCallback);

    }

    /**
     * Only prepares local state and the version label; no network call starts here, because the
     * chain waits for onConnected after onResume registers the receiver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        retryCount = 0;

        AppUtils.getInstance().getAndroidId();

        // getDir creates the private "Images" directory if needed, with Android's "app_" name
        // prefix. Parsing that plain path gives a scheme-less Uri whose string is the same path,
        // so the stored local path is the directory path itself.
        ContextWrapper cw = new ContextWrapper(MyApplication.getAppContext());
        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        Uri savedImage = Uri.parse(directory.getAbsolutePath());
        AppPreferences.getInstance().setLocalPath(savedImage.toString());

        TextView version = (TextView) findViewById(R.id.version);
        version.setText(AppUtils.getInstance().getAppVersion());
        Log.i("msisdn", AppPreferences.getInstance().getUsername());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runtime.gc() only asks the runtime to collect; it gives no guarantee that anything is
        // freed.
        Runtime.getRuntime().gc();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The intent's data, which carries any link that opened the activity, is passed when an
        // intent exists; otherwise null.
        Branch.getInstance().initSession(branchCallback, getIntent() != null ? getIntent().getData() : null, this);

    }

    @Override
    public void onPause() {

        // Clearing requestInFlight lets the onConnected that follows the next onResume start
        // verifyUser again, even if a response for this run is still pending.
        requestInFlight = false;
        // The listener is removed before the receiver is unregistered; onResume builds a fresh
        // receiver, so this one is never registered again.
        networkReceiver.removeListener(this);
        this.unregisterReceiver(networkReceiver);
        // Nulling the field after unregistering keeps verifyUser from unregistering the same
        // receiver a second time.
        if(downloadReceiver != null){
            unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        super.onResume();
        // The receiver is registered for CONNECTIVITY_ACTION with this activity as its listener,
        // so onConnected and onDisconnected are the callbacks that start or pause the launch
        // chain.
        networkReceiver = new NetworkStateReceiver(this);
        networkReceiver.addListener(this);
        this.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * Launch configuration for a device the server already knows: posts a CommonRequest to
     * endpoint 5 and routes on the status code. Status "0" without a client update goes to
     * fetchAppLanguage(true), and with one goes to showClientUpdateOptions; status "5" either
     * resets registration or still fetches language; any other status or an unmapped body shows an
     * error that finishes the activity.
     */
    public final void fetchRegularLaunchConfig() {
        if (networkConnected){
            // Set before queuing, so a connectivity callback during the request does not run
            // verifyUser again.
            requestInFlight = true;
            String url = ApiConfig.getInstance().getUrl(5);
            CommonRequest configRequest = new CommonRequest();

            ObjectMapper mapper = new ObjectMapper();
            JSONObject jsonConfig = null;
            try {
                String jsonModel = mapper.writeValueAsString(configRequest);
                jsonConfig = new JSONObject(jsonModel);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest getConfig = new JsonObjectRequest(Request.Method.POST, url, jsonConfig,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            ObjectMapper mapper = new ObjectMapper();
                            ErrorResponse errorResponse = null;
                            try {
                                // The reply is first mapped to ErrorResponse only to read its
                                // status code; the full RegularLaunchResponse is parsed only for
                                // status "0", so the branch taken depends on that code alone.
                                errorResponse = mapper.readValue(response.toString(), ErrorResponse.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError | Exception e) {
                                errorResponse = null;
                            }
                            if (errorResponse != null && errorResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {

                                RegularLaunchResponse regularLaunchResponse = null;
                                try {
                                    regularLaunchResponse = mapper.readValue(response.toString(), RegularLaunchResponse.class);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError | Exception e) {
                                    regularLaunchResponse = null;
                                }
                                // If this second parse fails, regularLaunchResponse stays null and
                                // neither branch below runs.
                                if (regularLaunchResponse != null) {
                                    // The flag arrives as a string compared case-insensitively
                                    // with "false"; any other value takes the update branch, so
                                    // "FALSE" skips the prompt while "no" shows it.
                                    if(regularLaunchResponse.getAppData().getResponse().getAppLaunchData().getClientUpdateAvailable().equalsIgnoreCase("false")) {
                                        ModelManager.getInstance().setLanguageMap();
                                        fetchAppLanguage(true);
                                    }else{

                                            // Only a case-insensitive "true" makes the update
                                            // forced; otherwise Cancel continues to the language
                                            // step with isAreaOfInterestNeeded true.
                                            boolean isForceUpdate = regularLaunchResponse.getAppData().getResponse().getAppLaunchData().getIsForceUpdate().equalsIgnoreCase("true");
                                            showClientUpdateOptions(isForceUpdate,true);
                                    }

                                }
                            }else if(errorResponse != null && errorResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")){
                                // user not found
                                if(AppPreferences.getInstance().getUserCountryCode().isEmpty() || AppPreferences.getInstance().isRegistered()) {
                                    showMessageDialog(AppUtils.getInstance().getErrorMessage(errorResponse.getAppData().getResponse().getStatusCode()), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }

                                            // Clearing the device client id and registered flag
                                            // makes the next verifyUser skip its registered
                                            // branch, and the user restarts at AreaOfInterest.
                                            AppPreferences.getInstance().setUserDeviceClient("");
                                            AppPreferences.getInstance().setRegistered(false);
                                            AppPreferences.getInstance().setFirstName("");
                                            Intent languageIntent = new Intent(SplashActivity.this, AreaOfInterest.class);
                                            languageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(languageIntent);
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                            finish();
                                        }
                                    });
                                }else{
                                    // Reached for status "5" only when a country code is stored
                                    // and the device is not marked registered; in that case
                                    // language loading goes ahead without the reset dialog.
                                    ModelManager.getInstance().setLanguageMap();
                                    fetchAppLanguage(true);
                                }

                            }
                            else {
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // errorResponse is null when the body could not be mapped, so the
                                // general message is used; otherwise the message for the reply's
                                // status code.
                                String message = errorResponse != null
                                        ? AppUtils.getInstance().getErrorMessage(errorResponse.getAppData().getResponse().getStatusCode())
                                        : AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                                showMessageDialog(message, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        finish();
                                    }
                                });

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if(error != null) {
                        // A TimeoutError, raised once the retry below is also used up, is shown as
                        // the no-internet dialog; other errors show the general message and
                        // finish.
                        if (error instanceof TimeoutError) {
                            showNoInternetDialog();
                        } else {

                            showMessageDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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

                // Passing header parameters
                @Override
                public Map<String, String> getHeaders() {

                    return ApiConfig.getInstance().getHeaders();
                }
            };

            // Each attempt starts with a 15000 ms timeout and one retry is allowed; with backoff
            // multiplier 1, Volley adds the current timeout to itself, so the retry waits 30000
            // ms, about 45 seconds in all before the error listener runs.
            getConfig.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    1,
                    1f));

            // Adding JsonObject request to request queue
            RequestQueueHolder.getInstance(this).addToRequestQueue(getConfig);
        }else{
            // Without a connection nothing is queued and requestInFlight keeps its current value.
            showNoInternetDialog();
        }
    }

    /**
     * Launch configuration for a first launch, reached from registerDevice and from verifyUser
     * when the device is neither registered nor has a country code stored. Status "0" stores the
     * raw response and the prediction settings, then opens LanguageActivity or the update prompt;
     * status "5" resets registration and opens AreaOfInterest; other statuses show an error that
     * finishes the activity.
     */
    public final void fetchLaunchConfig() {
        if (networkConnected){
            requestInFlight = true;
            String url = ApiConfig.getInstance().getUrl(3);
            CommonRequest configRequest = new CommonRequest();

            ObjectMapper mapper = new ObjectMapper();
            JSONObject jsonConfig = null;
            try {
                String jsonModel = mapper.writeValueAsString(configRequest);
                jsonConfig = new JSONObject(jsonModel);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest getConfig = new JsonObjectRequest(Request.Method.POST, url, jsonConfig,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            ObjectMapper mapper = new ObjectMapper();
                            ErrorResponse errorResponse = null;
                            try {
                                errorResponse = mapper.readValue(response.toString(), ErrorResponse.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError | Exception e) {
                                errorResponse = null;
                            }
                            // As in fetchRegularLaunchConfig, ErrorResponse is read first only for
                            // its status code.
                            if (errorResponse != null && errorResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {

                                FirstLaunchAppData firstLaunchAppData = null;
                                try {
                                    // A mapping failure here, including an OutOfMemoryError, is
                                    // swallowed and leaves firstLaunchAppData null, which sends
                                    // the user to IntroductionActivity below.
                                    firstLaunchAppData = mapper.readValue(response.toString(), FirstLaunchAppData.class);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                } catch (OutOfMemoryError | Exception e) {
                                }
                                if (firstLaunchAppData != null) {
                                    if (firstLaunchAppData.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                                        // The raw response text is stored, not the parsed model.
                                        AppPreferences.getInstance().setFirstLaunchResponse(response.toString());
                                        ModelManager.getInstance().setLanguageMap();
                                        // The retry count and interval arrive as strings and go
                                        // through AppUtils.parseInt before being stored; the
                                        // past-predictions URL is stored as given.
                                        AppPreferences.getInstance().setPredictionCount(AppUtils.getInstance().parseInt(firstLaunchAppData.getAppData().getResponse().getAppLaunchData().getPredictionRetryMaxCount()));

                                        AppPreferences.getInstance().setPastPredictionUrl(firstLaunchAppData.getAppData().getResponse().getAppLaunchData().getPastPredictionsUrl());

                                        AppPreferences.getInstance().setPredictionInterval(AppUtils.getInstance().parseInt(firstLaunchAppData.getAppData().getResponse().getAppLaunchData().getPredictionRetryIntervalInSec()));


                                        // As in the regular path, any value other than a
                                        // case-insensitive "false" shows the update prompt;
                                        // passing false for isAreaOfInterestNeeded means a
                                        // cancelled optional update ends at IntroductionActivity.
                                        if(firstLaunchAppData.getAppData().getResponse().getAppLaunchData().getClientUpdateAvailable().equalsIgnoreCase("false")) {

                                            // A first launch with no update pending goes straight
                                            // to LanguageActivity without calling
                                            // fetchAppLanguage.
                                            Intent languageIntent = new Intent(SplashActivity.this, LanguageActivity.class);
                                            languageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(languageIntent);
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                            finish();
                                        }else{

                                            boolean isForceUpdate = firstLaunchAppData.getAppData().getResponse().getAppLaunchData().getIsForceUpdate().equalsIgnoreCase("true");
                                            showClientUpdateOptions(isForceUpdate,false);
                                        }

                                    }
                                } else {
                                    final Intent languageIntent = new Intent(SplashActivity.this, IntroductionActivity.class);
                                    languageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                    // If the listener is already on the UI thread, runOnUiThread
                                    // runs this block at once rather than posting it.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            startActivity(languageIntent);
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                            finish();
                                        }
                                    });
                                }

                            }else if(errorResponse != null && errorResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")){
                                // Unlike the regular path, status "5" here always shows the reset
                                // dialog, whatever country code or registered flag is stored.
                                showMessageDialog(AppUtils.getInstance().getErrorMessage(errorResponse.getAppData().getResponse().getStatusCode()), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }

                                        AppPreferences.getInstance().setUserDeviceClient("");
                                        AppPreferences.getInstance().setRegistered(false);
                                        AppPreferences.getInstance().setFirstName("");
                                        Intent languageIntent = new Intent(SplashActivity.this, AreaOfInterest.class);
                                        languageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(languageIntent);
                                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                        finish();
                                    }
                                });


                            }
                            else {
                                if (dialog != null && !dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                String message = errorResponse != null
                                        ? AppUtils.getInstance().getErrorMessage(errorResponse.getAppData().getResponse().getStatusCode())
                                        : AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                                showMessageDialog(message, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        finish();
                                    }
                                });

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if(error != null) {
                        if (error instanceof TimeoutError) {
                            showNoInternetDialog();
                        } else {

                            showMessageDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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

                // Passing header parameters
                @Override
                public Map<String, String> getHeaders() {

                    return ApiConfig.getInstance().getHeaders();
                }
            };

            // Same timing as fetchRegularLaunchConfig: 15000 ms for the first attempt, then one
            // retry at 30000 ms.
            getConfig.setRetryPolicy(new DefaultRetryPolicy(
                    15000,
                    1,
                    1f));

            // Adding JsonObject request to request queue
            RequestQueueHolder.getInstance(this).addToRequestQueue(getConfig);
        }else{
            showNoInternetDialog();
        }
    }

    /**
     * Resends a pending subscription update: the JSON text stored in preferences is posted
     * unchanged to endpoint 13, and that text is cleared only when the server answers status "0".
     * A failed request or any other status leaves it stored, so it goes out again the next time
     * verifyUser takes the registered branch.
     */
    public final void sendStoredToken(){
        if (NetworkUtil.isNetworkAvailable(this) && !AppPreferences.getInstance().getSubscriptionUpdated().isEmpty()) {
            String url = ApiConfig.getInstance().getUrl(13);
            String updateData = AppPreferences.getInstance().getSubscriptionUpdated();

            JSONObject jsonHome = null;
            try {
                // If the stored text is not valid JSON, the body stays null and the request is
                // still queued.
                jsonHome = new JSONObject(updateData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest homeRequest = new JsonObjectRequest(Request.Method.POST, url, jsonHome,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            RegisterResponse registerResponse = null;

                            ObjectMapper mapper = new ObjectMapper();
                            try {
                                registerResponse = mapper.readValue(response.toString(), RegisterResponse.class);
                            } catch (OutOfMemoryError | Exception e) {
                            }
                            if (registerResponse != null) {
                                if (registerResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                                    AppPreferences.getInstance().setSubscriptionUpdated("");
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }

            }

            ) {

                // Passing header parameters
                @Override
                public Map<String, String> getHeaders() {

                    return ApiConfig.getInstance().getHeaders();
                }
            };

            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(homeRequest);
        }

    }


    /**
     * First server step after connectivity: posts the device-generated id to endpoint 14. A status
     * "0" reply with user details stores the profile data and picks the launch path from the
     * stored registration state; anything else, including a parse failure or missing details,
     * falls back to fetchFirebaseToken and re-registration.
     */
    public final void verifyUser() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            String url = ApiConfig.getInstance().getUrl(14);

            VerifyUserRequest verifyUserRequest = new VerifyUserRequest();
            verifyUserRequest.getAppData().getRequest().setDeviceGeneratedId(AppPreferences.getInstance().getUserDeviceId());
            ObjectMapper mapper = new ObjectMapper();
            JSONObject jsonVerify = null;
            try {
                String jsonModel = mapper.writeValueAsString(verifyUserRequest);
                jsonVerify = new JSONObject(jsonModel);

            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest getVerifyResponse = new JsonObjectRequest(Request.Method.POST, url, jsonVerify,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                                    ObjectMapper mapper = new ObjectMapper();
                                    VerifyUserResponse verifyResponse = null;
                                    try {
                                        verifyResponse = mapper.readValue(response.toString(), VerifyUserResponse.class);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (OutOfMemoryError | Exception e) {
                                        verifyResponse = null;
                                    }
                                    // For example, a reply with status "0" but no user details, or
                                    // any status other than "0", goes to fetchFirebaseToken below.
                                    if (verifyResponse != null && verifyResponse.getAppData().getResponse().getUserDetails() !=null && verifyResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                                        ModelManager.getInstance().setVerifyUserResponse(verifyResponse);
                                        AppPreferences.getInstance().setProfileImageUri(verifyResponse.getAppData().getResponse().getUserDetails().getProfileImagePath());
                                        AppPreferences.getInstance().setFirstName(verifyResponse.getAppData().getResponse().getUserDetails().getFirstName());
                                        // The raw response text is stored alongside the parsed
                                        // model held in ModelManager.
                                        AppPreferences.getInstance().setUserJsonString(response.toString());
                                        // This only ever sets the flag to true; an empty or absent
                                        // date leaves the earlier stored value in place, such as
                                        // the one registerDevice wrote.
                                        if(verifyResponse.getAppData().getResponse().getUserDetails().getDateOfBirth() !=null && !verifyResponse.getAppData().getResponse().getUserDetails().getDateOfBirth().isEmpty()){
                                            AppPreferences.getInstance().setDobAvailable(true);
                                        }
                                        if(!verifyResponse.getAppData().getResponse().getUserDetails().getAstroChartFilePath().isEmpty()){
                                            AppPreferences.getInstance().setAstroChartUri(verifyResponse.getAppData().getResponse().getUserDetails().getAstroChartFilePath());
                                        }

                                        // A missing value or anything other than a
                                        // case-insensitive "true" stores false, so both ad flags
                                        // are rewritten on every successful verification.
                                        if(verifyResponse.getAppData().getResponse().getUserDetails().getShowAdForFreeSwing() != null && verifyResponse.getAppData().getResponse().getUserDetails().getShowAdForFreeSwing().equalsIgnoreCase("true")){
                                            AppPreferences.getInstance().setShowAdForFreeSwing(true);
                                        }else{
                                            AppPreferences.getInstance().setShowAdForFreeSwing(false);
                                        }
                                        if(verifyResponse.getAppData().getResponse().getUserDetails().getShowAdForFreeQuestion() != null && verifyResponse.getAppData().getResponse().getUserDetails().getShowAdForFreeQuestion().equalsIgnoreCase("true")){
                                            AppPreferences.getInstance().setShowAdForFreeQuestion(true);
                                        }else{
                                            AppPreferences.getInstance().setShowAdForFreeQuestion(false);
                                        }
                                        // Registered with a device client id leads to the regular
                                        // config, the pending subscription resend and the download
                                        // broadcast; otherwise a stored country code alone selects
                                        // the regular config, and with neither the first-launch
                                        // config runs.
                                        if(AppPreferences.getInstance().isRegistered() && !AppPreferences.getInstance().getUserDeviceClient().isEmpty()){
                                            fetchRegularLaunchConfig();
                                            sendStoredToken();

                                            // The receiver must be registered before the broadcast
                                            // below is sent; one registered later would not
                                            // receive it. onPause unregisters it, as does a later
                                            // verify before it registers its own.
                                            if(downloadReceiver != null){
                                                unregisterReceiver(downloadReceiver);
                                            }
                                            downloadReceiver = new DownloadProfileImageReceiver();
                                            IntentFilter af = new IntentFilter("com.quarovo.app.download");
                                            registerReceiver(downloadReceiver, af);
                                            Intent intent =new Intent("com.quarovo.app.download");
                                            sendBroadcast(intent);

                                        }else{
                                            if(!AppPreferences.getInstance().getUserCountryCode().isEmpty()) {

                                                fetchRegularLaunchConfig();
                                            }else {
                                                fetchLaunchConfig();
                                            }
                                        }


                                    } else {


                                        // The re-registration path clears the stored registration
                                        // state before registering, so it runs even for a device
                                        // that was marked registered before.
                                        fetchFirebaseToken();
                                    }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any Volley failure here, timeouts included, shows the general error and
                    // finishes; this request keeps the queue's default retry policy.
                    showMessageDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                        }
                    });
                }
            }) {

                // Passing header parameters
                @Override
                public Map<String, String> getHeaders() {

                    return ApiConfig.getInstance().getHeaders();
                }
            };

            // Adding JsonObject request to request queue
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(getVerifyResponse);
        } else {

            // With no network, nothing is queued and the no-internet dialog appears; the next
            // onConnected tries again.
            showNoInternetDialog();
        }
    }

    /**
     * Entry point of the launch chain: marks the network available, closes whatever dialog is
     * showing, including the no-internet notice, and starts verifyUser unless a config request is
     * pending.
     */
    @Override
    public void onConnected() {
        networkConnected = true;
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        AppUtils.getInstance().getAndroidId();
        if(!requestInFlight){
            verifyUser();
        }

    }


    /**
     * Replaces the current dialog with a no-internet notice. Unlike the error dialogs, it is given
     * no button listener and can be cancelled with Back, which finishes the activity; onConnected
     * dismisses it when the network returns.
     */
    public final void showNoInternetDialog() {
        try {
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog = new AlertDialogHelper(SplashActivity.this, R.style.AppCompatAlertDialogStyle, false);
                    dialog.setIcon(R.drawable.no_internet_pop_top);
                    dialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet,"","error_no_internet"));
                    dialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title,"","error_no_internet_title"));
                    dialog.setCancelable(true);
                    // The parameter named dialog hides the field here; only finish() runs, so
                    // cancelling leaves the screen.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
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

    /**
     * Clearing requestInFlight means the next onConnected restarts from verifyUser, even if a
     * config request was pending when the connection dropped.
     */
    @Override
    public void onDisconnected() {
        networkConnected = false;
        requestInFlight = false;
        // && binds tighter than ||, so this reads as (a dialog exists and is not showing) or (no
        // dialog): the notice appears only when nothing is on screen, and an open error or update
        // dialog is left in place.
        if (dialog != null && !dialog.isShowing() || dialog ==null) {
            showNoInternetDialog();
        }
    }
}
