package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.HomeWS;
import com.belrero.gansugst.webservice.TrafficWS;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Traffic: roads with their stations in order both ways, events (home notices, lists by type,
 * detail, the events of a segment), map points by type, points near active events, and jams.
 * Collections: "roads", "stations" (toll stations and interchanges with their km stake),
 * "events" (with stake and direction: "1" stake rising, "2" falling, "0" both; status "ended" ends
 * one), "services", "structures" (bridges, tunnels), "weatherstations".
 */
class TrafficApi {
    /** Home notices shown at most; km around an event within which a point counts as affected. */
    private static final int NOTICES = 5;
    private static final double AFFECT_KM = 8, EARTH_KM = 6371.0;
    static final String ACCIDENT = "1006001", PLAN = "1006002", TIP = "1006003", GAODE = "1006004", CONTROL = "1006005",
            TOLL = "1002001", VIRTUAL_TOLL = "1002002", INTERCHANGE = "1002003", SERVICE = "1003001", BRIDGE = "1002005",
            TUNNEL = "1002006", WEATHER = "1002007";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    private final StubServer server;

    TrafficApi(StubServer server) {
        this.server = server;
        server.api(HomeWS.getMainTrafficEvents, this::getMainTrafficEvents);
        server.api(TrafficWS.getTrafficEvents, this::getTrafficEvents);
        server.api(TrafficWS.getRoads, this::getRoads);
        server.api(TrafficWS.fetchRoadsDetail, this::fetchRoadsDetail);
        server.api(TrafficWS.getPoiInfoByIDs, this::getPoiInfoByIDs);
        server.api(TrafficWS.getEventDetail, this::getEventDetail);
        server.api(TrafficWS.getMapPoi, this::getMapPoi);
        server.api(TrafficWS.getAffectedPoi, this::getAffectedPoi);
        server.api(TrafficWS.getGaodeDetail, this::getGaodeDetail);
    }

    /** The newest active events, as home notices. */
    private JSONObject getMainTrafficEvents(JSONObject params) {
        List<JSONObject> events = events("", "");
        JSONArray data = new JSONArray();
        for (JSONObject e : events.subList(0, Math.min(NOTICES, events.size()))) {
            data.add(StubServer.fields(e, "eventid", "reportout", "picurl", "shortname", "directionname",
                    "startnodename", "endnodename", "eventcausename", "fontcolor", "bgcolor", "occtime"));
        }
        return Api.ok(data);
    }

    /** Active events of eventtype (all when empty) on roadoldid (all when empty), newest first, page index (1-based) of size. */
    private JSONObject getTrafficEvents(JSONObject params) {
        List<JSONObject> events = events(params.getString("eventtype"), params.getString("roadoldid"));
        JSONArray data = new JSONArray();
        for (JSONObject e : StubServer.page(events, params)) {
            data.add(e.clone());
        }
        return Api.ok(data);
    }

    /**
     * Roads whose code or names contain keyword (all when empty), limited to roadoldids when
     * given, each with its counts of active accidents, roadworks and controls.
     */
    private JSONObject getRoads(JSONObject params) {
        String keyword = trim(params.getString("keyword")).toUpperCase();
        Set<String> ids = idSet(params.getString("roadoldids"));
        JSONArray data = new JSONArray();
        for (Object o : server.list("roads")) {
            JSONObject road = (JSONObject) o;
            String text = (road.getString("roadcode") + road.getString("shortname") + road.getString("roadname")).toUpperCase();
            if (!text.contains(keyword) || (!ids.isEmpty() && !ids.contains(road.getString("roadoldid")))) {
                continue;
            }
            JSONObject row = StubServer.fields(road, "roadoldid", "roadname", "shortname", "direction1", "direction2");
            row.put("newcode", road.getString("roadcode"));
            row.put("headpic", road.getString("picurl"));
            row.put("accidentnum", String.valueOf(events(ACCIDENT, road.getString("roadoldid")).size()));
            row.put("plannum", String.valueOf(events(PLAN, road.getString("roadoldid")).size()));
            row.put("controlnum", String.valueOf(events(CONTROL, road.getString("roadoldid")).size()));
            data.add(row);
        }
        return Api.ok(data);
    }

