package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.HomeWS;
import com.belrero.gansugst.webservice.NewsWS;

import java.util.ArrayList;
import java.util.List;

/**
 * News: the home banner (top news and videos), the news list, the road-weather page address,
 * travel spots beside the highways (collection "travel") and the exposure board ("lighthouse").
 */
class NewsApi {
    /** At most this many top news and videos on the home page. */
    private static final int TOP_NEWS = 5, VIDEOS = 4;

    private final StubServer server;

    NewsApi(StubServer server) {
        this.server = server;
        server.api(HomeWS.getMainNewsAndVideo, this::getMainNewsAndVideo);
        server.api(NewsWS.getRoadWeather, this::getRoadWeather);
        server.api(NewsWS.getList, this::getList);
        server.api(NewsWS.getTravelInfo, this::getTravelInfo);
        server.api(NewsWS.getLightHouseList, this::getLightHouseList);
    }

    /** News of newstype (all when empty), newest first, page index (1-based) of size. */
    private JSONObject getList(JSONObject params) {
        String newstype = params.getString("newstype") == null ? "" : params.getString("newstype");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : server.list("news")) {
            JSONObject news = (JSONObject) o;
            if (newstype.isEmpty() || newstype.equals(news.getString("newstype"))) {
                rows.add(news);
            }
        }
        rows.sort((a, b) -> b.getString("newstime").compareTo(a.getString("newstime")));
        JSONArray data = new JSONArray();
        for (JSONObject news : StubServer.page(rows, params)) {
            data.add(StubServer.fields(news, "newsid", "title", "description", "newstime", "newstype", "subnewstypename",
                    "showtype", "headpic", "nav", "target", "op", "bgcolor", "fontcolor"));
        }
        return Api.ok(data);
    }

    /**
     * Travel spots of newstype (all when empty), only the hot ones when ishot is "1"; with a
     * position (latitude and longitude not 0) the nearest first with their distance in km,
     * otherwise the most viewed first. Paged by index (1-based) and size.
     */
    private JSONObject getTravelInfo(JSONObject params) {
        String newstype = params.getString("newstype") == null ? "" : params.getString("newstype");
        boolean hot = "1".equals(params.getString("ishot"));
        double lat = number(params.getString("latitude")), lng = number(params.getString("longitude"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : server.list("travel")) {
            JSONObject spot = (JSONObject) ((JSONObject) o).clone();
            if ((newstype.isEmpty() || newstype.equals(spot.getString("newstype"))) && (!hot || "1".equals(spot.getString("ishot")))) {
                if (lat != 0 && lng != 0) {
                    spot.put("distance", Math.round(TrafficApi.distanceKm(lat, lng, spot.getDoubleValue("latitude"), spot.getDoubleValue("longitude"))));
                }
                rows.add(spot);
            }
        }
        if (lat != 0 && lng != 0) {
            rows.sort((a, b) -> Long.compare(a.getLongValue("distance"), b.getLongValue("distance")));
        } else {
            rows.sort((a, b) -> Integer.compare(b.getIntValue("viewcount"), a.getIntValue("viewcount")));
        }
        return Api.ok(new JSONArray(new ArrayList<Object>(StubServer.page(rows, params))));
    }

    /** The exposure board, newest first, paged by index (1-based) and size. */
    private JSONObject getLightHouseList(JSONObject params) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Object o : server.list("lighthouse")) {
            rows.add((JSONObject) o);
        }
        rows.sort((a, b) -> b.getString("created").compareTo(a.getString("created")));
        return Api.ok(new JSONArray(new ArrayList<Object>(StubServer.page(rows, params))));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** {topnews: the news marked istop "1", newest first; video: the first videos}. */
    private JSONObject getMainNewsAndVideo(JSONObject params) {
        List<JSONObject> top = new ArrayList<JSONObject>();
        for (Object o : server.list("news")) {
            JSONObject news = (JSONObject) o;
            if ("1".equals(news.getString("istop"))) {
                top.add(news);
            }
        }
        top.sort((a, b) -> b.getString("newstime").compareTo(a.getString("newstime")));
        JSONArray topnews = new JSONArray();
        for (JSONObject news : top.subList(0, Math.min(TOP_NEWS, top.size()))) {
            topnews.add(StubServer.fields(news, "newsid", "title", "headpic", "delaytime", "nav", "target"));
        }
        JSONArray videos = server.list("videos");
        JSONArray video = new JSONArray();
        for (int i = 0; i < Math.min(VIDEOS, videos.size()); i++) {
            video.add(StubServer.fields(videos.getJSONObject(i), "videoid", "title", "videourl", "headpic", "linktype"));
        }
        JSONObject data = new JSONObject(true);
        data.put("topnews", topnews);
        data.put("video", video);
        return Api.ok(data);
    }

    /** Collection "links", key "roadweather": the road-weather page URL as a string. */
    private JSONObject getRoadWeather(JSONObject params) {
        JSONObject links = server.object("links");
        String url = links == null ? null : links.getString("roadweather");
        return url == null || url.isEmpty() ? Api.fail("暂无数据") : Api.ok(url);
    }
}
