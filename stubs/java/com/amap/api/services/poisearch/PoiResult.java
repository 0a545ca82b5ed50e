// Stand-in for the AMap search SDK's PoiResult (the SDK cannot be had here): one page of the places
// found by the PoiSearch stand-in.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

/**
 * One page of a place search.
 */
public class PoiResult {
    private final ArrayList<PoiItem> pois;
    private final int pageCount;

    public PoiResult(ArrayList<PoiItem> pois, int pageCount) {
        this.pois = pois;
        this.pageCount = pageCount;
    }

    /**
     * The places on this page.
     */
    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /**
     * How many pages all the places found fill.
     */
    public int getPageCount() {
        return pageCount;
    }
}
