/*
 * Shows a list of question categories. It posts a serialized CommonRequest through Volley, turns
 * the JSON reply into a BurningQuestionResponse and sorts the categories by display order. The
 * sorted list goes to a RecyclerView, and a map from category name to questions is stored in
 * ModelManager for the next screen. A fetch starts from onResume when the reload flag in AppUtils
 * is set, or from onConnected while categories is still null; a status "0" reply clears the flag.
 * A NetworkStateReceiver registered in onResume and removed in onPause drives the connected and
 * disconnected callbacks, and every dialog shown here shares the single dialog field.
 */
package com.quarovo.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.network.NetworkStateReceiver;
import com.quarovo.app.network.model.BurningQuestionResponse;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.QuestionCategory;
import com.quarovo.app.network.model.Questions;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogHelper;
import unnamed.ApiConfig;
import unnamed.AppFlags;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.QuestionCategoryAdapter;
import unnamed.RequestQueueHolder;

/**
 * Implements NetworkStateReceiver.NetworkStateListener so the receiver registered in onResume can
 * call onConnected and onDisconnected on this screen.
 */
public class BurningQuestionCategoryList extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener {

    public RecyclerView questionList;
    public QuestionCategoryAdapter adapter;
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Holds the most recently created dialog of any kind. Each show method replaces this
     * reference, and every button listener dismisses whatever the field points to at click time.
     */
    public AlertDialogHelper dialog;
    public ImageView loadingImage;
    /**
     * Reassigned on every setLoading call from the loading image's current background, so it
     * always refers to the drawable set there.
     */
    public AnimationDrawable loadingAnimation;
    public RelativeLayout loadingLayout;
    /**
     * A new receiver is created on each resume and unregistered on each pause, so this reference
     * is only valid between the two.
     */
    public NetworkStateReceiver networkReceiver;
    public ImageView viewPastPurchase;
    /**
     * Stays null until processResponse runs. onConnected treats null as "not loaded yet"; once
     * processResponse has run it is non-null even if no category survived the ordering.
     */
    public ArrayList<QuestionCategory> categories;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No fetch starts here; loading is triggered later from onResume or onConnected.
        setContentView(R.layout.activity_question_category);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // here; the up arrow is handled in onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final TextView captionText = (TextView) findViewById(R.id.captionText);
        captionText.setText(AppUtils.getInstance().getLocalizedString(R.string.home_page_area_3_heading, "", "questions.list.title"));

        loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
        loadingImage = (ImageView) findViewById(R.id.loading);
        loadingLayout.setVisibility(View.GONE);
        viewPastPurchase = (ImageView) findViewById(R.id.view_past_purchase);
        viewPastPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Past purchases are only opened for registered users; others get a confirm dialog
                // whose text comes from error code "5".
                if(!AppPreferences.getInstance().isRegistered()) {
                    String message = AppUtils.getInstance().getErrorMessage("5");
                    showConfirmDialog(message, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                    // Confirming clears the device client, the registered flag and
                                    // the first name, then sends the user to AreaOfInterest to
                                    // register again.
                                    AppPreferences.getInstance().setUserDeviceClient("");
                                    AppPreferences.getInstance().setRegistered(false);
                                    AppPreferences.getInstance().setFirstName("");
                                    Intent intent = new Intent(BurningQuestionCategoryList.this, AreaOfInterest.class);
                                    Bundle bundle = new Bundle();
                                    // Tells AreaOfInterest which screen should follow, so the user
                                    // can come back to burning questions after registering.
                                    bundle.putString("NEXT_SCREEN", "NEXT_SCREEN_BURNING_QUESTIONS");
                                    intent.putExtras(bundle);
                                    BurningQuestionCategoryList.this.startActivity(intent);
                                    BurningQuestionCategoryList.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                                }

                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                    );
                }
                else {
                    // Registered users go straight to the purchase history screen; this activity
                    // stays on the back stack.
                    Intent intent = new Intent(BurningQuestionCategoryList.this, QuestionPastPurchaseList.class);
                    BurningQuestionCategoryList.this.startActivity(intent);
                    BurningQuestionCategoryList.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            }
        });

    }

    public final void setupRecyclerView() {
        questionList = (RecyclerView) findViewById(R.id.question_list);
        questionList.setVisibility(View.VISIBLE);
        // The list's own size does not change with its content, which lets RecyclerView skip
        // relayout of the parent on adapter changes; six off-screen item views are kept for quick
        // reuse.
        questionList.setHasFixedSize(true);
        questionList.setItemViewCacheSize(6);

        layoutManager = new LinearLayoutManager(this);
        questionList.setLayoutManager(layoutManager);

        // The adapter gets the categories list built by processResponse. A new adapter replaces
        // the old one each time a fetch succeeds.
        adapter = new QuestionCategoryAdapter(this, categories);
        questionList.setAdapter(adapter);
        adapter.setListener(new QuestionCategoryAdapter.OnCategoryClickListener(){
            @Override
            public void onCategoryClick(String name, String icon) {
                // Looks the clicked name up in the map stored by processResponse. A name missing
                // from the map gives null and falls into the else branch.
                Questions questions = ModelManager.getInstance().getCategoryQuestionMap().get(name);
                // Both a missing Questions object and an empty question list lead to the "empty
                // list" alert instead of opening the question list.
                if(questions != null && questions.getQuestion().size() > 0) {
                    Intent intent = new Intent(BurningQuestionCategoryList.this, BurningQuestionList.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("QUESTION_CATEGORY", name);
                    // The icon string travels under the QUESTION_DATA key, next to the category
                    // name that BurningQuestionList uses.
                    bundle.putString("QUESTION_DATA", icon);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                else {
                    String message = AppUtils.getInstance().getLocalizedString(R.string.question_empty_list, "", "question.empty.list");
                    showAlertDialog(R.drawable.pop_pos, name, message, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }

                    });
                }

            }

        });
    }

    public final void showAlertDialog(final int icon, final String title, final String message, final View.OnClickListener ocl) {

        try {
            // When called on the main thread, runOnUiThread runs the block at once, so exceptions
            // from show() reach the catches below. When called from another thread, the block is
            // posted and those catches do not cover it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Show alter dialog here...
                    String buttonText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    dialog = new AlertDialogHelper(BurningQuestionCategoryList.this, R.style.AppCompatAlertDialogStyle, true);
                    dialog.setIcon(icon);
                    dialog.setMessage(message);
                    dialog.setTitle(title);
                    dialog.setPositiveText(buttonText);
                    dialog.setPositiveListener(ocl);
                    // Neither back nor an outside touch closes this dialog; only the OK button
                    // listener passed in does.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                }
            });
        }
        catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return;

    }

    public final void showErrorDialog(final String message, final View.OnClickListener ocl)
    {
        // message is used to show the error message of why the API call failed
        try {
            // Dismisses a visible dialog first so an error never stacks on top of another dialog
            // held in the shared field.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Show alter dialog here...
                    String buttonText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    dialog = new AlertDialogHelper(BurningQuestionCategoryList.this, R.style.AppCompatAlertDialogStyle, true);
                    // Uses the negative icon and sets no title, unlike showAlertDialog, which
                    // takes both icon and title from the caller.
                    dialog.setIcon(R.drawable.pop_neg);
                    dialog.setMessage(message);
                    dialog.setPositiveText(buttonText);
                    dialog.setPositiveListener(ocl);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                }
            });
        }
        catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }

    public final void showConfirmDialog(final String message, final View.OnClickListener positiveYesButtonAction, final View.OnClickListener positiveNegativeButtonAction)
    {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Show alter dialog here...
                    String buttonText = AppUtils.getInstance().getLocalizedString(R.string.action_update, "", "button.update");
                    // The four-argument constructor is the only one used with a negative button.
                    // The title and the positive button both show the localized "update" text, and
                    // the negative button shows "cancel".
                    dialog = new AlertDialogHelper(BurningQuestionCategoryList.this, R.style.AppCompatAlertDialogStyle, true, true);
                    dialog.setIcon(R.drawable.pop_pos);
                    dialog.setMessage(message);
                    dialog.setNegativeText(AppUtils.getInstance().getLocalizedString(R.string.action_cancel, "", "button.cancel"));
                    dialog.setPositiveText(AppUtils.getInstance().getLocalizedString(R.string.action_update, "", "button.update"));
                    dialog.setTitle(buttonText);
                    dialog.setPositiveListener(positiveYesButtonAction);
                    dialog.setNegativeListener(positiveNegativeButtonAction);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                }
            });
        }
        catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }

    public final void setLoading(boolean visible)
    {
        // Resetting the background each time gives a fresh AnimationDrawable to cast, so both
        // branches act on the drawable currently shown.
        loadingImage.setBackgroundResource(R.drawable.loading_solid);
        loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        if(visible) {
            loadingLayout.setVisibility(View.VISIBLE);
            // Starting is posted to the image's message queue rather than called directly, so the
            // animation starts after the current UI pass. setOneShot(false) makes it loop until
            // stopped.
            loadingImage.post(new Runnable() {
                @Override
                public void run() {
                    loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
                    loadingAnimation.setOneShot(false);
                    loadingAnimation.start();
                }
            });

        }
        else {
            loadingImage.setImageURI(null);
            loadingLayout.setVisibility(View.GONE);
            // Stops the drawable obtained at the top of this call, which is the image's current
            // background.
            loadingAnimation.stop();
        }
    }


    @Override
    public void onConnected() {
        // Any open dialog is closed when connectivity returns, including an error or no-internet
        // dialog.
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
        // Fetches only while nothing has been processed yet. After a successful or empty
        // processResponse, categories is non-null and no further fetch starts from here.
        if(categories == null) {
            fetchQuestionCategories();
        }
    }



    public final void fetchQuestionCategories() {
        String baseURL = ApiConfig.getInstance().getUrl(23);
        CommonRequest request = new CommonRequest();
        // The empty CommonRequest is serialized with Jackson and re-read as a JSONObject for
        // Volley. If either step throws, params stays null and the request is still sent.
        ObjectMapper mapper = new ObjectMapper();
        JSONObject params = null;
        try {
            String jsonRequest = mapper.writeValueAsString(request);

            params = new JSONObject(jsonRequest);
        } catch (IOException e) {
            e.printStackTrace();
        }
        catch (JSONException e){
            e.printStackTrace();
        }

        // The spinner is shown before queuing. The success listener hides it after its dialogs,
        // and the error listener hides it directly.
        setLoading(true);

        final JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST,
                baseURL, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // Volley has already parsed the body into a JSONObject; it is turned back
                        // into text so Jackson can bind it to the response model.
                        String result = response.toString();
                        BurningQuestionResponse allQuestionCategoryResponse = null;
                        try {
                            ObjectMapper mapper = new ObjectMapper();
                            // Lets Jackson accept a single JSON object where the model declares a
                            // list, for example one category object becoming a one-element
                            // category list.
                            mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                            allQuestionCategoryResponse = mapper.readValue(result ,
                                    BurningQuestionResponse.class);

                        } catch (IOException e) {
                            e.printStackTrace();

                        }
                        catch (OutOfMemoryError e){
                            // handled below as a missing response
                        }
                        catch (Exception e){
                            // handled below as a missing response
                        }
                        if(allQuestionCategoryResponse != null) {
                            // "0" stores the response and clears the reload flag so onResume does
                            // not fetch again. "5" clears the registration preferences and
                            // restarts at AreaOfInterest. Any other code shows its message and
                            // closes this screen.
                            if (allQuestionCategoryResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                                // The whole response is kept in ModelManager before
                                // processResponse builds the name-to-questions map from it.
                                ModelManager.getInstance().setBurningQuestionResponse(allQuestionCategoryResponse);
                                AppUtils.getInstance().setReloadQuestionCategories(false);
                                processResponse(allQuestionCategoryResponse);
                            }
                            else {
                                if (allQuestionCategoryResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                                    String message = AppUtils.getInstance().getErrorMessage(allQuestionCategoryResponse.getAppData().getResponse().getStatusCode());
                                    showErrorDialog(message, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }
                                                    AppPreferences.getInstance().setUserDeviceClient("");
                                                    AppPreferences.getInstance().setRegistered(false);
                                                    AppPreferences.getInstance().setFirstName("");
                                                    Intent intent = new Intent(BurningQuestionCategoryList.this, AreaOfInterest.class);
                                                    // NEW_TASK with CLEAR_TOP brings AreaOfInterest up
                                                    // as the root of its stack, and finish() removes
                                                    // this screen as well.
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                    BurningQuestionCategoryList.this.startActivity(intent);
                                                    BurningQuestionCategoryList.this.finish();
                                                }

                                            }
                                    );
                                } else {
                                    String message = AppUtils.getInstance().getErrorMessage(allQuestionCategoryResponse.getAppData().getResponse().getStatusCode());
                                    showErrorDialog(message, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    if (dialog != null) {
                                                        dialog.dismiss();
                                                    }
                                                    // For any other non-zero status, the only way out of
                                                    // the non-cancelable error dialog is OK, which
                                                    // closes this screen.
                                                    BurningQuestionCategoryList.this.finish();
                                                }

                                            }
                                    );
                                }
                            }
                        }
                        else{
                            // Display Unable to connect to server, try again later.
                            if (dialog == null || (dialog != null && !dialog.isShowing())) {
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                            // Reached when Jackson failed or threw OutOfMemoryError; the generic
                            // message is shown and OK closes the screen.
                            String message = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                            showErrorDialog(message, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if (dialog != null) {
                                                dialog.dismiss();
                                            }
                                            BurningQuestionCategoryList.this.finish();
                                        }

                                    }
                            );
                        }

                        // Runs after every success-listener branch, so the spinner is hidden
                        // whatever status came back.
                        setLoading(false);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Error in request
                setLoading(false);
                // Network and HTTP errors only hide the spinner and log. No dialog is shown and
                // the screen stays as it was.
                Log.e("API_KEY_FIRST_LAUNCH", "Login Error: " + (error != null ? error.getMessage() : ""));
            }
        }) {
            @Override
            public void deliverResponse(JSONObject response) {
                // These overrides just delegate to the JsonObjectRequest behaviour.
                super.deliverResponse(response);
            }

            @Override
            public void deliverError(VolleyError error) {
                super.deliverError(error);
            }

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Runs on a Volley worker thread before delivery. It reads the body once, only to
                // extract the server's cache expiration date into the static
                // AppFlags.cacheExpirationTime.
                if (response.data != null) {
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                        BurningQuestionResponse responseObj = mapper.readValue(new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers)),
                                BurningQuestionResponse.class);

                        // Check for cache expiration key

                        AppFlags.cacheExpirationTime = AppUtils.getInstance().parseDate(responseObj.getAppData().getResponse().getCacheExpirationDate());
                        // A result of 0 from parseDate falls back to now plus 180000 ms. For
                        // example, a reply received at 1,000,000 ms gets 1,180,000. If parsing
                        // throws, the value from an earlier response is kept.
                        if(AppFlags.cacheExpirationTime == 0L){
                            AppFlags.cacheExpirationTime = System.currentTimeMillis() + 1000 * 60 * 3;// 3 min

                        }

                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                    catch (OutOfMemoryError e){
                        // cache expiration stays unchanged
                    }
                    catch (Exception e){
                        // cache expiration stays unchanged
                    }
                }
                try {
                    // parseCacheHeaders returns null when the HTTP headers forbid caching; a new
                    // entry is created so the response is still cached with the times set below.
                    Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
                    if (entry == null) {
                        entry = new Cache.Entry();
                    }
                    // 3 * 60 * 1000 = 180000 ms, so entry.softTtl is always the receive time plus 3
                    // minutes, independent of the server date stored in entry.ttl.
                    final long cacheHitButRefreshed = 3 * 60 * 1000; // 3 minutes
                    final long cacheExpired = System.currentTimeMillis() + cacheHitButRefreshed;
                    entry.data = response.data;
                    entry.softTtl = cacheExpired;
                    // In Volley, ttl is the hard expiry; between softTtl and ttl, the cached copy
                    // is delivered while a refresh request runs. With the 3-minute fallback above,
                    // both times are about equal.
                    entry.ttl = AppFlags.cacheExpirationTime;
                    // Date and Last-Modified are copied only when the header is present; otherwise
                    // the values from parseCacheHeaders(response) or a new entry stay.
                    String headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        entry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    entry.responseHeaders = response.headers;

                    String jsonString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));
                    // The same bytes are decoded again into a JSONObject for onResponse. A bad
                    // charset or bad JSON becomes a ParseError and goes to the error listener.
                    return Response.success(new JSONObject(
                                    jsonString)
                            , entry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
                catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }

            @Override
            public Map<String, String> getHeaders() {
                // Every attempt of this request sends the headers ApiConfig supplies at that
                // moment.
                return ApiConfig.getInstance().getHeaders();

            }

            @Override
            public VolleyError parseNetworkError(VolleyError volleyError) {
                return super.parseNetworkError(volleyError);
            }

        };
        // Adding request to request queue
        RequestQueueHolder.getInstance(this).addToRequestQueue(jsonObjRequest);
    }

    public final void processResponse(BurningQuestionResponse allQuestionCategoryResponse){
        // A new empty list and map are created on every call, so earlier results are discarded
        // even when this response yields no categories.
        this.categories = new ArrayList<QuestionCategory>();
        HashMap<String, Questions> map = new HashMap<String, Questions>();
        if(allQuestionCategoryResponse.getAppData().getResponse() != null
                && allQuestionCategoryResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
            if(allQuestionCategoryResponse.getAppData().getResponse().getPrediction() != null
                    && allQuestionCategoryResponse.getAppData().getResponse().getPrediction().getQuestionCategories()!= null
                    && allQuestionCategoryResponse.getAppData().getResponse().getPrediction().getQuestionCategories().getQuestionCategory() != null) {
                List<QuestionCategory> questionCategories = allQuestionCategoryResponse.getAppData().getResponse().getPrediction().getQuestionCategories().getQuestionCategory();

                // Keys by numeric display order; a duplicate order keeps only the last category.
                // For example, orders "1","1","2" give a map of size 2 with the second and third
                // categories, and the first is dropped.
                Map<Integer, QuestionCategory> orderMap = new HashMap<Integer, QuestionCategory>();
                for(QuestionCategory qCat: questionCategories){
                    orderMap.put(AppUtils.getInstance().toIntSafe(qCat.getDisplayOrder()), qCat);
                }
                // Walks orders 1 to n for n categories, so only orders within 1..n are shown. For
                // example, orders "2","5","1" add order 1, then order 2; i=3 finds null and order
                // 5 is never reached.
                for(int i=1;i<=questionCategories.size();i++) {
                    // Once i exceeds the number of distinct orders, the remaining iterations add
                    // nothing.
                    if( orderMap.size() >= i) {
                        QuestionCategory qCat = orderMap.get(i);
                        if(qCat != null) {
                            Questions questions = qCat.getQuestions();
                            // Keyed by category name, so two categories with the same name leave
                            // only the later one's questions in the map.
                            map.put(qCat.getCategoryName(), questions);
                            this.categories.add(qCat);
                        }
                    }
                }
            }
        }

        // With no usable category, neither the map nor the RecyclerView is touched, and the list
        // from an earlier layout stays as it was.
        if(this.categories.size() > 0) {
            // Store it in ModelManager
            ModelManager.getInstance().setCategoryQuestionMap(map);
            // Construct recyclerview
            setupRecyclerView();
        }

    }

    @Override
    public void onDisconnected() {
        // The no-internet dialog only appears when no other dialog is visible, so an open error or
        // confirm dialog is not replaced.
        if ((dialog != null && !dialog.isShowing()) ||  (dialog == null)){
            showNoInternetDialog();
        }
    }

    public final void showNoInternetDialog() {
        try {
           if (dialog != null && dialog.isShowing()){
               dialog.dismiss();
           }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Show alter dialog here...
                    dialog = new AlertDialogHelper(BurningQuestionCategoryList.this, R.style.AppCompatAlertDialogStyle, false);
                    dialog.setIcon(R.drawable.no_internet_pop_top);
                    dialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    dialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    // Unlike the other dialogs, this one can be canceled with back, and canceling
                    // it closes the screen. Outside touches are ignored.
                    dialog.setCancelable(true);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            BurningQuestionCategoryList.this.finish();
                        }
                    });
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                }
            });
        }
        catch(Exception e){

        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves exactly like the back key.
        this.onBackPressed();
        return true;
    }

    @Override
    public void onDestroy(){
        // Only asks the runtime for a collection; the VM is free to ignore the hint.
        Runtime.getRuntime().gc();
        super.onDestroy();
    }

    @Override
    public void onPause(){
        // Balances the registration made in onResume; unregistering a receiver that was never
        // registered throws IllegalArgumentException, so the two must stay paired.
        networkReceiver.removeListener(this);
        this.unregisterReceiver(networkReceiver);
        super.onPause();
    }

    @Override
    public void onResume(){

        super.onResume();

        // A fresh receiver listens for connectivity changes while the screen is in the foreground
        // and reports them to onConnected and onDisconnected.
        networkReceiver = new NetworkStateReceiver(this);
        networkReceiver.addListener(this);
        this.registerReceiver(networkReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        // The reload flag is cleared only after a status "0" response, so until then every resume
        // issues a new fetch.
        if(AppUtils.getInstance().getReloadQuestionCategories()) {
            fetchQuestionCategories();
        }
    }
}
