/*
 * Lets the user change the Alipay account linked to the stored user id. onCreate builds the page,
 * initView fills the name label and shows the saved account as a hint, and the submit click checks
 * the trimmed input before updateAlipay posts it. The server's reply decides whether the screen
 * closes or a message is shown. The progress dialog shown before the request is dismissed in both
 * network callbacks.
 */
package com.rentabex.belmeza.activities.grzx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.ContainsEmojiEditText;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心 - 支付宝账号设置
 */
public class GrzxZfbNumberSetting extends ActivityFrame{

	private LinearLayout top_left;
	private TextView grzx_zfb_number_name_tv;
	private ContainsEmojiEditText grzx_zfb_number_edt;
	private Button grzx_zfb_number_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.appendMainBody(R.layout.grzx_zfbnumber_setting);
		this.appendTopBody(R.layout.activity_default_top_white);
		//初始化布局
		this.setTopBarTitle("支付宝设置");
		// initView runs after both layouts are appended because its lookups need those views in
		// place, and the listeners are attached after it because they use the fields it fills.
		initView();
		setTopBarListenter();
		initListener();
	}
	
	/**
	 * 初始化控件
	*/
     public void initView() {
    	top_left = (LinearLayout) this.findViewById(R.id.top_left);//返回按钮
    	grzx_zfb_number_name_tv = (TextView) this.findViewById(R.id.grzx_zfb_number_name_tv);//实名认证真实姓名
		grzx_zfb_number_edt = (ContainsEmojiEditText) this.findViewById(R.id.grzx_zfb_number_edt);//支付宝账号
	    grzx_zfb_number_btn = (Button) this.findViewById(R.id.grzx_zfb_number_btn);//提交
	    grzx_zfb_number_name_tv.setText(SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "grzx_smrz_name"));
	    // The saved account appears only as a hint, so the field starts empty and submitting
	    // without typing hits the empty check.
	    grzx_zfb_number_edt.setHint(SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "grzx_smrz_alipay"));
	}
    
    /**
     * 初始化事件
    */
     public void initListener() {
    	grzx_zfb_number_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input of only spaces, e.g. "   ", becomes empty and is
				// rejected without any request.
				String grzx_zfb_number = grzx_zfb_number_edt.getText().toString().trim();
				if(TextUtils.isEmpty(grzx_zfb_number)){
					showMsg("支付宝账号不能为空");
				}else{
					updateAlipay(grzx_zfb_number);
				}
				
			}
		});
	}
     
     /**
      * 修改支付宝账户
     */
     private void updateAlipay(String alipay){
    	 showProgressDialog();
			AjaxParams params = new AjaxParams();
			String id = SharepreferenceUtil.readString(GrzxZfbNumberSetting.this, SharepreferenceUtil.fileName,
					"user_id");
			// The user id comes from shared preferences, not from the screen, and is sent with the
			// new account as form fields.
			params.put("user_id", id);
			params.put("alipay", alipay);
			FinalHttp finalHttp = new FinalHttp();
			// The timeout is in milliseconds, so 50000 allows 50 seconds before onFailure runs.
			finalHttp.configTimeout(50000);
			finalHttp.post(FlowConsts.YYW_GRZX_UPDATE_ALIPAY, params, new AjaxCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							// Dismissing before parsing closes the dialog whether the reply is
							// accepted, rejected or unparseable.
							dismissProgressDialog();
							try {
								JSONObject jsonObject = new JSONObject(t);
								// getString throws JSONException when a key is absent, so a reply
								// missing either returnCode or returnMessage, even with code "8",
								// falls through to the server-error toast.
								String returnCode = jsonObject.getString("returnCode");
								String returnMessage = jsonObject.getString("returnMessage");
								// Only returnCode "8" counts as success and closes the screen; any
								// other code shows the server's own returnMessage.
								if("8".equals(returnCode)){
									showMsg("修改成功");
									finish();
								}else{
									Toast.makeText(GrzxZfbNumberSetting.this, returnMessage, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(GrzxZfbNumberSetting.this, "服务器异常", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							dismissProgressDialog();
							Toast.makeText(GrzxZfbNumberSetting.this, "服务器连接失败", Toast.LENGTH_SHORT).show();
						}

					});
    	 
     }
     
     
     
     @Override
     protected void setTopBarListenter() {
     	top_left.setOnClickListener(new android.view.View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				finish();
 				// Called right after finish, so this screen leaves with the push-left-out
 				// animation and the screen below appears without one (enter animation 0).
 				overridePendingTransition(0,R.anim.push_left_out_0_0100);
 			}
 		});
     }
	
}
