/*
 * Serializable record holding double latitude and longitude, which default to 0.0, and seven
 * public String fields.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class MapPoiMDL implements Serializable {
  public String poitype;
  public double latitude;
  public double longitude;
  public String tip;
  public String title;
  public String nav;
  public String target;
  public String stationno;
  public String businessid;


}
