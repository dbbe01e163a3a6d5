/*
 * Contract: encrypt text into a map of parts, and decrypt one string back to text.
 */
package com.rentabex.belmeza.util.cryptor;

import java.util.Map;

public interface Cryptor {
	public Map<String, Object> encrypt(String content);

	public String decrypt(String content);
}
