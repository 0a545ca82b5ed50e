/*
 * A mutable bean describing one road event: descriptive and positional strings, an int roadoldid
 * and a double latitude/longitude pair. Each field has a plain getter and setter that store and
 * return values unchanged, with no validation or derived values. Unset strings read as null,
 * roadoldid as 0 and the coordinates as 0.0. The class is not Serializable, so it cannot travel
 * through Java object serialization.
 */
package com.belrero.gansugst.model;

public class RoadEventMDL {
    /**
     * Every string field stays null until its setter runs; the getters add no empty-string
     * fallback.
     */
    private String startend;
    private String eventtype;
    private String iconfile;
    private String nav;
    private String target;
    private String headpic;
    private String eventid;
    private String tip;
    private String title;
    private String eventno;
    private String eventcausename;
    private String directionname;
    private String shortname;
    private String startnodename;
    private String endnodename;
    /**
     * startstake and endstake are independent strings. Nothing here checks that both are set or
     * compares one with the other, so any range logic belongs to callers.
     */
    private String startstake;
    private String endstake;
    private String reportout;
    /**
     * occtime and planovertime are stored as plain strings, so any parsing or ordering of them is
     * done outside this class.
     */
    private String occtime;
    private String planovertime;
    /**
     * roadoldid is an int here but a String in RoadMDL, SaveMDL and ServiceRoadMDL. Matching
     * records across those classes needs an explicit conversion, such as Integer.parseInt, which
     * throws on null or non-numeric text.
     */
    private int roadoldid;
    /**
     * Primitive doubles default to 0.0, so an event whose coordinates were never set is placed at
     * 0.0, 0.0 rather than marked as missing.
     */
    private double longitude;
    private double latitude;

    /**
     * Accessors appear in a different order from the field declarations; no accessor depends on
     * another, so the order has no effect.
     */
    public String getStartend() {
        return startend;
    }

    public void setStartend(String startend) {
        this.startend = startend;
    }

    public String getEventtype() {
        return eventtype;
    }

    public void setEventtype(String eventtype) {
        this.eventtype = eventtype;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getDirectionname() {
        return directionname;
    }

    public void setDirectionname(String directionname) {
        this.directionname = directionname;
    }

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getEndstake() {
        return endstake;
    }

    public void setEndstake(String endstake) {
        this.endstake = endstake;
    }

    public String getReportout() {
        return reportout;
    }

    public void setReportout(String reportout) {
        this.reportout = reportout;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getStartnodename() {
        return startnodename;
    }

    public void setStartnodename(String startnodename) {
        this.startnodename = startnodename;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getOcctime() {
        return occtime;
    }

    public void setOcctime(String occtime) {
        this.occtime = occtime;
    }

    public String getPlanovertime() {
        return planovertime;
    }

    public void setPlanovertime(String planovertime) {
        this.planovertime = planovertime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEventno() {
        return eventno;
    }

    public void setEventno(String eventno) {
        this.eventno = eventno;
    }

    public String getStartstake() {
        return startstake;
    }

    public void setStartstake(String startstake) {
        this.startstake = startstake;
    }

    public String getEndnodename() {
        return endnodename;
    }

    public void setEndnodename(String endnodename) {
        this.endnodename = endnodename;
    }

    public int getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(int roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getIconfile() {
        return iconfile;
    }

    public void setIconfile(String iconfile) {
        this.iconfile = iconfile;
    }

    public String getNav() {
        return nav;
    }

    public void setNav(String nav) {
        this.nav = nav;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getEventcausename() {
        return eventcausename;
    }

    public void setEventcausename(String eventcausename) {
        this.eventcausename = eventcausename;
    }
}
