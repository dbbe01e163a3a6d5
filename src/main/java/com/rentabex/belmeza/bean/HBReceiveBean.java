/*
 * Serializable holder of twenty-one String properties, with a plain getter and setter for each.
 */
package com.rentabex.belmeza.bean;

import java.io.Serializable;

/**
 * equals and hashCode are not overridden, so two instances with the same id are still distinct in
 * sets and maps.
 */
public class HBReceiveBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable after compatible edits;
	 * changing it makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * content_1 to content_4 and url_1 to url_4 are fixed numbered slots rather than lists.
	 * Readers must handle each slot being null, and a fifth slot would need a new field and a new
	 * accessor pair.
	 */
	private String content_1;
	private String only_number;
	private String shop_name;
	/**
	 * lingqu_user_time, begin_time, publish_time and end_time are raw strings; nothing here parses
	 * them or checks that begin_time comes before end_time.
	 */
	private String lingqu_user_time;
	private String begin_time;
	private String type;
	private String content_2;
	private String content_3;
	private String content_4;
	private String url_1;
	private String url_2;
	private String url_3;
	private String url_4;
	/**
	 * lingqu_money is text, so arithmetic needs parsing, and a null value must be handled first.
	 */
	private String lingqu_money;
	private String id;
	private String publish_time;
	private String end_time;
	private String domain;
	private String share_url;
	private String url;
	/**
	 * lingqu_user_phone is stored as given, with no format check, and it is written into the
	 * serialized form like every other field.
	 */
	private String lingqu_user_phone;
	public String getContent_1() {
		return content_1;
	}
	public void setContent_1(String content_1) {
		this.content_1 = content_1;
	}
	public String getOnly_number() {
		return only_number;
	}
	public void setOnly_number(String only_number) {
		this.only_number = only_number;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getLingqu_user_time() {
		return lingqu_user_time;
	}
	public void setLingqu_user_time(String lingqu_user_time) {
		this.lingqu_user_time = lingqu_user_time;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getContent_2() {
		return content_2;
	}
	public void setContent_2(String content_2) {
		this.content_2 = content_2;
	}
	public String getContent_3() {
		return content_3;
	}
	public void setContent_3(String content_3) {
		this.content_3 = content_3;
	}
	public String getContent_4() {
		return content_4;
	}
	public void setContent_4(String content_4) {
		this.content_4 = content_4;
	}
	public String getUrl_1() {
		return url_1;
	}
	public void setUrl_1(String url_1) {
		this.url_1 = url_1;
	}
	public String getUrl_2() {
		return url_2;
	}
	public void setUrl_2(String url_2) {
		this.url_2 = url_2;
	}
	public String getUrl_3() {
		return url_3;
	}
	public void setUrl_3(String url_3) {
		this.url_3 = url_3;
	}
	public String getUrl_4() {
		return url_4;
	}
	public void setUrl_4(String url_4) {
		this.url_4 = url_4;
	}
	public String getLingqu_money() {
		return lingqu_money;
	}
	public void setLingqu_money(String lingqu_money) {
		this.lingqu_money = lingqu_money;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(String publish_time) {
		this.publish_time = publish_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getLingqu_user_phone() {
		return lingqu_user_phone;
	}
	public void setLingqu_user_phone(String lingqu_user_phone) {
		this.lingqu_user_phone = lingqu_user_phone;
	}
}
