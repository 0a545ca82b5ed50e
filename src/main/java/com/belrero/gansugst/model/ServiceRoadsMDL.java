/*
 * Holds two lists side by side: near entries of ServiceMDL and road entries of ServiceRoadMDL.
 * Each list is null until it is set, and each getter returns the stored list itself.
 */
package com.belrero.gansugst.model;

import java.util.List;

public class ServiceRoadsMDL {
    private List<ServiceMDL> near;
    private List<ServiceRoadMDL> road;

    public List<ServiceMDL> getNear() {
        return near;
    }

    public void setNear(List<ServiceMDL> near) {
        this.near = near;
    }

    public List<ServiceRoadMDL> getRoad() {
        return road;
    }

    public void setRoad(List<ServiceRoadMDL> road) {
        this.road = road;
    }
}
