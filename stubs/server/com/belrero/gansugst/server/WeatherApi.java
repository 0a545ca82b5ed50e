package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.TrafficWS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Weather: a city's forecast for three and seven days from today with its warnings (collections
 * "weather" {city, station, days[{weather, high, low, wind}]} and "warnings"), and the weather
 * along each highway gathered from its weather stations ("weatherstations").
 */
class WeatherApi {
    private final StubServer server;

    WeatherApi(StubServer server) {
        this.server = server;
        server.api(TrafficWS.getWeaterReportByCity, this::getWeaterReportByCity);
        server.api(TrafficWS.getWeaterWarning, this::getWeaterWarning);
        server.api(TrafficWS.getHighWayWeather, this::getHighWayWeather);
    }

    /** {three, seven, warning}: the forecast of the city (name without 市) dated from today, and its warnings. */
    private JSONObject getWeaterReportByCity(JSONObject params) {
        JSONObject city = city(params.getString("city"));
        if (city == null) {
            return Api.fail("暂无该城市的天气预报");
        }
        JSONArray days = city.getJSONArray("days");
        JSONArray three = new JSONArray(), seven = new JSONArray();
        Calendar day = Calendar.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd 08:00:00");
        for (int i = 0; i < Math.min(7, days.size()); i++) {
            JSONObject d = days.getJSONObject(i);
            JSONObject row = new JSONObject(true);
            row.put("forecasttime", format.format(day.getTime()));
            row.put("weatherindex", d.getString("weather"));
            row.put("high_temp", d.getIntValue("high"));
            row.put("low_temp", d.getIntValue("low"));
            row.put("wind_direction", d.getString("wind"));
            row.put("stationname", city.getString("station"));
            seven.add(row);
            if (i < 3) {
                three.add(row);
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JSONObject data = new JSONObject(true);
        data.put("three", three);
        data.put("seven", seven);
        data.put("warning", warnings(city.getString("city")));
        return Api.ok(data);
    }

    /** The warnings in force for the city, newest first. */
    private JSONObject getWeaterWarning(JSONObject params) {
        String name = params.getString("city") == null ? "" : params.getString("city").replace("市", "");
        return Api.ok(warnings(name));
    }

    /** Per highway: highest and lowest reading of its weather stations, the weathers seen, and the road conditions. */
    private JSONObject getHighWayWeather(JSONObject params) {
        Map<String, List<JSONObject>> byRoad = new LinkedHashMap<String, List<JSONObject>>();
        for (Object o : server.list("weatherstations")) {
            JSONObject w = (JSONObject) o;
            byRoad.computeIfAbsent(w.getString("roadoldid"), k -> new ArrayList<JSONObject>()).add(w);
        }
        JSONArray data = new JSONArray();
        for (Object o : server.list("roads")) {
            JSONObject road = (JSONObject) o;
            List<JSONObject> stations = byRoad.get(road.getString("roadoldid"));
            if (stations == null) {
                continue;
            }
            int high = Integer.MIN_VALUE, low = Integer.MAX_VALUE;
            List<String> weathers = new ArrayList<String>(), tips = new ArrayList<String>();
            for (JSONObject w : stations) {
                high = Math.max(high, w.getIntValue("maxtemp"));
                low = Math.min(low, w.getIntValue("mintemp"));
                if (!weathers.contains(w.getString("weatherphe"))) {
                    weathers.add(w.getString("weatherphe"));
                }
                if (!"干燥".equals(w.getString("roadcondition"))) {
                    tips.add(w.getString("name").replace("气象站", "") + w.getString("roadcondition"));
                }
            }
            JSONObject row = new JSONObject(true);
            row.put("highway", road.getString("shortname"));
            row.put("hightemp", high + "℃");
            row.put("lowtemp", low + "℃");
            row.put("weather", String.join("/", weathers));
            row.put("tip", tips.isEmpty() ? "路面干燥，正常通行" : String.join("，", tips) + "，请减速慢行");
            data.add(row);
        }
        return Api.ok(data);
    }

    private JSONObject city(String name) {
        String wanted = name == null ? "" : name.replace("市", "").trim();
        for (Object o : server.list("weather")) {
            if (((JSONObject) o).getString("city").equals(wanted)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONArray warnings(String city) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : server.list("warnings")) {
            if (((JSONObject) o).getString("city").equals(city)) {
                out.add((JSONObject) o);
            }
        }
        out.sort((a, b) -> b.getString("issue_time").compareTo(a.getString("issue_time")));
        return new JSONArray(new ArrayList<Object>(out));
    }
}
