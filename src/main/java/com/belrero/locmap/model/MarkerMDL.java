package com.belrero.locmap.model;

/**
 * A marker placed on the map. The position is fixed when the map creates it; id, title, type and
 * tag are free for the caller (the tag is any object, e.g. a model or a "nav,target,lat,lon" text).
 */
public class MarkerMDL {
    private final double latitude;
    private final double longitude;
    private String id;
    private String title;
    private String type;
    private Object tag;

    public MarkerMDL(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
