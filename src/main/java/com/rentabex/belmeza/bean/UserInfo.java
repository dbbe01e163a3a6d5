/*
 * Holds five profile values as plain Strings with getters and setters; nothing is validated, so
 * sex or nl may carry any text the source supplies.
 */
package com.rentabex.belmeza.bean;

public class UserInfo {
	private String username;
	private String xingqu_id;
	private String sex;
	private String nl;
	/**
	 * Stored exactly as given; nothing checks that it is a well-formed URL.
	 */
	private String headpicurl;
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getXingqu_id() {
		return xingqu_id;
	}
	public void setXingqu_id(String xingqu_id) {
		this.xingqu_id = xingqu_id;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getNl() {
		return nl;
	}
	public void setNl(String nl) {
		this.nl = nl;
	}
	public String getHeadpicurl() {
		return headpicurl;
	}
	public void setHeadpicurl(String headpicurl) {
		this.headpicurl = headpicurl;
	}
}
