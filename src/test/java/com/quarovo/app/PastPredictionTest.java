/*
 * Checks the past-predictions list under Robolectric with the local test backend. Filled from the
 * URL stored in preferences, it shows two rows and an ad, and a row opens the market-swing answer
 * with its data. The second test blocks the backend while the screen loads and checks that the
 * failure brings up an error dialog rather than the empty-history view.
 */
package com.quarovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Backend;

import com.google.android.gms.ads.AdView;
import com.quarovo.app.network.model.PurchaseSwingAnswerResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AppPreferences;

/** The past market-swing predictions (PastPredictionList), as the market-swing list opens it. */
@RunWith(RobolectricTestRunner.class)
public class PastPredictionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    @Test
    public void thePastPredictionsAreListedAndOneOpens() throws Exception {
        TestSupport.registerUser();
        // The list's source URL comes in as the NEXT_SCREEN extra, taken from preferences.
        Intent intent = new Intent(app, PastPredictionList.class).putExtra("NEXT_SCREEN", AppPreferences.getInstance().getPastPredictionUrl());
        PastPredictionList screen = Robolectric.buildActivity(PastPredictionList.class, intent).setup().get();
        // Children in the ad view show an ad was placed.
        assertTrue(((AdView) screen.findViewById(R.id.adView)).getChildCount() > 0);

        RecyclerView list = screen.findViewById(R.id.purchase_list);
        assertTrue(TestSupport.waitUntil(() -> list.getChildCount() == 2));
        // The empty-state view stays hidden when rows exist.
        assertEquals(View.GONE, screen.findViewById(R.id.no_purchase).getVisibility());
        View first = list.getChildAt(0);
        assertEquals("Silver", ((TextView) first.findViewById(R.id.purchase_title)).getText().toString());

        first.performClick();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(MarketSwingAnswerActivity.class.getName(), answer.getComponent().getClassName());
        // The default is false, so true shows the extra was set.
        assertTrue(answer.getBooleanExtra("IS_PAST_PURCHASE", false));
        // The swing travels as a Serializable extra, read back with its id and tracking text.
        PurchaseSwingAnswerResponse.PurchaseSwingAnswer swing = (PurchaseSwingAnswerResponse.PurchaseSwingAnswer) answer.getSerializableExtra("SWING_DATA");
        assertEquals("ps1", swing.getSwingId());
        assertEquals("Silver fell 1.9% that week: the prediction held.", swing.getPredictionTracking());
    }

    @Test
    public void aRequestThatTimesOutShowsTheErrorAndNotAnEmptyHistory() throws Exception {
        TestSupport.registerUser();
        PastPredictionList screen;
        // the server answers nothing while the test holds it, so the app's request times out
        synchronized (Backend.start()) {
            // Opened without the NEXT_SCREEN extra, unlike the test above.
            screen = Robolectric.buildActivity(PastPredictionList.class).setup().get();
            // The dialog must appear while the lock is still held, since leaving the block lets
            // the server answer again.
            assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        }
        // A timeout must not be mistaken for an empty history.
        assertEquals(View.GONE, screen.findViewById(R.id.no_purchase).getVisibility());
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_positive).performClick();
        // Confirming the error closes the screen.
        assertTrue(screen.isFinishing());
    }
}
