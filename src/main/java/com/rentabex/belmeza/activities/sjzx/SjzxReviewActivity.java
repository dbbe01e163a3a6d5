/*
 * Static preview screen with a top bar titled for ad preview. Its register button opens
 * SjzxRegisterActivity and finishes this screen. The back arrow finishes it too, with the shared
 * slide-out animation.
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

public class SjzxReviewActivity extends ActivityFrame{
	
	private LinearLayout top_left;
	private Button sj_to_register;
	private TextView sj_register_tk;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_review);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("预览广告");
		init();
		setTopBarListenter();
	}
	
	public void init(){
		this.top_left=(LinearLayout) findViewById(R.id.top_left);
		this.sj_to_register=(Button) findViewById(R.id.sj_to_register);
		this.sj_register_tk=(TextView) findViewById(R.id.sj_register_tk);
		
		sj_to_register.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity is finished after starting registration, so Back from the register
				// screen skips this preview.
				Intent intent=new Intent(SjzxReviewActivity.this,SjzxRegisterActivity.class);
				startActivity(intent);
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
		
		sj_register_tk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 0 leaves the screen being shown again without an enter animation.
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
}
