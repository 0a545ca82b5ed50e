// Stand-in for AMap Navi's AMapNaviPath (the navigation SDK cannot be had here): a planned path,
// with only the toll that MultiRouteResultActivity reads.
package com.amap.api.navi.model;

/**
 * A planned driving path.
 */
public class AMapNaviPath {
    private final int tollCost;

    public AMapNaviPath(int tollCost) {
        this.tollCost = tollCost;
    }

    /**
     * Toll along the path, in yuan.
     */
    public int getTollCost() {
        return tollCost;
    }
}
