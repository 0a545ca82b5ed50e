/*
 * Holds one traffic detail record: publish time, road name, xy and xys text, durations, speed and
 * distance, a status code and two name fields. It is not Serializable, so it cannot travel in an
 * Intent extra as it stands.
 */
package com.belrero.gansugst.model;

public class AmapTrafficDetailMDL {

    private String pubTime;
    private String roadName;
    private String xy;
    private String longTime;
    private String jamSpeed;
    private String xys;
    /**
     * pubrunstatus is the only numeric field and reads 0 when unset. Every other field is a string
     * and reads null when unset.
     */
    private int pubrunstatus;
    private String jamDist;
    private String trafficname;
    private String statusname;

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    /**
     * xy and xys are kept as plain strings and are not parsed in this class.
     */
    public String getXy() {
        return xy;
    }

    public void setXy(String xy) {
        this.xy = xy;
    }

    public String getLongTime() {
        return longTime;
    }

    public void setLongTime(String longTime) {
        this.longTime = longTime;
    }

    public String getJamSpeed() {
        return jamSpeed;
    }

    public void setJamSpeed(String jamSpeed) {
        this.jamSpeed = jamSpeed;
    }

    public String getXys() {
        return xys;
    }

    public void setXys(String xys) {
        this.xys = xys;
    }

    public int getPubrunstatus() {
        return pubrunstatus;
    }

    public void setPubrunstatus(int pubrunstatus) {
        this.pubrunstatus = pubrunstatus;
    }

    public String getJamDist() {
        return jamDist;
    }

    public void setJamDist(String jamDist) {
        this.jamDist = jamDist;
    }

    public String getTrafficname() {
        return trafficname;
    }

    public void setTrafficname(String trafficname) {
        this.trafficname = trafficname;
    }

    public String getStatusname() {
        return statusname;
    }

    public void setStatusname(String statusname) {
        this.statusname = statusname;
    }
}
