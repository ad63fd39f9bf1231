/*
 * Shows the daily prediction held in ModelManager and lets the user change how often notifications
 * arrive. onCreate closes the screen if there is no prediction response. Otherwise it fills the
 * text views from the cached response and records today's day of the month in preferences. It then
 * calls loadSelectedFrequency, which turns the cached or stored user record into the index
 * preselected in the settings dialog. Picking a different option in showSettingsDialog posts it
 * through updateNotificationFrequency. If the server answers with status "0", the index is kept
 * and fetchVerifyUser refreshes the user record in ModelManager, in this activity's field and in
 * preferences. A missing network, and connection or timeout errors on the update, lead to
 * showNoInternetDialog.
 */
package com.quarovo.app;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.RegisterRequest;
import com.quarovo.app.network.model.RegisterResponse;
import com.quarovo.app.network.model.VerifyUserRequest;
import com.quarovo.app.network.model.VerifyUserResponse;

import java.io.IOException;
import java.util.Calendar;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;
import unnamed.ApiConfig;
import unnamed.AlertDialogHelper;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.NetworkUtil;
import unnamed.RequestQueueHolder;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.Response;

public class DailyPredictionActivity extends AppCompatActivity {
  public TextView messageHeader;
  public TextView dateView;
  public TextView titleView;
  public TextView messageView;
  public TextView remedyTitleView;
  public TextView remedyView;
  public TextView comebackView;
  public AlertDialog optionsDialog;
  public AlertDialogHelper errorDialog;
  /**
   * Index of the checked option in the settings dialog: 0 daily, 1 weekly, 2 none, matching the
   * order of the options array. It starts at -1, which setSingleChoiceItems treats as nothing
   * checked. It changes only when loadSelectedFrequency matches a stored value or when the server
   * confirms an update.
   */
  public int selectedFrequency = -1;
  /**
   * variable for contain getVerifyUserResponse details
   */
  public VerifyUserResponse verifyUserResponse;
  public ImageView settingsIcon;
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // finish() runs after the default back handling, so the activity closes even when the OK
    // button calls this method directly.
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.daily_prediction);

    // The return stops the getter chains below, which all start from this response, from running
    // against null.
    if (ModelManager.getInstance().getPredictionResponse() == null) {
      finish();
      return;
    }
    messageHeader = findViewById(R.id.daily_pred_mesg_header);
    dateView = findViewById(R.id.prediction_date);
    titleView = findViewById(R.id.daily_pred_mesg);
    messageView = findViewById(R.id.prediction_mesg);
    remedyTitleView = findViewById(R.id.daily_remedy);
    remedyView = findViewById(R.id.daily_remedy_mesg);
    comebackView = findViewById(R.id.comeback_mesg);
    Button button = (Button) findViewById(R.id.button_ok);
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    messageHeader.setText(
        AppUtils.getInstance().getLocalizedString(R.string.daily_pred_title, "", "title.prediction.daily"));
    titleView.setText(AppUtils.getInstance().getLocalizedString(R.string.pred_title, "", "title.prediction"));
    remedyTitleView.setText(AppUtils.getInstance().getLocalizedString(R.string.remedy, "", "title.remedy"));

    comebackView.setText(
        AppUtils.getInstance().getLocalizedString(R.string.comback_daily_prediction_mesg, "", "prediction.daily.comeback"));
    // Date, message and remedy are set only when a daily prediction exists. Otherwise these views
    // keep whatever text the layout gives them.
    if (ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getDailyPrediction() != null) {
      dateView.setText(ModelManager.getInstance()
          .getPredictionResponse()
          .getAppData()
          .getResponse()
          .getDailyPrediction()
          .getDate());
      messageView.setText(ModelManager.getInstance()
          .getPredictionResponse()
          .getAppData()
          .getResponse()
          .getDailyPrediction()
          .getMessage());
      remedyView.setText(ModelManager.getInstance()
          .getPredictionResponse()
          .getAppData()
          .getResponse()
          .getDailyPrediction()
          .getRemedy());
    }

    // Scrolling movement lets long message and remedy text scroll inside their fixed-size views.
    messageView.setMovementMethod(new ScrollingMovementMethod());
    remedyView.setMovementMethod(new ScrollingMovementMethod());
    button.setText(AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok"));
    dateView.setPaintFlags(dateView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    // Calendar.DATE is the day of the month (1 to 31), so a visit on the 5th of any month stores
    // 5.
    AppPreferences.getInstance().setFirstLaunchPrediction(Calendar.getInstance().get(Calendar.DATE));

    settingsIcon = findViewById(R.id.setting_notif);
    settingsIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showSettingsDialog();
      }
    });
    // This runs last so that selectedFrequency is ready before the settings icon can open the
    // dialog.
    loadSelectedFrequency();
  }

  /**
   * shows the settings dialog
   */
  public void showSettingsDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    final CharSequence options[] = new CharSequence[] {
        AppUtils.getInstance().getLocalizedString(R.string.alert_settings_option_daily, "", "alert.settings.option.daily"),
        AppUtils.getInstance()
            .getLocalizedString(R.string.alert_settings_option_weekly, "", "alert.settings.option.weekly"),
        AppUtils.getInstance().getLocalizedString(R.string.alert_settings_option_none, "", "alert.settings.option.none") };
    builder.setTitle(
        AppUtils.getInstance().getLocalizedString(R.string.notification_alert_settings, "", "notification.alert.settings"));

    // selectedFrequency decides which option appears checked. The click position indexes the same
    // options array.
    builder.setSingleChoiceItems(options, selectedFrequency, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(final DialogInterface dialog, final int position) {
        // Choosing the option that is already checked sends nothing. A new choice is not shown as
        // checked until the server confirms it, because selectedFrequency is only updated in the
        // success callback.
        if (selectedFrequency != position) {
          updateNotificationFrequency(options[position].toString(), position);
        }
        // optionsDialog is assigned just below, before the dialog is shown, so it is set by the
        // time any click arrives.
        optionsDialog.dismiss();
      }
    });
    optionsDialog = builder.create();
    optionsDialog.show();
  }

  /**
   * @param message to show in snackbar
   */
  public final void showSnackbar(final String message) {
    final Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
    // The action is given a null listener.
    snackbar.setAction("Action", null);
    snackbar.show();
  }

  /** updates notification frequency */
  public final void updateNotificationFrequency(final String frequency, final int index) {
    if (NetworkUtil.isNetworkAvailable(this)) {
      // The endpoint comes from ApiConfig by index. The request body carries only the notification
      // frequency.
      final String serviceName = ApiConfig.getInstance().getUrl(8);
      JSONObject jsonObject = null;
      RegisterRequest request = null;
      final ObjectMapper objectMapper = new ObjectMapper();
      try {
        request = new RegisterRequest();
        // The displayed option label, lowercased, is the value sent to the server.
        // loadSelectedFrequency later matches it back to a label ignoring case.
        request.getAppData().getRequest().setNotificationFrequency(frequency.toLowerCase());
        // If serialization fails, jsonObject stays null and the POST is still queued with that
        // null body.
        jsonObject = new JSONObject(objectMapper.writeValueAsString(request));
      } catch (IOException | JSONException e) {
        e.printStackTrace();
      }

      final JsonObjectRequest frequencyRequest =
          new JsonObjectRequest(Request.Method.POST, serviceName, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
              RegisterResponse registerResponse = null;
              try {
                final ObjectMapper objectMapper = new ObjectMapper();
                registerResponse = objectMapper.readValue(response.toString(), RegisterResponse.class);
              } catch (OutOfMemoryError e) {
              } catch (final Exception e) {
                e.printStackTrace();
              }
              // Status code "0" is the only success. index is the final parameter captured by this
              // callback, so the dialog position that was sent is the one stored.
              if (registerResponse != null
                  && registerResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                selectedFrequency = index;
                // After the change is confirmed, the user record is fetched again so that the
                // cached and stored copies carry the new frequency.
                fetchVerifyUser();
              } else {
                showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"));
              }
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
              // Only connection and timeout failures show the no-internet dialog. Every other
              // Volley error, including server error responses, gets the general snackbar.
              if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                showNoInternetDialog();
              } else {
                showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"));
              }
            }
          }) {
            @Override
            public Map<String, String> getHeaders() {
              // Each request sends the shared headers from ApiConfig.
              return ApiConfig.getInstance().getHeaders();
            }
          };

      // The request is queued on the shared queue from RequestQueueHolder, which is built from the
      // application context.
      RequestQueueHolder.getRequestQueue(MyApplication.getAppContext()).add(frequencyRequest);
    } else {
      showNoInternetDialog();
    }
  }

  /**
   * loads selected frequency
   */
  public final void loadSelectedFrequency() {
    // The in-memory copy in ModelManager is preferred. The JSON string in preferences, which
    // fetchVerifyUser saves, is used only when that copy is missing.
    verifyUserResponse = ModelManager.getInstance().getVerifyUserResponse();
    if (verifyUserResponse == null) {
      if (!AppPreferences.getInstance().getUserJsonString().isEmpty()) {
        String jsonString = AppPreferences.getInstance().getUserJsonString();
        try {
          final ObjectMapper objectMapper = new ObjectMapper();
          verifyUserResponse = objectMapper.readValue(jsonString, VerifyUserResponse.class);
        } catch (IOException e) {
          e.printStackTrace();
        } catch (OutOfMemoryError e) {
        } catch (final Exception e) {
        }
        if (verifyUserResponse != null) {
          // A successful parse of the stored string is cached back into ModelManager, so later
          // reads skip the parsing.
          ModelManager.getInstance().setVerifyUserResponse(verifyUserResponse);
        }
      }
    }
    if (verifyUserResponse != null && verifyUserResponse.getAppData().getResponse().getUserDetails() != null) {
      String userFrequency = verifyUserResponse.getAppData().getResponse().getUserDetails().getNotificationFrequency();

      // The server value is compared, ignoring case, with each localized option label in turn. For
      // example, a stored value equal to the weekly label gives 1. If no label matches, or the
      // value is null, selectedFrequency keeps its previous value (-1 on first load).
      if (userFrequency != null
          && userFrequency.equalsIgnoreCase(AppUtils.getInstance()
              .getLocalizedString(R.string.alert_settings_option_daily, "", "alert.settings.option.daily"))) {
        selectedFrequency = 0;
      } else if (userFrequency != null
          && userFrequency.equalsIgnoreCase(AppUtils.getInstance()
              .getLocalizedString(R.string.alert_settings_option_weekly, "", "alert.settings.option.weekly"))) {
        selectedFrequency = 1;
      } else if (userFrequency != null
          && userFrequency.equalsIgnoreCase(AppUtils.getInstance()
              .getLocalizedString(R.string.alert_settings_option_none, "", "alert.settings.option.none"))) {
        selectedFrequency = 2;
      }
    }
  }

  /**
   * Gets user details from the service
   */
  public final void fetchVerifyUser() {
    // Sends the stored device id to another ApiConfig endpoint and refreshes the user record from
    // the reply. Without a network it shows the no-internet dialog instead.
    if (NetworkUtil.isNetworkAvailable(this)) {
      final String serviceName = ApiConfig.getInstance().getUrl(14);
      JSONObject jsonObject = null;
      VerifyUserRequest request = null;
      final ObjectMapper objectMapper = new ObjectMapper();
      try {
        request = new VerifyUserRequest();
        request.getAppData().getRequest().setDeviceGeneratedId(AppPreferences.getInstance().getUserDeviceId());
        jsonObject = new JSONObject(objectMapper.writeValueAsString(request));
      } catch (IOException | JSONException e) {
        e.printStackTrace();
      }

      final JsonObjectRequest userVerificationRequest =
          new JsonObjectRequest(Request.Method.POST, serviceName, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(final JSONObject response) {
              VerifyUserResponse verifyUserResponse = null;
              try {
                final ObjectMapper objectMapper = new ObjectMapper();
                verifyUserResponse = objectMapper.readValue(response.toString(), VerifyUserResponse.class);
              } catch (IOException e) {
                e.printStackTrace();
              } catch (OutOfMemoryError e) {
              } catch (final Exception e) {
              }
              // A reply that cannot be parsed leaves every cached copy unchanged. Failed requests
              // are ignored in the error listener below.
              if (verifyUserResponse != null) {
                ModelManager.getInstance().setVerifyUserResponse(verifyUserResponse);
                // The qualified name is needed because the local variable shadows the field of the
                // same name.
                DailyPredictionActivity.this.verifyUserResponse = verifyUserResponse;
                if (verifyUserResponse.getAppData().getResponse().getUserDetails() != null) {
                  AppPreferences.getInstance()
                      .setProfileImageUri(verifyUserResponse.getAppData().getResponse().getUserDetails().getProfileImagePath());
                  AppPreferences.getInstance()
                      .setFirstName(verifyUserResponse.getAppData().getResponse().getUserDetails().getFirstName());
                  // The raw response JSON is what loadSelectedFrequency parses when ModelManager
                  // has no copy. It is saved only when user details are present.
                  AppPreferences.getInstance().setUserJsonString(response.toString());
                }
              }
            }
          }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
          }) {
            @Override
            public Map<String, String> getHeaders() {
              return ApiConfig.getInstance().getHeaders();
            }
          };

      RequestQueueHolder.getRequestQueue(MyApplication.getAppContext()).add(userVerificationRequest);
    } else {
      showNoInternetDialog();
    }
  }

  /**
   * Builds the dialog on the UI thread so that it can be called from Volley callbacks or
   * elsewhere. The dialog cannot be dismissed by back or by an outside touch, and any exception
   * while posting it is swallowed.
   */
  public final void showNoInternetDialog() {
    try {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          errorDialog = new AlertDialogHelper(DailyPredictionActivity.this, R.style.AppCompatAlertDialogStyle, false);
          errorDialog.setIcon(R.drawable.no_internet_pop_top);
          errorDialog.setMessage(
              AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
          errorDialog.setTitle(
              AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
          errorDialog.setCancelable(false);
          errorDialog.setCanceledOnTouchOutside(false);
          errorDialog.show();
        }
      });
    } catch (Exception e) {
    }
  }
}
