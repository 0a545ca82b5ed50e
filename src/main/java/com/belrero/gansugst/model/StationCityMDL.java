/*
 * Groups a list of StationMDL entries under an area string and adds a selected flag, all read and
 * written through plain accessors.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;
import java.util.List;

public class StationCityMDL implements Serializable {

    private String area;
    private List<StationMDL> stations;
    /**
     * Starts false on each new instance and changes only through setSelected. Nothing here links
     * it to area or stations.
     */
    private boolean selected = false;

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public List<StationMDL> getStations() {
        return stations;
    }

    public void setStations(List<StationMDL> stations) {
        this.stations = stations;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
