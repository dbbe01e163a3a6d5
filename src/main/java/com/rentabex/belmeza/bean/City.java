/*
 * Mutable record of five String properties with two constructors. The three-argument constructor
 * sets name, pinyin and yycityid and leaves proID and isCheak null until their setters run.
 */
package com.rentabex.belmeza.bean;

import java.io.Serializable;

/**
 * City picker entry. Kept in preferences through Java serialization, so it is Serializable.
 * isCheak: "1" not ticked, "2" ticked.
 */
public class City implements Serializable {

	/**
	 * Kept fixed so that stored instances stay readable after compatible class changes; changing
	 * it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String pinyin;
	private String proID;
	private String isCheak;
	private String yycityid;

	/**
	 * The no-argument constructor leaves every field null.
	 */
	public City() {
	}

	public City(String name, String pinyin, String yycityid) {
		this.name = name;
		this.pinyin = pinyin;
		this.yycityid = yycityid;
	}

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPinyin() {
		return pinyin;
	}
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public String getProID() {
		return proID;
	}
	public void setProID(String proID) {
		this.proID = proID;
	}
	public String getIsCheak() {
		return isCheak;
	}
	public void setIsCheak(String isCheak) {
		this.isCheak = isCheak;
	}
	public String getYycityid() {
		return yycityid;
	}
	public void setYycityid(String yycityid) {
		this.yycityid = yycityid;
	}
}
