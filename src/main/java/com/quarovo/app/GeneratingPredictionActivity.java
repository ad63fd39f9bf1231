/*
 * Shows a waiting screen while the answer to a paid or free question is produced, then hands that
 * answer to QuestionAnswerActivity. onCreate reads the request from the intent, posts it through
 * requestPurchasePrediction and starts an 8-second rotation of localized waiting texts.
 * PurchaseQuestionListener handles the purchase reply and, when the preferences allow polling,
 * schedules loadPrediction, which runs loadPredictionWithRetry. That method reschedules itself
 * until an answer arrives, an error occurs or the attempt limit is reached. Each delayed poll may
 * also call verifyUser, whose reply can broadcast the action that astroReceiver turns into a
 * background chart download. The dialog field holds the dialog shown last and is shared by the
 * network callbacks and the click listeners.
 */
package com.quarovo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.network.NetworkStateReceiver;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.PurchaseQuestionAnswerResponse;
import com.quarovo.app.network.model.PurchaseQuestionRequest;
import com.quarovo.app.network.model.QuestionAnswerRequest;
import com.quarovo.app.network.model.VerifyUserRequest;
import com.quarovo.app.network.model.VerifyUserResponse;
import com.victor.loading.book.BookLoading;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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
 * This class initializes the generating prediction screen. It loads the prediction message from API
 * response and displays to user.It implements network state listener to verify whether connectivity
 * is changed.Displays error dialog when a request fails or returns an error status.Retry to get the
 * predction response in timer interval.once get the prediction response redirect to
 * QuestionAnswerActivity.
 */
public class GeneratingPredictionActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener {

    /**
     * Created anew in every onResume and unregistered in the next onPause, so each registration is
     * undone once.
     */
    public NetworkStateReceiver networkReceiver;

    public TextView predictionMessage;
    /**
     * Purchase payload taken from the QUESTION_DATA extra. The delayed polls read their question
     * id from this object through getRequest.
     */
    public PurchaseQuestionRequest request;
    /**
     * Set from the DOB_UPDATE extra; when it is true, the delayed polls skip verifyUser.
     */
    public boolean dobUpdate;
    /**
     * Only ever set to true, by PurchaseQuestionListener when the purchase reply asks for a rating
     * prompt. It is forwarded to QuestionAnswerActivity as a boolean under the QUESTION_DATA key.
     */
    public boolean ratingPrompt;

    public BookLoading bookLoading;
    /**
     * Waiting texts made by splitting one localized string on the pipe character; together with
     * messageIndex they drive startMessageRotation.
     */
    public String[] messages;

    /**
     * Position of the text the next rotation tick shows. It keeps growing past the end of the
     * array, after which the shown text no longer changes.
     */
    public int messageIndex = 0;
    public Handler handler;
    public Runnable messageRotator;
    /**
     * Last dialog made by showErrorDialog or showNoInternetDialog. Each call replaces the
     * reference, so getDialog and the network callbacks see only the newest dialog.
     */
    public AlertDialogHelper dialog;


