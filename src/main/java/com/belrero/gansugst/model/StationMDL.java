/*
 * Holds one toll station as four private fields with pass-through getters and setters. The name
 * and address are text, and the position is two doubles that stay 0.0 until set, so an unset
 * station reads as lying at 0,0.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

/**
 * A toll station from traffic/searchStationByCity: name, address and position.
 */
public class StationMDL implements Serializable {
    private String stationname;
    private String address;
    private double latitude;
    private double longitude;

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
