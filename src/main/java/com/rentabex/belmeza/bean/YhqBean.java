/*
 * Five String values with getters and setters, and no logic or validation.
 */
package com.rentabex.belmeza.bean;

public class YhqBean {
	private String money;
	private String name;
	/**
	 * pwd is held as plain text in memory and getPwd returns it unchanged.
	 */
	private String pwd;
	/**
	 * isOver is a String, not a boolean, so callers test it by comparing text.
	 */
	private String isOver;
	private String endTime;
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPwd() {
		return pwd;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getIsOver() {
		return isOver;
	}
	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
}
