/*
 * Pairs two CoachMDL lists, coach and truck, which share one element type. Each list is null until
 * it is set, and each getter returns the stored reference.
 */
package com.belrero.gansugst.model;

import java.util.List;

public class TrafficPriceMDL  {
    private List<CoachMDL> coach;
    private List<CoachMDL> truck;

    public List<CoachMDL> getCoach() {
        return coach;
    }

    public void setCoach(List<CoachMDL> coach) {
        this.coach = coach;
    }

    public List<CoachMDL> getTruck() {
        return truck;
    }

    public void setTruck(List<CoachMDL> truck) {
        this.truck = truck;
    }
}
