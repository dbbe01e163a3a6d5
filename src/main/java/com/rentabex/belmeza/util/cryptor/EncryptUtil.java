/*
 * Gives an MD5 hex digest that turns failures into unchecked exceptions, and Base64 helpers that
 * RSAHelper uses for keys and ciphertext.
 */
package com.rentabex.belmeza.util.cryptor;

import android.util.Base64;

import java.security.MessageDigest;

public class EncryptUtil {

    /** 32 位小写十六进制 MD5（UTF-8） */
    public static String md5(String content) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String encryptBASE64(byte[] data) {
        // NO_WRAP keeps the output on one line with no trailing newline; DEFAULT decoding below
        // still accepts input that contains line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decryptBASE64(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }
}