    /**
     * Overriding method to initialize the required components.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.generating_prediction);

        predictionMessage = findViewById(R.id.prediction_mesg);

        Button goBackButton = findViewById(R.id.go_back_button);

        bookLoading = findViewById(R.id.bookloading);

        // Waiting texts for a paid question. If splitString gives null or no element at
        // messageIndex, the whole unsplit string is shown instead.
        String message = AppUtils.getInstance().getLocalizedString(R.string.mesg_prediction_generated, "", "question.paid.calculation.in.progress");
        messages = AppUtils.getInstance().splitString(message,"\\|");

        if(messages!=null && messages.length>messageIndex){
            predictionMessage.setText(messages[messageIndex]);
        }else{
            predictionMessage.setText(message);
        }

        Intent intent = getIntent();
        if (intent != null) {
            request = (PurchaseQuestionRequest) intent.getSerializableExtra("QUESTION_DATA");
            Bundle extras = intent.getExtras();
            if(extras!=null){
                dobUpdate = extras.getBoolean("DOB_UPDATE");
                // A free question swaps in its own waiting texts, replacing the paid ones set
                // above before the rotation starts.
                if(extras.getBoolean("IS_FREE")){
                    message = AppUtils.getInstance().getLocalizedString(R.string.mesg_prediction_generated, "", "question.free.calculation.in.progress");
                    messages = AppUtils.getInstance().splitString(message,"\\|");
                    if(messages!=null && messages.length>messageIndex){
                        predictionMessage.setText(messages[messageIndex]);
                    }else{
                        predictionMessage.setText(message);
                    }
                }
            }

            // Both calls run only when an intent is present. The first rotation tick comes 8
            // seconds later and shows messages[0] again before it advances.
            requestPurchasePrediction(request);
            startMessageRotation();
        }
        goBackButton.setText(AppUtils.getInstance().getLocalizedString(R.string.str_button_go_back,"","button.back"));

        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // isStart keeps the animation from being started twice; onPause stops it, and onResume
        // does not start it again.
        if(!bookLoading.isStart()){
            bookLoading.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only asks the runtime to run garbage collection; it releases nothing by itself.
        Runtime.getRuntime().gc();
    }

    @Override
    public void onPause() {
        // Mirrors onResume: the listener is detached, both receivers are unregistered, the pending
        // rotation tick is removed and the loading animation is stopped.
        networkReceiver.removeListener(this);
        unregisterReceiver(networkReceiver);

        if(astroReceiver!=null)
            unregisterReceiver(astroReceiver);

        if (handler != null && messageRotator != null) {
            handler.removeCallbacks(messageRotator);
        }
        if(bookLoading.isStart()){
            bookLoading.stop();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The receiver reports connectivity changes to this activity through the
        // NetworkStateListener methods, onConnected and onDisconnected.
        networkReceiver = new NetworkStateReceiver(this);
        networkReceiver.addListener(this);
        this.registerReceiver(networkReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));

        // Listens for the action that verifyUser broadcasts after it stores a chart path, so a
        // chart download starts only while this screen is resumed.
        registerReceiver(astroReceiver, new IntentFilter("com.quarovo.app.android.action.broadcast.astro"));

    }

    /**
     * onReceive runs on the main thread; downloadAstroChart moves the network work onto a separate
     * thread.
     */
    public BroadcastReceiver astroReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            downloadAstroChart();
        }
    };

    /**
     * Method to download the AstroChart from server.
     */
    public final void downloadAstroChart() {
        // Nothing happens when no chart path is stored or no network is available. The URL is the
        // API base URL followed by the stored path.
        if(!AppPreferences.getInstance().getAstroChartUri().isEmpty() && NetworkUtil.isNetworkAvailable(this)){
            final String url = ApiConfig.getInstance().getBaseUrl()+ AppPreferences.getInstance().getAstroChartUri();
            // Runs on its own thread because Android forbids blocking network I/O on the main
            // thread; any failure is caught and only printed.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection c = null;
                    try {
                        c = (HttpURLConnection) new URL(url).openConnection();
                        c.setRequestMethod("GET");
                        c.connect();
                        // Any code other than 200 leaves both the saved file and the stored local
                        // path unchanged.
                        int response = c.getResponseCode();
                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        // The Images directory is private to the app. The chart always gets the
                        // fixed name astroChart.jpg, so each successful download replaces the
                        // previous one.
                        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
                        File file = new File(directory, "astroChart.jpg");
                        // The local path is stored only after a 200 response has been copied in
                        // full. The copy goes to a part file that replaces the chart once whole.
                        if(response==HttpURLConnection.HTTP_OK){
                            File part = new File(directory, "astroChart.jpg.part");
                            try (FileOutputStream fos = new FileOutputStream(part);
                                 InputStream is = c.getInputStream()) {
                                // Copies in 1 KB chunks until read returns -1 at the end of the
                                // stream; try-with-resources closes both streams before the
                                // rename.
                                byte[] buffer = new byte[1024];
                                int len1 = 0;
                                while ((len1 = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len1);
                                }
                            }
                            // A failed rename throws into the catch below, so the preference keeps
                            // its earlier local path.
                            if (!part.renameTo(file)) throw new IOException("chart not saved");
                            // setting local path in preferences to load the original file
                            Uri localUri = Uri.parse(file.getAbsolutePath());
                            AppPreferences.getInstance().setAstroChartLocalPath(localUri.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Releases the connection whether the download succeeded, failed or got a
                        // code other than 200.
                        if (c != null) c.disconnect();
                    }
                }
            }).start();
        }
    }

    /**
     * Method call from oncreate, send the question purchase request to the server.
     * @param request instance of PurchaseQuestionRequest.
     */
    public final void requestPurchasePrediction(final PurchaseQuestionRequest request){
        if(NetworkUtil.isNetworkAvailable(this)){
            // Jackson serializes the request, which is then parsed again as a JSONObject for
            // Volley. If either step fails, the body stays null and the request is still queued.
            String url = ApiConfig.getInstance().getUrl(25);
            ObjectMapper mapper = new ObjectMapper();
            JSONObject jsonObject = null;
            try {
                String obj = mapper.writeValueAsString(request);
                jsonObject = new JSONObject(obj);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The 1 is Volley's POST method constant. Replies go to PurchaseQuestionListener; a
            // network or HTTP error shows the general error, and its OK button closes the screen.
            JsonObjectRequest jsonRequest = new JsonObjectRequest(1, url,jsonObject,
                    new PurchaseQuestionListener(this, request),
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //error callback
                            final String message = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");

                            showErrorDialog(message, R.drawable.pop_neg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(getDialog()!=null){
                                        getDialog().dismiss();
                                    }
                                    finish();
                                }
                            });
                        }
                    }){
                @Override
                public Map<String, String> getHeaders() {
                    // Volley asks for the headers when it sends the request, so they come from
                    // ApiConfig at that point.
                    return ApiConfig.getInstance().getHeaders();
                }
            };

            // Volley delivers replies on the main thread, so the listeners can update views
            // directly.
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);

        }else{
            // With no network, the purchase request is not sent, so no polling starts from this
            // call.
            showNoInternetDialog();
        }
    }

    /**
     * Method to load the prediction from the server. when return success then load the QuestionAnswerActivity.
     * @param questionId question id.
     * @param retryAttempt re try attempt count.
     */
    public final void loadPredictionWithRetry(final String questionId, final int retryAttempt){
        // Polls once for the answer. A status 0 reply with no prediction schedules the next
        // attempt itself, so the calls form a chain that ends with an answer, an error or the
        // attempt limit.
        if(NetworkUtil.isNetworkAvailable(this)){
            String url = ApiConfig.getInstance().getUrl(26);
            // The poll body carries only the question id.
            QuestionAnswerRequest request = new QuestionAnswerRequest();
            request.getAppData().getRequest().setQuestionId(questionId);

            ObjectMapper mapper = new ObjectMapper();
            JSONObject jsonObject = null;
            try {
                String obj = mapper.writeValueAsString(request);
                jsonObject = new JSONObject(obj);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Any parse failure, including running out of memory, leaves
                            // responseValue null, and the reply then ends in the general error
                            // branch.
                            PurchaseQuestionAnswerResponse responseValue = null;
                            try {
                                ObjectMapper mapper = new ObjectMapper();
                                responseValue = mapper.readValue(response.toString(), PurchaseQuestionAnswerResponse.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch(OutOfMemoryError e) {

                            } catch (Exception e){

                            }
                            // Status 0 means the poll was accepted, but the answer may still be
                            // missing; in that case the in-progress text is shown and another poll
                            // is considered.
                            if(responseValue != null && responseValue.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")){
                                String message = "";
                                // A non-empty in-progress text replaces the rotating message until
                                // the next rotation tick. It is also appended to the final error
                                // text when the attempts run out.
                                if(responseValue.getAppData().getResponse().getPredictionGenerationInProgress()!=null &&
                                        !responseValue.getAppData().getResponse().getPredictionGenerationInProgress().isEmpty()){
                                    message = responseValue.getAppData().getResponse().getPredictionGenerationInProgress();
                                    predictionMessage.setText(message);
                                }

                                PurchaseQuestionAnswerResponse.PurchaseQuesAnsPrediction prediction = responseValue.getAppData().getResponse().getPrediction();
                                // Any prediction object ends polling. With a questionPurchase the
                                // answer screen opens; without one the method returns, and the
                                // screen keeps waiting with no further poll.
                                if(prediction!=null){
                                    if(prediction.getQuestionPurchase()!=null){
                                        Intent qaIntent = new Intent(GeneratingPredictionActivity.this, QuestionAnswerActivity.class);
                                        Bundle bundle = new Bundle();
                                        bundle.putString("QUESTION_TEXT",prediction.getQuestionPurchase().getQuestionText());
                                        bundle.putString("QUESTION_ANSWER",prediction.getQuestionPurchase().getAnswerText());
                                        bundle.putString("QUESTION_CATEGORY",prediction.getQuestionPurchase().getTitle());
                                        // The rating-prompt flag uses the same key name under
                                        // which this activity received its request.
                                        bundle.putBoolean("QUESTION_DATA",ratingPrompt);

                                        qaIntent.putExtras(bundle);
                                        startActivity(qaIntent);
                                        // Finishing takes this waiting screen off the back stack,
                                        // so Back from the answer screen does not return to it.
                                        finish();
                                        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
                                    }
                                    return;
                                }
                                // PredictionCount is the total number of polls allowed. With a
                                // count of 3, attempts 1, 2 and 3 run; at attempt 3 the test 3 > 3
                                // fails and the error dialog shows.
                                if(AppPreferences.getInstance().getPredictionCount()> retryAttempt){
                                    final int attempt = retryAttempt+1;
                                    // The stored interval is in seconds; for example, 5 becomes
                                    // 5000 ms.
                                    int interval = AppPreferences.getInstance().getPredictionInterval() * 1000;

                                    // This callback runs on the main thread, so the new Handler
                                    // posts the retry to the main looper.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            // The retry goes through loadPrediction, which drops
                                            // it once the activity is finishing. It reads the id
                                            // from the stored request, not from the questionId
                                            // parameter.
                                            loadPrediction(getRequest().getAppData().getRequest().getQuestionId(),attempt);
                                            // Each retry also refreshes the user profile, unless
                                            // the screen was opened with DOB_UPDATE set or closed.
                                            if(!isDobUpdate() && !isFinishing()){
                                                verifyUser();
                                            }
                                        }
                                    }, interval);

                                }else{
                                    // All attempts are used: the general error is shown, with the
                                    // last in-progress text (if any) on a second line, and OK
                                    // closes the screen.
                                    final String message1 = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general")+"\n"+message;
                                    showErrorDialog(message1, R.drawable.pop_neg, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            if(getDialog()!=null){
                                                getDialog().dismiss();
                                            }
                                            finish();
                                        }
                                    });
                                }

                            }else if(responseValue != null && responseValue.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")){
                                // Status 5 shows the error text that AppUtils maps from the status
                                // code. OK clears the device client, the registration flag and the
                                // first name, then restarts at AreaOfInterest.
                                final String message1 = AppUtils.getInstance().getErrorMessage(responseValue.getAppData().getResponse().getStatusCode());
                                showErrorDialog(message1, R.drawable.pop_neg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(getDialog()!=null){
                                            getDialog().dismiss();
                                        }
                                        //clear the stored user data and start again from the area of interest screen
                                        AppPreferences.getInstance().setUserDeviceClient("");
                                        AppPreferences.getInstance().setRegistered(false);
                                        AppPreferences.getInstance().setFirstName("");
                                        Intent intent = new Intent(GeneratingPredictionActivity.this, AreaOfInterest.class);
                                        //setting the flags to clear all the activities from stack
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        finish();
                                        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);

                                    }
                                });

                            }else{
                                // Any other status, or a reply that could not be parsed, shows the
                                // general error, and OK closes the screen.
                                final String message1 = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                                showErrorDialog(message1, R.drawable.pop_neg, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if(getDialog()!=null){
                                            getDialog().dismiss();
                                        }
                                        finish();
                                    }
                                });
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //error callback
                            final String message1 = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                            showErrorDialog(message1, R.drawable.pop_neg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(getDialog()!=null){
                                        getDialog().dismiss();
                                    }
                                    finish();
                                }
                            });
                        }
                    }){
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };

            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);

        }else{
            showNoInternetDialog();
        }
    }

    /**
     * Method to Display the error dialog.
     * @param message message text
     * @param icon id of image
     * @param clickListener ok button click listener
     */
    public final void showErrorDialog(final String message, final int icon, final View.OnClickListener clickListener) {
        // The dialog is built through runOnUiThread, which runs it at once on the main thread and
        // posts it from any other thread.
        try {
            //create an alert dialog and show to the user.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    final String okButtonText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");

                    // Each call makes a new dialog and stores it in the dialog field, replacing
                    // the earlier reference without dismissing that dialog.
                    dialog = new AlertDialogHelper(GeneratingPredictionActivity.this, R.style.AppCompatAlertDialogStyle,true);
                    dialog.setIcon(icon);
                    dialog.setMessage(message);
                    // The caller's listener decides what OK does; the listeners here dismiss the
                    // dialog through getDialog and then finish or restart the flow.
                    dialog.setPositiveListener(clickListener);
                    dialog.setCancelable(true);
                    dialog.setPositiveText(okButtonText);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                }
            });
        }catch(WindowManager.BadTokenException e1){
            e1.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method to update the message in interval basis.Once the user waiting for more time.
     */
    public final void startMessageRotation() {
        try {
            // Clears any earlier rotation, so calling this twice never leaves two chains posting.
            if (handler != null) {
                handler.removeCallbacks(messageRotator);
                handler = null;
            }
            messageRotator = new Runnable() {
                @Override
                public void run() {
                   // The first tick shows messages[0], which is already on screen, and then
                   // advances. With three texts, they appear at 8, 16 and 24 seconds; after that
                   // the ticks go on but change nothing.
                   if(messages!=null && messages.length>messageIndex)
                   predictionMessage.setText(messages[messageIndex]);
                    messageIndex++;
                    // The rotator reposts itself every 8000 ms while handler and messageRotator
                    // are set. onPause removes the pending tick, and only startMessageRotation
                    // starts a new chain.
                    if (handler != null && messageRotator != null) {
                        handler.postDelayed(messageRotator, (1000 * 8));
                    }
                }
            };

            handler = new Handler();
            handler.postDelayed(messageRotator, (1000 * 8));

        }catch(Exception e){

        }
    }

    /**
     * Network change listener method. If connected dismiss the dialog that is showing.
     */
    @Override
    public void onConnected() {
       // Reconnecting closes whatever dialog is showing, error dialogs included, because the field
       // holds the dialog shown last.
       if(dialog!=null){
           if(dialog.isShowing()){
               dialog.dismiss();
           }
       }
    }

    /**
     * Network dis connect listener method.If connectivity has lost display the error message.
     */
    @Override
    public void onDisconnected() {
        // A no-internet dialog is shown only when no dialog is showing, so an open error dialog is
        // not replaced on disconnect.
        if((dialog!=null && !dialog.isShowing()) || (dialog == null)){
            showNoInternetDialog();
        }
    }

    /**
     * Method to Display the no internet dialog.
     */
    public final void showNoInternetDialog(){
        try {
            //create an alert dialog and show to the user.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Unlike the error dialog, this one has a title and no OK listener; the user
                    // or onConnected closes it.
                    dialog = new AlertDialogHelper(GeneratingPredictionActivity.this, R.style.AppCompatAlertDialogStyle,false);
                    dialog.setIcon(R.drawable.no_internet_pop_top);
                    dialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    dialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                }
            });
        }catch(Exception e){

        }
    }

    /**
     * Method to verify the user, And save the user profile pic and DOB info.
     */
    public final void verifyUser(){
        // Refreshes the stored user profile by device id. The error listener is empty, so a
        // failure here does not affect polling.
        if(NetworkUtil.isNetworkAvailable(this)){
            String url = ApiConfig.getInstance().getUrl(14);
            VerifyUserRequest verifyUserRequest = new VerifyUserRequest();
            verifyUserRequest.getAppData().getRequest().setDeviceGeneratedId(AppPreferences.getInstance().getUserDeviceId());

            ObjectMapper mapper = new ObjectMapper();
            JSONObject jsonObject = null;
            try {
                String obj = mapper.writeValueAsString(verifyUserRequest);
                jsonObject = new JSONObject(obj);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            VerifyUserResponse responseValue = null;
                            try {
                                ObjectMapper mapper = new ObjectMapper();
                                responseValue = mapper.readValue(response.toString(), VerifyUserResponse.class);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch(OutOfMemoryError e) {

                            } catch (Exception e){

                            }

                            // Only a reply with user details changes state; the raw JSON is also
                            // kept in preferences as the user string.
                            if(responseValue!=null && responseValue.getAppData().getResponse().getUserDetails()!=null){
                                ModelManager.getInstance().setVerifyUserResponse(responseValue);
                                AppPreferences.getInstance().setProfileImageUri(responseValue.getAppData().getResponse().getUserDetails().getProfileImagePath());
                                AppPreferences.getInstance().setFirstName(responseValue.getAppData().getResponse().getUserDetails().getFirstName());
                                AppPreferences.getInstance().setUserJsonString(response.toString());

                                // The chart path is stored before the broadcast, so
                                // downloadAstroChart, started by astroReceiver, reads the new
                                // path.
                                if(!responseValue.getAppData().getResponse().getUserDetails().getAstroChartFilePath().isEmpty()){
                                    AppPreferences.getInstance().setAstroChartUri(responseValue.getAppData().getResponse().getUserDetails().getAstroChartFilePath());
                                    sendBroadcast(new Intent("com.quarovo.app.android.action.broadcast.astro"));
                                }
                                // This only ever sets the DOB flag to true; a missing or empty
                                // date keeps the earlier value.
                                if(responseValue.getAppData().getResponse().getUserDetails().getDateOfBirth()!=null && !responseValue.getAppData().getResponse().getUserDetails().getDateOfBirth().isEmpty()){
                                    AppPreferences.getInstance().setDobAvailable(true);
                                }

                                // Both ad flags follow the server's string: only "true", in any
                                // letter case, turns a flag on, and null or any other value turns
                                // it off.
                                if(responseValue.getAppData().getResponse().getUserDetails().getShowAdForFreeSwing() !=null &&
                                        responseValue.getAppData().getResponse().getUserDetails().getShowAdForFreeSwing().equalsIgnoreCase("true")){
                                    AppPreferences.getInstance().setShowAdForFreeSwing(true);
                                }else{
                                    AppPreferences.getInstance().setShowAdForFreeSwing(false);
                                }

                                if(responseValue.getAppData().getResponse().getUserDetails().getShowAdForFreeQuestion() !=null &&
                                        responseValue.getAppData().getResponse().getUserDetails().getShowAdForFreeQuestion().equalsIgnoreCase("true")){
                                    AppPreferences.getInstance().setShowAdForFreeQuestion(true);
                                }else{
                                    AppPreferences.getInstance().setShowAdForFreeQuestion(false);
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //error callback

                        }
                    }){
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };

            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);
        }else{
            showNoInternetDialog();
        }
    }

    public void loadPrediction(String questionId, int retryAttempt) {
        // Entry point for the delayed retries and for RetryPredictionRunnable; a closed screen
        // polls no more.
        if(!isFinishing()){
            loadPredictionWithRetry(questionId,retryAttempt);
        }
    }

    /**
     * Called from PurchaseQuestionListener; nothing in this activity sets the flag back to false.
     */
    public void setRatingPrompt(boolean ratingPrompt) {
        this.ratingPrompt = ratingPrompt;
    }

    public TextView getPredictionMessage() {
        return predictionMessage;
    }

    /**
     * Shared with the click listeners, so they dismiss the newest dialog.
     */
    public AlertDialogHelper getDialog() {
        return dialog;
    }

    public PurchaseQuestionRequest getRequest() {
        return request;
    }

    public boolean isDobUpdate() {
        return dobUpdate;
    }
}
