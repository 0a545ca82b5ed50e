package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONObject;

/**
 * One function of the app API: takes the request's "data" params, returns the reply envelope
 * {status, msg, data}.
 */
public interface Api {

    JSONObject handle(JSONObject params) throws Exception;

    /** Success: status 1 with data (an object, an array or a string). */
    static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", 1);
        reply.put("msg", "成功");
        reply.put("data", data);
        return reply;
    }

    /** Failure: status 0 with msg and empty data. */
    static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", 0);
        reply.put("msg", msg);
        reply.put("data", "");
        return reply;
    }
}
