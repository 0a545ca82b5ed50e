/*
 * Holds one station record as twenty-five public fields. lat and lon are doubles that default to
 * 0.0, and the other twenty-three fields are strings that default to null.
 */
package com.belrero.gansugst.model;

public class WeatherStationMDL {
    public String id;
    public String stationno;
    /**
     * Because a double cannot be null, a 0.0 here cannot be told apart from a coordinate that was
     * never set.
     */
    public double lat;
    public double lon;
    public String weatherphe;
    public String inswindspeed;
    public String inswinddirection;
    public String greatwindsdirection;
    public String temp;
    public String mintemp;
    public String maxtemp;
    public String maxwinddirect;
    public String maxpavtemp;
    public String mintemppavtemp;
    public String observattime;
    public String vappress;
    public String maxwindspeed;
    public String relhumi;
    public String precipitation;
    public String pavtemp;
    public String createwindspeed;
    public String minhumi;
    public String maxinswinddirection;
    public String maxinswindspeed;
    public String roadcondition;
}
