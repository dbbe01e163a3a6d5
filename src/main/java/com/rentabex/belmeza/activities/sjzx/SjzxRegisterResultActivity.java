/*
 * Shows the status of the user's merchant application. On open it posts the stored user_id and,
 * from the first result's state, reveals one of three prepared layouts. For states 2 and 3 it also
 * keeps the application id. sj_back sends that id to the delete endpoint and, on success, replaces
 * this screen with SjzxToRegisterActivity. sj_next goes to SjzxActivity. A network failure on
 * either request closes the screen.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SjzxRegisterResultActivity extends ActivityFrame{
	
	private LinearLayout top_left;
	private Button sj_next;
	private Button sj_back;
	private TextView sj_register_result;
	private LinearLayout layout1;
	private LinearLayout layout2;
	private LinearLayout layout3;
	/**
	 * Set only when the result state is "2" or "3". It stays null before the response arrives or
	 * for other states, and getToRegister sends whatever it holds.
	 */
	private String applyid;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_register_result);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("商家注册");
		init();
		// The request starts after init, because its callback makes the bound layouts visible.
		initData();
		setTopBarListenter();
	}
	
	public void init(){
		this.top_left=(LinearLayout) findViewById(R.id.top_left);
		this.sj_next=(Button) findViewById(R.id.sj_next);
		this.sj_back=(Button) findViewById(R.id.sj_back);
		this.layout1=(LinearLayout) findViewById(R.id.layout1);
		this.layout2=(LinearLayout) findViewById(R.id.layout2);
		this.layout3=(LinearLayout) findViewById(R.id.layout3);
		this.sj_register_result=(TextView) findViewById(R.id.sj_register_result);
		
		sj_next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(SjzxRegisterResultActivity.this,SjzxActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
		
		sj_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Sends the delete request for applyid instead of going straight to the register
				// screen.
				getToRegister();
			}
		});
	}
	public void initData(){
		showProgressDialog(R.string.hsc_progress);
		getRegisterResult();
	}
	
	private void getRegisterResult(){
		

		
		
		AjaxParams params = new AjaxParams();
		// An empty string is sent when no user_id is stored.
		params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName,
				"user_id", ""));
		
		
		System.out.println("params:" + params.toJson().toString());
		FinalHttp finalHttp = new FinalHttp();
		
		finalHttp.post(FlowConsts.YYW_REGISTER_RESULT, params,new AjaxCallBack<Object>() {
		
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:" + t);
				
				try {
					JSONObject jo=new JSONObject(t.toString());
					// returnCode 8 means a result is present. Only the first entry of resultList
					// is read: state "1" shows layout1, "2" and "3" show layout3 with the server's
					// content text, and "4" shows layout2. Any other state leaves all layouts as
					// they were. returnCode 2 shows the already-applied toast, and every other
					// code shows the failure toast.
					if(jo.getInt("returnCode")==8){
						// An empty resultList or a missing key throws JSONException, which the
						// catch below turns into a toast.
						JSONObject jto=jo.getJSONArray("resultList").getJSONObject(0);
						String state=jto.getString("state");
						if(state.equals("1")){
							
							layout1.setVisibility(LinearLayout.VISIBLE);
							
						}else if(state.equals("2")){
							
							layout3.setVisibility(LinearLayout.VISIBLE);
							sj_register_result.setText(jto.getString("content"));
							applyid=jto.getString("id");
							
						}else if(state.equals("3")){
							
							layout3.setVisibility(LinearLayout.VISIBLE);
							sj_register_result.setText(jto.getString("content"));
							applyid=jto.getString("id");
							
						}else if(state.equals("4")){
							
							layout2.setVisibility(LinearLayout.VISIBLE);
							
						}
						
					}else if(jo.getInt("returnCode")==2){
						MyToast.makeText(SjzxRegisterResultActivity.this, "已申请过，不能重复申请", 2000).show();
					}else{
						MyToast.makeText(SjzxRegisterResultActivity.this, "申请失败", 2000).show();
					}
				} catch (JSONException e) {
					// A parse error logs and shows a toast; the dismiss below still runs, so the
					// dialog does not stay open.
					e.printStackTrace();
					MyToast.makeText(SjzxRegisterResultActivity.this, "请求失败", 2000).show();
				}
				
				// Runs after both the normal path and the catch, so the dialog is closed in either
				// case.
				dismissProgressDialog();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the dialog is closed first, then a toast is shown and the screen
				// finishes.
				dismissProgressDialog();
				MyToast.makeText(getApplicationContext(),
						"网络不给力!", 2000).show();
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
				System.out.println("fail:" + strMsg);
			}
		});
	}
	
	private void getToRegister(){
		showProgressDialog();
		

		
		
		AjaxParams params = new AjaxParams();
		params.put("id", applyid);
		
		
		FinalHttp finalHttp = new FinalHttp();
		// 50000 ms timeout, set only for the delete request. The result request uses the library
		// default.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_REGISTER_DELETE, params,new AjaxCallBack<Object>() {
		
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:" + t);
				
				try {
					JSONObject jo=new JSONObject(t.toString());
					// On returnCode 8 this screen is finished after starting the register screen,
					// so Back from there does not return here.
					if(jo.getInt("returnCode")==8){
						Intent intent=new Intent(SjzxRegisterResultActivity.this,SjzxToRegisterActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(0, R.anim.push_left_out_0_0100);
					}else{
						MyToast.makeText(SjzxRegisterResultActivity.this, "请求失败", 2000).show();
					}
				} catch (JSONException e) {
					// A parse error here is only printed, with no toast. The dismiss below still
					// runs.
					e.printStackTrace();
				}
				
				dismissProgressDialog();
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(getApplicationContext(),
						"网络不给力!", 2000).show();
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
				System.out.println("fail:" + strMsg);
			}
		});
	}
	
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				// The back arrow only finishes, with the same exit animation as the other screens.
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
}
