/*
 * Mutable holder of seven String properties with plain getters and setters.
 */
package com.rentabex.belmeza.bean;

/**
 * Does not implement Serializable and has no equals or hashCode, so instances compare by identity.
 */
public class GrzxShdzBean {
	/**
	 * click and type are text, not booleans or numbers, so any states they carry are compared as
	 * strings, and nothing here checks them.
	 */
	private String click;
	private String id;
	private String user_name;
	private String user_phone;
	private String address;
	private String user_id;
	private String type;
	public String getClick() {
		return click;
	}
	public void setClick(String click) {
		this.click = click;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
