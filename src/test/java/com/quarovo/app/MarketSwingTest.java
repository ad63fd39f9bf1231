/*
 * Robolectric tests of the market swing flow, reached from AreaOfInterest's first area: the swing
 * list, a free claim with and without a rewarded ad, Google Play and Paytm purchases, the answer
 * screen, past purchases and the prompts for registration and rating. setUp starts the backend and
 * resets the list's reload flag. tearDown resets the payment test hooks so a paid state does not
 * carry into the next test. Helpers follow each started intent into a built activity, wait for
 * list rows to be laid out and tap a paid swing and its payment method. Some tests post requests
 * directly to the backend to build replies or history before a screen is opened.
 */
package com.quarovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.android.billingclient.api.BillingClient;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonRequest;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.paytm.pgsdk.PaytmPGService;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.PurchaseSwingAnswerResponse;
import com.quarovo.app.network.model.PurchaseSwingRequest;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.RequestQueueHolder;

/** Market swings: the list, a free claim, Google Play and Paytm, the answer, past purchases and the register prompt. */
@RunWith(RobolectricTestRunner.class)
public class MarketSwingTest {

    @Before
    public void setUp() {
        // No user is registered here; tests call TestSupport.registerUser themselves, and the one
        // that leaves it out checks the unregistered path.
        TestSupport.startBackend();
        // a swing tap by an unregistered user leaves the refetch flag set for the next list
        AppUtils.getInstance().setReloadSwings(false);
    }

    @After
    public void tearDown() {
        // Payment hooks are static, so they are reset after every test whether it passed or not.
        BillingClient.clearPaidForTesting();
        PaytmPGService.setPaidForTesting(false);
    }

    /** Opens market swings from the home hub (area 1) and waits for the server's list. */
    private MarketSwingActivityList openSwings() {
        // Tapping area 1 is how the list is opened, so the test exercises the same start intent
        // the app builds.
        AreaOfInterest home = Robolectric.buildActivity(AreaOfInterest.class).setup().get();
        home.findViewById(R.id.area_1).performClick();
        MarketSwingActivityList list = follow(MarketSwingActivityList.class);
        // The list has three swings, so a bound row 2 means the whole list is laid out.
        assertTrue(TestSupport.waitUntil(() -> list.purchaseList != null && row(list.purchaseList, 2) != null));
        return list;
    }

