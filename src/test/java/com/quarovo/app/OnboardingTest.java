/*
 * Covers the screens after the first launch under Robolectric with the local test backend running.
 * The language list stores the picked code and loads that language's labels; the introduction
 * pages by tap and by swipe before opening the interest screen; the registration form keeps its
 * verify flag across saved state; and the birth-details form repeats its time-zone lookup on a
 * second save. Lookups are caught by a listener on the shared Volley queue, removed at the end.
 */
package com.quarovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.quarovo.app.network.model.PurchaseQuestionRequest;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.RequestQueueHolder;

/** After the first launch: the language choice, the introduction and the (inert) registration form. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    @Test
    public void theChosenLanguageIsStoredAndItsLabelsAreLoaded() throws Exception {
        TestSupport.registerUser();
        LanguageActivity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        // Row 1 is expected to be Hindi; the tap goes to the name view, not the row.
        View hindi = screen.languageList.getChildAt(1).findViewById(R.id.language_name);
        assertEquals("Hindi", ((TextView) hindi).getText().toString());

        hindi.performClick();
        // The code is stored on the tap, before next is pressed.
        assertEquals("hi", AppPreferences.getInstance().getUserLanguage());
        screen.nextButton.performClick();
        assertEquals(IntroductionActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        // Next also stores the chosen language's JSON and its labels, so a localized lookup now
        // returns the Hindi text.
        assertTrue(AppPreferences.getInstance().getLanguageString().contains("\"languageCode\":\"hi\""));
        assertEquals("आगे", AppUtils.getInstance().getLocalizedString(R.string.action_next, "", "next"));
    }

    @Test
    public void theIntroductionPagesByNextAndSwipeThenGoesHome() {
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class).setup().get();
        // Pages count from 0, so one tap on next lands on page 1.
        intro.nextText.performClick();
        assertEquals(1, intro.currentPage);
        // Lets 1100 ms of posted work run between the tap and the swipe.
        TestSupport.idleFor(1100);
        // A drag of -300 px along x, leftwards, turns to page 2, the last, where next hides and
        // get-started shows.
        TestSupport.swipe(intro.introLayout2, -300, 0);
        assertEquals(2, intro.currentPage);
        assertEquals(View.GONE, intro.nextText.getVisibility());
        assertEquals(View.VISIBLE, intro.getStartedText.getVisibility());

        intro.getStartedText.performClick();
        assertEquals(AreaOfInterest.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void theRegistrationFormOpensAndKeepsItsVerifyFlag() {
        // The controller is kept so this activity's state can be saved into a bundle.
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity form = controller.get();
        assertEquals("Date of birth", form.dobTextView.getHint().toString());
        assertEquals("Male", form.maleTV.getText().toString());
        assertEquals("Update", form.submitDobDetailsButton.getText().toString());

        // Set directly; the round trip through the bundle into a fresh activity must bring it back
        // true.
        form.verifyInProgress = true;
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        RegisterActivity restored = Robolectric.buildActivity(RegisterActivity.class).setup(state).get();
        assertTrue(restored.verifyInProgress);
    }

    @Test
    public void aSecondTapOnSaveLooksTheTimeZoneUpForThePickedMomentAgain() {
        // A copy-on-write list can be read here while the listener adds to it.
        List<String> lookups = new CopyOnWriteArrayList<>();
        RequestQueue.RequestFinishedListener<Object> listener = request -> {
            if (request.getUrl().contains("/timezone/")) lookups.add(request.getUrl());
        };
        // Registered before the form opens so no lookup is missed.
        RequestQueueHolder.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(listener);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DateOfBirthActivity.class)
                .putExtra("QUESTION_DATA", new PurchaseQuestionRequest());
        DateOfBirthActivity form = Robolectric.buildActivity(DateOfBirthActivity.class, intent).setup().get();
        form.nameInput.setText("Asha");
        form.femaleText.performClick();
        form.dobText.performClick();
        // Months count from 0 here, so this is 1985-01-10; the time set next is 06:05.
        form.datePicker.getOnDateSetListener().onDateSet(form.datePicker, 1985, 0, 10);
        form.timePicker.getOnTimeSetListener().onTimeSet(form.timePicker, 6, 5, 0);
        form.placeText.setText("New Delhi, Delhi, India");
        // Coordinates are set on the fields directly, bypassing the place search.
        form.latitude = "28.61";
        form.longitude = "77.21";

        // the loading layer takes no taps, so a second tap on save sends a second lookup
        form.saveButton.performClick();
        form.saveButton.performClick();
        assertTrue(TestSupport.waitUntil(() -> lookups.size() == 2));
        // The queue is shared, so the listener is removed before it can count later tests'
        // requests.
        RequestQueueHolder.getRequestQueue(RuntimeEnvironment.getApplication()).removeRequestFinishedListener(listener);
        // The picked wall time read in the device's zone, in epoch seconds, which is what the
        // lookup URL carries.
        long picked = LocalDateTime.of(1985, 1, 10, 6, 5).atZone(ZoneId.systemDefault()).toEpochSecond();
        for (String lookup : lookups) {
            // The surrounding = and & keep a longer number that merely starts with these digits
            // from matching.
            assertTrue(lookup, lookup.contains("&timestamp=" + picked + "&"));
        }
    }
}
