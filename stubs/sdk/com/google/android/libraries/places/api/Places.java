/*
 * Stand-in for Places of the Places SDK 2.x (com.google.android.libraries.places.api): Google's places
 * service can't be reached here, and the served places package no longer has this API. Initialising
 * only records that it was done; the autocomplete stand-in picks from a local list.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    public static synchronized void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }
}
