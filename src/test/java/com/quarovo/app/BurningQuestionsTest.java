/*
 * Walks the burning-question flow from the category list through the question list and the
 * generating screen to the answer. It covers free questions with and without a rewarded ad, the
 * location choice for users without birth details, and paid questions through Google Play billing
 * and Paytm. Each step takes the next screen from the intent last started and opens it with
 * helpers imported from QuestionAnswersTest. Payment outcomes are set through static testing
 * switches on BillingClient and PaytmPGService, and user state lives in the AppPreferences and
 * AppUtils singletons, which setUp puts into a known state before each test.
 */
package com.quarovo.app;

import static com.quarovo.app.QuestionAnswersTest.clickRow;
import static com.quarovo.app.QuestionAnswersTest.dialogMessage;
import static com.quarovo.app.QuestionAnswersTest.follow;
import static com.quarovo.app.QuestionAnswersTest.saveBirthDetails;
import static com.quarovo.app.QuestionAnswersTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.paytm.pgsdk.PaytmPGService;
import com.quarovo.app.network.model.PurchaseQuestionRequest;
import com.quarovo.app.network.model.Question;
import com.quarovo.app.network.model.QuestionResponse;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;
import unnamed.AppUtils;

/** Burning questions: the categories, the questions and asking one (free, Google Play, Paytm). */
@RunWith(RobolectricTestRunner.class)
public class BurningQuestionsTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
        // answerSeconds is set to "0" on the Backend object for every test, and the tests that
        // follow the generating screen straight into the answer run with this value.
        Backend.start().set("answerSeconds", "0");
        AppPreferences.getInstance().setShowAdForFreeQuestion(false);
        // The Paytm tests replace this empty country code with "IN" before tapping the Paytm
        // method.
        AppPreferences.getInstance().setUserCountryCode("");
        AppUtils.getInstance().setReloadQuestionCategories(false);
    }

    @After
    public void tearDown() {
        // These switches are class-level, so a paid state left by one test would otherwise still
        // hold in the next.
        BillingClient.clearPaidForTesting();
        PaytmPGService.setPaidForTesting(false);
    }

    @Test
    public void registeredUserAsksFreeQuestionFromHomeAndReadsAnswer() throws Exception {
        TestSupport.registerUser();
        saveBirthDetails();
        AreaOfInterest home = Robolectric.buildActivity(AreaOfInterest.class).setup().get();
        home.findViewById(R.id.area_3).performClick();
        Activity categories = follow(TestSupport.nextStartedActivity());
        clickRow(categories, R.id.question_list, 0);
        Intent questionsIntent = TestSupport.nextStartedActivity();
        // The first category row is "love" and its first question is free, so the flow reaches the
        // answer with no payment step.
        assertEquals("love", questionsIntent.getStringExtra("QUESTION_CATEGORY"));
        clickRow(follow(questionsIntent), R.id.question_list, 0);
        Activity generating = follow(TestSupport.nextStartedActivity());
        Activity answer = follow(TestSupport.nextStartedActivity());
        assertEquals("Will I meet my life partner this year?", text(answer, R.id.prediction_question));
        assertTrue(text(answer, R.id.prediction_answer).startsWith("Leo"));
        // By the time the answer screen has started, the generating screen is already finishing.
        assertTrue(generating.isFinishing());
    }

    @Test
    public void unknownDeviceOnCategoriesIsResetAndSentHome() {
        // A client id the server does not know, on a user marked registered, makes the category
        // screen raise an error dialog once its request returns.
        AppPreferences.getInstance().setUserDeviceClient("stale-client");
        AppPreferences.getInstance().setRegistered(true);
        Robolectric.buildActivity(BurningQuestionCategoryList.class).setup();
        assertTrue(TestSupport.waitUntil(() -> dialogMessage() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        assertEquals(AreaOfInterest.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        // Confirming that dialog clears both the registered flag and the stored client id, then
        // restarts at the hub.
        assertFalse(AppPreferences.getInstance().isRegistered());
        assertEquals("", AppPreferences.getInstance().getUserDeviceClient());
    }

    @Test
    public void unregisteredUserIsSentToRegister() throws Exception {
        Activity questions = openQuestions("love");
        // Past purchases need registration. Without it, the screen shows the error AppUtils keeps
        // under "5".
        questions.findViewById(R.id.view_past_purchase).performClick();
        assertEquals(AppUtils.getInstance().getErrorMessage("5"), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_negative).performClick();
        clickRow(questions, R.id.question_list, 0);
        Intent register = TestSupport.nextStartedActivity();
        // A question tap by an unregistered user goes to the hub with
        // NEXT_SCREEN_BURNING_QUESTIONS, which sends the user on to ProfileActivity (see
        // AreaOfInterestTest).
        assertEquals(AreaOfInterest.class.getName(), register.getComponent().getClassName());
        assertEquals("NEXT_SCREEN_BURNING_QUESTIONS", register.getStringExtra("NEXT_SCREEN"));
    }

    @Test
    public void freeQuestionWaitsForRewardedAdWhenServerAsks() throws Exception {
        TestSupport.registerUser();
        saveBirthDetails();
        AppPreferences.getInstance().setShowAdForFreeQuestion(true);
        clickRow(openQuestions("love"), R.id.question_list, 0);
        // Two seconds of idle time start nothing, so the ad path holds the next screen back. peek
        // looks at the queue without taking the intent off it.
        TestSupport.idleFor(2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // The generating screen is obtained only afterwards, through
        // TestSupport.nextStartedActivity, and the half second that follows starts no second
        // screen.
        Intent generating = TestSupport.nextStartedActivity();
        assertEquals(GeneratingPredictionActivity.class.getName(), generating.getComponent().getClassName());
        TestSupport.idleFor(500);
        assertNull("the answer screen is opened once", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void rewardedAdClosedAfterItsRewardOpensTheNextScreenOnce() throws Exception {
        TestSupport.registerUser();
        saveBirthDetails();
        AppPreferences.getInstance().setShowAdForFreeQuestion(true);
        BurningQuestionList questions = (BurningQuestionList) openQuestions("love");
        // The ad is replaced before the tap so that the screen shows this one. The close that
        // arrives after the reward must open the generating screen exactly once.
        questions.rewardedAd = new RewardedVideoAd() {
            @Override
            public void destroy(Context context) {
                // the ad on screen still reports its close
            }
        };
        questions.rewardedAd.loadAd("unit", new AdRequest.Builder().build());
        clickRow(questions, R.id.question_list, 0);
        assertEquals(GeneratingPredictionActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        TestSupport.idleFor(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void currentLocationWithoutCachedFixWaitsForLiveUpdates() throws Exception {
        TestSupport.registerUser();
        Activity questions = openQuestions("love");
        // The permission and an enabled GPS provider are set after the question list opens but
        // before any fix exists, so the tap finds no cached location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        clickRow(questions, R.id.question_list, 0);
        TestSupport.idleFor(500);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.076);
        here.setLongitude(72.8777);
        // The first live fix, sent half a second after the tap, is what completes the request. Its
        // latitude arrives formatted by AppUtils.formatDecimal.
        shadowOf(locations).simulateLocation(here);
        Intent next = TestSupport.nextStartedActivity();
        assertEquals(AppUtils.getInstance().formatDecimal(19.076),
                ((PurchaseQuestionRequest) next.getSerializableExtra("QUESTION_DATA")).getAppData().getRequest().getLattitude());
    }

    @Test
    public void questionWithItsResponseSerializes() throws Exception {
        Question question = new Question();
        question.setQuestionResponse(new QuestionResponse());
        // Writing throws NotSerializableException if Question or its QuestionResponse holds a
        // field that cannot be serialized. Question objects travel as Serializable intent extras,
        // as the Paytm failure test reads one back.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(question);
    }

    @Test
    public void userWithoutBirthDetailsChoosesBirthDetailsOrCurrentLocation() throws Exception {
        TestSupport.registerUser();
        Activity questions = openQuestions("love");
        // Without saved birth details, the tap opens a dialog offering the birth details or the
        // current location.
        clickRow(questions, R.id.question_list, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.radio_birth_details).performClick();
        Intent form = TestSupport.nextStartedActivity();
        assertEquals(DateOfBirthActivity.class.getName(), form.getComponent().getClassName());
        // The DateOfBirthActivity form receives the question request already built, with id q1 for
        // the first love question.
        assertEquals("q1", ((PurchaseQuestionRequest) form.getSerializableExtra("QUESTION_DATA")).getAppData().getRequest().getQuestionId());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.076);
        here.setLongitude(72.8777);
        // This time a fix exists before the tap, so the second tap's request carries the current
        // latitude and a timezone of "5.0".
        shadowOf(locations).simulateLocation(here);
        clickRow(questions, R.id.question_list, 0);
        PurchaseQuestionRequest.PurchaseQuestionPlanRequest request = ((PurchaseQuestionRequest) TestSupport.nextStartedActivity()
                .getSerializableExtra("QUESTION_DATA")).getAppData().getRequest();
        assertEquals(AppUtils.getInstance().formatDecimal(19.076), request.getLattitude());
        assertEquals("5.0", request.getTimezone());
    }

    @Test
    public void googlePlayPurchaseEndsUnpaid() throws Exception {
        TestSupport.registerUser();
        saveBirthDetails();
        Activity questions = openQuestions("job");
        payWith(questions, R.id.play_payment);
        // With no paid product set, the billing flow ends in the transaction_failed snackbar and
        // no screen is started.
        assertTrue(TestSupport.waitUntil(() -> questions.getString(R.string.transaction_failed).equals(snackbar(questions))));
        TestSupport.idleFor(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void paidGooglePlayPurchaseGetsTheAnswer() throws Exception {
        TestSupport.registerUser();
        saveBirthDetails();
        // Marks q_job_1 as paid, the product behind the first job question that payWith taps.
        BillingClient.setPaidForTesting("q_job_1");
        payWith(openQuestions("job"), R.id.play_payment);
        Intent generating = TestSupport.nextStartedActivity();
        // The request passed to the generating screen names the gateway: "google" here, "paytm" in
        // the Paytm test.
        assertEquals("google", ((PurchaseQuestionRequest) generating.getSerializableExtra("QUESTION_DATA")).getAppData().getRequest().getPaymentGateway());
        follow(generating);
        assertEquals("Will I get a promotion this year?", text(follow(TestSupport.nextStartedActivity()), R.id.prediction_question));
    }

    @Test
    public void paytmPaymentEndsUnpaid() throws Exception {
        TestSupport.registerUser();
        saveBirthDetails();
        AppPreferences.getInstance().setUserCountryCode("IN");
        payWith(openQuestions("job"), R.id.paytm_payment);
        // An unpaid Paytm payment still opens TransactionStatusActivity, with status TXN_FAILURE.
        // It passes the Question itself, not a PurchaseQuestionRequest, under the same
        // QUESTION_DATA key.
        Intent status = TestSupport.nextStartedActivity();
        assertEquals(TransactionStatusActivity.class.getName(), status.getComponent().getClassName());
        assertEquals("TXN_FAILURE", status.getStringExtra("STATUS"));
        assertEquals("q3", ((Question) status.getSerializableExtra("QUESTION_DATA")).getQuestionId());
    }

    @Test
    public void paidPaytmPaymentGetsTheAnswer() throws Exception {
        TestSupport.registerUser();
        saveBirthDetails();
        AppPreferences.getInstance().setUserCountryCode("IN");
        PaytmPGService.setPaidForTesting(true);
        payWith(openQuestions("job"), R.id.paytm_payment);
        Activity status = follow(TestSupport.nextStartedActivity());
        // Confirming the status screen is what starts the generating screen for a paid Paytm
        // order.
        status.findViewById(R.id.ok_button).performClick();
        Intent generating = TestSupport.nextStartedActivity();
        assertEquals("paytm", ((PurchaseQuestionRequest) generating.getSerializableExtra("QUESTION_DATA")).getAppData().getRequest().getPaymentGateway());
        follow(generating);
        assertEquals("Will I get a promotion this year?", text(follow(TestSupport.nextStartedActivity()), R.id.prediction_question));
    }

    /** The categories screen as AreaOfInterest opens it, then the questions of one category. */
    private static Activity openQuestions(String category) throws Exception {
        // The categories screen is opened directly, and waiting for the adapter keeps the row taps
        // from running on an unfilled list.
        Activity categories = Robolectric.buildActivity(BurningQuestionCategoryList.class).setup().get();
        RecyclerView list = categories.findViewById(R.id.question_list);
        assertTrue(TestSupport.waitUntil(() -> list.getAdapter() != null));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is tapped in turn and its intent taken off the queue, so the rows of other
            // categories leave no launch behind.
            clickRow(categories, R.id.question_list, i);
            Intent intent = TestSupport.nextStartedActivity();
            if (category.equals(intent.getStringExtra("QUESTION_CATEGORY"))) {
                return follow(intent);
            }
        }
        // Reached when no row carries the wanted category, including when the list is empty.
        throw new AssertionError("no category " + category);
    }

    /** Taps the first question (a paid one), then the payment method once the panel is up. */
    private static void payWith(Activity questions, int methodId) {
        clickRow(questions, R.id.question_list, 0);
        // The method button is tapped only once the payment panel is visible.
        assertTrue(TestSupport.waitUntil(() -> questions.findViewById(R.id.payment_methods).getVisibility() == View.VISIBLE));
        questions.findViewById(methodId).performClick();
    }

    private static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null while no snackbar is shown, which lets waitUntil keep polling.
        return text != null ? text.getText().toString() : null;
    }
}
