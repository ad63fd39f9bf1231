package com.quarovo.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.AppFlags;
import unnamed.AppPreferences;
import unnamed.AppUtils;

/**
 * The home hub, reached after onboarding, after a status "5" reset and from the other screens'
 * home and registration paths. It lists the three areas: market swings, the personal prediction
 * and burning questions. The prediction needs the user's birth details, so without them the
 * profile form comes first, with NEXT_SCREEN naming the area to continue to.
 * A caller that sends an unregistered user here passes the area to return to in NEXT_SCREEN
 * (NEXT_SCREEN_FINANCE, NEXT_SCREEN_PREDICTION or NEXT_SCREEN_BURNING_QUESTIONS); the user then
 * registers on the profile form first, otherwise that area opens at once.
 */
public class AreaOfInterest extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_of_interest);

        TextView marketSwings = (TextView) findViewById(R.id.area_1);
        TextView prediction = (TextView) findViewById(R.id.area_2);
        TextView burningQuestions = (TextView) findViewById(R.id.area_3);
        marketSwings.setText(AppUtils.getInstance().getLocalizedString(R.string.home_page_area_1_heading, "", "home.page.area.1.heading"));
        prediction.setText(AppUtils.getInstance().getLocalizedString(R.string.pred_title, "", "title.prediction"));
        burningQuestions.setText(AppUtils.getInstance().getLocalizedString(R.string.home_page_area_3_heading, "", "questions.list.title"));

        marketSwings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openArea("NEXT_SCREEN_FINANCE");
            }
        });
        prediction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openArea("NEXT_SCREEN_PREDICTION");
            }
        });
        burningQuestions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openArea("NEXT_SCREEN_BURNING_QUESTIONS");
            }
        });

        String nextScreen = getIntent().getStringExtra("NEXT_SCREEN");
        if (nextScreen != null) {
            if (AppPreferences.getInstance().isRegistered()) {
                openArea(nextScreen);
            } else {
                openProfile(nextScreen);
            }
        }
    }

    public final void openArea(String nextScreen) {
        Intent intent;
        if (nextScreen.equalsIgnoreCase("NEXT_SCREEN_FINANCE")) {
            intent = new Intent(this, MarketSwingActivityList.class);
        } else if (nextScreen.equalsIgnoreCase("NEXT_SCREEN_BURNING_QUESTIONS")) {
            intent = new Intent(this, BurningQuestionCategoryList.class);
        } else if (!AppPreferences.getInstance().isDobAvailable()) {
            openProfile(nextScreen);
            return;
        } else if (AppFlags.useIconTabs) {
            intent = new Intent(this, IconTabsActivity.class);
        } else {
            intent = new Intent(this, IconTabsActivityRefresh.class);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    public final void openProfile(String nextScreen) {
        Intent intent = new Intent(this, ProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("NEXT_SCREEN", nextScreen);
        intent.putExtras(bundle);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
