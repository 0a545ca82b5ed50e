/*
 * Routes each form post by its query, with any leading api/ dropped, to a handler in funcs, while
 * three card calls go through the app API via server.api. Each reply from handle is logged and
 * sent with HTTP 200, and an unknown function or a thrown exception becomes a false status.
 * Handlers find cards, orders and binds by a linear scan of server.list collections and change the
 * found objects directly. A load session lives only in sessions, and its step field forces the
 * order auth, initstore, getStore, storeConfirm; a failed check removes it, so the app must begin
 * again from auth. A paid order raises the card's account by its price, and getStore moves the
 * amount from account to pending only when nothing is pending, so a rewrite spends nothing more.
 */
package com.belrero.gansugst.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrero.gansugst.webservice.ETCCardWS;
import com.belrero.gansugst.webservice.OrderWS;
import com.belrero.gansugst.webservice.PayWS;
import com.belrero.gansugst.webservice.QuancunWS;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The ETC host on QuancunWS.base_url: form posts to /GanSuETCAPIServer/index.php with the API path
 * in the query (?/api/Card/fetchMyCards), answered with {status: true|false, msg, data}; plus the
 * card functions ETCCardWS sends through the app API, and the payment gateway the payment SDK
 * stand-ins confirm a payment at.
 * <p>
 * Collection "etccards": each card with its holder's data, its status (1 normal, 2-6 suspended,
 * cancelled or lost), the user it is bound to, and its account in fen: for a stored-value card
 * (type 22) the money paid and not yet loaded, for a debit card (type 23) the account balance.
 * "pending" is a load that was granted and not confirmed; it is written again before anything
 * else. Collection "etcorders": top-up orders (status 0 cancelled, 1 to pay, 2 paid, price in
 * fen); "etcpayments": payment requests of the SDKs; "etcloads": confirmed loads.
 * <p>
 * A load session: Trap/auth selects the card and reads its issue file; Trap/initstore checks the
 * card is the session's and the amount is paid, then sends INITIALIZE FOR LOAD; Trap/getStore
 * checks the card's MAC1, sets the amount aside as pending and sends CREDIT FOR LOAD with MAC2;
 * Trap/storeConfirm checks the card's TAC and clears the pending load. Scripts go out as TLV items
 * (tag 80 stop on error, 81 go on, BER length, APDU) and come back as items numbered from 01 with
 * the card's replies (EtcKeys has the MACs).
 */
class EtcApi {
    private static final String TLV_STOP = "80";
    private static final String SW_OK = "9000";

    interface Func {
        JSONObject handle(Map<String, String> p) throws Exception;
    }

    private static class Session {
        final String id;
        final String cardno;
        String step = "auth";
        long amount;
        String balance;
        String serial;
        String random;
        String date;
        String time;
        boolean rewrite;

        Session(String id, String cardno) {
            this.id = id;
            this.cardno = cardno;
        }
    }

    private final StubServer server;
    private final Map<String, Func> funcs = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Random random = new Random();
    private int seq;

    EtcApi(StubServer server) {
        this.server = server;
        String path = URI.create(QuancunWS.base_url).getPath();
        server.route(path, this::handle);
        server.route(path.replace("GanSuETCAPIServer/", "GanSuETCAPIServerTest/"), this::handle);
        server.route("/paygate/pay", this::payGate);
        funcs.put(ETCCardWS.fetchMyCards, this::fetchMyCards);
        funcs.put(ETCCardWS.setFrequentCard.substring(QuancunWS.base_url.length()), this::setFrequentCard);
        funcs.put(ETCCardWS.unbindCard, this::unbindCard);
        funcs.put(ETCCardWS.bindCard, this::bindCard);
        funcs.put(ETCCardWS.getCardInfo, this::getCardInfo);
        funcs.put(ETCCardWS.queryuserinfo, this::queryUserInfo);
        funcs.put(QuancunWS.canStoreAmount, this::canStoreAmount);
        funcs.put(OrderWS.placeOrderNew, this::placeOrder);
        funcs.put(OrderWS.getOrderByCard, this::getOrderByCard);
        funcs.put(PayWS.fetchWechatpayPrepayid, p -> prepay(p, "10101"));
        funcs.put(PayWS.aliAppPay, p -> prepay(p, "10102"));
        funcs.put(PayWS.unionPayApp, p -> prepay(p, "10103"));
        funcs.put(QuancunWS.authgm_url, this::auth);
        funcs.put(QuancunWS.initstore_url, this::initstore);
        funcs.put(QuancunWS.store_url, this::getStore);
        funcs.put(QuancunWS.storeconfirm_url, this::storeConfirm);
        server.api(ETCCardWS.searchMyCards, this::searchMyCards);
        server.api(ETCCardWS.verify, this::verify);
        server.api(ETCCardWS.send, this::send);
    }

