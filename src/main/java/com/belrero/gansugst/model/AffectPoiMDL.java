/*
 * Holds one point tied to a road event: identifiers, name, coordinates, direction and status
 * names, point type, content and reason. All text fields are strings returned exactly as stored,
 * so a missing value comes back as null. It is Serializable, so it can be passed as a whole
 * between components.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class AffectPoiMDL implements Serializable {

    private String roadoldid;
    private String poiid;
    private String eventdirection;
    private String name;
    /**
     * Coordinates are primitives, so an unset point reads as 0.0 for both longitude and latitude
     * rather than null.
     */
    private double longitude;
    private double latitude;
    private String content;
    private String statusname;
    private String directionname;
    private String pointtype;
    private String reason;

    /**
     * Text getters do no null handling, unlike the beans that return "" for missing values;
     * callers must check for null themselves.
     */
    public String getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }

    public String getEventdirection() {
        return eventdirection;
    }

    public void setEventdirection(String eventdirection) {
        this.eventdirection = eventdirection;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }

    public String getDirectionname() {
        return directionname;
    }

    public void setDirectionname(String directionname) {
        this.directionname = directionname;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    /**
     * pointtype is kept as a raw string; no codes are interpreted here.
     */
    public String getPointtype() {
        return pointtype;
    }

    public void setPointtype(String pointtype) {
        this.pointtype = pointtype;
    }
}
