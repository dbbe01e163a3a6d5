/*
 * Registers the device for XG push under the phone number from the start intent, then reports the
 * outcome as a broadcast that is limited to this app's package and carries the token and a success
 * flag. onStart stores the base context and the phone before registerXG runs. Both the success and
 * failure callbacks set xgisbacke and broadcast.
 */
package com.rentabex.belmeza.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

public class XgService extends Service{
	Context context;
	private boolean xgisbacke=false;
	private String phone;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStart(Intent i, int startId) {
		
		super.onStart(i, startId);
		context=getBaseContext();
		if (i!=null) {
			phone=i.getStringExtra("phone");
		}
		registerXG();
	}
	public void sendmessage(String ToKen,boolean flag)
	{
		
		Intent i=new Intent("com.rentabex.belmeza.xg");
		i.setPackage(getPackageName());
		i.putExtra("XgToken", ToKen);
		i.putExtra("falg", flag);
		sendBroadcast(i);
	}
	
	public void registerXG()
	{
		
		XGPushManager.registerPush(context, phone, new XGIOperateCallback() {
	        @Override
	        public void onSuccess(Object data, int flag) {
	        	xgisbacke = true;
	        	sendmessage(data.toString(), true);
	            System.out.println( "XG注册成功：" + data.toString());
	        }
	        
	        @Override
	        public void onFail(Object data, int errCode, String msg) {
	        	xgisbacke = true;
	        	sendmessage("", false);
	            System.out.println("XG注册失败："+errCode);
	        }
	    });
		// If neither callback has set xgisbacke when registerPush returns, an empty-token false
		// broadcast goes out at once, and a later success can follow it.
		if (!xgisbacke) {
			sendmessage("", false);
		}
	}
	
	
	
	
}
