/*
 * Serializable record of one shop. It covers identity and domain settings, three intro images with
 * per-image uuids, and owner and contact details. It also holds location by name, id and
 * coordinates, the trade category, storefront name, logo and text, order counts by state, and
 * money totals. It holds data only: each field has a plain getter and setter named after the
 * underscored field. Nothing checks or links the values, so totals and order counts set here are
 * not recomputed from one another.
 */
package com.rentabex.belmeza.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class structure. Adding,
 * removing or retyping a field or public method changes that id, and earlier serialized copies
 * then fail to deserialize with InvalidClassException.
 */
public class ShopBean implements  Serializable{
	private String id;  /*编号*/
	/**
	 * Spelled domin here while News uses domain, so copying by property name between the two
	 * classes will not carry this value across.
	 */
	private String domin;    /* 域名地址*/
	private String template;   /* 模版编号*/
	/**
	 * Held as String rather than boolean, so the values that mean changed or unchanged are decided
	 * outside this class.
	 */
	private String domin_is_modify;  // 域名是否修改
	private String shop_intro_img1;  // 介绍图1
	private String shop_intro_img2;  // 介绍图2
	private String shop_intro_img3;  // 介绍图3
	/**
	 * Kept separate from shop_type. Both are boxed Integer and null until set, and no allowed
	 * values are defined here.
	 */
	private Integer type;
	private Integer shop_type;  // 商铺类型
	private String user_id;  // 用户ID
	private String shop_user_name;  // 用户姓名
	private String shop_phone;  // 用户电话
	private String contact_phone;  // 联系电话
	/**
	 * This is a String, while News stores shop_number as Long, so comparing the two needs parsing;
	 * for example, Long.parseLong("42") gives 42L.
	 */
	private String shop_number;  // 店编号
	private String province_name;  // 省份名称
	private String city_name;  // 城市名称
	private String area_name;  // 区域名称
	private String address;    
	/**
	 * Ids are boxed Long kept beside the matching name fields, and nothing here keeps an id and
	 * its name consistent.
	 */
	private Long province_id;
	private Long city_id;
	/**
	 * Coordinates are stored as text, so numeric use needs parsing, for example with
	 * Double.parseDouble. That call throws NumberFormatException on a blank or non-numeric value.
	 */
	private String jigndu; //经度
	private String weidu;  //纬度
	private String hangye_name; // 商铺（店）的经营范围
	private Integer hangye_id; // 店所属行业编号
	private String dian_name; // 店名
	private String dian_logo; // 店logo
	private String dian_content; // 店简介内容
	/**
	 * Order counters are boxed Integer, so an unset counter is null. Unboxing it, for example
	 * ok_order + 1 on a fresh object, throws NullPointerException.
	 */
	private Integer ok_order; // 已完成订单
	private Integer not_shipped_order; // 未发货订单
	private Integer trading_order; // 交易中订单
	private Integer tui_order; // 退货单
	private String createtime; // 创建时间
	private String alipay;   // 支付宝账号
	/**
	 * Amounts are boxed Double and null until set. As binary doubles, adding 0.1 and 0.2 gives
	 * 0.30000000000000004, so totals computed from these fields may need rounding for display.
	 */
	private Double turnover_money; //  营业总额元
	private Double freeze_money;  // 冻结资金元
	private Double capital_money;  // 可用资金元
	private Double fapiao_money; // 累计发票金额元
	private String img1_uuid_1;  	// 图1UUID一体化
	private String img2_uuid_2;		// 图2UUID一体化
	private String img3_uuid_3;		// 图3UUID一体化
	/**
	 * Stored as String although it holds a total, so arithmetic needs parsing first, and null or
	 * blank input fails at that step.
	 */
	private String do_ad_task;  	// 完成广告任务总数
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getShop_user_name() {
		return shop_user_name;
	}
	public void setShop_user_name(String shop_user_name) {
		this.shop_user_name = shop_user_name;
	}
	public String getShop_phone() {
		return shop_phone;
	}
	public void setShop_phone(String shop_phone) {
		this.shop_phone = shop_phone;
	}
	

