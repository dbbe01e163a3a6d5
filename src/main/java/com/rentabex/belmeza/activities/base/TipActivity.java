/*
 * A placeholder screen that shows a fixed "feature in development" title. Tapping the top bar's
 * left item closes it with a slide-out animation.
 */
package com.rentabex.belmeza.activities.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rentabex.belmeza.R;

@SuppressLint("JavascriptInterface")
public class TipActivity extends ActivityFrame {
	private LinearLayout top_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.tip_activity);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("功能开发中");
		initView();
		// This is called after initView because it uses top_left; calling it before the view
		// lookup would dereference null.
		setTopBarListenter();
	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				// Because this is called right after finish, it supplies the exit animation for
				// closing this screen.
				overridePendingTransition(R.anim.push_no_out,
						R.anim.push_left_out_0_0100);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

}
