/*
 * Drives BuySubscriptionActivity and TransactionStatusActivity under Robolectric against the local
 * backend. Before each test, setUp resets that backend and registers a new user on a new device.
 * Most tests publish the plan list into ModelManager, build the buy screen and tap a plan tab.
 * They may apply a promo code, then pay through the buy button, the Google Play icon or the Paytm
 * icon. Outcomes are read from the screen, the next activity the app starts, the pending update
 * kept in AppPreferences and the plans the server then reports through currentPlans.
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
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.paytm.pgsdk.PaytmPGService;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.SubscriptionResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ApiConfig;
import unnamed.AppPreferences;

/** BuySubscriptionActivity and TransactionStatusActivity against the backend, billing and Paytm stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Order matters: the reset gives an empty server and a new ANDROID_ID, so registerUser creates
     * a user with no plans, and currentPlans starts from an empty list.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.startBackend();
        TestSupport.registerUser();
    }

    @After
    public void tearDown() {
        // Both paid flags are set through static calls, so without this reset one test's paid
        // payment would make the next test's payment succeed too.
        BillingClient.clearPaidForTesting();
        PaytmPGService.setPaidForTesting(false);
    }

    /** Fetches the plans (7) and publishes them as the home screens do before their drawer opens this screen. */
    private static void preloadPlans() throws Exception {
        // ACCEPT_SINGLE_VALUE_AS_ARRAY lets a reply that holds a single object where the model has
        // a list still deserialize, as a one-element list.
        ObjectMapper mapper = new ObjectMapper().enable(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY);
        String reply = TestSupport.post(ApiConfig.getInstance().getUrl(7), mapper.writeValueAsString(new CommonRequest()));
        // Tests call this before building the screen, so the plans are already in ModelManager
        // when BuySubscriptionActivity is created.
        ModelManager.getInstance().setSubscriptionResponse(mapper.readValue(reply, SubscriptionResponse.class));
    }

    private BuySubscriptionActivity open() throws Exception {
        preloadPlans();
        return Robolectric.buildActivity(BuySubscriptionActivity.class).setup().get();
    }

    /** The plan names the server lists as running for this user. */
    private static String currentPlans() throws Exception {
        // path() yields a missing node instead of null at every level, so a reply without current
        // plans iterates over nothing and the method returns the empty string.
        JsonNode plans = new ObjectMapper().readTree(TestSupport.post(ApiConfig.getInstance().getUrl(7), "{}"))
                .path("appData").path("response").path("subscription").path("currentPlans").path("planData");
        StringBuilder names = new StringBuilder();
        // The comma goes only before the second and later names: two running plans would give
        // "plan_30,plan_60".
        plans.forEach(plan -> names.append(names.length() == 0 ? "" : ",").append(plan.path("planName").asText()));
        return names.toString();
    }

    private static boolean showsText(Activity activity, String text) {
        return findText(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for a shown TextView whose whole text equals the given one; the loop
     * condition lets views that are not groups skip the child loop.
     */
    private static boolean findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (findText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void applyPromo(BuySubscriptionActivity screen, String code) {
        screen.promoCodeInput.setText(code);
        screen.applyPromoButton.performClick();
        // Waits, up to TestSupport's 10 s, until the message has any text, failing the test
        // otherwise; the caller checks the text itself.
        assertTrue(TestSupport.waitUntil(() -> !screen.responseMessage.getText().toString().isEmpty()));
    }

    /** Taps buy and waits for the payment panel to slide up. */
    private static void openPayment(BuySubscriptionActivity screen) {
        screen.buyButton.performClick();
        // Polling lets posted work on the main looper run before the visibility is read; the test
        // fails if the panel is not VISIBLE within 10 s.
        assertTrue(TestSupport.waitUntil(() -> screen.paymentMethods.getVisibility() == View.VISIBLE));
    }

    private static void assertGoesHome() {
        // If no activity starts within 10 s the intent is null and the next line throws, which
        // fails the test as well.
        Intent home = TestSupport.nextStartedActivity();
        assertEquals(IconTabsActivityRefresh.class.getName(), home.getComponent().getClassName());
        // The extra defaults to false here, so an intent without it fails the test.
        assertTrue(home.getBooleanExtra("CHECK_PREDICTION_RETRY", false));
    }

    @Test
    public void theHomesDrawerShowsThePlansOneTabPerPlan() {
        IconTabsActivityRefresh home = Robolectric.buildActivity(IconTabsActivityRefresh.class).setup().get();
        // The home screen loads the plans itself; the drawer is tapped only once the plan list is
        // non-null.
        assertTrue(TestSupport.waitUntil(() -> ModelManager.getInstance().getSubscriptionPlanList() != null));
        ExpandableListView drawer = home.findViewById(R.id.expandable_list);
        drawer.performItemClick(null, 1, drawer.getItemIdAtPosition(1));
        Intent started;
        // Takes started intents one by one, skipping any that are not the buy screen's; running
        // out gives null, which the next assertion rejects.
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !started.getComponent().getClassName().equals(BuySubscriptionActivity.class.getName()));
        assertNotNull(started);
        BuySubscriptionActivity screen = Robolectric.buildActivity(BuySubscriptionActivity.class, started).setup().get();
        assertEquals("30 days", screen.days7Tab.getText().toString());
        assertEquals("60 days", screen.days30Tab.getText().toString());
        assertEquals("90 days", screen.days45Tab.getText().toString());
        assertFalse(screen.buyButton.isEnabled());

        // Picking a tab fills both the plan cost and the final price, equal while no promo
        // applies, and enables buy.
        screen.days30Tab.performClick();
        assertEquals("₹ 179", screen.newPlanCost.getText().toString());
        assertEquals("₹ 179", screen.finalPriceValue.getText().toString());
        assertTrue(screen.buyButton.isEnabled());
        screen.days45Tab.performClick();
        assertEquals("₹ 249", screen.newPlanCost.getText().toString());
    }

    @Test
    public void aPromoCodeChangesThePriceOrShowsWhyNot() throws Exception {
        BuySubscriptionActivity screen = open();
        screen.days7Tab.performClick();
        applyPromo(screen, "BOGUS");
        assertEquals("This promo code is not valid.", screen.responseMessage.getText().toString());
        // A rejected code leaves the first tab's price of ₹ 99 unchanged.
        assertEquals("₹ 99", screen.finalPriceValue.getText().toString());

        applyPromo(screen, "SAVE20");
        assertEquals("Promo code applied", screen.responseMessage.getText().toString());
        // ₹ 79.2 is ₹ 99 less 20 %, that is 99 × 0.8.
        assertEquals("₹ 79.2", screen.finalPriceValue.getText().toString());
        openPayment(screen);
        // Opening the payment panel alone stores no pending subscription update.
        assertEquals("", AppPreferences.getInstance().getSubscriptionUpdated());
    }

    @Test
    public void aPlanMadeFreeIsTakenThroughTheAppsOwnGateway() throws Exception {
        BuySubscriptionActivity screen = open();
        screen.days7Tab.performClick();
        applyPromo(screen, "FREE30");
        assertEquals("₹ 0", screen.finalPriceValue.getText().toString());
        // At ₹ 0 the buy tap goes home without the payment panel, and the server then lists the
        // first tab's plan, plan_30.
        screen.buyButton.performClick();

        assertGoesHome();
        assertEquals("plan_30", currentPlans());
        assertEquals("", AppPreferences.getInstance().getSubscriptionUpdated());
    }

    @Test
    public void aPromoIsDroppedWhenAnotherPlanIsPicked() throws Exception {
        PaytmPGService.setPaidForTesting(true);
        AppPreferences.getInstance().setUserCountryCode("IN");
        BuySubscriptionActivity screen = open();
        screen.days7Tab.performClick();
        applyPromo(screen, "FREE30");
        // Switching to the second tab drops the promo: the final price returns to that plan's full
        // ₹ 179.
        screen.days30Tab.performClick();
        assertEquals("₹ 179", screen.finalPriceValue.getText().toString());

        // The Paytm flag set above makes this payment succeed, so the server lists the ₹ 179 plan,
        // plan_60.
        payWithPaytm(screen);
        assertGoesHome();
        assertEquals("plan_60", currentPlans());
    }

    @Test
    public void withOnePlanTheFirstTabDoesNothing() throws Exception {
        preloadPlans();
        // Clearing entries 1 to 3 keeps only the first plan and needs at least four in the list;
        // the screen is built after this change.
        ModelManager.getInstance().getSubscriptionPlanList().subList(1, 4).clear();
        BuySubscriptionActivity screen = Robolectric.buildActivity(BuySubscriptionActivity.class).setup().get();
        screen.days7Tab.performClick();
        assertFalse(screen.buyButton.isEnabled());
        assertEquals("", screen.planName);
    }

    @Test
    public void anUnpaidGooglePlayPurchaseShowsTheFailure() throws Exception {
        BuySubscriptionActivity screen = open();
        screen.days7Tab.performClick();
        openPayment(screen);
        // tearDown clears the billing flag after each test, so this purchase is unpaid.
        screen.playPaymentIcon.performClick();

        assertTrue(TestSupport.waitUntil(() -> showsText(screen, "Transaction failed")));
        // The failure stays on this screen: no activity starts, and no plan or pending update
        // appears.
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertEquals("", AppPreferences.getInstance().getSubscriptionUpdated());
        assertEquals("", currentPlans());
    }

    @Test
    public void aPaidGooglePlayPurchaseIsReportedToTheServer() throws Exception {
        BillingClient.setPaidForTesting("plan_60");
        BuySubscriptionActivity screen = open();
        screen.days30Tab.performClick();
        openPayment(screen);
        screen.playPaymentIcon.performClick();

        assertGoesHome();
        assertEquals("plan_60", currentPlans());
    }

    /** Starts the payment status screen the app started after the Paytm answer. */
    private static TransactionStatusActivity payWithPaytm(BuySubscriptionActivity screen) {
        openPayment(screen);
        // The Paytm answer makes the app start TransactionStatusActivity; its intent is built into
        // a real activity so that its views can be checked.
        screen.paytmPaymentIcon.performClick();
        Intent status = TestSupport.nextStartedActivity();
        assertEquals(TransactionStatusActivity.class.getName(), status.getComponent().getClassName());
        return Robolectric.buildActivity(TransactionStatusActivity.class, status).setup().get();
    }

    @Test
    public void anUnpaidPaytmPaymentShowsTheFailureAndGoesBackHome() throws Exception {
        AppPreferences.getInstance().setUserCountryCode("IN");
        BuySubscriptionActivity screen = open();
        screen.days7Tab.performClick();
        TransactionStatusActivity status = payWithPaytm(screen);

        assertEquals("Transaction failed", status.statusView.getText().toString());
        assertEquals("₹ 99", status.amountView.getText().toString());
        assertEquals("", AppPreferences.getInstance().getSubscriptionUpdated());
        // OK on the failure screen still sends the user home, with no plan on the server.
        status.okButton.performClick();
        assertGoesHome();
        assertEquals("", currentPlans());
    }

    @Test
    public void aPaidPaytmPaymentWithAPromoIsReportedToTheServer() throws Exception {
        PaytmPGService.setPaidForTesting(true);
        AppPreferences.getInstance().setUserCountryCode("IN");
        BuySubscriptionActivity screen = open();
        screen.days7Tab.performClick();
        // The promo brings the price to ₹ 79.2; the plan the server then lists is still the first
        // tab's, plan_30.
        applyPromo(screen, "SAVE20");
        TransactionStatusActivity status = payWithPaytm(screen);

        assertEquals("Transaction successful", status.statusView.getText().toString());
        assertGoesHome();
        assertEquals("plan_30", currentPlans());
        assertEquals("", AppPreferences.getInstance().getSubscriptionUpdated());
    }

    @Test
    public void anUpdateTheServerDidNotGetIsSentAgainOnTheNextStart() throws Exception {
        BuySubscriptionActivity screen = open();
        screen.days7Tab.performClick();
        applyPromo(screen, "FREE30");
        // With the network off the free purchase cannot reach the server: after 100 ms an alert
        // shows and the update is kept as pending in AppPreferences.
        TestSupport.setOnline(false);
        screen.buyButton.performClick();
        TestSupport.idleFor(100);
        assertTrue(screen.alertDialog.isShowing());
        assertFalse(AppPreferences.getInstance().getSubscriptionUpdated().isEmpty());
        assertEquals("", currentPlans());

        TestSupport.setOnline(true);
        // The app starts from the same intent the launcher uses; during that start the pending
        // update is sent, AppPreferences empties it and the server lists plan_30.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        assertTrue(TestSupport.waitUntil(() -> AppPreferences.getInstance().getSubscriptionUpdated().isEmpty()));
        assertEquals("plan_30", currentPlans());
    }
}
