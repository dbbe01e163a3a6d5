/*
 * Mutable holder of nine String properties with plain getters and setters.
 */
package com.rentabex.belmeza.bean;

/**
 * Does not implement Serializable and has no equals or hashCode, so instances compare by identity.
 */
public class HYKReceiveBean {
	private String shop_name;
	/**
	 * begin_time and end_time are stored unparsed; nothing here checks their format or their
	 * order.
	 */
	private String begin_time;
	private String content;
	private String end_time;
	private String id;
	private String logo;
	/**
	 * state is free text that callers compare as a string, and nothing here limits it to a set of
	 * allowed values.
	 */
	private String state;
	private String title;
	/**
	 * zhekou_lv is text, so computing with it needs parsing first, and a null value must be
	 * handled.
	 */
	private String zhekou_lv;
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getZhekou_lv() {
		return zhekou_lv;
	}
	public void setZhekou_lv(String zhekou_lv) {
		this.zhekou_lv = zhekou_lv;
	}
}
