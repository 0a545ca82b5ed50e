package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.TrafficWS;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;

/**
 * Tolls: toll stations by city, and the toll between two stations from the shortest way over the
 * road network (consecutive stations of a road joined by their stake difference, roads joined at
 * interchanges of the same name), priced per km for coach and truck classes 1 to 5.
 */
class TollApi {
    /** Yuan per km of classes 1 to 5. */
    private static final double[] COACH = {0.45, 0.68, 0.90, 1.13, 1.35}, TRUCK = {0.50, 0.85, 1.20, 1.50, 1.70};

    private final StubServer server;

    TollApi(StubServer server) {
        this.server = server;
        server.api(TrafficWS.searchStationByCity, this::searchStationByCity);
        server.api(TrafficWS.setsearchPriceByStation, this::setsearchPriceByStation);
    }

    /** [{area, stations[]}]: toll stations by city; with a keyword only the cities or stations whose name contains it. */
    private JSONObject searchStationByCity(JSONObject params) {
        String keyword = params.getString("keyword") == null ? "" : params.getString("keyword").trim();
        Map<String, JSONArray> byCity = new LinkedHashMap<String, JSONArray>();
        for (JSONObject s : tolls()) {
            String city = s.getString("city");
            if (city.contains(keyword) || s.getString("name").contains(keyword)) {
                JSONObject row = StubServer.fields(s, "address", "latitude", "longitude");
                row.put("stationname", s.getString("name"));
                byCity.computeIfAbsent(city, k -> new JSONArray()).add(row);
            }
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byCity.entrySet()) {
            JSONObject group = new JSONObject(true);
            group.put("area", e.getKey());
            group.put("stations", e.getValue());
            data.add(group);
        }
        return Api.ok(data);
    }

    /** {coach[], truck[]}: per class its price in yuan, with the km of the shortest way. */
    private JSONObject setsearchPriceByStation(JSONObject params) {
        String in = params.getString("instationname"), out = params.getString("outstationname");
        if (in == null || out == null || in.isEmpty() || out.isEmpty()) {
            return Api.fail("请选择入口和出口收费站");
        }
        if (in.equals(out)) {
            return Api.fail("入口和出口不能是同一收费站");
        }
        Double km = shortest(in, out);
        if (km == null) {
            return Api.fail("未找到收费站");
        }
        JSONObject data = new JSONObject(true);
        data.put("coach", prices(in, out, km, COACH));
        data.put("truck", prices(in, out, km, TRUCK));
        return Api.ok(data);
    }

    private static JSONArray prices(String in, String out, double km, double[] rates) {
        JSONArray list = new JSONArray();
        for (int i = 0; i < rates.length; i++) {
            JSONObject row = new JSONObject(true);
            row.put("type", String.valueOf(i + 1));
            row.put("instationname", in);
            row.put("outstationname", out);
            row.put("miles", String.valueOf(Math.round(km)));
            row.put("price", String.valueOf(Math.round(km * rates[i])));
            list.add(row);
        }
        return list;
    }

    /** Km of the shortest way between two stations by name (Dijkstra), null when either is unknown or unreachable. */
    private Double shortest(String from, String to) {
        Map<String, Map<String, Double>> graph = new HashMap<String, Map<String, Double>>();
        Map<String, List<JSONObject>> byRoad = new HashMap<String, List<JSONObject>>();
        for (Object o : server.list("stations")) {
            JSONObject s = (JSONObject) o;
            byRoad.computeIfAbsent(s.getString("roadoldid"), k -> new ArrayList<JSONObject>()).add(s);
            graph.computeIfAbsent(s.getString("name"), k -> new HashMap<String, Double>());
        }
        for (List<JSONObject> road : byRoad.values()) {
            road.sort((a, b) -> Double.compare(a.getDoubleValue("stake"), b.getDoubleValue("stake")));
            for (int i = 1; i < road.size(); i++) {
                String a = road.get(i - 1).getString("name"), b = road.get(i).getString("name");
                double d = road.get(i).getDoubleValue("stake") - road.get(i - 1).getDoubleValue("stake");
                graph.get(a).merge(b, d, Math::min);
                graph.get(b).merge(a, d, Math::min);
            }
        }
        if (!graph.containsKey(from) || !graph.containsKey(to)) {
            return null;
        }
        Map<String, Double> dist = new HashMap<String, Double>();
        PriorityQueue<Object[]> queue = new PriorityQueue<Object[]>((x, y) -> Double.compare((Double) x[1], (Double) y[1]));
        dist.put(from, 0.0);
        queue.add(new Object[]{from, 0.0});
        while (!queue.isEmpty()) {
            Object[] top = queue.poll();
            String at = (String) top[0];
            double d = (Double) top[1];
            if (at.equals(to)) {
                return d;
            }
            if (d > dist.get(at)) {
                continue;
            }
            for (Map.Entry<String, Double> e : graph.get(at).entrySet()) {
                double nd = d + e.getValue();
                if (nd < dist.getOrDefault(e.getKey(), Double.MAX_VALUE)) {
                    dist.put(e.getKey(), nd);
                    queue.add(new Object[]{e.getKey(), nd});
                }
            }
        }
        return null;
    }

    private List<JSONObject> tolls() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : server.list("stations")) {
            if (TrafficApi.TOLL.equals(((JSONObject) o).getString("pointtype"))) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }
}
