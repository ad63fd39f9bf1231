/*
 * Opens the help and support screens, About, the full-screen web page and the terms, and checks
 * where each tap leads and what each shows. Content such as the FAQ entries, the About text and
 * the feedback thanks comes from the server's answers, so the asserted strings depend on them.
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
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.network.model.CommonRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ApiConfig;
import unnamed.AppPreferences;

/** The help screens (FAQ, feedback, rating), About, the web page screen and the terms, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    private static Dialog waitForDialog() {
        // The dialog may appear only after a network answer, so this waits until the latest one
        // exists and is showing, instead of reading it at once.
        assertTrue(TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.alert_dialog_message)).getText().toString();
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper runs the work the click posted, such as starting an activity or
        // showing a dialog, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String nextScreen(Activity activity) {
        // Reads from the activity's own shadow, which records the intents that activity started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void helpEntriesOpenTheirScreens() {
        HelpAndSupportActivity help = Robolectric.setupActivity(HelpAndSupportActivity.class);
        click(help.findViewById(R.id.help_faq));
        assertEquals(FaqActivity.class.getName(), nextScreen(help));
        click(help.findViewById(R.id.help_rating));
        assertEquals(RateUsActivity.class.getName(), nextScreen(help));
        click(help.findViewById(R.id.help_feedback));
        assertEquals(FeedbackActivity.class.getName(), nextScreen(help));
    }

    @Test
    public void theFaqListComesFromTheServer() {
        FaqActivity faq = Robolectric.setupActivity(FaqActivity.class);
        // adapter is set once the FAQ answer arrives, so the test waits for it before reading the
        // list.
        assertTrue(TestSupport.waitUntil(() -> faq.adapter != null));
        ExpandableListView list = faq.findViewById(R.id.expandable_list);
        ExpandableListAdapter entries = list.getExpandableListAdapter();
        assertEquals(4, entries.getGroupCount());
        assertEquals("Why do you need my birth time?", entries.getGroup(1));
        // The child view is built with no view to reuse. Its text1 carries the answer to question
        // group 1.
        View answer = entries.getChildView(1, 0, true, null, list);
        assertTrue(((TextView) answer.findViewById(android.R.id.text1)).getText().toString().startsWith("The time fixes the rising sign"));
        assertEquals(View.GONE, faq.loadingView.getVisibility());
    }

    @Test
    public void anUnknownDeviceIsSentBackToTheStartFromTheFaq() {
        AppPreferences.getInstance().setUserDeviceClient("forgotten-client");
        AppPreferences.getInstance().setRegistered(true);
        FaqActivity faq = Robolectric.setupActivity(FaqActivity.class);
        Dialog dialog = waitForDialog();
        // An unknown client id on a registered user brings up the error_device_clientid dialog.
        // Confirming it resets the registration and the client id, restarts at the hub and
        // finishes the FAQ.
        assertEquals(faq.getString(R.string.error_device_clientid), message(dialog));
        click(dialog.findViewById(R.id.alert_dialog_positive));
        assertEquals(AreaOfInterest.class.getName(), nextScreen(faq));
        assertFalse(AppPreferences.getInstance().isRegistered());
        assertEquals("", AppPreferences.getInstance().getUserDeviceClient());
        assertTrue(faq.isFinishing());
    }

    @Test
    public void feedbackIsSentAndATooShortTextIsRefused() throws Exception {
        TestSupport.registerUser();
        FeedbackActivity feedback = Robolectric.setupActivity(FeedbackActivity.class);
        TextView input = feedback.findViewById(R.id.feedback);
        View submit = feedback.findViewById(R.id.submit_button);
        // The submit button follows the text as it is set: the nine-character text is refused and
        // the 27-character one accepted.
        input.setText("too short");
        assertFalse(submit.isEnabled());
        input.setText("Please add a weekly summary");
        assertTrue(submit.isEnabled());
        click(submit);
        Dialog thanks = waitForDialog();
        assertEquals("Thank you for your feedback!", message(thanks));
        click(thanks.findViewById(R.id.alert_dialog_positive));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void aLowRatingSendsFeedbackAndAHighOneOpensTheStore() throws Exception {
        TestSupport.registerUser();
        RateUsActivity low = Robolectric.setupActivity(RateUsActivity.class);
        // A rating of 2 shows the feedback box and sends its text as feedback. A rating of 4 hides
        // the box and opens the store page instead.
        low.ratingBar.setRating(2);
        assertEquals(View.VISIBLE, low.feedbackText.getVisibility());
        low.feedbackText.setText("Too slow to open");
        click(low.submitRatingButton);
        assertEquals("Thank you for your feedback!", message(waitForDialog()));

        RateUsActivity high = Robolectric.setupActivity(RateUsActivity.class);
        high.ratingBar.setRating(4);
        assertEquals(View.GONE, high.feedbackText.getVisibility());
        click(high.submitRatingButton);
        Intent store = shadowOf(high).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent uses the market scheme with the app's package id, and the rating screen
        // finishes after starting it.
        assertEquals("market://details?id=com.quarovo.app", store.getDataString());
        assertTrue(high.isFinishing());
    }

    @Test
    public void aboutShowsTheLocalizedTextWithTheVersion() throws Exception {
        // The response to a CommonRequest posted to URL index 9 is stored as the language string,
        // and the About title and text are read from it.
        String labels = TestSupport.post(ApiConfig.getInstance().getUrl(9), new ObjectMapper().writeValueAsString(new CommonRequest()));
        AppPreferences.getInstance().setLanguageString(labels);
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("About", about.getSupportActionBar().getTitle());
        assertEquals("Version 1.0", about.versionText.getText().toString());
        assertEquals("Quarovo reads your birth chart to give you personal predictions.\n"
                + "Ask a burning question, follow the market swings and get a new prediction every day.", about.aboutText.getText().toString());
    }

    @Test
    public void theWebPageScreenLoadsTheUrlItIsGiven() {
        String privacy = ApiConfig.getInstance().getUrl(15);
        // The URL travels in the NEXT_SCREEN extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebView_FullScreenActivity.class).putExtra("NEXT_SCREEN", privacy);
        WebView_FullScreenActivity page = Robolectric.buildActivity(WebView_FullScreenActivity.class, intent).setup().get();
        assertEquals(privacy, shadowOf(page.webView).getLastLoadedUrl());

        // With neither the extra nor a stored past-prediction URL, the screen finishes without
        // creating its WebView, so webView stays null. This case must run before
        // setPastPredictionUrl below.
        WebView_FullScreenActivity none = Robolectric.setupActivity(WebView_FullScreenActivity.class);
        assertTrue(none.isFinishing());
        assertNull(none.webView);

        String past = ApiConfig.getInstance().getUrl(34);
        // When no extra is given, the stored past-prediction URL is loaded.
        AppPreferences.getInstance().setPastPredictionUrl(past);
        WebView_FullScreenActivity stored = Robolectric.setupActivity(WebView_FullScreenActivity.class);
        assertEquals(past, shadowOf(stored.webView).getLastLoadedUrl());
    }

    @Test
    public void theTermsAreAgreedToOrDeclined() {
        TnCActivity terms = Robolectric.setupActivity(TnCActivity.class);
        // The terms page loads from URL index 16 as soon as the screen opens.
        assertEquals(ApiConfig.getInstance().getUrl(16), shadowOf(terms.tncWebView).getLastLoadedUrl());
        click(terms.findViewById(R.id.disagree));
        Dialog ask = waitForDialog();
        assertEquals(terms.getString(R.string.disagreement_msg), message(ask));
        // Declining the confirmation only closes the dialog, while confirming it finishes the
        // terms screen.
        click(ask.findViewById(R.id.alert_dialog_negative));
        assertFalse(ask.isShowing());
        assertFalse(terms.isFinishing());
        click(terms.findViewById(R.id.disagree));
        click(waitForDialog().findViewById(R.id.alert_dialog_positive));
        assertTrue(terms.isFinishing());

        TnCActivity again = Robolectric.setupActivity(TnCActivity.class);
        // Agreeing starts the hub and finishes the terms screen.
        click(again.findViewById(R.id.agree));
        assertEquals(AreaOfInterest.class.getName(), nextScreen(again));
        assertTrue(again.isFinishing());
    }
}
