/*
 * A mutable bean of four strings with plain getters and setters that return null when unset. The
 * count field's name is spelled serivecount, and its accessors follow that spelling.
 */
package com.belrero.gansugst.model;

public class ServiceRoadMDL {
    private String picurl;
    private String serivecount;
    private String shortname;
    private String roadoldid;
    public String getRoadoldid() {
        return roadoldid;
    }

    public void setRoadoldid(String roadoldid) {
        this.roadoldid = roadoldid;
    }

    public String getSerivecount()
    {
        return serivecount;
    }

    public void setSerivecount(String value)
    {
        this.serivecount = value;
    }

    public String getShortname()
    {
        return shortname;
    }

    public void setShortname(String value)
    {
        this.shortname = value;
    }

    public String getPicurl()
    {
        return picurl;
    }

    public void setPicurl(String value)
    {
        this.picurl = value;
    }

}
