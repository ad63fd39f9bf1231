/*
 * Checks four helpers in isolation: URL and header building in ApiConfig, the button layouts of
 * AlertDialogHelper, cache invalidation through RequestQueueHolder, and Jackson reading of the
 * registration answer. The header and cache tests go through shared singletons (AppPreferences,
 * ApiConfig, the request queue), so what they write lands in those shared objects rather than in
 * local ones.
 */
package com.quarovo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.quarovo.app.network.model.RegisterResponse;
import com.quarovo.app.network.model.RegisterResponseLv1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import unnamed.AlertDialogHelper;
import unnamed.ApiConfig;
import unnamed.AppPreferences;
import unnamed.RequestQueueHolder;

/** The rules the app's helpers and models hold. */
@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    @Test
    public void urlsAndHeadersComeFromTheSettingAndTheStoredDevice() {
        assertEquals("http://127.0.0.1:8089/api/user/verify", ApiConfig.getInstance().getUrl(14));
        assertEquals("http://127.0.0.1:8089/api/predictions/past", ApiConfig.getInstance().getUrl(34));
        // The three preferences are written just before getHeaders, so the asserted values show
        // that the headers are read from AppPreferences at call time, one header per stored value.
        AppPreferences.getInstance().setUserDeviceId("dev-1");
        AppPreferences.getInstance().setUserDeviceClient("client-1");
        AppPreferences.getInstance().setUserLanguage("hi");
        Map<String, String> headers = ApiConfig.getInstance().getHeaders();
        assertEquals("application/json", headers.get("Content-Type"));
        assertEquals("dev-1", headers.get("deviceId"));
        assertEquals("client-1", headers.get("deviceClientId"));
        assertEquals("hi", headers.get("language"));
    }

    @Test
    public void dialogShowsOneOrTwoButtonsAndAButtonWithoutListenerCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the third argument false, both buttons are GONE. With it true, the negative button
        // stays GONE unless a fourth argument true is passed.
        AlertDialogHelper none = new AlertDialogHelper(activity, R.style.AppCompatAlertDialogStyle, false);
        assertEquals(View.GONE, none.findViewById(R.id.alert_dialog_positive).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.alert_dialog_negative).getVisibility());

        AlertDialogHelper two = new AlertDialogHelper(activity, R.style.AppCompatAlertDialogStyle, true, true);
        assertEquals(View.VISIBLE, two.findViewById(R.id.alert_dialog_negative).getVisibility());
        two.show();
        // No negative listener was set, so the dialog closing on this click is what a button left
        // without a listener does.
        two.findViewById(R.id.alert_dialog_negative).performClick();
        assertFalse(two.isShowing());

        AlertDialogHelper one = new AlertDialogHelper(activity, R.style.AppCompatAlertDialogStyle, true);
        final boolean[] clicked = {false};
        // Once a listener is set, the click runs it and the dialog stays open, as the last
        // assertion checks.
        one.setPositiveListener(v -> clicked[0] = true);
        one.show();
        one.findViewById(R.id.alert_dialog_positive).performClick();
        assertEquals(View.GONE, one.findViewById(R.id.alert_dialog_negative).getVisibility());
        assertTrue(clicked[0]);
        assertTrue(one.isShowing());
    }

    @Test
    public void invalidateCacheExpiresTheCachedAnswerOfAPost() {
        RequestQueue queue = RequestQueueHolder.getRequestQueue(RuntimeEnvironment.getApplication());
        String url = "http://127.0.0.1:8089/api/questions";
        // The key is taken from a POST request itself, so it matches the key Volley gives POST
        // requests for this URL rather than the bare URL.
        String key = new JsonObjectRequest(Request.Method.POST, url, null, null, null).getCacheKey();
        Cache.Entry entry = new Cache.Entry();
        entry.data = new byte[]{'{', '}'};
        // Both lifetimes lie a minute ahead, so the entry starts fresh. Volley's isExpired
        // compares ttl with the current time, so the final assertion passes only if
        // invalidateCache with true moves ttl into the past, not just softTtl.
        entry.ttl = entry.softTtl = System.currentTimeMillis() + 60_000;
        queue.getCache().initialize();
        queue.getCache().put(key, entry);
        RequestQueueHolder.getInstance(RuntimeEnvironment.getApplication()).invalidateCache(url, true);
        assertTrue(queue.getCache().get(key).isExpired());
    }

    @Test
    public void registerAnswerIsReadBackFromServerJson() throws Exception {
        // The unknown "extra" field sits in the response object. A plain ObjectMapper fails on
        // unknown properties by default, so this parse succeeding shows that this level accepts
        // them. statusCode stays the string "0".
        String json = "{\"appData\":{\"response\":{\"statusCode\":\"0\",\"extra\":1,"
                + "\"appRegisterData\":{\"deviceClientId\":\"dc-1\",\"msisdn\":\"+91\",\"dobAvailable\":true}}}}";
        RegisterResponseLv1 response = new ObjectMapper().readValue(json, RegisterResponse.class).getAppData().getResponse();
        assertEquals("0", response.getStatusCode());
        assertEquals("dc-1", response.getAppRegisterData().getDeviceClientId());
        assertTrue(response.getAppRegisterData().isDobAvailable());
    }
}
