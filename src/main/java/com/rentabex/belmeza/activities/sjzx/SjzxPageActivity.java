/*
 * Builds a screen from the sjzx_activity_main body and activity_top_sjzx top layouts through
 * ActivityFrame, adding the body before the top bar. Both init and setTopBarListenter are empty,
 * so no view is looked up or given a listener.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.view.MyGridLayout;

public class SjzxPageActivity extends ActivityFrame{
	private ImageView base_line;
	private MyGridLayout grid;
	private TextView right_text;
	private LinearLayout top_right;
	private LinearLayout sjzx_fhb,sjzx_fgg;
	private LinearLayout  yu_e_layout;
	private LinearLayout yingye_e_layout;
	private LinearLayout top_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_activity_main);
		appendTopBody(R.layout.activity_top_sjzx);
		init();
		setTopBarListenter();
	}

	public void init(){
		
	}

	
	/**
	 * Eight icons that pair by index with the eight titles below, all using the same drawable.
	 */
	int[] srcs={R.drawable.icon_notice_03,R.drawable.icon_notice_03,R.drawable.icon_notice_03,
		R.drawable.icon_notice_03,R.drawable.icon_notice_03,R.drawable.icon_notice_03,R.drawable.icon_notice_03,
		R.drawable.icon_notice_03};
	String[] titles ={"红包管理","赚钱广告管理","商品管理","订单管理","会员卡管理","优惠券管理","提现进度查询","发票管理"};

	
	
	
	@Override
	protected void setTopBarListenter() {
		
	}
}
