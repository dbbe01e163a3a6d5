/*
 * Pairs an id with a category text; the constructor sets both together, and each can be changed
 * later on its own.
 */
package com.rentabex.belmeza.bean;

public class Classfiy {
	private String id;
	private String fenlei_content;
	
	public Classfiy(String id,String fenlei_content){
		this.id=id;
		this.fenlei_content=fenlei_content;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getFenlei_content() {
		return fenlei_content;
	}

	public void setFenlei_content(String fenlei_content) {
		this.fenlei_content = fenlei_content;
	}
	
}
