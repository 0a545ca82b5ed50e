/*
 * Holds one weather record in private fields, each with its own getter and setter.
 * WeatherWarningMDL keeps lists of these under three and seven. The accessors are not in the same
 * order as the fields, but each one reads or writes only its matching field.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class WeatherMDL implements Serializable {
    private String weatherindex;
    /**
     * Wind speed, wind direction and forecast time stay strings, unlike the two temperatures.
     */
    private String wind_speed;
    private String forecasttime;
    /**
     * high_temp and low_temp are ints, so an unset value reads as zero, not null, and fractional
     * temperatures cannot be stored.
     */
    private int high_temp;
    private String wind_direction;
    /**
     * Nothing keeps low_temp at or below high_temp. The setters store whatever they are given.
     */
    private int low_temp;
    private String stationname;

    public String getWind_direction() {
        return wind_direction;
    }

    public void setWind_direction(String wind_direction) {
        this.wind_direction = wind_direction;
    }

    public int getLow_temp() {
        return low_temp;
    }

    public void setLow_temp(int low_temp) {
        this.low_temp = low_temp;
    }

    public String getStationname() {
        return stationname;
    }

    public void setStationname(String stationname) {
        this.stationname = stationname;
    }

    public String getForecasttime() {
        return forecasttime;
    }

    public void setForecasttime(String forecasttime) {
        this.forecasttime = forecasttime;
    }

    public int getHigh_temp() {
        return high_temp;
    }

    public void setHigh_temp(int high_temp) {
        this.high_temp = high_temp;
    }

    public String getWeatherindex() {
        return weatherindex;
    }

    public void setWeatherindex(String weatherindex) {
        this.weatherindex = weatherindex;
    }

    public String getWind_speed() {
        return wind_speed;
    }

    public void setWind_speed(String wind_speed) {
        this.wind_speed = wind_speed;
    }
}
