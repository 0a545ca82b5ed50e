/*
 * Holds a shorter traffic event record as eleven public String fields. It is Serializable, and
 * many of its field names also appear in TrafficDetailMDL.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class TrafficEventMDL implements Serializable{
    public String picurl;
    public String eventid;
    public String startnodename;
    public String eventcausename;
    public String fontcolor;
    public String bgcolor;
    public String occtime;
    public String endnodename;
    public String reportout;
    public String shortname;
    public String directionname;
}
