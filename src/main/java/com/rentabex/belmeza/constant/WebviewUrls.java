/*
 * Builds the URLs that open pages of a single web app bundled in the app's assets, with one static
 * method per page. Each method appends a fixed route, and for some pages an id, to HOST. The
 * integer constants are numeric identifiers for the same pages, numbered from 2001.
 */
package com.rentabex.belmeza.constant;

import android.content.Context;

public class WebviewUrls {
	public static final int WEBVIEW_SJYH = 2001;
	public static final int WEBVIEW_SC = 2002;
	public static final int WEBVIEW_WDSC = 2003;
	public static final int WEBVIEW_GWC = 2004;
	public static final int WEBVIEW_WDDD = 2005;
	public static final int WEBVIEW_KQK = 2006;
	public static final int WEBVIEW_SJZC = 2007;
	public static final int WEBVIEW_SPXQ = 2008;
	public static final int WEBVIEW_YHXQ = 2009;
	public static final int WEBVIEW_DDXQ = 2010;

	/**
	 * Everything after "#" is a fragment, so each URL loads the same index.html and the web app
	 * routes on the suffix; for example, getDDXQUrl(context, "42") yields HOST followed by
	 * "commodityOrder/42".
	 */
	private static String HOST = "file:///android_asset/mobile_web/index.html#";


	public static String getSJYHUrl(Context context) {
		return HOST + "shopsDiscount";
	}

	public static String getYHXQUrl(Context context, String ggid) {
		return HOST + "discountInfo/" + ggid;
	}

	public static String getSCUrl(Context context) {
		return HOST + "mall";
	}

	public static String getWDSCUrl(Context context) {
		return HOST + "myFavorite";
	}

	public static String getGWCUrl(Context context) {
		return HOST + "shoppingCart";
	}

	public static String getWDDDUrl(Context context) {
		return HOST + "myOrder";
	}

	public static String getDDXQUrl(Context context, String orderid) {
		return HOST + "commodityOrder/" + orderid;
	}

	public static String getKQKUrl(Context context) {
		return HOST + "cardTicketLib";
	}

	public static String getSJZCUrl(Context context) {
		return HOST + "merchantRegister";
	}

	public static String getSJXXUrl(Context context) {
		return HOST + "merchantManage";
	}

	public static String getSPXQUrl(Context context, String cid, String city,
			String vid) {

		return HOST + "commodity/" + cid;
	}

}
