/*
 * Pairs a String id with a String name, set through its only constructor or through the setters.
 */
package com.rentabex.belmeza.bean;

public class DiscountGoodsBean {
	private String name;
	private String id;

	/**
	 * Takes id first and then name; both are Strings, so swapped arguments still compile and put
	 * each value in the wrong field.
	 */
	public DiscountGoodsBean(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
