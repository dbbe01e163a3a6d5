/*
 * Serializable holder of four String properties (attribute_goods_id, model, price, stock) with
 * plain accessors.
 */
package com.rentabex.belmeza.bean;

import java.io.Serializable;

public class GoodsAttributeBean implements Serializable {

	/**
	 * A fixed version id keeps earlier serialized instances readable; changing it breaks them.
	 */
	private static final long serialVersionUID = 1L;

	private String attribute_goods_id;
	private String model;
	/**
	 * price and stock are text; callers must parse them, and nothing here rejects negative or
	 * non-numeric values.
	 */
	private String price;
	private String stock;
	public String getAttribute_goods_id() {
		return attribute_goods_id;
	}
	public void setAttribute_goods_id(String attribute_goods_id) {
		this.attribute_goods_id = attribute_goods_id;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getStock() {
		return stock;
	}
	public void setStock(String stock) {
		this.stock = stock;
	}
}
