/*
 * Shows the user's collections as three tabs, swapping which fragment fills one content container
 * when a button in the radio group is checked. onCreate builds the fragment list first, then
 * appends the layouts, looks up the views and wires the listeners, because initView already shows
 * the first fragment from that list. On a restore, initFragment reuses fragments the
 * FragmentManager still holds under the tags and creates only the missing ones. This keeps
 * fragmentList index i matched to fragmentTag[i]. The top-left view closes the screen.
 */
package com.rentabex.belmeza.activities.grzx.collection;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;

import java.util.LinkedList;
import java.util.List;

/**
 * 我的收藏Activity
 * */
public class GrzxCollectionActivity extends ActivityFrame {

	private LinearLayout top_left;
	private RadioGroup collection_rg;
	private RadioButton ad_ll, discount_ll, goods_ll;
	private FrameLayout collection_content;
	private List<Fragment> fragmentList;
	/**
	 * Index-aligned with fragmentList. The tags serve both to find restored fragments in
	 * initFragment and as the tag given to each replace, so the two uses must stay in the same
	 * order.
	 */
	private String[] fragmentTag = { "GrzxADCollectionFragment", "GrzxDiscountCollectionFragment", "GrzxGoodsCollectionFragment" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, which reads fragmentList.get(0); called later it would fail on
		// a null list.
		initFragment(savedInstanceState);
		appendTopBody(R.layout.activity_default_top);
		appendMainBody(R.layout.grzx_collection_new);
		setTopBarTitle("收藏");
		initView();
		// Relies on top_left, which is assigned in initView, so this call has to come after it.
		setTopBarListenter();
	}

	private void initView() {
		top_left = (LinearLayout)findViewById(R.id.top_left);
		
		collection_rg = (RadioGroup) findViewById(R.id.collection_rg);
		ad_ll = (RadioButton) findViewById(R.id.ad_ll);
		discount_ll = (RadioButton) findViewById(R.id.discount_ll);
		goods_ll = (RadioButton) findViewById(R.id.goods_ll);

		collection_content = (FrameLayout) findViewById(R.id.collection_content);
		onEventChangeLinstern();
		// Puts fragment 0 in the container on every creation, including after a restore, whatever
		// tab was showing before.
		getSupportFragmentManager().beginTransaction().replace(R.id.collection_content, fragmentList.get(0), fragmentTag[0]).commit();
	}

	private void onEventChangeLinstern() {
		collection_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each button id picks the same index in both fragmentList and fragmentTag; for
				// example, discount_ll maps to index 1. Any other id changes nothing.
				switch (checkedId) {
				case R.id.ad_ll:
					getSupportFragmentManager().beginTransaction().replace(R.id.collection_content, fragmentList.get(0), fragmentTag[0]).commit();
					break;
				case R.id.discount_ll:
					getSupportFragmentManager().beginTransaction().replace(R.id.collection_content, fragmentList.get(1), fragmentTag[1]).commit();
					break;
				case R.id.goods_ll:
					getSupportFragmentManager().beginTransaction().replace(R.id.collection_content, fragmentList.get(2), fragmentTag[2]).commit();
					break;

				default:
					break;
				}
			}
		});
	}

	public void initFragment(Bundle savedInstanceState){
		
		// The list is cleared before filling, so repeated calls still leave exactly three entries
		// in tag order.
		if(fragmentList==null){
			fragmentList = new LinkedList<Fragment>();
		}
		fragmentList.clear();
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		GrzxADCollectionFragment grzxADCollectionFragment = null;
		GrzxDiscountCollectionFragment grzxDiscountCollectionFragment = null;
		GrzxGoodsCollectionFragment grzxGoodsCollectionFragment = null;
		// findFragmentByTag returns null for a tag it does not hold, and the null checks below
		// then create a fresh fragment for that tab only.
		if (savedInstanceState != null){
			grzxADCollectionFragment=(GrzxADCollectionFragment) fragmentManager.findFragmentByTag(fragmentTag[0]);
			grzxDiscountCollectionFragment=(GrzxDiscountCollectionFragment) fragmentManager.findFragmentByTag(fragmentTag[1]);
			grzxGoodsCollectionFragment=(GrzxGoodsCollectionFragment) fragmentManager.findFragmentByTag(fragmentTag[2]);
		} 
		
		if(grzxADCollectionFragment==null){
			grzxADCollectionFragment = new GrzxADCollectionFragment();
		}
		if(grzxDiscountCollectionFragment==null){
			grzxDiscountCollectionFragment = new GrzxDiscountCollectionFragment();
		}
		if(grzxGoodsCollectionFragment==null){
			grzxGoodsCollectionFragment = new GrzxGoodsCollectionFragment();
		}
		fragmentList.add(grzxADCollectionFragment);
		fragmentList.add(grzxDiscountCollectionFragment);
		fragmentList.add(grzxGoodsCollectionFragment);
		fragmentTransaction.commit();
	}
	
	@Override
	protected void setTopBarListenter() {

		// Clicking the top-left view ends the activity and returns to the previous screen.
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
