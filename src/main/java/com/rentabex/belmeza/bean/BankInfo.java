/*
 * Wraps one mutable String, name, behind a getter and a setter.
 */
package com.rentabex.belmeza.bean;

public class BankInfo {
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
