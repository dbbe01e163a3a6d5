/*
 * Implements Cryptor with a hybrid scheme. Content is prefixed with its MD5 and '#', AES-encrypted
 * and Base64-encoded, while the AES key is RSA-encrypted with the public key held by RSAConfig.
 * Both results are returned together in one map under AES_DATA and RSA_DATA.
 */
package com.rentabex.belmeza.util.cryptor;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ABSCryptor implements Cryptor {
	public static final String RSA_DATA = "RSA_DATA";
	public static final String AES_DATA = "AES_DATA";
	public static final String DEFAULT_CHAR_SET = "UTF-8";
	public static final char SPLIT = '#';

	@Override
	public Map<String, Object> encrypt(String content) {
		// Stays null if any step throws, so callers get null rather than a partial map.
		Map<String, Object> map = null;
		try {
			String sign = EncryptUtil.md5(content) + SPLIT + content;
			Log.d("ABSCryptor", "ABSCryptor:"+ EncryptUtil.md5(content));
			String key = AESHelper.getSecretKey();
			byte[] data = AESHelper.encrypt(sign.getBytes(),
					key.getBytes());
			String aesData = EncryptUtil.encryptBASE64(data);
			
			String RSA_data = RSAHelper.encryptByPublicKey(key,
					RSAConfig.instance().getPublicKey());
			map = new HashMap<String, Object>();
			map.put(AES_DATA, aesData);
			map.put(RSA_DATA, RSA_data);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
		
			e.printStackTrace();
		}

		return map;
	}

	@Override
	public String decrypt(String content) {
		String va = null;
		// Decoding runs outside the try, so an exception from it reaches the caller, while an AES
		// failure yields null.
		byte[] decoded = EncryptUtil.decryptBASE64(content);
		try {
			va = new String(AESHelper.decrypt(decoded, AESHelper
					.getSecretKey().getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return va;
	}

}
