package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.TrafficWS;

import java.util.ArrayList;
import java.util.List;

/**
 * Service areas (collection "services"): nearby ones by distance, counts and lists per road,
 * keyword search, and their details per direction with facilities and fuel. A service area has
 * sides "0" (both directions), "1" or "2" (the side of direction1 or direction2 of its road), and
 * fuel per side {up, down}: {petrol_open, petroloil[], dieseloil[]} of {name, val, price}, val "1"
 * on sale, "2" short, "0" none.
 */
class ServiceApi {
    /** Nearby service areas returned at most. */
    private static final int NEAR = 10;
    /** Facilities: type as the detail page reads it, the flag in the data, the label. */
    private static final String[][] FACILITIES = {
            {"toilet", "hastoilet", "卫生间"}, {"food", "hasfood", "餐饮"}, {"shop", "hasshop", "超市"},
            {"gasstation", "hasgas", "加油站"}, {"fill", "filling", "加气站"}, {"charge", "charge", "充电桩"},
            {"repair", "hasrepair", "汽修"}, {"parking", "hasparking", "停车场"}, {"hotel", "hashotel", "住宿"},
            {"motorhomePostStation", "motorhomePostStation", "房车驿站"}, {"tourismCenter", "tourismCenter", "旅游咨询"},
            {"motherAndBabyRoom", "motherAndBabyRoom", "母婴室"}, {"medicalConsortium", "medicalConsortium", "医疗服务"}};
    private static final String[] ROW = {"poiid", "poitype", "name", "title", "roadoldid", "address", "picurl",
            "latitude", "longitude", "hasfood", "hasshop", "hastoilet", "hasgas", "filling", "charge", "hasparking",
            "hasrepair", "motorhomePostStation", "tourismCenter", "motherAndBabyRoom", "hashotel", "medicalConsortium"};

    private final StubServer server;

