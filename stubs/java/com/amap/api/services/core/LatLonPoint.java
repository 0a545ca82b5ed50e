// Stand-in for the AMap search SDK's LatLonPoint (the SDK cannot be had here): a point of a search
// result.
package com.amap.api.services.core;

/**
 * A point in degrees.
 */
public class LatLonPoint {
    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
