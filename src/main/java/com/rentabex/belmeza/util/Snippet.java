/*
 * Holds only an empty main method.
 */
package com.rentabex.belmeza.util;

/**
 * 代码片段
 * 
 */
public class Snippet {

	public static void main(String[] args){
	}

}
