package com.belrero.paystub;

import com.belrero.lib.http.OkHttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Shared by the payment SDK stand-ins (WeChat, Alipay, UnionPay): payment is billing, so a payment
 * is left unpaid, as if the user cancelled it in the payment app, unless code among the tests sets
 * paid. When paid, the stand-in pays at the payment gateway of the backend stand-in (POST
 * /paygate/pay, token = the prepay id, order string or tn the app got), which tells the merchant.
 */
public class Billing {
    /** Whether the user completes payments in the payment app; only tests set it. */
    public static volatile boolean paid;

    /** Pays the payment this token stands for; false when unpaid or the gateway refuses. */
    public static boolean pay(String token) {
        String server = System.getProperty(OkHttpUtils.SERVER_PROPERTY);
        if (!paid || server == null || token == null) {
            return false;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(server.trim() + "/paygate/pay").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(("token=" + URLEncoder.encode(token, "UTF-8")).getBytes(StandardCharsets.UTF_8));
            }
            int code = c.getResponseCode();
            InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                body.write(b, 0, n);
            }
            return code == 200 && body.toString("UTF-8").contains("SUCCESS");
        } catch (Exception e) {
            return false;
        }
    }
}
