/*
 * Shows a terms and conditions page in a WebView and asks the user to accept it before continuing.
 * onCreate loads the page from an ApiConfig URL, and a WebViewClient shows the progress bar while
 * each page loads. Agreeing replaces this screen with AreaOfInterest. Disagreeing first shows a
 * confirmation dialog through showDialog: confirming backs out of the screen, and cancelling only
 * dismisses the dialog, which is held in alertDialogHelper so its listener can dismiss it.
 */
package com.quarovo.app;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import unnamed.ApiConfig;
import unnamed.AlertDialogHelper;

public class TnCActivity extends AppCompatActivity {

    //web view to show the terms and condition html page
    public WebView tncWebView;

    //progress bar to show the progress
    public ProgressBar progressBar;

    //to show the alert dialog
    public AlertDialogHelper alertDialogHelper;
    /**
     * The annotation silences the lint warning for the setJavaScriptEnabled call below.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tnc_view);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // No up arrow is shown, so this screen offers only the agree and disagree buttons or
        // system back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        tncWebView = (WebView) findViewById(R.id.activity_main_webview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        //agree button to go to the application
        Button agree = (Button)findViewById(R.id.agree);

        //disagree button to exit from the application
        Button disagree = (Button)findViewById(R.id.disagree);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // JavaScript is turned on before loadUrl, so the page can run scripts from its first load.
        tncWebView.getSettings().setJavaScriptEnabled(true);
        // The page address comes from ApiConfig by its numeric index.
        tncWebView.loadUrl(ApiConfig.getInstance().getUrl(16));

        // The client is attached after loadUrl is called. The progress callbacks below only fire
        // for page loads that start after it is set.
        WebViewClient webViewClient = new WebViewClient() {

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The progress bar hides when a page finishes and reappears when a new page
                // starts, so it tracks each navigation inside the WebView.
                progressBar.setVisibility(View.GONE);

            }
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning the default result, false, lets the WebView load tapped links itself
                // instead of handing them to another app.
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
        tncWebView.setWebViewClient(webViewClient);

        //on agree button click go to the area of interest screen
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TnCActivity.this,AreaOfInterest.class);
                // NEW_TASK with CLEAR_TOP clears activities above an existing AreaOfInterest
                // instance. finish() then removes this terms screen as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                finish();
            }
        });

        //on disagree button exit from the application
        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message comes straight from string resources, not from the localized lookup
                // used elsewhere.
                showDialog(getString(R.string.disagreement_msg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Confirming runs the same path as system back, which calls finish() on
                        // this activity.
                        onBackPressed();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null check covers the case where the dialog field has not been
                        // assigned yet.
                        if (alertDialogHelper != null) {
                            alertDialogHelper.dismiss();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, finish() makes sure the activity is closed.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation is routed through onBackPressed, and returning true marks it handled.
        onBackPressed();
        return true;
    }

    //method to show dialog
    public final void showDialog(final String content, final View.OnClickListener yesListener, final View.OnClickListener noListener) {
        try {
            // The dialog is built on the UI thread. Errors thrown while posting, including
            // BadTokenException, are only printed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog is stored in the field so the cancel listener passed in from
                    // onCreate can dismiss it.
                    alertDialogHelper = new AlertDialogHelper(TnCActivity.this, R.style.AppCompatAlertDialogStyle, true, true);
                    alertDialogHelper.setIcon(R.drawable.pop_pos);
                    alertDialogHelper.setMessage(content);
                    alertDialogHelper.setTitle("");
                    alertDialogHelper.setPositiveListener(yesListener);
                    alertDialogHelper.setNegativeListener(noListener);
                    alertDialogHelper.setCancelable(true);
                    // The dialog can be cancelled with back, but not by touching outside it.
                    alertDialogHelper.setCanceledOnTouchOutside(false);
                    alertDialogHelper.show();
                }
            });
        }catch (WindowManager.BadTokenException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
