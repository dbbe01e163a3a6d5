/*
 * Holds nine ChildItem slots, numbered 1 to 9, with a getter and a setter for each; the
 * constructor fills all nine at once and any slot can be replaced later. Nothing here checks for
 * null, so an empty slot is simply null.
 */
package com.rentabex.belmeza.bean;

public class AreaChild {
	/**
	 * The nine slots are separate fields rather than an array, so code that reaches them by index
	 * must map that index to the matching getter itself.
	 */
	private ChildItem childItem1,childItem2,childItem3,childItem4,childItem5,childItem6,childItem7,childItem8,childItem9;
	
	/**
	 * Arguments are taken in slot order: the first goes to childItem1 and the ninth to childItem9.
	 */
	public AreaChild(ChildItem childItem1,ChildItem childItem2,ChildItem childItem3,ChildItem childItem4,ChildItem childItem5,ChildItem childItem6,ChildItem childItem7,ChildItem childItem8,ChildItem childItem9){
		this.childItem1=childItem1;
		this.childItem2=childItem2;
		this.childItem3=childItem3;
		this.childItem4=childItem4;
		this.childItem5=childItem5;
		this.childItem6=childItem6;
		this.childItem7=childItem7;
		this.childItem8=childItem8;
		this.childItem9=childItem9;
	}

	/**
	 * Getters and setters pass the stored reference through unchanged, so changing a ChildItem
	 * read from here also changes the one held here.
	 */
	public ChildItem getChildItem1() {
		return childItem1;
	}

	public void setChildItem1(ChildItem childItem1) {
		this.childItem1 = childItem1;
	}

	public ChildItem getChildItem2() {
		return childItem2;
	}

	public void setChildItem2(ChildItem childItem2) {
		this.childItem2 = childItem2;
	}

	public ChildItem getChildItem3() {
		return childItem3;
	}

	public void setChildItem3(ChildItem childItem3) {
		this.childItem3 = childItem3;
	}

	public ChildItem getChildItem4() {
		return childItem4;
	}

	public void setChildItem4(ChildItem childItem4) {
		this.childItem4 = childItem4;
	}

	public ChildItem getChildItem5() {
		return childItem5;
	}

	public void setChildItem5(ChildItem childItem5) {
		this.childItem5 = childItem5;
	}

	public ChildItem getChildItem6() {
		return childItem6;
	}

	public void setChildItem6(ChildItem childItem6) {
		this.childItem6 = childItem6;
	}

	public ChildItem getChildItem7() {
		return childItem7;
	}

	public void setChildItem7(ChildItem childItem7) {
		this.childItem7 = childItem7;
	}

	public ChildItem getChildItem8() {
		return childItem8;
	}

	public void setChildItem8(ChildItem childItem8) {
		this.childItem8 = childItem8;
	}

	public ChildItem getChildItem9() {
		return childItem9;
	}

	public void setChildItem9(ChildItem childItem9) {
		this.childItem9 = childItem9;
	}

}
