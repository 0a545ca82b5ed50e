package com.belrero.lib.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Reading the server's JSON replies ({status, msg, data}) with fastjson. All methods accept a
 * null json.
 */
public class FastJsonUtils {

    /** Success of the "doRequest" APIs: integer status == 1. */
    public static boolean getJsonStatuByInt(JSONObject json) {
        if (json == null || json.get("status") == null) {
            return false;
        }
        try {
            return json.getIntValue("status") == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /** Success of the card APIs: boolean status true. */
    public static boolean getJsonStatuBoolean(JSONObject json) {
        if (json == null) {
            return false;
        }
        Object status = json.get("status");
        return status instanceof Boolean && (Boolean) status;
    }

    /** Success of the upload replies: status true or 1. */
    public static boolean getJsonStatu(JSONObject json) {
        if (json == null) {
            return false;
        }
        try {
            return json.getBooleanValue("status");
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean getBoolean(JSONObject json, String key) {
        if (json == null) {
            return false;
        }
        try {
            return json.getBooleanValue(key);
        } catch (Exception e) {
            return false;
        }
    }

    /** The value of key as text, "" when absent. */
    public static String getString(JSONObject json, String key) {
        if (json == null) {
            return "";
        }
        String value = json.getString(key);
        return value == null ? "" : value;
    }

    /** The error or message text under key, "" when absent. */
    public static String getErrorString(JSONObject json, String key) {
        return getString(json, key);
    }

    public static String getMsg(JSONObject json) {
        return getString(json, "msg");
    }

    public static String getErrMsg(JSONObject json) {
        return getString(json, "msg");
    }

    /** The data member as text (objects and arrays as JSON), "" when absent. */
    public static String getData(JSONObject json) {
        return getString(json, "data");
    }

    /** data.key as text, "" when absent. */
    public static String getDataString(JSONObject json, String key) {
        return getString(getObject(json, "data"), key);
    }

    public static JSONObject getObject(JSONObject json, String key) {
        if (json == null) {
            return null;
        }
        try {
            return json.getJSONObject(key);
        } catch (Exception e) {
            return null;
        }
    }

    /** The integer under key, -1 when absent or not a number. */
    public static int getInt(JSONObject json, String key) {
        if (json == null || json.get(key) == null) {
            return -1;
        }
        try {
            return json.getIntValue(key);
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean listHasData(List<?> list) {
        return list != null && !list.isEmpty();
    }

    /** The data array as a list of cls, null when absent or not an array. */
    public static <T> List<T> parseDataArrayJSON(JSONObject json, Class<T> cls) {
        if (json == null) {
            return null;
        }
        JSONArray array;
        try {
            array = json.getJSONArray("data");
        } catch (Exception e) {
            return null;
        }
        return array == null ? null : array.toJavaList(cls);
    }

    /** The data object as cls, null when absent. */
    public static <T> T parseDataObjectJSON(JSONObject json, Class<T> cls) {
        return parseToObject(json, cls, "data");
    }

    /** The member key as cls, null when absent. */
    public static <T> T parseToObject(JSONObject json, Class<T> cls, String key) {
        if (json == null) {
            return null;
        }
        try {
            return json.getObject(key, cls);
        } catch (Exception e) {
            return null;
        }
    }

    public static String map2JSON(Map<String, ?> map) {
        return JSON.toJSONString(map);
    }

    /** Parses text into a JSONObject, null when it is empty or not a JSON object. */
    public static JSONObject string2JSON(String text) {
        try {
            return JSON.parseObject(text);
        } catch (Exception e) {
            return null;
        }
    }
}
