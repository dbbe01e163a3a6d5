package com.rentabex.belmeza.bean;

import java.util.List;

/**
 * Gson holder for assets/city.json and city1.json: {"data":[{"name":..,"yycityid":..,"proID":..}]}.
 */
public class CityMgr {
	private List<City> data;
	public List<City> getData() {
		return data;
	}
	public void setData(List<City> data) {
		this.data = data;
	}
}
