package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.UserWS;

import java.util.Random;
import java.util.UUID;

/**
 * Accounts: registration, login, password and profile changes, cancellation, and the SMS codes
 * they need. Users live in collection "users" with their password as the app sends it
 * (md5 of sha1, hex); each code issued is kept in collection "sms" {phone, msgtype, code} and
 * printed, as a text message would reach the phone.
 */
class UserApi {
    /** msgtype of sendCode, as the app's SendCodeMsgEnum numbers them. */
    private static final String REGISTER = "1", FORGET = "2", CANCEL = "3", CHANGE_PHONE = "4";

    private final StubServer server;
    private final Random random = new Random();

    UserApi(StubServer server) {
        this.server = server;
        server.api(UserWS.checkRegisterStatus, this::checkRegisterStatus);
        server.api(UserWS.sendCode, this::sendCode);
        server.api(UserWS.register, this::register);
        server.api(UserWS.login, this::login);
        server.api(UserWS.forgetPassword, this::forgetPassword);
        server.api(UserWS.modifyUserInfo, this::modifyUserInfo);
        server.api(UserWS.cancel, this::cancel);
    }

    /** data.status "1" when a user has this phone, else "0". */
    private JSONObject checkRegisterStatus(JSONObject params) {
        JSONObject data = new JSONObject();
        data.put("status", user("phone", params.getString("phone")) == null ? "0" : "1");
        return Api.ok(data);
    }

    private JSONObject sendCode(JSONObject params) {
        String phone = params.getString("phone");
        String type = params.getString("msgtype");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Api.fail("手机号格式不正确");
        }
        boolean known = user("phone", phone) != null;
        if (known && (REGISTER.equals(type) || CHANGE_PHONE.equals(type))) {
            return Api.fail("该手机已注册");
        }
        if (!known && (FORGET.equals(type) || CANCEL.equals(type))) {
            return Api.fail("该手机未注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        JSONObject sms = new JSONObject(true);
        sms.put("phone", phone);
        sms.put("msgtype", type);
        sms.put("code", code);
        server.list("sms").add(sms);
        System.out.println("[sms] " + phone + " 验证码 " + code + " (msgtype " + type + ")");
        return ok("", "验证码已发送");
    }

    private JSONObject register(JSONObject params) {
        String phone = params.getString("ucode");
        if (!useCode(phone, REGISTER, params.getString("checkcode"))) {
            return Api.fail("验证码错误");
        }
        if (user("phone", phone) != null) {
            return Api.fail("该手机已注册");
        }
        JSONObject user = new JSONObject(true);
        user.put("useruuid", "U-" + UUID.randomUUID().toString().substring(0, 8));
        user.put("userid", String.valueOf(10001 + server.list("users").size()));
        user.put("ucode", phone);
        user.put("phone", phone);
        user.put("password", params.getString("password"));
        user.put("nickname", "用户" + phone.substring(phone.length() - 4));
        user.put("headpic", "");
        user.put("pushid", "");
        user.put("wechatcode", "");
        user.put("wechatname", "");
        server.list("users").add(user);
        return ok("", "注册成功");
    }

    private JSONObject login(JSONObject params) {
        JSONObject user = user("ucode", params.getString("ucode"));
        if (user == null || !user.getString("password").equals(params.getString("password"))) {
            return Api.fail("账号或密码错误");
        }
        return ok(profile(user), "登录成功");
    }

    private JSONObject forgetPassword(JSONObject params) {
        JSONObject user = user("ucode", params.getString("ucode"));
        if (user == null) {
            return Api.fail("该手机未注册");
        }
        if (!useCode(user.getString("phone"), FORGET, params.getString("checkcode"))) {
            return Api.fail("验证码错误");
        }
        user.put("password", params.getString("password"));
        return ok("", "密码已重置");
    }

    /** Changes what is given: nickname, headpic, password (old one checked), phone (code checked). */
    private JSONObject modifyUserInfo(JSONObject params) {
        JSONObject user = user("useruuid", params.getString("useruuid"));
        if (user == null) {
            return Api.fail("用户不存在，请重新登录");
        }
        String password = params.getString("password");
        if (!empty(password) && !user.getString("password").equals(params.getString("oldpassword"))) {
            return Api.fail("原密码错误");
        }
        String phone = params.getString("phone");
        if (!empty(phone)) {
            if (user("phone", phone) != null) {
                return Api.fail("该手机已注册");
            }
            if (!useCode(phone, CHANGE_PHONE, params.getString("checkcode"))) {
                return Api.fail("验证码错误");
            }
            user.put("phone", phone);
            user.put("ucode", phone);
        }
        if (!empty(password)) {
            user.put("password", password);
        }
        for (String key : new String[]{"nickname", "headpic"}) {
            if (!empty(params.getString(key))) {
                user.put(key, params.getString(key));
            }
        }
        return ok(profile(user), "修改成功");
    }

    private JSONObject cancel(JSONObject params) {
        String phone = params.getString("phone");
        JSONObject user = user("phone", phone);
        if (user == null) {
            return Api.fail("该手机未注册");
        }
        if (!useCode(phone, CANCEL, params.getString("smscode"))) {
            return Api.fail("验证码错误");
        }
        server.list("users").remove(user);
        return ok("", "账号已注销");
    }

    private JSONObject user(String key, String value) {
        for (Object o : server.list("users")) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** True when code is the last one issued to phone for type; a code is good once. */
    private boolean useCode(String phone, String type, String code) {
        for (int i = server.list("sms").size() - 1; i >= 0; i--) {
            JSONObject sms = server.list("sms").getJSONObject(i);
            if (sms.getString("phone").equals(phone) && sms.getString("msgtype").equals(type)) {
                if (!sms.getString("code").equals(code)) {
                    return false;
                }
                server.list("sms").remove(i);
                return true;
            }
        }
        return false;
    }

    private static JSONObject profile(JSONObject user) {
        return StubServer.fields(user, "useruuid", "userid", "nickname", "headpic", "phone", "pushid",
                "wechatcode", "wechatname");
    }

    private static JSONObject ok(Object data, String msg) {
        JSONObject reply = Api.ok(data);
        reply.put("msg", msg);
        return reply;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
