/*
 * Lets the merchant pick which kind of ad or red packet to publish, each choice opening
 * SjzxHBaddActivity with a type key. savePrompt reads three saved-draft flags from preferences and
 * shows a shortcut for each draft that reopens the add screen with issave "1". initData asks the
 * server whether the task red-packet option is allowed and shows or hides hb_rw from the reply.
 * Both are rerun as the screen resumes, so the choices reflect drafts saved or cleared in the add
 * screen.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.base.MyApp;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjzxHBaddChoseActivity extends ActivityFrame{

	private LinearLayout top_left,send_save_ttz,send_save_hb,send_save_yyy;
	/**
	 * Six entry points; each opens SjzxHBaddActivity with its own type key and issave "0" for a
	 * blank form.
	 */
	private View hb_gg,hb_js,hb_yyy,hb_sm,hb_rw,hb_friend;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_hb_addchose);
		appendTopBody(R.layout.activity_default_top);
		init();
		initData();
		setTopBarTitle("发广告");
		setTopBarListenter();
	}
	
	/**
	 * Returning from the add screen may have saved or cleared a draft, so the shortcuts are
	 * rebuilt and the task option fetched again. On first launch this follows onCreate, so
	 * initData runs twice.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		savePrompt();
		initData();
	}
	/**
	 * Reloading here too means every pause sends another request and opens the progress dialog
	 * again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		initData();
	}
	
	public void init(){
		top_left = (LinearLayout) findViewById(R.id.top_left);
		
		send_save_ttz = (LinearLayout) findViewById(R.id.send_save_ttz);
		send_save_hb = (LinearLayout) findViewById(R.id.send_save_hb);
		send_save_yyy = (LinearLayout) findViewById(R.id.send_save_yyy);
		// savePrompt only touches the three send_save_* views, so it has to come after they are
		// looked up, as it does here.
		savePrompt();
		hb_gg = findViewById(R.id.hb_gg);
		hb_js = findViewById(R.id.hb_js);
		hb_yyy = findViewById(R.id.hb_yyy);
		hb_sm = findViewById(R.id.hb_sm);
		hb_rw = findViewById(R.id.hb_rw);
		hb_friend = findViewById(R.id.hb_friend);
		hb_yyy.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxHBaddChoseActivity.this, SjzxHBaddActivity.class);
				intent.putExtra("type", "yyy");
				intent.putExtra("issave", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		hb_gg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxHBaddChoseActivity.this, SjzxHBaddActivity.class);
				intent.putExtra("type", "gg");
				intent.putExtra("issave", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		hb_js.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxHBaddChoseActivity.this, SjzxHBaddActivity.class);
				intent.putExtra("type", "hb-js");
				intent.putExtra("issave", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		hb_rw.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxHBaddChoseActivity.this, SjzxHBaddActivity.class);
				intent.putExtra("type", "hb-rw");
				intent.putExtra("issave", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		hb_sm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxHBaddChoseActivity.this, SjzxHBaddActivity.class);
				intent.putExtra("type", "hb-sm");
				intent.putExtra("issave", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		hb_friend.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxHBaddChoseActivity.this, SjzxHBaddActivity.class);
				intent.putExtra("type", "hy");
				intent.putExtra("issave", "0");
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		
	}
	/**
	 * Each draft kind has its own preference key. A value of "1" while the user is not logged out
	 * shows a shortcut that reopens the add screen with issave "1"; any other value, including the
	 * "save" default for a missing key, hides it.
	 */
	private void savePrompt(){
		String saveHbgg = SharepreferenceUtil.readString(this, "saveHbInfogg", "save");
		if("1".equals(saveHbgg) && !MyApp.out_login){
			send_save_ttz.setVisibility(View.VISIBLE);
			// setOnClickListener replaces the previous listener, so repeated calls from onResume
			// do not stack handlers.
			send_save_ttz.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SjzxHBaddChoseActivity.this, SjzxHBaddActivity.class);
					intent.putExtra("type", "gg");
					intent.putExtra("issave", "1");
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			});
		}else{
			send_save_ttz.setVisibility(View.GONE);
		}
		String saveHBjs = SharepreferenceUtil.readString(this, "saveHbInfojs", "save");
		if("1".equals(saveHBjs) && !MyApp.out_login){
			send_save_hb.setVisibility(View.VISIBLE);
			send_save_hb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SjzxHBaddChoseActivity.this, SjzxHBaddActivity.class);
					intent.putExtra("type", "hb-js");
					intent.putExtra("issave", "1");
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			});
		}else{
			send_save_hb.setVisibility(View.GONE);
		}
		String saveHbyyy = SharepreferenceUtil.readString(this, "saveHbInfoyyy", "save");
		if("1".equals(saveHbyyy) && !MyApp.out_login){
			send_save_yyy.setVisibility(View.VISIBLE);
			send_save_yyy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SjzxHBaddChoseActivity.this, SjzxHBaddActivity.class);
					intent.putExtra("type", "yyy");
					intent.putExtra("issave", "1");
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			});
		}else{
			send_save_yyy.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Posts the user id to the server and sets hb_rw's visibility from the reply. The progress
	 * dialog opened here is closed in both callbacks.
	 */
	public void initData() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		// Without a stored user id the request sends "0".
		params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id", "0"));
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// The timeout is in milliseconds, here 50 seconds.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_SJ_GET_MSG, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("success:" + t);
						try {
							JSONObject jo = new JSONObject(t.toString());
							int r_code = jo.getInt("returnCode");
							// returnCode 8 is treated as success; any other code shows the
							// load-failure toast.
							if (r_code==8){//成功
								JSONArray array = jo.getJSONArray("resultList");
								// Only a single-row result is acted on. An empty or multi-row list
								// leaves hb_rw as the layout or the previous response left it.
								if(array.length()==1){
									JSONObject jo2 = array.getJSONObject(0);
									String do_ad_task = jo2.getString("do_ad_task");
									// do_ad_task "1" shows the task option and any other value
									// hides it. A missing field throws JSONException, which is
									// caught below and also leaves hb_rw unchanged.
									if(do_ad_task.equals("1")){
										hb_rw.setVisibility(View.VISIBLE);
									}else{
										hb_rw.setVisibility(View.GONE);
									}
								}
							} else {
								MyToast.makeText(SjzxHBaddChoseActivity.this,
										"数据加载失败", 2000).show();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						// Placed after the try, so the dialog closes even when parsing fails.
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						MyToast.makeText(SjzxHBaddChoseActivity.this,
								"数据加载失败", 2000).show();
					}
				});
	}

}
