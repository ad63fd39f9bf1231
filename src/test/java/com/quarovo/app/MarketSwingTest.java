package com.quarovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.PurchaseSwingAnswerResponse;
import com.quarovo.app.network.model.PurchaseSwingRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiConfig;

/** Market swings: the answer screen and past purchases (the list, claims and payments follow once MarketSwingActivityList compiles). */
@RunWith(RobolectricTestRunner.class)
public class MarketSwingTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    /** A free claim of the Gold swing as the list builds it (gateway "quarovo", a client-made token). */
    private static PurchaseSwingRequest freeClaim(String token) {
        PurchaseSwingRequest claim = new PurchaseSwingRequest();
        claim.getAppData().getRequest().setPaymentGateway("quarovo");
        claim.getAppData().getRequest().setProductPlanName("swing_gold");
        claim.getAppData().getRequest().setPurchaseTokenId(token);
        claim.getAppData().getRequest().setSwingId("sw1");
        return claim;
    }

    @Test
    public void pastPurchasesListAndOpenTheirAnswer() throws Exception {
        TestSupport.registerUser();
        TestSupport.post(ApiConfig.getInstance().getUrl(28), new ObjectMapper().writeValueAsString(freeClaim("first")));
        MarketSwingPastPurchaseList past = Robolectric.buildActivity(MarketSwingPastPurchaseList.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> past.purchaseList != null && row(past.purchaseList, 0) != null));
        assertEquals(1, past.purchaseList.getAdapter().getItemCount());
        assertEquals(View.GONE, past.noPurchaseText.getVisibility());
        row(past.purchaseList, 0).performClick();

        Intent open = TestSupport.nextStartedActivity();
        assertEquals(MarketSwingAnswerActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("IS_PAST_PURCHASE", false));
        assertEquals("sw1", ((PurchaseSwingAnswerResponse.PurchaseSwingAnswer) open.getSerializableExtra("SWING_DATA")).getSwingId());
    }

    @Test
    public void aPastPurchaseShowsItsStoredAnswerAndTracking() throws Exception {
        String reply = TestSupport.post(ApiConfig.getInstance().getUrl(34), new ObjectMapper().writeValueAsString(new CommonRequest()));
        PurchaseSwingAnswerResponse.PurchaseSwingAnswer silver = new ObjectMapper().readValue(reply, PurchaseSwingAnswerResponse.class)
                .getAppData().getResponse().getPrediction().getSwingPurchases().get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketSwingAnswerActivity.class);
        intent.putExtra("IS_PAST_PURCHASE", true);
        intent.putExtra("SWING_DATA", silver);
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
    public void theRatingPromptLeadsToFeedbackOrTheStorePage() throws Exception {
        TestSupport.registerUser();
        TestSupport.post(ApiConfig.getInstance().getUrl(28), new ObjectMapper().writeValueAsString(freeClaim("first")));
        // the second purchase, as the list starts it: the server asks for a rating
        Intent second = new Intent(RuntimeEnvironment.getApplication(), MarketSwingAnswerActivity.class);
        second.putExtra("IS_PAST_PURCHASE", false);
        second.putExtra("SWING_DATA", freeClaim("second"));

        // "not really" then "yes" opens the feedback form
        MarketSwingAnswerActivity answer = Robolectric.buildActivity(MarketSwingAnswerActivity.class, second).setup().get();
        assertTrue(TestSupport.waitUntil(() -> answer.ratingPending));
        answer.findViewById(R.id.go_back_button).performClick();
        assertEquals("Enjoying Quarovo?", dialogText(R.id.alert_dialog_message));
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
        assertEquals("market://details?id=com.quarovo.app", store.getDataString());
        assertTrue(again.isFinishing());
    }
}
