/*
 * Holds five public String fields, the temperatures among them, and has no methods.
 */
package com.belrero.gansugst.model;

public class WeatherListMDL  {
    public String highway;
    public String weather;
    public String lowtemp;
    public String hightemp;
    public String tip;
}
