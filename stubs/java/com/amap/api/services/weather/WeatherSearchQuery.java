// Stand-in for the AMap search SDK's WeatherSearchQuery (the SDK cannot be had here): what weather
// to look up, for which city.
package com.amap.api.services.weather;

/**
 * A weather query: a city (name or adcode) and live weather or forecast.
 */
public class WeatherSearchQuery {
    public static final int WEATHER_TYPE_LIVE = 1;
    public static final int WEATHER_TYPE_FORECAST = 2;

    private final String city;
    private final int type;

    public WeatherSearchQuery(String city, int type) {
        this.city = city;
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    public int getType() {
        return type;
    }
}
