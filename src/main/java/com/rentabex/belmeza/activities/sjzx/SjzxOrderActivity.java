/*
 * Shows the order-management screen as a pager with three tabs. onCreate adds the body and top-bar
 * layouts, sets the title, fills the pager, and then wires the back button. Each tab is a
 * PagerItem whose createFragment supplies its page, and the inner adapter reads the shared mTab
 * list for page count, page content and tab titles. setTopBarListenter uses top_left, which
 * initView2 assigns, so the two must run in that order.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.slideViewpager.PagerItem;
import com.rentabex.belmeza.widget.slideViewpager.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class SjzxOrderActivity extends ActivityFrame{
	private LinearLayout top_left;
	private LinearLayout top_right;
	private ViewPager mViewPager;
	private SlidingTabLayout mTabLayout;
	private List<PagerItem> mTab = new ArrayList<PagerItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_order_main);
		appendTopBody(R.layout.activity_default_top_white);
		setTopBarTitle("订单管理");
		// initView2 has to come before setTopBarListenter, because that method calls a method on
		// top_left and would throw a NullPointerException while top_left is still unset.
		initView2();
		setTopBarListenter();
	}


	public void initView2() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		mViewPager=(ViewPager) findViewById(R.id.id_view_pager);
		mTabLayout=(SlidingTabLayout) findViewById(R.id.id_tab);
		mTab.add(new PagerItem("进行中","1"));
		mTab.add(new PagerItem("已完成","2"));
		mTab.add(new PagerItem("已关闭","3"));
		// The three tabs are added first because getCount and getTabName read mTab directly. The
		// tab layout is bound only after the pager has its adapter.
		mViewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		mTabLayout.setViewPager(mViewPager);
	}

	/**
	 * Posts the stored user_id to the user-info endpoint with a 50-second timeout. A reply whose
	 * returnCode is not 8, or a failed request, shows a load-failure toast.
	 */
	private void getYingyuanInfos() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("id",
				SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_USER_GET_XX, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:" + t);
				JSONObject jo;
				try {
					jo = new JSONObject(t.toString());
					if (jo.getInt("returnCode") == 8) {

					} else {
						MyToast.makeText(SjzxOrderActivity.this.getApplicationContext(), "数据加载失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This sits after the try/catch, so the dialog also closes when the reply is not
				// valid JSON.
				dismissProgressDialog();
		
			}
 
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(SjzxOrderActivity.this.getApplicationContext(), "数据加载失败", 2000).show();
			}
		});
	}
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SjzxOrderActivity.this.finish();
				// An entering animation of 0 means only the closing screen animates, sliding out
				// to the left.
				SjzxOrderActivity.this.overridePendingTransition(0, R.anim.push_left_out);	
			}
		});
	}

	/**
	 * Exposes mTab to the pager and to the tab layout's name callback. Positions index mTab
	 * directly, so they run from 0 to mTab.size() - 1.
	 */
	private class ViewPagerAdapter extends FragmentPagerAdapter implements SlidingTabLayout.TabItemName {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mTab.get(position).createFragment();
		}

		@Override
		public int getCount() {
			return mTab.size();
		}

		@Override
		public String getTabName(final int position) {
			return mTab.get(position).getTitle();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
