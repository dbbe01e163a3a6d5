/*
 * Declares one static upload method with an empty body.
 */
package com.rentabex.belmeza.util;

public class UploadUtil {

	public static void upload() {
	}
}
