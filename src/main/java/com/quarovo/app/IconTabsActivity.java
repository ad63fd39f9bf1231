/*
 * Runs the home screen: a drawer menu, icon tabs each backed by a prediction page, and a daily
 * prediction shortcut, filled from Volley responses parsed with Jackson and kept in the
 * ModelManager singleton. onCreate wires the views, then after 200 ms loads subscription plans and
 * either a full prediction load or a polling fetch, picked by the static AppFlags.predictionRetry
 * flag. A good prediction is stored before updateDailyPrediction and setupArticles read it back to
 * build the pager and tabs. A language choice runs registerLanguage, loadAppLabels and
 * restartActivity in turn. Failed loads share one alertDialog whose button reveals a retry button.
 */
package com.quarovo.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.quarovo.app.helper.CircularImageView;
import com.quarovo.app.network.NetworkStateReceiver;
import com.quarovo.app.network.model.AppLanguageStringLabel;
import com.quarovo.app.network.model.Article;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.PredictionResponse;
import com.quarovo.app.network.model.RegisterRequest;
import com.quarovo.app.network.model.RegisterResponse;
import com.quarovo.app.network.model.SubsPlanData;
import com.quarovo.app.network.model.SubscriptionResponse;
import com.quarovo.app.network.model.VerifyUserRequest;
import com.quarovo.app.network.model.VerifyUserResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlertDialogHelper;
import unnamed.ApiConfig;
import androidx.core.view.ViewPropertyAnimatorListener;
import unnamed.AppFlags;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import androidx.core.content.ContextCompat;
import unnamed.DrawerToggle;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.GroupListAdapter;
import com.android.volley.toolbox.JsonObjectRequest;
import unnamed.NetworkUtil;
import unnamed.PredictionFragment;
import unnamed.RequestQueueHolder;
import com.android.volley.Response;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewCompat;
import unnamed.ZoomPageTransformer;

/**
 * Listens for connectivity changes through NetworkStateReceiver: the receiver is created and
 * registered in each onResume and unregistered in onPause, and onConnected closes whatever dialog
 * alertDialog holds.
 */
public class IconTabsActivity extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener{

    /**
     * One interpolator shared by showFab and hideFab on both of their animation paths; it is
     * static, so every instance of the activity reuses it.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * Static, so the value carries over to the new instance that restartActivity opens. Clicks on
     * the daily prediction icon or date set it true, each successful prediction load sets it
     * false, and updateDailyPrediction starts the pulse animation only while it is false.
     */
    public static boolean dailyPredictionOpened = false;

    /**
     * Nine drawer titles in a fixed order; the group click listener maps group positions 0 to 8
     * onto this order, so adding or moving an entry means changing both buildDrawerMenu and the
     * listener.
     */
    private List<String> menuTitles;
    /**
     * Children of each drawer group, keyed by the localized title string. Only the language group
     * gets a filled list; if two titles came out equal, the later put would replace the earlier
     * group's list.
     */
    private HashMap<String,List<String>> menuChildren;

    private FirebaseAnalytics analytics;
    /**
     * The single dialog reference used by showErrorDialog, showNoInternetDialog and onConnected.
     * Each new dialog overwrites it, so the dismiss calls in button listeners and in onConnected
     * act on whichever dialog was shown last.
     */
    private AlertDialogHelper alertDialog;
    /**
     * Back presses exit while this is at least 1; exitResetTask sets it back to 0.
     */
    private int backPressCount = 0;

    /**
     * Found in onCreate and again in setupHomeTabs. Its tab count also offsets the analytics ids
     * of drawer entries, so those ids follow the tab positions.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Page title per article type; setupDefaultTabs fills it with empty titles and setupArticles
     * with the titles from the prediction. configureTabLayout uses its size to pick the tab mode.
     */
    private HashMap<String, String> pageTitles;
    /**
     * Article types in tab order: index i here is pager page i and tab i, and the saved selected
     * article index refers to this order.
     */
    private ArrayList<String> articleTypes;
    /**
     * Colour resource per entry of articleTypes at the same index, built only by buildTabIcons.
     */
    private ArrayList<Integer> tabColors;
    /**
     * Article per type, built by setupArticles and handed to ModelManager.
     */
    private HashMap<String, Article> articleMap;

    private FloatingActionButton fab;
    private CircularImageView profileImage;
    private TextView profileNameText;
    private TextView dailyPredictionDate;

    /**
     * Drawable resource ids for a tab's unselected and selected icon, keyed by article type; a
     * missing key falls back to the finance drawables wherever these maps are read.
     */
    private HashMap<String, Integer> normalIcons;
    private HashMap<String, Integer> selectedIcons;

    private TextView predictionCaption;
    private ImageView dailyPredictionIcon;
    /**
     * Recreated by every setupViewPager call, so the pager always holds one fresh fragment per
     * current article type.
     */
    private TabPagerAdapter tabAdapter;
    private ExpandableListView drawerList;

    /**
     * Null until the first onResume, which is why onPause checks it before unregistering.
     */
    private NetworkStateReceiver networkReceiver;

    /**
     * Plans grouped by upper-cased article name, rebuilt by buildSubscriptionPlanMap on each
     * successful plan load.
     */
    private Map<String, ArrayList<SubsPlanData>> subscriptionPlanMap;
    private Toolbar toolbar;

    /**
     * Retry banner: showFab makes it visible with the retry message, and hideFab and onCreate hide
     * it.
     */
    private RelativeLayout loadingLayout;
    private TextView loadingMessage;

    /**
     * Created by initBackPressHandler in onCreate and used by onBackPressed to schedule and cancel
     * the counter reset.
     */
    private Handler exitHandler = null;
    private Runnable exitResetTask = null;
    /**
     * True while the hide animation of the retry button runs; the button's click handler skips a
     * second hide while it is set.
     */
    private boolean animating= false;

