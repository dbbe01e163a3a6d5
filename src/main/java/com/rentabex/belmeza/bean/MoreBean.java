/*
 * Holds one entry's id, name, foward_to value, ordering value, large image URL, logo URL and
 * external URL, all as strings with plain getters and setters.
 */
package com.rentabex.belmeza.bean;

public class MoreBean {
	/**
	 * Fields have package access, so code in com.rentabex.belmeza.bean can read or write them
	 * without going through the accessors.
	 */
	String id;
	String name;
	String foward_to;
	String order_by;
	String big_img_url;
	String logo_img_url;
	String external_url;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getFoward_to() {
		return foward_to;
	}
	public void setFoward_to(String foward_to) {
		this.foward_to = foward_to;
	}
	public String getBig_img_url() {
		return big_img_url;
	}
	public void setBig_img_url(String big_img_url) {
		this.big_img_url = big_img_url;
	}
	public String getLogo_img_url() {
		return logo_img_url;
	}
	public void setLogo_img_url(String logo_img_url) {
		this.logo_img_url = logo_img_url;
	}
	public String getExternal_url() {
		return external_url;
	}
	public void setExternal_url(String external_url) {
		this.external_url = external_url;
	}
	/**
	 * order_by is a string, so ordering entries by it compares text unless the caller parses it
	 * first.
	 */
	public String getOrder_by() {
		return order_by;
	}
	public void setOrder_by(String order_by) {
		this.order_by = order_by;
	}
	
}
