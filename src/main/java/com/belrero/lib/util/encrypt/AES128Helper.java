/*
 * Encrypts UTF-8 text with AES in CBC mode with PKCS5 padding under the key and IV from Constant,
 * and reverses it. Each direction builds a fresh Cipher through cipher(mode), so calls share no
 * cipher state, and the encrypted bytes travel as single-line Base64.
 */
package com.belrero.lib.util.encrypt;

import android.util.Base64;

import com.belrero.lib.data.Constant;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/CBC/PKCS5Padding with Constant.AES_KEY and Constant.AES_IV; ciphertext as Base64 text.
 */
public class AES128Helper {
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encrypt(String text) throws Exception {
        byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String base64) throws Exception {
        // Surrounding whitespace is trimmed and DEFAULT decoding accepts line-broken Base64; a
        // wrong key or IV, or corrupt input, makes doFinal throw.
        byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(base64.trim(), Base64.DEFAULT));
        return new String(out, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key's byte length picks the AES key size, and the IV must be 16 bytes or init
        // throws.
        cipher.init(mode,
                new SecretKeySpec(Constant.AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(Constant.AES_IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
