/*
 * Four String values with getters and setters; it is not Serializable, so it cannot be put in a
 * Bundle as a Serializable extra the way ZqSeeAdvNewList can.
 */
package com.rentabex.belmeza.bean.zhf;

public class ZhfSeeAdvNewList {
	private String smallpic;
	private String title1;
	/**
	 * leftnum is text and must be parsed before any arithmetic.
	 */
	private String leftnum;
	private String logtime;
	public String getSmallpic() {
		return smallpic;
	}
	public void setSmallpic(String smallpic) {
		this.smallpic = smallpic;
	}
	public String getTitle1() {
		return title1;
	}
	public void setTitle1(String title1) {
		this.title1 = title1;
	}
	public String getLeftnum() {
		return leftnum;
	}
	public void setLeftnum(String leftnum) {
		this.leftnum = leftnum;
	}
	public String getLogtime() {
		return logtime;
	}
	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}
}
