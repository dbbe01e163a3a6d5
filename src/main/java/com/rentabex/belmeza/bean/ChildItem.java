/*
 * Declares an empty class with no fields or methods.
 */
package com.rentabex.belmeza.bean;

public class ChildItem {
}
