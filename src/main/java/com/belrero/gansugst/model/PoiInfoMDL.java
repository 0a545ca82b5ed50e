package com.belrero.gansugst.model;

import java.io.Serializable;

/**
 * A place picked for a route: a search result, a favourite or a point on the map. distance is the
 * distance from the user in km, as text.
 */
public class PoiInfoMDL implements Serializable {
    private String name;
    private String address;
    private String city;
    private String distance;
    private double latitude;
    private double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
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
