/*
 * Wraps the list that Gson fills from the province JSON; the list stays null if the data key is
 * missing.
 */
package com.rentabex.belmeza.bean;

import java.util.List;

/**
 * Gson holder for assets/province1.json: {"data":[{"proID":..,"name":..,"yuyingpid":..}]}.
 */
public class ProvinceMgr {
	private List<Province> data;
	public List<Province> getData() {
		return data;
	}
	public void setData(List<Province> data) {
		this.data = data;
	}
}
