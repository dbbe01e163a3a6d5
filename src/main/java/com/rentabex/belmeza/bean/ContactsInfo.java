/*
 * Carries one phone contact (phone, name, logo image, contact id and two string flags) and can be
 * serialized; the logo is kept as a byte array, and getBytes and getBitmap convert between Bitmap
 * and bytes.
 */
package com.rentabex.belmeza.bean;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class ContactsInfo implements Serializable{
	private String ContactsPhone;
	private String ContactsName;
	private byte[] ContactsLogo;
	private String ischoose;//判断该联系人是否勾选
	private String contactId;//获取联系人的Id
	private String isBelmeza;//判断该联系人是否源源成员
	public String getIsBelmeza() {
		return isBelmeza;
	}
	public void setIsBelmeza(String isBelmeza) {
		this.isBelmeza = isBelmeza;
	}
	public String getContactId() {
		return contactId;
	}
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}
	public String getIschoose() {
		return ischoose;
	}
	public void setIschoose(String ischoose) {
		this.ischoose = ischoose;
	}
	public String getContactsPhone() {
		return ContactsPhone;
	}
	public void setContactsPhone(String contactsPhone) {
		ContactsPhone = contactsPhone;
	}
	public String getContactsName() {
		return ContactsName;
	}
	public void setContactsName(String contactsName) {
		ContactsName = contactsName;
	}
	public byte[] getContactsLogo() {
		return ContactsLogo;
	}
	public void setContactsLogo(byte[] contactsLogo) {
		ContactsLogo = contactsLogo;
	}
	/**
	 * 将Bitmap 图片转成byte[]数组
	 * @param bitmap
	 * @return
	 */
	public static byte[] getBytes(Bitmap bitmap){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument 0 is ignored and the whole image is written.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);
		return baos.toByteArray();
	}
	/**
	 * 将byte[] 数组转成Bitmap图片
	 * @param blob
	 * @return
	 */
	public static Bitmap getBitmap(byte[] blob) {
		// Decodes the whole array; BitmapFactory returns null when the bytes are not a decodable
		// image, and a null array fails on blob.length.
		return BitmapFactory.decodeByteArray(blob, 0, blob.length);  
	}
	
}
