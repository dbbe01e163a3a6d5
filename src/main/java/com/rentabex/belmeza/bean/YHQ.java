/*
 * Plain holder of seven String values with paired accessors and no logic; it is not Serializable.
 */
package com.rentabex.belmeza.bean;

public class YHQ {
	private String logo;
	private String number;
	/**
	 * endtime and starttime are raw Strings, so ordering or expiry checks must parse them first;
	 * an unparseable value is accepted here without error.
	 */
	private String endtime;
	private String starttime;
	private String title;
	/**
	 * man_money and jian_money are Strings too; any numeric comparison between them happens
	 * outside this class.
	 */
	private String man_money;
	private String jian_money;
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMan_money() {
		return man_money;
	}
	public void setMan_money(String man_money) {
		this.man_money = man_money;
	}
	public String getJian_money() {
		return jian_money;
	}
	public void setJian_money(String jian_money) {
		this.jian_money = jian_money;
	}
}
