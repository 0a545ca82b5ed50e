package com.belrero.locmap.model;

/**
 * Result of a reverse geocode: the district (区/县) that contains the point.
 */
public class RegeocodeResultMDL {
    private final String district;

    public RegeocodeResultMDL(String district) {
        this.district = district;
    }

    public String getDistrict() {
        return district;
    }
}
