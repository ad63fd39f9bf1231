/*
 * Stand-in for LocationListener of play-services-location (com.google.android.gms.location): receives
 * the locations that FusedLocationApi hands on from the platform's LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
