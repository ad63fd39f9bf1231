/*
 * Shows a web page full screen in a WebView with JavaScript enabled. The URL comes from the
 * NEXT_SCREEN extra and falls back to the stored past-prediction URL when that extra is missing or
 * empty; if the URL is still empty, the activity finishes before any view is bound. A
 * WebViewClient shows the progress bar while a page loads and hides it once loading finishes. The
 * close button and the toolbar up action both go through onBackPressed.
 */
package com.quarovo.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppPreferences;

public class WebView_FullScreenActivity extends AppCompatActivity {
    public WebView webView;
    public String url;
    public ProgressBar progressBar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_full);
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle b = intent.getExtras();
            url = (String) b.get("NEXT_SCREEN");
        }

        // Both a null and an empty extra fall back to the stored past-prediction URL.
        if(url == null){
            url = AppPreferences.getInstance().getPastPredictionUrl();
        }
        if(url != null && url.isEmpty()){
            url = AppPreferences.getInstance().getPastPredictionUrl();
        }
        // Finishing and returning here keeps the WebView from loading an empty address.
        if(url.isEmpty()) {
            finish();
            return;
        }
        webView = (WebView) this.findViewById(R.id.activity_main_webview);
        ImageView close_btn = (ImageView) this.findViewById(R.id.close_btn);
        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);

        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        // Loads the given URL in the WebView, replacing any existing content.
        webView.loadUrl(url);

        // The client is attached after loadUrl is called; its callbacks drive the progress bar for
        // this and later page loads.
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Defers to the default handling, so links keep loading inside this WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        };
        webView.setWebViewClient(webViewClient);
        close_btn.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

}
