/*
 * Holds three String properties and a boolean selection flag, each with a getter and a setter.
 */
package com.rentabex.belmeza.bean;

public class InterestingBean {
	private String id;
	private String fenlei_content;
	private String type;
	/**
	 * A primitive boolean, so a new instance starts unselected (false) and the flag can never be
	 * null; its getter follows the isX naming convention for boolean bean properties.
	 */
	private boolean choose;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFenlei_content() {
		return fenlei_content;
	}
	public void setFenlei_content(String fenlei_content) {
		this.fenlei_content = fenlei_content;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isChoose() {
		return choose;
	}
	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
