/*
 * Serializable holder of twenty-seven String properties, each exposed by a plain getter and setter
 * with no checks or derived values.
 */
package com.rentabex.belmeza.bean;

import java.io.Serializable;

/**
 * Since each instance field is a String, the object serializes with no extra work. equals and
 * hashCode are not overridden, so two instances with the same id are still distinct in sets and
 * maps.
 */
public class HBGG implements Serializable {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * edits; changing it makes them fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * has is text, so any check against it must compare strings, and the caller must handle a null
	 * value.
	 */
	private String has;
	private String id;
	private String title;
	/**
	 * url_1, url_2, url_3, url and share_url are separate fixed slots; nothing here validates them
	 * as URLs or keeps them consistent with domain.
	 */
	private String url_1;
	private String shopname;
	/**
	 * pubtime and starttime are raw strings with no parsing. Ordering them means either parsing
	 * them or relying on a single fixed-width format that compares correctly as text.
	 */
	private String pubtime;
	private String logo;
	private String onlynumber;
	private String content;
	private String url_2;
	private String url_3;
	private String domain;
	private String url;
	private String share_url;
	private String lingqu_money;
	private String username;
	private String shopid;
	private String starttime;
	/**
	 * money and packet are stored apart from moneyleft and packetleft, and nothing here keeps a
	 * remaining value at or below its total, so callers must not assume that relation holds.
	 */
	private String money;
	private String packet;
	private String packetleft;
	/**
	 * state and type are free text, and nothing here limits them to a set of values.
	 */
	private String state;
	private String moneyleft;
	private String back;
	private String every;
	private String book;
	private String type;
	public String getHas() {
		return has;
	}
	public void setHas(String has) {
		this.has = has;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl_1() {
		return url_1;
	}
	public void setUrl_1(String url_1) {
		this.url_1 = url_1;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getPubtime() {
		return pubtime;
	}
	public void setPubtime(String pubtime) {
		this.pubtime = pubtime;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getOnlynumber() {
		return onlynumber;
	}
	public void setOnlynumber(String onlynumber) {
		this.onlynumber = onlynumber;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl_2() {
		return url_2;
	}
	public void setUrl_2(String url_2) {
		this.url_2 = url_2;
	}
	public String getUrl_3() {
		return url_3;
	}
	public void setUrl_3(String url_3) {
		this.url_3 = url_3;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getLingqu_money() {
		return lingqu_money;
	}
	public void setLingqu_money(String lingqu_money) {
		this.lingqu_money = lingqu_money;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getShopid() {
		return shopid;
	}
	public void setShopid(String shopid) {
		this.shopid = shopid;
	}
	public String getStarttime() {
		return starttime;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getPacket() {
		return packet;
	}
	public void setPacket(String packet) {
		this.packet = packet;
	}
	public String getPacketleft() {
		return packetleft;
	}
	public void setPacketleft(String packetleft) {
		this.packetleft = packetleft;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getMoneyleft() {
		return moneyleft;
	}
	public void setMoneyleft(String moneyleft) {
		this.moneyleft = moneyleft;
	}
	public String getBack() {
		return back;
	}
	public void setBack(String back) {
		this.back = back;
	}
	public String getEvery() {
		return every;
	}
	public void setEvery(String every) {
		this.every = every;
	}
	public String getBook() {
		return book;
	}
	public void setBook(String book) {
		this.book = book;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