    /** Builds and shows the activity the app just started, with the intent it was started with. */
    private static <T extends Activity> T follow(Class<T> type) {
        // Consumes the next started intent, checks it targets the expected class and builds the
        // activity with that same intent so its extras arrive.
        Intent intent = TestSupport.nextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static View row(RecyclerView list, int position) {
        // The holder is null until the RecyclerView has laid out that position, which the wait
        // loops rely on.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // null for a view not yet present, such as a snackbar text, so comparisons written as
        // literal.equals(...) stay false instead of throwing.
        return view == null ? null : view.getText().toString();
    }

    private static String dialogText(int id) {
        // Assumes a dialog has been shown and that it contains a TextView with this id.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** Taps a paid swing and the payment method once the panel has slid up. */
    private static void pay(MarketSwingActivityList list, int swing, int method) {
        row(list.purchaseList, swing).performClick();
        // The payment panel slides up after a paid swing is tapped; waiting 1100 ms lets it finish
        // before the method button is pressed.
        TestSupport.idleFor(1100);
        assertEquals(View.VISIBLE, list.paymentMethods.getVisibility());
        list.findViewById(method).performClick();
    }

    private static MarketSwingAnswerActivity waitForAnswer(String market) {
        MarketSwingAnswerActivity answer = follow(MarketSwingAnswerActivity.class);
        // The answer comes back from the server after the screen opens, so the market name is
        // polled instead of read at once.
        assertTrue(TestSupport.waitUntil(() -> market.equals(answer.marketName.getText().toString())));
        return answer;
    }

    /** A free claim of the Gold swing as the list builds it (gateway "quarovo", a client-made token). */
    private static PurchaseSwingRequest freeClaim(String token) {
        // Only the gateway, plan name, token and swing id are set; swing sw1 is the Gold swing in
        // row 0.
        PurchaseSwingRequest claim = new PurchaseSwingRequest();
        claim.getAppData().getRequest().setPaymentGateway("quarovo");
        claim.getAppData().getRequest().setProductPlanName("swing_gold");
        claim.getAppData().getRequest().setPurchaseTokenId(token);
        claim.getAppData().getRequest().setSwingId("sw1");
        return claim;
    }

    @Test
    public void theSwingListShowsTheServersSwingsInOrder() throws Exception {
        TestSupport.registerUser();
        MarketSwingActivityList list = openSwings();
        assertEquals(3, list.purchaseList.getAdapter().getItemCount());
        assertEquals("Gold", ((TextView) row(list.purchaseList, 0).findViewById(R.id.swing_name)).getText().toString());
        // Row 0 is free and row 1 costs ₹49 in the server's list.
        assertEquals("Free", ((TextView) row(list.purchaseList, 0).findViewById(R.id.swing_price)).getText().toString());
        assertEquals("₹49", ((TextView) row(list.purchaseList, 1).findViewById(R.id.swing_price)).getText().toString());
        // The Paytm option stays hidden here because no country code "IN" is stored.
        assertEquals(View.GONE, list.findViewById(R.id.paytm_layout_payment).getVisibility());

        list.pastPredictionUrl.performClick();
        Intent past = TestSupport.nextStartedActivity();
        assertEquals(PastPredictionList.class.getName(), past.getComponent().getClassName());
        // The past-predictions link passes URL 34 as NEXT_SCREEN.
        assertEquals(ApiConfig.getInstance().getUrl(34), past.getStringExtra("NEXT_SCREEN"));
    }

    @Test
    public void claimingTheFreeSwingShowsTheServersAnswer() throws Exception {
        TestSupport.registerUser();
        MarketSwingActivityList list = openSwings();
        row(list.purchaseList, 0).performClick();

        MarketSwingAnswerActivity answer = waitForAnswer("Gold");
        assertEquals("quarovo", answer.swingRequest.getAppData().getRequest().getPaymentGateway());
        assertEquals("2.5", answer.percentageValue.getText().toString());
        assertEquals("Gold gains while the currency weakens.", answer.predictionAnswer.getText().toString());
        assertEquals(View.VISIBLE, answer.statusIcon.getVisibility());
        // A free Gold answer leaves the status icon rotated 180 degrees, while the paid answers
        // below leave it at 0.
        assertEquals(180f, answer.statusIcon.getRotation(), 0f);
        // the server now asks for the ad before the next free swing
        assertTrue(AppPreferences.getInstance().isShowAdForFreeSwing());
    }

    @Test
    public void aLaterFreeSwingWaitsForTheRewardedAd() throws Exception {
        TestSupport.registerUser();
        AppPreferences.getInstance().setShowAdForFreeSwing(true);
        MarketSwingActivityList list = openSwings();
        // The ad is replaced by one whose destroy does nothing, so the ad still shown can report
        // its close after the reward.
        list.rewardedAd = new RewardedVideoAd() {
            @Override
            public void destroy(Context context) {
                // the ad on screen still reports its close
            }
        };
        list.rewardedAd.loadAd("unit", new AdRequest.Builder().build());
        row(list.purchaseList, 0).performClick();
        // Two seconds after the tap nothing has started yet, since the claim waits for the ad.
        TestSupport.idleFor(2000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // 2.5 s after the tap the ad plays; its reward starts the claim once, its close not again
        waitForAnswer("Gold");
        TestSupport.idleFor(100);
        // A second start here would mean the ad's close began another claim.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void anAnswerWhoseSwingLacksTheAdFlagIsShown() throws Exception {
        TestSupport.registerUser();
        // A real reply from URL 28 is fetched first, and the ad flag is then removed from its
        // swing node.
        JsonNode reply = new ObjectMapper().readTree(TestSupport.post(ApiConfig.getInstance().getUrl(28), new ObjectMapper().writeValueAsString(freeClaim("first"))));
        ((ObjectNode) reply.at("/appData/response/prediction/swingPurchase")).remove("showAdForFreeSwing");
        AtomicReference<Request<?>> sent = new AtomicReference<>();
        // compareAndSet keeps only the first request event, which is the request the answer screen
        // sends when created.
        RequestQueueHolder.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestEventListener((request, event) -> sent.compareAndSet(null, request));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketSwingAnswerActivity.class);
        intent.putExtra("SWING_DATA", freeClaim("second"));
        MarketSwingAnswerActivity answer = Robolectric.buildActivity(MarketSwingAnswerActivity.class, intent).setup().get();

        // the screen's request gets that reply, its swing without the ad flag
        Method deliver = JsonRequest.class.getDeclaredMethod("deliverResponse", Object.class);
        deliver.setAccessible(true);
        deliver.invoke(sent.get(), new JSONObject(reply.toString()));
        assertEquals("Gold", answer.marketName.getText().toString());
        // With the flag absent, the screen still shows the answer and the stored flag reads false.
        assertFalse(AppPreferences.getInstance().isShowAdForFreeSwing());
    }

    @Test
    public void anUnpaidGooglePlayPurchaseShowsTheFailure() throws Exception {
        TestSupport.registerUser();
        MarketSwingActivityList list = openSwings();
        // Without setPaidForTesting, the purchase of swing 1 is not paid.
        pay(list, 1, R.id.play_payment);
        // The failure is shown as snackbar text on the list, and no answer screen opens.
        assertTrue(TestSupport.waitUntil(() -> "Transaction failed".equals(text(list, com.google.android.material.R.id.snackbar_text))));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void aPaidGooglePlayPurchaseShowsItsAnswer() throws Exception {
        TestSupport.registerUser();
        // Marks the plan swing_nifty as paid so the Google Play purchase for row 1 succeeds.
        BillingClient.setPaidForTesting("swing_nifty");
        MarketSwingActivityList list = openSwings();
        pay(list, 1, R.id.play_payment);

        MarketSwingAnswerActivity answer = waitForAnswer("Nifty 50");
        assertEquals("google", answer.swingRequest.getAppData().getRequest().getPaymentGateway());
        assertEquals("1.8", answer.percentageValue.getText().toString());
        assertEquals(0f, answer.statusIcon.getRotation(), 0f);
    }

    @Test
    public void anUnpaidPaytmPaymentEndsOnAFailedTransaction() throws Exception {
        TestSupport.registerUser();
        // Country code "IN" is what makes the Paytm option visible on the list.
        AppPreferences.getInstance().setUserCountryCode("IN");
        MarketSwingActivityList list = openSwings();
        assertEquals(View.VISIBLE, list.findViewById(R.id.paytm_layout_payment).getVisibility());
        pay(list, 2, R.id.paytm_payment);

        TransactionStatusActivity status = follow(TransactionStatusActivity.class);
        // The status screen receives the failure status, category 2, swing sw3 and amount "29" for
        // row 2.
        assertEquals("TXN_FAILURE", status.status);
        assertEquals(2, status.questionCategory);
        assertEquals("sw3", status.swing.getSwingId());
        assertEquals("29", status.amount);
        assertEquals("Transaction failed", text(status, R.id.transaction_status));
    }

    @Test
    public void aPaidPaytmPaymentShowsItsAnswerAfterTheStatus() throws Exception {
        TestSupport.registerUser();
        AppPreferences.getInstance().setUserCountryCode("IN");
        // Marks the Paytm payment as paid, so the status screen reports success.
        PaytmPGService.setPaidForTesting(true);
        MarketSwingActivityList list = openSwings();
        pay(list, 2, R.id.paytm_payment);

        TransactionStatusActivity status = follow(TransactionStatusActivity.class);
        assertEquals("Transaction successful", text(status, R.id.transaction_status));
        // The OK button on a successful status moves on to the answer for the purchased swing.
        status.findViewById(R.id.ok_button).performClick();
        MarketSwingAnswerActivity answer = waitForAnswer("USD/INR");
        assertEquals("paytm", answer.swingRequest.getAppData().getRequest().getPaymentGateway());
        assertEquals("0.6", answer.percentageValue.getText().toString());
    }

    @Test
    public void pastPurchasesListAndOpenTheirAnswer() throws Exception {
        TestSupport.registerUser();
        MarketSwingActivityList list = openSwings();
        row(list.purchaseList, 0).performClick();
        waitForAnswer("Gold");

        // After the free claim, the past-purchase list holds exactly that one purchase.
        list.viewPastPurchase.performClick();
        MarketSwingPastPurchaseList past = follow(MarketSwingPastPurchaseList.class);
        assertTrue(TestSupport.waitUntil(() -> past.purchaseList != null && row(past.purchaseList, 0) != null));
        assertEquals(1, past.purchaseList.getAdapter().getItemCount());
        assertEquals(View.GONE, past.noPurchaseText.getVisibility());
        row(past.purchaseList, 0).performClick();

        Intent open = TestSupport.nextStartedActivity();
        assertEquals(MarketSwingAnswerActivity.class.getName(), open.getComponent().getClassName());
        // A past purchase opens the answer screen in past mode, with the stored swing (sw1) passed
        // as a serializable extra.
        assertTrue(open.getBooleanExtra("IS_PAST_PURCHASE", false));
        assertEquals("sw1", ((PurchaseSwingAnswerResponse.PurchaseSwingAnswer) open.getSerializableExtra("SWING_DATA")).getSwingId());
    }

    @Test
    public void aFailedPastPurchasesRequestShowsTheErrorAndNotAnEmptyList() throws Exception {
        TestSupport.registerUser();
        // The backend fails this path, so the past-purchase request gets an error.
        Backend.start().set("failPaths", "/api/swing/purchases");
        MarketSwingPastPurchaseList past = Robolectric.buildActivity(MarketSwingPastPurchaseList.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // On failure the "no purchases" text stays hidden; an error must not look like an empty
        // list.
        assertEquals(View.GONE, past.noPurchaseText.getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        assertTrue(past.isFinishing());
    }

    @Test
    public void aPastPurchaseShowsItsStoredAnswerAndTracking() throws Exception {
        // Fetched from URL 34 before any screen opens; the first stored purchase is the Silver
        // swing.
        String reply = TestSupport.post(ApiConfig.getInstance().getUrl(34), new ObjectMapper().writeValueAsString(new CommonRequest()));
        PurchaseSwingAnswerResponse.PurchaseSwingAnswer silver = new ObjectMapper().readValue(reply, PurchaseSwingAnswerResponse.class)
                .getAppData().getResponse().getPrediction().getSwingPurchases().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketSwingAnswerActivity.class);
        intent.putExtra("IS_PAST_PURCHASE", true);
        intent.putExtra("SWING_DATA", silver);
        // In past mode the screen shows the stored answer from the extra, including its period and
        // accuracy text.
        MarketSwingAnswerActivity answer = Robolectric.buildActivity(MarketSwingAnswerActivity.class, intent).setup().get();

        assertEquals("Silver", answer.marketName.getText().toString());
        assertEquals("1-7 December", answer.predictionPeriod.getText().toString());
        assertEquals(0f, answer.statusIcon.getRotation(), 0f);
        assertEquals(View.VISIBLE, answer.predictionAnswerAccuracy.getVisibility());
        assertEquals("Silver fell 1.9% that week: the prediction held.", answer.predictionAnswerAccuracy.getText().toString());
        answer.findViewById(R.id.go_back_button).performClick();
        assertTrue(answer.isFinishing());
    }

    @Test
    public void anUnregisteredUserIsSentToRegistration() {
        // No user is registered in this test, so the list opens in its unregistered state.
        MarketSwingActivityList list = openSwings();
        list.viewPastPurchase.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals("Cancel", dialogText(R.id.alert_dialog_negative));
        // Cancel dismisses the prompt and starts nothing.
        prompt.findViewById(R.id.alert_dialog_negative).performClick();
        assertFalse(prompt.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        list.viewPastPurchase.performClick();
        assertEquals("Update", dialogText(R.id.alert_dialog_positive));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        Intent register = TestSupport.nextStartedActivity();
        assertEquals(AreaOfInterest.class.getName(), register.getComponent().getClassName());
        // The Update button sends the user to AreaOfInterest with the burning-questions screen as
        // its next step.
        assertEquals("NEXT_SCREEN_BURNING_QUESTIONS", register.getStringExtra("NEXT_SCREEN"));

        // A swing tap while unregistered also goes to AreaOfInterest, naming the finance screen as
        // next, and leaves the reload flag set that setUp clears.
        row(list.purchaseList, 0).performClick();
        Intent buy = TestSupport.nextStartedActivity();
        assertEquals(AreaOfInterest.class.getName(), buy.getComponent().getClassName());
        assertEquals("NEXT_SCREEN_FINANCE", buy.getStringExtra("NEXT_SCREEN"));
    }

    @Test
    public void aRejectedListClosesTheScreenOnOk() throws Exception {
        TestSupport.registerUser();
        // An unknown device client makes the server reject the list request, which shows an error
        // dialog.
        AppPreferences.getInstance().setUserDeviceClient("unknown-client");
        AreaOfInterest home = Robolectric.buildActivity(AreaOfInterest.class).setup().get();
        home.findViewById(R.id.area_1).performClick();
        MarketSwingActivityList list = follow(MarketSwingActivityList.class);
        assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));

        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        assertTrue(list.isFinishing());
    }

    @Test
    public void theRatingPromptLeadsToFeedbackOrTheStorePage() throws Exception {
        TestSupport.registerUser();
        // The first claim is posted directly so the screen's own claim is the second purchase, the
        // one for which the server asks for a rating.
        TestSupport.post(ApiConfig.getInstance().getUrl(28), new ObjectMapper().writeValueAsString(freeClaim("first")));
        // the second purchase, as the list starts it: the server asks for a rating
        Intent second = new Intent(RuntimeEnvironment.getApplication(), MarketSwingAnswerActivity.class);
        second.putExtra("IS_PAST_PURCHASE", false);
        second.putExtra("SWING_DATA", freeClaim("second"));

        // "not really" then "yes" opens the feedback form
        MarketSwingAnswerActivity answer = Robolectric.buildActivity(MarketSwingAnswerActivity.class, second).setup().get();
        // The screen marks a rating as pending once the second purchase's reply arrives; the
        // prompt appears on going back.
        assertTrue(TestSupport.waitUntil(() -> answer.ratingPending));
        answer.findViewById(R.id.go_back_button).performClick();
        assertEquals("Enjoying Quarovo?", dialogText(R.id.alert_dialog_message));
        // Answering negative to the first question and then positive opens the feedback form and
        // closes the answer screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_negative).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        assertEquals(FeedbackActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        assertTrue(answer.isFinishing());

        // "yes" twice tells the server the user rates the app (8) and opens the store page
        MarketSwingAnswerActivity again = Robolectric.buildActivity(MarketSwingAnswerActivity.class, second).setup().get();
        assertTrue(TestSupport.waitUntil(() -> again.ratingPending));
        again.findViewById(R.id.go_back_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        Intent store = TestSupport.nextStartedActivity();
        // Two positive answers open the store details page for the app's package.
        assertEquals("market://details?id=com.quarovo.app", store.getDataString());
        assertTrue(again.isFinishing());
    }
}
