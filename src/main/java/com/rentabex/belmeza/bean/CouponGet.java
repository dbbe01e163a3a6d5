/*
 * Carries one coupon record as plain strings: the issuing shop and its trade category, the
 * validity window, the threshold and discount amounts, the coupon code and text, its state, the
 * user tied to it, and three image entries, each with its own identifier. Every field has a getter
 * and a setter that store or return the value as given, with no parsing, checking or defaults, so
 * an unset field reads as null.
 */
package com.rentabex.belmeza.bean;

public class CouponGet {

	/**
	 * Exposed through the static getSerialversionuid below.
	 */
	private static final long serialVersionUID = 1L;
	
	private String shop_name ; //商家名称
	private String shop_phone ; //电话
	private String shop_contact_phone ; //contact_phone
	private String hangye_name ; //行业名称
	private String hangye_id ; //行业ID
	private String address ; //商家地址
	private String begin_time ; //开始时间
	private String end_time ; //结束时间
	/**
	 * Both amounts are strings, so any arithmetic or comparison on them needs the caller to parse
	 * them first.
	 */
	private String man_money ; //满金额
	private String jian_money ; //减金额
	private String coupon_code ; //优惠劵码
	private String title ; //标题
	private String content ; //描述
	/**
	 * The state is a string as well; nothing here limits it to the three values its comment names.
	 */
	private String type ; // 优惠劵类型，可用、抢完、过期
	private String lingqu_user_id ; //用户ID
	private String lingqu_user_phone ; //用户电话
	private String lingqu_user_name ; //用户名称
	/**
	 * Image fields and uuid fields pair up by their number, but each is set and read separately,
	 * so keeping a pair in step is up to the caller.
	 */
	private String coupon_img1 ; //图片1 实体
	private String coupon_img2 ; //图片2 实体
	private String coupon_img3 ; //图片3 实体
	private String coupon_img1_uuid ; //图片1 uuid
	private String coupon_img2_uuid ; //图片2 uuid
	private String coupon_img3_uuid ; //图片3 uuid
	/**
	 * coupon_send_id, shop_number, lingqu_time and use_time are stored and returned as given, with
	 * no format imposed here.
	 */
	private String coupon_send_id;
	private String shop_number;
	private String lingqu_time;
	private String use_time;
	/**
	 * The accessors follow a different order from the fields, so look each one up by name rather
	 * than by position.
	 */
	public String getShop_number() {
		return shop_number;
	}
	public void setShop_number(String shop_number) {
		this.shop_number = shop_number;
	}
	public String getCoupon_send_id() {
		return coupon_send_id;
	}
	public void setCoupon_send_id(String coupon_send_id) {
		this.coupon_send_id = coupon_send_id;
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
	public String getShop_contact_phone() {
		return shop_contact_phone;
	}
	public void setShop_contact_phone(String shop_contact_phone) {
		this.shop_contact_phone = shop_contact_phone;
	}
	public String getHangye_name() {
		return hangye_name;
	}
	public void setHangye_name(String hangye_name) {
		this.hangye_name = hangye_name;
	}
	public String getHangye_id() {
		return hangye_id;
	}
	public void setHangye_id(String hangye_id) {
		this.hangye_id = hangye_id;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * Begin and end times are held as text; the class does not compare them or check that begin
	 * comes first.
	 */
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getMan_money() {
		return man_money;
	}
	public void setMan_money(String man_money) {
		this.man_money = man_money;
	}
	public String getJian_money() {
		return jian_money;
	}
	public void setJian_money(String jian_money) {
		this.jian_money = jian_money;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLingqu_user_id() {
		return lingqu_user_id;
	}
	public void setLingqu_user_id(String lingqu_user_id) {
		this.lingqu_user_id = lingqu_user_id;
	}
	public String getLingqu_user_phone() {
		return lingqu_user_phone;
	}
	public void setLingqu_user_phone(String lingqu_user_phone) {
		this.lingqu_user_phone = lingqu_user_phone;
	}
	public String getLingqu_user_name() {
		return lingqu_user_name;
	}
	public void setLingqu_user_name(String lingqu_user_name) {
		this.lingqu_user_name = lingqu_user_name;
	}
	public String getCoupon_img1() {
		return coupon_img1;
	}
	public void setCoupon_img1(String coupon_img1) {
		this.coupon_img1 = coupon_img1;
	}
	public String getCoupon_img2() {
		return coupon_img2;
	}
	public void setCoupon_img2(String coupon_img2) {
		this.coupon_img2 = coupon_img2;
	}
	public String getCoupon_img3() {
		return coupon_img3;
	}
	public void setCoupon_img3(String coupon_img3) {
		this.coupon_img3 = coupon_img3;
	}
	public String getCoupon_img1_uuid() {
		return coupon_img1_uuid;
	}
	public void setCoupon_img1_uuid(String coupon_img1_uuid) {
		this.coupon_img1_uuid = coupon_img1_uuid;
	}
	public String getCoupon_img2_uuid() {
		return coupon_img2_uuid;
	}
	public void setCoupon_img2_uuid(String coupon_img2_uuid) {
		this.coupon_img2_uuid = coupon_img2_uuid;
	}
	public String getCoupon_img3_uuid() {
		return coupon_img3_uuid;
	}
	public void setCoupon_img3_uuid(String coupon_img3_uuid) {
		this.coupon_img3_uuid = coupon_img3_uuid;
	}
	/**
	 * Setting the code leaves the type field untouched; the two change independently.
	 */
	public String getCoupon_code() {
		return coupon_code;
	}
	public void setCoupon_code(String coupon_code) {
		this.coupon_code = coupon_code;
	}
	/**
	 * Static, so the constant can be read without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * These two times are separate from begin_time and end_time, and nothing here ties them
	 * together.
	 */
	public String getLingqu_time() {
		return lingqu_time;
	}
	public void setLingqu_time(String lingqu_time) {
		this.lingqu_time = lingqu_time;
	}
	public String getUse_time() {
		return use_time;
	}
	public void setUse_time(String use_time) {
		this.use_time = use_time;
	}
	
}
