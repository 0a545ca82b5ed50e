package com.belrero.locmap.model;

/**
 * Where the map camera points: the map position at the centre of the view.
 */
public class CameraPositionMDL {
    private final LatLngMDL target;

    public CameraPositionMDL(LatLngMDL target) {
        this.target = target;
    }

    public LatLngMDL getTarget() {
        return target;
    }
}
