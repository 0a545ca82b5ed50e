package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.LiveWS;

import java.util.ArrayList;
import java.util.List;

/**
 * Live videos and replays (collection "videos"): the list, pinned ones first then newest, paged;
 * one video's detail, which counts a play. Comments and likes (business type LIVE, id playid) are
 * counted from the comment store; "praised" in the data holds the likes given before it.
 */
class LiveApi {
    private static final String[] ROW = {"playid", "title", "description", "headpic", "videourl", "linktype",
            "videotypename", "created", "istop", "playcount", "praised", "commentcount"};

    private final StubServer server;

    LiveApi(StubServer server) {
        this.server = server;
        server.api(LiveWS.getLiveList, this::getLiveList);
        server.api(LiveWS.getLiveInfo, this::getLiveInfo);
    }

    /** Page index (1-based) of size: pinned videos first, then by created, newest first. */
    private JSONObject getLiveList(JSONObject params) {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Object o : server.list("videos")) {
            all.add((JSONObject) o);
        }
        all.sort((a, b) -> {
            int top = b.getString("istop").compareTo(a.getString("istop"));
            return top != 0 ? top : b.getString("created").compareTo(a.getString("created"));
        });
        JSONArray data = new JSONArray();
        for (JSONObject video : StubServer.page(all, params)) {
            JSONObject row = counted(video);
            row.put("videotype", video.getString("linktype"));
            data.add(row);
        }
        return Api.ok(data);
    }

    /** One video by playid, with its play count raised by one; a trailer cannot be played yet. */
    private JSONObject getLiveInfo(JSONObject params) {
        for (Object o : server.list("videos")) {
            JSONObject v = (JSONObject) o;
            if (v.getString("playid").equals(params.getString("playid"))) {
                if ("预告".equals(v.getString("videotypename"))) {
                    return Api.fail("直播尚未开始");
                }
                v.put("playcount", v.getIntValue("playcount") + 1);
                JSONObject data = counted(v);
                data.put("liveurl", v.getString("videourl"));
                data.put("islike", ReportApi.likers(server, "LIVE", v.getString("playid")).contains(params.getString("useruuid")) ? "1" : "0");
                return Api.ok(data);
            }
        }
        return Api.fail("视频不存在");
    }

    /** The video's fields with its likes and comments counted. */
    private JSONObject counted(JSONObject v) {
        JSONObject row = StubServer.fields(v, ROW);
        row.put("praised", v.getIntValue("praised") + ReportApi.likers(server, "LIVE", v.getString("playid")).size());
        row.put("commentcount", ReportApi.commentCount(server, "LIVE", v.getString("playid")));
        return row;
    }
}
