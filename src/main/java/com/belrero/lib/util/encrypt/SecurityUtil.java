/*
 * Hashes the UTF-8 bytes of text with MD5 or SHA-1 and writes the digest as lowercase hex, two
 * characters per byte.
 */
package com.belrero.lib.util.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Message digests as lowercase hex text.
 */
public class SecurityUtil {

    public static String EncoderByMd5(String text) throws Exception {
        return digest("MD5", text);
    }

    public static String EncoderBySHA1(String text) throws Exception {
        return digest("SHA-1", text);
    }

    private static String digest(String algorithm, String text) throws Exception {
        byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // The masks drop the sign of a negative byte: 0xA3 (-93) gives 'a' then '3', and 0x05
            // keeps its leading '0'.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
