/*
 * Encrypt and Decrypt both build their key through keySpec, so text encrypted with one key
 * decrypts only with a key that normalises to the same bytes.
 */
package com.rentabex.belmeza.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求参数的 AES 加解密：AES/ECB/PKCS5Padding，结果为 Base64（不换行）。
 * 密钥取 UTF-8 字节；长度不是 16/24/32 时补 0 或截断到 16 字节。
 */
public class AESEncoding {

    private static SecretKeySpec keySpec(String key) throws Exception {
        byte[] raw = key.getBytes("UTF-8");
        // Example: a 5-byte key is copied into a 16-byte array whose remaining 11 bytes stay zero;
        // a 20-byte key keeps only its first 16 bytes.
        if (raw.length != 16 && raw.length != 24 && raw.length != 32) {
            byte[] fixed = new byte[16];
            System.arraycopy(raw, 0, fixed, 0, Math.min(raw.length, 16));
            raw = fixed;
        }
        return new SecretKeySpec(raw, "AES");
    }

    public static String Encrypt(String src, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
        byte[] encrypted = cipher.doFinal(src.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String Decrypt(String src, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
        // trim drops surrounding whitespace or line breaks before decoding; a wrong key or altered
        // input makes doFinal throw, and the exception reaches the caller.
        byte[] original = cipher.doFinal(Base64.decode(src.trim(), Base64.DEFAULT));
        return new String(original, "UTF-8");
    }
}
