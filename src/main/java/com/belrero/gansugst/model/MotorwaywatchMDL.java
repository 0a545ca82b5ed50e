/*
 * A mutable bean holding one point's data: many string fields, two int identifiers and a double
 * latitude/longitude pair, each with its own getter and setter. Nothing is computed or checked.
 * Every setter stores its argument as given, and every getter returns the stored value. A field
 * that was never set therefore reads back as null for strings, 0 for the ints and 0.0 for the
 * coordinates. No accessor calls another, so the calls may come in any order.
 */
package com.belrero.gansugst.model;

/**
 * Unlike the Serializable models in this package, this class does not implement Serializable, so
 * an instance cannot be written with Java object serialization as it stands.
 */
public class MotorwaywatchMDL {
    /**
     * The fields whose names end in "ids" are each held as a single string rather than a list, so
     * any splitting into separate identifiers happens outside this class.
     */
    private String parkingids;
    private String trafficcolorcode;
    private String planids;
    /**
     * roadoldid and stationid are primitive ints, so they start at 0 and cannot hold null; a value
     * of 0 cannot be told apart from one that was never set.
     */
    private int roadoldid;
    /**
     * speed, dis and miles are strings, so a caller needing arithmetic must parse them and handle
     * null or non-numeric text itself.
     */
    private String speed;
    private String poiid;
    private int stationid;
    private String trafficcolor;
    private String vmsids;
    private String link_roadcode;
    private String name;
    private String link_roadname;
    private String servicepoiids;
    private String cctvids;
    private String dis;
    private String eventids;
    private String stationcode;
    private String pointtype;
    private String stationeventids;
    /**
     * Primitive doubles default to 0.0, so a point whose coordinates were never set reads as 0.0,
     * 0.0 rather than as missing.
     */
    private double longitude;
    private double latitude;
    private String link_roadid;
    private String miles;

    /**
     * Returns the field unchanged, null included; there is no empty-string fallback like the one
     * in OrderMDL's getters.
     */
    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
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

    public String getLink_roadid() {
        return link_roadid;
    }

    public void setLink_roadid(String link_roadid) {
        this.link_roadid = link_roadid;
    }

    public String getStationeventids() {
        return stationeventids;
    }

    public void setStationeventids(String stationeventids) {
        this.stationeventids = stationeventids;
    }

    public String getPointtype() {
        return pointtype;
    }

    public void setPointtype(String pointtype) {
        this.pointtype = pointtype;
    }

    public String getStationcode() {
        return stationcode;
    }

    public void setStationcode(String stationcode) {
        this.stationcode = stationcode;
    }

    public String getEventids() {
        return eventids;
    }

    public void setEventids(String eventids) {
        this.eventids = eventids;
    }

    public String getDis() {
        return dis;
    }

    public void setDis(String dis) {
        this.dis = dis;
    }

    public String getCctvids() {
        return cctvids;
    }

    public void setCctvids(String cctvids) {
        this.cctvids = cctvids;
    }

    public String getServicepoiids() {
        return servicepoiids;
    }

    public void setServicepoiids(String servicepoiids) {
        this.servicepoiids = servicepoiids;
    }

    public String getLink_roadname() {
        return link_roadname;
    }

    public void setLink_roadname(String link_roadname) {
        this.link_roadname = link_roadname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink_roadcode() {
        return link_roadcode;
    }

    public void setLink_roadcode(String link_roadcode) {
        this.link_roadcode = link_roadcode;
    }

    public String getVmsids() {
        return vmsids;
    }

    public void setVmsids(String vmsids) {
        this.vmsids = vmsids;
    }

    public String getTrafficcolor() {
        return trafficcolor;
    }

    public void setTrafficcolor(String trafficcolor) {
        this.trafficcolor = trafficcolor;
    }

    public int getStationid() {
        return stationid;
    }

    public void setStationid(int stationid) {
        this.stationid = stationid;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getPoiid() {
        return poiid;
    }

    public void setPoiid(String poiid) {
        this.poiid = poiid;
    }

    public int getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(int roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getPlanids() {
        return planids;
    }

    public void setPlanids(String planids) {
        this.planids = planids;
    }

    public String getTrafficcolorcode() {
        return trafficcolorcode;
    }

    public void setTrafficcolorcode(String trafficcolorcode) {
        this.trafficcolorcode = trafficcolorcode;
    }

    public String getParkingids() {
        return parkingids;
    }

    public void setParkingids(String parkingids) {
        this.parkingids = parkingids;
    }
}
