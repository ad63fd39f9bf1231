/*
 * Shows the user's birth astro chart from a locally saved image when one can be read, and
 * otherwise fetches it in two steps. When the local file is missing or can't be decoded, onCreate
 * calls verifyUser. Its Volley POST response may store the chart's server path in AppPreferences,
 * and it then calls showChart. showChart either displays the saved file or sends the download
 * broadcast, which the receiver registered in onCreate turns into downloadChart. That method
 * copies the image on a worker thread and records its local path. AppPreferences carries the state
 * between these steps, and onBackPressed picks the next screen from the launch extras.
 */
package com.quarovo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.VerifyUserRequest;
import com.quarovo.app.network.model.VerifyUserResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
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

public class AstroViewActivity extends AppCompatActivity {

    public ImageView astroChartView;
    public TextView headerText;
    public TextView messageText;
    public ProgressBar progressBar;
    public AlertDialogHelper alertDialog;
    /**
     * Set from the CHECK_PREDICTION_RETRY extra; when true and no burning-questions route applies,
     * back navigation opens a tabs screen with the same flag set.
     */
    public boolean retryPrediction;
    /**
     * Routing key from the NEXT_SCREEN extra; getStringExtra can replace the empty default with
     * null, which onBackPressed checks for.
     */
    public String nextScreen = "";
    /**
     * Turns each download broadcast into a downloadChart call; it only hears broadcasts between
     * registerReceiver in onCreate and unregisterReceiver in onDestroy.
     */
    public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            downloadChart();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.astro_chart_view);
        astroChartView = (ImageView) findViewById((R.id.astroChart));
        headerText = (TextView) findViewById((R.id.astro_mesg_header));
        messageText = (TextView) findViewById((R.id.astro_mesg));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        Button okButton = (Button) findViewById((R.id.button_ok));

        Intent intent = getIntent();
        if(intent!=null) {
            retryPrediction = intent.getBooleanExtra("CHECK_PREDICTION_RETRY", false);
            nextScreen = intent.getStringExtra("NEXT_SCREEN");
        }

        progressBar.setVisibility(View.GONE);

        // Registered here so that the broadcast from showChart, whether it comes from the verify
        // callback or directly, reaches downloadChart in this activity.
        registerReceiver(downloadReceiver, new IntentFilter("com.quarovo.app.android.action.broadcast.download"));

        String localFilePath = AppPreferences.getInstance().getAstroChartLocalPath();
        Bitmap astroChart;
        // The assignment inside the condition runs only for a non-empty path; an empty path and a
        // file BitmapFactory cannot decode both lead to verifyUser with the progress bar shown.
        if(localFilePath.isEmpty() || (astroChart = BitmapFactory.decodeFile(localFilePath))==null){
            progressBar.setVisibility(View.VISIBLE);
            verifyUser();
        } else {
            astroChartView.setImageBitmap(astroChart);
        }

        //set header
        headerText.setText(AppUtils.getInstance().getLocalizedString(R.string.birth_astro_chart_title, "", "birth.astro.chart.title"));

        // The in-progress message comes from the prediction response held by ModelManager, if any;
        // with no response stored, or no message in it, the text is cleared.
        if(ModelManager.getInstance().getPredictionResponse() != null){
            String progressMessage = ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getPredictionGenerationInProgress();
            if(progressMessage != null){
                messageText.setText(progressMessage);
            } else {
                messageText.setText("");
            }
        } else{
            messageText.setText("");
        }


        //set click listeners
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        okButton.setText(AppUtils.getInstance().getLocalizedString(android.R.string.ok,"","button.ok"));
    }
    /**
     * Fetches the image named by the stored astro chart URI by joining it to the API base URL as
     * plain strings, so a stored path of /charts/u1.jpg becomes base URL plus /charts/u1.jpg. Any
     * outcome other than a saved, decodable file hides the progress bar and shows the failure
     * snackbar.
     */
    public final void downloadChart() {
        if(!AppPreferences.getInstance().getAstroChartUri().isEmpty() && NetworkUtil.isNetworkAvailable(this)) {

            String path = AppPreferences.getInstance().getAstroChartUri();
            final String urlStr = ApiConfig.getInstance().getBaseUrl()+ path;
            // A failed download hides the progress bar and shows the failure message.
            final Runnable failure = new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                    showSnackbar("Failed to load Image");
                }
            };

            // Network and file work run on a plain thread because Android forbids network calls on
            // the main thread; every view change is posted back with runOnUiThread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    URL url = null;
                    HttpURLConnection connection = null;

                    try {
                        url = new URL(urlStr);
                        connection = (HttpURLConnection) url.openConnection();
                        connection.setRequestMethod("GET");
                        connection.connect();
                        int resCode = connection.getResponseCode();

                        // getDir creates the app-private Images directory if it is absent, so the
                        // chart file lives in storage other apps cannot read.
                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
                        File dest = new File(directory, "astroChart.jpg");

                        // Any status other than 200, including other 2xx codes, goes to the
                        // failure runnable and leaves the existing chart file untouched.
                        if (resCode == HttpURLConnection.HTTP_OK) {
                            // The copy goes to a part file that replaces the chart once whole.
                            File part = new File(directory, "astroChart.jpg.part");
                            try (FileOutputStream fos = new FileOutputStream(part);
                                 InputStream inputStream = connection.getInputStream()) {

                                // Copies in 1 KB chunks until read returns -1 at end of stream;
                                // try-with-resources closes both streams before the rename, so the
                                // part file is complete on disk.
                                int readLength = 0;
                                byte[] bytes = new byte[1024];
                                while ((readLength = inputStream.read(bytes)) != -1) {
                                    fos.write(bytes, 0, readLength);
                                }
                            }
                            // A failed rename becomes an IOException, so the catch below reports
                            // it like any other download failure and the local path in preferences
                            // stays unchanged.
                            if (!part.renameTo(dest)) throw new IOException("chart not saved");
                            Uri uri = Uri.parse(dest.getAbsolutePath());
                            // Uri.parse of a plain path keeps the string as given, so what is
                            // stored is the absolute file path that decodeFile reads back later.
                            AppPreferences.getInstance().setAstroChartLocalPath(uri.toString());

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setVisibility(View.GONE);
                                    // Decoding checks the downloaded bytes a second time: an error
                                    // page or a truncated image saved with status 200 yields null
                                    // and the failure snackbar.
                                    Bitmap astroChart = BitmapFactory.decodeFile(AppPreferences.getInstance().getAstroChartLocalPath());
                                    if(astroChart != null){
                                        astroChartView.setImageBitmap(astroChart);
                                    }else{
                                        showSnackbar("Failed to load Image");
                                    }
                                }
                            });
                        } else {
                            runOnUiThread(failure);
                        }
                    }
                    catch (Exception e){
                        // Any exception, from a malformed URL to a failed rename, ends in the same
                        // failure runnable.
                        runOnUiThread(failure);
                    } finally {
                        // Runs on success and on failure, so the connection is released once the
                        // thread is done.
                        if (connection != null) connection.disconnect();
                    }
                }
            });

            thread.start();
        } else{
            progressBar.setVisibility(View.GONE);
            showSnackbar("Failed to load Image");
        }
    }

    public final void showSnackbar(String msg){
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG)
                .setAction("Action", null);
        snackbar.show();
    }

    /**
     * Shows the locally saved chart, or asks the receiver for a download when there is no saved
     * path or its file can't be decoded; the progress bar is made visible only in the no-path
     * case.
     */
    public final void showChart(){
        if(!AppPreferences.getInstance().getAstroChartLocalPath().isEmpty()){
            Bitmap astroChart = BitmapFactory.decodeFile(AppPreferences.getInstance().getAstroChartLocalPath());
            if(astroChart != null){
                astroChartView.setImageBitmap(astroChart);
            }else{
                sendBroadcast(new Intent("com.quarovo.app.android.action.broadcast.download"));
            }
        } else if(AppPreferences.getInstance().getAstroChartLocalPath().isEmpty()) {
            progressBar.setVisibility(View.VISIBLE);
            sendBroadcast(new Intent("com.quarovo.app.android.action.broadcast.download"));
        }
    }

    /**
     * Asks the server for the user's details, keyed by the stored device id, then hands off to
     * showChart; with no network it shows the blocking dialog instead, and the chart steps stop
     * there.
     */
    public final void verifyUser() {
        if(NetworkUtil.isNetworkAvailable(this)) {

            final String url = ApiConfig.getInstance().getUrl(14);
            VerifyUserRequest verifyUserRequest = new VerifyUserRequest();

            verifyUserRequest.getAppData().getRequest().setDeviceGeneratedId(AppPreferences.getInstance().getUserDeviceId());

            JSONObject jsonObject = null;
            ObjectMapper mapper = new ObjectMapper();

            try {
                // The request bean is serialized with Jackson and then reparsed into a JSONObject
                // for Volley; if either step throws, jsonObject stays null and the POST goes out
                // with no JSON body.
                jsonObject = new JSONObject(mapper.writeValueAsString(verifyUserRequest));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest verifyUser = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d("GCM ", "Response: " + response.toString());

                            ObjectMapper mapper = new ObjectMapper();
                            VerifyUserResponse verifyUserResponse = null;
                                try {
                                    // Parse errors, and even an OutOfMemoryError while mapping,
                                    // leave the response null, which the else branch below handles
                                    // like a failed request by falling back to showChart.
                                    verifyUserResponse = mapper.readValue(response.toString(), VerifyUserResponse.class);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                catch (OutOfMemoryError oome){
                                    verifyUserResponse = null;
                                }
                                catch (Exception e){
                                    verifyUserResponse = null;
                                }

                                // Volley delivers this listener on the main thread, so showChart
                                // can touch views directly.
                                if(verifyUserResponse != null) {
                                    ModelManager.getInstance().setVerifyUserResponse(verifyUserResponse);

                                    //setting profile image uri
                                    if (verifyUserResponse.getAppData().getResponse().getUserDetails() != null) {
                                        AppPreferences.getInstance().setProfileImageUri(verifyUserResponse.getAppData().getResponse().getUserDetails().getProfileImagePath());
                                        AppPreferences.getInstance().setFirstName(verifyUserResponse.getAppData().getResponse().getUserDetails().getFirstName());
                                        AppPreferences.getInstance().setUserJsonString(response.toString());
                                        if(!verifyUserResponse.getAppData().getResponse().getUserDetails().getAstroChartFilePath().isEmpty()){
                                            AppPreferences.getInstance().setAstroChartUri(verifyUserResponse.getAppData().getResponse().getUserDetails().getAstroChartFilePath());
                                            showChart();
                                        }
                                    }
                                } else {
                                    // Without a parsed response, the chart URI in preferences is
                                    // whatever an earlier run stored, and showChart uses the saved
                                    // file or that URI.
                                    showChart();
                                }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed request also falls back to showChart, so a chart URI stored by an
                    // earlier run can still drive a download.
                    Log.e("API_KEY_FIRST_LAUNCH", "Login Error: " + (error != null ? error.getMessage() : ""));
                    showChart();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(verifyUser);
        }
        else {
            showNoInternetDialog();
        }
    }

    /**
     * Builds and shows a non-cancelable no-internet dialog on the UI thread; runOnUiThread runs it
     * at once when already on that thread, as it is when called from onCreate.
     */
    public final void showNoInternetDialog() {
        // show dialog
        try {

            AstroViewActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    alertDialog = new AlertDialogHelper(AstroViewActivity.this, R.style.AppCompatAlertDialogStyle,false);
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
        // Paired with registerReceiver in onCreate; a download broadcast sent after this no longer
        // reaches downloadChart, though a download thread already started keeps running.
        unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Routes by launch extras. The burning-questions key, compared without regard to case, opens
     * AreaOfInterest; otherwise the retry flag opens one of two tab screens chosen by
     * AppFlags.useIconTabs and passes the retry extra on. In every case this activity then
     * finishes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        Intent nextScreenIntent;

        if(nextScreen!=null && nextScreen.equalsIgnoreCase("NEXT_SCREEN_BURNING_QUESTIONS")) {
            nextScreenIntent = new Intent(AstroViewActivity.this, AreaOfInterest.class);
            // CLEAR_TOP closes any activities above an existing instance of the target, so back
            // does not return through them.
            nextScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nextScreenIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        } else if(retryPrediction) {

            // Display prediction Retry screen
            if(AppFlags.useIconTabs) {
                nextScreenIntent = new Intent(AstroViewActivity.this, IconTabsActivity.class);
            } else {
                nextScreenIntent = new Intent(AstroViewActivity.this, IconTabsActivityRefresh.class);
            }
            nextScreenIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle extraBundle = new Bundle();
            extraBundle.putBoolean("CHECK_PREDICTION_RETRY", true);
            nextScreenIntent.putExtras(extraBundle);
            startActivity(nextScreenIntent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }

        finish();
    }
}
