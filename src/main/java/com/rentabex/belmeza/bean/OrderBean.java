/*
 * Serializable holder of twenty-one String properties plus a list of OrderGoodsListBean entries,
 * each with a plain getter and setter and no derived values.
 */
package com.rentabex.belmeza.bean;

import java.io.Serializable;
import java.util.List;

/**
 * equals and hashCode are not overridden, so two instances with the same id are distinct objects
 * in sets and maps.
 */
public class OrderBean implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * edits; changing it makes them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Java serialization of an OrderBean succeeds only if this list, when it is not null, and each
	 * of its elements are serializable; otherwise writing it throws NotSerializableException.
	 */
	private List<OrderGoodsListBean> goodsList;
	private String order_number;
	private String isshowing;
	private String express_type;
	private String phone;
	/**
	 * createtime and paytime are unparsed strings, and a null paytime is simply stored.
	 */
	private String createtime;
	private String paytime;
	/**
	 * state is free text, and nothing here limits it to a set of values.
	 */
	private String state;
	private String user_name;
	private String user_phone;
	private String address;
	/**
	 * express_charge, discount and totalmoney are independent strings. Nothing here recomputes
	 * totalmoney from the others, so a caller that changes one must update the rest itself.
	 */
	private String express_charge;
	private String discount;
	private String totalmoney;
	private String code;
	private String yundan_number;
	private String id;
	private String user_id;
	private String shop_number;
	private String shop_name;
	private String shop_phone;
	private String logistics;
	/**
	 * Returns the stored list itself, so a caller that changes it changes this bean.
	 */
	public List<OrderGoodsListBean> getGoodsList() {
		return goodsList;
	}
	/**
	 * Keeps the caller's list reference without copying it, so the caller's later changes are seen
	 * here.
	 */
	public void setGoodsList(List<OrderGoodsListBean> goodsList) {
		this.goodsList = goodsList;
	}
	public String getOrder_number() {
		return order_number;
	}
	public void setOrder_number(String order_number) {
		this.order_number = order_number;
	}
	public String getIsshowing() {
		return isshowing;
	}
	public void setIsshowing(String isshowing) {
		this.isshowing = isshowing;
	}
	public String getExpress_type() {
		return express_type;
	}
	public void setExpress_type(String express_type) {
		this.express_type = express_type;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getPaytime() {
		return paytime;
	}
	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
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
	public String getExpress_charge() {
		return express_charge;
	}
	public void setExpress_charge(String express_charge) {
		this.express_charge = express_charge;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getTotalmoney() {
		return totalmoney;
	}
	public void setTotalmoney(String totalmoney) {
		this.totalmoney = totalmoney;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getYundan_number() {
		return yundan_number;
	}
	public void setYundan_number(String yundan_number) {
		this.yundan_number = yundan_number;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getShop_phone() {
		return shop_phone;
	}
	public void setShop_phone(String shop_phone) {
		this.shop_phone = shop_phone;
	}
	public String getLogistics() {
		return logistics;
	}
	public void setLogistics(String logistics) {
		this.logistics = logistics;
	}
}
