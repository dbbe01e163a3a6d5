/*
 * Shows a merchant freeze notice or a cancellation notice, chosen by the "warntype" intent extra.
 * "1" selects the freeze text and keeps the phone line visible. Any other value, including a
 * missing extra, selects the cancellation text, hides the phone line and lets the sjzx_warn_tv
 * text open SjzxToRegisterActivity.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;

/**
* SjzxWarningActivity.java
 冻结警示和注销
 */
public class SjzxWarningActivity extends ActivityFrame {

	
	private LinearLayout top_left;

	/**
	 * The default is overwritten in onCreate by the intent extra, which may be null.
	 */
	private String warntype = "";
	private TextView sjzx_warn_type;
	private TextView sjzx_warn_content;
	private TextView sjzx_warn_tv;
	private TextView sjzx_warn_phone;

	private String warn = "由于您的操作违反相关规定，已被冻结!请在两个月内联系客服，如未采取任何措施，您的商户将被注销！";
	private String zhuxiao = "由于您之前的操作违反相关规定，两个月冻结期内，未联系客服解除冻结！";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_warning);
		appendTopBody(R.layout.activity_default_top_white);
		
		// The extra is read before initView because initView branches on it; "1".equals keeps a
		// null value on the cancellation branch.
		warntype = getIntent().getStringExtra("warntype");
		if ("1".equals(warntype)) {
			setTopBarTitle("商户冻结");
		}else {
			setTopBarTitle("商户注销");
		}
		initView();
		setTopBarListenter();
	
	}

	
	public void initView(){ 
		top_left = (LinearLayout) findViewById(R.id.top_left);
		sjzx_warn_type = (TextView) findViewById(R.id.sjzx_warn_type);
		sjzx_warn_content = (TextView) findViewById(R.id.sjzx_warn_content);
		sjzx_warn_tv = (TextView) findViewById(R.id.sjzx_warn_tv);
		sjzx_warn_phone = (TextView) findViewById(R.id.sjzx_warn_phone);
		// The freeze branch hides the re-register link; the cancellation branch hides the phone
		// line instead.
		if ("1".equals(warntype)) {
			sjzx_warn_type.setText("商户冻结");
			sjzx_warn_content.setText(warn);
			sjzx_warn_tv.setVisibility(View.GONE);
		}else {
			sjzx_warn_type.setText("商户注销");
			sjzx_warn_content.setText(zhuxiao);
			sjzx_warn_phone.setVisibility(View.GONE);
			sjzx_warn_tv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The registration intro opens on top of this notice without finishing it.
					Intent intent = new Intent(SjzxWarningActivity.this, SjzxToRegisterActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			});
		}
	}
	
	
	/**
	 * 导航栏
	 */
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {//点击返回
			@Override
			public void onClick(View v) {
				finish();
				// Uses push_left_out rather than the push_left_out_0_0100 animation the other
				// pages in this package use.
				overridePendingTransition(0, R.anim.push_left_out);
			}
		});
	}

	
}
