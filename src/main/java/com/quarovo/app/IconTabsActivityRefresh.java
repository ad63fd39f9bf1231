/*
 * Runs the home screen, which shows one swipeable prediction page per article type, with icon
 * tabs, a navigation drawer, a daily-prediction shortcut and a retry button. At startup the tabs
 * are either rebuilt from a prediction already held in ModelManager, or four default tabs are
 * shown and, after 200 ms, subscriptions and a prediction are requested from the server. Each
 * Volley reply stores its result in ModelManager and AppPreferences and then calls loadArticles,
 * which rebuilds tabTypes, pageTitles and the pager. The tab listener, the pager and the icon code
 * all share tabTypes, pageTitles, normalIcons and selectedIcons, so these must be rebuilt together
 * before setupTabs runs. Failures are shown through one shared dialog field, and several error
 * dialogs reveal a floating button whose click retries through loadPrediction or
 * loadUserPrediction, depending on AppFlags.checkPredictionRetry.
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
import androidx.fragment.app.Fragment;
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

import unnamed.DrawerToggle;
import androidx.core.content.ContextCompat;
import unnamed.ZoomPageTransformer;
import unnamed.AppFlags;
import androidx.fragment.app.FragmentManager;
import unnamed.NetworkUtil;
import unnamed.ApiConfig;
import unnamed.RequestQueueHolder;
import androidx.fragment.app.FragmentPagerAdapter;
import unnamed.AppUtils;
import unnamed.AppPreferences;
import unnamed.GroupListAdapter;
import com.android.volley.toolbox.JsonObjectRequest;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.core.view.ViewCompat;
import unnamed.PredictionFragment;
import androidx.core.view.ViewPropertyAnimatorCompat;
import com.android.volley.Response;
import androidx.core.view.ViewPropertyAnimatorListener;
import unnamed.AlertDialogHelper;

/**
 * The NetworkStateReceiver created in onResume calls onConnected and onDisconnected, and it is
 * detached again in onPause.
 */
public class IconTabsActivityRefresh extends AppCompatActivity implements NetworkStateReceiver.NetworkStateListener{

	public TabLayout tabLayout;
	public ViewPager viewPager;
	/**
	 * Shared by showFab and hideFab on both animation paths, so showing and hiding use the same
	 * easing curve.
	 */
	public static final Interpolator animInterpolator = new FastOutSlowInInterpolator();
	public ImageView dailyPredImage;
	public TextView dailyPredDate;
	public CircularImageView profileImage;
	public TextView predictionCaption, profileName;
	/**
	 * Article types in tab order: entry i is both tab i and pager page i. The tab listener, the
	 * delayed restore, setupPager and refreshTabIcons all index it by tab position.
	 */
	public ArrayList<String> tabTypes;
	/**
	 * Articles keyed by type. loadArticles replaces it on every call and hands it to ModelManager.
	 */
	public HashMap<String, Article> articleMap;
	/**
	 * Tab captions keyed by type. Its size, not the size of tabTypes, decides whether
	 * refreshTabIcons uses fixed or scrollable tabs.
	 */
	public HashMap<String, String> pageTitles;
	/**
	 * Drawable ids keyed by the lower-case type names that initTabIcons and setupDefaultTabs
	 * write.
	 */
	public HashMap<String,Integer> normalIcons, selectedIcons;
	/**
	 * One color resource per tabTypes entry, in the same order. Only initTabIcons fills it, so
	 * default tabs leave it empty.
	 */
	public ArrayList<Integer> tabColors;
	/**
	 * 0 means the next back press only warns, and 1 or more means the next press exits.
	 */
	public int backPressCount = 0;
	/**
	 * Created by initBackPressHandler in onCreate. onBackPressed posts the reset task on it, and
	 * sets it to null when the activity exits.
	 */
	public Handler exitHandler = null;
	public Runnable exitResetTask = null;
	public TabPagerAdapter pagerAdapter;
	public NetworkStateReceiver networkReceiver;
	public FirebaseAnalytics mFirebaseAnalytics;
	public ExpandableListView drawerList;
	public List<String> navTitles;
	public HashMap<String, List<String>> navChildren;
	/**
	 * Subscription plans keyed by upper-cased article name. Each call to storeSubscriptionPlans
	 * rebuilds it.
	 */
	public Map<String, ArrayList<SubsPlanData>> subsPlanMap;
	public FloatingActionButton fab;
	/**
	 * True only while hideFab's animation runs. The button's click handler reads it.
	 */
	public boolean animating = false;
	public RelativeLayout loadingLayout;
	public TextView loadingMessage;
	/**
	 * The dialog currently on screen, or the last one shown. showNoInternet and showErrorDialog
	 * replace it, and the button listeners and onConnected dismiss it through this field.
	 */
	public AlertDialogHelper dialog;
	public Toolbar toolbar;


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A null action listener makes Snackbar hide its action, so only the message shows, for the
	 * long duration.
	 */
	public final void showSnackbar(String mesg){
		Snackbar snackbar = Snackbar
				.make(findViewById(android.R.id.content), mesg, Snackbar.LENGTH_LONG)
				.setAction("Action", null);
		snackbar.show();
	}

	/**
	 * Entry point for the astro chart screen, used by drawer group 2 and by verifyUser's success
	 * and error paths.
	 */
	public final void openAstro(){
		openAstroViewActivity();
	}

