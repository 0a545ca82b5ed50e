/*
 * Holds one road point in public fields. Only the two coordinates also have accessors, and these
 * read and write the same public fields, so both ways of access see one value.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

/**
 * A point of a road (toll station, service area, parking) from traffic/getPoiInfoByIDs.
 */
public class RoadPoiMDL implements Serializable {
    public String title;
    public String nav;
    public String target;
    public String poiid;
    public String poitype;
    public double latitude;
    public double longitude;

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
