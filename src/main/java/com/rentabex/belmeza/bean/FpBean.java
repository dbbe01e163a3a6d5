/*
 * Empty class with no fields or methods; an instance carries no data.
 */
package com.rentabex.belmeza.bean;

public class FpBean{
	
}
