/*
 * Shows a fixed membership-card detail layout under a default top bar with a constant title; it
 * reads no intent data, and its top bar gets no click handling.
 */
package com.rentabex.belmeza.activities.grzx;

import android.os.Bundle;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;

public class GrzxKqkHykDetailActivity extends ActivityFrame {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendTopDefaultBody("店铺的名称");
		appendMainBody(R.layout.grzx_kqk_hyk_deteail);
		
	}
	

	@Override
	protected void setTopBarListenter() {

	}

}
