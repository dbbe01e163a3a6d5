/*
 * Holds one row of user data as strings; HbPhbAdapter shows paiming as given, masks usernumber and
 * appends the yuan sign to hbsize, while uid, state and user_lingqu_money are only stored and
 * returned here.
 */
package com.rentabex.belmeza.bean;

public class HBPhbUserData {
	private String paiming;
	private String uid;
	private String usernumber;
	private String hbsize;
	private String state;
	private String user_lingqu_money;
	
	public String getUser_lingqu_money() {
		return user_lingqu_money;
	}
	public void setUser_lingqu_money(String user_lingqu_money) {
		this.user_lingqu_money = user_lingqu_money;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getPaiming() {
		return paiming;
	}
	public void setPaiming(String paiming) {
		this.paiming = paiming;
	}
	/**
	 * A non-blank usernumber needs at least 11 characters, because HbPhbAdapter cuts characters 7
	 * to 10 from it.
	 */
	public String getUsernumber() {
		return usernumber;
	}
	public void setUsernumber(String usernumber) {
		this.usernumber = usernumber;
	}
	public String getHbsize() {
		return hbsize;
	}
	public void setHbsize(String hbsize) {
		this.hbsize = hbsize;
	}
}
