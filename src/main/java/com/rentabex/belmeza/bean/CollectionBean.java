/*
 * Mutable holder of thirteen String properties, with one getter and one setter each and no other
 * logic.
 */
package com.rentabex.belmeza.bean;

/**
 * Does not implement Serializable and does not override equals or hashCode, so instances compare
 * by identity and cannot be written through Java object serialization.
 */
public class CollectionBean {
	private String url;
	private String small_image;
	private String title;
	/**
	 * jian_money, man_money and base_price are kept as text, so any arithmetic needs parsing by
	 * the caller, and parsing fails on a null or non-numeric value.
	 */
	private String jian_money;
	private String man_money;
	private String shop_name;
	private String base_price;
	private String type;
	private String zid;
	private String only_number;
	/**
	 * createtime is stored exactly as given, with no check of its format.
	 */
	private String createtime;
	private String type_name;
	private String id;
	/**
	 * Setters store values unchanged and check nothing, and any field that was never set stays
	 * null.
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getSmall_image() {
		return small_image;
	}
	public void setSmall_image(String small_image) {
		this.small_image = small_image;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getJian_money() {
		return jian_money;
	}
	public void setJian_money(String jian_money) {
		this.jian_money = jian_money;
	}
	public String getMan_money() {
		return man_money;
	}
	public void setMan_money(String man_money) {
		this.man_money = man_money;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getBase_price() {
		return base_price;
	}
	public void setBase_price(String base_price) {
		this.base_price = base_price;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getZid() {
		return zid;
	}
	public void setZid(String zid) {
		this.zid = zid;
	}
	public String getOnly_number() {
		return only_number;
	}
	public void setOnly_number(String only_number) {
		this.only_number = only_number;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getType_name() {
		return type_name;
	}
	public void setType_name(String type_name) {
		this.type_name = type_name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
