/*
 * Robolectric tests that drive the burning-question flow end to end against the local backend
 * started in setUp: the birth details form, the generating screen that polls for the answer, the
 * answer screen's rating prompt, and the past purchases list. Screens are built from intents
 * carrying a PurchaseQuestionRequest from purchase. The intents the app then starts are read
 * through TestSupport.nextStartedActivity and run with follow, and dialogs are checked through
 * dialogMessage. Backend settings such as answerSeconds and failPaths, and the polling count and
 * interval in AppPreferences, are set in each test before the screen under test is built.
 */
package com.quarovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.quarovo.app.network.model.PurchaseQuestionRequest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import sandbox.PaymentLedger;
import unnamed.ApiConfig;
import unnamed.AppPreferences;

/** Burning questions: the birth details form, preparing the answer, the answer and past purchases. */
@RunWith(RobolectricTestRunner.class)
public class QuestionAnswersTest {

    /**
     * Each test starts from a registered user with saved birth details. The order matters: the
     * backend must be up before registering, and saveBirthDetails posts as the registered user.
     * answerSeconds 0 makes answers ready at once unless a test raises it.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        Backend.start().set("answerSeconds", "0");
        TestSupport.registerUser();
        saveBirthDetails();
    }

    @Test
    public void birthDetailsFormLeadsToTheAnswer() throws Exception {
        // IS_FREE true and DOB_UPDATE false match generateIntent, so the form continues to the
        // same generating screen the other tests build directly.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateOfBirthActivity.class)
                .putExtra("QUESTION_DATA", purchase("quarovo", "token-1")).putExtra("IS_FREE", true).putExtra("DOB_UPDATE", false);
        DateOfBirthActivity form = Robolectric.buildActivity(DateOfBirthActivity.class, intent).setup().get();
        form.findViewById(R.id.save).performClick();
        // Saving the empty form must stop at the name check, the first error shown.
        assertEquals(form.getString(R.string.error_name), dialogMessage());
        ((EditText) form.findViewById(R.id.name)).setText("Asha");
        form.findViewById(R.id.femaleTV).performClick();
        form.findViewById(R.id.dob).performClick();
        // DatePicker months are zero-based, so month 0 with day 10 becomes the 1985-01-10 asserted
        // below.
        form.datePicker.getOnDateSetListener().onDateSet(form.datePicker, 1985, 0, 10);
        // Hour 6 and minute 5 give the 06:05:00 part of the asserted date of birth.
        form.timePicker.getOnTimeSetListener().onTimeSet(form.timePicker, 6, 5, 0);
        // Tapping the place field starts the place picker. The test builds the picker itself with
        // follow, taps row 1, and then hands the picker's result code and intent back to the form
        // with receiveResult, because Robolectric does not deliver activity results on its own.
        form.findViewById(R.id.place_edittext).performClick();
        Intent pickerIntent = TestSupport.nextStartedActivity();
        Activity picker = follow(pickerIntent);
        ListView places = picker.findViewById(R.id.sdk_place_list);
        places.performItemClick(places.getAdapter().getView(1, null, places), 1, 1);
        shadowOf(form).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        form.findViewById(R.id.save).performClick();
        // The second save, now with a valid form, starts the generating screen. Its QUESTION_DATA
        // extra carries the request filled in from the form.
        Intent generating = TestSupport.nextStartedActivity();
        PurchaseQuestionRequest.PurchaseQuestionPlanRequest request =
                ((PurchaseQuestionRequest) generating.getSerializableExtra("QUESTION_DATA")).getAppData().getRequest();
        assertEquals("1985-01-10 06:05:00", request.getDateOfBirth());
        assertEquals("female", request.getGender());
        assertEquals("New Delhi, Delhi, India", request.getPlaceOfBirth());
        assertEquals("5.0", request.getTimezone());
        // With answerSeconds 0 the generating screen gets its answer at once and starts the answer
        // screen. A birth date of 10 January falls in Capricorn, so the answer text opens with
        // that sign.
        follow(generating);
        Activity answer = follow(TestSupport.nextStartedActivity());
        assertTrue(text(answer, R.id.prediction_answer).startsWith("Capricorn"));
    }

    @Test
    public void pollingGivesUpAfterTheStoredCount() throws Exception {
        // answerSeconds 60 keeps the answer unready for the whole test. With a stored count of 2
        // and interval of 1, polling gives up after the second try.
        Backend.start().set("answerSeconds", "60");
        AppPreferences.getInstance().setPredictionCount(2);
        AppPreferences.getInstance().setPredictionInterval(1);
        Activity generating = generate("quarovo", "token-2");
        // At 1500 ms one try has failed but a second is still due, so no error dialog is expected
        // yet and the waiting text stays shown.
        TestSupport.idleFor(1500);
        assertNull("still polling after the first try", dialogMessage());
        assertEquals("Your answer is being prepared. It will be ready in a moment.", text(generating, R.id.prediction_mesg));
        assertTrue(TestSupport.waitUntil(() -> dialogMessage() != null));
        // The failure message is the general error followed by a newline and further text, so only
        // the prefix is compared.
        assertTrue(dialogMessage().startsWith(generating.getString(R.string.error_general) + "\n"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        assertTrue(generating.isFinishing());
    }

    @Test
    public void backWhilePollingOpensNoAnswerLater() throws Exception {
        // The answer becomes ready 2 seconds in, within the five one-interval tries. Pressing back
        // at 1.5 seconds comes before it is ready; after 3 more seconds the answer exists, yet no
        // answer screen may be started.
        Backend.start().set("answerSeconds", "2");
        AppPreferences.getInstance().setPredictionCount(5);
        AppPreferences.getInstance().setPredictionInterval(1);
        Activity generating = generate("quarovo", "token-6");
        TestSupport.idleFor(1500);
        generating.onBackPressed();
        TestSupport.idleFor(3000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void purchaseReplyWithoutRatingPromptShowsItsProgressText() throws Exception {
        // The listener is called directly with a statusCode "0" reply that has no rating prompt
        // field. The text shown must come from predictionGenerationInProgress.
        GeneratingPredictionActivity generating = (GeneratingPredictionActivity) generate("quarovo", "token-7");
        new PurchaseQuestionListener(generating, purchase("quarovo", "token-7")).onResponse(new JSONObject(
                "{\"appData\":{\"response\":{\"statusCode\":\"0\",\"predictionGenerationInProgress\":\"Almost ready\"}}}"));
        assertEquals("Almost ready", text(generating, R.id.prediction_mesg));
    }

    @Test
    public void refusedPurchaseClosesAndUnknownDeviceIsSentHome() throws Exception {
        // A google token that was never recorded in PaymentLedger is refused. After OK the screen
        // closes without opening anything else.
        Activity unpaid = generate("google", "never-issued");
        assertTrue(TestSupport.waitUntil(() -> dialogMessage() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        assertTrue(unpaid.isFinishing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // A device client id the backend does not know makes the purchase fail differently. OK
        // sends the user to AreaOfInterest and clears the stored registration.
        AppPreferences.getInstance().setUserDeviceClient("stale-client");
        generate("quarovo", "token-3");
        assertTrue(TestSupport.waitUntil(() -> dialogMessage() != null));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        assertEquals(AreaOfInterest.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        assertFalse(AppPreferences.getInstance().isRegistered());
    }

    @Test
    public void loadingAnimationStopsWhenTheScreenPauses() {
        // setup runs the screen to resumed, which starts the book animation. pause must stop it.
        ActivityController<GeneratingPredictionActivity> controller =
                Robolectric.buildActivity(GeneratingPredictionActivity.class, generateIntent("quarovo", "token-4")).setup();
        assertTrue(controller.get().bookLoading.isStart());
        controller.pause();
        assertFalse(controller.get().bookLoading.isStart());
    }

    @Test
    public void ratingPromptLeadsToTheStoreOrToFeedback() throws Exception {
        // answerScreen passes QUESTION_DATA true, so going back asks "Enjoying Quarovo?". Yes,
        // then the second dialog's positive button, opens the store page. Each half builds a fresh
        // answer screen.
        answerScreen().findViewById(R.id.go_back_button).performClick();
        assertEquals("Enjoying Quarovo?", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        assertEquals(Uri.parse("market://details?id=com.quarovo.app"), TestSupport.nextStartedActivity().getData());

        answerScreen().findViewById(R.id.go_back_button).performClick();
        // Answering no to the first prompt and confirming the second leads to FeedbackActivity
        // instead of the store.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_negative).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        assertEquals(FeedbackActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pastPurchasesListOpenAndDelete() throws Exception {
        // Posting this purchase request first gives the list exactly one row, question q1. The Leo
        // answer follows from the 1990-08-15 birth date saved in setUp.
        TestSupport.post(ApiConfig.getInstance().getUrl(25), "{\"appData\":{\"request\":{\"productPlanName\":\"q_love_1\","
                + "\"questionId\":\"q1\",\"purchaseTokenId\":\"token-5\",\"paymentGateway\":\"quarovo\"}}}");
        Activity purchases = Robolectric.buildActivity(QuestionPastPurchaseList.class).setup().get();
        RecyclerView list = purchases.findViewById(R.id.purchase_list);
        // clickRow waits until row 0 is loaded and visible before tapping it. After that the row's
        // question_button opens the answer with the question text and answer as extras.
        clickRow(purchases, R.id.purchase_list, 0);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.question_button).performClick();
        Intent answer = TestSupport.nextStartedActivity();
        assertEquals("Will I meet my life partner this year?", answer.getStringExtra("QUESTION_TEXT"));
        assertTrue(answer.getStringExtra("QUESTION_ANSWER").startsWith("Leo"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        // Deleting the only row empties the adapter, and the screen finishes.
        assertTrue(TestSupport.waitUntil(purchases::isFinishing));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedPastPurchasesRequestShowsTheErrorAndNotAnEmptyList() throws Exception {
        // Failing the purchases path must raise an error dialog. no_purchase stays GONE, so a
        // failed request is not shown as an empty list.
        Backend.start().set("failPaths", "/api/question/purchases");
        Activity purchases = Robolectric.buildActivity(QuestionPastPurchaseList.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        assertEquals(View.GONE, purchases.findViewById(R.id.no_purchase).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        assertTrue(purchases.isFinishing());
    }

    @Test
    public void deletingTwoRowsBeforeTheRepliesRemovesBoth() throws Exception {
        // Two purchases are made, the second through google. That one is recorded in PaymentLedger
        // first so the backend accepts its token, as the refused token test shows it otherwise
        // would not.
        TestSupport.post(ApiConfig.getInstance().getUrl(25), "{\"appData\":{\"request\":{\"productPlanName\":\"q_love_1\","
                + "\"questionId\":\"q1\",\"purchaseTokenId\":\"token-8\",\"paymentGateway\":\"quarovo\"}}}");
        PaymentLedger.record("google", "token-9", "q_job_1");
        TestSupport.post(ApiConfig.getInstance().getUrl(25), "{\"appData\":{\"request\":{\"productPlanName\":\"q_job_1\","
                + "\"questionId\":\"q3\",\"purchaseTokenId\":\"token-9\",\"paymentGateway\":\"google\"}}}");
        Activity purchases = Robolectric.buildActivity(QuestionPastPurchaseList.class).setup().get();
        RecyclerView list = purchases.findViewById(R.id.purchase_list);
        assertTrue(TestSupport.waitUntil(() -> list.findViewHolderForAdapterPosition(1) != null));
        // Both deletes are tapped before either reply is handled, yet both rows must be gone and
        // the screen must finish.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        assertTrue(TestSupport.waitUntil(purchases::isFinishing));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Saves birth details (born 1990-08-15, a Leo) for the registered user as the profile form does (update user, 8). */
    static void saveBirthDetails() throws Exception {
        // setDobAvailable is set after the post so the app also treats the birth details as
        // present locally.
        TestSupport.post(ApiConfig.getInstance().getUrl(8), "{\"appData\":{\"request\":{\"firstName\":\"Asha\",\"gender\":\"female\","
                + "\"dateOfBirth\":\"1990-08-15 10:30:00\",\"placeOfBirth\":\"Delhi\",\"lattitude\":\"28.61\",\"longitude\":\"77.21\",\"timezone\":\"5.5\"}}}");
        AppPreferences.getInstance().setDobAvailable(true);
    }

