/*
 * Shows the localized about text with a separate version line and a looping loading animation, and
 * makes both the toolbar Up arrow and the back key end the screen. onCreate fills the views from
 * AppUtils strings and splits a version prefix out of the description when it contains the
 * app.version placeholder.
 */
package com.quarovo.app;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import unnamed.AppUtils;

public class AboutActivity extends AppCompatActivity {

    public TextView aboutText;

    public TextView versionText;
    public ImageView loadingView;
    public AnimationDrawable loadingAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.white));
        getSupportActionBar().setTitle(AppUtils.getInstance().getLocalizedString(R.string.nav_about,"","about"));
        toolbar.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingView = (ImageView)findViewById(R.id.loading);
        aboutText = findViewById(R.id.aboutText);
        versionText = findViewById(R.id.aboutText_version);

        String translatedString = AppUtils.getInstance().getLocalizedString(R.string.about_us_description, "", "about.us.description");

        setLoading(true);

        // The placeholder splits the description into a version prefix and the body: for "Version
        // ${app.version}We build apps", parts[0] is "Version " and parts[1] is "We build apps", so
        // the version line gets the prefix, a space and the app version.
        if(translatedString.contains("${app.version}")) {
            translatedString = translatedString.replace("${app.version}", "###");
            String[] parts = translatedString.split("###");
            translatedString = parts[1];
            versionText.setText(parts[0] + " " + AppUtils.getInstance().getAppVersion());
        }

        // A pipe in the translated text marks a line break.
        if(translatedString.contains("|")){
            translatedString = translatedString.replace("|", "\n");
        }

        aboutText.setText(translatedString);
    }

    public final void setLoading(boolean loadingStatus){
        // The loading_abt background is set again on every call and its AnimationDrawable is kept,
        // so stop in the hidden case acts on that same drawable.
        loadingView.setBackgroundResource(R.drawable.loading_abt);
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();

        if(loadingStatus) {
            loadingView.setVisibility(View.VISIBLE);
            // Starting is posted to the view's message queue, so the animation begins once the
            // view is attached rather than in the middle of onCreate.
            loadingView.post(new Runnable() {
                @Override
                public void run() {
                    AboutActivity.this.loadingAnimation = (AnimationDrawable) AboutActivity.this.loadingView.getBackground();
                    loadingAnimation.setOneShot(false);
                    loadingAnimation.start();
                }
            });

        }else {
            loadingView.setImageURI(null);
            loadingView.setVisibility(View.GONE);
            loadingAnimation.stop();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
