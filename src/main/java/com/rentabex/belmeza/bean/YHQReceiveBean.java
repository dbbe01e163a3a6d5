/*
 * Holds twelve String values for one received item, each with a getter and setter and no logic. It
 * implements Serializable with a fixed version id, so instances can be stored or passed through
 * Java serialization as long as the field set stays compatible.
 */
package com.rentabex.belmeza.bean;

import java.io.Serializable;

public class YHQReceiveBean implements Serializable {

	/**
	 * Keeping 1L while adding or removing fields still lets older serialized data load, with new
	 * fields left null; changing a field's type instead makes reading fail.
	 */
	private static final long serialVersionUID = 1L;

	private String shop_name;
	private String begin_time;
	private String content;
	private String end_time;
	/**
	 * id is a String, so equality checks must use equals rather than ==.
	 */
	private String id;
	private String logo;
	private String type;
	private String title;
	private String coupon_code;
	private String man_money;
	private String jian_money;
	/**
	 * position is stored as text; a caller that uses it as an index must parse it and handle null
	 * or bad input.
	 */
	private String position;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getCoupon_code() {
		return coupon_code;
	}
	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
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
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
}
