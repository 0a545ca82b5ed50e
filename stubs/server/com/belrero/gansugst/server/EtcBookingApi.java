package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.BaseWS;
import com.belrero.gansugst.webservice.EtcWS;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * The card booking host on BaseWS.Base_EtcUrl: form posts to its path + EtcWS path, answered with
 * {success, data, info}. Collection "etcbooking" holds the partner agencies, cities and service
 * halls; "etcapplications" the applications: a plate check makes one (its id is the vehicle
 * record id), the applicant's data and then the vehicle's complete it. A plate that has a card or
 * an application already is refused. The SMS codes go to collection "sms".
 */
class EtcBookingApi {
    private static final String PLATE = "[京津沪渝冀豫云辽黑湘皖鲁新苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼][A-Z][A-Z0-9]{5,6}";

    interface Func {
        JSONObject handle(Map<String, String> p);
    }

    private final StubServer server;
    private final String path;
    private final Map<String, Func> funcs = new LinkedHashMap<>();
    private final Random random = new Random();

    EtcBookingApi(StubServer server) {
        this.server = server;
        path = URI.create(BaseWS.Base_EtcUrl).getPath();
        server.route(path, this::handle);
        funcs.put(EtcWS.checkCarNum, this::checkCarNum);
        funcs.put(EtcWS.getProvince, p -> ok(list("agencies")));
        funcs.put(EtcWS.getCity, p -> ok(list("cities")));
        funcs.put(EtcWS.getStationByProvinceAndCity, this::stations);
        funcs.put(EtcWS.sendCheckMsg, this::sendCheckMsg);
        funcs.put(EtcWS.saveUserInfo, this::saveUserInfo);
        funcs.put(EtcWS.saveVechileInfo, this::saveVechileInfo);
    }

    private JSONObject checkCarNum(Map<String, String> p) {
        String plate = p.getOrDefault("vehicleId", "");
        String color = p.getOrDefault("vehicleIdColor", "");
        if (!plate.matches(PLATE)) {
            return fail("车牌号格式不正确");
        }
        if (!color.matches("[0-6]") || EtcApi.empty(p.get("type"))) {
            return fail("请选择车牌颜色和车型");
        }
        for (Object o : server.list("etccards")) {
            JSONObject c = (JSONObject) o;
            if (plate.equals(c.getString("carno")) && color.equals(c.getString("plateColor"))) {
                return fail("该车辆已办理陇通卡");
            }
        }
        for (Object o : server.list("etcapplications")) {
            JSONObject a = (JSONObject) o;
            if (plate.equals(a.getString("vehicleId")) && color.equals(a.getString("vehicleIdColor")) && a.containsKey("vehicle")) {
                return fail("该车辆已提交办理申请");
            }
        }
        JSONObject app = new JSONObject(true);
        app.put("id", "V" + EtcApi.now("yyyyMMddHHmmss") + String.format("%04d", random.nextInt(10000)));
        app.put("vehicleId", plate);
        app.put("vehicleIdColor", color);
        app.put("type", p.get("type"));
        app.put("status", "checked");
        server.list("etcapplications").add(app);
        return ok(app.getString("id"));
    }

    private JSONObject stations(Map<String, String> p) {
        JSONArray out = new JSONArray();
        for (Object o : list("stations")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("agencyId").equals(p.get("agencyId")) && s.getString("cityId").equals(p.get("cityId"))) {
                out.add(s);
            }
        }
        return ok(out);
    }

    /** data is the code itself: the booking screens compare it on the phone. */
    private JSONObject sendCheckMsg(Map<String, String> p) {
        String tel = p.getOrDefault("tel", "");
        if (!tel.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject sms = new JSONObject(true);
        sms.put("phone", tel);
        sms.put("msgtype", "etcbooking");
        sms.put("code", code);
        server.list("sms").add(sms);
        System.out.println("[sms] " + tel + " 验证码 " + code + " (etcbooking)");
        return ok(code);
    }

    /** data is the application's user id (userInforId). */
    private JSONObject saveUserInfo(Map<String, String> p) {
        JSONObject app = application("id", p.get("vechileBaseId"));
        if (app == null) {
            return fail("请先验证车牌");
        }
        for (String key : new String[]{"userType", "userName", "useridType", "useridNum", "tel", "address", "agencyId", "serviceHallId"}) {
            if (EtcApi.empty(p.get(key))) {
                return fail("信息不完整: " + key);
            }
        }
        if (!codeSent(p.get("tel"))) {
            return fail("请先获取短信验证码");
        }
        JSONObject hall = null;
        for (Object o : list("stations")) {
            JSONObject s = (JSONObject) o;
            if (s.getString("id").equals(p.get("serviceHallId")) && s.getString("agencyId").equals(p.get("agencyId"))) {
                hall = s;
            }
        }
        if (hall == null) {
            return fail("办理网点不存在");
        }
        app.put("user", new JSONObject(new LinkedHashMap<String, Object>(p)));
        app.put("userInforId", "U" + app.getString("id").substring(1));
        app.put("status", "user");
        return ok(app.getString("userInforId"));
    }

    private JSONObject saveVechileInfo(Map<String, String> p) {
        JSONObject app = application("userInforId", p.get("userInforId"));
        if (app == null) {
            return fail("请先填写用户信息");
        }
        if (!app.getString("vehicleId").equals(p.get("vehicleId")) || !app.getString("vehicleIdColor").equals(p.get("vehicleIdColor"))) {
            return fail("车辆信息与申请不符");
        }
        for (String key : new String[]{"ownerName", "owneridType", "owneridNum", "vin", "engineNum", "vehicleType", "vehicleModel"}) {
            if (EtcApi.empty(p.get(key))) {
                return fail("信息不完整: " + key);
            }
        }
        app.put("vehicle", new JSONObject(new LinkedHashMap<String, Object>(p)));
        app.put("status", "submitted");
        JSONObject reply = ok(app.getString("id"));
        reply.put("info", "申请已提交，请等待网点审核");
        return reply;
    }

    private boolean codeSent(String tel) {
        for (Object o : server.list("sms")) {
            JSONObject s = (JSONObject) o;
            if (tel.equals(s.getString("phone")) && "etcbooking".equals(s.getString("msgtype"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject application(String key, String value) {
        for (Object o : server.list("etcapplications")) {
            JSONObject a = (JSONObject) o;
            if (value != null && value.equals(a.getString(key))) {
                return a;
            }
        }
        return null;
    }

    private JSONArray list(String name) {
        return server.object("etcbooking").getJSONArray(name);
    }

    private void handle(HttpExchange ex) throws IOException {
        String func = ex.getRequestURI().getPath().substring(path.length());
        Map<String, String> p = EtcApi.form(ex);
        Func f = funcs.get(func);
        JSONObject reply = f == null ? fail("接口不存在") : f.handle(p);
        server.log("etc/" + func, new JSONObject(new LinkedHashMap<String, Object>(p)),
                "success " + reply.get("success") + " " + reply.getString("info"));
        StubServer.send(ex, 200, "application/json;charset=utf-8", server.text(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("success", true);
        reply.put("data", data);
        reply.put("info", "");
        return reply;
    }

    private static JSONObject fail(String info) {
        JSONObject reply = new JSONObject(true);
        reply.put("success", false);
        reply.put("data", "");
        reply.put("info", info);
        return reply;
    }
}
