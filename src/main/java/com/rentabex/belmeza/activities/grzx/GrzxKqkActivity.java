/*
 * Hosts a two-tab screen where each tab runs a separate activity inside a TabHost through a
 * LocalActivityManager: tab 0 shows the membership-card list and tab 1 the coupon list. onCreate
 * builds the frame. initView then inflates the two custom tab indicators, attaches the child
 * activities and picks the starting tab from the "tag" intent extra. initListern wires the
 * indicator clicks after that. Each lifecycle callback forwards to the manager, so the embedded
 * activities resume, pause and are destroyed with this one. The selected tab is marked only by its
 * indicator, which gets an orange underline and label.
 */
package com.rentabex.belmeza.activities.grzx;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;

/**
 * <p>
 * Title:我的卡券TabActivity
 * </p>
 */
public class GrzxKqkActivity extends ActivityFrame {
	private LinearLayout top_left;
	private TabHost mHost;
	private RelativeLayout kqkhykTab, kqkyhqTab;
	private TextView kqkhykTabLable, kqkyhqTabLable;
	private View kqkhykTabLine, kqkyhqTabLine;
	/**
	 * Tab id taken from the launching intent and normalised in initView to one of the two tab spec
	 * ids.
	 */
	private String tag;

	// LocalActivityManager：在当前的TabActivity中显示并重用的Activity的实例
	private LocalActivityManager lam;

	private GrzxKqkHykFragmentActivity KqkHyk;
	private GrzxKqkYhqFragmentActivity KqkYhq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_hbk_activity);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("卡券库");
		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(savedInstanceState);
		initView(savedInstanceState);
		initListern();
		setTopBarListenter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		lam.dispatchResume();
		// These ids must match the newTabSpec ids used in initView, or the lookups find nothing.
		KqkHyk = (GrzxKqkHykFragmentActivity) lam.getActivity("KqkHyk");
		KqkYhq = (GrzxKqkYhqFragmentActivity) lam.getActivity("KqkYhq");
	}

	@Override
	protected void onPause() {
		super.onPause();
		lam.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		// Child activities are destroyed before this activity's own teardown runs.
		lam.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	public void initView(Bundle InstanceState) {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		mHost = (TabHost) findViewById(android.R.id.tabhost);
		//初始化会员卡的TabItem
		kqkhykTab = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.zhf_main_tab_item, null);
		kqkhykTabLable = (TextView) kqkhykTab.findViewById(R.id.tab_label);
		kqkhykTabLine = kqkhykTab.findViewById(R.id.tab_line);
		kqkhykTabLable.setText("会员卡");

		//初始化优惠券的TabItem
		kqkyhqTab = (RelativeLayout) LayoutInflater.from(this)
				.inflate(R.layout.zhf_main_tab_item, null);
		kqkyhqTabLable = (TextView) kqkyhqTab.findViewById(R.id.tab_label);
		kqkyhqTabLine = kqkyhqTab.findViewById(R.id.tab_line);
		kqkyhqTabLable.setText("优惠券");

		//在TabHost中增加两个Tab

		lam = new LocalActivityManager(this, false);
		lam.dispatchCreate(InstanceState);
		mHost.setup(lam);
		/* 在TabHost中增加一个Tab标识 */
		mHost.addTab(mHost
				.newTabSpec("KqkHyk")
				.setIndicator(kqkhykTab)
				.setContent(
						new Intent(this, GrzxKqkHykFragmentActivity.class)));

		// setup is called again with the same manager before the second tab is added.
		mHost.setup(lam);
		/* 在TabHost中增加一个Tab标识 */
		mHost.addTab(mHost.newTabSpec("KqkYhq").setIndicator(kqkyhqTab)
				.setContent(
						new Intent(this, GrzxKqkYhqFragmentActivity.class)));

		tag = getIntent().getStringExtra("tag");
		// A missing or empty extra falls back to the membership-card tab, and "qhb" maps to the
		// coupon tab; any other value matches neither branch below, so no indicator is highlighted
		// and the TabHost stays on its first tab.
		if (tag == null || tag.isEmpty()) {
			tag = "KqkHyk";
		}

		if ("qhb".equals(tag)) {
			tag = "KqkYhq";
		}
		// Indexes 0 and 1 follow the addTab order above; only the chosen indicator is coloured
		// here, and the other keeps its layout colours.
		if ("KqkHyk".equals(tag)) {
			mHost.setCurrentTab(0);
			kqkhykTabLine.setBackgroundResource(R.color.orange);
			kqkhykTabLable.setTextColor(getResources().getColor(R.color.orange));
		} else if ("KqkYhq".equals(tag)) {
			mHost.setCurrentTab(1);
			kqkyhqTabLine.setBackgroundResource(R.color.orange);
			kqkyhqTabLable.setTextColor(getResources().getColor(
					R.color.orange));
		}
	}

	/**
	 * <p>
	 * Title:initListern
	 * </p>
	 * <p>
	 * Description: 触发组件监听器
	 * </p>
	 */
	public void initListern() {

		// Each click selects its tab and swaps colours: the chosen underline and label turn
		// orange, and the other tab gets a white underline and a deep gray label.
		kqkhykTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHost.setCurrentTab(0);
				kqkyhqTabLine.setBackgroundResource(R.color.white);
				kqkhykTabLine.setBackgroundResource(R.color.orange);
				kqkyhqTabLable.setTextColor(getResources().getColor(
						R.color.deep_gray));
				kqkhykTabLable.setTextColor(getResources().getColor(
						R.color.orange));

			}
		});
		kqkyhqTab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHost.setCurrentTab(1);
				kqkhykTabLine.setBackgroundResource(R.color.white);
				kqkyhqTabLine.setBackgroundResource(R.color.orange);
				kqkhykTabLable.setTextColor(getResources().getColor(
						R.color.deep_gray));
				kqkyhqTabLable.setTextColor(getResources().getColor(
						R.color.orange));

			}
		});

	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the screen with the slide-out animation; passing 0 gives the screen
				// underneath no enter animation.
				finish();
				overridePendingTransition(0, R.anim.push_left_out);

			}
		});
	}

}
