/*
 * Shows the language list held by ModelManager and, when the next button is pressed, posts a
 * request for string labels through a shared Volley queue. A response with status code "0" is
 * parsed with Jackson, stored in ModelManager and preferences, and the screen hands off to
 * IntroductionActivity and finishes. Any other parsed status, or a response that fails to parse,
 * shows a one-button dialog that closes the screen. A connectivity receiver, registered in
 * onResume and removed in onPause, drives a no-internet dialog. The message and no-internet
 * dialogs share the single alertDialog field, so each new dialog replaces the one before it.
 */
package com.quarovo.app;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.helper.CustomFontButton;
import com.quarovo.app.network.NetworkStateReceiver;
import com.quarovo.app.network.model.AppLanguageStringLabel;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.ModelManager;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiConfig;
import unnamed.RequestQueueHolder;
import unnamed.AppUtils;
import unnamed.AppPreferences;
import unnamed.LanguageAdapter;
import unnamed.AlertDialogHelper;

public class LanguageActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener {

    /**
     * Holds whichever dialog was created last; both dialog builders reassign it, and the
     * connectivity callbacks read its showing state to decide whether to act.
     */
    public AlertDialogHelper alertDialog;

    public RecyclerView languageList;
    public CustomFontButton nextButton;
    public RecyclerView.LayoutManager layoutManager;
    public LanguageAdapter languageAdapter;

    // Network Reciever
    public NetworkStateReceiver networkStateReceiver;
    /**
     * onPause unregisters this only when it is non-null.
     */
    public BroadcastReceiver broadcastReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_language);
        initViews();
    }

    public final void initViews() {
        languageList = findViewById(R.id.language_list);
        nextButton = findViewById(R.id.next);
        languageList.setVisibility(View.VISIBLE);
        languageList.setHasFixedSize(true);
        languageList.setItemViewCacheSize(6);
        layoutManager = new LinearLayoutManager(this);
        languageList.setLayoutManager(layoutManager);
        // The adapter is built over the list ModelManager holds when the views are created.
        languageAdapter = new LanguageAdapter(this, ModelManager.getInstance().getLanguageList());
        languageList.setAdapter(languageAdapter);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled before sending so repeated taps cannot queue duplicate requests; the
                // success and error listeners both enable it again.
                nextButton.setEnabled(false);
                requestLanguageLabels();
            }
        });
    }

    public final void requestLanguageLabels() {
        String url = ApiConfig.getInstance().getUrl(9);
        // If either conversion below throws, this stays null and the request is still sent with a
        // null body.
        JSONObject jsonObject = null;
        CommonRequest commonRequest = new CommonRequest();
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            // The CommonRequest is serialized with Jackson and re-parsed into org.json because
            // JsonObjectRequest takes a JSONObject body.
            String request = objectMapper.writeValueAsString(commonRequest);
            jsonObject = new JSONObject(request);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Enabled again first, whatever the outcome; on success the activity finishes
                // anyway.
                nextButton.setEnabled(true);
                AppLanguageStringLabel appLanguageStringLabel = null;
                try {
                    ObjectMapper objectMapper = new ObjectMapper();
                    // The response is turned back into text so Jackson can map it onto the typed
                    // model.
                    appLanguageStringLabel = objectMapper.readValue(response.toString(), AppLanguageStringLabel.class);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError | Exception e) {
                    // parsing failed, handled below as a missing label
                }
                // A null here means parsing threw an IOException, another Exception or an
                // OutOfMemoryError, and all of these lead to the generic error dialog.
                if (appLanguageStringLabel != null) {
                    // "0" is the success code; any other code is turned into a message by
                    // AppUtils.getErrorMessage.
                    if (appLanguageStringLabel.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                        ModelManager.getInstance().setAppLanguageStringLabel(appLanguageStringLabel);
                        // The raw response text is kept in preferences alongside the parsed model
                        // placed in ModelManager.
                        AppPreferences.getInstance().setLanguageString(response.toString());
                        Intent i = new Intent(LanguageActivity.this, IntroductionActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(i);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                        // finish() removes this screen after the new activity starts, so back
                        // navigation does not return here.
                        finish();
                    } else {
                        showMessageDialog(AppUtils.getInstance().getErrorMessage(appLanguageStringLabel.getAppData().getResponse().getStatusCode()),
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (alertDialog != null) {
                                            alertDialog.dismiss();
                                        }
                                        // The dialog cannot be cancelled, so this button is the
                                        // only way out, and it closes the screen.
                                        finish();
                                    }
                                });
                    }
                } else {
                    if (alertDialog != null && !alertDialog.isShowing()) {
                        alertDialog.dismiss();
                    }
                    // The generic error text is used when the response could not be parsed at all.
                    showMessageDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    finish();
                                }
                            });
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error only the button comes back; no dialog is shown, so
                // the user can simply tap again.
                nextButton.setEnabled(true);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request sent from here carries the headers supplied by ApiConfig.
                return ApiConfig.getInstance().getHeaders();
            }
        };
        // Volley delivers both listeners on the main thread by default, which is why they touch
        // views directly.
        RequestQueueHolder.getRequestQueue(this).add(jsonRequest);
    }

    public final void showMessageDialog(final String message, final View.OnClickListener onClickListener) {
        try {
            // The dialog that is showing is closed before its replacement is built, since only one
            // reference is kept.
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            // Building inside runOnUiThread lets callers use this from any thread; on the UI
            // thread the runnable runs at once.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String ok = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    alertDialog = new AlertDialogHelper(LanguageActivity.this, R.style.AppCompatAlertDialogStyle, true);
                    alertDialog.setIcon(R.drawable.pop_neg);
                    alertDialog.setMessage(message);
                    alertDialog.setPositiveText(ok);
                    alertDialog.setPositiveListener(onClickListener);
                    // With cancel and outside touches both off, the caller's positive listener
                    // decides what happens next.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.gc();
    }

    @Override
    public void onPause() {
        // Removal here pairs with the fresh receiver created in every onResume, so each resume
        // cycle registers exactly one receiver.
        networkStateReceiver.removeListener(this);
        unregisterReceiver(networkStateReceiver);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        networkStateReceiver = new NetworkStateReceiver(this);
        networkStateReceiver.addListener(this);
        this.registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onConnected() {
        // Because the field is shared, regaining connectivity closes any visible dialog, including
        // a message dialog left by a failed response.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onDisconnected() {
        // Shows the dialog only when none exists or the current one is hidden; for example, a
        // disconnect while a message dialog is visible shows nothing new.
        if ((alertDialog != null && !alertDialog.isShowing()) || alertDialog == null) {
            showNoInternetDialog();
        }
    }

    public final void showNoInternetDialog() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new AlertDialogHelper(LanguageActivity.this, R.style.AppCompatAlertDialogStyle, false);
                    alertDialog.setIcon(R.drawable.no_internet_pop_top);
                    alertDialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    alertDialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    // Unlike the message dialog, this one can be dismissed with back, and
                    // cancelling it finishes the activity, while a touch outside does nothing.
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
            // Suppressing exception
        }
    }
}
