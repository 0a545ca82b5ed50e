/*
 * Defines the user endpoint paths under one shared prefix and builds a parameter map for each,
 * every builder starting from getBaseParams() and adding its own keys. Most builders store every
 * argument as given, but feedbackParams and commentParams test arguments with TextUtils.isEmpty
 * and leave keys out when the test fails. A caller pairs a path such as login with the map from
 * its matching builder.
 */
package com.belrero.gansugst.webservice;

import android.text.TextUtils;

import java.util.HashMap;

public class UserWS extends BaseWS {
    /**
     * baseMethod has to stay declared above the fields that use it: static initializers run in
     * textual order, and using it by simple name before its declaration does not compile.
     */
    private static String baseMethod = "userv2/";
    /**
     * Each path is baseMethod plus a method name, so sendCode is userv2/sendCode, while cancel is
     * userv2/cancleAcc, so that field name and its path differ.
     */
    public static String sendCode = baseMethod + "sendCode",
            addAdvice = baseMethod + "addAdvice",
            feedback = baseMethod + "feedback",
            checkRegisterStatus = baseMethod + "checkRegisterStatus",
            register = baseMethod + "register",
            login = baseMethod + "login",
            reportTraffic = baseMethod + "reportTraffic",
            modifyUserInfo = baseMethod + "modifyUserInfo",
            forgetPassword = baseMethod + "forgetPassword",
            getReportRoad = baseMethod + "getReportRoad",
            comment = baseMethod + "comment",
            upvoteComment = baseMethod + "upvoteComment",
            upvoteBusiness = baseMethod + "upvoteBusiness",
            getComment = baseMethod + "getComment",
            cancel = baseMethod + "cancleAcc";

    public static HashMap sendCodeParams(String phone, String msgtype) {
        HashMap params = getBaseParams();
        params.put("phone", phone);
        params.put("msgtype", msgtype);
        return params;
    }

    /**
     * Unlike feedbackParams, every argument is stored as given, so null or empty values still
     * appear as keys.
     */
    public static HashMap addAdviceParams(String phone, String useruuid, String content, String uname, String files) {
        HashMap params = getBaseParams();
        params.put("phone", phone);
        params.put("useruuid", useruuid);
        params.put("content", content);
        params.put("uname", uname);
        params.put("files", files);
        return params;
    }

    /**
     * Only content is put unconditionally, so a null content becomes a null entry. Every other
     * field is added only when TextUtils.isEmpty reports it is neither null nor zero-length; a
     * null phone and a zero-length cardno both leave their keys out of the map.
     */
    public static HashMap feedbackParams(String cardno, String useruuid, String content, String username, String carno, String phone, String picurl) {
        HashMap params = getBaseParams();
        params.put("content", content);
        if (!TextUtils.isEmpty(cardno)) {
            params.put("cardno", cardno);
        }
        if (!TextUtils.isEmpty(useruuid)) {
            params.put("useruuid", useruuid);
        }
        if (!TextUtils.isEmpty(username)) {
            params.put("username", username);
        }
        if (!TextUtils.isEmpty(carno)) {
            params.put("carno", carno);
        }
        if (!TextUtils.isEmpty(phone)) {
            params.put("phone", phone);
        }
        if (!TextUtils.isEmpty(picurl)) {
            params.put("picurl", picurl);
        }
        return params;
    }

    public static HashMap checkRegisterStatusParams(String phone) {
        HashMap params = getBaseParams();
        params.put("phone", phone);
        return params;
    }

    /**
     * Sends the same ucode, password and deviceparams keys as loginParams, plus checkcode.
     */
    public static HashMap registerParams(String ucode, String password, String deviceparams, String checkcode) {
        HashMap params = getBaseParams();
        params.put("ucode", ucode);
        params.put("password", password);
        params.put("deviceparams", deviceparams);
        params.put("checkcode", checkcode);
        return params;
    }