    /**
     * {direction1, direction2, left: the stations in stake order, right: the same in reverse}; each
     * station carries the segment to the next one in its direction: its length (dis, km), the
     * congestion colour of the slowest jam on it, the ids of its accidents, roadworks, parking and
     * service areas, and, for an interchange, the roads it links.
     */
    private JSONObject fetchRoadsDetail(JSONObject params) {
        JSONObject road = road(params.getString("roadoldid"));
        if (road == null) {
            return Api.fail("路段不存在");
        }
        List<JSONObject> stations = new ArrayList<JSONObject>();
        for (Object o : server.list("stations")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("roadoldid").equals(road.getString("roadoldid"))
                    && Arrays.asList(TOLL, VIRTUAL_TOLL, INTERCHANGE).contains(s.getString("pointtype"))) {
                stations.add(s);
            }
        }
        stations.sort((a, b) -> Double.compare(a.getDoubleValue("stake"), b.getDoubleValue("stake")));
        List<JSONObject> reverse = new ArrayList<JSONObject>(stations);
        java.util.Collections.reverse(reverse);
        JSONObject data = new JSONObject(true);
        data.put("direction1", road.getString("direction1"));
        data.put("direction2", road.getString("direction2"));
        data.put("left", watch(road, stations, "1"));
        data.put("right", watch(road, reverse, "2"));
        return Api.ok(data);
    }

    private JSONArray watch(JSONObject road, List<JSONObject> stations, String direction) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < stations.size(); i++) {
            JSONObject s = stations.get(i);
            JSONObject item = new JSONObject(true);
            item.put("poiid", s.getString("poiid"));
            item.put("name", s.getString("name"));
            item.put("pointtype", s.getString("pointtype"));
            item.put("latitude", s.getDoubleValue("latitude"));
            item.put("longitude", s.getDoubleValue("longitude"));
            item.put("miles", stake(s.getDoubleValue("stake")));
            if (s.getString("links") != null) {
                List<String> names = new ArrayList<String>(), codes = new ArrayList<String>();
                for (String id : s.getString("links").split(",")) {
                    JSONObject linked = road(id);
                    names.add(linked.getString("shortname"));
                    codes.add(linked.getString("roadcode"));
                }
                item.put("link_roadid", s.getString("links"));
                item.put("link_roadname", String.join(",", names));
                item.put("link_roadcode", String.join("/", codes));
            }
            if (i + 1 < stations.size()) {
                double a = s.getDoubleValue("stake"), b = stations.get(i + 1).getDoubleValue("stake");
                double lo = Math.min(a, b), hi = Math.max(a, b);
                item.put("dis", String.valueOf(Math.round(hi - lo)));
                List<String> accidents = new ArrayList<String>(), plans = new ArrayList<String>();
                double slowest = Double.MAX_VALUE;
                for (JSONObject e : events("", road.getString("roadoldid"))) {
                    double at = e.getDoubleValue("stake");
                    if (at < lo || at >= hi || !("0".equals(e.getString("direction")) || direction.equals(e.getString("direction")))) {
                        continue;
                    }
                    if (ACCIDENT.equals(e.getString("eventtype"))) {
                        accidents.add(e.getString("eventid"));
                    } else if (PLAN.equals(e.getString("eventtype"))) {
                        plans.add(e.getString("eventid"));
                    }
                    if (e.getString("jamspeed") != null) {
                        slowest = Math.min(slowest, e.getDoubleValue("jamspeed"));
                    }
                }
                List<String> parking = new ArrayList<String>(), services = new ArrayList<String>();
                for (Object o : server.list("services")) {
                    JSONObject sv = (JSONObject) o;
                    double at = sv.getDoubleValue("stake");
                    if (sv.getString("roadoldid").equals(road.getString("roadoldid")) && at >= lo && at < hi
                            && ("0".equals(sv.getString("sides")) || direction.equals(sv.getString("sides")))) {
                        ("parking".equals(sv.getString("kind")) ? parking : services).add(sv.getString("poiid"));
                    }
                }
                item.put("trafficcolorcode", slowest < 20 ? "#E64340" : slowest < 40 ? "#FF9900" : "");
                item.put("eventids", String.join(",", accidents));
                item.put("planids", String.join(",", plans));
                item.put("parkingids", String.join(",", parking));
                item.put("servicepoiids", String.join(",", services));
            } else {
                item.put("dis", "");
            }
            out.add(item);
        }
        return out;
    }

    /**
     * The points of poitype with the comma-separated businessids, in that order: events (any type
     * when poitype is empty; ended ones are left out), toll stations and interchanges, service
     * areas, bridges and tunnels, weather stations (by station number, with their readings).
     */
    private JSONObject getPoiInfoByIDs(JSONObject params) {
        String poitype = trim(params.getString("poitype"));
        JSONArray data = new JSONArray();
        for (String id : idSet(params.getString("businessids"))) {
            JSONObject item = null;
            if (poitype.isEmpty() || poitype.startsWith("1006")) {
                JSONObject e = event(id);
                if (e != null && active(e) && (poitype.isEmpty() || poitype.equals(e.getString("eventtype")))) {
                    item = eventRow(e);
                }
            } else if (WEATHER.equals(poitype)) {
                JSONObject w = find("weatherstations", "stationno", id);
                if (w != null) {
                    item = (JSONObject) w.clone();
                }
            } else {
                JSONObject poi = poi(poitype, id);
                if (poi != null) {
                    item = poiRow(poi, poitype);
                    item.put("poiid", id);
                    item.put("poitype", poitype);
                }
            }
            if (item != null) {
                data.add(item);
            }
        }
        return Api.ok(data);
    }

    /** One event in full; data is absent (null) once the event has ended. */
    private JSONObject getEventDetail(JSONObject params) {
        JSONObject e = event(params.getString("eventid"));
        if (e == null) {
            return Api.fail("事件不存在");
        }
        if (!active(e)) {
            return Api.ok(null);
        }
        JSONObject d = StubServer.fields(e, "eventid", "eventtype", "shortname", "directionname", "startnodename",
                "endnodename", "reportout", "title", "occtime", "planenddate", "trafficname", "jammiles");
        d.put("roadoldid", e.getIntValue("roadoldid"));
        d.put("centerstake", stake(e.getDoubleValue("stake")));
        d.put("startend", e.getString("startnodename") + " - " + e.getString("endnodename"));
        d.put("statusname", PLAN.equals(e.getString("eventtype")) ? "施工中" : "处理中");
        d.put("averagespeed", e.getString("jamspeed"));
        d.put("headpic", e.getString("picurl"));
        d.put("latitude", e.getDoubleValue("latitude"));
        d.put("longitude", e.getDoubleValue("longitude"));
        long minutes = minutesSince(e.getString("occtime"));
        d.put("continuedtime", minutes / 60 + "小时" + minutes % 60 + "分钟");
        return Api.ok(d);
    }

    /** The map points of one layer, each with the deep link that opens it. */
    private JSONObject getMapPoi(JSONObject params) {
        String poitype = trim(params.getString("poitype"));
        JSONArray data = new JSONArray();
        if (poitype.startsWith("1006")) {
            for (JSONObject e : events(poitype, "")) {
                JSONObject row = StubServer.fields(e, "title", "tip");
                row.put("poitype", poitype);
                row.put("businessid", e.getString("eventid"));
                row.put("latitude", e.getDoubleValue("latitude"));
                row.put("longitude", e.getDoubleValue("longitude"));
                row.put("nav", "Native");
                row.put("target", "uroadplus://trafficinfo/" + e.getString("eventid"));
                data.add(row);
            }
        } else if (WEATHER.equals(poitype)) {
            for (Object o : server.list("weatherstations")) {
                JSONObject w = (JSONObject) o;
                JSONObject row = new JSONObject(true);
                row.put("poitype", poitype);
                row.put("stationno", w.getString("stationno"));
                row.put("title", w.getString("name"));
                row.put("latitude", w.getDoubleValue("lat"));
                row.put("longitude", w.getDoubleValue("lon"));
                data.add(row);
            }
        } else if (collection(poitype) != null) {
            Set<String> seen = new LinkedHashSet<String>();
            for (JSONObject poi : pois(poitype)) {
                if (seen.add(poi.getString("name"))) {
                    JSONObject row = poiRow(poi, poitype);
                    row.put("poitype", poitype);
                    row.put("businessid", poi.getString("poiid"));
                    data.add(row);
                }
            }
        } else {
            return Api.fail("参数错误");
        }
        return Api.ok(data);
    }

    /**
     * Toll stations, service areas, bridges, tunnels and weather stations within AFFECT_KM of an
     * active accident, roadwork, jam or control on their road; reason lists the causes, content
     * the reports.
     */
    private JSONObject getAffectedPoi(JSONObject params) {
        Map<String, JSONObject> affected = new LinkedHashMap<String, JSONObject>();
        for (JSONObject e : events("", "")) {
            if (TIP.equals(e.getString("eventtype"))) {
                continue;
            }
            for (String type : new String[]{TOLL, SERVICE, BRIDGE, TUNNEL, WEATHER}) {
                for (JSONObject poi : pois(type)) {
                    double lat = poi.containsKey("lat") ? poi.getDoubleValue("lat") : poi.getDoubleValue("latitude");
                    double lng = poi.containsKey("lon") ? poi.getDoubleValue("lon") : poi.getDoubleValue("longitude");
                    if (!e.getString("roadoldid").equals(poi.getString("roadoldid"))
                            || distanceKm(lat, lng, e.getDoubleValue("latitude"), e.getDoubleValue("longitude")) > AFFECT_KM) {
                        continue;
                    }
                    String id = WEATHER.equals(type) ? poi.getString("stationno") : poi.getString("poiid");
                    JSONObject a = affected.get(id);
                    if (a == null) {
                        a = new JSONObject(true);
                        a.put("poiid", id);
                        a.put("pointtype", type);
                        a.put("name", poi.getString("name"));
                        a.put("roadoldid", poi.getString("roadoldid"));
                        a.put("latitude", lat);
                        a.put("longitude", lng);
                        a.put("statusname", "受影响");
                        a.put("directionname", e.getString("directionname"));
                        a.put("eventdirection", e.getString("direction"));
                        a.put("reason", e.getString("eventcausename"));
                        a.put("content", e.getString("reportout"));
                        affected.put(id, a);
                    } else if (!Arrays.asList(a.getString("reason").split(",")).contains(e.getString("eventcausename"))) {
                        a.put("reason", a.getString("reason") + "," + e.getString("eventcausename"));
                        a.put("content", a.getString("content") + e.getString("reportout"));
                    }
                }
            }
        }
        return Api.ok(new JSONArray(new ArrayList<Object>(affected.values())));
    }

    /** The jam of an active event: where, how long (m), how slow, for how many minutes. */
    private JSONObject getGaodeDetail(JSONObject params) {
        JSONObject e = event(params.getString("eventid"));
        if (e == null || !active(e) || e.getString("jamspeed") == null) {
            return Api.fail("暂无拥堵信息");
        }
        JSONObject row = StubServer.fields(e, "jamspeed", "picurl", "fontcolor", "bgcolor");
        row.put("eventtype", e.getString("eventcausename"));
        row.put("pubtime", e.getString("occtime"));
        row.put("roadname", e.getString("shortname"));
        row.put("startstationname", e.getString("startnodename"));
        row.put("endstationname", e.getString("endnodename"));
        row.put("jamdist", String.valueOf(Math.round(e.getDoubleValue("jammiles") * 1000)));
        row.put("longtime", String.valueOf(minutesSince(e.getString("occtime"))));
        JSONArray data = new JSONArray();
        data.add(row);
        return Api.ok(data);
    }

    // ---- lookups ----

    /** Active events matching eventtype and roadoldid (empty = any), newest occtime first. */
    private List<JSONObject> events(String eventtype, String roadoldid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : server.list("events")) {
            JSONObject e = (JSONObject) o;
            if (active(e) && (eventtype == null || eventtype.isEmpty() || eventtype.equals(e.getString("eventtype")))
                    && (roadoldid == null || roadoldid.isEmpty() || roadoldid.equals(e.getString("roadoldid")))) {
                out.add(e);
            }
        }
        out.sort((a, b) -> b.getString("occtime").compareTo(a.getString("occtime")));
        return out;
    }

    private static boolean active(JSONObject e) {
        return !"ended".equals(e.getString("status"));
    }

    private JSONObject event(String id) {
        return find("events", "eventid", id);
    }

    private JSONObject road(String id) {
        return find("roads", "roadoldid", id);
    }

    private JSONObject find(String collection, String key, String value) {
        for (Object o : server.list(collection)) {
            if (((JSONObject) o).getString(key).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The collection holding points of poitype, null when the type has none. */
    private static String collection(String poitype) {
        if (TOLL.equals(poitype) || VIRTUAL_TOLL.equals(poitype) || INTERCHANGE.equals(poitype)) {
            return "stations";
        } else if (SERVICE.equals(poitype)) {
            return "services";
        } else if (BRIDGE.equals(poitype) || TUNNEL.equals(poitype)) {
            return "structures";
        } else if (WEATHER.equals(poitype)) {
            return "weatherstations";
        }
        return null;
    }

    /** The points of poitype. */
    private List<JSONObject> pois(String poitype) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        String collection = collection(poitype);
        for (Object o : collection == null ? new JSONArray() : server.list(collection)) {
            JSONObject p = (JSONObject) o;
            String type = p.containsKey("pointtype") ? p.getString("pointtype") : p.getString("poitype");
            if (WEATHER.equals(poitype) || poitype.equals(type)) {
                out.add(p);
            }
        }
        return out;
    }

    private JSONObject poi(String poitype, String id) {
        for (JSONObject p : pois(poitype)) {
            if (id.equals(p.getString("poiid"))) {
                return p;
            }
        }
        return null;
    }

    /** A point as the map and its detail read it: title, position and deep link. */
    private static JSONObject poiRow(JSONObject poi, String poitype) {
        JSONObject row = new JSONObject(true);
        row.put("title", poi.getString("name"));
        row.put("latitude", poi.getDoubleValue("latitude"));
        row.put("longitude", poi.getDoubleValue("longitude"));
        row.put("nav", "Native");
        row.put("target", "uroadplus://poiinfo/" + poi.getString("poiid") + "/" + poitype);
        return row;
    }

    private static JSONObject eventRow(JSONObject e) {
        JSONObject row = StubServer.fields(e, "eventid", "eventtype", "shortname", "directionname", "startnodename",
                "endnodename", "tip", "title", "eventcausename", "reportout", "occtime", "fontcolor", "bgcolor");
        row.put("headpic", e.getString("picurl"));
        row.put("startstake", stake(e.getDoubleValue("stake")));
        row.put("endstake", stake(e.getDoubleValue("stake")));
        row.put("latitude", e.getDoubleValue("latitude"));
        row.put("longitude", e.getDoubleValue("longitude"));
        row.put("nav", "Native");
        row.put("target", "uroadplus://trafficinfo/" + e.getString("eventid"));
        return row;
    }

    /** A km stake as text, like K1752+200. */
    static String stake(double km) {
        long m = Math.round(km * 1000);
        return String.format("K%d+%03d", m / 1000, m % 1000);
    }

    private static long minutesSince(String time) {
        try {
            return Math.max(0, (new Date().getTime() - new SimpleDateFormat(TIME).parse(time).getTime()) / 60000);
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    /** The non-empty parts of a comma-separated list, in order. */
    static Set<String> idSet(String ids) {
        Set<String> out = new LinkedHashSet<String>();
        for (String id : trim(ids).split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    /** Great-circle distance (haversine). */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_KM * Math.asin(Math.sqrt(a));
    }
}
