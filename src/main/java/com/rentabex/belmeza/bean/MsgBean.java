/*
 * Holds one message record read from XML through the Simple framework. Every field is an optional
 * element, so a document that lacks any of them still deserializes and that field stays null. Each
 * value has a plain getter and setter. remen is bound as a nested element of its own type rather
 * than as text.
 */
package com.rentabex.belmeza.bean;

import com.rentabex.belmeza.bean.main.Remen;

import org.simpleframework.xml.Element;

public class MsgBean {
	/**
	 * With required=false, parsing succeeds when this element is absent, so callers must
	 * null-check the result of every getter.
	 */
	@Element(required=false)
	private String type;
	@Element(required=false)
	private String simplecontent;
	@Element(required=false)
	private String logtime;
	@Element(required=false)
	private String title;
	@Element(required=false)
	private String ggtype;
	@Element(required=false)
	private String ggid;
	@Element(required=false)
	private String spid;
	@Element(required=false)
	private String url;
	@Element(required=false)
	private String vid;
	@Element(required=false)
	private String cityname;
	@Element(required=false)
	private String userid;
	/**
	 * Unlike the text fields, this element is bound as a nested Remen object, so its child
	 * elements are parsed by that class's own mappings.
	 */
	@Element(required=false)
	private Remen remen;
	@Element(required=false)
	private String link;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getSimplecontent() {
		return simplecontent;
	}
	public void setSimplecontent(String simplecontent) {
		this.simplecontent = simplecontent;
	}
	public String getLogtime() {
		return logtime;
	}
	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGgtype() {
		return ggtype;
	}
	public void setGgtype(String ggtype) {
		this.ggtype = ggtype;
	}
	public String getGgid() {
		return ggid;
	}
	public void setGgid(String ggid) {
		this.ggid = ggid;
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
	public String getVid() {
		return vid;
	}
	public void setVid(String vid) {
		this.vid = vid;
	}
	public String getCityname() {
		return cityname;
	}
	public void setCityname(String cityname) {
		this.cityname = cityname;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public Remen getRemen() {
		return remen;
	}
	public void setRemen(Remen remen) {
		this.remen = remen;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
	
}
