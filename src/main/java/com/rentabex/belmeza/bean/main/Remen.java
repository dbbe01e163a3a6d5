/*
 * Maps one XML element to eleven String fields through Simple XML annotations; each field is
 * optional, so a missing child element leaves that field null instead of failing the parse. The
 * class is also Serializable with a fixed version id, so a parsed instance can be passed on
 * through Java serialization, and plain getters and setters expose every field.
 */
package com.rentabex.belmeza.bean.main;

import org.simpleframework.xml.Element;

import java.io.Serializable;

public class Remen implements Serializable {

	private static final long serialVersionUID = 1L;

	@Element(required=false)
	private String title;
	@Element(required=false)
	private String targetpage;
	@Element(required=false)
	private String label_name;
	@Element(required=false)
	private String info;
	@Element(required=false)
	private String logtime;
	/**
	 * targettype and targetpage are plain text; any dispatch on their values is done by callers.
	 */
	@Element(required=false)
	private String targettype;
	@Element(required=false)
	private String dataid;
	@Element(required=false)
	private String spid;
	/**
	 * url is kept as given, with no check that it parses as an address.
	 */
	@Element(required=false)
	private String url;
	@Element(required=false)
	private String shop_name;
	@Element(required=false)
	private String begin_time;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTargetpage() {
		return targetpage;
	}
	public void setTargetpage(String targetpage) {
		this.targetpage = targetpage;
	}
	public String getLabel_name() {
		return label_name;
	}
	public void setLabel_name(String label_name) {
		this.label_name = label_name;
	}
	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public String getLogtime() {
		return logtime;
	}
	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}
	public String getTargettype() {
		return targettype;
	}
	public void setTargettype(String targettype) {
		this.targettype = targettype;
	}
	public String getDataid() {
		return dataid;
	}
	public void setDataid(String dataid) {
		this.dataid = dataid;
	}
	public String getSpid() {
		return spid;
	}
	public void setSpid(String spid) {
		this.spid = spid;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
}
