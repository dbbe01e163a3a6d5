/*
 * Receives WeChat Pay results through IWXAPI callbacks and asks the server for the final order
 * state. onCreate and onNewIntent pass each intent to the SDK, which calls onResp on this class.
 * For a pay response, alert either queries the server or shows a cancel dialog. getpay posts the
 * stored order number to the order endpoint, shows a success or failure dialog from the reply, and
 * on confirmation opens a screen chosen by a stored preference.
 */
package com.rentabex.belmeza.wxapi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.grzx.GrzxQBActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxMoneyActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends ActivityFrame  implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.wx_huidiao);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("支付结果");
	    
    	// The app id is read from shared preferences under "wxappid" rather than fixed in code.
    	api = WXAPIFactory.createWXAPI(this,SharepreferenceUtil.readString(WXPayEntryActivity.this, SharepreferenceUtil.fileName, "wxappid"));
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent, and handleIntent sends
		// its result to onResp.
		setIntent(intent);
        api.handleIntent(intent, this);
	}
	@Override
	public void onReq(BaseReq req) {
		
	}
	@Override
	public void onResp(BaseResp resp) {
		// Only pay responses reach alert; responses of any other type are just logged.
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			alert(resp.errCode);
		}
		Log.d("weixin pay", "onPayFinish, errCode = " + resp.errCode);
		if( resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX ){
			int errCord = resp.errCode;
			Log.e("weixin    pay", "--> "+errCord);
		}
	}
	
	public void alert(int errCode){
		// Codes 0 and -1 both query the server, so the dialog reflects the server's order state
		// and not the SDK's code. -2 shows a cancel dialog that closes this screen. Any other code
		// shows nothing and leaves the screen open.
		if(errCode==0){
			getpay();
		}else if(errCode==-1){
			getpay();
		}else if(errCode==-2){
			AlertDialog.Builder builder =new AlertDialog.Builder(this);
			builder.setTitle("系统提示");
			builder.setMessage("支付取消");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			builder.show(); 
			builder.setCancelable(false); 
		}
	}

	public void getpay(){
		// The progress dialog is dismissed at the end of onSuccess, including after a JSON error,
		// and in onFailure.
		showProgressDialog(R.string.hsc_progress);
		final AjaxParams params = new AjaxParams();
		// The order number comes from shared preferences under "out_trade_no", so it is the last
		// order stored there that gets checked.
		params.put("out_trade_no", SharepreferenceUtil.readString(WXPayEntryActivity.this, SharepreferenceUtil.fileName, "out_trade_no"));
		// 输出参数
		System.out.println("params:"+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(500000);
		finalHttp.post(FlowConsts.YYW_USER_GET_ORDER, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {//开始执行前
				super.onStart();
			}
			@Override
			public void onSuccess(Object t) {//加载成功
				super.onSuccess(t);

				System.out.println("success:"+t);
				Log.e("weixinpay", "t.toString---> "+t.toString());
				try {
					JSONObject jo = new JSONObject(t.toString());
					// Only returnCode 8 counts as paid. If returnCode is missing or the reply is
					// not JSON, getInt or the constructor throws, and the catch shows a
					// server-error toast with no dialog.
					if(jo.getInt("returnCode")==8){
						AlertDialog.Builder builder =new AlertDialog.Builder(WXPayEntryActivity.this);
						builder.setTitle("系统提示");
						builder.setMessage("支付成功");

						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// A stored type "1" opens GrzxQBActivity and "2" opens
								// SjzxMoneyActivity, finishing this screen. Any other value only
								// dismisses the dialog, and this screen stays open.
								String type = SharepreferenceUtil.readString(WXPayEntryActivity.this, SharepreferenceUtil.fileName, "wx_cz_type");
								if("1".equals(type)){
									Intent intent = new Intent(WXPayEntryActivity.this,GrzxQBActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
									finish();
								}else if("2".equals(type)){
									Intent intent = new Intent(WXPayEntryActivity.this,SjzxMoneyActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
									finish();
								}
								
							}
						});
						builder.show(); 
						builder.setCancelable(false); 
					}else{
						// The raw returnCode is shown in a toast before the failure dialog
						// appears.
						Toast.makeText(getApplicationContext(), jo.getInt("returnCode")+"", Toast.LENGTH_SHORT).show();
						AlertDialog.Builder builder =new AlertDialog.Builder(WXPayEntryActivity.this);
						builder.setTitle("系统提示");
						builder.setMessage("支付失败");
						builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Routing after a failed payment follows the same "wx_cz_type"
								// rule as after success.
								String type = SharepreferenceUtil.readString(WXPayEntryActivity.this, SharepreferenceUtil.fileName, "wx_cz_type");
								if("1".equals(type)){
									Intent intent = new Intent(WXPayEntryActivity.this,GrzxQBActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
									finish();
								}else if("2".equals(type)){
									Intent intent = new Intent(WXPayEntryActivity.this,SjzxMoneyActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
									finish();
								}
							}
						});
						builder.show(); 
						builder.setCancelable(false); 
					}
				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.makeText(getApplicationContext(),"服务器异常", 2000).show();
				}
				
				dismissProgressDialog();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A network failure shows only a toast: no dialog appears and the activity is not
				// finished.
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				System.out.println("fail:"+strMsg);
				MyToast.makeText(getApplicationContext(),"服务器异常", 2000).show();
			}
		});
	
	}
	

	@Override
	protected void setTopBarListenter() {
		
	}

	
}