    // ---- cards ------------------------------------------------------------------------------

    private JSONObject fetchMyCards(Map<String, String> p) {
        String user = p.get("useruuid");
        if (empty(user)) {
            return fail("请先登录");
        }
        return ok(myCards(user, ""));
    }

    /** App API: the user's cards whose number or plate contains the keyword. */
    private JSONObject searchMyCards(JSONObject p) {
        String user = p.getString("useruuid");
        if (empty(user)) {
            return fail("请先登录");
        }
        return ok(myCards(user, p.getString("keyword") == null ? "" : p.getString("keyword")));
    }

    private JSONArray myCards(String user, String keyword) {
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : server.list("etccards")) {
            JSONObject c = (JSONObject) o;
            if (user.equals(c.getString("useruuid"))
                    && (c.getString("cardno").contains(keyword) || c.getString("carno").contains(keyword.toUpperCase()))) {
                mine.add(c);
            }
        }
        mine.sort((a, b) -> b.getString("isfrequent").compareTo(a.getString("isfrequent")));
        JSONArray out = new JSONArray();
        for (JSONObject c : mine) {
            out.add(StubServer.fields(c, "cardid", "cardno", "cardtype", "carno", "bindtime", "isfrequent", "cardstatus"));
        }
        return out;
    }

    private JSONObject setFrequentCard(Map<String, String> p) {
        String user = p.get("useruuid");
        JSONObject card = null;
        for (Object o : server.list("etccards")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("cardid").equals(p.get("cardid")) && user != null && user.equals(c.getString("useruuid"))) {
                card = c;
            }
        }
        if (card == null) {
            return fail("未找到该卡片");
        }
        boolean on = "1".equals(p.get("isfrequent"));
        for (Object o : server.list("etccards")) {
            JSONObject c = (JSONObject) o;
            if (user.equals(c.getString("useruuid"))) {
                c.put("isfrequent", c == card && on ? "1" : "0");
            }
        }
        return ok("");
    }

    private JSONObject unbindCard(Map<String, String> p) {
        JSONObject card = card(p.get("cardno"));
        if (card == null || empty(card.getString("useruuid"))) {
            return fail("该卡未绑定");
        }
        card.put("useruuid", "");
        card.put("bindtime", "");
        card.put("isfrequent", "0");
        return ok("");
    }

    /** App API: the card, plate and (when given) phone number belong together; starts a binding. */
    private JSONObject verify(JSONObject p) {
        String user = p.getString("useruuid");
        JSONObject card = card(p.getString("cardno"));
        if (empty(user)) {
            return fail("请先登录");
        }
        if (card == null) {
            return fail("卡号不存在");
        }
        if (!card.getString("carno").equals(p.getString("hphm"))) {
            return fail("车牌号与卡片登记信息不符");
        }
        if (!empty(p.getString("mobile")) && !card.getString("mobile").equals(p.getString("mobile"))) {
            return fail("手机号与卡片登记信息不符");
        }
        if (!empty(card.getString("useruuid")) && !user.equals(card.getString("useruuid"))) {
            return fail("该卡已被其他账号绑定");
        }
        JSONObject bind = new JSONObject(true);
        bind.put("useruuid", user);
        bind.put("cardno", card.getString("cardno"));
        bind.put("code", "");
        server.list("etcbinds").add(bind);
        return ok("");
    }

    /** App API: an SMS code to the phone number given, or else the one the verified card has. */
    private JSONObject send(JSONObject p) {
        JSONObject bind = lastBind(p.getString("useruuid"), null);
        if (bind == null) {
            return fail("请先验证卡片信息");
        }
        String mobile = empty(p.getString("mobile")) ? card(bind.getString("cardno")).getString("mobile") : p.getString("mobile");
        String code = String.format("%06d", random.nextInt(1000000));
        bind.put("code", code);
        sms(mobile, "etcbind", code);
        JSONObject data = new JSONObject(true);
        data.put("smscode", code);
        return ok(data);
    }

    /** Binds a card whose verification this user has done and got a code for. */
    private JSONObject bindCard(Map<String, String> p) {
        String user = p.get("useruuid");
        JSONObject card = card(p.get("cardno"));
        if (empty(user)) {
            return fail("请先登录");
        }
        if (card == null) {
            return fail("卡号不存在");
        }
        if (!card.getString("carno").equals(p.get("plate")) || !card.getString("plateColor").equals(p.get("plateColor"))) {
            return fail("车牌号或车牌颜色与卡片登记信息不符");
        }
        if (user.equals(card.getString("useruuid"))) {
            return fail("您已绑定该卡");
        }
        if (!empty(card.getString("useruuid"))) {
            return fail("该卡已被其他账号绑定");
        }
        JSONObject bind = lastBind(user, card.getString("cardno"));
        if (bind == null || empty(bind.getString("code"))) {
            return fail("请先获取短信验证码");
        }
        card.put("useruuid", user);
        card.put("bindtime", now("yyyy-MM-dd HH:mm:ss"));
        card.put("isfrequent", myCards(user, "").isEmpty() ? "1" : "0");
        return ok("");
    }

    private JSONObject getCardInfo(Map<String, String> p) {
        JSONObject card = card(p.get("cardno"));
        return card == null ? fail("未查询到该卡信息") : ok(userInfo(card));
    }

    private JSONObject queryUserInfo(Map<String, String> p) {
        for (Object o : server.list("etccards")) {
            JSONObject c = (JSONObject) o;
            if (c.getString("carno").equals(p.get("plateNo")) && c.getString("plateColor").equals(p.get("plateColor"))) {
                return ok(userInfo(c));
            }
        }
        return fail("未查询到该车辆的陇通卡");
    }

    private static JSONObject userInfo(JSONObject card) {
        JSONObject info = new JSONObject(true);
        info.put("cardId", card.getString("cardno"));
        info.put("cardType", card.getString("cardtype"));
        info.put("cardStatus", card.getString("cardstatus"));
        info.put("plateNo", card.getString("carno"));
        info.put("plateColor", card.getString("plateColor"));
        info.put("expire", card.getString("expire"));
        String m = card.getString("mobile");
        info.put("tel", m.substring(0, 3) + "****" + m.substring(7));
        return info;
    }

    /**
     * cardStatus; for a stored-value card rechargeAmountAll is what may be loaded and amount what
     * a failed write left to write again; for a debit card amount is its account balance.
     */
    private JSONObject canStoreAmount(Map<String, String> p) {
        JSONObject card = card(p.get("cardno"));
        if (card == null) {
            return fail("卡号不存在");
        }
        JSONObject pending = card.getJSONObject("pending");
        JSONObject data = new JSONObject(true);
        data.put("cardStatus", card.getString("cardstatus"));
        if ("23".equals(card.getString("cardtype"))) {
            data.put("rechargeAmountAll", "0");
            data.put("amount", card.getString("account"));
        } else {
            data.put("rechargeAmountAll", card.getString("account"));
            data.put("amount", pending == null ? "0" : pending.getString("amount"));
        }
        data.put("rechargeStatus", pending == null ? "0" : "1");
        return ok(data);
    }

    // ---- orders and payment -----------------------------------------------------------------

    /** money is in yuan; the order's price is kept in fen. */
    private JSONObject placeOrder(Map<String, String> p) {
        JSONObject card = card(p.get("cardno"));
        if (empty(p.get("useruuid"))) {
            return fail("请先登录");
        }
        if (card == null) {
            return fail("卡号不存在");
        }
        if ("23".equals(card.getString("cardtype"))) {
            return fail("记账卡不支持充值");
        }
        if (!"1".equals(card.getString("cardstatus"))) {
            return fail("卡片状态异常，暂不支持充值");
        }
        if (!p.getOrDefault("paytype", "").matches("1010[123]")) {
            return fail("不支持的支付方式");
        }
        long fen;
        try {
            fen = new BigDecimal(p.get("money")).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            return fail("充值金额不正确");
        }
        if (fen <= 0) {
            return fail("充值金额不正确");
        }
        JSONObject order = new JSONObject(true);
        order.put("orderno", "E" + now("yyyyMMddHHmmss") + String.format("%03d", ++seq));
        order.put("cardno", card.getString("cardno"));
        order.put("cardid", card.getString("cardid"));
        order.put("numberplate", card.getString("carno"));
        order.put("price", String.valueOf(fen));
        order.put("paytype", p.get("paytype"));
        order.put("status", "1");
        order.put("ordertype", p.get("ordertype"));
        order.put("useruuid", p.get("useruuid"));
        order.put("createtime", now("yyyy-MM-dd HH:mm:ss"));
        order.put("paytime", "");
        server.list("etcorders").add(order);
        return ok(StubServer.fields(order, "orderno", "price"));
    }

    /** The orders of the card with this plate, newest first. */
    private JSONObject getOrderByCard(Map<String, String> p) {
        JSONArray out = new JSONArray();
        JSONArray orders = server.list("etcorders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.getJSONObject(i);
            if (o.getString("numberplate").equals(p.get("plate"))) {
                out.add(StubServer.fields(o, "orderno", "cardid", "numberplate", "paytime", "paytype", "status", "price"));
            }
        }
        return ok(out);
    }

    /** A payment request of an unpaid order; the SDK gets a token it confirms at /paygate/pay. */
    private JSONObject prepay(Map<String, String> p, String paytype) throws UnsupportedEncodingException {
        JSONObject order = order(p.get("payno"));
        if (order == null) {
            return fail("订单不存在");
        }
        if (!"1".equals(order.getString("status"))) {
            return fail("订单已支付或已取消");
        }
        JSONObject issuer = server.object("etcissuer");
        String yuan = new BigDecimal(order.getString("price")).movePointLeft(2).toPlainString();
        JSONObject data = new JSONObject(true);
        String token;
        if ("10101".equals(paytype)) {
            token = "wx" + hexRandom(14);
            String nonce = hexRandom(8);
            String stamp = String.valueOf(System.currentTimeMillis() / 1000);
            data.put("ret", "SUCCESS");
            data.put("appid", issuer.getString("wechatAppId"));
            data.put("partnerid", issuer.getString("wechatMchId"));
            data.put("prepayid", token);
            data.put("noncestr", nonce);
            data.put("timestamp", stamp);
            data.put("package", "Sign=WXPay");
            // Unlike WeChat Pay, which signs the sorted key=value pairs together with the merchant
            // key, this sign is an upper-cased MD5 of four values joined.
            data.put("sign", Wire.md5(issuer.getString("wechatAppId") + token + nonce + stamp).toUpperCase());
        } else if ("10102".equals(paytype)) {
            String biz = "{\"out_trade_no\":\"" + order.getString("orderno") + "\",\"total_amount\":\"" + yuan
                    + "\",\"subject\":\"陇通卡充值\"}";
            // Alipay signs an orderString's sorted parameters with RSA or RSA2 and carries fields
            // such as charset and timestamp; here the sign is an MD5 of biz_content alone.
            token = "app_id=" + issuer.getString("alipayAppId") + "&method=alipay.trade.app.pay&biz_content="
                    + URLEncoder.encode(biz, "UTF-8") + "&sign=" + Wire.md5(biz);
            data.put("orderString", token);
        } else {
            token = now("yyyyMMddHHmmss") + String.format("%07d", random.nextInt(10000000));
            data.put("tn", token);
        }
        JSONObject payment = new JSONObject(true);
        payment.put("token", token);
        payment.put("orderno", order.getString("orderno"));
        payment.put("paytype", paytype);
        payment.put("status", "created");
        server.list("etcpayments").add(payment);
        return ok(data);
    }

    /**
     * The payment gateway: form field token (a prepayid, orderString or tn) pays its order, as the
     * provider's notice to the merchant would; the card's account grows by the price.
     */
    private void payGate(HttpExchange ex) throws IOException {
        Map<String, String> p = form(ex);
        JSONObject payment = null;
        for (Object o : server.list("etcpayments")) {
            if (((JSONObject) o).getString("token").equals(p.get("token"))) {
                payment = (JSONObject) o;
            }
        }
        JSONObject order = payment == null ? null : order(payment.getString("orderno"));
        String result;
        if (order == null || !"created".equals(payment.getString("status")) || !"1".equals(order.getString("status"))) {
            result = "FAIL";
        } else {
            payment.put("status", "paid");
            order.put("status", "2");
            order.put("paytype", payment.getString("paytype"));
            order.put("paytime", now("yyyy-MM-dd HH:mm:ss"));
            JSONObject card = card(order.getString("cardno"));
            card.put("account", card.getLongValue("account") + order.getLongValue("price"));
            result = "SUCCESS";
        }
        JSONObject params = new JSONObject(new LinkedHashMap<String, Object>(p));
        server.log("paygate/pay", params, result);
        StubServer.send(ex, "SUCCESS".equals(result) ? 200 : 409, "application/json;charset=utf-8",
                ("{\"result\":\"" + result + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    // ---- load session -----------------------------------------------------------------------

    private JSONObject auth(Map<String, String> p) {
        JSONObject card = card(p.get("cardno"));
        if (card == null) {
            return fail("卡号不存在");
        }
        if ("23".equals(card.getString("cardtype"))) {
            return fail("记账卡不支持圈存");
        }
        if (!"1".equals(card.getString("cardstatus"))) {
            return fail("卡片状态异常，暂不支持圈存");
        }
        if ("0".equals(p.get("isnfc")) && empty(p.get("deviceno"))) {
            return fail("圈存设备编号为空");
        }
        Session s = new Session("S" + hexRandom(12), card.getString("cardno"));
        sessions.put(s.id, s);
        JSONObject data = new JSONObject(true);
        data.put("sessionid", s.id);
        data.put("instructions", item(TLV_STOP, "00A40000021001") + item(TLV_STOP, "00B095002B"));
        return ok(data);
    }

    /** money in fen: the pending amount if a write failed earlier, else at most what is paid. */
    private JSONObject initstore(Map<String, String> p) {
        Session s = session(p, "auth");
        if (s == null) {
            return fail("圈存会话无效，请重新圈存");
        }
        List<String> r = replies(p.get("instructionResps"));
        if (r.size() != 2 || !swOk(r.get(1)) || r.get(1).length() < 4 + 40 || !s.cardno.equals(r.get(1).substring(20, 40))) {
            return end(s, "卡片信息校验失败");
        }
        JSONObject card = card(s.cardno);
        JSONObject pending = card.getJSONObject("pending");
        long amount;
        try {
            amount = new BigDecimal(p.get("money")).longValueExact();
        } catch (RuntimeException e) {
            return end(s, "圈存金额不正确");
        }
        if (pending != null && amount != pending.getLongValue("amount")) {
            return end(s, "请先补写上次未写入的" + yuan(pending.getLongValue("amount")) + "元");
        }
        if (pending == null && (amount <= 0 || amount > card.getLongValue("account"))) {
            return end(s, "圈存金额超出可圈存金额");
        }
        s.amount = amount;
        s.rewrite = pending != null;
        s.step = "initstore";
        String terminal = server.object("etcissuer").getString("terminal");
        return instructions(item(TLV_STOP, "805000020B01" + String.format("%08X", amount) + terminal + "10"));
    }

    /** Checks MAC1, sets the amount aside as pending, and sends the credit with MAC2. */
    private JSONObject getStore(Map<String, String> p) {
        Session s = session(p, "initstore");
        if (s == null) {
            return fail("圈存会话无效，请重新圈存");
        }
        List<String> r = replies(p.get("instructionResps"));
        String init = r.size() == 1 ? r.get(0) : "";
        if (!swOk(init) || init.length() != 36) {
            return end(s, "圈存初始化失败");
        }
        s.balance = init.substring(0, 8);
        s.serial = init.substring(8, 12);
        s.random = init.substring(16, 24);
        String terminal = server.object("etcissuer").getString("terminal");
        byte[] key = key(s.cardno);
        String amount = String.format("%08X", s.amount);
        if (!EtcKeys.mac(key, "MAC1", s.balance, amount, "02", terminal, s.serial, s.random).equals(init.substring(24, 32))) {
            return end(s, "卡片认证失败(MAC1)");
        }
        JSONObject card = card(s.cardno);
        JSONObject pending = card.getJSONObject("pending");
        if (pending != null) {
            long before = pending.getLongValue("balance");
            if (Integer.parseInt(s.serial, 16) > pending.getIntValue("serial")
                    && Long.parseLong(s.balance, 16) == before + pending.getLongValue("amount")) {
                // The earlier credit reached the card and only its confirmation was lost.
                confirmed(card, pending.getLongValue("amount"), Long.parseLong(s.balance, 16));
                return end(s, "上次圈存已写入卡片，无需补写");
            }
        } else {
            card.put("account", card.getLongValue("account") - s.amount);
            pending = new JSONObject(true);
            card.put("pending", pending);
        }
        pending.put("amount", s.amount);
        pending.put("serial", Integer.parseInt(s.serial, 16));
        pending.put("balance", Long.parseLong(s.balance, 16));
        pending.put("session", s.id);
        s.date = now("yyyyMMdd");
        s.time = now("HHmmss");
        s.step = "store";
        String mac2 = EtcKeys.mac(key, "MAC2", amount, "02", terminal, s.serial, s.random, s.date, s.time);
        return instructions(item(TLV_STOP, "805200000B" + s.date + s.time + mac2 + "04"));
    }

    /** Checks the card's TAC over its new balance; the pending load is then done. */
    private JSONObject storeConfirm(Map<String, String> p) {
        Session s = session(p, "store");
        if (s == null) {
            return fail("圈存会话无效，请重新圈存");
        }
        List<String> r = replies(p.get("instructionResps"));
        String credit = r.size() == 1 ? r.get(0) : "";
        long balance = Long.parseLong(s.balance, 16) + s.amount;
        String terminal = server.object("etcissuer").getString("terminal");
        String tac = EtcKeys.mac(key(s.cardno), "TAC", String.format("%08X", balance), String.format("%08X", s.amount),
                terminal, s.serial, s.date, s.time);
        if (!swOk(credit) || credit.length() != 12 || !tac.equals(credit.substring(0, 8))) {
            return end(s, "圈存写卡失败，请重新圈存补写");
        }
        confirmed(card(s.cardno), s.amount, balance);
        sessions.remove(s.id);
        JSONObject data = new JSONObject(true);
        data.put("code", "0");
        data.put("msg", "圈存成功");
        data.put("amount", String.valueOf(s.amount));
        data.put("balance", String.valueOf(balance));
        return ok(data);
    }

    private void confirmed(JSONObject card, long amount, long balance) {
        card.remove("pending");
        JSONObject load = new JSONObject(true);
        load.put("cardno", card.getString("cardno"));
        load.put("amount", amount);
        load.put("balance", balance);
        load.put("time", now("yyyy-MM-dd HH:mm:ss"));
        server.list("etcloads").add(load);
    }

    private Session session(Map<String, String> p, String step) {
        Session s = sessions.get(p.get("sessionId"));
        return s != null && s.step.equals(step) ? s : null;
    }

    private JSONObject end(Session s, String msg) {
        sessions.remove(s.id);
        return fail(msg);
    }

    private byte[] key(String cardno) {
        return EtcKeys.cardKey(server.object("etcissuer").getString("masterKey"), cardno);
    }

    private static JSONObject instructions(String tlv) {
        JSONObject data = new JSONObject(true);
        data.put("instructions", tlv);
        return ok(data);
    }

    /** One TLV item with a BER length. */
    static String item(String tag, String hexValue) {
        int n = hexValue.length() / 2;
        String len = n < 0x80 ? String.format("%02X", n) : n < 0x100 ? String.format("81%02X", n) : String.format("82%04X", n);
        return tag + len + hexValue;
    }

    /** The values of the TLV items, in order; a malformed string gives what was read. */
    static List<String> replies(String tlv) {
        List<String> out = new ArrayList<>();
        String s = tlv == null ? "" : tlv.toUpperCase();
        int i = 0;
        try {
            while (i + 4 <= s.length()) {
                int len = Integer.parseInt(s.substring(i + 2, i + 4), 16);
                i += 4;
                if (len > 0x80) {
                    int n = len - 0x80;
                    len = Integer.parseInt(s.substring(i, i + 2 * n), 16);
                    i += 2 * n;
                }
                out.add(s.substring(i, i + 2 * len));
                i += 2 * len;
            }
        } catch (RuntimeException ignored) {
            // a cut-off item ends the list
        }
        return out;
    }

    private static boolean swOk(String reply) {
        return reply != null && reply.endsWith(SW_OK);
    }

    // ---- helpers ----------------------------------------------------------------------------

    private void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        String func = query == null ? "" : query.replaceFirst("^/?api/", "");
        Map<String, String> p = form(ex);
        JSONObject params = new JSONObject(new LinkedHashMap<String, Object>(p));
        Func f = funcs.get(func);
        JSONObject reply;
        if (f == null) {
            reply = fail("接口不存在");
        } else {
            try {
                reply = f.handle(p);
            } catch (Exception e) {
                e.printStackTrace();
                reply = fail("服务器错误: " + e);
            }
        }
        server.log(func, params, "status " + reply.get("status") + " " + reply.getString("msg"));
        StubServer.send(ex, 200, "application/json;charset=utf-8", server.text(reply).getBytes(StandardCharsets.UTF_8));
    }

    /** The url-encoded fields of a POST body. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> out = new LinkedHashMap<>();
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        String body = new String(buf.toByteArray(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private JSONObject card(String cardno) {
        for (Object o : server.list("etccards")) {
            if (((JSONObject) o).getString("cardno").equals(cardno)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject order(String orderno) {
        for (Object o : server.list("etcorders")) {
            if (((JSONObject) o).getString("orderno").equals(orderno)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private JSONObject lastBind(String user, String cardno) {
        JSONArray binds = server.list("etcbinds");
        for (int i = binds.size() - 1; i >= 0; i--) {
            JSONObject b = binds.getJSONObject(i);
            if (b.getString("useruuid").equals(user) && (cardno == null || cardno.equals(b.getString("cardno")))) {
                return b;
            }
        }
        return null;
    }

    /** Keeps a text message in collection "sms" and prints it, as it would reach the phone. */
    void sms(String phone, String type, String code) {
        JSONObject sms = new JSONObject(true);
        sms.put("phone", phone);
        sms.put("msgtype", type);
        sms.put("code", code);
        server.list("sms").add(sms);
        System.out.println("[sms] " + phone + " 验证码 " + code + " (" + type + ")");
    }

    private String hexRandom(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", random.nextInt(256)));
        }
        return sb.toString();
    }

    private static String yuan(long fen) {
        return new BigDecimal(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", true);
        reply.put("msg", "成功");
        reply.put("data", data);
        return reply;
    }

    static JSONObject fail(String msg) {
        JSONObject reply = new JSONObject(true);
        reply.put("status", false);
        reply.put("msg", msg);
        reply.put("data", "");
        return reply;
    }
}
