package com.belrero.gansugst.model;

/**
 * A row of the NAVI_POI_MDL table: a trip (start and end) or a saved place. type is "1" for a
 * favourite, "2" for a trip of the history, "3" for home and "4" for the company.
 */
public class NaviPoiMDL {
    public Long id;
    public String startname;
    public double startlat;
    public double startlon;
    public String endname;
    public double endlat;
    public double endlon;
    public String type;
}
