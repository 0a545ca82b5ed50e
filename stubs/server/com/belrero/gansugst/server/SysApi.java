package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.DkfWS;
import com.belrero.gansugst.webservice.HomeWS;
import com.belrero.gansugst.webservice.SysWS;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * App start and home popups: config entries (app version, offline map package), the welcome ad,
 * the popup ad, and the feature-use log.
 */
class SysApi {
    private final StubServer server;

    SysApi(StubServer server) {
        this.server = server;
        server.api(SysWS.getConfig, this::getConfig);
        server.api(SysWS.getWelcome, this::getWelcome);
        server.api(HomeWS.getAD, this::getAD);
        server.api(SysWS.logFunction, this::logFunction);
        server.api(DkfWS.getDKFUrl, this::getDKFUrl);
    }

    /** Collection "config": {conf_name, conf_ver, url, title, content, isforce} per entry. */
    private JSONObject getConfig(JSONObject params) {
        return Api.ok(server.list("config"));
    }

    /** Collection "welcome": {url, jpgurl, adtime}; data "" when there is no ad picture. */
    private JSONObject getWelcome(JSONObject params) {
        return Api.ok(pick(server.object("welcome"), "jpgurl", "url", "jpgurl", "adtime"));
    }

    /** Collection "ad": {headimg, nav, target, title, op}; data "" when there is no ad picture. */
    private JSONObject getAD(JSONObject params) {
        return Api.ok(pick(server.object("ad"), "headimg", "headimg", "nav", "target", "title", "op"));
    }

    /** Stores {filecode, devicetype, useruuid, time} in collection "functionlog". */
    private JSONObject logFunction(JSONObject params) {
        String filecode = params.getString("filecode");
        if (filecode == null || filecode.isEmpty()) {
            return Api.fail("参数错误");
        }
        JSONObject entry = new JSONObject(true);
        entry.put("filecode", filecode);
        entry.put("devicetype", params.getString("devicetype"));
        entry.put("useruuid", params.getString("useruuid"));
        entry.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        server.list("functionlog").add(entry);
        return Api.ok("");
    }

    /** Collection "links", key "dkf": data.url, the customer service chat page. */
    private JSONObject getDKFUrl(JSONObject params) {
        JSONObject data = new JSONObject();
        data.put("url", server.object("links").getString("dkf"));
        return Api.ok(data);
    }

    /** The given keys of item, or "" when item lacks a non-empty value under required. */
    private static Object pick(JSONObject item, String required, String... keys) {
        if (item == null || item.getString(required) == null || item.getString(required).isEmpty()) {
            return "";
        }
        return StubServer.fields(item, keys);
    }
}
