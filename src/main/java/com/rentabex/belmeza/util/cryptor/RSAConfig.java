/*
 * Process-wide holder of RSA public-key settings, reached through a lazily created singleton. Only
 * the Base64 public key has a non-empty default, and ABSCryptor reads it through getPublicKey;
 * modulus and exponent start empty. Key fields are private or package-private with getters only,
 * and repeatTimes is the one field with a public setter. The preference-change callback has an
 * empty body.
 */
package com.rentabex.belmeza.util.cryptor;

import android.content.SharedPreferences;

public class RSAConfig implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Name strings for stored key settings; nothing in this class reads them.
	 */
	public static String PUBLIC_KEY_FILE = "PUBLIC_KEY_FILE";
	public static String PUBLIC_MODULUS = "PUBLIC_MODULUS";
	public static String PUBLIC_EXPONENT = "PUBLIC_EXPONENT";
	public static String PUBLIC_KEY = "AbsPublicKey";
	public static String PUBLIC_KEY_NUM = "KeySeq";
	private static RSAConfig config = null;
	private volatile String publicModulus = "";
	private volatile String publicExponent = "";
	private volatile String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDGG5jq9O37jQtzOAcRLBfqaBxANbdg+vGVmWzplWRfaQnzaZR2TFfeItqeobGe6gcLwFIeti8Us75NgniVAl+wv1GZrEA0CzNUElStHh92B6idX5sbV6gtQe8+Wyrm7J3cRkwsAlScSkVLzgaLFr+rHnCx7g3Pttyr7tmcCo7n4QIDAQAB";
	String protocolVer = "001";
	volatile String publicKeyNum = "00330";

	private int repeatTimes = 1;

	private RSAConfig() {

	}

	public static RSAConfig instance() {
		if (config == null) {

			config = new RSAConfig();

		}

		return config;

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
	}

	public String getPublicMudulus() {
		return publicModulus;
	}

	public String getPublicExponent() {
		return publicExponent;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public String getProtocolVer() {
		return protocolVer;
	}

	public String getPublicKeyNum() {
		return publicKeyNum;
	}

	public int getRepeatTimes() {
		return repeatTimes;
	}

	public void setRepeatTimes(int repeatTimes) {
		this.repeatTimes = repeatTimes;
	}

}
