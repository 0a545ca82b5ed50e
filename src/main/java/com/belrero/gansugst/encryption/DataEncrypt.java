/*
 * Wraps Bouncy Castle for EC key pairs, ECDH key agreement, AES-GCM encryption to hex and
 * SHA256withECDSA signing. getEncryptData runs the main path: it makes a fresh key pair, stores it
 * and its Base64 public key in static fields, agrees an AES key with a fixed peer public key, and
 * encrypts. Keys move between methods as Base64 text of their standard encodings (X.509 for
 * public, PKCS#8 for private), which is the form the parsing methods read back. The static fields
 * are overwritten on every getEncryptData call, so callers read publicKey or getKeyPair after the
 * call whose ciphertext they send.
 */
package com.belrero.gansugst.encryption;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.encoders.Hex;

public class DataEncrypt {
    /**
     * publicKey holds the Base64 public key from the latest getEncryptData call; data is not set
     * anywhere in this class.
     */
    public static String publicKey, data;
    private static final String ALGORITHM_DH = "ECDH";
    private static final String ALGORITHM_EC = "EC";
    private static final String PROVIDER_DH = "BC";
    private static final String ALGORITHM_AES = "AES";
    private static final String SIGNATURE_ECDSA = "SHA256withECDSA";
    private static final String PRESET_PRIVATE_KEY = "YOUR_PRESET_PRIVATE_KEY";
    private static final String PRESET_PUBLIC_KEY = "MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAElf2fwkzsrqc5a59v36ZZwa/HmAGyH3BGVmt5+56oz0xrGfrUKYd6bDCuDeNGuwKATJRUjyyCn/AiMhwKzDRM9w==";

    private static KeyPair keyPair;

    private static final String ALGORITHM_AES_GCM = "AES/GCM/NoPadding";

    /**
     * Each call makes a new key pair, so every ciphertext uses its own ECDH-derived AES key. The
     * peer needs the publicKey value set here to derive the same key. Any exception along the
     * chain is printed and turns into a null return.
     */
    public static String getEncryptData(String data) {
        try {
            // Assigned before publicKey is derived from it, so the static key pair and the public
            // key text always come from the same generation.
            keyPair = DataEncrypt.generateKeyPair();
            String privateKey = DataEncrypt.getPrivateKey(keyPair);
            DataEncrypt.publicKey = DataEncrypt.getPublicKey(DataEncrypt.keyPair);
            String mData = DataEncrypt.encrypt(data, DataEncrypt.getSecretKey("MFkwEwBSMmOMck5AIRSMNpFFqc8ACZiHCvRFdFm6tzz+2IjQo9mDEJYsUWGeDf0+kIdlhAeUlJhfApG630NsbpXu7SxY27M/OkpsHuCFM0ru9BOyy7TYGkXUur==", privateKey));
            return mData;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static KeyPair getKeyPair() {
        return keyPair;
    }

    /**
     * 生成公私钥对
     *
     * @return 密钥对
     */
    public static KeyPair generateKeyPair() throws Exception {
        // addProvider returns without change when a provider of the same name is already
        // installed, so repeating it in every method is harmless and lets each method be called
        // first.
        Security.addProvider(new BouncyCastleProvider());
        // prime256v1 is the 256-bit NIST P-256 curve; getSecretKey needs both sides on the same
        // curve.
        ECGenParameterSpec ecGenParameterSpec = new ECGenParameterSpec("prime256v1");
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM_EC, PROVIDER_DH);
        keyPairGenerator.initialize(ecGenParameterSpec, new SecureRandom());
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * 生成公私钥对
     *
     * @param publicKey 公钥文本
     * @return 密钥对
     */
    public static KeyPair generateKeyPair(String publicKey) throws Exception {
        // Builds a new key pair on the same curve as the given Base64 X.509 public key, so its
        // private half can run ECDH against that key.
        Security.addProvider(new BouncyCastleProvider());
        byte[] publicKeyBytes = decryptBase64(publicKey);
        X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM_DH, PROVIDER_DH);
        ECParameterSpec dhParamSpec = ((ECPublicKey) keyFactory.generatePublic(encodedKeySpec)).getParams();
        KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance(ALGORITHM_DH, PROVIDER_DH);
        keyPairGenerator.initialize(dhParamSpec, new SecureRandom());
        return keyPairGenerator.generateKeyPair();
    }

    /**
     * Dh协商算法生成密钥
     *
     * @param publicKeyStr 外部公钥文本
     * @param privateKeyStr 内部私钥文本
     * @return 生成的秘钥
     */
    public static SecretKey getSecretKey(String publicKeyStr, String privateKeyStr) {
        Security.addProvider(new BouncyCastleProvider());
        SecretKey secretKey = null;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("EC", PROVIDER_DH);
            // 解析外部公钥
            byte[] publicKeyBytes = decryptBase64(publicKeyStr);
            X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
            PublicKey publicKey = keyFactory.generatePublic(encodedKeySpec);
            // 解析内部私钥
            byte[] privateKeyBytes = decryptBase64(privateKeyStr);
            PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
            PrivateKey privateKey = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
            // 计算协议
            KeyAgreement keyAgreement = KeyAgreement.getInstance(ALGORITHM_DH, PROVIDER_DH);
            keyAgreement.init(privateKey);
            // The true flag marks this as the last phase, which two-party ECDH always is.
            keyAgreement.doPhase(publicKey, true);
            // 协商生成秘钥
            secretKey = keyAgreement.generateSecret(ALGORITHM_AES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return secretKey;
    }

    /**
     * Wraps raw bytes as an AES key with no derivation, so the array length decides the AES key
     * size, for example 16 bytes for AES-128.
     */
    public static SecretKey  getSecretKey(byte[] encoded) {
        return new SecretKeySpec(encoded, ALGORITHM_AES);
    }

    /**
     * 解析外部公钥
     *
     * @param publicKey 外部公钥文本
     * @return 公钥
     */
    public static PublicKey getPublicKey(String publicKey) throws Exception {
        KeyFactory keyFactory = KeyFactory.getInstance("EC", PROVIDER_DH);
        byte[] publicKeyBytes = decryptBase64(publicKey);
        X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(publicKeyBytes);
         return keyFactory.generatePublic(encodedKeySpec);
    }

    /**
     * 内容加密
     *
     * @param content   待加密的内容
     * @param secretKey 加密密钥
     * @return 密文
     */
    public static String encrypt(String content, SecretKey secretKey) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipher = Cipher.getInstance(ALGORITHM_AES_GCM, PROVIDER_DH);
        // No IV is passed, so the provider makes a random one; it is read back below so that it
        // can travel in front of the ciphertext.
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        // getBytes with no charset uses the platform default, and decrypt turns bytes back with
        // the same default, so both sides must agree on it.
        byte[] src = content.getBytes();
        byte[] iv = cipher.getIV();
        byte[] encrypt = cipher.doFinal(src);
        byte[] cipherBytes = new byte[src.length + 16 + 16];
        // The layout assumes a 16-byte IV; decrypt always takes the first 16 bytes as the IV.
        System.arraycopy(iv, 0, cipherBytes, 0, 16);
        System.arraycopy(encrypt, 0, cipherBytes, 16, encrypt.length);
        return Hex.toHexString(cipherBytes);
    }

    /**
     * 内容解密
     *
     * @param content   已加密的内容
     * @param secretKey 解密密钥
     * @return 原文
     */
    public static String decrypt(String content, SecretKey secretKey) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        byte[] cipherBytes = Hex.decode(content);
        Cipher cipher = Cipher.getInstance(ALGORITHM_AES_GCM, PROVIDER_DH);
        // A 128-bit tag matches the 16 tag bytes that encrypt's GCM output carries; bytes 0 to 15
        // are the IV.
        cipher.init(Cipher.DECRYPT_MODE, secretKey, new GCMParameterSpec(128, cipherBytes, 0, 16));
        // GCM checks the tag here, so a changed byte or a wrong key makes doFinal throw rather
        // than return altered text.
        byte[] decrypt = cipher.doFinal(cipherBytes, 16, cipherBytes.length - 16);
        return new String(decrypt);
    }

