/*
 * Exercises the profile form under Robolectric with the local test backend. A new user adds a
 * photo through the crop and picker screens, fills the fields in the order validation asks for
 * them, and saves through time-zone lookup, update and prediction to the astro chart. Other tests
 * read a stored birth date back into the pickers and the timestamp, route the back press by
 * NEXT_SCREEN, check a failed upload, and count time-zone lookups per save. Screens of outside
 * SDKs are built from the intents the profile starts, and their results are handed back by hand.
 */
package com.quarovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.android.volley.RequestQueue;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.quarovo.app.helper.CircularImageView;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.VerifyUserDetails;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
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
import org.robolectric.shadows.ShadowActivity;

import unnamed.ApiConfig;
import unnamed.AppFlags;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.RequestQueueHolder;

/** The profile form (ProfileActivity): photo, birth details, save and where it leads. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    /** Opens the profile as the home hub does for a user without birth details. */
    private ProfileActivity openFromHome() {
        Robolectric.buildActivity(AreaOfInterest.class).setup().get().findViewById(R.id.area_2).performClick();
        Intent profile = TestSupport.nextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        // The profile is built from the very intent the hub started, so its extras match the app's
        // path.
        return Robolectric.buildActivity(ProfileActivity.class, profile).setup().get();
    }

    /** Saves and returns the message of the dialog that comes up, closing it. */
    private static String saveAndReadDialog(ProfileActivity profile) {
        // Clearing the field first means the read below can only see a dialog raised by this save;
        // with none it throws.
        profile.alertDialog = null;
        profile.saveButton.performClick();
        String message = ((TextView) profile.alertDialog.findViewById(R.id.alert_dialog_message)).getText().toString();
        // The positive button closes the dialog so the next save can raise another.
        profile.alertDialog.findViewById(R.id.alert_dialog_positive).performClick();
        return message;
    }

    /** Registers this device and gives its user birth details (born 1990-08-15 10:30 in Mumbai). */
    private static void saveBirthDetails() throws Exception {
        TestSupport.registerUser();
        // Posts name, gender and birth details straight to the server, skipping the form.
        TestSupport.post(ApiConfig.getInstance().getUrl(8), "{\"appData\":{\"request\":{\"firstName\":\"Asha\",\"gender\":\"female\","
                + "\"dateOfBirth\":\"1990-08-15 10:30:00\",\"placeOfBirth\":\"Mumbai\",\"lattitude\":\"19.08\",\"longitude\":\"72.88\",\"timezone\":\"5.0\"}}}");
    }

    /** Adds the URL of each time-zone lookup that finishes to the list (remove the listener at the end). */
    private RequestQueue.RequestFinishedListener<Object> listenForTimeZoneLookups(List<String> lookups) {
        RequestQueue.RequestFinishedListener<Object> listener = request -> {
            // Only URLs with /timezone/ are kept; the queue reports every other finished request
            // too.
            if (request.getUrl().contains("/timezone/")) lookups.add(request.getUrl());
        };
        RequestQueueHolder.getRequestQueue(app).addRequestFinishedListener(listener);
        return listener;
    }

    /** Runs a started screen of the outside SDKs and hands its result back to the profile. */
    private static void returnResult(ProfileActivity profile, ShadowActivity.IntentForResult started, Activity screen) {
        // The two activities are built apart, so the request code recorded at the start and the
        // screen's result are passed on by hand.
        profile.onActivityResult(started.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void aNewUserAddsAPhotoFillsTheFormAndSaves() throws Exception {
        TestSupport.registerUser();
        ProfileActivity profile = openFromHome();
        assertEquals("Profile", profile.getSupportActionBar().getTitle().toString());
        // The form has loaded the user's details before the photo flow starts.
        assertTrue(TestSupport.waitUntil(() -> profile.verifyUserResponse != null));

        // photo: pick an image, crop it, upload it, fetch it back
        File picked = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A 60x40 PNG is written as the file the picker will return.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Robolectric's default graphics can't decode a file for ImageView.setImageURI (the start command's native
        // graphics can): here the photo view notes the file it is given
        final Uri[] shown = new Uri[1];
        profile.profileImageView = new CircularImageView(profile) {
            @Override
            public void setImageURI(Uri uri) {
                shown[0] = uri;
            }
        };
        // The photo tap starts the cropper for a result, the cropper starts a picker, the picked
        // file comes back to it, and the crop button sends the result on.
        profile.profilePhotoLayout.performClick();
        ShadowActivity.IntentForResult cropStart = shadowOf(profile).getNextStartedActivityForResult();
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropStart.intent).setup().get();
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop.findViewById(R.id.sdk_crop_button).performClick();
        returnResult(profile, cropStart, crop);
        // Waits for the stored image URI to take the server prefix files/profile/, which marks a
        // finished upload.
        assertTrue(TestSupport.waitUntil(() -> AppPreferences.getInstance().getProfileImageUri().startsWith("files/profile/")));
        // The photo view was given the local profile image file, and that file holds data.
        assertEquals(Uri.parse("file://" + AppUtils.getInstance().getProfileImagePath()), shown[0]);
        assertTrue(new File(shown[0].getPath()).length() > 0);

        // each missing field is named in turn, in the order gender, date, place, name
        assertEquals(app.getString(R.string.error_gender), saveAndReadDialog(profile));
        profile.maleTextView.performClick();
        assertEquals(app.getString(R.string.error_dob), saveAndReadDialog(profile));
        profile.dobTextView.performClick();
        // Months count from 0, so 7 is August and the field reads 1990-08-15 10:30:00.
        profile.datePickerDialog.getOnDateSetListener().onDateSet(profile.datePickerDialog, 1990, 7, 15);
        profile.timePickerDialog.getOnTimeSetListener().onTimeSet(profile.timePickerDialog, 10, 30, 0);
        assertEquals("1990-08-15 10:30:00", profile.dobTextView.getText().toString());
        assertEquals(app.getString(R.string.error_birth_place), saveAndReadDialog(profile));
        profile.placeTextView.performClick();
        ShadowActivity.IntentForResult placeStart = shadowOf(profile).getNextStartedActivityForResult();
        AutocompleteActivity places = Robolectric.buildActivity(AutocompleteActivity.class, placeStart.intent).setup().get();
        ((ListView) places.findViewById(R.id.sdk_place_list)).performItemClick(null, 1, 1);
        // Row 1 of the place list was tapped; its result carries New Delhi, Delhi, India.
        returnResult(profile, placeStart, places);
        assertEquals("New Delhi, Delhi, India", profile.placeTextView.getText().toString());
        assertEquals(app.getString(R.string.error_name), saveAndReadDialog(profile));
        profile.nameEditText.setText("Asha");

        // time zone, update, prediction (polled while it is prepared), refresh, then the astro chart
        shadowOf(app).clearNextStartedActivities();
        profile.saveButton.performClick();
        // Earlier starts were cleared just before the save, so this is the first screen the save
        // opened.
        Intent next = TestSupport.nextStartedActivity();
        assertEquals(AstroViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("NEXT_SCREEN_PREDICTION", next.getStringExtra("NEXT_SCREEN"));
        // Default false, so true means the retry flag was set for the astro screen.
        assertTrue(next.getBooleanExtra("CHECK_PREDICTION_RETRY", false));
        assertNotNull(ModelManager.getInstance().getPredictionResponse().getAppData().getResponse().getPrediction());
        // The saved details come from the refreshed model, so they show what the server now holds.
        VerifyUserDetails saved = ModelManager.getInstance().getVerifyUserResponse().getAppData().getResponse().getUserDetails();
        assertEquals("Asha", saved.getFirstName());
        assertEquals("1990-08-15 10:30:00", saved.getDateOfBirth());
        assertEquals("5.0", saved.getTimezone());
        // The astro chart was downloaded to the local path kept in preferences.
        assertTrue(new File(AppPreferences.getInstance().getAstroChartLocalPath()).length() > 0);
    }

    @Test
    public void theBirthDateAndTimeAreReadBackIntoThePickersAndTheTimestamp() {
        // Opened with no extras; the picker methods are called directly.
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();

        // Months count from 0, so the January date gives month 0 and day 15.
        profile.prepareBirthDateTimePickers("1990-01-15 10:30:00");
        assertEquals(1990, profile.datePickerDialog.getSelectedDay().getYear());
        assertEquals(0, profile.datePickerDialog.getSelectedDay().getMonth());
        assertEquals(15, profile.datePickerDialog.getSelectedDay().getDay());

        // a date without a time: the day is kept, the time starts at 12:00
        profile.prepareBirthDateTimePickers("1990-03-07");
        assertEquals(2, profile.datePickerDialog.getSelectedDay().getMonth());
        assertEquals(7, profile.datePickerDialog.getSelectedDay().getDay());

        // the picked date-time (no zone) becomes the timestamp of the time-zone query
        profile.datePickerDialog.getOnDateSetListener().onDateSet(profile.datePickerDialog, 1985, 11, 31);
        profile.timePickerDialog.getOnTimeSetListener().onTimeSet(profile.timePickerDialog, 23, 5, 0);
        assertEquals("1985-12-31 23:05:00", profile.dobTextView.getText().toString());
        // The timestamp is in epoch milliseconds of that wall time in the device zone; the lookup
        // URLs in other tests carry seconds.
        assertEquals(LocalDateTime.of(1985, 12, 31, 23, 5).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), profile.timestamp);
    }

    @Test
    public void leavingTheProfileGoesOnByNextScreen() {
        // The static flag is fixed so the home route of the first two rows does not depend on
        // earlier tests.
        AppFlags.useIconTabs = false;
        // Each row pairs a NEXT_SCREEN value with the screen back should open; the empty value
        // expects no screen at all.
        String[][] routes = {
                {"NEXT_SCREEN_PREDICTION", IconTabsActivityRefresh.class.getName()},
                {"NEXT_SCREEN_FINANCE", IconTabsActivityRefresh.class.getName()},
                {"NEXT_SCREEN_BURNING_QUESTIONS", AreaOfInterest.class.getName()},
                {"", null}};
        for (String[] route : routes) {
            Intent intent = new Intent(app, ProfileActivity.class).putExtra("NEXT_SCREEN", route[0]);
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
            // Clears starts from setup so only what the back press opens is read.
            shadowOf(app).clearNextStartedActivities();
            profile.onBackPressed();
            Intent next = shadowOf(app).getNextStartedActivity();
            // The route value is the failure message, naming the row that broke.
            assertEquals(route[0], route[1], next == null ? null : next.getComponent().getClassName());
            assertTrue(profile.isFinishing());
        }
    }

    @Test
    public void aSaveAfterARefusedUpdateLooksTheTimeZoneUpForThePickedMomentAgain() throws Exception {
        saveBirthDetails();
        // The backend is told to allow no more birth-date updates, so each save is refused.
        Backend.start().set("dobUpdatesAllowed", "0");
        List<String> lookups = new CopyOnWriteArrayList<>();
        RequestQueue.RequestFinishedListener<Object> listener = listenForTimeZoneLookups(lookups);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // Waits until the saved details, latitude among them, are loaded into the form.
        assertTrue(TestSupport.waitUntil(() -> profile.latitude != null));
        profile.dobTextView.performClick();
        // Month 2 is March: the picked moment is 1991-03-07 09:05.
        profile.datePickerDialog.getOnDateSetListener().onDateSet(profile.datePickerDialog, 1991, 2, 7);
        profile.timePickerDialog.getOnTimeSetListener().onTimeSet(profile.timePickerDialog, 9, 5, 0);

        // the server refuses the change each time; the user taps save again
        for (int save = 1; save <= 2; save++) {
            // Nulled each round so the wait below sees this save's dialog.
            profile.alertDialog = null;
            profile.saveButton.performClick();
            assertTrue(TestSupport.waitUntil(() -> profile.alertDialog != null));
            // Dismissed rather than confirmed, so the form stays open for the next save.
            profile.alertDialog.dismiss();
        }
        RequestQueueHolder.getRequestQueue(app).removeRequestFinishedListener(listener);
        long picked = LocalDateTime.of(1991, 3, 7, 9, 5).atZone(ZoneId.systemDefault()).toEpochSecond();
        // One lookup per save, each for the new moment rather than the stored one.
        assertEquals(2, lookups.size());
        for (String lookup : lookups) {
            assertTrue(lookup, lookup.contains("&timestamp=" + picked + "&"));
        }
    }

    @Test
    public void aFailedPhotoUploadHidesTheProgressAndSaysSo() {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // no cropped photo was stored, so the upload has nothing to send and fails
        new File(app.getDir("Images", Context.MODE_PRIVATE), "profile.jpg").delete();
        // UploadProfileImageTask is an inner class, so it is created on this profile instance and
        // run directly.
        profile.new UploadProfileImageTask().execute();
        assertTrue(TestSupport.waitUntil(() -> profile.alertDialog != null));
        assertEquals(app.getString(R.string.error_general),
                ((TextView) profile.alertDialog.findViewById(R.id.alert_dialog_message)).getText().toString());
        // The progress bar is hidden again after the failure.
        assertEquals(View.GONE, profile.progressBar.getVisibility());
    }

    @Test
    public void aSaveWithTheSavedBirthDateLooksTheTimeZoneUpForThatMoment() throws Exception {
        saveBirthDetails();
        List<String> lookups = new CopyOnWriteArrayList<>();
        RequestQueue.RequestFinishedListener<Object> listener = listenForTimeZoneLookups(lookups);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        assertTrue(TestSupport.waitUntil(() -> profile.latitude != null));
        // Only the name changes; the birth date stays as saved.
        profile.nameEditText.setText("Asha Rao");
        profile.saveButton.performClick();
        // Only the first lookup is checked, so waiting for one is enough.
        assertTrue(TestSupport.waitUntil(() -> !lookups.isEmpty()));
        RequestQueueHolder.getRequestQueue(app).removeRequestFinishedListener(listener);
        // The saved 1990-08-15 10:30 read in the device zone, in epoch seconds.
        long born = LocalDateTime.of(1990, 8, 15, 10, 30).atZone(ZoneId.systemDefault()).toEpochSecond();
        assertTrue(lookups.get(0), lookups.get(0).contains("&timestamp=" + born + "&"));
    }
}
