/*
 * Settings screen with two rows. The help row opens WebViewActivity with a fixed help address
 * passed under the "url" extra. The about row opens GrzxAboutActivity. The top-left area finishes
 * the screen with a slide-out animation.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;

/**
 * 个人中心设置
 */
public class GrzxSettingActivity extends ActivityFrame {
	public static int GRXX_CODE = 1001;
	private LinearLayout top_left;

	private RelativeLayout grzx_bz, grzx_gy;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_setting_main);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("设置");
		// The views must be looked up before initListener and setTopBarListenter attach click
		// handlers to them.
		initView();
		initListener();
		setTopBarListenter();
	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		grzx_bz = (RelativeLayout) findViewById(R.id.grzx_bz);
		grzx_gy = (RelativeLayout) findViewById(R.id.grzx_gy);
	}

	public void initListener() {
		grzx_bz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxSettingActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", "http://www.apphelp.example/help/app");
				startActivity(intent);
			}
		});
		
		// Opens the about screen on top of this one and does not finish this screen.
		grzx_gy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxSettingActivity.this,
						GrzxAboutActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// 0 means no enter animation for the screen underneath.
				overridePendingTransition(0, R.anim.push_left_out);
			}
		});
	}
}
