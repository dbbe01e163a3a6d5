/*
 * Simple XML result bean for a cash-withdrawal check: six optional string elements plus a nested
 * cashlist of GrzxCashList entries, all read and written through plain getters and setters. Every
 * element is optional, so any string field stays null when the response omits it. Amounts such as
 * havemoney and dcmoney arrive as strings and are not parsed into numbers here.
 */
package com.rentabex.belmeza.bean.grzx;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class GrzxMoneyDrawCashCheckResult {

	@Element(required=false)
	private String havemoney;
	@Element(required=false)
	private String dcmoney;
	@Element(required=false)
	private String bindcard;
	@Element(required=false)
	private String ifreg;
	@Element(required=false)
	private String idcard;
	@Element(required=false)
	private String idname;
	/**
	 * Starts as an empty ArrayList, so a response without a cashlist element leaves an empty list
	 * rather than null, unless setCashlist replaces it.
	 */
	@ElementList(required=false, type=GrzxCashList.class)
	private List<GrzxCashList> cashlist=new ArrayList<GrzxCashList>();
	
	public String getHavemoney() {
		return havemoney;
	}
	public void setHavemoney(String havemoney) {
		this.havemoney = havemoney;
	}
	public String getDcmoney() {
		return dcmoney;
	}
	public void setDcmoney(String dcmoney) {
		this.dcmoney = dcmoney;
	}
	public String getBindcard() {
		return bindcard;
	}
	public void setBindcard(String bindcard) {
		this.bindcard = bindcard;
	}
	public String getIfreg() {
		return ifreg;
	}
	public void setIfreg(String ifreg) {
		this.ifreg = ifreg;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getIdname() {
		return idname;
	}
	public void setIdname(String idname) {
		this.idname = idname;
	}
	public List<GrzxCashList> getCashlist() {
		return cashlist;
	}
	public void setCashlist(List<GrzxCashList> cashlist) {
		this.cashlist = cashlist;
	}
	
	
}
