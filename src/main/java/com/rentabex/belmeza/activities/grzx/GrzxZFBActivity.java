/*
 * Loads the signed-in user's stored name and alipay value from the server, fills the two input
 * fields with them, and lets the user submit changed values, which are sent AES-encrypted. Both
 * requests identify the user by the "user_id" read from shared preferences. The fields and the
 * submit listener are bound only after the first request returns returnCode "8", so until then the
 * form is not wired. The back button and a successful save both return the hasUpdate flag to the
 * caller under result code GrzxActivity.GRZX_GRXX.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GrzxZFBActivity extends ActivityFrame {
	private LinearLayout top_left;
	
	private EditText nameet;
	private EditText yhkhet;
	private Button subbtn;
	
	/**
	 * Launch extra. "ybd" and "wbd" only choose the submit button label, and any other value or
	 * null keeps the layout's own label.
	 */
	private String tag;
	private String name;
	private String alipay;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_addbank);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("绑定支付宝");
		tag = getIntent().getStringExtra("tag");
		
		initData();
		top_left = (LinearLayout)findViewById(R.id.top_left);
		setTopBarListenter();
	}
	
	/**
	 * Checks the name before the account, so when both are empty only the name prompt shows.
	 * Nothing is sent while either field is empty.
	 */
	private void InitListener(){
		
		subbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 String yhkhettxt =  yhkhet.getText().toString();
				 String nameparams = nameet.getText().toString();
				if(TextUtils.isEmpty(nameparams)){
					showMsg("请输入本人姓名");
				}else if(TextUtils.isEmpty(yhkhettxt)){
					showMsg("请输入支付宝账号");
				}else{
					 // gxgrzl takes (alipay, name), so the account text goes first.
					 gxgrzl(yhkhettxt,nameparams);
				}
			}
		});
	}
	private void initData(){
		AjaxParams params = new AjaxParams();
		// This lookup request sends the id as a plain form field, with no encryption.
		String id = SharepreferenceUtil.readString(GrzxZFBActivity.this, SharepreferenceUtil.fileName, "user_id");
		params.put("id", id);
		FinalHttp finalHttp = new FinalHttp();
		// Timeout is given in milliseconds, so 50000 is 50 seconds.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_GET_GRZL,params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.hsc_progress);
					}

					@Override
					public void onSuccess(String t) {
						// The dialog is dismissed before parsing, so it also closes when the body
						// is not valid JSON.
						dismissProgressDialog();
						super.onSuccess(t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							String returnCode = jsonObject
									.getString("returnCode");
							String returnMessage = jsonObject
									.getString("returnMessage");
							// Any code other than "8" shows the server's message and never calls
							// InitView, which leaves the submit button without a listener.
							if (!"8".equals(returnCode)) {
								Toast.makeText(GrzxZFBActivity.this, returnMessage,
										0).show();
							} else {
								JSONObject resultList = jsonObject.getJSONObject("resultList");
								// isNull is true for both a missing key and a JSON null, so either
								// case becomes "" rather than the text "null".
								if(resultList.isNull("name")){
									name = "";
								}else{
									name  = resultList.getString("name");
								}
								if(resultList.isNull("alipay")){
									alipay = "";
								}else{
									alipay  = resultList.getString("alipay");
								}
								// This is the only call to InitView, so the views are looked up
								// only after a successful load.
								InitView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(GrzxZFBActivity.this, "服务器异常", 0).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						Toast.makeText(GrzxZFBActivity.this, "服务器连接失败", 0)
								.show();
					}
				});
	}
	
	/**
	 * Binds the form views and fills them from name and alipay, which onSuccess has just set. It
	 * then attaches the submit listener.
	 */
	private void InitView(){
		nameet = (EditText)findViewById(R.id.nameet);
		yhkhet = (EditText)findViewById(R.id.yhkhet);
		subbtn = (Button)findViewById(R.id.subbtn);
		if("ybd".equals(tag)){
			subbtn.setText("修改");
		}
		if("wbd".equals(tag)){
			subbtn.setText("保存");
		}
		
		if("".equals(name)){
			nameet.setText("");
		}else{
			nameet.setText(name);
		}
		
		if("".equals(alipay)){
			yhkhet.setText("");
		}else{
			yhkhet.setText(alipay);
		}
		InitListener();
	}
	/**
	 * 更新支付宝
	 */
	private boolean hasUpdate = false;
	/**
	 * Puts id, alipay and name into one parameter set and serializes it to JSON. It then encrypts
	 * that JSON and sends it as the single field "requestmessage". If encryption throws, the outer
	 * catch only prints the error, so no request is made and the user sees no message.
	 */
	public void gxgrzl(String alipay, String name){
		AjaxParams params = new AjaxParams();
		String id = SharepreferenceUtil.readString(GrzxZFBActivity.this, SharepreferenceUtil.fileName, "user_id");
		params.put("id", id);
		params.put("alipay", alipay);
		params.put("name", name);
		AjaxParams params1 = new AjaxParams();
		try {
			params1.put("requestmessage", AESEncoding.Encrypt(params.toJson(), "YOUR_AES_KEY_16B"));
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(50000);
			finalHttp.post(FlowConsts.YYW_XG_GRZL,params1,
					new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog(R.string.hsc_progress);
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					dismissProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(t);
						String returnCode = jsonObject.getString("returnCode");
						String returnMessage = jsonObject.getString("returnMessage");
						if (!"8".equals(returnCode)) {
							dismissProgressDialog();
							Toast.makeText(GrzxZFBActivity.this, returnMessage, 0).show();
						} else {
							// Setting the field, not a local, means a later back press would also
							// report the update.
							hasUpdate = true;
							Intent mIntent = new Intent();
							mIntent.putExtra("hasUpdate",hasUpdate);
							// The result is set before finish(), which makes the extra reach the
							// caller.
							setResult(GrzxActivity.GRZX_GRXX,mIntent);
							finish();
							showMsg("绑定成功");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(GrzxZFBActivity.this, "服务器异常", 0).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
					Toast.makeText(GrzxZFBActivity.this, "服务器连接失败", 0).show();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void setTopBarListenter() {
		// hasUpdate is still false here unless a save succeeded, so the caller can tell whether to
		// reload.
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.putExtra("hasUpdate",hasUpdate);
				setResult(GrzxActivity.GRZX_GRXX,mIntent);
				finish();
				overridePendingTransition(0,R.anim.push_left_out);

			}
		});		
	}
}
