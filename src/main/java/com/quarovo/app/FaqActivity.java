/*
 * Loads the FAQ list from the server and shows it as expandable question and answer groups.
 * onCreate sets up the toolbar and calls fetchFaqs. fetchFaqs starts the loading animation, posts
 * an empty CommonRequest and parses the reply into FaqAppResponse. Status "0" stores the reply in
 * ModelManager, and showResponse builds the ordered question list and the question-to-item map
 * that FaqListAdapter shows. Status "5" shows its mapped message, and its OK clears registration
 * preferences and restarts at AreaOfInterest. Other failures show a dialog whose OK finishes the
 * activity. Every dialog is kept in the shared dialog field so that its click handlers can dismiss
 * it.
 */
package com.quarovo.app;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.FaqAppResponse;
import com.quarovo.app.network.model.FaqQuestionAnswer;
import com.quarovo.app.network.model.ModelManager;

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
import unnamed.FaqListAdapter;
import unnamed.NetworkUtil;
import unnamed.RequestQueueHolder;

public class FaqActivity extends AppCompatActivity {

  public AnimationDrawable loadingAnimation;
  public FaqListAdapter adapter;
  /**
   * Question texts in the order the server returned them. They are the keys into
   * answersByQuestion.
   */
  public List<String> questions;
  /**
   * Maps each question text to its full item. With duplicate question texts, only the last item is
   * kept.
   */
  public HashMap<String, FaqQuestionAnswer> answersByQuestion;
  public ExpandableListView faqList;
  /**
   * The most recently shown dialog. Each new dialog replaces it.
   */
  public AlertDialogHelper dialog;
  public ImageView loadingView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.faq_layout);
    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar()
        .setTitle(AppUtils.getInstance().getLocalizedString(R.string.nav_faq, "", "menu.help.faq"));
    loadingView = (ImageView) findViewById(R.id.loading);
    faqList = (ExpandableListView) findViewById(R.id.expandable_list);
    // The request starts right away. The list stays empty until a status "0" reply arrives.
    fetchFaqs();
  }

  @Override
  public boolean onSupportNavigateUp() {
    onBackPressed();
    return true;
  }

  public final void fetchFaqs() {

    if (NetworkUtil.isNetworkAvailable(this)) {
      // Loading is switched off in both callbacks, so the animation stops whether the request
      // succeeds, fails or returns an unusable body.
      setLoading(true);
      final String serviceName =
          ApiConfig.getInstance().getUrl(17);
      JSONObject jsonObject = null;
      CommonRequest request;
      final ObjectMapper objectMapper = new ObjectMapper();
      try {
        request = new CommonRequest();
        final String jsonString = objectMapper.writeValueAsString(request);
        jsonObject = new JSONObject(jsonString);
      } catch (IOException | JSONException e) {
        e.printStackTrace();
      }

      final JsonObjectRequest faqRequest =
          new JsonObjectRequest(
              Request.Method.POST,
              serviceName,
              jsonObject,
              new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(final JSONObject response) {
                  FaqAppResponse faqResponse = null;
                  try {
                    final ObjectMapper objectMapper =
                        new ObjectMapper();
                    // This lets a single question object be read where the model expects a list,
                    // so a one-question reply becomes a one-element list.
                    objectMapper.enable(
                        DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                    faqResponse =
                        objectMapper.readValue(
                            response.toString(), FaqAppResponse.class);
                  } catch (IOException e) {
                    e.printStackTrace();
                  } catch (OutOfMemoryError e) {
                  } catch (final Exception e) {
                  }
                  if (faqResponse != null
                    && faqResponse
                        .getAppData()
                        .getResponse()
                        .getStatusCode()
                        .equalsIgnoreCase("0")) {
                      // The parsed reply is cached in ModelManager before the list is built from
                      // it.
                      ModelManager.getInstance().setFaqQuestionAnswerMap(faqResponse);
                      showResponse(faqResponse);
                    } else {
                      String errorMessage;
                      if (faqResponse != null
                          && faqResponse
                              .getAppData()
                              .getResponse()
                              .getStatusCode()
                              .equalsIgnoreCase("5")) {
                        errorMessage =
                            AppUtils.getInstance()
                                .getErrorMessage(
                                    faqResponse.getAppData().getResponse().getStatusCode());
                        showErrorDialog(
                            errorMessage,
                            new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                if (FaqActivity.this.dialog != null) {
                                  FaqActivity.this.dialog.dismiss();
                                }
                                // Status "5" clears the device client, the registered flag and the
                                // first name before sending the user to AreaOfInterest.
                                AppPreferences.getInstance().setUserDeviceClient("");
                                AppPreferences.getInstance().setRegistered(false);
                                AppPreferences.getInstance().setFirstName("");
                                Intent intent =
                                    new Intent(FaqActivity.this, AreaOfInterest.class);
                                // CLEAR_TOP together with NEW_TASK makes AreaOfInterest the top of
                                // the task, and finish() below also closes this screen.
                                intent.addFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                                FaqActivity.this.startActivity(intent);
                                FaqActivity.this.overridePendingTransition(
                                    R.anim.slide_in_left, R.anim.slide_out_left);
                                finish();
                              }
                            });
                      } else if (faqResponse == null
                          || faqResponse
                              .getAppData()
                              .getResponse()
                              .getStatusCode()
                              .equalsIgnoreCase("5")) {
                        // Reached when the reply could not be parsed at all. The general error
                        // dialog closes the screen on OK.
                        showGeneralError();
                      } else {
                        // Any other non-zero status gets the message that AppUtils maps to that
                        // code, and OK closes the screen.
                        errorMessage =
                            AppUtils.getInstance()
                                .getErrorMessage(
                                    faqResponse.getAppData().getResponse().getStatusCode());
                        showErrorDialog(
                            errorMessage,
                            new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                if (FaqActivity.this.dialog != null) {
                                  FaqActivity.this.dialog.dismiss();
                                }
                                finish();
                              }
                            });
                      }
                    }
                  // Runs whether or not the response parsed.
                  setLoading(false);
                }
              },
              new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                  setLoading(false);
                  showGeneralError();
                }
              }) {
            @Override
            public Map<String, String> getHeaders() {
              return ApiConfig.getInstance().getHeaders();
            }
          };

      RequestQueueHolder.getRequestQueue(MyApplication.getAppContext()).add(faqRequest);
    } else {
      showNoInternetDialog();
    }
  }

  public final void showResponse(final FaqAppResponse response) {
    // Looks up the same list view that onCreate stored, then rebuilds the data before attaching a
    // new adapter.
    faqList = (ExpandableListView) findViewById(R.id.expandable_list);
    buildQuestionLists(response);
    faqList
        .getViewTreeObserver()
        .addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
              @Override
              public void onGlobalLayout() {
                // Places the group indicator in the rightmost 50 pixels. For a list at left 0 and
                // width 1080, the bounds are 1030 to 1080. The listener runs on every layout pass
                // and is added again each time this method is called.
                faqList.setIndicatorBounds(faqList.getRight() - 50, faqList.getWidth());
              }
            });
    // The adapter receives the ordered question list and the map, so the groups follow the
    // server's order.
    adapter = new FaqListAdapter(this, questions, answersByQuestion);
    faqList.setAdapter(adapter);
  }

  /**
   * Shows a non-cancelable dialog with one OK button that runs positiveListener. Creating it on
   * the UI thread allows calls from network callbacks. It is stored in dialog so the listener can
   * dismiss it.
   */
  public final void showErrorDialog(final String message, final View.OnClickListener positiveListener) {
    try {
      runOnUiThread(
          new Runnable() {
            @Override
            public void run() {
              final String positiveText =
                  AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
              dialog =
                  new AlertDialogHelper(
                      FaqActivity.this, R.style.AppCompatAlertDialogStyle, true);
              dialog.setIcon(R.drawable.pop_pos);
              dialog.setMessage(message);
              dialog.setPositiveListener(positiveListener);
              dialog.setCancelable(false);
              dialog.setPositiveText(positiveText);
              dialog.setCanceledOnTouchOutside(false);
              dialog.show();
            }
          });
    } catch (WindowManager.BadTokenException e) {
      e.printStackTrace();
    } catch (final Exception e) {
      e.printStackTrace();
    }
  }

  public final void setLoading(final boolean loading) {
    // The background is reset on every call, so the stop() in the else branch always has an
    // AnimationDrawable reference, even if start() never ran. The cast requires loading_solid to
    // be an animation drawable.
    loadingView.setBackgroundResource(R.drawable.loading_solid);
    loadingAnimation = (AnimationDrawable) loadingView.getBackground();
    if (loading) {
      loadingView.setVisibility(View.VISIBLE);
      // Starting is posted to the view's queue, which defers start() until that queued task runs
      // instead of calling it in the middle of setup.
      loadingView.post(
          new Runnable() {
            @Override
            public void run() {
              loadingAnimation = (AnimationDrawable) loadingView.getBackground();
              loadingAnimation.setOneShot(false);
              loadingAnimation.start();
            }
          });
    } else {
      // Clearing the image and hiding the view both happen before the animation stops.
      loadingView.setImageURI(null);
      loadingView.setVisibility(View.GONE);
      loadingAnimation.stop();
    }
  }

  /**
   * Fresh collections are built on each call. If the response body is absent or its status is not
   * "0", both stay empty, which gives an empty list. Null items are skipped.
   */
  public final void buildQuestionLists(final FaqAppResponse response) {
    questions = new ArrayList<>();
    answersByQuestion = new HashMap<String, FaqQuestionAnswer>();
    if (response.getAppData().getResponse() != null) {
      if (response.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
        for (final FaqQuestionAnswer item :
            response.getAppData().getResponse().getFaqContent().getQuestionAnswer()) {
          if (item != null) {
            questions.add(item.getQuestion());
            answersByQuestion.put(item.getQuestion(), item);
          }
        }
      }
    }
  }

  /**
   * Uses the localized general error text, and OK dismisses the dialog and closes the screen.
   */
  public final void showGeneralError() {
    showErrorDialog(
        AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"),
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (FaqActivity.this.dialog != null) {
              FaqActivity.this.dialog.dismiss();
            }
            finish();
          }
        });
  }

  /**
   * Replaces the shared dialog with one that has no positive listener set here. It cannot be
   * cancelled by back or by an outside touch, and any exception while posting it is swallowed.
   */
  public final void showNoInternetDialog() {
    try {
      runOnUiThread(
          new Runnable() {
            @Override
            public void run() {
              FaqActivity.this.dialog =
                  new AlertDialogHelper(
                      FaqActivity.this, R.style.AppCompatAlertDialogStyle, false);
              FaqActivity.this.dialog.setIcon(R.drawable.no_internet_pop_top);
              FaqActivity.this.dialog.setMessage(
                  AppUtils.getInstance()
                      .getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
              FaqActivity.this.dialog.setTitle(
                  AppUtils.getInstance()
                      .getLocalizedString(
                          R.string.error_no_internet_title, "", "error_no_internet_title"));
              FaqActivity.this.dialog.setCancelable(false);
              FaqActivity.this.dialog.setCanceledOnTouchOutside(false);
              FaqActivity.this.dialog.show();
            }
          });
    } catch (Exception e) {
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
    // finish() runs after the default back handling, so the toolbar's up arrow, which calls this
    // method, also closes the screen.
    finish();
  }
}