	/**
	 * Opens the chart screen with the same slide-in transition as the other drawer targets.
	 */
	public final void openAstroViewActivity(){
		Intent intent = new Intent(IconTabsActivityRefresh.this, AstroViewActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Rebuilds every tab's custom icon view. It must run after tabLayout has one tab per tabTypes
	 * entry, because getTabAt(i) is dereferenced directly.
	 */
	public final void refreshTabIcons(){

		// The four default tabs give 4 titles, so tabs are fixed and share the width. A prediction
		// with 5 or more articles switches to scrollable tabs. Gravity is FILL in both cases.
		if(pageTitles.size() < 5) {
			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setTabMode(TabLayout.MODE_FIXED);

		}else{

			tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);


		}

		for (int i = 0; i < tabTypes.size(); i++) {

			// Types with no normal icon entry, including those not written in lower case, fall
			// back to the finance icon.
			int icon = R.drawable.finance_normal;
			if(normalIcons.containsKey(tabTypes.get(i)))
				icon = normalIcons.get(tabTypes.get(i));



			// A fresh ImageView is inflated for each tab. Setting it replaces any custom view left
			// from an earlier refresh.
			ImageView tabIcon = (ImageView) LayoutInflater.from(this).inflate(R.layout.icon_tab, null);
			tabIcon.setImageResource(icon);
			tabLayout.getTabAt(i).setCustomView(tabIcon);
		}
	}

	/**
	 * Builds the icon maps and tabColors from tabTypes. loadArticles calls it after it rebuilds
	 * the list and before setupTabs reads the maps.
	 */
	public final void initTabIcons(){
		normalIcons = new HashMap<>();
		selectedIcons = new HashMap<>();
		tabColors = new ArrayList<>();
		for (String type : tabTypes) {

			int color;


			// Types match without regard to case, but the keys written are always the lower-case
			// literals. A type such as "LOVE" therefore gets no entry under its own name, and
			// lookups by type fall back to finance.
			if (type.equalsIgnoreCase("finance")) {

				normalIcons.put("finance", R.drawable.finance_normal);
				selectedIcons.put("finance", R.drawable.finance_selected);
				color = R.color.gold;
			} else if (type.equalsIgnoreCase("love")) {

				normalIcons.put("love", R.drawable.love_normal);
				selectedIcons.put("love", R.drawable.love_selected);
				color = R.color.love;
			} else if (type.equalsIgnoreCase("career")) {

				normalIcons.put("career", R.drawable.career_normal);
				selectedIcons.put("career", R.drawable.career_selected);
				color = R.color.career;
			}
			else if (type.equalsIgnoreCase("health")) {

				normalIcons.put("health", R.drawable.health_normal);
				selectedIcons.put("health", R.drawable.health_selected);
				color = R.color.work;
			}
			else{
				// An unknown type writes only the finance entries again, so its own lookups miss
				// and the finance icons are used. Its color is still appended, which keeps
				// tabColors aligned with tabTypes.
				normalIcons.put("finance", R.drawable.finance_normal);
				selectedIcons.put("finance", R.drawable.finance_selected);
				color = R.color.gold;
			}

			tabColors.add(color);
		}
	}

	/**
	 * Builds the pager, links the tabs to it and restores the saved tab. The shared type, title
	 * and icon maps must already be filled.
	 */
	public final void setupTabs(boolean isReload) {
		// The adapter is attached before setupWithViewPager, because that call creates one tab per
		// adapter page. refreshTabIcons needs those tabs to exist.
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setPageTransformer(true,new ZoomPageTransformer());
		setupPager(viewPager, isReload);
		predictionCaption = (TextView)findViewById(R.id.predictionCaptionText);

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(IconTabsActivityRefresh.this, R.color.white));
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				// The selected index is saved before the bounds check, so an out-of-range position
				// is stored too. The delayed restore clamps it later.
				int position = tab.getPosition();
				AppPreferences.getInstance().setSelectedArticle(position);
				if(tabTypes.size() <= position || position <= -1)
					return;

				int tabSelectedIcon = R.drawable.finance_selected;
				if(selectedIcons.containsKey(tabTypes.get(tab.getPosition())))
					tabSelectedIcon = selectedIcons.get(tabTypes.get(tab.getPosition()));

				int selColor = ContextCompat.getColor(IconTabsActivityRefresh.this, R.color.white);

				// This is the ImageView that refreshTabIcons attached. It can be null if the tab
				// was selected before that ran.
				ImageView tabIcon = (ImageView) tab.getCustomView();

				if(tabIcon != null) {
					tabIcon.setImageResource(tabSelectedIcon);
					tab.setCustomView(tabIcon);
				}

				// The caption shows the selected type's page title. Default tabs carry empty
				// titles, so the caption stays blank until a prediction arrives.
				predictionCaption.setBackground(null);
				predictionCaption.setTextColor(selColor);
				predictionCaption.setText("" + pageTitles.get(tabTypes.get(position)));
				// The tab index and type are logged as a TAB selection.
				logContentSelect(position, ""+tabTypes.get(position),"TAB");

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// Restores the normal icon, using the same bounds check and finance fallback as
				// selection.
				int position = tab.getPosition();

				if(tabTypes.size() <= position || position <= -1)
					return;

				int tabNormalIcon = R.drawable.finance_normal;
				if(normalIcons.containsKey(tabTypes.get(position)))
					tabNormalIcon = normalIcons.get(tabTypes.get(position));

				ImageView tabIcon = (ImageView) tab.getCustomView();

				if(tabIcon != null) {
					tabIcon.setImageResource(tabNormalIcon);
					tab.setCustomView(tabIcon);
				}
			}
		});


		// Runs after the listener is attached and the tabs exist. Both the delayed restore and the
		// listener read these custom views.
		refreshTabIcons();
		// Restoring the saved tab is delayed by 50 ms, after the pager and the tab views have been
		// built above. A saved index past the current tabs restores the last one, and a type
		// without a selected icon gets the finance one, as in the listener.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {


				// For example, a saved index of 6 with four tabs gives min(6, 3) = 3.
				int selectedTab = Math.min(AppPreferences.getInstance().getSelectedArticle(), tabTypes.size() - 1);
				// setCurrentItem fires onTabSelected only when the page changes. The lines below
				// set the icon and caption directly, so they are also correct when the restored
				// index is the tab already selected.
				viewPager.setCurrentItem(selectedTab, true);
				int selColor = ContextCompat.getColor(IconTabsActivityRefresh.this, R.color.white);

				ImageView tabIcon = (ImageView) tabLayout.getTabAt(selectedTab).getCustomView();

				if(tabIcon != null) {
					tabIcon.setImageResource(selectedIcons.containsKey(tabTypes.get(selectedTab)) ? selectedIcons.get(tabTypes.get(selectedTab)) : R.drawable.finance_selected);
					tabLayout.getTabAt(selectedTab).setCustomView(tabIcon);
				}


				predictionCaption.setText("" + pageTitles.get(tabTypes.get(selectedTab)));
				predictionCaption.setBackground(null);
				predictionCaption.setTextColor(selColor);
			}
		}, 50);

		setLoading(false);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below. The drawer and its header views
		// are bound before any request can refresh them.
		setContentView(R.layout.activity_home);
		// This activity always clears useIconTabs, so restartActivity called from here goes to
		// IconTabsActivity.
		AppFlags.useIconTabs = false;

		tabLayout = (TabLayout) findViewById(R.id.tabs);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		DrawerToggle toggle = new DrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.setDrawerListener(toggle);
		toggle.syncState();

		NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
		View header = navigationView.getHeaderView(0);
		profileName = (TextView) header.findViewById(R.id.profileName);
		dailyPredDate = (TextView)findViewById(R.id.dailyPredDate);

		profileName.setText(AppPreferences.getInstance().getFirstName());

		dailyPredImage = (ImageView)findViewById(R.id.dailyPred);

		profileImage = (CircularImageView) header.findViewById(R.id.profilepPhoto);

		fab = (FloatingActionButton)findViewById(R.id.fab);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout1);
		loadingMessage = (TextView) findViewById(R.id.loading_prediction_message_bottom);
		setupDrawer();
		// The retry flag comes from the launching intent and defaults to false. It decides which
		// endpoint loads the prediction below and on a button click.
		Intent intent = getIntent();
		if(intent != null)
			AppFlags.checkPredictionRetry = intent.getBooleanExtra("CHECK_PREDICTION_RETRY", false);
		// A tap on the drawer header closes the drawer before opening the profile screen, so the
		// drawer is already shut on return.
		header.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.closeDrawer(Gravity.START);
				Intent intent = new Intent(IconTabsActivityRefresh.this, ProfileActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}
		});

		// An empty stored URI skips loading. A bitmap that fails to load leaves the default image
		// in place.
		if(!AppPreferences.getInstance().getProfileImageUri().isEmpty()){
			Bitmap bmp = AppUtils.getInstance().loadProfileImage();
			if(bmp != null)
				profileImage.setImageBitmap(bmp);
		}

		// Without a preloaded prediction, the default tabs give the screen four placeholder types
		// until a reply rebuilds them.
		if(AppFlags.predictionPreloaded == false) {
			setupDefaultTabs();

			// The requests start 200 ms later, after onCreate has finished.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					loadSubscriptions();
					if (AppFlags.checkPredictionRetry) {
						// Starting the count at 2 uses up one of the server-side prediction
						// attempts. The button's retry restarts at 1.
						loadPrediction(2);
					} else {
						loadUserPrediction(true);
					}
				}
			}, 200);
			// On the retry path, tabs are also rebuilt at once from any prediction ModelManager
			// already holds.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (AppFlags.checkPredictionRetry) {
						loadArticles();
					}
				}
			}, 200);
		}
		else{
			// A prediction loaded before this activity started is turned straight into tabs. The
			// flag is then cleared, so the next creation fetches again.
			loadArticles();
			AppFlags.predictionPreloaded = false;
		}
		// Must run before the first back press, because onBackPressed uses exitHandler without a
		// null check.
		initBackPressHandler();
		// The loading overlay and the retry button start hidden. showFab reveals both when a load
		// fails.
		loadingLayout.setVisibility(View.GONE);
		fab.setVisibility(View.GONE);
		animating = false;

		// A click during the hide animation, when animating is true, skips hideFab. The reload is
		// still scheduled 1500 ms later.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The 1500 ms delay gives the hide animation time to finish before the new request
				// starts.
				if(!animating)
					hideFab(fab);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(AppFlags.checkPredictionRetry){
							loadPrediction(1);
						}
						else{
							loadUserPrediction(true);
						}
					}
				}, 1500);
			}
		});

		// logContentSelect uses this instance. Every call to it comes from a later tab or drawer
		// event.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

	}

	@Override
	public void onPause() {
		super.onPause();

		// A new receiver is created on every onResume, so each pause removes the listener and
		// unregisters that receiver.
		if(networkReceiver != null){
			networkReceiver.removeListener(this);
			this.unregisterReceiver(networkReceiver);
		}

		// downloadReceiver is set in its field initializer, and onResume registers it each time.
		if(downloadReceiver != null){
			this.unregisterReceiver(downloadReceiver);
		}


	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		// profileName is bound in onCreate, so this check is false only before the views exist.
		if(profileName != null){
			// The stored first name fills the name here. The date label is given the same text
			// until updateDailyPrediction replaces it.
			dailyPredDate.setText(AppPreferences.getInstance().getFirstName());
			profileName.setText(AppPreferences.getInstance().getFirstName());
		}

		// Chart downloads announced with this action call loadAstroChartImage until the next
		// pause.
		registerReceiver(downloadReceiver,new IntentFilter("com.quarovo.app.android.action.broadcast.download"));
		String localChartPath = AppPreferences.getInstance().getAstroChartLocalPath();
		// A missing path, or a file that no longer decodes as a bitmap, triggers a silent user
		// refresh. refreshOnly suppresses dialogs and navigation.
		if(localChartPath.isEmpty() || BitmapFactory.decodeFile(localChartPath) == null){
			verifyUser(true);
		}

		if(!AppPreferences.getInstance().getProfileImageUri().isEmpty()){
			Bitmap bmp = AppUtils.getInstance().loadProfileImage();
			if(bmp != null && profileImage!=null)
				profileImage.setImageBitmap(bmp);
		}

		// This may also open the daily prediction screen directly, as described in
		// updateDailyPrediction.
		updateDailyPrediction();
		networkReceiver = new NetworkStateReceiver(this);
		networkReceiver.addListener(this);
		this.registerReceiver(networkReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Calendar.MONTH is zero-based, so the value is the array index as it stands. For example,
	 * March gives 2. Only 12 is folded to index 0.
	 */
	public final String getMonthName(int month){
		return getResources().getStringArray(R.array.monthName)[month==12?0:month];
	}

	/**
	 * Fetches the subscription plans in the background. Success stores them in ModelManager, and
	 * any network error is ignored.
	 */
	public final void loadSubscriptions(){
		if(NetworkUtil.isNetworkAvailable(this)) {
			String url = ApiConfig.getInstance().getUrl(7);
			CommonRequest model = new CommonRequest();

			JSONObject jsonObject = null;
			ObjectMapper mapperObj = new ObjectMapper();

			try {
				// The request body is the Jackson serialization of an empty CommonRequest. If
				// serialization fails, jsonObject stays null.
				jsonObject = new JSONObject(mapperObj.writeValueAsString(model));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject jsonResponse) {

					SubscriptionResponse pojo = null;
					try {
						ObjectMapper objectMapper = new ObjectMapper();
						// Lets a single JSON object be read where the model expects a list.
						objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
						pojo = objectMapper.readValue(jsonResponse.toString(),SubscriptionResponse.class);
					} catch (IOException e) {
						e.printStackTrace();
					}catch (OutOfMemoryError | Exception e){

					}

					// Only status "0" counts as success. Any other status, or a reply that cannot
					// be parsed, leaves the stored plans unchanged.
					if(pojo!=null && pojo.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0") ){
						ModelManager.getInstance().setSubscriptionResponse(pojo);
						storeSubscriptionPlans(pojo);

					}

				}
			},new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError errorResponse) {
				}
			}){
				@Override
				public Map<String,String> getHeaders(){
					return ApiConfig.getInstance().getHeaders();
				}
			};

			// The application-wide queue is used, so the request is not tied to this activity's
			// lifetime.
			RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);
		}else{
			showNoInternet();
		}
	}

	public final void storeSubscriptionPlans(SubscriptionResponse response){

		// A new map is built on every call, so plans from an earlier reply are dropped.
		subsPlanMap = new HashMap<String, ArrayList<SubsPlanData>>();

		// Without plan data, the new empty map is not published, and ModelManager keeps its
		// previous map.
		if(response != null && response.getAppData().getResponse().getSubscription().getAvailablePlans().getPlanData() != null) {

			List<SubsPlanData> planList = response.getAppData().getResponse().getSubscription().getAvailablePlans().getPlanData();
			if(planList.size()>0){
				for(SubsPlanData item: planList){
					// A plan with no included articles is left out of every list.
					if(item.getIncludedArticles() == null)
						continue;
					// A comma list is split and each piece is upper-cased, as a single value is.
					// So "LOVE,career" files the plan under "LOVE" and "CAREER", and "love" under
					// "LOVE". A plan that names several articles appears in each of their lists.
					if(item.getIncludedArticles().contains(",")){
						// The pieces are not trimmed, so "LOVE, career" files the plan under
						// "LOVE" and " CAREER", with the leading space kept in the key.
						String[] articles = item.getIncludedArticles().split(",");

						for(int i = 0; i<articles.length; i++){
							String key = articles[i].toUpperCase();
							ArrayList<SubsPlanData> storedList = subsPlanMap.get(key);
							if(storedList==null){
								storedList = new ArrayList<SubsPlanData>();
							}

							storedList.add(item);
							// The put is needed when the list was just created, because a new list
							// is not yet in the map.
							subsPlanMap.put(key,storedList);
						}

					}else{
						String key = item.getIncludedArticles().toUpperCase();
						ArrayList<SubsPlanData> storedList = subsPlanMap.get(key);
						if(storedList==null){
							storedList = new ArrayList<SubsPlanData>();
						}

						storedList.add(item);
						subsPlanMap.put(key,storedList);
					}
				}
			}
			// The map is published even when the plan list was empty.
			ModelManager.getInstance().setSubscriptionPlanMap(subsPlanMap);
		}

	}

	/**
	 * Logs a Firebase SELECT_CONTENT event whose item id is the position as a string, for example
	 * "6" for a drawer group.
	 */
	public final void logContentSelect(int position, String name, String type){
		Bundle bundle = new Bundle();
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID, ""+position);
		bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}


	@Override
	public void onBackPressed() {

		// An open drawer takes the back press and is closed, and the exit counter is left
		// unchanged.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
			return;
		}

		// backPressCount starts at 0 and exitResetTask sets it back to 0. At or above 1 the
		// callbacks are removed before the handler is cleared, then the activity finishes. Below 1
		// the press is counted, the exit message is shown, and the counter is restored after 2.5 s.
		if (backPressCount >= 1) {
			exitHandler.removeCallbacks(exitResetTask);
			exitHandler = null;
			super.onBackPressed();
			this.finish();
		} else {
			backPressCount++;
			showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.back_press_exit_mesg, "", "app.exit"));
			exitHandler.postDelayed(exitResetTask, 2500);
		}
	}

	/**
	 * Creates a new adapter each time. Old pages are not reused, because getItemPosition returns
	 * POSITION_NONE.
	 */
	public final void setupPager(ViewPager viewPager, boolean isReload) {
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		// The reload flag is set before the fragments are built, so the new pages can read it.
		AppFlags.isReload = isReload;
		for(int i =0; i < tabTypes.size(); i++) {
			Bundle bundle = new Bundle();
			Fragment fragment = new PredictionFragment();
			// Each page learns its article type only through the "Type" argument.
			bundle.putString("Type", tabTypes.get(i));
			fragment.setArguments(bundle);
			// Titles are the page indices as strings, but getPageTitle returns null, so the tabs
			// show only the custom icons.
			pagerAdapter.addFragment(fragment, ""+i);
		}
		viewPager.setAdapter(pagerAdapter);
	}

	//fragment adaptor
	public class TabPagerAdapter extends FragmentPagerAdapter {

		public final List<Fragment> fragments = new ArrayList<>();
		public final List<String> titles = new ArrayList<>();

		public TabPagerAdapter(FragmentManager manager) {
			super(manager);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE: pages are always recreated
			return POSITION_NONE;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}

		/**
		 * IllegalStateException and NullPointerException from the base class during a pager update
		 * are printed and swallowed, so the update carries on.
		 */
		@Override
		public void finishUpdate(ViewGroup container) {

			try {
				super.finishUpdate(container);
			} catch (IllegalStateException | NullPointerException nullPointerException) {
				System.out.println(
						"Catch the NullPointerException in FragmentPagerAdapter.finishUpdate");
			}
		}

		/**
		 * Fragments and titles are appended together, so both lists keep the same length.
		 */
		public void addFragment(Fragment fragment, String title) {
			fragments.add(fragment);
			titles.add(title);
		}
	}

	/**
	 * Every attached fragment receives the result, whatever the request code, before the
	 * activity's own handling.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		for (Fragment fragment : getSupportFragmentManager().getFragments()) {
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public final void setLoading(boolean state){
	}

	/**
	 * Builds the handler and the reset task used by onBackPressed's two-press exit.
	 */
	public final void initBackPressHandler(){
		exitHandler = new Handler();
		exitResetTask = new Runnable() {
			@Override
			public void run() {
				// Setting backPressCount back to 0 asks for two back presses again.
				backPressCount = 0;
			}
		};
	}

	/**
	 * Tells the server the newly chosen language. On success, the language labels are fetched, and
	 * that fetch restarts the activity.
	 */
	public final void setPreferredLanguage(final String language){
		if(NetworkUtil.isNetworkAvailable(this)) {
			setLoading(true);
			// The shared tab data is reset to the four defaults before the request. Both failure
			// paths rebuild it from the stored prediction through loadArticles.
			setupDefaultTabs();
			String url = ApiConfig.getInstance().getUrl(8);

			final RegisterRequest model = new RegisterRequest();

			model.getAppData().getRequest().setPrefferedLanguage(language);
			JSONObject jsonObject = null;
			ObjectMapper mapperObj = new ObjectMapper();
			try {
				jsonObject = new JSONObject(mapperObj.writeValueAsString(model));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject jsonResponse) {

					RegisterResponse pojo = null;

					try {
						ObjectMapper objectMapper = new ObjectMapper();
						pojo = objectMapper.readValue(jsonResponse.toString(), RegisterResponse.class);
					} catch (OutOfMemoryError | Exception e) {

					}

					// The new language is saved only after status "0". Any other reply keeps the
					// old language and shows the general error.
					if (pojo != null && pojo.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")) {

						AppPreferences.getInstance().setUserLanguage(language);
						loadLanguageLabels();

					} else {

						loadArticles();
						showLoadError();


					}
					setLoading(false);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError errorResponse) {
					loadArticles();
					setLoading(false);
					// Connection and timeout errors show the no-internet dialog. Every other
					// Volley error shows the general error dialog.
					if (errorResponse instanceof NoConnectionError || errorResponse instanceof TimeoutError) {
						showNoInternet();
					} else {
						showLoadError();
					}

				}
			}) {
				@Override
				public Map<String, String> getHeaders() {
					// The chosen code goes in the X-Nadi-PreferredLocale header, on top of the
					// common headers, and the whole header map is logged.
					Map<String, String> headerMap = ApiConfig.getInstance().getHeaders();
					headerMap.put("X-Nadi-PreferredLocale",language);
					Log.i("Pojo to error", headerMap.toString());
					return headerMap;
				}
			};

			RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);
		}else{
			showNoInternet();
		}
	}

	/**
	 * Refreshes the stored user details from the server. When refreshOnly is true, it only updates
	 * preferences and never opens screens or shows dialogs.
	 */
	public final void verifyUser(final boolean refreshOnly){

		if(NetworkUtil.isNetworkAvailable(this)) {
			String url = ApiConfig.getInstance().getUrl(14);

			final VerifyUserRequest model = new VerifyUserRequest();

			// The user is identified by the device id kept in preferences.
			model.getAppData().getRequest().setDeviceGeneratedId(AppPreferences.getInstance().getUserDeviceId());
			JSONObject jsonObject = null;
			ObjectMapper mapperObj = new ObjectMapper();
			try {
				jsonObject = new JSONObject(mapperObj.writeValueAsString(model));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject jsonResponse) {

					Log.d("GCM ","Response: " + jsonResponse.toString());
					VerifyUserResponse pojo = null;
					try {
						ObjectMapper objectMapper = new ObjectMapper();
						pojo = objectMapper.readValue(jsonResponse.toString(),VerifyUserResponse.class);
					} catch (IOException e) {
						e.printStackTrace();
					}catch (OutOfMemoryError | Exception e){

					}

					// On status "0", the raw reply JSON and the parsed model are both kept. The
					// profile image path and first name are saved only when user details are
					// present.
					if(pojo!=null && pojo.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0") ){
						ModelManager.getInstance().setVerifyUserResponse(pojo);
						AppPreferences.getInstance().setUserJsonString(jsonResponse.toString());
						if(pojo.getAppData().getResponse().getUserDetails() != null) {
							AppPreferences.getInstance().setProfileImageUri(pojo.getAppData().getResponse().getUserDetails().getProfileImagePath());
							// The user's first name is saved here. onCreate
							// and onResume read it back into profileName.
							AppPreferences.getInstance().setFirstName(pojo.getAppData().getResponse().getUserDetails().getFirstName());
							// A non-empty chart path opens the chart screen only on a full verify.
							// A refresh leaves the stored chart URI unchanged.
							if(!pojo.getAppData().getResponse().getUserDetails().getAstroChartFilePath().isEmpty()) {
								if(!refreshOnly) {
									AppPreferences.getInstance().setAstroChartUri(pojo.getAppData().getResponse().getUserDetails().getAstroChartFilePath());
									openAstro();
								}
							}
						}


					}else if(pojo!=null && pojo.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5") ){


						// Status "5" ends the session, but only on a full verify. The dialog's OK
						// clears the client id, the registration flag and the first name, then
						// restarts at AreaOfInterest in a new task and finishes this screen.
						if(!refreshOnly) {
							showErrorDialog(AppUtils.getInstance().getErrorMessage(pojo.getAppData().getResponse().getStatusCode()), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									if (dialog != null)
										dialog.dismiss();
									AppPreferences.getInstance().setUserDeviceClient("");
									AppPreferences.getInstance().setRegistered(false);
									AppPreferences.getInstance().setFirstName("");
									Intent intent = new Intent(IconTabsActivityRefresh.this, AreaOfInterest.class);
									intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK);
									startActivity(intent);
									finish();
								}
							});
						}
					}

				}
			},new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError errorResponse) {
					// On a full verify, a network error still opens the chart screen, so the
					// screen shows whatever chart it already has.
					if(!refreshOnly)
						openAstro();
				}
			}){
				@Override
				public Map<String,String> getHeaders(){
					return ApiConfig.getInstance().getHeaders();
				}
			};

			RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);
		}
		else
		if(!refreshOnly)
			showNoInternet();
	}

	/**
	 * Requests the user's prediction from endpoint 6. Success stores it, refreshes the
	 * daily-prediction views and rebuilds the tabs.
	 */
	public final void loadUserPrediction(final boolean skipLoad){
		if(NetworkUtil.isNetworkAvailable(this)) {
			setLoading(true);

			String url = ApiConfig.getInstance().getUrl(6);
			CommonRequest model = new CommonRequest();

			JSONObject jsonObject = null;
			ObjectMapper mapperObj = new ObjectMapper();

			try {
				jsonObject = new JSONObject(mapperObj.writeValueAsString(model));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject jsonResponse) {

					final String response = jsonResponse.toString();
					PredictionResponse pojo = null;
					try {
						ObjectMapper objectMapper = new ObjectMapper();
						objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
						pojo = objectMapper.readValue(response,PredictionResponse.class);
					} catch (OutOfMemoryError | Exception e){

					}

					// Success needs status "0" and a non-null prediction. A "0" without a
					// prediction falls through to the generic error branch with the button.
					if(pojo!=null && pojo.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0") && pojo.getAppData().getResponse().getPrediction() != null){
						ModelManager.getInstance().setPredictionResponse(pojo);
						// Clearing the opened flag lets updateDailyPrediction start the pulse
						// animation again.
						IconTabsActivity.dailyPredictionOpened = false;
						updateDailyPrediction();
						// The daily views are updated before the tabs are rebuilt. The profile
						// image is reloaded afterwards, because verifyUser may have changed its
						// path.
						loadArticles();

						if(!AppPreferences.getInstance().getProfileImageUri().isEmpty()){
							Bitmap bmp = AppUtils.getInstance().loadProfileImage();
							if(bmp != null && profileImage != null)
								profileImage.setImageBitmap(bmp);
						}

					}else if(pojo !=null && pojo.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")){
						// Status "5" logs the user out, as in verifyUser, with no refreshOnly
						// gate.
						showErrorDialog(AppUtils.getInstance().getErrorMessage(pojo.getAppData().getResponse().getStatusCode()), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (dialog != null)
									dialog.dismiss();
								AppPreferences.getInstance().setUserDeviceClient("");
								AppPreferences.getInstance().setRegistered(false);
								AppPreferences.getInstance().setFirstName("");
								Intent intent = new Intent(IconTabsActivityRefresh.this, AreaOfInterest.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();
							}

						});
					}else if(pojo !=null){
						showErrorDialog(AppUtils.getInstance().getErrorMessage(pojo.getAppData().getResponse().getStatusCode()), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(dialog != null)
									dialog.dismiss();
								// Non-zero, non-"5" statuses, a "0" without a prediction and
								// unparsable replies offer the floating button. The retry flag is
								// cleared, so the next try calls this endpoint again.
								AppFlags.checkPredictionRetry = false;
								showFab(fab);
							}
						});
					} else {
						// An unparsable reply gets the general localized error. Its OK also
						// switches retries back to this endpoint.
						showErrorDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(dialog != null)
									dialog.dismiss();
								AppFlags.checkPredictionRetry = false;
								showFab(fab);
							}
						});

					}
					setLoading(false);
				}
			},new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError errorResponse) {
					// Network errors show a dialog but not the button. The no-internet dialog is
					// dismissed by onConnected, and the general error dialog's OK shows the button
					// through showLoadError.
					setLoading(false);
					if(errorResponse instanceof NoConnectionError || errorResponse instanceof TimeoutError) {
						showNoInternet();
					}
					else
						showLoadError();

				}
			}){
				@Override
				public Map<String,String> getHeaders(){
					return ApiConfig.getInstance().getHeaders();
				}
			};

			RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);
		}else{
			showNoInternet();
		}
	}

	/**
	 * Polls endpoint 12 until a finished prediction arrives. count is the number of this attempt.
	 * It stops when count reaches the limit stored in AppPreferences.getPredictionCount().
	 */
	public final void loadPrediction(final int count){
		if(NetworkUtil.isNetworkAvailable(this)) {

			String url = ApiConfig.getInstance().getUrl(12);
			CommonRequest model = new CommonRequest();

			JSONObject jsonObject = null;
			ObjectMapper mapperObj = new ObjectMapper();

			try {
				jsonObject = new JSONObject(mapperObj.writeValueAsString(model));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,new Response.Listener<JSONObject>(){
				@Override
				public void onResponse(JSONObject jsonResponse) {

					// The loading state is cleared first, because later branches may reschedule a
					// call instead of finishing.
					setLoading(false);
					PredictionResponse pojo = null;
					try {
						ObjectMapper objectMapper = new ObjectMapper();
						objectMapper.enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
						pojo = objectMapper.readValue(jsonResponse.toString(),PredictionResponse.class);
					} catch (IOException e) {
						e.printStackTrace();
					}catch (OutOfMemoryError | Exception e){

					}

					if(pojo!=null && pojo.getAppData().getResponse().getStatusCode().equalsIgnoreCase("0") ){

						// Status "0" with no prediction means the prediction is not ready yet.
						// Nothing is stored, and the call is either rescheduled or the button is
						// offered.
						if(pojo.getAppData().getResponse().getPrediction() == null){

							// With a limit of 5 and a start of 2, calls run with counts 2, 3, 4
							// and 5. At 5, the check 5 > 5 fails and the button appears.
							if(AppPreferences.getInstance().getPredictionCount() > count){

								final int tryCount = count+1;
								// The interval is stored in seconds. For example, 10 becomes a
								// 10000 ms delay.
								int timeInterval = AppPreferences.getInstance().getPredictionInterval()*1000;
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										loadPrediction(tryCount);
									}

								}, timeInterval);

							}
							else{
								// When the tries are used up, the retry flag stays true, so the
								// button's click polls this endpoint again from count 1.
								AppFlags.checkPredictionRetry = true;
								showFab(fab);
							}

						}else{
							// A non-empty in-progress marker means the prediction is partial.
							// Another poll is scheduled, and the partial prediction is still
							// stored and shown below.
							if(pojo.getAppData().getResponse().getPredictionGenerationInProgress() != null && !pojo.getAppData().getResponse().getPredictionGenerationInProgress().isEmpty()){

								if(AppPreferences.getInstance().getPredictionCount() > count){

									final int tryCount = count+1;
									int timeInterval = AppPreferences.getInstance().getPredictionInterval()*1000;

									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											loadPrediction(tryCount);
										}

									}, timeInterval);
								}
								else{
									AppFlags.checkPredictionRetry = true;
									showFab(fab);
								}


							}
							else
								AppFlags.checkPredictionRetry = false;

							// This runs for both the partial and the finished case, so the tabs
							// are rebuilt on every poll that returns a prediction.
							ModelManager.getInstance().setPredictionResponse(pojo);
							IconTabsActivity.dailyPredictionOpened = false;
							updateDailyPrediction();
							loadArticles();



						}
					}else if(pojo!=null && pojo.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5") ){
						// Status "5" logs the user out, with the same steps as in
						// loadUserPrediction.
						showErrorDialog(AppUtils.getInstance().getErrorMessage(pojo.getAppData().getResponse().getStatusCode()), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if (dialog != null)
									dialog.dismiss();
								AppPreferences.getInstance().setUserDeviceClient("");
								AppPreferences.getInstance().setRegistered(false);
								AppPreferences.getInstance().setFirstName("");
								Intent intent = new Intent(IconTabsActivityRefresh.this, AreaOfInterest.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(intent);
								finish();
							}

						});
					}else if(pojo!=null && !pojo.getAppData().getResponse().getStatusCode().equalsIgnoreCase("5")){
						// Any other status keeps retries on this endpoint once the dialog's OK is
						// tapped.
						showErrorDialog(AppUtils.getInstance().getErrorMessage(pojo.getAppData().getResponse().getStatusCode()), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(dialog != null)
									dialog.dismiss();
								AppFlags.checkPredictionRetry = true;
								showFab(fab);
							}
						});
					} else {
						showErrorDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								if(dialog != null)
									dialog.dismiss();
								AppFlags.checkPredictionRetry = true;
								showFab(fab);
							}
						});

					}
					// This is a second clear, covering the branches that end in a dialog.
					setLoading(false);
				}
			},new Response.ErrorListener(){
				@Override
				public void onErrorResponse(VolleyError errorResponse) {
					setLoading(false);
					if(errorResponse instanceof NoConnectionError || errorResponse instanceof TimeoutError) {
						showNoInternet();
					}
					else
						showLoadError();

				}
			}){
				@Override
				public Map<String,String> getHeaders(){
					return ApiConfig.getInstance().getHeaders();
				}
			};

			RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);
		}else{
			showNoInternet();
		}
		}

	/**
	 * Fetches the label strings for the new language. Unlike the other requests, it has no network
	 * check, and any parsable reply counts as success, whatever its status.
	 */
	public final void loadLanguageLabels(){
		String url = ApiConfig.getInstance().getUrl(9);
		CommonRequest model = new CommonRequest();

		JSONObject jsonObject = null;
		ObjectMapper mapperObj = new ObjectMapper();

		try {
			jsonObject = new JSONObject(mapperObj.writeValueAsString(model));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,new Response.Listener<JSONObject>(){
			@Override
			public void onResponse(JSONObject jsonResponse) {

				AppLanguageStringLabel pojo = null;
				try {
					ObjectMapper objectMapper = new ObjectMapper();
					pojo = objectMapper.readValue(jsonResponse.toString(),AppLanguageStringLabel.class);
				} catch (IOException e) {
					e.printStackTrace();
				}catch (OutOfMemoryError | Exception e){

				}

				if(pojo!=null  ){
					ModelManager.getInstance().setAppLanguageStringLabel(pojo);
					// The raw reply is stored in preferences, and the restart rebuilds the screen
					// with the new labels.
					AppPreferences.getInstance().setLanguageString(jsonResponse.toString());
					restartActivity();
				}else{
					// If the labels fail to parse or load, the tabs that setPreferredLanguage
					// reset to defaults are rebuilt from the stored prediction instead.
					loadArticles();
				}

			}
		},new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError errorResponse) {
				loadArticles();
			}
		}){
			@Override
			public Map<String,String> getHeaders(){
				return ApiConfig.getInstance().getHeaders();
			}
		};

		RequestQueueHolder.getInstance(MyApplication.getAppContext()).addToRequestQueue(jsonRequest);
	}

	/**
	 * Shows the general error, and its OK reveals the retry button wired to loadPrediction.
	 * checkPredictionRetry is set to true only when OK is tapped.
	 */
	public final void showLoadError(){
		showErrorDialog(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(dialog != null)
					dialog.dismiss();

				AppFlags.checkPredictionRetry = true;
				showFab(fab);
			}
		});
	}

	/**
	 * Rebuilds the tabs from the prediction held in ModelManager, and does so only when its status
	 * is "0". Otherwise the current tabs stay as they are.
	 */
	public final void loadArticles(){

		articleMap = new HashMap<>();
		if (ModelManager.getInstance().getPredictionResponse() != null &&
				ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getStatusCode().equalsIgnoreCase("0")){
			// Status "0" is checked here, but the prediction itself is read without a null check.
			// The prediction callers reach this line only after confirming a prediction exists.
			List<Article> articles = ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getPrediction().getArticles().getArticle();

			pageTitles = new HashMap<>();
			tabTypes = new ArrayList<>();
			// Articles are sorted by display order through a map. Display orders are expected to
			// run from 1 to the article count, because each i is looked up directly.
			HashMap<Integer, Article> artMap = new HashMap<>();
			for(Article art: articles){
				// For example, display orders "2", "1" and "3" place the second, first and third
				// articles into tabs 0, 1 and 2. If two articles share an order, the later one
				// overwrites the earlier.
				artMap.put(AppUtils.getInstance().toIntSafe(art.getDisplayOrder()),art);
			}
			for(int i=1;i<=articles.size();i++) {
				Article article = artMap.get(i);
				String articleType = article.getType();
				String tabTitle = article.getPageTitle();

				tabTypes.add(articleType);
				pageTitles.put(articleType, tabTitle);
				articleMap.put(articleType, article);
				// Every type has its inner tab position reset to 1 on each rebuild.
				ModelManager.getInstance().setArticleTabPosition(articleType, 1);
			}
			ModelManager.getInstance().setArticleHashMap(articleMap);
			ModelManager.getInstance().setPageTitleMap(pageTitles);
			ModelManager.getInstance().setArticleList(tabTypes);
			// The icon maps must be filled before setupTabs, because setupTabs uses them at once
			// in refreshTabIcons.
			initTabIcons();
			setupTabs(false);
		}
		setLoading(false);
	}

	/**
	 * Fills the shared tab data with four placeholder types, their icons and empty titles. It does
	 * not build the pager and does not fill tabColors.
	 */
	public final void setupDefaultTabs(){

		pageTitles = new HashMap<>();
		tabTypes = new ArrayList<>();
		normalIcons = new HashMap<>();
		selectedIcons = new HashMap<>();

		tabTypes.add("finance");
		tabTypes.add("love");
		tabTypes.add("career");
		tabTypes.add("health");

		pageTitles.put("finance", "");
		pageTitles.put("love", "");
		pageTitles.put("career", "");
		pageTitles.put("health", "");

		normalIcons.put("finance", R.drawable.finance_normal);
		selectedIcons.put("finance", R.drawable.finance_selected);
		normalIcons.put("love",R.drawable.love_normal);
		selectedIcons.put("love", R.drawable.love_selected);
		normalIcons.put("career",R.drawable.career_normal);
		selectedIcons.put("career", R.drawable.career_selected);
		normalIcons.put("health",R.drawable.health_normal);
		selectedIcons.put("health",R.drawable.health_selected);
	}

	public final void restartActivity(){
		Intent intent = null;
		// With useIconTabs false, as onCreate sets it, the restart opens IconTabsActivity.
		if(AppFlags.useIconTabs)
			intent = new Intent(IconTabsActivityRefresh.this, IconTabsActivityRefresh.class);
		else
			intent = new Intent(IconTabsActivityRefresh.this, IconTabsActivity.class);

		startActivity(intent);
		// A fade replaces this screen with the new activity, and finish removes the old one from
		// the back stack.
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		finish();
	}

	/**
	 * Shows a modal no-internet notice, posted to the UI thread, so Volley callbacks and other
	 * threads can call it.
	 */
	public final void showNoInternet(){
		try {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A dialog still showing from the shared field is dismissed before this one
					// replaces it. This dialog has no button and cannot be cancelled. onConnected
					// dismisses whatever dialog the field holds when connectivity returns.
					if(dialog != null && dialog.isShowing())
						dialog.dismiss();
					dialog = new AlertDialogHelper(IconTabsActivityRefresh.this, R.style.AppCompatAlertDialogStyle, false);
					dialog.setIcon(R.drawable.no_internet_pop_top);
					dialog.setMessage(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet, "", "error_no_internet"));
					dialog.setTitle(AppUtils.getInstance().getLocalizedString(R.string.error_no_internet_title, "", "error_no_internet_title"));
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			});
		}
		catch (Exception e){

		}
	}

	/**
	 * Shows a modal error with one OK button that runs the given listener. Every listener given
	 * here dismisses the dialog itself through the shared field.
	 */
	public final void showErrorDialog(final String error, final View.OnClickListener listener){
		try {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					String okButton = AppUtils.getInstance().getLocalizedString(android.R.string.ok, "", "button.ok");
					// The new dialog replaces the one in the shared field, which the OK listener
					// and onConnected dismiss.
					dialog = new AlertDialogHelper(IconTabsActivityRefresh.this, R.style.AppCompatAlertDialogStyle, true);
					dialog.setIcon(R.drawable.pop_neg);
					dialog.setMessage(error);
					dialog.setPositiveText(okButton);
					dialog.setPositiveListener(listener);
					dialog.setCancelable(false);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			});
		}
		catch (WindowManager.BadTokenException e){
			e.printStackTrace();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Closes whichever dialog the shared field holds, error dialogs included.
	 */
	@Override
	public void onConnected() {
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	@Override
	public void onDisconnected() {

	}

	/**
	 * Shows or hides the daily-prediction image and date from the stored response. Both views open
	 * the daily screen when tapped.
	 */
	public final void updateDailyPrediction(){
		if(ModelManager.getInstance().getPredictionResponse() != null && ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getDailyPrediction() != null) {
			dailyPredImage.setVisibility(View.VISIBLE);
			dailyPredDate.setVisibility(View.VISIBLE);
			dailyPredImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					// Marking the prediction as opened stops the pulse, and the pulse does not
					// restart until a new prediction clears the flag.
					IconTabsActivity.dailyPredictionOpened = true;
					dailyPredImage.clearAnimation();
					Intent intent = new Intent(IconTabsActivityRefresh.this, DailyPredictionActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
			});
			dailyPredDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					IconTabsActivity.dailyPredictionOpened = true;
					dailyPredImage.clearAnimation();
					Intent intent = new Intent(IconTabsActivityRefresh.this, DailyPredictionActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
			});

			// The date label reads day then month name. For example, the 7th with Calendar.MONTH 2
			// gives "7 " followed by month name index 2.
			Calendar calendar = Calendar.getInstance();
			int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			int month = calendar.get(Calendar.MONTH);
			dailyPredDate.setText(dayOfMonth + " " + getMonthName(month));

			// The daily screen opens by itself whenever today's day of the month differs from the
			// stored value. This method never updates that stored value.
			if(dayOfMonth != AppPreferences.getInstance().getFirstLaunchPrediction()){
				Intent intent = new Intent(IconTabsActivityRefresh.this, DailyPredictionActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
			}

			// Any running pulse is cleared first, so repeated calls never stack animations.
			dailyPredImage.clearAnimation();

			if(!IconTabsActivity.dailyPredictionOpened) {
				dailyPredImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.pulse));
			}

		}
		else{
			// Without a daily prediction, both views are hidden. They may still hold the first
			// name that onResume wrote into the date label.
			dailyPredDate.setVisibility(View.GONE);
			dailyPredImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the drawer's expandable list. Group clicks open screens by index, and child clicks
	 * under the language group change the language.
	 */
	public final void setupDrawer(){

		navTitles = new ArrayList<>();
		navChildren = new HashMap<>();
		drawerList = (ExpandableListView)findViewById(R.id.expandable_list);
		ArrayList<Integer> iconList = new ArrayList<>();
		// buildNavMenu fills the three lists in one fixed order. The click handlers below depend
		// on that order.
		buildNavMenu(navTitles, navChildren, iconList);
		drawerList.setAdapter(new GroupListAdapter(this, navTitles,iconList, navChildren));


		drawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
				// Group indices follow the order in buildNavMenu, so the two lists must stay in
				// step. Logged positions are the tab count plus the group index: with 4 tabs,
				// group 2 logs 6. Every group logs its own menu title as the item name.
				if (groupPosition == 0) {
					int pos = tabLayout.getTabCount()+groupPosition;
					logContentSelect(pos, navTitles.get(0),"SECTION");
					Intent intent = new Intent(IconTabsActivityRefresh.this, AreaOfInterest.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
				else if (groupPosition == 1) {
					// With no plans, a snackbar is shown, nothing is logged, and the drawer still
					// closes.
					ArrayList<SubsPlanData> planList = ModelManager.getInstance().getSubscriptionPlanList();
					if(planList != null && planList.size()>0) {
						int pos = tabLayout.getTabCount() + groupPosition;
						logContentSelect(pos, navTitles.get(groupPosition), "SECTION");
						Intent intent = new Intent(IconTabsActivityRefresh.this, BuySubscriptionActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
					}else{

						showSnackbar("No Plans to show");
					}
				}
				else if (groupPosition == 2) {
					int pos = tabLayout.getTabCount()+groupPosition;
					logContentSelect(pos, navTitles.get(groupPosition),"SECTION");
					openAstro();

				}
				else if (groupPosition == 3) {
					// The language group returns before the drawer closes, so the list expands it
					// to show the language children.
					return false;
				}
				else if(groupPosition == 4){
					int pos = tabLayout.getTabCount()+groupPosition;
					logContentSelect(pos, navTitles.get(groupPosition),"SECTION");
					Intent intent = new Intent(IconTabsActivityRefresh.this, ProfileActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
				else if(groupPosition == 5){
					int pos = tabLayout.getTabCount()+groupPosition;
					logContentSelect(pos, navTitles.get(groupPosition),"SECTION");
					Intent intent = new Intent(IconTabsActivityRefresh.this, HelpAndSupportActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
				else if(groupPosition == 6){
					int pos = tabLayout.getTabCount()+groupPosition;
					logContentSelect(pos, navTitles.get(groupPosition),"SECTION");
					final Intent intent = new Intent(IconTabsActivityRefresh.this, WebView_FullScreenActivity.class);
					intent.putExtra("NEXT_SCREEN", ApiConfig.getInstance().getUrl(15));
					startActivity(intent);

					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
				else if(groupPosition == 7){
					int pos = tabLayout.getTabCount()+groupPosition;
					logContentSelect(pos, navTitles.get(groupPosition),"SECTION");
					final Intent intent = new Intent(IconTabsActivityRefresh.this, WebView_FullScreenActivity.class);
					intent.putExtra("NEXT_SCREEN", ApiConfig.getInstance().getUrl(16));
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}
				else if(groupPosition == 8) {
					int pos = tabLayout.getTabCount()+groupPosition;
					logContentSelect(pos, navTitles.get(groupPosition),"SECTION");
					final Intent intent = new Intent(IconTabsActivityRefresh.this, AboutActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
				}

				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.closeDrawer(Gravity.START);
				// Returning false lets the list apply its default handling, which expands or
				// collapses the group.
				return false;
			}
		});

		drawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
				DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
				drawer.closeDrawer(Gravity.START);
				// childPosition indexes the language list that buildNavMenu attached to group 3.
				// The name is mapped to a code, and picking the current language, compared without
				// case, does nothing.
				String languageName = ModelManager.getInstance().getLanguageList().get(childPosition);
				String languageCode = ModelManager.getInstance().getLanguageMap().get(languageName);
				if(!AppPreferences.getInstance().getUserLanguage().equalsIgnoreCase(languageCode)) {
					int pos = tabLayout.getTabCount()+groupPosition;
					logContentSelect(pos, "Language: " + languageName,"SECTION");
					// This request resets the tabs to defaults, and on success it ends in a
					// restart.
					setPreferredLanguage(languageCode);
				}
				return false;
			}
		});


	}

	/**
	 * Appends the nine drawer groups, their icons and their child lists in the same order. Only
	 * group 3 has children: the language list held by ModelManager.
	 */
	public final void buildNavMenu(List<String> groupList, Map<String, List<String>> childList, ArrayList<Integer> iconList){
		groupList.add(AppUtils.getInstance().getLocalizedString(R.string.nav_home, "", "menu.home"));
		groupList.add(AppUtils.getInstance().getLocalizedString(R.string.nav_subscription, "", "menu.subscription"));
		groupList.add(AppUtils.getInstance().getLocalizedString(R.string.nav_astro_chart, "", "menu.astro.chart"));
		groupList.add(AppUtils.getInstance().getLocalizedString(R.string.nav_language, "", "menu.language"));
		groupList.add(AppUtils.getInstance().getLocalizedString(R.string.nav_settings, "", "settings"));
		groupList.add(AppUtils.getInstance().getLocalizedString(R.string.nav_help, "", "menu.support"));
		groupList.add(AppUtils.getInstance().getLocalizedString(R.string.nav_privacy, "", "menu.privacy"));
		groupList.add(AppUtils.getInstance().getLocalizedString(R.string.nav_tnc, "", "menu.terms"));
		groupList.add(AppUtils.getInstance().getLocalizedString(R.string.nav_about, "", "about"));

		iconList.add(R.drawable.home);
		iconList.add(R.drawable.buy_selected);
		iconList.add(R.drawable.astro_selected);
		iconList.add(R.drawable.language_selected);
		iconList.add(R.drawable.edit_profile_selected);
		iconList.add(R.drawable.help_selected);
		iconList.add(R.drawable.privacy_selected);
		iconList.add(R.drawable.tnc_selected);
		iconList.add(R.drawable.about_selected);

		ArrayList<String> languageList = new ArrayList<String>();

		languageList = ModelManager.getInstance().getLanguageList();

		// Children are keyed by the localized group title, so two groups with the same title would
		// share one entry.
		childList.put(groupList.get(0),new ArrayList<String>());
		childList.put(groupList.get(1),new ArrayList<String>());
		childList.put(groupList.get(2),new ArrayList<String>());
		childList.put(groupList.get(3),languageList);
		childList.put(groupList.get(4), new ArrayList<String>());
		childList.put(groupList.get(5), new ArrayList<String>());
		childList.put(groupList.get(6), new ArrayList<String>());
		childList.put(groupList.get(7), new ArrayList<String>());
		childList.put(groupList.get(8), new ArrayList<String>());

	}


	/**
	 * Shows the retry button with a grow-and-fade-in animation, and shows the loading overlay with
	 * the retry message.
	 */
	public final void showFab(final FloatingActionButton fab){

		fab.setVisibility(View.VISIBLE);
		AppFlags.fabVisible = true;
		// ICE_CREAM_SANDWICH is API 14. Newer devices use the property animator, and older ones
		// use the fade-in resource over 1000 ms.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(fab);
			animatorCompat.scaleX(1f);
			animatorCompat.scaleY(1f);
			animatorCompat.alpha(1f);
			animatorCompat.setInterpolator(animInterpolator);
			animatorCompat.withLayer();
			// Clears any listener left by hideFab, so its end callback, which sets the button to
			// GONE, cannot fire for this animation.
			animatorCompat.setListener(null);
			animatorCompat.setDuration(1500);
			animatorCompat.start();
		} else {
			Animation anim = AnimationUtils.loadAnimation(fab.getContext(), R.anim.fadein);
			anim.setDuration(1000);
			anim.setInterpolator(animInterpolator);
			fab.startAnimation(anim);
		}

		String message = AppUtils.getInstance().getLocalizedString(R.string.birth_detail_submit_mesg, "", "toast.retry");
		// The overlay and its message are shown together. loadingMessage is bound alongside
		// loadingLayout in onCreate.
		if(loadingLayout!= null) {

			loadingMessage.setText(message);
			loadingLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Hides the overlay at once, then shrinks and fades the button. The button becomes GONE only
	 * when the animation ends.
	 */
	public final void hideFab(final FloatingActionButton fab){

		AppFlags.fabVisible = false;
		if(loadingLayout!= null) {
		loadingLayout.setVisibility(View.GONE);}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			ViewPropertyAnimatorCompat animatorCompat = ViewCompat.animate(fab);
			animatorCompat.scaleX(0f);
			animatorCompat.scaleY(0f);
			animatorCompat.alpha(0f);
			animatorCompat.setInterpolator(animInterpolator);
			animatorCompat.withLayer();
			// animating stays true while the hide animation runs. The button's click handler reads
			// it so that a running hide is not restarted.
			animatorCompat.setListener(new ViewPropertyAnimatorListener() {
				@Override
				public void onAnimationCancel(View view) {
					animating = false;
				}

				@Override
				public void onAnimationEnd(View view) {
					animating = false;
					view.setVisibility(View.GONE);
				}

				@Override
				public void onAnimationStart(View view) {
					animating = true;
				}
			});
			animatorCompat.start();
		} else {
			// On older devices, a 750 ms fade-out runs with the same animating flag handling.
			Animation anim = AnimationUtils.loadAnimation(fab.getContext(), R.anim.fadeout);
			anim.setInterpolator(animInterpolator);
			anim.setDuration(750);
			anim.setAnimationListener(new Animation.AnimationListener() {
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
					fab.setVisibility(View.GONE);
				}
			});
			fab.startAnimation(anim);
		}

	}

	/**
	 * Shows a snackbar with the localized in-progress message.
	 */
	public void showPredictionInProgress(){
		showSnackbar(AppUtils.getInstance().getLocalizedString(R.string.birth_detail_submit_mesg, "", "toast.prediction.in.progress"));
	}

	/**
	 * Registered in onResume for the chart download action, and unregistered in onPause. Each
	 * broadcast starts a new chart download.
	 */
	public BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadAstroChartImage();
		}
	};

	/**
	 * Downloads the stored chart to app-private storage, saves its local path, then opens the
	 * chart screen. Both preconditions, a stored URI and a network connection, must hold.
	 */
	public final void loadAstroChartImage(){
		if(!AppPreferences.getInstance().getAstroChartUri().isEmpty() && NetworkUtil.isNetworkAvailable(this)){
			// The stored chart URI is a path appended to the API base URL.
			final String url = ApiConfig.getInstance().getBaseUrl()+AppPreferences.getInstance().getAstroChartUri();
			// The download runs on its own thread, because Android forbids network I/O on the main
			// thread.
			new Thread(new Runnable() {
				@Override
				public void run() {


					HttpURLConnection connection = null;
					try {
						URL myurl = new URL(url);
						connection = (HttpURLConnection) myurl.openConnection();
						connection.setRequestMethod("GET");
						connection.connect(); //connect the URL Connection


						//Create a new file, specifying the path, and the filename
						//which we want to save the file as.
						int responseCode = connection.getResponseCode();
						ContextWrapper cw = new ContextWrapper(getApplicationContext());
						File directory = cw.getDir("Images", Context.MODE_PRIVATE);
						File file = new File(directory, "astroChart.jpg");

						// Only HTTP 200 writes the file. Any other code leaves the previous chart
						// in place.
						if(responseCode == HttpURLConnection.HTTP_OK) {
							//To store the result that we read from the Server, in a part file
							//that replaces the chart once the copy is whole.
							File part = new File(directory, "astroChart.jpg.part");
							//Create a new InputStream to get the response from the server
							try (FileOutputStream fileOutput = new FileOutputStream(part);
								 InputStream inputStream = connection.getInputStream()) {

								//Define InputStreams read buffer size to 1KB
								byte[] buffer = new byte[1024];
								//This is used to store number of bytes currently read from the Server.
								int bufferLength = 0;

								//Read from the inputStream until everything is read
								while ((bufferLength = inputStream.read(buffer)) != -1) {
									//Write the currently read content to the file
									fileOutput.write(buffer, 0, bufferLength);
								}
							}
							if (!part.renameTo(file)) throw new IOException("chart not saved");


							// onResume later decodes this stored path to decide whether a user
							// refresh is needed.
							Uri astroChartUri = Uri.parse(file.getAbsolutePath());
							AppPreferences.getInstance().setAstroChartLocalPath(astroChartUri.toString());
							// Starting an activity must happen on the UI thread, so the chart
							// screen is opened from there.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									openAstroViewActivity();
								}

							});

						}
						else {

							showSnackbar("Failed to load Image");

						}


					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The connection is released on success, on a non-200 reply and on any
						// exception.
						if (connection != null) connection.disconnect();
					}
				}

				}).start();
		}
		else{

			// A missing chart URI, or no network, shows the failure snackbar without making a
			// request.
			showSnackbar("Failed to load Image");

		}
	}

}
