// Stand-in for the AMap search SDK's LocalWeatherForecastResult (the SDK cannot be had here): the
// answer to a forecast query. The stand-in's data holds no forecasts, so it carries none; the
// listener's code still tells whether the city is known.
package com.amap.api.services.weather;

/**
 * Answer to a forecast query.
 */
public class LocalWeatherForecastResult {
}
