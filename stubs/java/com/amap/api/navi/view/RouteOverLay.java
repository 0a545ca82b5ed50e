// Stand-in for AMap Navi's RouteOverLay (the navigation SDK cannot be had here): the drawing
// settings of one route. com.belrero.locmap.widget.MyMapView reads them when it draws the route.
package com.amap.api.navi.view;

import com.amap.api.navi.model.AMapNaviPath;

/**
 * How one planned path is drawn: its opacity and its stacking order among the routes.
 */
public class RouteOverLay {
    private final AMapNaviPath path;
    private float transparency = 1f;
    private int zIndex;

    public RouteOverLay(AMapNaviPath path) {
        this.path = path;
    }

    public AMapNaviPath getAMapNaviPath() {
        return path;
    }

    /**
     * Opacity from 0 (invisible) to 1 (opaque).
     */
    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public float getTransparency() {
        return transparency;
    }

    /**
     * Routes with a higher z-index are drawn above the others.
     */
    public void setZindex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZindex() {
        return zIndex;
    }
}
