/*
 * Simple XML bean for one selectable bank account, with five optional string elements (id,
 * account, accinfo, acctype, accmemo) that stay null when absent, plus an isCheck selection flag.
 */
package com.rentabex.belmeza.bean.grzx;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class TxSelectBank {

	@Element(required=false)
	private String id;
	@Element(required=false)
	private String account;
	@Element(required=false)
	private String accinfo;
	@Element(required=false)
	private String acctype;
	@Element(required=false)
	private String accmemo;
	/**
	 * Not mapped to XML, so every parsed instance starts unchecked; its accessors isCheck and
	 * setCheck drop the "is" prefix of the field name.
	 */
	private boolean isCheck;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getAccinfo() {
		return accinfo;
	}
	public void setAccinfo(String accinfo) {
		this.accinfo = accinfo;
	}
	public String getAcctype() {
		return acctype;
	}
	public void setAcctype(String acctype) {
		this.acctype = acctype;
	}
	public String getAccmemo() {
		return accmemo;
	}
	public void setAccmemo(String accmemo) {
		this.accmemo = accmemo;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}	
}
