/*
 * Holds one item with a begin time, a total amount, a title with its URL, an id, an open flag and
 * a list of LiuyanBean entries.
 */
package com.rentabex.belmeza.bean;

import java.util.ArrayList;
import java.util.List;

public class HBliuyanBean {
	private String begin_time;
	private String fa_sum_money;
	private String title_1;
	private String title_url_1;
	private String id;
	private boolean isOpen;
	/**
	 * Starts as an empty list, so getLiuyan_list returns a list rather than null unless a setter
	 * passes null.
	 */
	private List<LiuyanBean> liuyan_list=new ArrayList<LiuyanBean>();
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	/**
	 * The flag stays false until setOpen is called.
	 */
	public void setOpen(boolean isopen){
	 this.isOpen = isopen;
	}
	public boolean getOpen(){
	 return this.isOpen;
	}
	
	public String getBegin_time() {
		return begin_time;
	}
	public void setBegin_time(String begin_time) {
		this.begin_time = begin_time;
	}
	public String getFa_sum_money() {
		return fa_sum_money;
	}
	public void setFa_sum_money(String fa_sum_money) {
		this.fa_sum_money = fa_sum_money;
	}
	public String getTitle_1() {
		return title_1;
	}
	public void setTitle_1(String title_1) {
		this.title_1 = title_1;
	}
	public String getTitle_url_1() {
		return title_url_1;
	}
	public void setTitle_url_1(String title_url_1) {
		this.title_url_1 = title_url_1;
	}
	public List<LiuyanBean> getLiuyan_list() {
		return liuyan_list;
	}
	/**
	 * Replaces the held list with the caller's reference, so later changes to that list also show
	 * here.
	 */
	public void setLiuyan_list(List<LiuyanBean> liuyan_list) {
		this.liuyan_list = liuyan_list;
	}
	
	
}