    /**
     * Sends a Firebase SELECT_CONTENT event with the id turned to text, e.g. id 6 becomes "6". Tab
     * events pass the tab position; drawer events pass group position plus tab count, e.g. group 2
     * with four tabs gives 6. analytics is assigned at the end of onCreate.
     */
    private void logSelectContent(int contentId, String name, String type){

        Bundle params = new Bundle();
        params.putString(FirebaseAnalytics.Param.ITEM_ID, contentId + "");
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Fills three parallel structures for the drawer adapter: titles and icons share the same
     * index, and menuChildren maps each title to its child list. Each title comes from
     * getLocalizedString with a string resource and a label key.
     */
    private void buildDrawerMenu(List<String> menuTitles, Map<String,List<String>> menuChildren, ArrayList<Integer> menuIcons){
        menuTitles.add(AppUtils.getInstance().getLocalizedString(R.string.nav_home, "", "menu.home"));
        menuTitles.add(AppUtils.getInstance().getLocalizedString(R.string.nav_subscription, "", "menu.subscription"));
        menuTitles.add(AppUtils.getInstance().getLocalizedString(R.string.nav_astro_chart, "", "menu.astro.chart"));
        menuTitles.add(AppUtils.getInstance().getLocalizedString(R.string.nav_language, "", "menu.language"));
        menuTitles.add(AppUtils.getInstance().getLocalizedString(R.string.nav_settings, "", "settings"));
        menuTitles.add(AppUtils.getInstance().getLocalizedString(R.string.nav_help, "", "menu.support"));
        menuTitles.add(AppUtils.getInstance().getLocalizedString(R.string.nav_privacy, "", "menu.privacy"));
        menuTitles.add(AppUtils.getInstance().getLocalizedString(R.string.nav_tnc, "", "menu.terms"));
        menuTitles.add(AppUtils.getInstance().getLocalizedString(R.string.nav_about, "", "about"));

        menuIcons.add(R.drawable.home);
        menuIcons.add(R.drawable.buy_selected);
        menuIcons.add(R.drawable.astro_selected);
        menuIcons.add(R.drawable.language_selected);
        menuIcons.add(R.drawable.edit_profile_selected);
        menuIcons.add(R.drawable.help_selected);
        menuIcons.add(R.drawable.privacy_selected);
        menuIcons.add(R.drawable.tnc_selected);
        menuIcons.add(R.drawable.about_selected);

        List<String> areaOfInterest = new ArrayList<>();
        // The language group's children are ModelManager's language list itself, and the child
        // click listener indexes the same list by child position, so both see one order. The other
        // groups receive lists that stay empty here, so they show no children.
        List<String> languages = ModelManager.getInstance().getLanguageList();
        List<String> subscriptionList = new ArrayList<>();
        List<String> settingsList = new ArrayList<>();
        menuChildren.put(menuTitles.get(0), areaOfInterest);
        menuChildren.put(menuTitles.get(1), subscriptionList);
        menuChildren.put(menuTitles.get(2), new ArrayList<String>());
        menuChildren.put(menuTitles.get(3), languages);
        menuChildren.put(menuTitles.get(4), settingsList);
        menuChildren.put(menuTitles.get(5), new ArrayList<String>());
        menuChildren.put(menuTitles.get(6), new ArrayList<String>());
        menuChildren.put(menuTitles.get(7), new ArrayList<String>());
        menuChildren.put(menuTitles.get(8), new ArrayList<String>());
    }

    /**
     * Builds the drawer data, installs a GroupListAdapter on the expandable list and attaches the
     * group and child click listeners; it looks the list up by id, so it runs after
     * setContentView.
     */
    private void setupDrawerMenu(){

        menuTitles = new ArrayList<>();
        menuChildren = new HashMap<>();
        drawerList = findViewById(R.id.expandable_list);
        ArrayList<Integer> menuIcons = new ArrayList<>();
        buildDrawerMenu(menuTitles, menuChildren, menuIcons);
        drawerList.setAdapter(new GroupListAdapter(this, menuTitles, menuIcons, menuChildren));
        // Each group position opens a screen and logs it, then the drawer closes. Returning false
        // lets the list keep its own expand and collapse handling.
        drawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,int groupPosition, long id) {

                if(groupPosition == 0) {
                    int index = groupPosition + tabLayout.getTabCount();
                    logSelectContent(index, menuTitles.get(0), "SECTION");
                    Intent intent  = new Intent(IconTabsActivity.this, AreaOfInterest.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                else if(groupPosition == 1) {

                    // A null or empty plan list shows a snackbar instead of opening the purchase
                    // screen, and the drawer still closes below.
                    List<SubsPlanData> list = ModelManager.getInstance().getSubscriptionPlanList();
                    if(list != null && list.size() > 0){
                        int index = groupPosition + tabLayout.getTabCount();
                        logSelectContent(index, menuTitles.get(groupPosition), "SECTION");
                        Intent intent  = new Intent(IconTabsActivity.this, BuySubscriptionActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

                    }
                    else{
                        showSnackbar("No Plans to show");
                    }

                }
                else if(groupPosition == 2) {

                    int index = groupPosition + tabLayout.getTabCount();
                    logSelectContent(index, menuTitles.get(groupPosition), "SECTION");
                    openAstroChart();
                }
                else if(groupPosition == 3) {
                    // The language group returns early, so the drawer stays open and the list
                    // expands the group to show the languages; a child click then closes it.
                    return false;
                }
                else if(groupPosition == 4) {
                    int index = groupPosition + tabLayout.getTabCount();
                    logSelectContent(index, menuTitles.get(groupPosition), "SECTION");
                    Intent intent  = new Intent(IconTabsActivity.this, ProfileActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                else if(groupPosition == 5) {
                    int index = groupPosition + tabLayout.getTabCount();
                    logSelectContent(index, menuTitles.get(groupPosition), "SECTION");
                    Intent intent  = new Intent(IconTabsActivity.this, HelpAndSupportActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                else if(groupPosition == 6) {
                    int index = groupPosition + tabLayout.getTabCount();
                    logSelectContent(index, menuTitles.get(groupPosition), "SECTION");
                    // The page address goes to the web page screen in the NEXT_SCREEN extra.
                    // Endpoint 15 serves the privacy entry (group 6) and 16 the terms entry (group 7).
                    Intent intent  = new Intent(IconTabsActivity.this, WebView_FullScreenActivity.class);
                    intent.putExtra("NEXT_SCREEN", ApiConfig.getInstance().getUrl(15));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                else if(groupPosition == 7) {
                    int index = groupPosition + tabLayout.getTabCount();
                    logSelectContent(index, menuTitles.get(groupPosition), "SECTION");
                    Intent intent  = new Intent(IconTabsActivity.this, WebView_FullScreenActivity.class);
                    intent.putExtra("NEXT_SCREEN", ApiConfig.getInstance().getUrl(16));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                else if(groupPosition == 8) {
                    int index = groupPosition + tabLayout.getTabCount();
                    logSelectContent(index, menuTitles.get(groupPosition), "SECTION");
                    Intent intent  = new Intent(IconTabsActivity.this, AboutActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                // Every branch except the language group ends here, including the subscription
                // entry when no plans exist.
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(Gravity.START);
                return false;
            }
        });

        drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(Gravity.START);
                // Only the language group has children, so the child position is taken as an index
                // into the language list without checking the group. The chosen display name maps
                // to a language code through the language map.
                String selectedLanguage = ModelManager.getInstance().getLanguageList().get(childPosition);
                String selectedLanguageCode = ModelManager.getInstance().getLanguageMap().get(selectedLanguage);
                // A language equal to the stored one, compared ignoring case, only closes the
                // drawer; e.g. stored "en" and chosen "EN" send no request.
                if(!AppPreferences.getInstance().getUserLanguage().equalsIgnoreCase(selectedLanguageCode)) {
                    int index = groupPosition + tabLayout.getTabCount();
                    logSelectContent(index, "Language: " + selectedLanguage, "SECTION");
                    registerLanguage(selectedLanguageCode);
                }
                return false;
            }
        });
    }

    /**
     * The Handler is built on the thread that runs onCreate, so the reset task runs on the main
     * thread, the same thread that reads backPressCount in onBackPressed.
     */
    private void initBackPressHandler() {
        exitHandler = new Handler();
        exitResetTask = new Runnable() {
            @Override
            public void run() {
                backPressCount = 0;
            }
        };
    }

    /**
     * Sets the four built-in article types, each with an empty title and its own icons, without
     * building any tabs. It gives the fields values before the first prediction arrives and before
     * a language change, and setupArticles later replaces them from the stored prediction.
     */
    private void setupDefaultTabs() {
        pageTitles = new HashMap<>();
        articleTypes = new ArrayList<>();
        normalIcons = new HashMap<>();
        selectedIcons = new HashMap<>();

        articleTypes.add("finance");
        articleTypes.add("love");
        articleTypes.add("career");
        articleTypes.add("health");

        pageTitles.put("finance" , "");
        pageTitles.put("love" , "");
        pageTitles.put("career" , "");
        pageTitles.put("health" , "");

        normalIcons.put("finance" , R.drawable.finance_normal);
        selectedIcons.put("finance" , R.drawable.finance_selected);

        normalIcons.put("love" , R.drawable.love_normal);
        selectedIcons.put("love" , R.drawable.love_selected);

        normalIcons.put("career" , R.drawable.career_normal);
        selectedIcons.put("career" , R.drawable.career_selected);

        normalIcons.put("health" , R.drawable.health_normal);
        selectedIcons.put("health" , R.drawable.health_selected);
    }

    /**
     * Rebuilds the icon maps and colours for the current articleTypes. tabColors gets one entry
     * per type, in the same order. An unknown type adds finance entries under the key "finance",
     * not under its own name. Lookups for it then fall back to the finance drawables in
     * configureTabLayout, the tab listener and the delayed tab restore.
     */
    private void buildTabIcons() {
        normalIcons = new HashMap<>();
        selectedIcons = new HashMap<>();
        tabColors = new ArrayList<>();
        // Types are matched ignoring case but stored under lower-case keys, so a type such as
        // "Love" gets the love colour while lookups by "Love" in the icon maps miss and use the
        // finance drawables.
        for (String type : articleTypes) {
            if(type.equalsIgnoreCase("finance")){
                normalIcons.put("finance", R.drawable.finance_normal);
                selectedIcons.put("finance", R.drawable.finance_selected);
                tabColors.add(R.color.gold);
            }
            else if(type.equalsIgnoreCase("love")){
                normalIcons.put("love", R.drawable.love_normal);
                selectedIcons.put("love", R.drawable.love_selected);
                tabColors.add(R.color.love);
            }
            else if(type.equalsIgnoreCase("career")){
                normalIcons.put("career", R.drawable.career_normal);
                selectedIcons.put("career", R.drawable.career_selected);
                tabColors.add(R.color.career);
            }
            else if(type.equalsIgnoreCase("health")){
                normalIcons.put("health", R.drawable.health_normal);
                selectedIcons.put("health", R.drawable.health_selected);
                tabColors.add(R.color.work);
            }
            else{
                normalIcons.put("finance", R.drawable.finance_normal);
                selectedIcons.put("finance", R.drawable.finance_selected);
                tabColors.add(R.color.gold);
            }
        }

    }

    /**
     * Picks fixed tabs for fewer than five titles and scrollable tabs from five up, then replaces
     * each tab's content with an inflated icon view; e.g. four types give four fixed tabs. It
     * relies on setupWithViewPager having already made one tab per page, since getTabAt(i) is used
     * for every type.
     */
    private void configureTabLayout() {
        if (pageTitles.size() < 5) {
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        else{
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        for (int i = 0; i < articleTypes.size(); i++) {
            int normalIcon = R.drawable.finance_normal;
            if(normalIcons.containsKey(articleTypes.get(i))){
                normalIcon = normalIcons.get(articleTypes.get(i));
            }
            // Inflated without a parent, so the tab supplies the layout parameters when the view
            // is attached.
            ImageView tabChild = (ImageView) LayoutInflater.from(this).inflate(R.layout.icon_tab, null);
            tabChild.setImageResource(normalIcon);
            tabLayout.getTabAt(i).setCustomView(tabChild);
        }

    }

    /**
     * Creates one PredictionFragment per article type, in articleTypes order, passing the type
     * under "Type". The title given is just the index, such as "0"; getPageTitle returns null
     * regardless. restoreTabs is stored in the static AppFlags before the adapter is set on the
     * pager.
     */
    private void setupViewPager(ViewPager viewPager, boolean restoreTabs) {
        tabAdapter = new TabPagerAdapter(getSupportFragmentManager());
        AppFlags.restoreTabs = restoreTabs;
        for (int i = 0; i < articleTypes.size(); i++) {
            Bundle bundle = new Bundle();
            PredictionFragment fragment = new PredictionFragment();
            bundle.putString("Type", articleTypes.get(i));
            fragment.setArguments(bundle);
            tabAdapter.addFragment(fragment, (i +""));
        }
        viewPager.setAdapter(tabAdapter);
    }

    /**
     * Order matters here: the adapter goes on the pager before setupWithViewPager so tabs are made
     * from its page count, the listener is added afterward, and configureTabLayout runs once the
     * tabs exist. The pager uses a zoom transformer with reversed drawing order.
     */
    private void setupHomeTabs(boolean restoreTabs) {
        viewPager = findViewById(R.id.viewpager);
        viewPager.setPageTransformer(true , new ZoomPageTransformer());
        setupViewPager(viewPager , restoreTabs);
        predictionCaption = findViewById(R.id.predictionCaptionText);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setBackgroundColor(getResources().getColor(R.color.app_pink));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.white));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Nothing here
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                final int position = tab.getPosition();
                // Saved before the bounds check, so the delayed restore and the next tab build
                // reopen this position.
                AppPreferences.getInstance().setSelectedArticle(position);
                // Guards the list reads below against a position outside the current article
                // types.
                if( articleTypes.size() > position && position > -1) {
                    int selectedIcon = R.drawable.finance_selected;
                    if (selectedIcons.containsKey(articleTypes.get(tab.getPosition()))) {
                        selectedIcon = selectedIcons.get(articleTypes.get(tab.getPosition()));
                    }
                    ImageView tabChild = (ImageView) tab.getCustomView();
                    if(tabChild != null) {
                        tabChild.setImageResource(selectedIcon);
                        tab.setCustomView(tabChild);
                    }
                    int color = ContextCompat.getColor(IconTabsActivity.this, R.color.white);
                    predictionCaption.setBackground(null);
                    predictionCaption.setTextColor(color);
                    // Prefixing "" turns a missing title into the text "null" rather than passing
                    // null.
                    predictionCaption.setText("" + pageTitles.get(articleTypes.get(position)));
                    logSelectContent(position, "" + articleTypes.get(position), "TAB");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                 // Restores the normal icon on the tab being left, the mirror of onTabSelected.
                 int position = tab.getPosition();
                 if( articleTypes.size() > position && position > -1) {
                     int unselectedIcon = R.drawable.finance_normal;
                     if (normalIcons.containsKey(articleTypes.get(position))) {
                         unselectedIcon = normalIcons.get(articleTypes.get(position));
                     }
                     ImageView tabChild = (ImageView) tab.getCustomView();
                     if(tabChild != null) {
                         tabChild.setImageResource(unselectedIcon);
                         tab.setCustomView(tabChild);
                     }
                 }
            }
        });
        configureTabLayout();
        // Runs 700 ms later, once the pager and tabs exist. It moves to the article index last
        // saved by the selection listener, or to the last tab when that index lies past
        // articleTypes, and shows that tab's selected icon (finance_selected for a type without
        // one, as in the listener) and title.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clamps the saved index to the last tab: with four types and a saved index of 6,
                // it selects 3.
                final int position = Math.min(AppPreferences.getInstance().getSelectedArticle(), articleTypes.size() - 1);
                viewPager.setCurrentItem(position, true);
                int color = ContextCompat.getColor(IconTabsActivity.this,R.color.white);
                ImageView tabChild = (ImageView) tabLayout.getTabAt(position).getCustomView();
                if(tabChild != null){
                    tabChild.setImageResource(selectedIcons.containsKey(articleTypes.get(position)) ? selectedIcons.get(articleTypes.get(position)) : R.drawable.finance_selected);
                    tabLayout.getTabAt(position).setCustomView(tabChild);
                }
                predictionCaption.setText(""+pageTitles.get(articleTypes.get(position)));
                predictionCaption.setBackground(null);
                predictionCaption.setTextColor(color);
            }
        } , 700);
        setLoadingState(false);
    }

    /**
     * Rebuilds the tabs only when ModelManager holds a prediction response with status "0";
     * otherwise the current tabs and fields stay as they are. Articles are keyed by display order,
     * then read for orders 1 to n, so display orders are expected to run 1..n: orders 2, 1, 3 give
     * tabs in the order of the articles marked 1, 2 and 3. Two articles with the same order keep
     * only the later one.
     */
    private void setupArticles() {
        articleMap = new HashMap<>();

        if(ModelManager.getInstance().getPredictionResponse() != null && ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")){
            List<Article> articleList = ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getPrediction().getArticles().getArticle();
            pageTitles = new HashMap<>();
            articleTypes = new ArrayList<>();
            Map<Integer, Article> articles = new HashMap<>();
            for(Article article: articleList){
               int index = AppUtils.getInstance().toIntSafe(article.getDisplayOrder());
               articles.put(index, article);
            }

            for(int i=1; i <= articleList.size(); i++){
                Article article = articles.get(i);
                String type = article.getType();
                String pageTitle = article.getPageTitle();
                articleTypes.add(type);
                pageTitles.put(type , pageTitle);
                articleMap.put(type, article);
                // Records position 1 for every type in ModelManager.
                ModelManager.getInstance().setArticleTabPosition(type, 1);
            }
            ModelManager.getInstance().setArticleHashMap(articleMap);
            ModelManager.getInstance().setPageTitleMap(pageTitles);
            ModelManager.getInstance().setArticleList(articleTypes);
            // Icons are built before setupHomeTabs because configureTabLayout and the tab listener
            // read the icon maps.
            buildTabIcons();
            setupHomeTabs(false);
        }
        setLoadingState(false);
    }

    /**
     * Indexes subscription plans by the articles each one includes, so a plan naming two articles
     * appears under both keys; e.g. "FINANCE,LOVE" puts the plan in the lists for "FINANCE" and
     * "LOVE". Plans with no included articles are skipped, and the map reaches ModelManager only
     * when the plan list is non-null, even if it ends up empty.
     */
    private void buildSubscriptionPlanMap(SubscriptionResponse response) {
        subscriptionPlanMap = new HashMap<>();

        if(response != null && response.getAppData().getResponse().getSubscription().getAvailablePlans().getPlanData() != null) {
            List<SubsPlanData> subscriptionPlan = response.getAppData().getResponse().getSubscription().getAvailablePlans().getPlanData();

            if (subscriptionPlan.size() > 0) {
                for (SubsPlanData plan : subscriptionPlan) {

                    if(plan.getIncludedArticles() == null) continue;
                    if (plan.getIncludedArticles().contains(",")) {
                        // Split on "," without trimming and upper-cased as a single name is:
                        // "a,B" gives the keys "A" and "B", while "A, B" gives "A" and " B".
                        String[] arr = plan.getIncludedArticles().split(",");

                        for (int i = 0; i < arr.length; i++) {
                            String articleName = arr[i].toUpperCase();
                            ArrayList<SubsPlanData> planData = subscriptionPlanMap.get(articleName);
                            if (planData == null) {
                                planData = new ArrayList<>();
                            }
                            planData.add(plan);
                            subscriptionPlanMap.put(articleName, planData);
                        }
                    }
                    else {
                        // A value without commas is one article name, upper-cased the same way, so
                        // "finance" and "FINANCE" share one key.
                        String articleName = plan.getIncludedArticles().toUpperCase();
                        ArrayList<SubsPlanData> planData = subscriptionPlanMap.get(articleName);
                        if (planData == null) {
                            planData = new ArrayList<>();
                        }
                        planData.add(plan);
                        subscriptionPlanMap.put(articleName, planData);
                    }
                }
            }
            ModelManager.getInstance().setSubscriptionPlanMap(subscriptionPlanMap);
        }
    }

    /**
     * Opens a new instance and finishes this one, so back does not return here. onCreate sets
     * useIconTabs, so once it has run, restarts go to IconTabsActivityRefresh.
     */
    private void restartActivity(){
        Intent intent = null;
        if(AppFlags.useIconTabs){
            intent = new Intent(this , IconTabsActivityRefresh.class);
        }else{
            intent = new Intent(this , IconTabsActivity.class);
        }
        // The new screen starts before finish so the fade transition plays between the two.
        startActivity(intent);
        overridePendingTransition(R.anim.fadein , R.anim.fadeout);
        finish();
    }

    /**
     * Fetches the app's text labels for the current language by posting a default CommonRequest to
     * the address configured at index 9. Parsed labels go to ModelManager and the raw JSON to
     * preferences, then the screen restarts so every view is built again with them; a parse or
     * network failure instead rebuilds the tabs from the stored prediction.
     */
    private void loadAppLabels(){

        String url = ApiConfig.getInstance().getUrl(9);
        CommonRequest commonRequest = new CommonRequest();
        ObjectMapper oMapper = new ObjectMapper();
        JSONObject postBody = null;
        try {
            // If serialization fails, postBody stays null and the request is still sent with no
            // JSON body; the other request builders behave the same way.
            postBody = new JSONObject(oMapper.writeValueAsString(commonRequest));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AppLanguageStringLabel appLanguageStringLabel = null;
                try {
                    ObjectMapper mapper = new ObjectMapper();
                    appLanguageStringLabel = mapper.readValue(response.toString(), AppLanguageStringLabel.class);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError err) {

                } catch (Exception e) {

                }
                if (appLanguageStringLabel != null) {
                    ModelManager.getInstance().setAppLanguageStringLabel(appLanguageStringLabel);
                    // Store in preferences.
                    AppPreferences.getInstance().setLanguageString(response.toString());
                    restartActivity();
                } else {
                    // Both fallbacks call setupArticles because registerLanguage reset the tab
                    // fields with setupDefaultTabs before sending its request.
                    setupArticles();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                setupArticles();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                return ApiConfig.getInstance().getHeaders();
            }
        };
        RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(request);

    }

    /**
     * Calendar.MONTH is zero-based, so 0 reads the first entry of the monthName array resource; 12
     * wraps to 0 so the index stays inside a twelve-entry array.
     */
    private String getMonthName(int month) {

        String[] monthName = getResources().getStringArray(R.array.monthName);
        if (month == 12) { month = 0; }
        return monthName[month];
    }

    /**
     * Registered in onResume for a custom download action and unregistered in onPause; every
     * broadcast received while the screen is resumed starts a chart download.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
               downloadAstroChart();
        }
    };

    /**
     * Downloads the chart at base URL plus the stored path on a new thread, since network I/O is
     * not allowed on the main thread. A 200 reply is saved in app-private storage and its path
     * stored before the viewer opens on the UI thread; other status codes, an empty stored path or
     * no network show a failure snackbar. Exceptions are only printed, and the connection is
     * closed in every case.
     */
    private void downloadAstroChart() {
        if(!AppPreferences.getInstance().getAstroChartUri().isEmpty() && NetworkUtil.isNetworkAvailable(this)){
            final String chartUrl = ApiConfig.getInstance().getBaseUrl() + AppPreferences.getInstance().getAstroChartUri();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection c = null;
                    try {
                        URL url = new URL(chartUrl);
                        c = (HttpURLConnection) url.openConnection();
                        c.setRequestMethod("GET");
                        c.connect();

                        int statusCode = c.getResponseCode();

                        ContextWrapper cw = new ContextWrapper(getApplicationContext());
                        // getDir returns the private folder, creating it on first use.
                        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
                        File file = new File(directory, "astroChart.jpg");

                        if(statusCode == HttpURLConnection.HTTP_OK){
                            // The copy goes to a part file that replaces the chart once whole.
                            File part = new File(directory, "astroChart.jpg.part");
                            try (FileOutputStream fos = new FileOutputStream(part);
                                 InputStream is = c.getInputStream()) {
                                byte[] buffer = new byte[1024];
                                int len1 = 0;
                                // Copies in 1 KB chunks until read returns -1 at end of stream;
                                // both streams close when the block ends, before the rename.
                                while ((len1 = is.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len1);
                                }
                            }
                            // A failed rename throws into the catch below, so neither the stored
                            // path nor the viewer changes.
                            if (!part.renameTo(file)) throw new IOException("chart not saved");
                            // The stored value is the plain absolute path, which onResume passes
                            // to BitmapFactory.decodeFile to test whether the chart is readable.
                            Uri chartLocalUri = Uri.parse(file.getAbsolutePath());
                            AppPreferences.getInstance().setAstroChartLocalPath(chartLocalUri.toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                     openAstroView();
                                }
                            });
                        }
                        else{
                            showSnackbar("Failed to load Image");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (c != null) c.disconnect();
                    }

                }
            });
            thread.start();
        }
        else{
            showSnackbar("Failed to load Image");
        }
    }

    // No-op: the loading indicator is not toggled here.
    private void setLoadingState(boolean loading) {
    }

    /**
     * Full prediction load. Status "0" with a prediction stores the response before
     * updateDailyPrediction and setupArticles, because both read it from ModelManager. Other
     * codes, a "0" without a prediction, and bodies that fail to parse, show an error whose
     * button brings back the retry button.
     */
    private void loadPrediction(boolean updatePrediction) {

        // Without network no request is sent and only the no-internet dialog shows.
        if(NetworkUtil.isNetworkAvailable(this)) {

            setLoadingState(true);
            String url = ApiConfig.getInstance().getUrl(6);
            CommonRequest commonRequest = new CommonRequest();
            ObjectMapper oMapper = new ObjectMapper();
            JSONObject postBody = null;
            try {
                postBody = new JSONObject(oMapper.writeValueAsString(commonRequest));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    String respString = response.toString();
                    PredictionResponse predictionResponse = null;
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        // Lets a single JSON object stand where the model expects a list, e.g. one
                        // article given as an object instead of an array becomes a one-element
                        // list.
                        mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                        predictionResponse = mapper.readValue(respString, PredictionResponse.class);
                    } catch (OutOfMemoryError err) {

                    } catch (Exception e) {

                    }

                    if (predictionResponse != null && predictionResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0") && predictionResponse.getAppData().getResponse().getPrediction() != null) {
                        ModelManager.getInstance().setPredictionResponse(predictionResponse);
                        // Cleared so the daily prediction icon pulses again for the new
                        // prediction.
                        dailyPredictionOpened = false;
                        updateDailyPrediction();
                        setupArticles();
                        if(!AppPreferences.getInstance().getProfileImageUri().isEmpty()) {
                            Bitmap imageBitmap = AppUtils.getInstance().loadProfileImage();
                            if(imageBitmap != null) {
                                if (profileImage != null) {
                                    profileImage.setImageBitmap(imageBitmap);
                                }
                            }
                        }
                    }
                    else {
                        String errorMsg = null;
                        View.OnClickListener clickListener = null;
                        // Status "5" gets a button that clears the stored device client,
                        // registration flag and first name, then opens AreaOfInterest with
                        // NEW_TASK and CLEAR_TOP and finishes this screen.
                        if(predictionResponse != null && predictionResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                            errorMsg = AppUtils.getInstance().getErrorMessage(predictionResponse.getAppData().getResponse().getStatusCode());
                            clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    AppPreferences.getInstance().setUserDeviceClient("");
                                    AppPreferences.getInstance().setRegistered(false);
                                    AppPreferences.getInstance().setFirstName("");
                                    Intent intent = new Intent(IconTabsActivity.this, AreaOfInterest.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            };
                        }
                        else if(predictionResponse != null && !predictionResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")){
                            // Any other status gets its mapped error message; the button clears
                            // predictionRetry, so the retry button leads back to loadPrediction.
                            errorMsg = AppUtils.getInstance().getErrorMessage(predictionResponse.getAppData().getResponse().getStatusCode());
                            clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    AppFlags.predictionRetry = false;
                                    showFab(fab);
                                }
                            };
                        }
                        else{
                            // A body that failed to parse gets the general message and the same
                            // retry path.
                            errorMsg = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                            clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    AppFlags.predictionRetry = false;
                                    showFab(fab);
                                }
                            };
                        }
                        showErrorDialog(errorMsg, clickListener);
                    }
                    setLoadingState(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setLoadingState(false);
                    // Volley's no-connection and timeout errors get the buttonless no-internet
                    // dialog, which onConnected closes; other errors get the general error, whose
                    // button sets predictionRetry, so the retry button then polls with
                    // fetchPrediction.
                    if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                        showNoInternetDialog();
                    } else {
                        showGeneralError();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(request);
        }
        else{
            // Show connection timed out.
            showNoInternetDialog();
        }

    }

    /**
     * Polls for a prediction that may still be generating. retryCount is the number of the current
     * attempt, compared with the stored prediction count: with a count of 5 and a start of 2,
     * attempts 2, 3, 4 and 5 run, each after the stored interval, and attempt 5 shows the retry
     * button instead of scheduling more. Failures are handled as in loadPrediction, except that
     * every error button sets predictionRetry so retries keep polling.
     */
    private void fetchPrediction(int retryCount){

        if(NetworkUtil.isNetworkAvailable(this)) {

            final int iterationCount = retryCount;
            String url = ApiConfig.getInstance().getUrl(12);
            CommonRequest commonRequest = new CommonRequest();
            ObjectMapper oMapper = new ObjectMapper();
            JSONObject postBody = null;
            try {
                postBody = new JSONObject(oMapper.writeValueAsString(commonRequest));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    setLoadingState(false);
                    PredictionResponse predictionResponse = null;
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                        predictionResponse = mapper.readValue(response.toString(), PredictionResponse.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError err) {

                    } catch (Exception e) {

                    }
                    if (predictionResponse != null && predictionResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {

                        // Status "0" with no prediction yet: either schedule the next attempt or
                        // give up and show the retry button.
                        if (predictionResponse.getAppData().getResponse().getPrediction() == null) {
                            // Prediction not available yet: retry until the configured count is reached.
                            if(AppPreferences.getInstance().getPredictionCount() > iterationCount) {
                                int count = iterationCount + 1;
                                // The stored interval is in seconds; e.g. 10 becomes 10000 ms.
                                int interval = AppPreferences.getInstance().getPredictionInterval() * 1000;
                                final int retryCount = count;
                                // Delay execution here for the interval time
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        fetchPrediction(retryCount);
                                    }
                                }, interval);
                            }
                            else{
                                // Show retry button here ...
                                AppFlags.predictionRetry = true;
                                showFab(fab);
                            }
                        }
                        else{
                            // A prediction with a non-empty in-progress marker is shown now but
                            // also schedules another attempt, so a later reply can replace it; an
                            // empty or missing marker clears predictionRetry.
                            if(predictionResponse.getAppData().getResponse().getPredictionGenerationInProgress() != null && !predictionResponse.getAppData().getResponse().getPredictionGenerationInProgress().isEmpty()) {
                                if(AppPreferences.getInstance().getPredictionCount() > iterationCount) {
                                    int count = iterationCount + 1;
                                    int interval = AppPreferences.getInstance().getPredictionInterval() * 1000;
                                    final int retryCount = count;
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            fetchPrediction(retryCount);
                                        }
                                    }, interval);
                                }
                                else{
                                    // Show retry button here ...
                                    AppFlags.predictionRetry = true;
                                    showFab(fab);
                                }
                            }
                            else {
                                AppFlags.predictionRetry = false;
                            }
                            // Stored before updateDailyPrediction and setupArticles, which both
                            // read it from ModelManager.
                            ModelManager.getInstance().setPredictionResponse(predictionResponse);
                            dailyPredictionOpened = false;
                            updateDailyPrediction();
                            setupArticles();
                        }
                    }
                    else {
                        String errorMsg = null;
                        View.OnClickListener clickListener = null;
                        if(predictionResponse != null && predictionResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")) {
                            errorMsg = AppUtils.getInstance().getErrorMessage(predictionResponse.getAppData().getResponse().getStatusCode());
                            clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    AppPreferences.getInstance().setUserDeviceClient("");
                                    AppPreferences.getInstance().setRegistered(false);
                                    AppPreferences.getInstance().setFirstName("");
                                    Intent intent = new Intent(IconTabsActivity.this, AreaOfInterest.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                            };
                        }
                        else if(predictionResponse != null && !predictionResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")){
                            // Unlike loadPrediction, this button and the general one below set
                            // predictionRetry, so the retry button calls fetchPrediction(1) again.
                            errorMsg = AppUtils.getInstance().getErrorMessage(predictionResponse.getAppData().getResponse().getStatusCode());
                            clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    AppFlags.predictionRetry = true;
                                    showFab(fab);
                                }
                            };
                        }
                        else{
                            errorMsg = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
                            clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    AppFlags.predictionRetry = true;
                                    showFab(fab);
                                }
                            };
                        }
                        showErrorDialog(errorMsg, clickListener);
                        setLoadingState(false);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setLoadingState(false);
                    if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                        showNoInternetDialog();
                    } else {
                        showGeneralError();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {

                    return ApiConfig.getInstance().getHeaders();
                }
            };
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(request);
        }
        else{
            // Show no Internet ...
            showNoInternetDialog();
        }

    }

    /**
     * Sends the chosen language code to the register endpoint in both the body and a locale
     * header. Only a status "0" saves the code and moves on to loadAppLabels, which restarts the
     * screen; a bad status, an unparsable body or a network error rebuilds the tabs from the
     * stored prediction and shows an error.
     */
    private void registerLanguage(final String languageCode) {

        if(NetworkUtil.isNetworkAvailable(this)) {
            setLoadingState(true);
            // Resets the tab fields to the built-in types before the request, which is why every
            // outcome either restarts the screen or calls setupArticles.
            setupDefaultTabs();
            String url = ApiConfig.getInstance().getUrl(8);
            RegisterRequest registerRequest = new RegisterRequest();
            registerRequest.getAppData().getRequest().setPrefferedLanguage(languageCode);
            ObjectMapper oMapper = new ObjectMapper();
            JSONObject postBody = null;
            try {
                postBody = new JSONObject(oMapper.writeValueAsString(registerRequest));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    RegisterResponse registerResponse = null;
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        registerResponse = mapper.readValue(response.toString(), RegisterResponse.class);
                    } catch (OutOfMemoryError err) {

                    } catch (Exception e) {

                    }
                    if (registerResponse != null && registerResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                        AppPreferences.getInstance().setUserLanguage(languageCode);
                        loadAppLabels();
                    }
                    else {
                        setupArticles();
                        showGeneralError();
                    }
                    // Runs right after loadAppLabels is queued, before its reply arrives.
                    setLoadingState(false);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setupArticles();
                    setLoadingState(false);
                    if (error instanceof NoConnectionError || error instanceof TimeoutError) {
                        showNoInternetDialog();
                    } else {
                        showGeneralError();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    // The header map from ApiConfig gets the locale header added before it is
                    // returned.
                    Map<String, String> headers = ApiConfig.getInstance().getHeaders();
                    headers.put("X-Nadi-PreferredLocale", languageCode);
                    Log.i("Pojo to error" , headers.toString());
                    return headers;
                }
            };
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(request);

        }
        else{
            // Show connection timed out.
            showNoInternetDialog();
        }

    }

    /**
     * Fetches the user record for the stored device id. silentUpdate, used by onResume, keeps
     * errors quiet and skips storing and opening the chart; a non-silent call saves the chart path
     * and opens the chart view when one exists, and opens it anyway on a network error. Status "5"
     * on a non-silent call shows the same sign-out dialog as the prediction loads.
     */
    private void loadUserProfile(final boolean silentUpdate){

        if(NetworkUtil.isNetworkAvailable(this)) {

            String url = ApiConfig.getInstance().getUrl(14);
            final boolean silent = silentUpdate;
            VerifyUserRequest verifyRequest = new VerifyUserRequest();
            verifyRequest.getAppData().getRequest().setDeviceGeneratedId(AppPreferences.getInstance().getUserDeviceId());
            ObjectMapper oMapper = new ObjectMapper();
            JSONObject postBody = null;
            try {
                postBody = new JSONObject(oMapper.writeValueAsString(verifyRequest));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d("GCM " , "Response: " + response.toString());
                    VerifyUserResponse verifyUserResponse = null;
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        verifyUserResponse = mapper.readValue(response.toString(), VerifyUserResponse.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError err) {

                    } catch (Exception e) {

                    }
                    if (verifyUserResponse != null && verifyUserResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                        ModelManager.getInstance().setVerifyUserResponse(verifyUserResponse);
                        // Save the response in application preferences.
                        AppPreferences.getInstance().setUserJsonString(response.toString());
                        if(verifyUserResponse.getAppData().getResponse().getUserDetails() != null) {
                            AppPreferences.getInstance().setProfileImageUri(verifyUserResponse.getAppData().getResponse().getUserDetails().getProfileImagePath());
                            // The first name is stored here; onCreate and
                            // onResume show that preference as the profile name.
                            AppPreferences.getInstance().setFirstName(verifyUserResponse.getAppData().getResponse().getUserDetails().getFirstName());
                            // An empty chart path leaves the stored chart path as it was and opens
                            // nothing.
                            if(!verifyUserResponse.getAppData().getResponse().getUserDetails().getAstroChartFilePath().isEmpty()) {
                                if(!silent) {
                                    AppPreferences.getInstance().setAstroChartUri(verifyUserResponse.getAppData().getResponse().getUserDetails().getAstroChartFilePath());
                                    openAstroChart();
                                }
                            }
                        }
                    }
                    else if(verifyUserResponse != null && verifyUserResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5") && !silent){
                        String errorMsg = AppUtils.getInstance().getErrorMessage(verifyUserResponse.getAppData().getResponse().getStatusCode());
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                if (alertDialog != null) {
                                    alertDialog.dismiss();
                                }
                                AppPreferences.getInstance().setUserDeviceClient("");
                                AppPreferences.getInstance().setRegistered(false);
                                AppPreferences.getInstance().setFirstName("");
                                Intent intent = new Intent(IconTabsActivity.this, AreaOfInterest.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        };
                        showErrorDialog(errorMsg, clickListener);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if(!silent) {
                        openAstroChart();
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(request);
        }
        else{
            // Silent calls with no network do nothing at all.
            if(!silentUpdate) {
                showNoInternetDialog();
            }
        }

    }

    /**
     * Loads subscription plans: a status "0" reply is stored in ModelManager and indexed by
     * buildSubscriptionPlanMap, while any other reply or a network error is ignored, leaving the
     * drawer's subscription entry on the plans held before. Without network the no-internet dialog
     * shows.
     */
    private void loadSubscriptionPlans(){

        if(NetworkUtil.isNetworkAvailable(this)){

            String url = ApiConfig.getInstance().getUrl(7);
            CommonRequest commonRequest = new CommonRequest();
            ObjectMapper oMapper = new ObjectMapper();
            JSONObject postBody = null;
            try {
                postBody = new JSONObject(oMapper.writeValueAsString(commonRequest));
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, postBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    SubscriptionResponse subscriptionResponse = null;
                    try {
                        ObjectMapper mapper = new ObjectMapper();
                        // Accepts a single plan object where a list is expected, as the prediction
                        // parsers do.
                        mapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
                        subscriptionResponse = mapper.readValue(response.toString(), SubscriptionResponse.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError err) {

                    } catch (Exception e) {

                    }
                    if (subscriptionResponse != null && subscriptionResponse.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {
                        ModelManager.getInstance().setSubscriptionResponse(subscriptionResponse);
                        buildSubscriptionPlanMap(subscriptionResponse);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return ApiConfig.getInstance().getHeaders();
                }
            };
            RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(request);
        }
        else{
            showNoInternetDialog();
        }
    }

    /**
     * Only forwards to openAstroView; the chart screen opens whether or not a chart file has been
     * downloaded.
     */
    private void openAstroChart() {
        openAstroView();
    }

    private void openAstroView(){
        Intent intent  = new Intent(this, AstroViewActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Hands each result to every fragment held by the support fragment manager before the
     * activity's own handling, so a page started from a PredictionFragment can receive it. Null
     * entries in the fragment list are skipped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        for (androidx.fragment.app.Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A press that closes the open drawer does nothing else.
     */
    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if(drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
            return;
        }
        // The activity exits when backPressCount is at least 1. It starts at 0, and exitResetTask
        // sets it back to 0, so a first press only counts, shows the exit message and arms a
        // 2.5 s reset. exitHandler is nulled once its callback is removed.
        if (backPressCount >= 1) {
            exitHandler.removeCallbacks(exitResetTask);
            exitHandler = null;
            super.onBackPressed();
            finish();
        } else {
            backPressCount++;
            showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.back_press_exit_mesg, "", "app.exit"));
            exitHandler.postDelayed(exitResetTask, 2500);
        }
    }

    /**
     * Anchored to the content view so it shows over the whole screen. Passing a null listener to
     * setAction leaves the bar without an action button.
     */
    public void showSnackbar(String message){
        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        // Set before any restart, so restartActivity sends later restarts to
        // IconTabsActivityRefresh.
        AppFlags.useIconTabs = true;

        tabLayout = findViewById(R.id.tabs);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        DrawerToggle toggle = new DrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        // syncState matches the toolbar's drawer icon to the drawer's current open or closed
        // state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerView = navigationView.getHeaderView(0);
        profileNameText = headerView.findViewById(R.id.profileName);
        dailyPredictionDate = findViewById(R.id.dailyPredDate);
        profileNameText.setText(AppPreferences.getInstance().getFirstName());
        dailyPredictionIcon = findViewById(R.id.dailyPred);
        profileImage = headerView.findViewById(R.id.profilepPhoto);
        fab = findViewById(R.id.fab);
        loadingLayout = findViewById(R.id.loading_layout1);
        loadingMessage = findViewById(R.id.loading_prediction_message_bottom);
        // Setup the drawermenu
        setupDrawerMenu();

        Intent intent = getIntent();
        if(intent != null){
            // The launching intent decides the start path: true makes the delayed load poll with
            // fetchPrediction, false or absent runs loadPrediction.
            AppFlags.predictionRetry = intent.getBooleanExtra("CHECK_PREDICTION_RETRY" , false);
        }

        // Tapping the drawer header closes the drawer and opens the profile screen with
        // NEXT_SCREEN set to NEXT_SCREEN_PREDICTION.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(Gravity.START);
                Intent intent  = new Intent(IconTabsActivity.this, ProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("NEXT_SCREEN", "NEXT_SCREEN_PREDICTION");
                intent.putExtras(bundle);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        if(!AppPreferences.getInstance().getProfileImageUri().isEmpty()){
            Bitmap imageBitmap = AppUtils.getInstance().loadProfileImage();
            if(imageBitmap != null) {
                profileImage.setImageBitmap(imageBitmap);
            }
        }

        // When AppFlags.dataRestored is set, tabs are built straight from the stored prediction
        // and the flag is cleared; otherwise defaults are set and network loads start 200 ms
        // later.
        if(!AppFlags.dataRestored) {
            setupDefaultTabs();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSubscriptionPlans();
                    if(AppFlags.predictionRetry) {
                        // Polling starts at attempt 2 here, while the retry button starts it at 1,
                        // so a launch in retry mode gets one attempt fewer.
                        fetchPrediction(2);
                    } else{
                        loadPrediction(true);
                    }
                }
            }, 200);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Retry prediction
                    if(AppFlags.predictionRetry){
                        // In retry mode the tabs are built from whatever prediction ModelManager
                        // already holds while polling runs; with none stored, setupArticles leaves
                        // the defaults.
                        setupArticles();
                    }
                }
            }, 200);
        }
        else{
            setupArticles();
            AppFlags.dataRestored = false;
        }

        // Runs before any back press can arrive, since onBackPressed uses the handler and task
        // without a null check.
        initBackPressHandler();
        // The retry button and banner start hidden; showFab reveals them after a failed load.
        loadingLayout.setVisibility(View.GONE);
        fab.setVisibility(View.GONE);
        animating = false;
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // While the hide animation runs a second hide is skipped, but each click still
                // schedules its own reload.
                if(!animating) {
                    hideFab(fab);
                }
                // Reloads after 1.5 s: polling from attempt 1 in retry mode, a full load
                // otherwise.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(AppFlags.predictionRetry){
                            fetchPrediction(1);
                        }
                        else {
                            loadPrediction(true);
                        }
                    }
                }, 1500);
            }
        });
        analytics = FirebaseAnalytics.getInstance(this);
    }

    /**
     * Shows the retry button by animating scale and alpha back to 1 over 1.5 s, or with a 1 s fade
     * below API level 14, then shows the retry banner with its localized message.
     * AppFlags.fabVisible records that the button is shown.
     */
    public void showFab(final FloatingActionButton view) {

        view.setVisibility(View.VISIBLE);
        AppFlags.fabVisible = true;
        // API 14+: animate the button in
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewPropertyAnimatorCompat viewAnimator = ViewCompat.animate(view);
            viewAnimator.scaleX(1f);
            viewAnimator.scaleY(1f);
            viewAnimator.alpha(1f);
            viewAnimator.setInterpolator(interpolator);
            viewAnimator.withLayer();
            // The listener set by hideFab stays on the view's animator and would also run for this
            // show animation, hiding the button at its end; clearing it keeps the button visible.
            viewAnimator.setListener(null);
            viewAnimator.setDuration(1500);
            viewAnimator.start();
        }
        // Older versions: show the view with fadein animation
        else {
            final Animation animation = AnimationUtils.loadAnimation(view.getContext() , R.anim.fadein);
            animation.setDuration(1000);
            animation.setInterpolator(interpolator);
            view.startAnimation(animation);
        }

        String loadMesg = AppUtils.getInstance().getLocalizedString(R.string.birth_detail_submit_mesg,"","toast.retry");
        // Checks loadingLayout but sets text on loadingMessage; both are found in onCreate.
        if(loadingLayout != null){
            loadingMessage.setText(loadMesg);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the banner at once, then shrinks and fades the button to 0. animating is true while
     * the animation runs, and the view goes GONE only when it ends, so a cancelled hide leaves the
     * view in place at the scale it reached.
     */
    public void hideFab(final FloatingActionButton view) {
        AppFlags.fabVisible = false;
        if(loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        // API 14+: animate the button out
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            ViewPropertyAnimatorCompat viewAnimator = ViewCompat.animate(view);
            viewAnimator.scaleX(0f);
            viewAnimator.scaleY(0f);
            viewAnimator.alpha(0f);
            viewAnimator.setInterpolator(interpolator);
            viewAnimator.withLayer();
            viewAnimator.setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    animating = true;
                }

                @Override
                public void onAnimationEnd(View view) {
                    animating = false;
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(View view) {
                    animating = false;
                }
            });
            viewAnimator.start();
        }
        // If the version is less than 14 hide this button with fade out animation
        else {
            Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.fadeout);
            animation.setInterpolator(interpolator);
            animation.setDuration(750);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    animating = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animating = false;
                    view.setVisibility(View.GONE);
                }
            });
            view.startAnimation(animation);
        }
    }

    /**
     * Undoes both registrations made in onResume, so each pause pairs with the resume before it;
     * the network receiver also drops this listener first.
     */
    @Override
    public void onPause() {

        super.onPause();
        if(networkReceiver != null) {
            networkReceiver.removeListener(this);
            unregisterReceiver(networkReceiver);
        }
        if(downloadReceiver != null){
            unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Refreshes the name and profile image from preferences and the daily prediction state, then
     * registers both receivers. When no readable chart exists at the stored local path, a silent
     * profile load refreshes the user record.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(profileNameText != null){
            profileNameText.setText(AppPreferences.getInstance().getFirstName());
        }
        registerReceiver(downloadReceiver, new IntentFilter("com.quarovo.app.android.action.broadcast.download"));
        String chartUri = AppPreferences.getInstance().getAstroChartLocalPath();
        // decodeFile returns null for a missing or undecodable file, so both an empty path and a
        // broken file trigger the reload.
        if(chartUri.isEmpty() || BitmapFactory.decodeFile(chartUri) == null) {
            loadUserProfile(true);
        }

        if(!AppPreferences.getInstance().getProfileImageUri().isEmpty()){
            Bitmap imageBitmap = AppUtils.getInstance().loadProfileImage();
            if(imageBitmap != null) {
                if (profileImage != null) {
                    profileImage.setImageBitmap(imageBitmap);
                }
            }
        }

        updateDailyPrediction();

        // A new receiver per resume, matching the unregister in onPause.
        networkReceiver = new NetworkStateReceiver(this);
        networkReceiver.addListener(this);
        registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

    }

    /**
     * Shows the daily prediction icon and date only when a prediction is stored; both open
     * NotificationActivity, mark the prediction opened and stop the pulse. With daily prediction
     * data, the date reads as the day and month name. If today's day of month differs from the
     * stored first-launch day, DailyPredictionActivity opens; only the day number is compared, so
     * the 15th of two months counts as the same. The stored day is not written here.
     */
    private void updateDailyPrediction(){
        if(ModelManager.getInstance().getPredictionResponse() != null && ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getPrediction() != null) {
            dailyPredictionIcon.setVisibility(View.VISIBLE);
            dailyPredictionDate.setVisibility(View.VISIBLE);
            dailyPredictionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dailyPredictionOpened = true;
                    dailyPredictionIcon.clearAnimation();
                    Intent intent  = new Intent(IconTabsActivity.this, NotificationActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });
            dailyPredictionDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dailyPredictionOpened = true;
                    dailyPredictionIcon.clearAnimation();
                    Intent intent  = new Intent(IconTabsActivity.this, NotificationActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
            });
            if (ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getDailyPrediction() != null) {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                dailyPredictionDate.setText(day + " " + getMonthName(month));
                int savedDay = AppPreferences.getInstance().getFirstLaunchPrediction();
                if (day != savedDay) {
                    startActivity(new Intent(this , DailyPredictionActivity.class));
                    overridePendingTransition(R.anim.slide_in_left , R.anim.slide_out_left);
                }
                dailyPredictionIcon.clearAnimation();
                if(!dailyPredictionOpened){
                    // The pulse restarts on each call until the user opens the prediction.
                    dailyPredictionIcon.startAnimation(AnimationUtils.loadAnimation(IconTabsActivity.this, R.anim.pulse));
                }
            }
        }
        else{
            dailyPredictionDate.setVisibility(View.GONE);
            dailyPredictionIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Holds pages and titles in parallel lists filled through addFragment before the adapter is
     * set on the pager; page i is articleTypes entry i.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        private final List<androidx.fragment.app.Fragment> fragments = new ArrayList<>();
        private final List<String> fragmentTitles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(androidx.fragment.app.Fragment fragment, String title) {
            fragments.add(fragment);
            fragmentTitles.add(title);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed on notifyDataSetChanged
            // and ask for it again.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No titles, so setupWithViewPager leaves tab text empty and the tabs show only the
            // custom icon views.
            return null;
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            try {
                super.finishUpdate(container);
            } catch (final IllegalStateException | NullPointerException ex) {
                // Failures while committing the pending fragment transaction are ignored.
                System.out.println("Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
            }
        }
    }

    /**
     * Builds a non-cancellable dialog with an icon, the message and one OK button whose listener
     * is the one passed in, so that listener is the only way out and each given listener dismisses
     * alertDialog itself. runOnUiThread runs the block at once when already on the UI thread, and
     * only then do exceptions from show() reach the catches here.
     */
    private void showErrorDialog(final String errMsg, final View.OnClickListener clickListener) {
        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final String okText = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
                    alertDialog = new AlertDialogHelper(IconTabsActivity.this, R.style.AppCompatAlertDialogStyle, true);
                    alertDialog.setIcon(R.drawable.pop_neg);
                    alertDialog.setMessage(errMsg);
                    alertDialog.setPositiveText(okText);
                    alertDialog.setPositiveListener(clickListener);
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            });
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A dialog alertDialog still shows is dismissed before this one replaces it. This dialog has
     * no button and cannot be cancelled; onConnected dismisses it when connectivity returns.
     */
    private void showNoInternetDialog() {

        try {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(alertDialog!=null && alertDialog.isShowing()){
                        alertDialog.dismiss();
                    }
                    alertDialog = new AlertDialogHelper(IconTabsActivity.this, R.style.AppCompatAlertDialogStyle, false);
                    alertDialog.setIcon(R.drawable.no_internet_pop_top);
                    alertDialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
                    alertDialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            });
        }catch (Exception e) {

        }

    }

    /**
     * Shows the general error; its button sets predictionRetry and shows the retry button, so the
     * next retry polls with fetchPrediction.
     */
    private void showGeneralError() {
        String errorMsg = AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general");
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
                AppFlags.predictionRetry = true;
                showFab(fab);
            }
        };
        showErrorDialog(errorMsg, clickListener);
    }

    /**
     * Closes any showing dialog held in alertDialog, error dialogs included, not only the
     * no-internet one.
     */
    @Override
    public void onConnected() {
        if(alertDialog!=null && alertDialog.isShowing()){
            alertDialog.dismiss();
        }
    }

    @Override
    public void onDisconnected() {
    }

    /**
     * Shows a snackbar with the localized in-progress text, falling back to the string resource
     * when no label is loaded.
     */
    public void showPredictionInProgress() {
        showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.birth_detail_submit_mesg, "", "toast.prediction.in.progress"));
    }
}
