/*
 * Sets up the help screen under a toolbar whose up arrow takes the back path, then wires three
 * labelled rows so that a click opens the FAQ, rating or feedback screen with the same slide-in
 * animation. The title and labels come from AppUtils.getLocalizedString, and each call passes a
 * string resource, an empty string and a label key.
 */
package com.quarovo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quarovo.app.helper.CustomFontTextView;

import unnamed.AppUtils;

/**
 * The drawer's help screen: one entry each for the FAQ, rating the app and sending feedback, each
 * opening its screen.
 */
public class HelpAndSupportActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_support);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only after setSupportActionBar above, so these two steps
        // must stay in this order. Enabling the up arrow routes its press to onSupportNavigateUp.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(AppUtils.getInstance().getLocalizedString(R.string.nav_help, "", "menu.support"));

        setEntry(R.id.help_faq, AppUtils.getInstance().getLocalizedString(R.string.nav_faq, "", "menu.help.faq"), FaqActivity.class);
        setEntry(R.id.help_rating, AppUtils.getInstance().getLocalizedString(R.string.help_rating, "", "title.help.rating"), RateUsActivity.class);
        setEntry(R.id.help_feedback, AppUtils.getInstance().getLocalizedString(R.string.feedback, "", "title.help.feedback"), FeedbackActivity.class);
    }

    //shows the entry's label and opens its screen on a click
    private void setEntry(int id, String label, final Class<?> screen) {
        // The cast needs each of the three ids to be a CustomFontTextView in
        // activity_help_and_support, otherwise it throws ClassCastException.
        CustomFontTextView entry = (CustomFontTextView) findViewById(id);
        entry.setText(label);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // screen is declared final so the anonymous listener can capture it; each row
                // keeps its own target class.
                startActivity(new Intent(HelpAndSupportActivity.this, screen));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Returning true marks the up press as handled after the back path has run.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Both up and back end here, so the two close the screen in the same way.
        finish();
    }
}
