/*
 * Builds encrypted request bodies and inspects responses. toEncryption adds the app's package name
 * to a JSON string and prefixes it with its MD5 checksum and '#'. It encrypts that with
 * AES/ECB/PKCS5Padding under a key from AESHelper, RSA-encrypts the key with an embedded public
 * key, and returns a new object holding only data and encryptkey. toDecrypt decrypts nothing: it
 * reads returnCode and, on "-1", opens LoginActivity.
 */
package com.rentabex.belmeza.util.cryptor;

import android.content.Context;
import android.content.Intent;

import com.rentabex.belmeza.activities.login.LoginActivity;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class BelmezaToEncryption {

	public static JSONObject toEncryption(String json,Context context)throws NoSuchAlgorithmException{

		//插入一条packageName
		JSONObject jsonobject = null;

		try {

			jsonobject = new JSONObject(json);
			jsonobject.put("packageName",context.getPackageName());
		} catch (JSONException e) {
			e.printStackTrace();
			// Input that is not valid JSON returns null before any encryption is attempted.
			return null;
		}


		// checkSum
		String sign = EncryptUtil.md5(jsonobject.toString());
		// Same checksum#payload layout that ABSCryptor.encrypt builds.
		sign = sign + "#" + jsonobject.toString();

		String TempAesKey = AESHelper.getSecretKey();

		try {
			// The key string's UTF-8 bytes become the raw AES key, so their length must be a valid
			// AES key size of 16, 24 or 32 bytes.
			byte[] raw = TempAesKey.getBytes("utf-8");
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			// "算法/模式/补码方式"
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

			byte[] encrypted = cipher.doFinal(sign.getBytes("utf-8"));

			String encrypData = EncryptUtil.encryptBASE64(encrypted);

			String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGG5jq9O37jQtzOAcRLBfqaBxANbdg+vGVmWzplWRfaQnzaZR2TFfeItqeobGe6gcLwFIeti8Us75NgniVAl+wv1GZrEA0CzNUElStHh92B6idX5sbV6gtQe8+Wyrm7J3cRkwsAlScSkVLzgaLFr+rHnCx7g3Pttyr7tmcCo7n4QIDAQAB";
			String encryptkey=RSAHelper.encryptByPublicKey(TempAesKey,
                                                          publicKey);
			encryptkey = "" + "10000001" + encryptkey;

			jsonobject = new JSONObject();
			jsonobject.put("data", encrypData);
			jsonobject.put("encryptkey", encryptkey);

			System.out.println(jsonobject.toString());


		} catch (Exception e) {
			// Any cipher, RSA or JSON failure discards the partial object and returns null.
			jsonobject = null;
			e.printStackTrace();
			return jsonobject;

		}
		return jsonobject;
	}

	public static String toDecrypt(String sSrc,Context context){
		try{
			JSONObject jsonobject = new JSONObject(sSrc);
			// getString throws JSONException when returnCode is absent, which makes the method
			// return null.
			String  returnCode = jsonobject.getString("returnCode");
			if("-1".equals(returnCode)){
				Intent intent = new Intent(context,LoginActivity.class);
				intent.putExtra("login", "login_token");

				context.startActivity(intent);

			}

		}catch(JSONException e){
			sSrc=null;
			e.printStackTrace();

		}

		// Apart from parse failures, the input string comes back unchanged, even after the login
		// screen was started.
		return sSrc;

	}
}
