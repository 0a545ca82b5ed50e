// Stand-in for the AMap search SDK's LocalWeatherLiveResult (the SDK cannot be had here): the
// answer to a live-weather query.
package com.amap.api.services.weather;

/**
 * Answer to a live-weather query.
 */
public class LocalWeatherLiveResult {
    private final LocalWeatherLive liveResult;

    public LocalWeatherLiveResult(LocalWeatherLive liveResult) {
        this.liveResult = liveResult;
    }

    public LocalWeatherLive getLiveResult() {
        return liveResult;
    }
}
