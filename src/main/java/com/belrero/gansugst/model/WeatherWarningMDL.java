/*
 * Bundles two WeatherMDL lists, three and seven, with a list of WarningMDL entries. Each list is
 * null until it is set, and each getter returns the stored list itself.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;
import java.util.List;

public class WeatherWarningMDL implements Serializable {
    /**
     * three and seven share the element type WeatherMDL, so setThree and setSeven accept the same
     * kind of list, and nothing checks its size.
     */
    private List<WeatherMDL> three;
    private List<WarningMDL> warning;
    private List<WeatherMDL> seven;

    public List<WeatherMDL> getThree() {
        return three;
    }

    public void setThree(List<WeatherMDL> three) {
        this.three = three;
    }

    public List<WarningMDL> getWarning() {
        return warning;
    }

    public void setWarning(List<WarningMDL> warning) {
        this.warning = warning;
    }

    public List<WeatherMDL> getSeven() {
        return seven;
    }

    public void setSeven(List<WeatherMDL> seven) {
        this.seven = seven;
    }
}