	public String getContact_phone() {
		return contact_phone;
	}
	public void setContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}
	public String getShop_number() {
		return shop_number;
	}
	public void setShop_number(String shop_number) {
		this.shop_number = shop_number;
	}
	public String getProvince_name() {
		return province_name;
	}
	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}
	public String getCity_name() {
		return city_name;
	}
	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}
	public String getArea_name() {
		return area_name;
	}
	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public Long getProvince_id() {
		return province_id;
	}
	public void setProvince_id(Long province_id) {
		this.province_id = province_id;
	}
	public Long getCity_id() {
		return city_id;
	}
	public void setCity_id(Long city_id) {
		this.city_id = city_id;
	}
	public String getJigndu() {
		return jigndu;
	}
	public void setJigndu(String jigndu) {
		this.jigndu = jigndu;
	}
	public String getWeidu() {
		return weidu;
	}
	public void setWeidu(String weidu) {
		this.weidu = weidu;
	}
	public String getHangye_name() {
		return hangye_name;
	}
	public void setHangye_name(String hangye_name) {
		this.hangye_name = hangye_name;
	}
	public Integer getHangye_id() {
		return hangye_id;
	}
	public void setHangye_id(Integer hangye_id) {
		this.hangye_id = hangye_id;
	}
	public String getDian_name() {
		return dian_name;
	}
	public void setDian_name(String dian_name) {
		this.dian_name = dian_name;
	}
	public String getDian_logo() {
		return dian_logo;
	}
	public void setDian_logo(String dian_logo) {
		this.dian_logo = dian_logo;
	}
	public String getDian_content() {
		return dian_content;
	}
	public void setDian_content(String dian_content) {
		this.dian_content = dian_content;
	}
	public Integer getTui_order() {
		return tui_order;
	}
	public void setTui_order(Integer tui_order) {
		this.tui_order = tui_order;
	}
	public Integer getTrading_order() {
		return trading_order;
	}
	public void setTrading_order(Integer trading_order) {
		this.trading_order = trading_order;
	}
	public Integer getNot_shipped_order() {
		return not_shipped_order;
	}
	public void setNot_shipped_order(Integer not_shipped_order) {
		this.not_shipped_order = not_shipped_order;
	}
	public Integer getOk_order() {
		return ok_order;
	}
	public void setOk_order(Integer ok_order) {
		this.ok_order = ok_order;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getAlipay() {
		return alipay;
	}
	public void setAlipay(String alipay) {
		this.alipay = alipay;
	}
	public Double getTurnover_money() {
		return turnover_money;
	}
	public void setTurnover_money(Double turnover_money) {
		this.turnover_money = turnover_money;
	}
	public Double getFreeze_money() {
		return freeze_money;
	}
	public void setFreeze_money(Double freeze_money) {
		this.freeze_money = freeze_money;
	}
	public Double getCapital_money() {
		return capital_money;
	}
	public void setCapital_money(Double capital_money) {
		this.capital_money = capital_money;
	}
	public Double getFapiao_money() {
		return fapiao_money;
	}
	public void setFapiao_money(Double fapiao_money) {
		this.fapiao_money = fapiao_money;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public Integer getShop_type() {
		return shop_type;
	}
	public void setShop_type(Integer shop_type) {
		this.shop_type = shop_type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDomin() {
		return domin;
	}
	public void setDomin(String domin) {
		this.domin = domin;
	}
	public String getTemplate() {
		return template;
	}
	public void setTemplate(String template) {
		this.template = template;
	}
	public String getDomin_is_modify() {
		return domin_is_modify;
	}
	public void setDomin_is_modify(String domin_is_modify) {
		this.domin_is_modify = domin_is_modify;
	}
	public String getShop_intro_img1() {
		return shop_intro_img1;
	}
	public void setShop_intro_img1(String shop_intro_img1) {
		this.shop_intro_img1 = shop_intro_img1;
	}
	public String getShop_intro_img2() {
		return shop_intro_img2;
	}
	public void setShop_intro_img2(String shop_intro_img2) {
		this.shop_intro_img2 = shop_intro_img2;
	}
	public String getShop_intro_img3() {
		return shop_intro_img3;
	}
	public void setShop_intro_img3(String shop_intro_img3) {
		this.shop_intro_img3 = shop_intro_img3;
	}
	public String getImg1_uuid_1() {
		return img1_uuid_1;
	}
	public void setImg1_uuid_1(String img1_uuid_1) {
		this.img1_uuid_1 = img1_uuid_1;
	}
	public String getImg2_uuid_2() {
		return img2_uuid_2;
	}
	public void setImg2_uuid_2(String img2_uuid_2) {
		this.img2_uuid_2 = img2_uuid_2;
	}
	public String getImg3_uuid_3() {
		return img3_uuid_3;
	}
	public void setImg3_uuid_3(String img3_uuid_3) {
		this.img3_uuid_3 = img3_uuid_3;
	}
	public String getDo_ad_task() {
		return do_ad_task;
	}
	/**
	 * The setter stores the text as given, with no parsing or range check here.
	 */
	public void setDo_ad_task(String do_ad_task) {
		this.do_ad_task = do_ad_task;
	}
	
	
}
