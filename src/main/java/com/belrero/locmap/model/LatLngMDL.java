package com.belrero.locmap.model;

/**
 * A point on the map in degrees.
 */
public class LatLngMDL {
    private final double latitude;
    private final double longitude;

    public LatLngMDL(double latitude, double longitude) {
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
