/*
 * Holds twenty-two String values for one record, each with a getter and setter and no logic,
 * conversion or validation. It implements Serializable with a fixed version id, so a whole
 * instance can be passed through Java serialization. Four fields keep an m prefix, and their
 * accessors keep it too, as in getmTitle.
 */
package com.rentabex.belmeza.bean.zhf;

import java.io.Serializable;

public class RedPacket implements Serializable {

	/**
	 * Fixed at 1L so data serialized earlier still loads after fields are added or removed; a
	 * change of a field's type would make reading fail.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * has_coupon, has_goods and has are Strings, so any flag test compares text, and a field the
	 * source omits is null.
	 */
	private String has_coupon;
	private String has_goods;
	private String mSmallpic;
	private String shop_name;
	private String mRobsum;
	private String mTitle;
	private String mBegintime;
	private String only_number;
	private String user_id;
	/**
	 * The numbered titles and title URLs are separate fields; nothing here ties each title to its
	 * URL or requires either to be set.
	 */
	private String title_2;
	private String title_3;
	private String title_4;
	private String title_url_2;
	private String title_url_3;
	private String title_url_4;
	/**
	 * domain and url are stored apart and nothing here joins them, so building a full address is
	 * left to callers.
	 */
	private String domain;
	/**
	 * creat_time, mBegintime and mEndtime are raw text; no date format is checked, so callers
	 * parse them before comparing.
	 */
	private String creat_time;
	private String url;
	private String has;
	private String share_url;
	private String id;
	private String mEndtime;
	public String getHas_coupon() {
		return has_coupon;
	}
	public void setHas_coupon(String has_coupon) {
		this.has_coupon = has_coupon;
	}
	public String getHas_goods() {
		return has_goods;
	}
	public void setHas_goods(String has_goods) {
		this.has_goods = has_goods;
	}
	/**
	 * Accessor names keep the m prefix, so bean-style introspection sees a property named
	 * mSmallpic; renaming the method changes that property name.
	 */
	public String getmSmallpic() {
		return mSmallpic;
	}
	public void setmSmallpic(String mSmallpic) {
		this.mSmallpic = mSmallpic;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getmRobsum() {
		return mRobsum;
	}
	public void setmRobsum(String mRobsum) {
		this.mRobsum = mRobsum;
	}
	public String getmTitle() {
		return mTitle;
	}
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}
	public String getmBegintime() {
		return mBegintime;
	}
	public void setmBegintime(String mBegintime) {
		this.mBegintime = mBegintime;
	}
	public String getOnly_number() {
		return only_number;
	}
	public void setOnly_number(String only_number) {
		this.only_number = only_number;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getTitle_2() {
		return title_2;
	}
	public void setTitle_2(String title_2) {
		this.title_2 = title_2;
	}
	public String getTitle_3() {
		return title_3;
	}
	public void setTitle_3(String title_3) {
		this.title_3 = title_3;
	}
	public String getTitle_4() {
		return title_4;
	}
	public void setTitle_4(String title_4) {
		this.title_4 = title_4;
	}
	public String getTitle_url_2() {
		return title_url_2;
	}
	public void setTitle_url_2(String title_url_2) {
		this.title_url_2 = title_url_2;
	}
	public String getTitle_url_3() {
		return title_url_3;
	}
	public void setTitle_url_3(String title_url_3) {
		this.title_url_3 = title_url_3;
	}
	public String getTitle_url_4() {
		return title_url_4;
	}
	public void setTitle_url_4(String title_url_4) {
		this.title_url_4 = title_url_4;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getCreat_time() {
		return creat_time;
	}
	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getHas() {
		return has;
	}
	public void setHas(String has) {
		this.has = has;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getmEndtime() {
		return mEndtime;
	}
	public void setmEndtime(String mEndtime) {
		this.mEndtime = mEndtime;
	}
}
