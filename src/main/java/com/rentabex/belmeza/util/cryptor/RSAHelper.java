/*
 * Decodes the key bytes, encrypts the text as one RSA block and returns the block as Base64.
 */
package com.rentabex.belmeza.util.cryptor;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAHelper {

    /**
     * 用 Base64 的 X.509 公钥（RSAConfig 中的格式）加密 data（UTF-8），
     * RSA/ECB/PKCS1Padding，结果为 Base64。
     */
    public static String encryptByPublicKey(String data, String publicKey) throws Exception {
        byte[] keyBytes = EncryptUtil.decryptBASE64(publicKey);
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        // PKCS#1 padding limits input to the key size minus 11 bytes, which is 245 bytes for a
        // 2048-bit key; the output is one key-sized block, 256 bytes or 344 Base64 characters.
        return EncryptUtil.encryptBASE64(cipher.doFinal(data.getBytes("UTF-8")));
    }
}
