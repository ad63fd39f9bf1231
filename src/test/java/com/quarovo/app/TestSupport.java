package com.quarovo.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import backend.Backend;

import com.android.volley.RequestQueue;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.network.model.AppLaunchData;
import com.quarovo.app.network.model.AppRegisterData;
import com.quarovo.app.network.model.CommonRequest;
import com.quarovo.app.network.model.FirstLaunchAppData;
import com.quarovo.app.network.model.ModelManager;
import com.quarovo.app.network.model.RegisterRequest;
import com.quarovo.app.network.model.RegisterResponse;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.AppUtils;
import unnamed.RequestQueueHolder;

/** What the tests (and the start command) share: the backend stand-in, a fresh device, time passing, a user. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the backend stand-in on 127.0.0.1:8089, or resets it (no users, no purchases), gives the
     * device a new ANDROID_ID and drops the app's in-memory model, Volley's requests and cached answers (they outlive
     * a test), so each test starts on a fresh device.
     */
    public static void startBackend() {
        Backend.reset();
        RequestQueue queue = RequestQueueHolder.getRequestQueue(RuntimeEnvironment.getApplication());
        // a request still in flight from the test before must not deliver into this one
        queue.cancelAll(request -> true);
        queue.getCache().clear();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-" + UUID.randomUUID());
        ModelManager.setInstance(null);
    }

    /**
     * Runs the main looper, its clock moving with real time while the loopback server answers, until
     * the condition holds or 10 s have passed; returns whether it holds.
     */
    public static boolean waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            idleFor(10);
        }
        return true;
    }

    /** Lets the given time pass on the main looper and in real time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity the app starts and returns its intent (null when none starts within 10 s). */
    public static Intent nextStartedActivity() {
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A finger moving dx, dy pixels across the view from its centre within 60 ms. */
    public static void swipe(View view, float dx, float dy) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** Turns the device's network off or on, with the connectivity broadcast the system sends. */
    public static void setOnline(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        change.putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !online);
        RuntimeEnvironment.getApplication().sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers this device with the backend stand-in as SplashActivity.registerDevice does, fetches the
     * first-launch config (3), and stores what the startup chain leaves in AppPreferences: device id,
     * device client id, msisdn, registered, the birth-details flag, the first-launch config (languages),
     * the prediction retry count and interval and the past-predictions URL. Returns the registration data.
     */
    public static AppRegisterData registerUser() throws Exception {
        AppUtils.getInstance().getAndroidId();
        RegisterRequest request = new RegisterRequest();
        request.getAppData().getRequest().setFirstName("");
        request.getAppData().getRequest().setGender("");
        request.getAppData().getRequest().setDeviceGeneratedId(AppPreferences.getInstance().getUserDeviceId());
        request.getAppData().getRequest().setPrefferedLanguage(AppPreferences.getInstance().getUserLanguage());
        request.getAppData().getRequest().setEmail("");
        request.getAppData().getRequest().setGcmRegistrationId("push-token");
        ObjectMapper mapper = new ObjectMapper();
        String reply = post(ApiConfig.getInstance().getUrl(4), mapper.writeValueAsString(request));
        AppRegisterData data = mapper.readValue(reply, RegisterResponse.class).getAppData().getResponse().getAppRegisterData();
        AppPreferences.getInstance().setUserDeviceClient(data.getDeviceClientId());
        AppPreferences.getInstance().setFirstName("");
        AppPreferences.getInstance().setUsername(data.getMsisdn());
        AppPreferences.getInstance().setDobAvailable(data.isDobAvailable());
        AppPreferences.getInstance().setRegistered(true);
        String config = post(ApiConfig.getInstance().getUrl(3), mapper.writeValueAsString(new CommonRequest()));
        AppLaunchData launch = mapper.readValue(config, FirstLaunchAppData.class).getAppData().getResponse().getAppLaunchData();
        AppPreferences.getInstance().setFirstLaunchResponse(config);
        ModelManager.getInstance().setLanguageMap();
        AppPreferences.getInstance().setPredictionCount(AppUtils.getInstance().parseInt(launch.getPredictionRetryMaxCount()));
        AppPreferences.getInstance().setPastPredictionUrl(launch.getPastPredictionsUrl());
        AppPreferences.getInstance().setPredictionInterval(AppUtils.getInstance().parseInt(launch.getPredictionRetryIntervalInSec()));
        return data;
    }

    /** POSTs a JSON body with the app's request headers and returns the reply body. */
    public static String post(String url, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        for (Map.Entry<String, String> header : ApiConfig.getInstance().getHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
