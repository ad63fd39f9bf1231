/*
 * Drives the AreaOfInterest hub and reads, after each tap or launch, the next intent the
 * application recorded. A registered user reaches each area's list directly, while the prediction
 * area goes through ProfileActivity until a birth date is stored. An unregistered user launched
 * with NEXT_SCREEN is sent to ProfileActivity with the same NEXT_SCREEN.
 */
package com.quarovo.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppFlags;
import unnamed.AppPreferences;

/** The home hub: where each area leads, and the NEXT_SCREEN its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class AreaOfInterestTest {

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns, so each call sees only the launch
        // that followed the previous one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static AreaOfInterest open(String nextScreen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AreaOfInterest.class);
        // A null screen leaves the extra out entirely, which is how the hub is opened with no
        // onward target.
        if (nextScreen != null) {
            intent.putExtra("NEXT_SCREEN", nextScreen);
        }
        return Robolectric.buildActivity(AreaOfInterest.class, intent).setup().get();
    }

    @Test
    public void eachAreaOpensItsScreenAndThePredictionAsksForBirthDetailsFirst() {
        AppPreferences.getInstance().setRegistered(true);
        AreaOfInterest home = open(null);
        home.findViewById(R.id.area_1).performClick();
        assertEquals(MarketSwingActivityList.class.getName(), started().getComponent().getClassName());
        home.findViewById(R.id.area_3).performClick();
        assertEquals(BurningQuestionCategoryList.class.getName(), started().getComponent().getClassName());

        home.findViewById(R.id.area_2).performClick();
        Intent profile = started();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("NEXT_SCREEN_PREDICTION", profile.getStringExtra("NEXT_SCREEN"));
        // Storing a birth date and turning off icon tabs before tapping again makes the same area
        // lead straight to IconTabsActivityRefresh.
        AppPreferences.getInstance().setDobAvailable(true);
        AppFlags.useIconTabs = false;
        home.findViewById(R.id.area_2).performClick();
        assertEquals(IconTabsActivityRefresh.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void anUnregisteredUserRegistersFirstAndARegisteredOneGoesStraightOn() {
        // This test sets no registration before this launch, so the hub acts for an unregistered
        // user and starts ProfileActivity by itself, without a tap.
        open("NEXT_SCREEN_BURNING_QUESTIONS");
        Intent profile = started();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("NEXT_SCREEN_BURNING_QUESTIONS", profile.getStringExtra("NEXT_SCREEN"));

        AppPreferences.getInstance().setRegistered(true);
        open("NEXT_SCREEN_FINANCE");
        assertEquals(MarketSwingActivityList.class.getName(), started().getComponent().getClassName());
    }
}
