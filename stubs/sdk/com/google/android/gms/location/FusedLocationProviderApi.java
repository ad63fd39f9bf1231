/*
 * Stand-in for FusedLocationProviderApi of play-services-location (com.google.android.gms.location):
 * Play services is a host program that can't run here. requestLocationUpdates hands the listener the
 * platform LocationManager's last known location at once, then each fix its enabled providers report
 * (but the passive one, which repeats them).
 * (The real call returns a PendingResult, which the app doesn't read.)
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final LocationListener listener) {
        Context context = client.getContext();
        final Location last = FusedLocationProviderClient.lastKnownLocation(context);
        if (last != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onLocationChanged(last));
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        for (String provider : manager.getProviders(true)) {
            if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                continue; // it repeats the other providers' fixes
            }
            manager.requestLocationUpdates(provider, request.getInterval(), 0,
                    listener::onLocationChanged, Looper.getMainLooper());
        }
    }
}
