package com.belrero.locmap.model;

import com.amap.api.navi.view.RouteOverLay;

/**
 * One planned driving route: the strategy it was planned with, its total time in seconds and
 * length in metres, and the overlay that draws it on the map.
 */
public class RouteOverLayMDL {
    private final int strategy;
    private final int allTime;
    private final int allLength;
    private final RouteOverLay routeOverlay;

    public RouteOverLayMDL(int strategy, int allTime, int allLength, RouteOverLay routeOverlay) {
        this.strategy = strategy;
        this.allTime = allTime;
        this.allLength = allLength;
        this.routeOverlay = routeOverlay;
    }

    public int getStrategy() {
        return strategy;
    }

    /**
     * Total driving time in seconds.
     */
    public int getAllTime() {
        return allTime;
    }

    /**
     * Total length in metres.
     */
    public int getAllLength() {
        return allLength;
    }

    public RouteOverLay getRouteOverlay() {
        return routeOverlay;
    }
}
