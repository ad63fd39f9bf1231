/*
 * Shows one notification passed as a serializable "NOTIFICATION" extra. It displays the title and
 * message, plus an image read from local storage under a file name derived from the server image
 * path. The proceed button routes by the notification's click action: "SUBSCRIPTION" opens the
 * purchase screen, "HOME" opens the home tabs, and an empty action returns to the notification
 * list or home. Back and up go to the notification list tab when a prediction response is cached,
 * otherwise to the home tabs.
 */
package com.quarovo.app;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.storage.NotificationEntity;

import java.io.File;

import unnamed.ApiConfig;
import unnamed.AppFlags;
import unnamed.AppPreferences;

/**
 * Activity Class to display the content of a Notification
 *
 */
public class NotificationDetailActivity extends AppCompatActivity {
    /**
     * Set from the intent in onCreate and cleared when leaving.
     */
    public NotificationEntity notification;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification_detail);

        Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        mToolbar.setTitleTextColor(getResources().getColor(R.color.white));

        // Set Title in center of Toolbar
        mToolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView image = findViewById(R.id.notifImage);
        TextView title = findViewById(R.id.title);
        TextView description = findViewById(R.id.description);
        Button proceed_button = findViewById(R.id.proceed_button);


        Intent intent = getIntent();
        if (intent != null){
            // A missing extra, or one of another type, leaves the field null.
            notification = (NotificationEntity) intent.getSerializableExtra("NOTIFICATION");
        }

        // With no notification, back navigation runs, which also starts the next screen and
        // finishes; return skips the view setup.
        if (notification == null) {
            onBackPressed();
            return;
        }

        title.setText(notification.getAppTitle());
        description.setText(notification.getAppMessage());
        String fileUrl = notification.getImage();
        if (fileUrl != null && !fileUrl.isEmpty()){
            // The server path is appended to the base URL only to derive a file name, which is
            // then looked up under the local storage path.
            String fullFilePath = ApiConfig.getInstance().getBaseUrl()+fileUrl;

            String fileName = URLUtil.guessFileName(fullFilePath, null, null);
            // decodeFile returns null for a missing or unreadable file, which leaves the image
            // view empty.
            image.setImageBitmap(BitmapFactory.decodeFile(AppPreferences.getInstance().getLocalPath() + File.separator + fileName));
        }

        final String clickAction = notification.getClickAction();

        proceed_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                // A non-empty action other than "SUBSCRIPTION" or "HOME" starts nothing, but the
                // activity still finishes below.
                if (clickAction != null && !clickAction.isEmpty()) {
                    if (clickAction.equalsIgnoreCase("SUBSCRIPTION")) {
                        intent = new Intent(NotificationDetailActivity.this, BuySubscriptionActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    } else if (clickAction.equalsIgnoreCase("HOME")) {
                        if (AppFlags.useIconTabs) {
                            intent = new Intent(NotificationDetailActivity.this, IconTabsActivity.class);
                        } else {
                            intent = new Intent(NotificationDetailActivity.this, IconTabsActivityRefresh.class);
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("CHECK_PREDICTION_RETRY", false);
                        intent.putExtras(bundle);

                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                } else {
                    notification = null;
                    if (ModelManager.getInstance().getPredictionResponse() != null) {
                        intent = new Intent(NotificationDetailActivity.this, NotificationActivity.class);
                        Bundle bundle = new Bundle();
                        // TAB_POS 1 opens NotificationActivity on its notification list page.
                        bundle.putInt("TAB_POS", 1);
                        intent.putExtras(bundle);
                    } else {
                        if (AppFlags.useIconTabs) {
                            intent = new Intent(NotificationDetailActivity.this, IconTabsActivity.class);
                        } else {
                            intent = new Intent(NotificationDetailActivity.this, IconTabsActivityRefresh.class);
                        }

                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("CHECK_PREDICTION_RETRY", false);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                // The activity is finished after every proceed tap, whichever branch ran.
                finish();
            }
        });

    }



    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // The field is cleared before the next screen is chosen.
        notification = null;

        Intent intent;

        // The destination depends on the cached prediction response: none cached leads to the home
        // tabs, otherwise to the notification list tab.
        if (ModelManager.getInstance().getPredictionResponse() == null) {
            if (AppFlags.useIconTabs) {
                intent = new Intent(NotificationDetailActivity.this, IconTabsActivity.class);
            } else {
                intent = new Intent(NotificationDetailActivity.this, IconTabsActivityRefresh.class);
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("CHECK_PREDICTION_RETRY", false);
            intent.putExtras(bundle);
        } else {
            intent = new Intent(NotificationDetailActivity.this, NotificationActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("TAB_POS", 1);
            intent.putExtras(bundle);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        finish();
    }
}
