package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.TrafficWS;
import com.belrero.gansugst.webservice.UserWS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * What drivers send: where am I on which road (the nearest point of the road network), rescue
 * requests ("rescues"), traffic reports ("reports") and the roads near a point to file them on,
 * comments with replies ("comments") kept per business (type and id), and likes ("likes") of a
 * comment or of a business, one per user.
 */
class ReportApi {
    /** Km from a road within which a point is on it, and within which a road counts as nearby. */
    private static final double ON_ROAD_KM = 3, NEAR_ROAD_KM = 30;
    /** Report types: code, name, background colour. */
    private static final String[][] TYPES = {{"1015001", "拥堵", "#E64340"}, {"1015002", "事故", "#FF6F00"},
            {"1015003", "施工", "#F5A623"}, {"1015004", "遗撒", "#8E44AD"}, {"1015005", "积水", "#1E88E5"},
            {"1015006", "管制", "#00897B"}};
    private static final String HOTLINE = "12122";

    private final StubServer server;

    ReportApi(StubServer server) {
        this.server = server;
        server.api(TrafficWS.saveNewLocation, this::saveNewLocation);
        server.api(TrafficWS.saveReport, this::saveReport);
        server.api(UserWS.getReportRoad, this::getReportRoad);
        server.api(UserWS.reportTraffic, this::reportTraffic);
        server.api(TrafficWS.getTrafficReport, this::getTrafficReport);
        server.api(UserWS.comment, this::comment);
        server.api(UserWS.upvoteComment, this::upvoteComment);
        server.api(UserWS.upvoteBusiness, this::upvoteBusiness);
        server.api(UserWS.getComment, this::getComment);
    }

    /**
     * The road point nearest to longitude/latitude: road, stations before and after it, km stake,
     * and the rescue hotline; fails when the point is farther than ON_ROAD_KM from every road.
     */
    private JSONObject saveNewLocation(JSONObject params) {
        double[] at = point(params);
        if (at == null) {
            return Api.fail("位置信息错误");
        }
        Spot spot = null;
        for (Object o : server.list("roads")) {
            Spot s = nearest((JSONObject) o, at[0], at[1]);
            if (s != null && (spot == null || s.km < spot.km)) {
                spot = s;
            }
        }
        if (spot == null || spot.km > ON_ROAD_KM) {
            return Api.fail("您当前不在高速公路上，如需帮助请拨打" + HOTLINE);
        }
        String start = spot.from.getString("name"), end = spot.to.getString("name");
        JSONObject data = StubServer.fields(spot.road, "roadoldid", "shortname", "picurl", "direction1", "direction2");
        data.put("startstation", start);
        data.put("endstation", end);
        data.put("stationaddress", "您位于" + spot.road.getString("shortname") + start + "至" + end + "之间");
        data.put("miles", TrafficApi.stake(spot.stake));
        data.put("phonetips", "高速救援请拨打" + HOTLINE + "，拨打时请说明所在高速、方向和桩号。");
        data.put("tipschange", HOTLINE);
        return Api.ok(data);
    }

