/*
 * Robolectric tests of the app start. launch resolves the manifest's launcher intent, checks that
 * it names SplashActivity, and runs SplashActivity through setup. Each test then checks which
 * activity the splash starts, whether its dialog shows, and what AppPreferences and ModelManager
 * hold. The backend is started in setUp, and tests change its settings or the network state
 * through Backend and TestSupport before launching. Several tests call registerUser first so the
 * splash takes the known-device path, and aFailedRequestShowsTheError holds the shared failure
 * check for three of them.
 */
package com.quarovo.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import backend.Backend;

import com.android.volley.RequestQueue;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.network.DownloadProfileImageReceiver;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.PurchasePlanUpdateRequest;

import io.branch.referral.Branch;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.RequestQueueHolder;

/** The app start and SplashActivity's startup chain against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.startBackend();
    }

    /** Starts the launcher activity of the manifest, as the device does. */
    private ActivityController<SplashActivity> launch() {
        // Going through the package manager also checks that the manifest really declares
        // SplashActivity as the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup();
    }

    @Test
    public void aFreshDeviceIsRegisteredAndChoosesItsLanguage() {
        // The application object must be MyApplication, with the Branch instance set up before any
        // activity runs.
        assertTrue(app instanceof MyApplication);
        assertSame(app, MyApplication.getAppContext());
        assertNotNull(Branch.getInstance());
        launch();

        // With no prior registration the splash registers the device, stores a client id, loads
        // the three languages and the prediction interval, and opens LanguageActivity.
        Intent next = TestSupport.nextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(AppPreferences.getInstance().isRegistered());
        assertFalse(AppPreferences.getInstance().getUserDeviceClient().isEmpty());
        assertEquals(Arrays.asList("English", "Hindi", "Tamil"), ModelManager.getInstance().getLanguageList());
        assertEquals(1, AppPreferences.getInstance().getPredictionInterval());
    }

    @Test
    public void aKnownDeviceGoesHomeSendsThePendingPurchaseAndFetchesItsPhoto() throws Exception {
        // A registered user with an uploaded photo and a pending purchase serialized with Jackson
        // into subscriptionUpdated. After launch the pending purchase is sent and the preference
        // emptied, and the photo is downloaded to Images/profile.jpg.
        TestSupport.registerUser();
        byte[] photo = "a profile photo".getBytes(StandardCharsets.UTF_8);
        uploadProfilePhoto(photo);
        PurchasePlanUpdateRequest pending = new PurchasePlanUpdateRequest();
        pending.getAppData().getRequest().setPaymentGateway("quarovo");
        pending.getAppData().getRequest().setProductPlanName("trial_7");
        pending.getAppData().getRequest().setPurchaseTokenId("trial-token");
        AppPreferences.getInstance().setSubscriptionUpdated(new ObjectMapper().writeValueAsString(pending));
        launch();

        Intent next = TestSupport.nextStartedActivity();
        assertEquals(AreaOfInterest.class.getName(), next.getComponent().getClassName());
        assertFalse(AppPreferences.getInstance().getLanguageString().isEmpty());
        assertTrue(TestSupport.waitUntil(() -> AppPreferences.getInstance().getSubscriptionUpdated().isEmpty()));
        File saved = new File(app.getDir("Images", Context.MODE_PRIVATE), "profile.jpg");
        // The wait is on the file length first so the byte comparison does not read a half-written
        // file.
        assertTrue(TestSupport.waitUntil(() -> saved.length() == photo.length));
        assertArrayEquals(photo, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void statusFiveFromTheConfigClearsTheRegistrationAndGoesHome() throws Exception {
        TestSupport.registerUser();
        // Just as the regular config request leaves, the device is registered anew elsewhere, so the
        // device client id the request carries is stale.
        AtomicBoolean again = new AtomicBoolean();
        // The listener fires when the launch/regular request is dispatched to the network.
        // compareAndSet makes the re-registration post happen only once, even if the request is
        // dispatched again. The checked exception is wrapped because the listener cannot throw it.
        RequestQueueHolder.getRequestQueue(app).addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_STARTED
                    && request.getUrl().endsWith("api/launch/regular") && again.compareAndSet(false, true)) {
                try {
                    TestSupport.post(ApiConfig.getInstance().getUrl(4), "{\"appData\":{\"request\":{\"deviceGeneratedId\":\""
                            + AppPreferences.getInstance().getUserDeviceId() + "\"}}}");
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
        });
        ActivityController<SplashActivity> splash = launch();

        // The stale client id leads to a dialog, and nothing may be started before it is answered.
        assertTrue(TestSupport.waitUntil(() -> splash.get().dialog != null && splash.get().dialog.isShowing()));
        assertNull(shadowOf(app).peekNextStartedActivity());
        // OK must clear the registration and the stored client id, and then go to AreaOfInterest.
        splash.get().dialog.findViewById(R.id.alert_dialog_positive).performClick();
        assertFalse(AppPreferences.getInstance().isRegistered());
        assertEquals("", AppPreferences.getInstance().getUserDeviceClient());
        assertEquals(AreaOfInterest.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForcedUpdateCannotBeDeclined() {
        // With both minimum and latest versions at 9.0, the test expects an update the user cannot
        // decline.
        Backend.start().set("minimumClientVersion", "9.0").set("latestClientVersion", "9.0");
        SplashActivity splash = launch().get();
        assertTrue(TestSupport.waitUntil(() -> splash.dialog != null && splash.dialog.isShowing()));

        // The negative button must leave the dialog up and start nothing. Only the positive button
        // opens the store page.
        splash.dialog.findViewById(R.id.alert_dialog_negative).performClick();
        TestSupport.idleFor(200);
        assertTrue(splash.dialog.isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());
        splash.dialog.findViewById(R.id.alert_dialog_positive).performClick();
        assertEquals("market://details?id=com.quarovo.app", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void offlineTheSplashWaitsForTheNetwork() {
        // Offline, the splash shows its dialog and waits. Coming back online must dismiss it and
        // continue to LanguageActivity with no tap.
        TestSupport.setOnline(false);
        SplashActivity splash = launch().get();
        TestSupport.idleFor(200);
        assertTrue(splash.dialog.isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        TestSupport.setOnline(true);
        assertFalse(splash.dialog.isShowing());
        assertEquals(LanguageActivity.class.getName(), TestSupport.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pausingAgainAfterTheDownloadReceiverWasUnregisteredIsFine() throws Exception {
        // The receiver is set once the registered launch gets far enough. After pause, an offline
        // resume and a second pause, it must be null and the second pause must not fail.
        TestSupport.registerUser();
        ActivityController<SplashActivity> splash = launch();
        assertTrue(TestSupport.waitUntil(() -> splash.get().downloadReceiver != null));
        splash.pause();
        TestSupport.setOnline(false);
        splash.resume();
        splash.pause();
        assertNull(splash.get().downloadReceiver);
    }

    @Test
    public void aFailedPhotoDownloadKeepsThePhotoThere() throws Exception {
        TestSupport.registerUser();
        File saved = new File(app.getDir("Images", Context.MODE_PRIVATE), "profile.jpg");
        // An older photo is written first, and the image URI points at a file the backend does not
        // have. The receiver is called directly.
        Files.write(saved.toPath(), "old photo".getBytes(StandardCharsets.UTF_8));
        AppPreferences.getInstance().setProfileImageUri("files/profile/missing.jpg");
        new DownloadProfileImageReceiver().onReceive(app, new Intent("com.quarovo.app.download"));
        TestSupport.idleFor(1000);
        // After the failed download the old file must still hold its content.
        assertEquals("old photo", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }

    /** Uploads a profile photo for the registered user as ProfileActivity does (multipart, endpoint 18). */
    private static void uploadProfilePhoto(byte[] photo) throws Exception {
        // The multipart body is written by hand with one profileImage part. The deviceClientId
        // header ties the upload to the registered user, and the reply must carry statusCode "0".
        String boundary = "photo-boundary";
        HttpURLConnection connection = (HttpURLConnection) new URL(ApiConfig.getInstance().getUrl(18)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("deviceClientId", AppPreferences.getInstance().getUserDeviceClient());
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"profileImage\"; filename=\"p.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(photo);
            out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("\"statusCode\":\"0\""));
        }
    }

    /** The server fails the request on path; the splash then shows the general error, whose OK closes it. */
    private void aFailedRequestShowsTheError(String path) {
        // Failing this one path must stop the chain at an error dialog with nothing started. OK
        // then finishes the splash.
        Backend.start().set("failPaths", path);
        SplashActivity splash = launch().get();
        assertTrue(TestSupport.waitUntil(() -> splash.dialog != null && splash.dialog.isShowing()));
        assertNull(shadowOf(app).peekNextStartedActivity());
        splash.dialog.findViewById(R.id.alert_dialog_positive).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aFailedVerifyShowsAnError() {
        aFailedRequestShowsTheError("/api/user/verify");
    }

    @Test
    public void aFailedRegistrationShowsAnError() {
        aFailedRequestShowsTheError("/api/device/register");
    }

    @Test
    public void aFailedLabelsRequestShowsAnError() throws Exception {
        // The user is registered first, unlike the two tests above, so the launch takes the
        // registered path before the labels request is failed.
        TestSupport.registerUser();
        aFailedRequestShowsTheError("/api/language/labels");
    }
}
