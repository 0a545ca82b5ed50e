package com.belrero.locmap.model;

/**
 * One location fix: the position from the device and, when reverse geocoding found it, the
 * province, city and full address of that position.
 */
public class LocationMDL {
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String addrStr;

    public LocationMDL(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * The full address text, e.g. "甘肃省兰州市城关区东岗西路1号"; null when none was found.
     */
    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
