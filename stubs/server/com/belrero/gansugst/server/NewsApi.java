package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.HomeWS;
import com.belrero.gansugst.webservice.NewsWS;

import java.util.ArrayList;
import java.util.List;

/**
 * News: the home banner (top news and videos) and the road-weather page address.
 */
class NewsApi {
    /** At most this many top news and videos on the home page. */
    private static final int TOP_NEWS = 5, VIDEOS = 4;

    private final StubServer server;

    NewsApi(StubServer server) {
        this.server = server;
        server.api(HomeWS.getMainNewsAndVideo, this::getMainNewsAndVideo);
        server.api(NewsWS.getRoadWeather, this::getRoadWeather);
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