    public static HashMap loginParams(String ucode, String password, String deviceparams) {
        HashMap params = getBaseParams();
        params.put("ucode", ucode);
        params.put("password", password);
        params.put("deviceparams", deviceparams);
        return params;
    }

    /**
     * Nine arguments map to keys of the same names; the coordinates are strings here, longitude
     * before latitude.
     */
    public static HashMap reportTrafficParams(String useruuid, String content, String longitude, String latitude, String eventtype, String occplace, String files, String roadoldid, String roadname) {
        HashMap params = getBaseParams();
        params.put("useruuid", useruuid);
        params.put("content", content);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("eventtype", eventtype);
        params.put("occplace", occplace);
        params.put("files", files);
        params.put("roadoldid", roadoldid);
        params.put("roadname", roadname);
        return params;
    }

    /**
     * All seven fields are always put, so a call meant to change only nickname still stores
     * password, oldpassword and the rest, as null if null is passed.
     */
    public static HashMap modifyUserInfoParams(String useruuid, String nickname, String password, String oldpassword, String headpic, String phone, String checkcode) {
        HashMap params = getBaseParams();
        params.put("useruuid", useruuid);
        params.put("nickname", nickname);
        params.put("password", password);
        params.put("oldpassword", oldpassword);
        params.put("headpic", headpic);
        params.put("phone", phone);
        params.put("checkcode", checkcode);
        return params;
    }

    public static HashMap forgetPasswordParams(String ucode, String password, String checkcode) {
        HashMap params = getBaseParams();
        params.put("ucode", ucode);
        params.put("password", password);
        params.put("checkcode", checkcode);
        return params;
    }

    public static HashMap getReportRoadParams(String longitude, String latitude) {
        HashMap params = getBaseParams();
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        return params;
    }

    /**
     * The reply keys touserid, tonickname and commentid go in together only when touserid is
     * non-empty. Only touserid is tested, so a non-empty touserid with a null tonickname stores a
     * null tonickname. With touserid null, the map holds only the base keys plus businesstype,
     * useruuid, businessid and comment.
     */
    public static HashMap commentParams(String businesstype, String useruuid, String businessid, String comment, String touserid, String tonickname, String commentid) {
        HashMap params = getBaseParams();
        params.put("businesstype", businesstype);
        params.put("useruuid", useruuid);
        params.put("businessid", businessid);
        params.put("comment", comment);
        if (!TextUtils.isEmpty(touserid)) {
            params.put("touserid", touserid);
            params.put("tonickname", tonickname);
            params.put("commentid", commentid);
        }
        return params;
    }

    /**
     * Keys the vote on commentid, while upvoteBusinessParams keys it on businessid; both also send
     * businesstype and useruuid.
     */
    public static HashMap upvoteCommentParams(String businesstype, String useruuid, String commentid) {
        HashMap params = getBaseParams();
        params.put("businesstype", businesstype);
        params.put("useruuid", useruuid);
        params.put("commentid", commentid);
        return params;
    }

    public static HashMap upvoteBusinessParams(String businesstype, String useruuid, String businessid) {
        HashMap params = getBaseParams();
        params.put("businesstype", businesstype);
        params.put("useruuid", useruuid);
        params.put("businessid", businessid);
        return params;
    }

    /**
     * index and size are strings here, unlike the int paging arguments in TrafficWS.
     */
    public static HashMap getCommentParams(String businesstype, String useruuid, String businessid, String index, String size) {
        HashMap params = getBaseParams();
        params.put("businesstype", businesstype);
        params.put("useruuid", useruuid);
        params.put("businessid", businessid);
        params.put("index", index);
        params.put("size", size);
        return params;
    }

    /**
     * Pairs with the cancel path, userv2/cancleAcc, and sends phone with smscode.
     */
    public static HashMap cancelParams(String phone, String smscode) {
        HashMap params = getBaseParams();
        params.put("phone", phone);
        params.put("smscode", smscode);
        return params;
    }
}