    /** Stores a rescue request; phone, name, plate and road are needed. */
    private JSONObject saveReport(JSONObject params) {
        String phone = params.getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Api.fail("请输入正确的电话号码");
        }
        for (String[] need : new String[][]{{"username", "请输入您的姓名"}, {"carnum", "请输入车牌号码"}, {"roadoldid", "请选择所在高速"}}) {
            if (empty(params.getString(need[0]))) {
                return Api.fail(need[1]);
            }
        }
        JSONObject rescue = (JSONObject) params.clone();
        rescue.put("rescueid", "J" + (1001 + server.list("rescues").size()));
        rescue.put("created", now());
        server.list("rescues").add(rescue);
        return ok("救援请求已提交，请保持电话畅通");
    }

    /** Roads within NEAR_ROAD_KM of longitude/latitude, the nearest first. */
    private JSONObject getReportRoad(JSONObject params) {
        double[] at = point(params);
        if (at == null) {
            return Api.fail("位置信息错误");
        }
        List<Spot> spots = new ArrayList<Spot>();
        for (Object o : server.list("roads")) {
            Spot s = nearest((JSONObject) o, at[0], at[1]);
            if (s != null && s.km <= NEAR_ROAD_KM) {
                spots.add(s);
            }
        }
        spots.sort((a, b) -> Double.compare(a.km, b.km));
        JSONArray data = new JSONArray();
        for (Spot s : spots) {
            data.add(StubServer.fields(s.road, "roadoldid", "shortname", "roadname", "direction1", "direction2"));
        }
        return Api.ok(data);
    }

    /** Stores a traffic report of a known type with its text, place, photos and road. */
    private JSONObject reportTraffic(JSONObject params) {
        if (empty(params.getString("useruuid"))) {
            return Api.fail("请先登录");
        }
        if (empty(params.getString("content"))) {
            return Api.fail("报料内容不能为空");
        }
        if (type(params.getString("eventtype")) == null) {
            return Api.fail("请选择报料类型");
        }
        if (point(params) == null) {
            return Api.fail("位置信息错误");
        }
        JSONObject report = StubServer.fields(params, "useruuid", "content", "occplace", "longitude", "latitude",
                "eventtype", "files", "roadoldid", "roadname");
        JSONObject user = user(params.getString("useruuid"));
        report.put("reportid", "R" + String.format("%04d", server.list("reports").size() + 1));
        report.put("nickname", user != null ? user.getString("nickname") : "游客" + tail(params.getString("useruuid")));
        report.put("headpic", user != null ? user.getString("headpic") : "");
        report.put("occtime", now());
        report.put("reply", "");
        report.put("replyor", "");
        server.list("reports").add(report);
        return ok("报料成功，感谢您的参与");
    }

    /** Reports newest first, each with its type's name and colours, page index (1-based) of size. */
    private JSONObject getTrafficReport(JSONObject params) {
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Object o : server.list("reports")) {
            all.add((JSONObject) o);
        }
        all.sort((a, b) -> b.getString("occtime").compareTo(a.getString("occtime")));
        JSONArray data = new JSONArray();
        for (JSONObject report : StubServer.page(all, params)) {
            JSONObject row = StubServer.fields(report, "reportid", "nickname", "headpic", "content", "occtime",
                    "occplace", "files", "reply", "replyor", "eventtype");
            String[] type = type(row.getString("eventtype"));
            row.put("eventtypename", type[1]);
            row.put("bgcolor", type[2]);
            row.put("fontcolor", "#FFFFFF");
            data.add(row);
        }
        return Api.ok(data);
    }

    /** A comment on a business, or, with commentid, a reply under that comment to touserid. */
    private JSONObject comment(JSONObject params) {
        String uuid = params.getString("useruuid");
        if (empty(uuid)) {
            return Api.fail("请先登录");
        }
        if (empty(params.getString("comment"))) {
            return Api.fail("评论内容不能为空");
        }
        JSONObject user = user(uuid);
        JSONObject c = new JSONObject(true);
        c.put("commentid", "C" + String.format("%04d", lastId() + 1));
        c.put("useruuid", uuid);
        c.put("nickname", user != null ? user.getString("nickname") : "游客" + tail(uuid));
        c.put("headpic", user != null ? user.getString("headpic") : "");
        c.put("comment", params.getString("comment"));
        c.put("created", now());
        c.put("praisedcount", "0");
        c.put("isoffice", "0");
        if (!empty(params.getString("commentid"))) {
            JSONObject root = comment(params.getString("commentid"));
            if (root == null) {
                return Api.fail("评论不存在");
            }
            c.put("touserid", params.getString("touserid"));
            c.put("tonickname", params.getString("tonickname"));
            root.getJSONArray("comments").add(c);
        } else {
            c.put("businesstype", params.getString("businesstype"));
            c.put("businessid", params.getString("businessid"));
            c.put("comments", new JSONArray());
            server.list("comments").add(c);
        }
        return ok("评论成功");
    }

    /** One like per user and comment (or reply), found by id whatever business type is sent. */
    private JSONObject upvoteComment(JSONObject params) {
        String uuid = params.getString("useruuid");
        if (empty(uuid)) {
            return Api.fail("请先登录");
        }
        JSONObject c = comment(params.getString("commentid"));
        if (c == null) {
            return Api.fail("评论不存在");
        }
        if (likedComment(c, uuid)) {
            return Api.fail("您已经点过赞了");
        }
        JSONObject like = new JSONObject(true);
        like.put("commentid", c.getString("commentid"));
        like.put("useruuid", uuid);
        like.put("businesstype", params.getString("businesstype"));
        server.list("likes").add(like);
        c.put("praisedcount", String.valueOf(c.getIntValue("praisedcount") + 1));
        return ok("点赞成功");
    }

    /** One like per user and business (a video, a news item...). */
    private JSONObject upvoteBusiness(JSONObject params) {
        String uuid = params.getString("useruuid");
        if (empty(uuid)) {
            return Api.fail("请先登录");
        }
        String type = params.getString("businesstype"), id = params.getString("businessid");
        if (empty(type) || empty(id)) {
            return Api.fail("点赞对象不存在");
        }
        if (likers(server, type, id).contains(uuid)) {
            return Api.fail("您已经点过赞了");
        }
        JSONObject like = StubServer.fields(params, "businesstype", "businessid", "useruuid");
        server.list("likes").add(like);
        return ok("点赞成功");
    }

    /**
     * The comments of one business, newest first, page index (1-based) of size, each with its
     * replies; islike tells whether useruuid liked each.
     */
    private JSONObject getComment(JSONObject params) {
        String uuid = params.getString("useruuid");
        List<JSONObject> all = comments(server, params.getString("businesstype"), params.getString("businessid"));
        all.sort((a, b) -> b.getString("created").compareTo(a.getString("created")));
        JSONArray data = new JSONArray();
        for (JSONObject comment : StubServer.page(all, params)) {
            JSONObject row = (JSONObject) comment.clone();
            JSONArray replies = new JSONArray();
            for (Object r : row.getJSONArray("comments")) {
                JSONObject reply = (JSONObject) ((JSONObject) r).clone();
                reply.put("islike", likedComment(reply, uuid) ? "1" : "0");
                replies.add(reply);
            }
            row.put("comments", replies);
            row.put("islike", likedComment(row, uuid) ? "1" : "0");
            data.add(row);
        }
        return Api.ok(data);
    }

    /** The top-level comments of one business. */
    static List<JSONObject> comments(StubServer server, String type, String id) {
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (Object o : server.list("comments")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("businesstype").equals(type) && c.getString("businessid").equals(id)) {
                found.add(c);
            }
        }
        return found;
    }

    /** Comments and replies on one business. */
    static int commentCount(StubServer server, String type, String id) {
        int count = 0;
        for (JSONObject c : comments(server, type, id)) {
            count += 1 + c.getJSONArray("comments").size();
        }
        return count;
    }

    /** The users who liked one business. */
    static List<String> likers(StubServer server, String type, String id) {
        List<String> users = new ArrayList<String>();
        for (Object o : server.list("likes")) {
            JSONObject like = (JSONObject) o;
            if (type.equals(like.getString("businesstype")) && id.equals(like.getString("businessid"))) {
                users.add(like.getString("useruuid"));
            }
        }
        return users;
    }

    private boolean likedComment(JSONObject c, String uuid) {
        for (Object o : server.list("likes")) {
            JSONObject like = (JSONObject) o;
            if (c.getString("commentid").equals(like.getString("commentid")) && like.getString("useruuid").equals(uuid)) {
                return true;
            }
        }
        return false;
    }

    // ---- geometry and lookups ----

    /** A road point: the road, the stations around it, its km stake and its distance from the asked point. */
    private static class Spot {
        JSONObject road, from, to;
        double stake, km;
    }

    /**
     * The point of the road nearest to lat/lng, on the straight pieces between its consecutive
     * stations (in a local plane, km), null when the road has fewer than two stations.
     */
    private Spot nearest(JSONObject road, double lat, double lng) {
        List<JSONObject> line = new ArrayList<JSONObject>();
        for (Object o : server.list("stations")) {
            if (((JSONObject) o).getString("roadoldid").equals(road.getString("roadoldid"))) {
                line.add((JSONObject) o);
            }
        }
        line.sort((a, b) -> Double.compare(a.getDoubleValue("stake"), b.getDoubleValue("stake")));
        Spot best = null;
        double kx = 111.32 * Math.cos(Math.toRadians(lat)), ky = 110.57;
        for (int i = 1; i < line.size(); i++) {
            JSONObject a = line.get(i - 1), b = line.get(i);
            double ax = (a.getDoubleValue("longitude") - lng) * kx, ay = (a.getDoubleValue("latitude") - lat) * ky;
            double bx = (b.getDoubleValue("longitude") - lng) * kx, by = (b.getDoubleValue("latitude") - lat) * ky;
            double dx = bx - ax, dy = by - ay, len = dx * dx + dy * dy;
            double t = len == 0 ? 0 : Math.max(0, Math.min(1, -(ax * dx + ay * dy) / len));
            double km = Math.hypot(ax + t * dx, ay + t * dy);
            if (best == null || km < best.km) {
                best = new Spot();
                best.road = road;
                best.from = a;
                best.to = b;
                best.km = km;
                best.stake = a.getDoubleValue("stake") + t * (b.getDoubleValue("stake") - a.getDoubleValue("stake"));
            }
        }
        return best;
    }

    /** {latitude, longitude} of the params, null unless both are numbers in range. */
    private static double[] point(JSONObject params) {
        try {
            double lat = Double.parseDouble(params.getString("latitude"));
            double lng = Double.parseDouble(params.getString("longitude"));
            return Math.abs(lat) <= 90 && Math.abs(lng) <= 180 ? new double[]{lat, lng} : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String[] type(String code) {
        for (String[] t : TYPES) {
            if (t[0].equals(code)) {
                return t;
            }
        }
        return null;
    }

    /** A comment or a reply by id. */
    private JSONObject comment(String id) {
        for (Object o : server.list("comments")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("commentid").equals(id)) {
                return c;
            }
            for (Object r : c.getJSONArray("comments")) {
                if (((JSONObject) r).getString("commentid").equals(id)) {
                    return (JSONObject) r;
                }
            }
        }
        return null;
    }

    /** The highest comment number in use. */
    private int lastId() {
        int max = 0;
        for (Object o : server.list("comments")) {
            JSONObject c = (JSONObject) o;
            List<Object> all = new ArrayList<Object>(Arrays.asList(c));
            all.addAll(c.getJSONArray("comments"));
            for (Object x : all) {
                max = Math.max(max, Integer.parseInt(((JSONObject) x).getString("commentid").substring(1)));
            }
        }
        return max;
    }

    private JSONObject user(String uuid) {
        for (Object o : server.list("users")) {
            if (uuid.equals(((JSONObject) o).getString("useruuid"))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject ok(String msg) {
        JSONObject reply = Api.ok("");
        reply.put("msg", msg);
        return reply;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String tail(String s) {
        return s.length() > 4 ? s.substring(s.length() - 4) : s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
