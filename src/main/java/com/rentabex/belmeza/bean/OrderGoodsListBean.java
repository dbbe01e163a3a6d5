/*
 * Holds one goods line of an order as eight String properties, each with a getter and setter and
 * no logic; it implements Serializable so a whole instance can go through Java serialization.
 */
package com.rentabex.belmeza.bean;

import java.io.Serializable;

public class OrderGoodsListBean implements Serializable {

	/**
	 * Fixed at 1L: if it changes, instances serialized earlier fail to load with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String small_image;
	private String goods_title;
	/**
	 * Price and number are kept as text, so any arithmetic needs parsing by the caller, and a null
	 * or non-numeric value fails there, not here.
	 */
	private String price;
	private String model;
	private String number;
	private String order_id;
	private String goods_id;
	private String state;
	public String getSmall_image() {
		return small_image;
	}
	public void setSmall_image(String small_image) {
		this.small_image = small_image;
	}
	public String getGoods_title() {
		return goods_title;
	}
	public void setGoods_title(String goods_title) {
		this.goods_title = goods_title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
}
