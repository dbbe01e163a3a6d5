/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.rentabex.belmeza.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /** 32 位小写十六进制 MD5（UTF-8） */
    public static String MD5Encode(String origin) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(origin.getBytes(Charset.forName("UTF-8")));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            // The mask and "%02x" give exactly two digits per byte, so 0x0a gives "0a" and -1
            // gives "ff"; unlike EncryptUtil.md5, the checked exception reaches the caller.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
