/*
 * Carries nine String values through getters and setters with no validation or conversion; unlike
 * several sibling beans it is not Serializable, so it cannot be put in a Bundle as a Serializable
 * extra.
 */
package com.rentabex.belmeza.bean;

public class TxBean {
	private String name;
	private String user_alipay;
	/**
	 * tixian_money and account_money are Strings; callers must parse them before any sum or
	 * comparison, and must handle null.
	 */
	private String tixian_money;
	private String account_money;
	/**
	 * createtime and ok_time are stored as raw text; no date format is checked here.
	 */
	private String createtime;
	private String ok_time;
	private String type;
	private String content;
	private String tixian_type;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUser_alipay() {
		return user_alipay;
	}
	public void setUser_alipay(String user_alipay) {
		this.user_alipay = user_alipay;
	}
	public String getTixian_money() {
		return tixian_money;
	}
	public void setTixian_money(String tixian_money) {
		this.tixian_money = tixian_money;
	}
	public String getAccount_money() {
		return account_money;
	}
	public void setAccount_money(String account_money) {
		this.account_money = account_money;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getOk_time() {
		return ok_time;
	}
	public void setOk_time(String ok_time) {
		this.ok_time = ok_time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTixian_type() {
		return tixian_type;
	}
	public void setTixian_type(String tixian_type) {
		this.tixian_type = tixian_type;
	}
}
