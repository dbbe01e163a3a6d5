/*
 * WebView client for the forgot-password page that opens every clicked link inside the same
 * WebView, by calling loadUrl and returning true.
 */
package com.landalia.activity;

import android.webkit.WebView;

import com.blueware.agent.android.util.OneapmWebViewClient;

class ForgetPasswordWebViewClient extends OneapmWebViewClient {
	final ForgetPassword forgetPassword;

	ForgetPasswordWebViewClient(ForgetPassword forgetpassword) {
		super();
		forgetPassword = forgetpassword;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		webview.loadUrl(url);
		return true;
	}
}
