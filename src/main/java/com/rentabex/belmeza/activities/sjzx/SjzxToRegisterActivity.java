/*
 * Shows the merchant registration intro page from the sjzx_to_register layout. Its button opens
 * SjzxRegisterActivity and finishes this page. The agreement text opens WebViewActivity with the
 * agreement URL and title. Unlike SjzxToFggActivity it keeps the layout's own logo.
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
* SjzxToRegisterActivity.java
 */
public class SjzxToRegisterActivity extends ActivityFrame {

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
		// Same layout as SjzxToFggActivity; here only the title and button text are changed.
		appendMainBody(R.layout.sjzx_to_register);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("商家入驻流程");
		
		init();
		setTopBarListenter();
		
	}
	
	public void init(){
		top_left = (LinearLayout) findViewById(R.id.top_left);

		sj_to_register = (Button) findViewById(R.id.sj_to_register);
		sj_register_tk = (TextView) findViewById(R.id.sj_register_tk);
		sj_register_text1 = (TextView) findViewById(R.id.sj_register_text1);
		sj_register_logo = (ImageView) findViewById(R.id.sj_register_logo);
		
		sj_to_register.setText("入驻鱼鹰");
		sj_to_register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing after starting registration keeps this intro page out of the back
				// stack.
				Intent intent = new Intent(SjzxToRegisterActivity.this, SjzxRegisterActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
		
		sj_register_tk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The agreement page is opened on top without finishing, so back returns here.
				Intent intent = new Intent(SjzxToRegisterActivity.this, WebViewActivity.class);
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
		// Back button closes this page with the slide-out animation.
		top_left.setOnClickListener(new View.OnClickListener() {//点击返回
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

}
