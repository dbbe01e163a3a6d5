/*
 * Mutable holder of six String properties with plain accessors.
 */
package com.rentabex.belmeza.bean;

/**
 * Does not implement Serializable, so it cannot go through Java object serialization, and it
 * compares by identity.
 */
public class HYK {
	private String title;
	private String logo;
	private String lingqu_number;
	/**
	 * zhekou_lv is text, so callers must parse it before computing with it.
	 */
	private String zhekou_lv;
	/**
	 * end_time and begin_time are raw strings, and nothing here parses them or checks their order.
	 */
	private String end_time;
	private String begin_time;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getLingqu_number() {
		return lingqu_number;
	}
	public void setLingqu_number(String lingqu_number) {
		this.lingqu_number = lingqu_number;
	}
	public String getZhekou_lv() {
		return zhekou_lv;
	}
	public void setZhekou_lv(String zhekou_lv) {
		this.zhekou_lv = zhekou_lv;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
}
