package com.rentabex.belmeza.net;

import android.content.Context;

import cellcom.com.cn.net.CellComAjaxHttp;

/**
 * One shared cellcom HTTP client for the app.
 */
public class HttpHelper {

	private static CellComAjaxHttp instance;

	public static synchronized CellComAjaxHttp getInstances(Context context) {
		if (instance == null) {
			instance = new CellComAjaxHttp();
		}
		return instance;
	}
}
