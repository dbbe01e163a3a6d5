/*
 * Carries one shop's listing as serializable strings (name, creation time, total amount, goods
 * count, logo, view count, owner id, shop number, rank and domain), each with a plain getter and
 * setter.
 */
package com.rentabex.belmeza.bean;

import java.io.Serializable;

public class DpjShop implements Serializable {
	private String dian_name;
	private String createtime;
	/**
	 * Amounts, counts and rank are held as text, so sorting or summing them needs parsing first;
	 * compared as strings, "10" sorts before "9".
	 */
	private String total_money;
	private String goods_num;
	private String dian_logo;
	private String view_count;
	private String user_id;
	private String shop_number;
	private String paiming;
	private String domain;
	
	
	/**
	 * Accessors store and return values unchanged, with no null check or default.
	 */
	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getPaiming() {
		return paiming;
	}

	public void setPaiming(String paiming) {
		this.paiming = paiming;
	}

	public String getDian_name() {
		return dian_name;
	}

	public void setDian_name(String dian_name) {
		this.dian_name = dian_name;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getShop_number() {
		return shop_number;
	}

	public void setShop_number(String shop_number) {
		this.shop_number = shop_number;
	}

	public String getDian_logo() {
		return dian_logo;
	}

	public void setDian_logo(String dian_logo) {
		this.dian_logo = dian_logo;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getTotal_money() {
		return total_money;
	}

	public void setTotal_money(String total_money) {
		this.total_money = total_money;
	}

	public String getGoods_num() {
		return goods_num;
	}

	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}

	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}
	
	
}
