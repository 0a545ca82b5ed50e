package com.belrero.lib.data;

/**
 * Values the app sets at start-up and the library reads.
 */
public class Constant {
    /** Prefix of the "doRequest" API: the request url is BASE_URL + function name. */
    public static String BASE_URL = "";
    /** AES-128 key and IV (16 characters each) used by AES128Helper. */
    public static String AES_KEY = "";
    public static String AES_IV = "";
    public static String MQTT_IP = "";
    public static String MQTT_PORT = "";
    public static String MQTT_USERNAME = "";
    public static String MQTT_PASSWORD = "";
}
