/*
 * Mutable holder of four String properties with plain getters and setters; it implements
 * Serializable, so instances can pass through Java object serialization.
 */
package com.rentabex.belmeza.bean;

import java.io.Serializable;

public class AdBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible edits;
	 * changing it makes older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	private String image_href_url;
	private String title;
	private String image_url;
	private String id;
	public String getImage_href_url() {
		return image_href_url;
	}
	public void setImage_href_url(String image_href_url) {
		this.image_href_url = image_href_url;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getImage_url() {
		return image_url;
	}
	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