    /**
     * 加签
     *
     * @param content    待加签内容
     * @param privateKey 用于加签的私钥
     * @return 签名
     */
    public static String signature(String content, PrivateKey privateKey) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        byte[] src = content.getBytes();
        Signature signature = Signature.getInstance(SIGNATURE_ECDSA, PROVIDER_DH);
        signature.initSign(privateKey);
        signature.update(src);
        return Hex.toHexString(signature.sign());
    }

    /**
     * 验签
     *
     * @param content   待验签内容
     * @param srcSign   待验签的签名内容
     * @param publicKey 用于验签的公钥
     * @return 是否验签成功
     */
    public static boolean verifySignature(String content, String srcSign, PublicKey publicKey) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        byte[] src = content.getBytes();
        byte[] sign = Hex.decode(srcSign);
        Signature signature = Signature.getInstance(SIGNATURE_ECDSA, PROVIDER_DH);
        signature.initVerify(publicKey);
        signature.update(src);
        return signature.verify(sign);
    }

    /**
     * 获取公钥文本
     *
     * @param keyPair 密钥对
     * @return 公钥文本
     */
    public static String getPublicKey(KeyPair keyPair) {
        return getKeyString(keyPair.getPublic());
    }

    /**
     * 获取私钥文本
     *
     * @param keyPair 密钥对
     * @return 私钥文本
     */
    public static String getPrivateKey(KeyPair keyPair) {
        return getKeyString(keyPair.getPrivate());
    }

    /**
     * 获取密钥文本
     *
     * @param key Key类型
     * @return 已转换的密钥文本
     */
    public static String getKeyString(Key key) {
        String keyString = "";
        try {
            byte[] keyBytes = key.getEncoded();
            keyString = encryptBase64(keyBytes);
            keyString = replaceBlank(keyString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyString;
    }

    /**
     * BASE64编码
     * @param data  待编码内容
     * @return  编码结果
     */
    public static String encryptBase64(byte[] data)throws Exception {
        return new String(Base64.encode(data));
    }

    /**
     * BASE64解码
     * @param data	编码文本
     * @return 解码结果
     */
    public static byte[] decryptBase64(String data) throws Exception {
        return Base64.decode(data);
    }

    /**
     * 去掉字符串中所有的空白字符、制表符、换页符、回车、换行
     *
     * @param str 待替换的字符串
     * @return 已替换的字符串
     */
    public static String replaceBlank(String str) {
        String strBlank = "";
        if (str != null) {
            // \s already covers tab, CR and LF. The \s* branch also matches empty strings, which
            // replaceAll replaces with nothing, so the net effect is that all whitespace is
            // removed.
            Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
            Matcher matcher = pattern.matcher(str);
            strBlank = matcher.replaceAll("");
        }
        return strBlank;
    }
    /**
     * generateSeed(12) returns 12 bytes, which hex-encode to a 24-character string.
     */
    public static String getRandomString() throws Exception {
        byte[] randomBytes = SecureRandom.getInstance("SHA1PRNG").generateSeed(12);
        return Hex.toHexString(randomBytes);
    }


}
