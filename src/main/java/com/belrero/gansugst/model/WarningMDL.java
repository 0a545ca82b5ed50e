/*
 * Holds one warning record as six private strings with a getter and setter for each. No value is
 * checked or converted, so content, level, type and time all stay as raw text. The class is
 * Serializable, and WeatherWarningMDL keeps a list of these.
 */
package com.belrero.gansugst.model;

import java.io.Serializable;

public class WarningMDL implements Serializable{

    private String issue_content;
    private String signal_level;
    private String signal_type;
    private String station_name;
    /**
     * issue_time is a String, so warnings cannot be ordered or compared by time without parsing it
     * first.
     */
    private String issue_time;
    private String city;

    /**
     * Getters return each field exactly as stored, null included when it was never set. StoreBean,
     * by contrast, replaces null with an empty string.
     */
    public String getIssue_content() {
        return issue_content;
    }

    public void setIssue_content(String issue_content) {
        this.issue_content = issue_content;
    }

    public String getSignal_level() {
        return signal_level;
    }

    public void setSignal_level(String signal_level) {
        this.signal_level = signal_level;
    }

    public String getSignal_type() {
        return signal_type;
    }

    public void setSignal_type(String signal_type) {
        this.signal_type = signal_type;
    }

    public String getStation_name() {
        return station_name;
    }

    public void setStation_name(String station_name) {
        this.station_name = station_name;
    }

    public String getIssue_time() {
        return issue_time;
    }

    public void setIssue_time(String issue_time) {
        this.issue_time = issue_time;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
