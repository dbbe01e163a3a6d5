/*
 * Keeps one random session key for the whole process and runs AES over byte arrays with any key
 * given. getSecretKey builds the key once under a lock and returns the same string on every later
 * call.
 */
package com.rentabex.belmeza.util.cryptor;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding。会话密钥在进程内随机生成一次（16 位字母数字），
 * 用 RSA 公钥加密后随请求发给服务端，服务端的应答也用它解密。
 */
public class AESHelper {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final String CHARS =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private static String secretKey;

    public static synchronized String getSecretKey() {
        if (secretKey == null) {
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            // Picks 16 characters from the 62-character alphabet; as ASCII these are 16 bytes, the
            // length of a 128-bit AES key.
            for (int i = 0; i < 16; i++) {
                sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
            }
            secretKey = sb.toString();
        }
        return secretKey;
    }

    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The key must be 16, 24 or 32 bytes or init throws; with PKCS5 padding a 20-byte input
        // encrypts to 32 bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
        return cipher.doFinal(data);
    }
}
