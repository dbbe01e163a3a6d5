/*
 * Shows a static agreement page inside the ActivityFrame shell with a titled top bar. Its only
 * behavior is the back control, which closes the screen with a slide-out animation.
 */
package com.rentabex.belmeza.activities.grzx;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;

public class GrzxXieYiActivity extends ActivityFrame {

	private LinearLayout top_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_xieyi);
		appendTopBody(R.layout.activity_top_text);
		// Must be assigned before setTopBarListenter attaches a click handler to it.
		top_left = (LinearLayout) findViewById(R.id.top_left);
		setTopBarTitle("协议");

		setTopBarListenter();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out);
			}
		});
	}
}
