/*
 * Shows a static posting-rules page, laid out by sjzx_tip_activity under a white top bar. The only
 * interaction wired is the back button, which closes the page with a slide-out animation.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;

/**
* SjzxTipActivity.java
* 发布注意事项
 */
public class SjzxTipActivity extends ActivityFrame {

	
	private String moneynumber;
	private String moneyleft;
	private TextView money;
	private LinearLayout top_left;
	
	/** ***************充值，提现**********************/
	private RelativeLayout cz_btn;//充值
	private RelativeLayout tx_btn;//提现
	private RelativeLayout zr_grqb_btn;//转入个人
	private RelativeLayout list;//消费记录
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_tip_activity);
		appendTopBody(R.layout.activity_default_top_white);
		setTopBarTitle("发布规则");
		initView();
		setTopBarListenter();
		
	}

	
	public void initView(){ 
		// Only the back button is looked up; the page's content comes entirely from the layout.
		top_left = (LinearLayout) findViewById(R.id.top_left);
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
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

	
	/**
	 * Both lifecycle overrides only delegate to ActivityFrame.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