    ServiceApi(StubServer server) {
        this.server = server;
        server.api(TrafficWS.getServiceCountByRoad, this::getServiceCountByRoad);
        server.api(TrafficWS.searchServiceByKeyWord, this::searchServiceByKeyWord);
        server.api(TrafficWS.getServiceListByRoadid, this::getServiceListByRoadid);
        server.api(TrafficWS.getServiceUpDownDetailInfo, this::getServiceUpDownDetailInfo);
        server.api(TrafficWS.getServicePetrol, this::getServicePetrol);
        server.api(TrafficWS.getServiceDetail, this::getServiceDetail);
        server.api(TrafficWS.getOilDetail, this::getOilDetail);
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
            JSONObject service = row((JSONObject) o);
            service.put("dis", (int) Math.round(TrafficApi.distanceKm(lat, lng,
                    service.getDoubleValue("latitude"), service.getDoubleValue("longitude"))));
            near.add(service);
        }
        near.sort((a, b) -> Integer.compare(a.getIntValue("dis"), b.getIntValue("dis")));
        JSONArray road = new JSONArray();
        for (Object o : server.list("roads")) {
            JSONObject r = (JSONObject) o;
            JSONObject row = StubServer.fields(r, "roadoldid", "shortname", "picurl");
            row.put("serivecount", String.valueOf(onRoad(r.getString("roadoldid")).size()));
            road.add(row);
        }
        JSONObject data = new JSONObject(true);
        data.put("near", new JSONArray(new ArrayList<Object>(near.subList(0, Math.min(NEAR, near.size())))));
        data.put("road", road);
        return Api.ok(data);
    }

    /** Service areas whose name or address contains the keyword. */
    private JSONObject searchServiceByKeyWord(JSONObject params) {
        String keyword = params.getString("keyword") == null ? "" : params.getString("keyword").trim();
        if (keyword.isEmpty()) {
            return Api.fail("请输入服务区名称");
        }
        JSONArray data = new JSONArray();
        for (Object o : server.list("services")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("name").contains(keyword) || s.getString("address").contains(keyword)) {
                data.add(row(s));
            }
        }
        return Api.ok(data);
    }

    /** The service areas of a road in stake order. */
    private JSONObject getServiceListByRoadid(JSONObject params) {
        String roadoldid = params.getString("roadoldid");
        if (roadoldid == null || roadoldid.isEmpty()) {
            return Api.fail("请选择高速");
        }
        JSONArray data = new JSONArray();
        for (JSONObject s : onRoad(roadoldid)) {
            data.add(row(s));
        }
        return Api.ok(data);
    }

    /**
     * {picurl, up, down}: per side of the road the service area has, its direction name, picture,
     * introduction (HTML) and facilities {type, name, val, remark}; fuel comes from getServicePetrol.
     */
    private JSONObject getServiceUpDownDetailInfo(JSONObject params) {
        JSONObject s = service(params.getString("poiid"));
        if (s == null) {
            return Api.fail("服务区不存在");
        }
        JSONObject road = road(s.getString("roadoldid"));
        JSONObject data = new JSONObject(true);
        data.put("picurl", s.getString("picurl"));
        String[] sides = {"up", "down"};
        for (int i = 0; i < 2; i++) {
            if (!hasSide(s, i + 1)) {
                continue;
            }
            JSONObject side = new JSONObject(true);
            side.put("direction", road.getString("direction" + (i + 1)));
            side.put("picurl", s.getString("picurl"));
            side.put("brief", "<p>" + s.getString("brief") + "</p>");
            side.put("petrol_open", "0");
            side.put("petroloil", new JSONArray());
            side.put("dieseloil", new JSONArray());
            JSONArray service = new JSONArray();
            for (String[] f : FACILITIES) {
                JSONObject item = new JSONObject(true);
                item.put("type", f[0]);
                item.put("name", f[2]);
                item.put("val", "1".equals(s.getString(f[1])) ? "1" : "0");
                item.put("remark", "https://h5.example/service/" + s.getString("poiid") + "/" + f[0] + ".html");
                service.add(item);
            }
            side.put("service", service);
            data.put(sides[i], side);
        }
        return Api.ok(data);
    }

    /**
     * {up, down}: the fuel of each side; a side without a fuel station has none of the fields, a
     * side the service area does not have is closed with empty lists.
     */
    private JSONObject getServicePetrol(JSONObject params) {
        JSONObject s = service(params.getString("poiid"));
        if (s == null) {
            return Api.fail("服务区不存在");
        }
        JSONObject data = new JSONObject(true);
        for (String side : new String[]{"up", "down"}) {
            JSONObject fuel = fuel(s, side);
            JSONObject out = new JSONObject(true);
            if (fuel != null) {
                out = StubServer.fields(fuel, "petrol_open", "petroloil", "dieseloil");
            } else if (!hasSide(s, "up".equals(side) ? 1 : 2)) {
                out.put("petrol_open", "0");
                out.put("petroloil", new JSONArray());
                out.put("dieseloil", new JSONArray());
            }
            data.put(side, out);
        }
        return Api.ok(data);
    }

    /** The older detail: picture, address, phone, introduction, facility flags (1/0) and their texts (HTML). */
    private JSONObject getServiceDetail(JSONObject params) {
        JSONObject s = service(params.getString("poiid"));
        if (s == null) {
            return Api.fail("服务区不存在");
        }
        JSONObject d = StubServer.fields(s, "poiid", "address", "phone", "latitude", "longitude");
        d.put("pic", s.getString("picurl"));
        d.put("content", s.getString("brief"));
        String[][] old = {{"hotel", "hashotel", "住宿"}, {"food", "hasfood", "餐饮"}, {"gasstation", "hasgas", "加油站"},
                {"parking", "hasparking", "停车场"}, {"repair", "hasrepair", "汽修"}, {"shop", "hasshop", "超市"},
                {"special", "motorhomePostStation", "房车驿站"}, {"toilet", "hastoilet", "卫生间"}};
        for (String[] f : old) {
            boolean has = "1".equals(s.getString(f[1]));
            d.put("has" + f[0], has ? 1 : 0);
            d.put(f[0] + "text", has ? "<p>" + s.getString("name") + f[2] + "：24小时开放。</p>" : "");
        }
        return Api.ok(d);
    }

    /** The fuel sorts of the service area (both sides together) with price and supply status. */
    private JSONObject getOilDetail(JSONObject params) {
        JSONObject s = service(params.getString("poiid"));
        if (s == null) {
            return Api.fail("服务区不存在");
        }
        JSONArray data = new JSONArray();
        List<String> seen = new ArrayList<String>();
        for (String side : new String[]{"up", "down"}) {
            JSONObject fuel = fuel(s, side);
            if (fuel == null) {
                continue;
            }
            for (String kind : new String[]{"petroloil", "dieseloil"}) {
                for (Object o : fuel.getJSONArray(kind)) {
                    JSONObject oil = (JSONObject) o;
                    String name = oil.getString("name") + ("petroloil".equals(kind) ? "汽油" : "柴油");
                    if (seen.contains(name)) {
                        continue;
                    }
                    seen.add(name);
                    JSONObject row = new JSONObject(true);
                    row.put("gasname", name);
                    row.put("price", oil.getString("price"));
                    row.put("status", "1".equals(oil.getString("val")) ? "正常供应" : "2".equals(oil.getString("val")) ? "供应紧张" : "暂停供应");
                    data.add(row);
                }
            }
        }
        return Api.ok(data);
    }

    // ---- lookups ----

    /** The fuel of one side, null when that side has no fuel station. */
    private static JSONObject fuel(JSONObject s, String side) {
        JSONObject fuel = s.getJSONObject("fuel");
        return fuel == null || !hasSide(s, "up".equals(side) ? 1 : 2) ? null : fuel.getJSONObject(side);
    }

    private static boolean hasSide(JSONObject s, int direction) {
        return "0".equals(s.getString("sides")) || String.valueOf(direction).equals(s.getString("sides"));
    }

    private List<JSONObject> onRoad(String roadoldid) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : server.list("services")) {
            if (((JSONObject) o).getString("roadoldid").equals(roadoldid)) {
                out.add((JSONObject) o);
            }
        }
        out.sort((a, b) -> Double.compare(a.getDoubleValue("stake"), b.getDoubleValue("stake")));
        return out;
    }

    private JSONObject service(String poiid) {
        for (Object o : server.list("services")) {
            if (((JSONObject) o).getString("poiid").equals(poiid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject road(String roadoldid) {
        for (Object o : server.list("roads")) {
            if (((JSONObject) o).getString("roadoldid").equals(roadoldid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** A service area as the lists read it. */
    private static JSONObject row(JSONObject s) {
        return StubServer.fields(s, ROW);
    }
}
