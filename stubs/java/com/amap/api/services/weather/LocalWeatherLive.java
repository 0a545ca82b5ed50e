// Stand-in for the AMap search SDK's LocalWeatherLive (the SDK cannot be had here): the live
// weather of one city.
package com.amap.api.services.weather;

/**
 * Live weather of a city: temperature in °C and the weather text ("晴", "多云"...).
 */
public class LocalWeatherLive {
    private final String city;
    private final String temperature;
    private final String weather;

    public LocalWeatherLive(String city, String temperature, String weather) {
        this.city = city;
        this.temperature = temperature;
        this.weather = weather;
    }

    public String getCity() {
        return city;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }
}
