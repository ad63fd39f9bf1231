/*
 * Shows two pager tabs, a daily prediction page and a notification list, and lets the user choose
 * how often alerts arrive through a settings icon. On creation the stored user profile is read to
 * preselect the current frequency. The pager is then built, and after a short delay it moves to
 * the tab named in the launching intent. Picking a different option in the dialog posts it to the
 * server. Only a success status updates the selected index and triggers a profile re-fetch, which
 * refreshes the shared model and preferences. A missing network, or a connection or timeout error
 * on the frequency request, opens a blocking no-internet dialog; other frequency failures show a
 * snackbar.
 */
package com.quarovo.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.RegisterRequest;
import com.quarovo.app.network.model.RegisterResponse;
import com.quarovo.app.network.model.VerifyUserRequest;
import com.quarovo.app.network.model.VerifyUserResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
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
import unnamed.DailyPredictionFragment;
import unnamed.NotificationListFragment;

/**
 * Activity class for ALERTS & ALERT SETTINGS
 * It has 2 tabs: daily predictions and the notification list
 */
public class NotificationActivity extends AppCompatActivity {
    public Toolbar mToolbar;
    public TabLayout mTabLayout;
    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;

    /**
     * Page index to open, read from the "TAB_POS" extra. 0 is the daily prediction page and 1 the
     * notification list, matching the order in which setupViewPager adds the fragments.
     */
    public int initialTab = 0;

    public ImageView settingsIcon;

    public AlertDialog alertDialog;

    /**
     * Index of the checked dialog option: 0 daily, 1 weekly, 2 none. The value -1 means the stored
     * profile matched no option, so the dialog opens with nothing checked. Outside
     * loadSavedFrequency it changes only after the server accepts a new value.
     */
    public int selectedFrequency = -1;

    /**
     * Profile used to preselect the frequency. loadSavedFrequency fills it from the shared model
     * or from preferences, and each successful fetchUserProfile replaces it.
     */
    public VerifyUserResponse userResponse;

