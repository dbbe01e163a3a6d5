/*
 * Shows the ad-posting flow page by reusing the merchant registration intro layout with its own
 * title, logo and button text. The button opens SjzxRegisterActivity and closes this page. The
 * agreement text opens WebViewActivity on the merchant agreement URL and leaves this page on the
 * back stack.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.net.FlowConsts;

/**
* SjzxToFggActivity.java
* 页面跳转
 */
public class SjzxToFggActivity extends ActivityFrame {

	//顶部返回
	private LinearLayout top_left;
	//下方的注册按钮
	private Button sj_to_register;
	//同意协议
	private TextView sj_register_tk;
	private TextView sj_register_text1;
	//顶部图标
	private ImageView sj_register_logo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shares sjzx_to_register with SjzxToRegisterActivity; the logo and button text set in
		// init() are what set this page apart.
		appendMainBody(R.layout.sjzx_to_register);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("发广告流程");
		
		init();
		setTopBarListenter();
		
	}
	
	public void init(){
		top_left = (LinearLayout) findViewById(R.id.top_left);

		sj_to_register = (Button) findViewById(R.id.sj_to_register);
		sj_register_tk = (TextView) findViewById(R.id.sj_register_tk);
		sj_register_text1 = (TextView) findViewById(R.id.sj_register_text1);
		sj_register_logo = (ImageView) findViewById(R.id.sj_register_logo);
		//更改图标
		sj_register_logo.setBackgroundResource(R.drawable.group_2);
		//更改按钮
		sj_to_register.setText("入驻鱼鹰");
		//绑定事件
		sj_to_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// finish() after startActivity means pressing back from registration skips this
				// intro page.
				Intent intent = new Intent(SjzxToFggActivity.this, SjzxRegisterActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
		
		//绑定事件---阅读协议
		sj_register_tk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The agreement page gets its address and heading through the "url" and "title"
				// extras; no finish(), so back returns here.
				Intent intent = new Intent(SjzxToFggActivity.this, WebViewActivity.class);
				intent.putExtra("url", FlowConsts.YYW_XY_SJ);
				intent.putExtra("title", "鱼鹰商家注册协议");
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
	}
	
	
	/**
	 * 导航栏
	 */
	@Override
	protected void setTopBarListenter() {
		// Back closes the page with the same slide-out used after starting registration.
		top_left.setOnClickListener(new View.OnClickListener() {//点击返回
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

}
