/*
 * A test screen that, once its layout is shown, posts a fixed two-field form (id and name) to a
 * hard-coded local endpoint using the shared HttpHelper client. The start, failure and success
 * callbacks only print to standard output, and nothing on screen reacts to the response.
 */
package com.rentabex.belmeza.activities.base;

import android.os.Bundle;
import android.view.Window;

import cellcom.com.cn.net.CellComAjaxHttp;
import cellcom.com.cn.net.CellComAjaxParams;
import cellcom.com.cn.net.CellComAjaxResult;
import cellcom.com.cn.net.base.CellComHttpInterface;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.net.HttpHelper;

public class TestInterfaceActivity extends ActivityFrame {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature is requested before appendMainBody sets any content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		appendMainBody(R.layout.hyy_activity);
		init();
	}

	@Override
	protected void setTopBarListenter() {

	}

	public void init() {
		CellComAjaxParams cellComAjaxParams = new CellComAjaxParams();
		cellComAjaxParams.put("id", "123");
		cellComAjaxParams.put("name", "lwfasf");
		CellComAjaxHttp cca = HttpHelper.getInstances(this);
		String url = "http://192.168.10.48:8080/SpringMVCframework/mvc/param";
		// The request is sent asynchronously, so init returns at once and the callbacks arrive
		// later.
		cca.send(url, cellComAjaxParams,
				CellComAjaxHttp.HttpWayMode.POST,
				new CellComHttpInterface.NetCallBack<CellComAjaxResult>() {

					@Override
					public void onStart() {
						super.onStart();
						System.out.println("start");
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						super.onFailure(t, strMsg);
						System.out.println("fail:" + strMsg);
					}

					@Override
					public void onSuccess(CellComAjaxResult result) {
						System.out.println("success" + result.getResult());
					}
				});

	}
}
