/*
 * Holds one travel spot as private fields with plain getters and setters and no logic: title,
 * picture, position, view count, and a link made of nav and target.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

/**
 * A travel spot from news/getTravelInfo.
 */
public class TravelMDL implements Serializable {
    private String title;
    private String headpic;
    private double latitude;
    private double longitude;
    /**
     * Text, not a number, so it must be parsed before any arithmetic or numeric sort; an unset
     * count is null.
     */
    private String viewcount;
    /**
     * nav and target are stored apart and are never checked against each other here.
     */
    private String nav;
    private String target;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadpic() {
        return headpic;
    }

    public void setHeadpic(String headpic) {
        this.headpic = headpic;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getViewcount() {
        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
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
}
