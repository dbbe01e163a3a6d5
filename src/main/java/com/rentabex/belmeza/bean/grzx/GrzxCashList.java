/*
 * Simple XML bean for one cash-list entry, parsed from two optional string elements, allownum and
 * neednum.
 */
package com.rentabex.belmeza.bean.grzx;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class GrzxCashList implements Serializable {


	@Element(required=false)
	private String allownum;
	@Element(required=false)
	private String neednum;
	/**
	 * Has no Simple XML annotation, so parsing never sets it and it stays false until setOk is
	 * called.
	 */
	private boolean isOk;
	public String getAllownum() {
		return allownum;
	}
	public void setAllownum(String allownum) {
		this.allownum = allownum;
	}
	public String getNeednum() {
		return neednum;
	}
	public void setNeednum(String neednum) {
		this.neednum = neednum;
	}
	public boolean isOk() {
		return isOk;
	}
	public void setOk(boolean isOk) {
		this.isOk = isOk;
	}
	
	

}