    /** Starts the activity an intent names, as the system would. */
    static Activity follow(Intent intent) throws Exception {
        // Fails with a message on a null intent. Otherwise it loads the activity class named by
        // the component and runs it through setup to the resumed state.
        assertTrue("no activity started", intent != null);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the list to show row n and taps it. */
    static void clickRow(Activity activity, int listId, int n) {
        RecyclerView list = activity.findViewById(listId);
        // Fails the test if the list never becomes visible with row n laid out within
        // TestSupport's wait.
        assertTrue(TestSupport.waitUntil(() -> list.getVisibility() == View.VISIBLE && list.findViewHolderForAdapterPosition(n) != null));
        list.findViewHolderForAdapterPosition(n).itemView.performClick();
    }

    /**
     * Reads the visible text of a TextView on the given screen.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog on screen, or null. */
    static String dialogMessage() {
        // Only a dialog still showing counts, so a dismissed earlier dialog gives null rather than
        // its old message.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? ((TextView) dialog.findViewById(R.id.alert_dialog_message)).getText().toString() : null;
    }

    /** The answer screen as the generating screen opens it, with the rating prompt asked for. */
    private static Activity answerScreen() {
        // Here QUESTION_DATA is the boolean true, not a PurchaseQuestionRequest as on the other
        // screens.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QuestionAnswerActivity.class)
                .putExtra("QUESTION_TEXT", "Will I get a promotion this year?").putExtra("QUESTION_ANSWER", "Leo: yes.")
                .putExtra("QUESTION_CATEGORY", "job").putExtra("QUESTION_DATA", true);
        return Robolectric.buildActivity(QuestionAnswerActivity.class, intent).setup().get();
    }

    /** The purchase of the free question q1 as BurningQuestionList builds it. */
    private static PurchaseQuestionRequest purchase(String gateway, String token) {
        // A new request is built on each call, so tests never share one request object.
        PurchaseQuestionRequest request = new PurchaseQuestionRequest();
        request.getAppData().getRequest().setProductPlanName("q_love_1");
        request.getAppData().getRequest().setQuestionId("q1");
        request.getAppData().getRequest().setPaymentGateway(gateway);
        request.getAppData().getRequest().setPurchaseTokenId(token);
        return request;
    }

    /**
     * The same extras as the birth details form sends when it opens the generating screen.
     */
    private static Intent generateIntent(String gateway, String token) {
        return new Intent(RuntimeEnvironment.getApplication(), GeneratingPredictionActivity.class)
                .putExtra("QUESTION_DATA", purchase(gateway, token)).putExtra("IS_FREE", true).putExtra("DOB_UPDATE", false);
    }

    /**
     * Builds the generating screen and runs it to resumed, which starts its purchase and polling.
     */
    private static Activity generate(String gateway, String token) {
        return Robolectric.buildActivity(GeneratingPredictionActivity.class, generateIntent(gateway, token)).setup().get();
    }
}
