/*
 * Constants for handling verification SMS: broadcast action, message prefix and code length.
 */
package com.rentabex.belmeza.util;

public class SmsUtil {
	public static String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	public static String SMS_CONTENT = "尊敬的用户，您的验证码为:";

	public static final int SMS_YZMCD = 4; // 验证码长度
}
