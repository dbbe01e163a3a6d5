/*
 * Hosts five pager pages that share one FinalHttp client, picks the opening page from string
 * extras of the launching intent, and lets other components steer the screen by broadcast.
 * onCreate registers two receivers, finds the views, then builds the adapter and selects the page,
 * in that order because the page choice needs the pager and adapter in place. One receiver moves
 * the pager to a given page and the other closes the screen, and both are unregistered in
 * onDestroy. Leaving by the top-left button or the back key first broadcasts the "redhb" action.
 */
package com.rentabex.belmeza.activities.zq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

public class YiyHBFragmentActivity extends ActivityFrame {
	private ViewPagerCompat vpc;
	private LinearLayout top_left;
	FinalHttp mHttp;
	public static final String INTENT_FILETER_PATH = "com.rentabex.belmeza.activity.zhf.ZjbQhbFragmentActivity";
	public static final String YIY_INTENT_FILETER_PATH = "com.rentabex.belmeza.activity.zhf.yiy";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.yyy_qhb);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("摇一摇");
		YiyHBFragmentActivity.this.registerReceiver(this.rBroadcastReceiver, new IntentFilter(
				INTENT_FILETER_PATH));
		
		YiyHBFragmentActivity.this.registerReceiver(this.yiyBroadcastReceiver, new IntentFilter(
				YIY_INTENT_FILETER_PATH));
		
		// 初始化视图
		mInitView();
		// 初始化数据
		mInitData();
		// 初始化监听
		setTopBarListenter();
	}

	/**
	 * 初始化数据
	 */
	private void mInitData() {
		// One client is created here and handed to every page, so all five fragments send requests
		// through the same instance.
		mHttp = new FinalHttp();
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(new YiyHBFragment1(mHttp));
		fragmentList.add(new YiyHBFragment2(mHttp));
		fragmentList.add(new YiyHBFragment3(mHttp));
		fragmentList.add(new YiyHBFragment4(mHttp));
		fragmentList.add(new YiyHBFragment5(mHttp));
		YiyHBFragmentPagerAdapter adapter = new YiyHBFragmentPagerAdapter(
				getSupportFragmentManager(), fragmentList);
		vpc.setAdapter(adapter);
		// Runs only after setAdapter, since selecting a page needs the pages to exist.
		getState() ;
	}
	
	/**
	 * 根据传入的状态选择初始页面
	 */
	public  void getState(){

		Intent intent=getIntent();
		//获取状态
		String state =intent.getStringExtra("state");
		String renzheng_type =intent.getStringExtra("renzheng_type");
		String open_type = intent.getStringExtra("open_type") ;
		// With renzheng_type "2", state "7" or "4" opens page 3 when open_type is "1" and page 4
		// otherwise. Every other state, including "8" or a missing one, opens page 0.
		if("2".equals(renzheng_type)){
			if(!"8".equals(state)){
				if("7".equals(state)){
					if("1".equals(open_type)){
						vpc.setCurrentItem(3);
					}else{
						vpc.setCurrentItem(4);
					}
				}else if("4".equals(state)){
					if("1".equals(open_type)){
						vpc.setCurrentItem(3);
					}else{
						vpc.setCurrentItem(4);
					}
				}else if("3".equals(state)){
					vpc.setCurrentItem(0);
				}else{
					vpc.setCurrentItem(0);
				}
			}else{
				vpc.setCurrentItem(0);
			}
		}else{
			if(!"8".equals(state)){
				if("7".equals(state)){
					if("1".equals(open_type)){
						vpc.setCurrentItem(3);
					}else{
						vpc.setCurrentItem(4);
					}
				}else if("4".equals(state)){
					if("1".equals(open_type)){
						vpc.setCurrentItem(3);
					}else{
						vpc.setCurrentItem(4);
					}
				}else if("3".equals(state)){
					vpc.setCurrentItem(2);
				}else{
					vpc.setCurrentItem(3);
				}
			}else{
				vpc.setCurrentItem(3);
			}
		}
	}

	/**
	 * 初始化视图
	 */
	private void mInitView() {
		vpc = (ViewPagerCompat) findViewById(R.id.vpc_os_dhb_hb);
		top_left = (LinearLayout) findViewById(R.id.top_left);
	}

	BroadcastReceiver rBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A broadcast without this extra moves the pager to the first page.
			int currentId = intent.getIntExtra("CurrentId", 0);
			vpc.setCurrentItem(currentId);
		}
	};
	
	BroadcastReceiver yiyBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			YiyHBFragmentActivity.this.finish();
		}
	};

	@Override
	protected void onDestroy() {

		super.onDestroy();
		if (rBroadcastReceiver != null) {
			this.unregisterReceiver(rBroadcastReceiver);
		}
		if (yiyBroadcastReceiver != null) {
			this.unregisterReceiver(yiyBroadcastReceiver);
		}
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction("redhb");
				YiyHBFragmentActivity.this.sendBroadcast(intent);
				finish();
			}
		});
	}
	
	   /**
	    * Only the back key sends the broadcast and finishes the screen, and every key still
	    * reaches the superclass handler.
	    */
	   public boolean onKeyDown(int keyCode, KeyEvent event) {  
		      if (keyCode == KeyEvent.KEYCODE_BACK) { 
		    	  Intent intent = new Intent();
		    	  intent.setAction("redhb");
		    	  sendBroadcast(intent);
		    	  finish();
		      }
		      return super.onKeyDown(keyCode, event);  
		   }  
}
