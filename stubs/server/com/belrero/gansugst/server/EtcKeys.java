package com.belrero.gansugst.server;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The keys and MACs of a card load, shared by the card issuer (the load server) and the cards it
 * personalises: each card's load key is HMAC-SHA256 of its number under the issuer's master key,
 * cut to 16 bytes; a MAC is HMAC-SHA256 of a label and the fields' bytes under the card key, cut
 * to 4 bytes. MAC1 (card, INITIALIZE FOR LOAD) covers balance, amount, type, terminal, online
 * serial and the card's random number; MAC2 (server, CREDIT FOR LOAD) covers amount, type,
 * terminal, serial, random, date and time; TAC (card, after the credit) covers the new balance,
 * amount, terminal, serial, date and time.
 */
public class EtcKeys {

    public static byte[] cardKey(String masterHex, String cardno) {
        return Arrays.copyOf(hmac(bytes(masterHex), cardno.getBytes(StandardCharsets.US_ASCII)), 16);
    }

    /** The 4-byte MAC of label and the hex fields, as upper-case hex. */
    public static String mac(byte[] key, String label, String... hexFields) {
        StringBuilder sb = new StringBuilder(hex(label.getBytes(StandardCharsets.US_ASCII)));
        for (String f : hexFields) {
            sb.append(f);
        }
        return hex(Arrays.copyOf(hmac(key, bytes(sb.toString())), 4));
    }

    public static byte[] bytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }

    public static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            sb.append(String.format("%02X", x & 0xFF));
        }
        return sb.toString();
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
