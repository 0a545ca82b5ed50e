/*
 * A Serializable bean of thirteen string fields, each with a plain getter and setter that store
 * and return values unchanged. Unset fields read back as null, since no getter falls back to an
 * empty string. The last two fields are declared after their accessors; Java allows fields
 * anywhere in a class body, so this has no effect.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class SaveMDL implements Serializable {
    private String shortname;
    private String directionname;
    /**
     * roadoldid is a string here, as in RoadMDL, whereas RoadEventMDL and MotorwaywatchMDL hold it
     * as an int; moving values between them needs parsing or formatting.
     */
    private String roadoldid;
    private String picurl;
    private String startstation;
    private String endstation;
    /**
     * miles is text, so any distance arithmetic requires parsing and handling null or non-numeric
     * values outside this class.
     */
    private String miles;
    private String roadid;
    private String stationaddress;
    private String direction1;
    private String direction2;

    public String getShortname() {
        return shortname;
    }

    public void setShortname(String shortname) {
        this.shortname = shortname;
    }

    public String getDirectionname() {
        return directionname;
    }

    public void setDirectionname(String directionname) {
        this.directionname = directionname;
    }

    public String getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getStartstation() {
        return startstation;
    }

    public void setStartstation(String startstation) {
        this.startstation = startstation;
    }

    public String getEndstation() {
        return endstation;
    }

    public void setEndstation(String endstation) {
        this.endstation = endstation;
    }

    public String getMiles() {
        return miles;
    }

    public void setMiles(String miles) {
        this.miles = miles;
    }

    public String getRoadid() {
        return roadid;
    }

    public void setRoadid(String roadid) {
        this.roadid = roadid;
    }

    public String getStationaddress() {
        return stationaddress;
    }

    public void setStationaddress(String stationaddress) {
        this.stationaddress = stationaddress;
    }

    public String getDirection1() {
        return direction1;
    }

    public void setDirection1(String direction1) {
        this.direction1 = direction1;
    }

    public String getDirection2() {
        return direction2;
    }

    public void setDirection2(String direction2) {
        this.direction2 = direction2;
    }

    /**
     * phonetips and its getter and setter behave exactly like the other fields, despite appearing
     * at the end.
     */
    public String getPhonetips() {
        return phonetips;
    }

    public void setPhonetips(String phonetips) {
        this.phonetips = phonetips;
    }

    public String getTipschange() {
        return tipschange;
    }

    public void setTipschange(String tipschange) {
        this.tipschange = tipschange;
    }

    private String phonetips;
    private String tipschange;
}
