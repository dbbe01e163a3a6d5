/*
 * Mutable holder of eleven String properties, each with a plain getter and setter.
 */
package com.rentabex.belmeza.bean;

/**
 * Does not implement Serializable and has no equals or hashCode, so instances compare by identity.
 */
public class CouponSend {
	private String coupon_img1;
	private String title;
	private String shop_name;
	/**
	 * man_money, jian_money and distance are text, so callers must parse them before comparing or
	 * computing with them; nothing here checks their format.
	 */
	private String man_money;
	private String jian_money;
	private String type;
	private String id;
	private String area_name;
	/**
	 * end_time is kept as the raw string given to setEnd_time; nothing here parses it as a date or
	 * checks its range.
	 */
	private String end_time;
	private String distance;
	private String url;
	public String getCoupon_img1() {
		return coupon_img1;
	}
	public void setCoupon_img1(String coupon_img1) {
		this.coupon_img1 = coupon_img1;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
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
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
