/*
 * Serializable record of one news item posted under a shop. It holds the text content, the owning
 * shop's id and name, time strings, and counters for shares, reports and reads. It also has three
 * cover image slots, each with a plain, small and big field plus a per-image uuid. It carries no
 * logic: each field has a matching getter and setter that repeats the underscored field name, so
 * reflection-based property lookup uses names such as shop_number. Times are kept as String, so no
 * format is enforced here.
 */
package com.rentabex.belmeza.bean;

import java.io.Serializable;

public class News implements Serializable {
	
	/**
	 * A fixed version id means that adding fields does not by itself make earlier serialized
	 * copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;//编号
	private String title;// 标题
	private String content;//内容
	/**
	 * This is a boxed Long, while ShopBean keeps its shop_number as String, so matching the two
	 * values needs a conversion.
	 */
	private Long shop_number;//所属商铺ID	
	private String shop_name;//所属商铺名称
	private String creat_time;//创建日期
	/**
	 * Counters are boxed Integer and start as null, so unboxing one into an int before it is set
	 * throws NullPointerException.
	 */
	private Integer share_number;//转载次数
	private Integer report_number;//被举报次数
	private Integer red_number;// 被阅读次数

	private String news_intro_img1;//封面图1
	private String news_intro_img2;//封面图2
	private String news_intro_img3;//封面图3
	
	/**
	 * Each of the three slots has its own small and big field, and nothing here keeps them in
	 * step, so setting one leaves the others unchanged.
	 */
	private String news_intro_img_small1;
	private String news_intro_img_small2;
	private String news_intro_img_small3;

	private String news_intro_img_big1;
	private String news_intro_img_big2;
	private String news_intro_img_big3;

	private String img1_uuid_1;	//图1UUID一体化
	private String img2_uuid_2;	//图2UUID一体化
	private String img3_uuid_3;	//图3UUID一体化
	/**
	 * Stored as given, with no format or scheme checked on set.
	 */
	private String domain;		// 域名地址	
	private String update_time;//修改时间	

	public String getNews_intro_img_small1() {
		return news_intro_img_small1;
	}
	public void setNews_intro_img_small1(String news_intro_img_small1) {
		this.news_intro_img_small1 = news_intro_img_small1;
	}
	public String getNews_intro_img_small2() {
		return news_intro_img_small2;
	}
	public void setNews_intro_img_small2(String news_intro_img_small2) {
		this.news_intro_img_small2 = news_intro_img_small2;
	}
	public String getNews_intro_img_small3() {
		return news_intro_img_small3;
	}
	public void setNews_intro_img_small3(String news_intro_img_small3) {
		this.news_intro_img_small3 = news_intro_img_small3;
	}
	public String getNews_intro_img_big1() {
		return news_intro_img_big1;
	}
	public void setNews_intro_img_big1(String news_intro_img_big1) {
		this.news_intro_img_big1 = news_intro_img_big1;
	}
	public String getNews_intro_img_big2() {
		return news_intro_img_big2;
	}
	public void setNews_intro_img_big2(String news_intro_img_big2) {
		this.news_intro_img_big2 = news_intro_img_big2;
	}
	public String getNews_intro_img_big3() {
		return news_intro_img_big3;
	}
	public void setNews_intro_img_big3(String news_intro_img_big3) {
		this.news_intro_img_big3 = news_intro_img_big3;
	}
	
	public String getUpdate_time() {
		return update_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	

	/**
	 * The getter and setter keep the red_number spelling, so callers and any name-based mapping
	 * must use that exact name.
	 */
	public Integer getRed_number() {
		return red_number;
	}
	public void setRed_number(Integer red_number) {
		this.red_number = red_number;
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
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getShop_number() {
		return shop_number;
	}
	public void setShop_number(Long shop_number) {
		this.shop_number = shop_number;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getCreat_time() {
		return creat_time;
	}
	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}
	public Integer getShare_number() {
		return share_number;
	}
	public void setShare_number(Integer share_number) {
		this.share_number = share_number;
	}
	public Integer getReport_number() {
		return report_number;
	}
	public void setReport_number(Integer report_number) {
		this.report_number = report_number;
	}
	public String getNews_intro_img1() {
		return news_intro_img1;
	}
	public void setNews_intro_img1(String news_intro_img1) {
		this.news_intro_img1 = news_intro_img1;
	}
	public String getNews_intro_img2() {
		return news_intro_img2;
	}
	public void setNews_intro_img2(String news_intro_img2) {
		this.news_intro_img2 = news_intro_img2;
	}
	public String getNews_intro_img3() {
		return news_intro_img3;
	}
	public void setNews_intro_img3(String news_intro_img3) {
		this.news_intro_img3 = news_intro_img3;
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
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	/**
	 * Static accessor for the serial id constant, and it always returns 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	
}
