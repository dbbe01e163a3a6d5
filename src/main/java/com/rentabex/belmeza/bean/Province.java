package com.rentabex.belmeza.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Province group of the city tree; citys is filled from the city list by proID.
 * isCheak: "1" not ticked, "2" ticked.
 */
public class Province implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<City> citys;
	private String isCheak;
	private String name;
	private String proID;
	private String yuyingpid;
	public List<City> getCitys() {
		return citys;
	}
	public void setCitys(List<City> citys) {
		this.citys = citys;
	}
	public String getIsCheak() {
		return isCheak;
	}
	public void setIsCheak(String isCheak) {
		this.isCheak = isCheak;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getProID() {
		return proID;
	}
	public void setProID(String proID) {
		this.proID = proID;
	}
	public String getYuyingpid() {
		return yuyingpid;
	}
	public void setYuyingpid(String yuyingpid) {
		this.yuyingpid = yuyingpid;
	}
}