    public AlertDialogHelper noInternetDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_notification);

        mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        // Set Title in center of Toolbar
        mToolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        settingsIcon = findViewById(R.id.setting_notif);

        Intent intent = getIntent();
        if (intent != null){
            // A missing extra falls back to 0, the daily prediction page.
            initialTab = intent.getIntExtra("TAB_POS", 0);
        }

        this.settingsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                NotificationActivity.this.showAlertSettingsDialog();

            }
        });

        // Runs before the user can tap the settings icon, so the dialog opens with the stored
        // frequency already checked.
        loadSavedFrequency();

        initViews();
    }


    /**
     * Method to display Pop Window for frequency options
     */
    public void showAlertSettingsDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The order of these labels must match the indexes used in loadSavedFrequency (daily 0,
        // weekly 1, none 2), because the clicked index is stored as selectedFrequency.
        final CharSequence[] items = {
                AppUtils.getInstance().getLocalizedString(R.string.alert_settings_option_daily, "", "alert.settings.option.daily"),
                AppUtils.getInstance().getLocalizedString(R.string.alert_settings_option_weekly, "", "alert.settings.option.weekly"),
                AppUtils.getInstance().getLocalizedString(R.string.alert_settings_option_none, "", "alert.settings.option.none")
        };



        // Dialog title
        builder.setTitle(AppUtils.getInstance().getLocalizedString(R.string.notification_alert_settings, "", "notification.alert.settings"));

        // Single choice list with the current frequency checked
        builder.setSingleChoiceItems(items, this.selectedFrequency, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {
                // Tapping the option that is already checked sends nothing. For example, with
                // weekly stored (1), tapping weekly only dismisses the dialog. For any other
                // option, the label text itself is what gets posted.
                if (selectedFrequency != item) {
                    sendNotificationFrequency(items[item].toString(), item);
                }
                // The dialog closes at once, before the server replies. The next dialog is rebuilt
                // from selectedFrequency, so a rejected change never shows as checked.
                alertDialog.dismiss();
            }
        });
        // The dialog is kept in a field so the item listener can dismiss it. Each call builds a
        // new one.
        this.alertDialog = builder.create();
        this.alertDialog.show();
    }


    /**
     * Sets up the pager with the daily prediction and notification tabs
     */
    public final void setupViewPager(ViewPager viewPager) {
        // A new adapter is created on every call. The order of the addFragment calls below fixes
        // the tab indexes that initialTab and "TAB_POS" refer to.
        pagerAdapter = new NotificationActivity.TabPagerAdapter(getSupportFragmentManager());

        String titleDP = AppUtils.getInstance().getLocalizedString(R.string.daily_pred_title, "", "title.prediction.daily");
        String titleNotif = AppUtils.getInstance().getLocalizedString(R.string.notif_title, "", "title.notification");


        pagerAdapter.addFragment(new DailyPredictionFragment(), titleDP);
        pagerAdapter.addFragment(new NotificationListFragment(), titleNotif);

        viewPager.setAdapter(pagerAdapter);
    }


    /**
     * Pager adapter holding fragments and titles in two parallel lists, filled only through
     * addFragment, so index i of each list describes page i.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) { super(fm); }

        // Fragment for the given page
        @Override public Fragment getItem(int position) { return fragments.get(position); }

        // Page count
        @Override public int getCount() { return fragments.size(); }

        // Item position: pages are always recreated
        @Override public int getItemPosition(Object object) {
            // POSITION_NONE reports every page as moved, so on notifyDataSetChanged the pager
            // removes and re-adds all pages instead of keeping existing ones.
            return POSITION_NONE;
        }

        // Finishes a pager update
        @Override public void finishUpdate(ViewGroup container) {
            // A NullPointerException or IllegalStateException thrown while the pager commits its
            // fragment transaction is caught and printed to standard output instead of crashing
            // the activity.
            try{
                super.finishUpdate(container);
            }catch (NullPointerException nullPointerException){
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }catch (IllegalStateException illegalStateException){
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
        /**
         * Adds to both lists in one step to keep the titles aligned with their fragments.
         */
        public void addFragment(Fragment fragment, String title) { fragments.add(fragment);
            titles.add(title); }

        // Page title, falling back to the first one
        @Override public CharSequence getPageTitle(int position) { return titles.size() > position ? titles.get(position) : titles.get(0);
        }
    }



    /**
     * Shows msg for the long duration on the activity's content root.
     */
    public final void showSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG);
        // With a null listener no action button is shown, so the snackbar simply times out.
        snackbar.setAction("Action", null);
        snackbar.show();
    }


    /**
     * API Call: Method to send selected frequency option to BE
     * On success store the selected option and reload the user profile
     */
    public final void sendNotificationFrequency(String notificationFrequency, final int pos){

        // If no network is reported, no request is built and the no-internet dialog appears
        // instead.
        if (NetworkUtil.isNetworkAvailable(NotificationActivity.this)) {
            String url = ApiConfig.getInstance().getUrl(8);

            RegisterRequest request = new RegisterRequest();
            // Sends the chosen dialog label in lower case (default locale), which
            // loadSavedFrequency later matches back case-insensitively.
            request.getAppData().getRequest().setNotificationFrequency(notificationFrequency.toLowerCase());

            ObjectMapper objectMapper = new ObjectMapper();
            // If either conversion below throws, this stays null and the request is still queued
            // with it.
            JSONObject jsonReq = null;
            try {
                // Jackson serializes the model, and the string is reparsed into org.json because
                // JsonObjectRequest takes a JSONObject body.
                String strReq = objectMapper.writeValueAsString(request);
                jsonReq = new JSONObject(strReq);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // POST request
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonReq,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            RegisterResponse resp = null;
                            try {
                                // A parse failure or OutOfMemoryError leaves resp null, which
                                // falls through to the general error snackbar.
                                resp = new ObjectMapper().readValue(response.toString(), RegisterResponse.class);

                            } catch (OutOfMemoryError e) {
                            } catch (Exception e) {
                            }

                            // Status code "0", compared case-insensitively, means success. Only
                            // then is the new index stored and the profile re-fetched, so the
                            // cached profile carries the new frequency.
                            if (resp!=null && resp.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                                selectedFrequency = pos;
                                fetchUserProfile();

                            }else {
                                showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"));
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
//                 service error
                            String message = null;
                            // Connection and timeout errors open the no-internet dialog. Every
                            // other Volley error, including server error statuses, shows the
                            // general error snackbar.
                            if (volleyError instanceof NoConnectionError
                                    || volleyError instanceof TimeoutError) {
                                showNoInternetDialog();
                            }
                            else {
                                message = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                                showSnackbar(message);
                            }
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    // Every request made here carries the shared headers from ApiConfig.
                    return ApiConfig.getInstance().getHeaders();
                }
            };
            // Adding request to request queue
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonObjectRequest);
        }
        else {
            showNoInternetDialog();
        }
    }


    public final void loadSavedFrequency(){

        // The in-memory model is preferred. Only when it is null is the JSON string saved in
        // preferences parsed, and a parsed result is written back to the model for later readers.
        this.userResponse = ModelManager.getInstance().getVerifyUserResponse();
        if (this.userResponse == null) {
            // An empty saved string skips parsing, leaving userResponse null and selectedFrequency
            // at -1.
            if (!AppPreferences.getInstance().getUserJsonString().isEmpty()) {
                ObjectMapper objectMapper = new ObjectMapper();
                VerifyUserResponse tempResponse = null;
                    String jsonString = AppPreferences.getInstance().getUserJsonString();
                    try {
                        tempResponse = objectMapper.readValue(jsonString, VerifyUserResponse.class);
                    } catch (IOException e) {
                        e.printStackTrace();}
                    catch (OutOfMemoryError e) {
                    } catch (Exception e) {}

                // If parsing throws, tempResponse stays null and neither the model nor the field
                // is changed.
                if (tempResponse != null) {
                    ModelManager.getInstance().setVerifyUserResponse(tempResponse);
                    this.userResponse = tempResponse;
                }
            }
        }
        if (this.userResponse != null &&
                this.userResponse.getAppData().getResponse().getUserDetails() != null) {
            String frequency = this.userResponse.getAppData().getResponse().getUserDetails().getNotificationFrequency();
            // The stored value is compared case-insensitively with the same localized labels the
            // dialog shows. The lowercased label posted by sendNotificationFrequency therefore
            // maps back to the index it came from. A value matching none of the three leaves
            // selectedFrequency unchanged.
            if (frequency != null && frequency.equalsIgnoreCase(AppUtils.getInstance().getLocalizedString(R.string.alert_settings_option_daily, "", "alert.settings.option.daily"))) {
                this.selectedFrequency = 0;
            } else if (frequency != null && frequency.equalsIgnoreCase(AppUtils.getInstance().getLocalizedString(R.string.alert_settings_option_weekly, "", "alert.settings.option.weekly"))) {
                this.selectedFrequency = 1;
            } else if (frequency != null && frequency.equalsIgnoreCase(AppUtils.getInstance().getLocalizedString(R.string.alert_settings_option_none, "", "alert.settings.option.none"))) {
                this.selectedFrequency = 2;
            }
        }
    }


    public final void initViews(){
        viewPager = findViewById(R.id.viewpager);
        // The adapter must be set before setupWithViewPager, which builds its tabs from the
        // adapter's page titles.
        setupViewPager(viewPager);

        mTabLayout = findViewById(R.id.tabs);
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(NotificationActivity.this, R.color.yellow));

        // Tab selection listener with no actions
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        // The handler is created on the main thread in onCreate, so the runnable runs there.
        Handler handler = new Handler();
        Runnable r = new Runnable() {
            public void run() {
                // Scrolls smoothly to initialTab 700 ms after setup. ViewPager clamps an index
                // outside 0..count-1 to the nearest page.
                viewPager.setCurrentItem(initialTab, true);
            }
        };
        // The delay is 700 milliseconds.
        handler.postDelayed(r, 700);
    }


    /**
     * API Call to get user profile details
     * On success, set user details in AppPreferences along with entire user response object in local Model
     */
    public final void fetchUserProfile(){
        // Called after a frequency change succeeds. It re-reads the profile so the model and the
        // saved JSON hold the new frequency.
        if (NetworkUtil.isNetworkAvailable(this)) {
            String url = ApiConfig.getInstance().getUrl(14);

            VerifyUserRequest request = new VerifyUserRequest();
            // The profile is requested by the device id stored in preferences.
            request.getAppData().getRequest().setDeviceGeneratedId(AppPreferences.getInstance().getUserDeviceId());

            ObjectMapper objectMapper = new ObjectMapper();
            JSONObject jsonReq = null;
            try {
                String strReq = objectMapper.writeValueAsString(request);
                jsonReq = new JSONObject(strReq);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // POST request
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonReq,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            VerifyUserResponse resp = null;
                            try {
                                resp = new ObjectMapper().readValue(response.toString(), VerifyUserResponse.class);

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                            } catch (Exception e) {
                            }

                            // On a parsed response, both the shared model and the field are
                            // replaced. Preferences, including the raw JSON that
                            // loadSavedFrequency parses on a later start, are updated only when
                            // user details are present.
                            if (resp != null) {
                                ModelManager.getInstance().setVerifyUserResponse(resp);
                                userResponse = resp;
                                if (userResponse.getAppData().getResponse().getUserDetails() != null) {
                                    AppPreferences.getInstance().setProfileImageUri(resp.getAppData().getResponse().getUserDetails().getProfileImagePath());
                                    AppPreferences.getInstance().setFirstName(resp.getAppData().getResponse().getUserDetails().getFirstName());
                                    AppPreferences.getInstance().setUserJsonString(response.toString());
                                }
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        // Errors here are ignored with no message. selectedFrequency has already
                        // been updated by the caller's success path.
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };
            // Adding request to request queue
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonObjectRequest);
        }
        else {
            showNoInternetDialog();
        }

    }


    /**
     * To show no Internet dialog
     */
    public final void showNoInternetDialog(){
        // Posts to the UI thread so it can be called from network callbacks. Each call builds and
        // shows a new non-cancelable dialog, and any exception is swallowed.
        try {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    noInternetDialog = new AlertDialogHelper(NotificationActivity.this, R.style.AppCompatAlertDialogStyle, false);
                    noInternetDialog.setIcon(R.drawable.no_internet_pop_top);
                    noInternetDialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    noInternetDialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    noInternetDialog.setCancelable(false);
                    noInternetDialog.setCanceledOnTouchOutside(false);
                    noInternetDialog.show();
                }
            });
        }catch (Exception e){}
    }


    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation follows the same path as the back button.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed(){
        // The default back handling runs first; the home screen may then be started on top.
        super.onBackPressed();

        // When dailyPredictionOpened is false, IconTabsActivity or IconTabsActivityRefresh, chosen
        // by useIconTabs, is started with the stack above it cleared.
        if (!IconTabsActivity.dailyPredictionOpened) {
            Intent intent;
            if (AppFlags.useIconTabs) {
                intent = new Intent(NotificationActivity.this, IconTabsActivity.class);
            } else {
                intent = new Intent(NotificationActivity.this, IconTabsActivityRefresh.class);
            }

            // NEW_TASK with CLEAR_TOP removes any activities above an existing instance of the
            // target in its task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            // The target activity receives "CHECK_PREDICTION_RETRY" as false.
            bundle.putBoolean("CHECK_PREDICTION_RETRY", false);
            intent.putExtras(bundle);

            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        }
        // This activity is finished in both branches.
        finish();
    }


}
