/*
 * Mutable holder of five String properties with plain accessors.
 */
package com.rentabex.belmeza.bean;

public class MoneyBean {
	/**
	 * createtime is kept unparsed, with no format check.
	 */
	private String createtime;
	private String type;
	private String state;
	private String content;
	/**
	 * money is text, so sums and comparisons need parsing, and the caller must handle a null or
	 * malformed value.
	 */
	private String money;
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
