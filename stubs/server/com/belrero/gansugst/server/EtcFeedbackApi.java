package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.UserWS;

/**
 * ETC feedback (app API userv2/feedback): {content, useruuid, cardno, carno, username, phone,
 * picurl} kept in collection "feedback" with its time; picurl is a comma list of files the upload
 * host keeps (UploadApi), each one checked.
 */
class EtcFeedbackApi {
    private final StubServer server;

    EtcFeedbackApi(StubServer server) {
        this.server = server;
        server.api(UserWS.feedback, this::feedback);
    }

    private JSONObject feedback(JSONObject p) {
        String content = p.getString("content");
        if (EtcApi.empty(content)) {
            return Api.fail("请输入反馈意见");
        }
        if (content.length() > 500) {
            return Api.fail("反馈意见不能超过500字");
        }
        String pics = p.getString("picurl");
        if (!EtcApi.empty(pics)) {
            for (String url : pics.split(",")) {
                if (!uploaded(url)) {
                    return Api.fail("图片不存在: " + url);
                }
            }
        }
        JSONObject entry = new JSONObject(true);
        for (String key : new String[]{"useruuid", "cardno", "carno", "username", "phone", "content", "picurl"}) {
            entry.put(key, p.getString(key) == null ? "" : p.getString(key));
        }
        entry.put("time", EtcApi.now("yyyy-MM-dd HH:mm:ss"));
        server.list("feedback").add(entry);
        JSONObject reply = Api.ok("");
        reply.put("msg", "感谢您的反馈，我们会尽快处理");
        return reply;
    }

    private boolean uploaded(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        for (Object o : server.list("uploads")) {
            if (name.equals(((JSONObject) o).getString("name"))) {
                return true;
            }
        }
        return false;
    }
}
