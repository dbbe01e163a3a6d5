/*
 * Pairs two mutable Strings, content and user_phone, behind plain getters and setters, and neither
 * value is checked when set.
 */
package com.rentabex.belmeza.bean;

public class LiuyanBean {
	private String content;
	private String user_phone;
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
}
