/*
 * Serializable class with no fields or methods, so its instances carry no data.
 */
package com.rentabex.belmeza.bean;

import java.io.Serializable;

public class Discount implements Serializable{
}
