package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.HomeWS;
import com.belrero.gansugst.webservice.TrafficWS;

import java.util.ArrayList;
import java.util.List;

/**
 * Traffic: events (home notices, lists by type and road) and service areas near a point.
 */
class TrafficApi {
    /** Home notices shown at most; nearby service areas returned at most. */
    private static final int NOTICES = 5, NEAR = 10;
    private static final double EARTH_KM = 6371.0;

    private final StubServer server;

    TrafficApi(StubServer server) {
        this.server = server;
        server.api(HomeWS.getMainTrafficEvents, this::getMainTrafficEvents);
        server.api(TrafficWS.getTrafficEvents, this::getTrafficEvents);
        server.api(TrafficWS.getServiceCountByRoad, this::getServiceCountByRoad);
    }

    /** The newest events of collection "events", as home notices. */
    private JSONObject getMainTrafficEvents(JSONObject params) {
        List<JSONObject> events = events("", "");
        JSONArray data = new JSONArray();
        for (JSONObject e : events.subList(0, Math.min(NOTICES, events.size()))) {
            data.add(StubServer.fields(e, "eventid", "reportout", "picurl", "shortname", "directionname",
                    "startnodename", "endnodename", "eventcausename", "fontcolor", "bgcolor", "occtime"));
        }
        return Api.ok(data);
    }

    /** Events of eventtype (all when empty) on roadoldid (all when empty), newest first, page index (1-based) of size. */
    private JSONObject getTrafficEvents(JSONObject params) {
        int index = Math.max(1, params.getIntValue("index"));
        int size = params.getIntValue("size") > 0 ? params.getIntValue("size") : 10;
        List<JSONObject> events = events(params.getString("eventtype"), params.getString("roadoldid"));
        JSONArray data = new JSONArray();
        for (int i = (index - 1) * size; i >= 0 && i < events.size() && i < index * size; i++) {
            data.add(events.get(i).clone());
        }
        return Api.ok(data);
    }

    /**
     * {near: service areas by distance from latitude/longitude, each with dis in whole km, at most
     * NEAR; road: per road its service area count under "serivecount"}.
     */
    private JSONObject getServiceCountByRoad(JSONObject params) {
        double lat, lng;
        try {
            lat = Double.parseDouble(params.getString("latitude"));
            lng = Double.parseDouble(params.getString("longitude"));
        } catch (RuntimeException e) {
            return Api.fail("参数错误");
        }
        JSONArray services = server.list("services");
        List<JSONObject> near = new ArrayList<JSONObject>();
        for (Object o : services) {
            JSONObject service = (JSONObject) ((JSONObject) o).clone();
            service.put("dis", (int) Math.round(distanceKm(lat, lng,
                    service.getDoubleValue("latitude"), service.getDoubleValue("longitude"))));
            near.add(service);
        }
        near.sort((a, b) -> Integer.compare(a.getIntValue("dis"), b.getIntValue("dis")));
        JSONArray road = new JSONArray();
        for (Object o : server.list("roads")) {
            JSONObject r = (JSONObject) o;
            int count = 0;
            for (Object s : services) {
                if (r.getString("roadoldid").equals(((JSONObject) s).getString("roadoldid"))) {
                    count++;
                }
            }
            JSONObject row = StubServer.fields(r, "roadoldid", "shortname", "picurl");
            row.put("serivecount", String.valueOf(count));
            road.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("near", new JSONArray(new ArrayList<Object>(near.subList(0, Math.min(NEAR, near.size())))));
        data.put("road", road);
        return Api.ok(data);
    }

    /** Events matching eventtype and roadoldid (empty = any), newest occtime first. */
    private List<JSONObject> events(String eventtype, String roadoldid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : server.list("events")) {
            JSONObject e = (JSONObject) o;
            if ((eventtype == null || eventtype.isEmpty() || eventtype.equals(e.getString("eventtype")))
                    && (roadoldid == null || roadoldid.isEmpty() || roadoldid.equals(e.getString("roadoldid")))) {
                out.add(e);
            }
        }
        out.sort((a, b) -> b.getString("occtime").compareTo(a.getString("occtime")));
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
