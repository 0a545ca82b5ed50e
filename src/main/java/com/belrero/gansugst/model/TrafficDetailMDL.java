/*
 * Holds one traffic record as thirty-one public String fields and has no methods. Every field,
 * coordinates and times included, is text and starts as null. It does not implement Serializable,
 * unlike TrafficEventMDL.
 */
package com.belrero.gansugst.model;

public class TrafficDetailMDL {
    public String eventcasename;
    public String trafficname;
    public String shortname;
    public String startend;
    public String title;
    public String directionname;
    public String startnodename;
    public String startstake;
    public String endnodeid;
    public String roadoldid;
    public String occtime;
    public String eventid;
    public String planovertime;
    public String endnodename;
    public String statusname;
    public String averagespeed;
    public String continuedtime;
    public String infosource;
    public String endstake;
    /**
     * Longitude and latitude are strings, so they must be parsed before any numeric use.
     * WeatherStationMDL stores its coordinates as doubles instead.
     */
    public String longitude;
    public String latitude;
    public String jammiles;
    public String maxjammiles;
    public String headpic;
    public String islike;
    public String bgcolor;
    public String fontcolor;
    public String isend;
    public String startnodeid;
    public String eventtype;
    public String reportout;
}
