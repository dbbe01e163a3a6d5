/*
 * Posts form fields to a URL with FinalHttp and hands the outcome to a HttpDataInterface callback:
 * failures get the error number and message, successes get the response object. The call returns
 * at once and the result arrives later through the callback.
 */
package com.belmeza.httpUtil;

import android.content.Context;
import android.util.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GetHttpDataUtil {
	
	public static void getData(Context context,String url,final HttpDataInterface interfaces,String[] elements,String[] values){
		
		AjaxParams params = new AjaxParams();
		AjaxParams para = new AjaxParams();

		// Names and values are paired by index, so values needs at least as many entries as
		// elements or indexing throws; an empty elements array posts no fields.
		for (int i=0 ; i<elements.length ;i++) {
			params.put(elements[i],values[i]);
		}
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		Log.e("GetHttpDataUtil", "getData");
		finalHttp.post(url,params,new AjaxCallBack<Object>() {
			@Override
			public void onStart() {//开始执行前
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				interfaces.failure(errorNo, strMsg);
			}
			@Override
			public void onSuccess(Object t) {//加载成功
				interfaces.successData(t);
			}
		});
	}
 
}
