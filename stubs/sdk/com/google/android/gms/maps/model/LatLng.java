/*
 * Stand-in for LatLng of play-services-maps (com.google.android.gms.maps.model), which the Places
 * stand-in's Place carries: a point in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
