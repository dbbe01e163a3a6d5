/*
 * Holds twenty-four String values for one list entry, with a getter and setter each and no logic,
 * conversion or validation. It implements Serializable with a fixed version id, so a whole entry
 * can be passed through Java serialization. Every field is a String, so numbers, flags and
 * addresses all arrive as text and are interpreted only by callers.
 */
package com.rentabex.belmeza.bean.zhf;

import java.io.Serializable;

public class ZqSeeAdvNewList implements Serializable {

	/**
	 * Keeping 1L lets instances serialized earlier still load after fields are added, with new
	 * fields left null; changing a field's type makes reading fail.
	 */
	private static final long serialVersionUID = 1L;

	private String ggid;
	/**
	 * money1 and leftnum hold numbers as text; a caller doing arithmetic must parse them and cope
	 * with null or non-numeric values.
	 */
	private String money1;
	private String logtime;
	/**
	 * title1 to title4 are separate fields rather than a list, so a fifth title needs a new field
	 * plus its accessors.
	 */
	private String title1;
	private String title2;
	private String title3;
	private String title4;
	private String leftnum;
	private String smallpic;
	private String info;
	/**
	 * largepic1 to largepic3 are independent; any of them may be null, and nothing here checks
	 * that they are addresses.
	 */
	private String largepic1;
	private String largepic2;
	private String largepic3;
	private String domain;
	private String url;
	private String has;
	private String browse;
	private String share_url;
	/**
	 * ad_type is free text; any branching on its value happens outside this class.
	 */
	private String ad_type;
	private String task_url;
	private String has_coupon;
	private String has_goods;
	/**
	 * collection_flag and report_flag are String flags, so tests must compare text, and a missing
	 * value leaves them null.
	 */
	private String collection_flag;
	private String report_flag;
	public String getGgid() {
		return ggid;
	}
	public void setGgid(String ggid) {
		this.ggid = ggid;
	}
	public String getMoney1() {
		return money1;
	}
	public void setMoney1(String money1) {
		this.money1 = money1;
	}
	public String getLogtime() {
		return logtime;
	}
	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}
	public String getTitle1() {
		return title1;
	}
	public void setTitle1(String title1) {
		this.title1 = title1;
	}
	public String getTitle2() {
		return title2;
	}
	public void setTitle2(String title2) {
		this.title2 = title2;
	}
	public String getTitle3() {
		return title3;
	}
	public void setTitle3(String title3) {
		this.title3 = title3;
	}
	public String getTitle4() {
		return title4;
	}
	public void setTitle4(String title4) {
		this.title4 = title4;
	}
	public String getLeftnum() {
		return leftnum;
	}
	public void setLeftnum(String leftnum) {
		this.leftnum = leftnum;
	}
	public String getSmallpic() {
		return smallpic;
	}
	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getLargepic1() {
		return largepic1;
	}
	public void setLargepic1(String largepic1) {
		this.largepic1 = largepic1;
	}
	public String getLargepic2() {
		return largepic2;
	}
	public void setLargepic2(String largepic2) {
		this.largepic2 = largepic2;
	}
	public String getLargepic3() {
		return largepic3;
	}
	public void setLargepic3(String largepic3) {
		this.largepic3 = largepic3;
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
	public String getHas() {
		return has;
	}
	public void setHas(String has) {
		this.has = has;
	}
	public String getBrowse() {
		return browse;
	}
	public void setBrowse(String browse) {
		this.browse = browse;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public String getAd_type() {
		return ad_type;
	}
	public void setAd_type(String ad_type) {
		this.ad_type = ad_type;
	}
	public String getTask_url() {
		return task_url;
	}
	public void setTask_url(String task_url) {
		this.task_url = task_url;
	}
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
	public String getCollection_flag() {
		return collection_flag;
	}
	public void setCollection_flag(String collection_flag) {
		this.collection_flag = collection_flag;
	}
	public String getReport_flag() {
		return report_flag;
	}
	public void setReport_flag(String report_flag) {
		this.report_flag = report_flag;
	}
}
