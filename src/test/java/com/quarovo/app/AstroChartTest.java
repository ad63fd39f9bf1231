/*
 * Exercises AstroViewActivity and the two other places that fetch the birth chart: ProfileActivity
 * on its broadcast, and GeneratingPredictionActivity directly. State is shared through
 * AppPreferences, which holds the remote chart path and the local file path, and through
 * astroChart.jpg in the app's private Images directory. Tests either seed that file with
 * storeChart or let the screen download it, and they trigger downloads by sending the broadcast
 * actions the screens listen for.
 */
package com.quarovo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ApiConfig;
import unnamed.AppFlags;
import unnamed.AppPreferences;

/** The birth chart screen (AstroViewActivity), as the home screens open it. */
@RunWith(RobolectricTestRunner.class)
public class AstroChartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    private File storeChart() throws Exception {
        // The bitmap is PNG-compressed into a file named .jpg whose name and directory match where
        // a downloaded chart is saved, as the third test asserts, so the screens take it as their
        // stored chart.
        File chart = new File(app.getDir("Images", Context.MODE_PRIVATE), "astroChart.jpg");
        try (FileOutputStream out = new FileOutputStream(chart)) {
            Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AppPreferences.getInstance().setAstroChartLocalPath(chart.getAbsolutePath());
        return chart;
    }

    @Test
    public void aStoredChartIsShownAtOnce() throws Exception {
        // The assertions run right after setup with no waiting, so a stored chart must be shown
        // synchronously, with the progress bar already hidden.
        storeChart();
        AstroViewActivity astro = Robolectric.buildActivity(AstroViewActivity.class).setup().get();
        assertNotNull(astro.astroChartView.getDrawable());
        assertEquals(View.GONE, astro.progressBar.getVisibility());
        assertEquals(app.getString(R.string.birth_astro_chart_title), astro.headerText.getText().toString());
    }

    @Test
    public void aFailedDownloadFromTheProfileTheChartOrTheGeneratingScreenKeepsTheStoredChart() throws Exception {
        File chart = storeChart();
        // The stored bytes are read before any download attempt, so each later read can check that
        // a failure left the file untouched.
        byte[] stored = Files.readAllBytes(chart.toPath());
        // The last test shows this same remote path ending in the error snackbar, so each download
        // attempt below fails.
        AppPreferences.getInstance().setAstroChartUri("files/chart/missing.png");
        Robolectric.buildActivity(ProfileActivity.class).setup();
        app.sendBroadcast(new Intent("com.quarovo.app.android.action.broadcast.astro"));
        // the profile gives up and goes to the home
        assertNotNull(TestSupport.nextStartedActivity());
        assertArrayEquals(stored, Files.readAllBytes(chart.toPath()));

        Robolectric.buildActivity(AstroViewActivity.class).setup();
        app.sendBroadcast(new Intent("com.quarovo.app.android.action.broadcast.download"));
        TestSupport.idleFor(1500);
        assertArrayEquals(stored, Files.readAllBytes(chart.toPath()));

        // get() without setup creates the activity without running its lifecycle, so
        // downloadAstroChart is called on its own.
        Robolectric.buildActivity(GeneratingPredictionActivity.class).get().downloadAstroChart();
        TestSupport.idleFor(1500);
        assertArrayEquals(stored, Files.readAllBytes(chart.toPath()));
    }

    @Test
    public void withoutAStoredChartTheUserIsRefreshedAndTheChartDownloaded() throws Exception {
        TestSupport.registerUser();
        // Birth details are posted for the registered user before the screen opens. With no stored
        // chart, the screen shows its progress bar and fetches the chart itself.
        TestSupport.post(ApiConfig.getInstance().getUrl(8), "{\"appData\":{\"request\":{\"firstName\":\"Asha\",\"gender\":\"female\","
                + "\"dateOfBirth\":\"1990-08-15 10:30:00\",\"placeOfBirth\":\"Mumbai\",\"lattitude\":\"19.08\",\"longitude\":\"72.88\",\"timezone\":\"5.0\"}}}");
        ActivityController<AstroViewActivity> controller = Robolectric.buildActivity(AstroViewActivity.class).setup();
        AstroViewActivity astro = controller.get();
        assertEquals(View.VISIBLE, astro.progressBar.getVisibility());

        assertTrue(TestSupport.waitUntil(() -> astro.astroChartView.getDrawable() != null));
        assertEquals(View.GONE, astro.progressBar.getVisibility());
        assertTrue(AppPreferences.getInstance().getAstroChartUri().startsWith("files/chart/"));
        File chart = new File(app.getDir("Images", Context.MODE_PRIVATE), "astroChart.jpg");
        assertEquals(chart.getAbsolutePath(), AppPreferences.getInstance().getAstroChartLocalPath());
        byte[] png = Files.readAllBytes(chart.toPath());
        // A PNG file starts with one non-ASCII byte followed by the letters PNG, so bytes one to
        // three show that the saved file is PNG data despite its .jpg name.
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));

        // Tearing the activity down must unregister its download receiver, otherwise a later
        // broadcast would still reach the destroyed screen.
        controller.pause().stop().destroy();
        assertTrue(shadowOf(app).getReceiversForIntent(new Intent("com.quarovo.app.android.action.broadcast.download")).isEmpty());
    }

    @Test
    public void backGoesOnByNextScreenOrToThePredictionRetry() {
        // The IconTabsActivityRefresh target below is asserted with icon tabs turned off, as in
        // the hub test.
        AppFlags.useIconTabs = false;
        Intent fromProfile = new Intent(app, AstroViewActivity.class).putExtra("NEXT_SCREEN", "NEXT_SCREEN_BURNING_QUESTIONS")
                .putExtra("CHECK_PREDICTION_RETRY", true);
        // Back with a burning-questions NEXT_SCREEN returns to AreaOfInterest, even with the retry
        // flag set.
        Robolectric.buildActivity(AstroViewActivity.class, fromProfile).setup().get().onBackPressed();
        assertEquals(AreaOfInterest.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        fromProfile.putExtra("NEXT_SCREEN", "NEXT_SCREEN_PREDICTION");
        Robolectric.buildActivity(AstroViewActivity.class, fromProfile).setup().get().onBackPressed();
        Intent tabs = shadowOf(app).getNextStartedActivity();
        assertEquals(IconTabsActivityRefresh.class.getName(), tabs.getComponent().getClassName());
        assertTrue(tabs.getBooleanExtra("CHECK_PREDICTION_RETRY", false));

        // Without NEXT_SCREEN, back starts no activity.
        Robolectric.buildActivity(AstroViewActivity.class).setup().get().onBackPressed();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadHidesTheProgressAndSaysSo() {
        AppPreferences.getInstance().setAstroChartUri("files/chart/missing.png");
        AstroViewActivity astro = Robolectric.buildActivity(AstroViewActivity.class).setup().get();
        assertEquals(View.VISIBLE, astro.progressBar.getVisibility());
        app.sendBroadcast(new Intent("com.quarovo.app.android.action.broadcast.download"));
        assertTrue(TestSupport.waitUntil(() -> astro.progressBar.getVisibility() == View.GONE));
        // The snackbar's text view is found through the window's decor view by the Material
        // library's own id.
        TextView message = astro.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Failed to load Image", message.getText().toString());
    }
}
