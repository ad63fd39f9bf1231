/*
 * Robolectric tests that drive both home activities, IconTabsActivity and IconTabsActivityRefresh,
 * against a backend whose behaviour each test sets through Backend.start().set. They check the
 * tabs, prediction polling and the retry button, the drawer, the offline dialog, the daily
 * prediction shortcut and the chart download. Every test begins in setUp, which starts the
 * backend, registers a user and stores today's day so the daily prediction does not open by
 * itself. Shared helpers post birth details as the app would, start a home with the retry extra,
 * poll for tabs or dialogs through TestSupport.waitUntil and consume the queue of started intents.
 * Many tests loop over both home classes so each copy is held to the same behaviour.
 */
package com.quarovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import backend.Backend;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.tabs.TabLayout;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.RegisterRequest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AlertDialogHelper;
import unnamed.ApiConfig;
import unnamed.AppFlags;
import unnamed.AppPreferences;
import unnamed.RequestQueueHolder;

/** The home screens (both copies), their drawer and the daily prediction, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * The Robolectric application, used to reach the shadow's started-activity queue and the
     * Volley request queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Day of the month, 1 to 31, compared with the stored first-launch prediction day to decide
     * whether the daily prediction opens automatically.
     */
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    @Before
    public void setUp() throws Exception {
        // The backend must be running before registration, because registering is itself a request
        // to it.
        TestSupport.startBackend();
        TestSupport.registerUser();
        // today's daily prediction already seen
        AppPreferences.getInstance().setFirstLaunchPrediction(today);
    }

    /** Birth details as the app's date-of-birth screen sends them (update user, 8). */
    private static void saveBirthDetails(String place) throws Exception {
        // Builds the same request object the app serializes and fills only the nested request
        // fields. Jackson writes it as JSON, and it is posted straight to URL 8 without any
        // screen, so later prediction requests find birth details on the server.
        RegisterRequest request = new RegisterRequest();
        request.getAppData().getRequest().setFirstName("Asha");
        request.getAppData().getRequest().setDateOfBirth("1990-08-15 10:30:00");
        request.getAppData().getRequest().setPlaceOfBirth(place);
        request.getAppData().getRequest().setLattitude("28.61");
        request.getAppData().getRequest().setLongitude("77.21");
        request.getAppData().getRequest().setTimezone("5.5");
        TestSupport.post(ApiConfig.getInstance().getUrl(8), new ObjectMapper().writeValueAsString(request));
    }

    /**
     * setup() runs create, start and resume. Most tests pass false for CHECK_PREDICTION_RETRY;
     * only the polling test passes true.
     */
    private static <T extends Activity> ActivityController<T> start(Class<T> home, boolean checkPredictionRetry) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), home);
        intent.putExtra("CHECK_PREDICTION_RETRY", checkPredictionRetry);
        return Robolectric.buildActivity(home, intent).setup();
    }

    /**
     * Reports whether at least one tab appeared before TestSupport's wait ended; a non-zero tab
     * count is the sign that the first load built the pager.
     */
    private static boolean waitForTabs(Activity home) {
        return TestSupport.waitUntil(() -> ((TabLayout) home.findViewById(R.id.tabs)).getTabCount() > 0);
    }

    /**
     * The wait requires both the helper type and isShowing, because other dialogs can be the
     * latest one. Its result is not checked here, so a missing dialog only surfaces when the
     * caller uses the returned value.
     */
    private static AlertDialogHelper waitForDialog() {
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialogHelper && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialogHelper) ShadowDialog.getLatestDialog();
    }

    /**
     * getNextStartedActivity removes the intent from the queue, so successive calls walk through
     * started screens in order. A null intent becomes null, which lets tests assert that nothing
     * was started.
     */
    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void tabsFollowTheServersArticlesAndTheSavedTabComesBack() throws Exception {
        // A generation time of 0 lets the prediction be ready on the first load, so the tabs are
        // built without the retry path.
        Backend.start().set("predictionGenerationSeconds", "0");
        Backend.start().set("articles", "health,career,love,finance");
        saveBirthDetails("Delhi");
        // Index 2 of the four server articles is "love", which the assertions below expect as the
        // restored tab and caption.
        AppPreferences.getInstance().setSelectedArticle(2);
        Activity home = start(IconTabsActivity.class, false).get();
        assertTrue(waitForTabs(home));
        assertEquals(4, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        assertEquals(Arrays.asList("health", "career", "love", "finance"), ModelManager.getInstance().getArticleList());
        // Restoring the saved tab happens after the tabs are built, so the pager is given time
        // before its position is read.
        TestSupport.idleFor(800);
        ViewPager pager = home.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(ModelManager.getInstance().getPageTitleMap().get("love"),
                ((TextView) home.findViewById(R.id.predictionCaptionText)).getText().toString());
        // Page 2's fragment view is read through the adapter, and its prediction text must begin
        // with the "week" line.
        TextView page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(2).getView().findViewById(R.id.prediction_text);
        assertTrue(page.getText().toString().startsWith("week\n"));
    }

    @Test
    public void aSavedTabPastTheTabsComesBackAsTheLastTabEvenOfAnUnknownType() {
        // "Career" is capitalized unlike the other article names, so this list includes a type the
        // tabs may not recognize; it must still yield a tab, giving three in all.
        Backend.start().set("articles", "finance,love,Career");
        for (Class<? extends Activity> home : Arrays.asList(IconTabsActivity.class, IconTabsActivityRefresh.class)) {
            // Reset on each pass because a home may write its own selection back. With 5 saved and
            // 3 tabs, the selection falls back to the last index, 2.
            AppPreferences.getInstance().setSelectedArticle(5);
            Activity screen = start(home, false).get();
            assertTrue(TestSupport.waitUntil(() -> ((TabLayout) screen.findViewById(R.id.tabs)).getTabCount() == 3));
            TestSupport.idleFor(800);
            assertEquals(2, ((ViewPager) screen.findViewById(R.id.viewpager)).getCurrentItem());
        }
    }

    @Test
    public void aPredictionReplyWithoutItsPredictionOffersTheRetryButton() {
        Cache.Entry reply = new Cache.Entry();
        // A reply whose status is "0" but that carries no prediction object.
        reply.data = "{\"appData\":{\"response\":{\"statusCode\":\"0\"}}}".getBytes(StandardCharsets.UTF_8);
        // Both TTLs are a minute ahead, so Volley treats the entry as fresh and serves it from
        // cache without refreshing from the network.
        reply.ttl = reply.softTtl = System.currentTimeMillis() + 60_000;
        for (Class<? extends Activity> home : Arrays.asList(IconTabsActivity.class, IconTabsActivityRefresh.class)) {
            // the server's answer to the prediction request (6), as Volley keeps it
            RequestQueueHolder.getRequestQueue(app).getCache().put(Request.Method.POST + "-" + ApiConfig.getInstance().getUrl(6), reply);
            // The cache key for a POST in Volley is the method number, a dash and the URL, which
            // is why the key above is built that way.
            Activity screen = start(home, false).get();
            // Dismissing the error dialog is what leads to the retry button; the wait below then
            // expects the FAB to become visible.
            waitForDialog().findViewById(R.id.alert_dialog_positive).performClick();
            View fab = screen.findViewById(R.id.fab);
            assertTrue(TestSupport.waitUntil(() -> fab.getVisibility() == View.VISIBLE));
        }
    }

    @Test
    public void backWithTheDrawerOpenOnlyClosesIt() {
        for (Class<? extends Activity> home : Arrays.asList(IconTabsActivity.class, IconTabsActivityRefresh.class)) {
            Activity screen = start(home, false).get();
            DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
            // Passing false opens the drawer without animation, so it is already open when back is
            // pressed.
            drawer.openDrawer(Gravity.START, false);
            screen.onBackPressed();
            // the next frame after the slide draws the drawer closed
            TestSupport.idleFor(500);
            // computeScroll advances the drawer's settling step so its open state updates before
            // the check.
            drawer.computeScroll();
            TestSupport.idleFor(10);
            assertFalse(drawer.isDrawerOpen(Gravity.START));
            // the press-twice-to-exit still follows
            screen.onBackPressed();
            // The first back press with the drawer closed only arms the exit; the second must
            // finish the activity.
            assertFalse(screen.isFinishing());
            screen.onBackPressed();
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void status5ClearsTheRegistrationAndGoesToAreaOfInterest() {
        // A client the server does not know makes it answer with status 5, which this test
        // expects.
        AppPreferences.getInstance().setUserDeviceClient("unknown-client");
        Activity home = start(IconTabsActivityRefresh.class, false).get();
        waitForDialog().findViewById(R.id.alert_dialog_positive).performClick();
        // The client is cleared to an empty string and the registration flag dropped before the
        // app moves on.
        assertEquals("", AppPreferences.getInstance().getUserDeviceClient());
        assertFalse(AppPreferences.getInstance().isRegistered());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AreaOfInterest.class.getName(), next.getComponent().getClassName());
        // Exactly these two flags and no others, so the new AreaOfInterest replaces the task's
        // back stack.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
        assertTrue(home.isFinishing());
    }

    @Test
    public void pollsUpToTheStoredCountThenTheRetryButtonPollsAgain() throws Exception {
        // A 600-second generation time keeps the prediction from becoming ready while polling
        // runs, so polling must run out.
        Backend.start().set("predictionGenerationSeconds", "600");
        saveBirthDetails("Delhi");
        // With a stored count of 4 and a 1-second interval, polling stops after the fourth poll
        // and the retry button appears.
        AppPreferences.getInstance().setPredictionCount(4);
        AppPreferences.getInstance().setPredictionInterval(1);
        String checkUrl = ApiConfig.getInstance().getUrl(12);
        AtomicInteger polls = new AtomicInteger();
        // Counts only finished requests whose URL is the check URL (12), ignoring all other
        // traffic on the queue.
        RequestQueue.RequestFinishedListener<Object> counter = request -> {
            if (request.getUrl().equals(checkUrl)) polls.incrementAndGet();
        };
        RequestQueueHolder.getRequestQueue(app).addRequestFinishedListener(counter);
        try {
            // true here makes the home start with the retry check that the other tests skip.
            Activity home = start(IconTabsActivity.class, true).get();
            View fab = home.findViewById(R.id.fab);
            assertTrue(TestSupport.waitUntil(() -> fab.getVisibility() == View.VISIBLE));
            // started at 2: polls 2, 3 and 4, then the retry button
            assertEquals(3, polls.get());
            assertTrue(AppFlags.predictionRetry);
            assertEquals(View.VISIBLE, home.findViewById(R.id.loading_layout1).getVisibility());

            // The prediction is made ready and birth details changed so that the retry can
            // succeed.
            Backend.start().set("predictionGenerationSeconds", "0");
            saveBirthDetails("Mumbai");
            // One more check request brings the count from 3 to 4, after which the tabs appear,
            // the retry flag clears and the FAB is hidden with zero scale.
            fab.performClick();
            assertTrue(waitForTabs(home));
            assertEquals(4, polls.get());
            assertFalse(AppFlags.predictionRetry);
            assertEquals(View.GONE, fab.getVisibility());
            assertEquals(0f, fab.getScaleX(), 0f);
        } finally {
            // The listener is removed so it stops counting once this test ends.
            RequestQueueHolder.getRequestQueue(app).removeRequestFinishedListener(counter);
        }
    }

    @Test
    public void aHomeStartedOfflineShowsOneDialogAndNoneOnceTheNetworkIsBack() {
        for (Class<? extends Activity> home : Arrays.asList(IconTabsActivity.class, IconTabsActivityRefresh.class)) {
            // The home starts with no network.
            TestSupport.setOnline(false);
            start(home, false);
            TestSupport.idleFor(300);
            // Counts dialogs still showing among all dialogs shown so far; exactly one must be up
            // while offline.
            assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
            // Coming back online must dismiss that dialog, leaving none showing.
            TestSupport.setOnline(true);
            assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        }
    }

    @Test
    public void subscriptionPlansArePreloadedByArticle() {
        start(IconTabsActivityRefresh.class, false);
        // The map appears once the preload request has been answered, without opening any purchase
        // screen.
        assertTrue(TestSupport.waitUntil(() -> ModelManager.getInstance().getSubscriptionPlanMap() != null));
        assertEquals(4, ModelManager.getInstance().getSubscriptionPlanList().size());
        // Plans are grouped by upper-case article name: 4 under FINANCE and 3 under LOVE, from 4
        // plans in the list.
        assertEquals(4, ModelManager.getInstance().getSubscriptionPlanMap().get("FINANCE").size());
        assertEquals(3, ModelManager.getInstance().getSubscriptionPlanMap().get("LOVE").size());
    }

    @Test
    public void drawerItemsStartTheirScreensAndALanguageRestartsTheOtherHome() {
        Activity home = start(IconTabsActivity.class, false).get();
        ExpandableListView drawer = home.findViewById(R.id.expandable_list);
        // before the first load has built any tab
        int[] items = {0, 2, 4, 5, 6, 7, 8};
        Class<?>[] screens = {AreaOfInterest.class, AstroViewActivity.class, ProfileActivity.class,
                HelpAndSupportActivity.class, WebView_FullScreenActivity.class, WebView_FullScreenActivity.class, AboutActivity.class};
        for (int i = 0; i < items.length; i++) {
            // performItemClick receives the position and the id as the same value here.
            drawer.performItemClick(null, items[i], items[i]);
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // Positions 6 and 7 both open the full-screen web view and carry URL position plus 9:
            // 6 gives URL 15 and 7 gives URL 16.
            if (items[i] == 6 || items[i] == 7) {
                assertEquals(ApiConfig.getInstance().getUrl(items[i] + 9), started.getStringExtra("NEXT_SCREEN"));
            }
        }
        // Position 1 opens BuySubscriptionActivity only once the plan list has loaded, so the test
        // waits for it first.
        assertTrue(TestSupport.waitUntil(() -> ModelManager.getInstance().getSubscriptionPlanList() != null));
        drawer.performItemClick(null, 1, 1);
        assertEquals(BuySubscriptionActivity.class.getName(), nextStarted());

        // Position 3 followed by position 5 with id 0 selects a language; the home then restarts
        // as the other home class with "hi" stored and finishes itself.
        drawer.performItemClick(null, 3, 3);
        drawer.performItemClick(null, 5, 0);
        assertTrue(TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(IconTabsActivityRefresh.class.getName(), nextStarted());
        assertEquals("hi", AppPreferences.getInstance().getUserLanguage());
        assertTrue(home.isFinishing());
    }

    @Test
    public void theDailyShortcutPulsesAndOpensTheDailyPredictionOncePerDay() throws Exception {
        saveBirthDetails("Delhi");
        Activity home = start(IconTabsActivityRefresh.class, false).get();
        assertTrue(waitForTabs(home));
        ImageView shortcut = home.findViewById(R.id.dailyPred);
        assertEquals(View.VISIBLE, shortcut.getVisibility());
        // A non-null animation on the shortcut is how the pulse is checked.
        assertNotNull(shortcut.getAnimation());
        // The date label starts with today's day number followed by a space.
        assertTrue(((TextView) home.findViewById(R.id.dailyPredDate)).getText().toString().startsWith(today + " "));
        // the stored day is today: no automatic opening
        assertNull(nextStarted());
        // A click opens the daily prediction, sets the static opened flag and stops the pulse.
        shortcut.performClick();
        assertEquals(DailyPredictionActivity.class.getName(), nextStarted());
        assertTrue(IconTabsActivity.dailyPredictionOpened);
        assertNull(shortcut.getAnimation());
    }

    @Test
    public void dailyPredictionOpensOnANewDayAndChangesTheNotificationFrequency() throws Exception {
        saveBirthDetails("Delhi");
        // today % 28 + 1 is never today: 15 gives 16, 28 gives 1 and 31 gives 4. So the stored day
        // differs and the home opens the daily prediction by itself.
        AppPreferences.getInstance().setFirstLaunchPrediction(today % 28 + 1);
        start(IconTabsActivityRefresh.class, false);
        assertTrue(TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(DailyPredictionActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the intent the home started, so it sees the same extras.
        DailyPredictionActivity daily = Robolectric.buildActivity(DailyPredictionActivity.class, opened).setup().get();
        assertEquals(ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getDailyPrediction().getMessage(),
                daily.messageView.getText().toString());
        // Opening the screen writes today back, which stops it opening automatically again today.
        assertEquals(today, AppPreferences.getInstance().getFirstLaunchPrediction());
        assertEquals(0, daily.selectedFrequency);

        daily.findViewById(R.id.setting_notif).performClick();
        ListView options = daily.optionsDialog.getListView();
        // Picking option 1 must lead the server to store "Weekly" and the screen to remember index
        // 1.
        options.performItemClick(null, 1, 1);
        assertTrue(TestSupport.waitUntil(() -> "Weekly".equals(ModelManager.getInstance().getVerifyUserResponse()
                .getAppData().getResponse().getUserDetails().getNotificationFrequency())));
        assertEquals(1, daily.selectedFrequency);
    }

    @Test
    public void resumeRefreshesTheUserSilently() throws Exception {
        saveBirthDetails("Delhi");
        ActivityController<IconTabsActivity> controller = start(IconTabsActivity.class, false);
        // A stored user JSON shows the first verify reply has been handled.
        assertTrue(TestSupport.waitUntil(() -> !AppPreferences.getInstance().getUserJsonString().isEmpty()));
        assertEquals("Asha", AppPreferences.getInstance().getFirstName());
        assertEquals("", AppPreferences.getInstance().getAstroChartUri());
        // Pausing and resuming starts the refresh; the header name must still be the saved one and
        // no screen may start.
        controller.pause().resume();
        TextView name = ((com.google.android.material.navigation.NavigationView) controller.get().findViewById(R.id.nav_view))
                .getHeaderView(0).findViewById(R.id.profileName);
        assertEquals("Asha", name.getText().toString());
        assertNull(nextStarted());
    }

    @Test
    public void theChartDownloadSavesTheChartAndKeepsItWhenTheReplyFails() throws Exception {
        saveBirthDetails("Delhi");
        start(IconTabsActivityRefresh.class, false);
        assertTrue(TestSupport.waitUntil(() -> ModelManager.getInstance().getVerifyUserResponse() != null));
        // The chart path the server reports is stored as the chart URI that the download reads.
        AppPreferences.getInstance().setAstroChartUri(ModelManager.getInstance().getVerifyUserResponse()
                .getAppData().getResponse().getUserDetails().getAstroChartFilePath());
        // This broadcast action starts the chart download; success ends by opening
        // AstroViewActivity.
        app.sendBroadcast(new Intent("com.quarovo.app.android.action.broadcast.download"));
        assertTrue(TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(AstroViewActivity.class.getName(), nextStarted());
        File chart = new File(AppPreferences.getInstance().getAstroChartLocalPath());
        byte[] saved = Files.readAllBytes(chart.toPath());
        // The saved file is named astroChart.jpg and must not be empty.
        assertEquals("astroChart.jpg", chart.getName());
        assertTrue(saved.length > 0);

        // A path the server cannot serve makes the download fail.
        AppPreferences.getInstance().setAstroChartUri("files/chart/missing.png");
        app.sendBroadcast(new Intent("com.quarovo.app.android.action.broadcast.download"));
        // After waiting, nothing must start and the saved file must keep its earlier bytes.
        TestSupport.idleFor(1500);
        assertNull(nextStarted());
        assertTrue(Arrays.equals(saved, Files.readAllBytes(chart.toPath())));
    }
}
