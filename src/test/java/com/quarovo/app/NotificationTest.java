/*
 * Drives the notification screens under Robolectric against the local test backend. Each test
 * seeds state through the server's HTTP endpoints or the app's singletons, opens activities
 * through real intents, and checks views, preferences and the server's own verify reply. A push
 * message enters through the messaging service the manifest resolves and is read back from the
 * list, so one test covers delivery, storage, listing and the detail screen. The setUp steps run
 * in order: the backend starts, any database instance left by an earlier test is closed and
 * cleared, the image path is set, and the static tab flag is reset.
 */
package com.quarovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.network.PushMessageService;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.PredictionResponse;
import com.quarovo.app.storage.AppDatabase;
import com.quarovo.app.storage.NotificationEntity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiConfig;
import unnamed.AppFlags;
import unnamed.AppPreferences;
import unnamed.AppUtils;

/** The notifications screen (daily and list tabs, alert frequency), the detail screen and the stored push messages. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ObjectMapper mapper = new ObjectMapper();

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // the database singleton outlives a test; this device's storage does not
        if (AppDatabase.instance != null) {
            // Close first so the old instance lets go of its storage, then null the shared field
            // so later code cannot reach the closed instance.
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
        // as SplashActivity leaves it
        AppPreferences.getInstance().setLocalPath(app.getDir("Images", Context.MODE_PRIVATE).getAbsolutePath());
        // A static flag outlives a test, so it is reset here rather than inherited from whichever
        // test ran before.
        AppFlags.useIconTabs = false;
    }

    /** Delivers a push message to the service the manifest names for it, as the host does, and waits until it is handled. */
    private void push(String... pairs) {
        // Same action and package the platform uses for messaging events, so the lookup below goes
        // through the manifest.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        // Arguments must come as key, value pairs with an even count, since each step reads
        // pairs[i + 1].
        for (int i = 0; i < pairs.length; i += 2) {
            intent.putExtra(pairs[i], pairs[i + 1]);
        }
        // Fails early if the manifest stops routing this action to PushMessageService, before any
        // delivery is simulated.
        assertEquals(PushMessageService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // Builds the service with the intent and runs onStartCommand once, with flags 0 and start
        // id 1.
        PushMessageService service = Robolectric.buildService(PushMessageService.class, intent).create().startCommand(0, 1).get();
        // The service stopping itself is taken as the sign the message was handled; waitUntil
        // returning false fails the test.
        assertTrue(TestSupport.waitUntil(() -> shadowOf(service).isStoppedBySelf()));
    }

    private NotificationActivity openNotifications() {
        return Robolectric.buildActivity(NotificationActivity.class, new Intent(app, NotificationActivity.class)).setup().get();
    }

    private NotificationDetailActivity openDetail(String clickAction) {
        NotificationEntity notification = new NotificationEntity();
        notification.setAppTitle("Offer");
        notification.setClickAction(clickAction);
        Intent intent = new Intent(app, NotificationDetailActivity.class).putExtra("NOTIFICATION", notification);
        return Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
    }

    /** The server's verify (14) reply for this device. */
    private String verifyReply() throws Exception {
        // The body carries the device id kept in preferences, so the server answers with this
        // device's user.
        String body = "{\"appData\":{\"request\":{\"deviceGeneratedId\":\"" + AppPreferences.getInstance().getUserDeviceId() + "\"}}}";
        return TestSupport.post(ApiConfig.getInstance().getUrl(14), body);
    }

    private JsonNode verify() throws Exception {
        // path() gives a missing node instead of null, so an absent field reads as empty text and
        // fails an equality check rather than throwing.
        return mapper.readTree(verifyReply()).path("appData").path("response");
    }

    @Test
    public void aPushedMessageShowsInTheListAndOpensInTheDetailWithItsImage() throws Exception {
        TestSupport.registerUser();
        // Gives the user birth details, after which the verify reply carries the chart file path
        // pushed as the image below.
        TestSupport.post(ApiConfig.getInstance().getUrl(8), "{\"appData\":{\"request\":{\"dateOfBirth\":\"1990-08-15 10:30:00\","
                + "\"placeOfBirth\":\"Delhi\",\"lattitude\":\"28.61\",\"longitude\":\"77.21\",\"timezone\":\"5.5\"}}}");
        String image = verify().path("userDetails").path("astroChartFilePath").asText();
        // The image value is the relative chart path; the detail screen fetches it against the
        // base URL.
        push("appTitle", "Your chart", "appMessage", "It is ready.", "clickAction", "HOME", "image", image, "priority", "2");

        NotificationActivity notifications = openNotifications();
        RecyclerView list = notifications.findViewById(R.id.notification_list);
        // Waits because the rows appear after setup; exactly one row shows the single push was
        // stored once.
        assertTrue(TestSupport.waitUntil(() -> list.getChildCount() == 1));
        assertEquals("Your chart", ((TextView) list.getChildAt(0).findViewById(R.id.notification_title)).getText().toString());
        list.getChildAt(0).performClick();

        // The detail is built from the very intent the row click started, so it sees the same
        // extras.
        Intent started = TestSupport.nextStartedActivity();
        assertEquals(NotificationDetailActivity.class.getName(), started.getComponent().getClassName());
        NotificationDetailActivity detail = Robolectric.buildActivity(NotificationDetailActivity.class, started).setup().get();
        assertEquals("Your chart", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("It is ready.", ((TextView) detail.findViewById(R.id.description)).getText().toString());
        // Same Images directory setUp gives as the local path; guessFileName on the full URL gives
        // the saved name, and a non-empty file shows the download finished.
        File saved = new File(app.getDir("Images", Context.MODE_PRIVATE),
                URLUtil.guessFileName(ApiConfig.getInstance().getBaseUrl() + image, null, null));
        assertTrue(saved.length() > 0);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) detail.findViewById(R.id.notifImage)).getDrawable();
        // The shown bitmap must be decoded from that saved file.
        assertEquals(saved.getPath(), shadowOf(shown.getBitmap()).getCreatedFromPath());
    }

    @Test
    public void theButtonFollowsTheClickAction() {
        openDetail("subscription").findViewById(R.id.proceed_button).performClick();
        assertEquals("com.quarovo.app.BuySubscriptionActivity", TestSupport.nextStartedActivity().getComponent().getClassName());

        NotificationDetailActivity detail = openDetail("HOME");
        detail.findViewById(R.id.proceed_button).performClick();
        Intent home = TestSupport.nextStartedActivity();
        assertEquals("com.quarovo.app.IconTabsActivityRefresh", home.getComponent().getClassName());
        // CLEAR_TOP brings an existing home instance forward instead of stacking a new one.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The default passed is true, so reading false shows the extra is present and explicitly
        // false.
        assertFalse(home.getBooleanExtra("CHECK_PREDICTION_RETRY", true));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void withoutAnActionTheButtonReturnsToTheListWhenAPredictionIsLoadedElseHome() {
        // Runs before any prediction is set in this test, which is what sends an empty action
        // home.
        openDetail("").findViewById(R.id.proceed_button).performClick();
        assertEquals("com.quarovo.app.IconTabsActivityRefresh", TestSupport.nextStartedActivity().getComponent().getClassName());

        // An empty PredictionResponse is enough to switch the route to the list.
        ModelManager.getInstance().setPredictionResponse(new PredictionResponse());
        openDetail(null).findViewById(R.id.proceed_button).performClick();
        Intent list = TestSupport.nextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), list.getComponent().getClassName());
        // The default is 0, so 1 can only come from the extra the detail set.
        assertEquals(1, list.getIntExtra("TAB_POS", 0));
    }

    @Test
    public void theChosenFrequencyReachesTheServer() throws Exception {
        TestSupport.registerUser();
        NotificationActivity notifications = openNotifications();
        notifications.findViewById(R.id.setting_notif).performClick();
        ListView options = notifications.alertDialog.getListView();
        // Position 1 is the option the server later reports as Weekly.
        options.performItemClick(null, 1, 1);

        assertTrue(TestSupport.waitUntil(() -> ModelManager.getInstance().getVerifyUserResponse() != null));
        assertEquals(1, notifications.selectedFrequency);
        // Checks the server's stored value and, next, the app's in-memory copy, so neither side
        // can pass alone.
        assertEquals("Weekly", verify().path("userDetails").path("notificationFrequency").asText());
        assertEquals("Weekly", ModelManager.getInstance().getVerifyUserResponse().getAppData().getResponse().getUserDetails().getNotificationFrequency());
    }

    @Test
    public void theSavedFrequencyIsCheckedAndAFailedChangeKeepsItAndSaysSo() throws Exception {
        TestSupport.registerUser();
        // Saves "none" on the server and copies the verify reply into preferences, where the
        // screen reads the saved choice on opening; "none" maps to position 2.
        TestSupport.post(ApiConfig.getInstance().getUrl(8), "{\"appData\":{\"request\":{\"notificationFrequency\":\"none\"}}}");
        AppPreferences.getInstance().setUserJsonString(verifyReply());
        NotificationActivity notifications = openNotifications();
        assertEquals(2, notifications.selectedFrequency);

        notifications.findViewById(R.id.setting_notif).performClick();
        AlertDialog dialog = notifications.alertDialog;
        assertEquals(2, dialog.getListView().getCheckedItemPosition());
        // An unknown device client makes the next request fail, the failure this test needs.
        AppPreferences.getInstance().setUserDeviceClient("unknown-client");
        dialog.getListView().performItemClick(null, 0, 0);
        // Gives the failed request 500 ms to come back before the checks.
        TestSupport.idleFor(500);
        // The selection stays at 2 and the snackbar shows the general error in the current
        // language.
        assertEquals(2, notifications.selectedFrequency);
        TextView error = notifications.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(AppUtils.getInstance().getLocalizedString(R.string.error_general, "", "error_general"), error.getText().toString());
    }

    @Test
    public void theDailyTabShowsTheDailyPrediction() throws Exception {
        TestSupport.registerUser();
        String reply = TestSupport.post(ApiConfig.getInstance().getUrl(6), mapper.writeValueAsString(new CommonRequest()));
        // copy() leaves the shared mapper untouched; ACCEPT_SINGLE_VALUE_AS_ARRAY lets a single
        // value fill a list field instead of failing.
        PredictionResponse prediction = mapper.copy().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY)
                .readValue(reply, PredictionResponse.class);
        ModelManager.getInstance().setPredictionResponse(prediction);

        NotificationActivity notifications = openNotifications();
        // Lets the screen run its posted work for 100 ms before the views are read.
        TestSupport.idleFor(100);
        String message = prediction.getAppData().getResponse().getDailyPrediction().getMessage();
        // Guards against two empty strings passing the equality below.
        assertFalse(message.isEmpty());
        assertEquals(message, ((TextView) notifications.findViewById(R.id.prediction_mesg)).getText().toString());
        assertEquals(prediction.getAppData().getResponse().getDailyPrediction().getDate(),
                ((TextView) notifications.findViewById(R.id.prediction_date)).getText().toString());
    }
}
