/*
 * Holds a choice flag and an amount, both as strings, each with a plain getter and setter.
 */
package com.rentabex.belmeza.bean;

public class GrzxTxBean {
	private String choose;
	private String money;
	
	public String getChoose() {
		return choose;
	}
	public void setChoose(String choose) {
		this.choose = choose;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
