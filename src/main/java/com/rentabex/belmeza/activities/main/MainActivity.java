/*
 * Runs the home screen on top of ActivityFrame: an image banner, a headline ticker and a grid of
 * buttons that each start another screen. onCreate may first forward straight to QHBActivity or
 * YiyHBListActivity, depending on the launch extras. It then fills and starts the banner, binds
 * views and listeners, and starts a Timer whose ticks reach the UI thread through mHandler to
 * advance the ticker. The camera button goes through startCamera and downloadPic2: it reads the
 * last known location, reverse-geocodes it, makes sure the camera image is cached on disk, and
 * then starts WelcomeActivity with the address fields. The merchant button asks the server for
 * this user's status with FinalHttp and opens one of three screens based on the returned code.
 */
package com.rentabex.belmeza.activities.main;

import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.grzx.GrzxActivity;
import com.rentabex.belmeza.activities.login.LoginActivity;
import com.rentabex.belmeza.activities.qhb.QHBActivity;
import com.rentabex.belmeza.activities.qhb.QHBlistActivity;
import com.rentabex.belmeza.activities.sc.SCActivity;
import com.rentabex.belmeza.activities.sjyh.SjyhMainActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxRegisterResultActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToRegisterActivity;
import com.rentabex.belmeza.activities.zq.YiyHBListActivity;
import com.rentabex.belmeza.activities.zq.ZQAdvListActivity;
import com.rentabex.belmeza.bean.AdBean;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.bean.main.Remen;
import com.rentabex.belmeza.net.DataProvider;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.banner.BannerItem;
import com.rentabex.belmeza.widget.banner.BaseBanner;
import com.rentabex.belmeza.widget.banner.SimpleImageBanner;
import com.rentabex.belmeza.widget.banner.ViewFindUtils;
import com.rentabex.belmeza.zxing.activity.CaptureActivity;
import com.rentabex.belmeza.activities.welcome.WelcomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActivityFrame {
	private String TAG = "mainActivity";

	/**
	 * Index into DataProvider.toutiao_list of the headline the switcher shows; the timer handler
	 * advances it and the switcher click listener reads it, so a click opens whatever headline is
	 * shown at that moment.
	 */
	int id = 0;
	private View decorView;
	private TextSwitcher switcher;

	private RelativeLayout main_top_left_iv;
	private LinearLayout main_top_right;
	/*转*/
	private ImageButton main_zhuanqian_ib;
	/*返*/
	private LinearLayout main_fgg_layout;
	private ImageButton main_fgg_ib;
	/*头*/
	private ImageView main_remen_tv;
	private ImageButton main_jiashiping_ib;
	private ImageButton main_shangjiayouhui_ib;
	/*抢*/
	private LinearLayout main_qianghongbao_layout;
	private ImageButton main_qianghongbao_ib;
	/*摇*/
	private LinearLayout main_yaoyiyao_layout;
	private ImageButton main_yaoyiyao_ib;
	/*交通*/
	private LinearLayout main_jingbao_layout;
	private ImageButton main_jingbao_ib;
	/*更多*/
	private LinearLayout main_shezhi_layout;
	private ImageButton main_shezhi_ib;
	/*商城*/
	private LinearLayout main_shangcheng_layout;
	private ImageButton main_shangcheng_ib;

	
	
	/**
	 * Extras read in onCreate; if either is non-null, ZidongSkip picks the screen to open before
	 * the home screen is set up.
	 */
	private HBGG hb;
	private String yiyhb;
	
	/**
	 * Set by startCamera and downloadPic2 and read later by the asynchronous geocode and download
	 * callbacks: imgurl is the remote camera image, picName its last path segment, apkPath the
	 * local file it is cached at.
	 */
	private String picName,apkPath,imgurl;
	
	
	private TextView aqjb_num_tv; 
	private TextView hb_msg_num_tv; 
	private TextView yiy_msg_num_tv;
	private ImageView base_line;
	
	private int noReadMsgNum;//未读消息数
	private boolean isNoReadMsg = false;//是否有未读消息
	/**
	 * Last known fix from getLocation; it stays null if no provider has one and keeps its previous
	 * value while location services are off.
	 */
	private Location location = null;
	/**
	 * Filled by the reverse-geocode callback in downloadPic2 and sent as WelcomeActivity extras.
	 * jingdu holds the longitude and weidu the latitude. A failed lookup resets them all to empty
	 * strings.
	 */
	private String province = "";
	private String city = "";
	private String district = "";
	private String addr = "";
	private String jingdu = "";
	private String weidu = "";
	private boolean isOver = false;
	/**
	 * Comma-joined image URLs built in startCamera and passed to WelcomeActivity as the "gglist"
	 * extra.
	 */
	private String ggs = "";//广告地址字符串
	/**
	 * Mirrors whether the last getLocation call that reached the providers produced a fix;
	 * downloadPic2 stops its retries once it is true.
	 */
	private boolean islocation = false;
	/**
	 * Created in onCreate and cancelled in onDestroy.
	 */
	private Timer timer;
	/**
	 * Order matters: the map SDK is initialized before any GeoCoder is made, and sib_simple_usage
	 * fills toutiao_list before initView reads its first entry.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SDKInitializer.initialize(getApplicationContext());
		
		appendMainBody(R.layout.main_activity2);
		appendTopBody(R.layout.main_activity_top);
		
		hb = (HBGG) getIntent().getSerializableExtra("hbBean");

		yiyhb = getIntent().getStringExtra("yiyhb");
		// The redirect starts before this screen's views exist. This activity still finishes
		// creating, so it is what the user returns to.
		if(hb != null || yiyhb != null){
			ZidongSkip();
		}
		
		setMainActivity(true);
		
		sib_simple_usage();
		
		initView();
		
		initListener();
		
		timer = new Timer();
		MyTask task = new MyTask();
		// First tick after 1 ms, then one every 5000 ms. The task only posts a message, because
		// the switcher must be touched from the UI thread.
		timer.scheduleAtFixedRate(task, 1, 5000);
		
		// Reads a fix at startup so downloadPic2 may not need to retry. If both network and GPS
		// are off, this opens the system location settings right away.
		getLocation();
	}
	
	@Override
	protected void setTopBarListenter() {
		
	}
	
	/**
	 * An hb bean with no yiyhb opens QHBActivity with the bean passed on as "hbBean". Any other
	 * mix, which includes yiyhb together with hb, opens YiyHBListActivity with no extras.
	 */
	public void ZidongSkip(){
		//进入点击抢红包，跳转到红包页面
		//否则跳转到摇一摇红包列表
		if(hb != null && yiyhb == null){
			Intent HBintent = new Intent(MainActivity.this, QHBActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("hbBean", hb);
			HBintent.putExtras(bundle);
			startActivityFrame(HBintent);
			overridePendingTransition(R.anim.push_left_in_100_0, R.anim.push_no_out);
		}else{
			Intent intent = new Intent(MainActivity.this,YiyHBListActivity.class);
			startActivityFrame(intent);
			overridePendingTransition(R.anim.push_left_in_100_0, R.anim.push_no_out);
		}
	}
	
	//设置轮播条图片
	private void sib_simple_usage() {
		// Seeds toutiao_list from DataProvider.remen only while it is empty, so a second creation
		// of this activity does not add duplicate headlines. It then starts the banner's
		// auto-scroll.
		decorView = getWindow().getDecorView();
		SimpleImageBanner sib = (SimpleImageBanner) ViewFindUtils.find(decorView, R.id.sib_simple_usage);
		if(DataProvider.toutiao_list.size() == 0){
			for(int i=0; i<DataProvider.remen.length; i++){
				Remen r = new Remen();
				r.setTitle(DataProvider.remen[i]);
				DataProvider.toutiao_list.add(r);
			}
		}
		sib.setSource(DataProvider.getHomeList()).startScroll();
		sib.setOnItemClickL(new BaseBanner.OnItemClickL() {
			@Override
			public void onItemClick(int position) {
				// The click position indexes getHomePageList, while the banner images come from
				// getHomeList; the empty check skips clicks before the page list is loaded.
				if(DataProvider.getHomePageList().size()>0){
					AdBean item = (AdBean) DataProvider.getHomePageList().get(position);
					 
					Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
					intent.putExtra("url",item.getImage_href_url());
					intent.putExtra("title", item.getTitle());
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_in_100_0, R.anim.push_no_out);
				}
			}
		});
	}
	
	public void initView() {
		
		switcher = (TextSwitcher) findViewById(R.id.main_yuyingtoutiao_ts);
		// Shows entry 0 at first; toutiao_list must not be empty here, which sib_simple_usage
		// guarantees only when DataProvider.remen has entries.
		switcher.setText(DataProvider.toutiao_list.get(id).getTitle());
		
		main_top_left_iv = (RelativeLayout) findViewById(R.id.top_left);
		main_top_right = (LinearLayout) findViewById(R.id.top_right);
		
		main_zhuanqian_ib = (ImageButton) findViewById(R.id.main_zhuanqian_ib);
		
		
		main_jiashiping_ib = (ImageButton) findViewById(R.id.main_jiashipin_ib);
		main_shangjiayouhui_ib = (ImageButton) findViewById(R.id.main_shangjiayouhui_ib);
		
		main_qianghongbao_ib = (ImageButton) findViewById(R.id.main_qianghongbao_ib);
		main_yaoyiyao_ib = (ImageButton) findViewById(R.id.main_yaoyiyao_ib);
		
		main_jingbao_ib = (ImageButton) findViewById(R.id.main_jingbao_ib);
		main_shezhi_ib = (ImageButton) findViewById(R.id.main_shezhi_ib);
		main_shangcheng_ib = (ImageButton) findViewById(R.id.main_shangcheng_ib);
		main_fgg_ib = (ImageButton) findViewById(R.id.main_fgg_ib);
		
		aqjb_num_tv = (TextView) findViewById(R.id.aqjb_num_tv);
		main_remen_tv = (ImageView) findViewById(R.id.main_remen_tv);
		
		main_fgg_layout = (LinearLayout) findViewById(R.id.main_fgg_layout);
		main_qianghongbao_layout = (LinearLayout) findViewById(R.id.main_qianghongbao_layout);
		main_yaoyiyao_layout = (LinearLayout) findViewById(R.id.main_yaoyiyao_layout);
		main_shangcheng_layout = (LinearLayout) findViewById(R.id.main_shangcheng_layout);
		main_jingbao_layout = (LinearLayout) findViewById(R.id.main_jingbao_layout);
		main_shezhi_layout = (LinearLayout) findViewById(R.id.main_shezhi_layout);
		
		hb_msg_num_tv = (TextView) findViewById(R.id.hb_msg_num_tv);
		yiy_msg_num_tv = (TextView) findViewById(R.id.yiy_msg_num_tv);
		
		base_line = (ImageView) findViewById(R.id.base_line);
		// The divider is hidden for the home screen.
		base_line.setVisibility(View.GONE);
		
		
	}

	public void initListener() {
		switcher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Remen remen = DataProvider.toutiao_list.get(id);
				Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
				intent.putExtra("url", "http://"+remen.getUrl());
				intent.putExtra("title", remen.getTitle());
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in_100_0, R.anim.push_no_out);
			}
		});
		main_remen_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
				// The headline image opens a URL kept in shared preferences under "headline_url"
				// rather than one from toutiao_list.
				intent.putExtra("url", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "headline_url"));
				intent.putExtra("title", "头条");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in_100_0, R.anim.push_no_out);
			}
		});
		
		main_top_left_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, GrzxActivity.class);
				// GrzxActivity always receives "MsgNum" as a string. It is the unread count when
				// isNoReadMsg is set and "0" otherwise. The badge aqjb_num_tv is then hidden.
				if(isNoReadMsg)
					intent.putExtra("MsgNum", new StringBuilder(String.valueOf(noReadMsgNum)).toString());
				else
					intent.putExtra("MsgNum", "0");
				startActivityFrame(intent);
				aqjb_num_tv.setVisibility(View.GONE);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		
		main_top_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, CaptureActivity.class);
				startActivityFrame(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});

		
		main_zhuanqian_ib.setOnClickListener(getListener("zhuanqian"));
		
		
		main_jiashiping_ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {//进入打开摄像头界面
				startCamera();
			}
			
		});
		main_shangjiayouhui_ib.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A "user_id" equal to "0", which is also the default when none is stored, means
				// no login. Only a logged-in user triggers the server check in isShangjia.
				if(SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "user_id", "0").equals("0")){
					Intent intent = new Intent(MainActivity.this, LoginActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}else{
					isShangjia();
				}
			}
		});
		
		// Each button and its surrounding layout get separate listener instances that behave the
		// same, so a tap anywhere on the tile acts alike.
		main_qianghongbao_ib.setOnClickListener(getListener("qianghongbao"));
		main_qianghongbao_layout.setOnClickListener(getListener("qianghongbao"));
		main_yaoyiyao_ib.setOnClickListener(getListener("yaoyiyao"));
		main_yaoyiyao_layout.setOnClickListener(getListener("yaoyiyao"));
		
		main_jingbao_ib.setOnClickListener(getListener("jingbao"));
		main_jingbao_layout.setOnClickListener(getListener("jingbao"));
		main_shezhi_ib.setOnClickListener(getListener("gengduo"));
		main_shezhi_layout.setOnClickListener(getListener("gengduo"));
		main_shangcheng_ib.setOnClickListener(getListener("shangcheng"));
		main_shangcheng_layout.setOnClickListener(getListener("shangcheng"));
		main_fgg_ib.setOnClickListener(getListener("fgg"));
		main_fgg_layout.setOnClickListener(getListener("fgg"));
	}
	//打开摄像头
	private void startCamera() {
		
		// Like the merchant button, this checks a stored preference against the default "0", but
		// it uses "phone" rather than "user_id". ggs is reset first so repeated taps don't keep
		// appending. Example: two Jsh images a and b plus camera image c give "a,b,c". The camera
		// list must have at least one entry.
		if(!SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "phone", "0").equals("0")){
			ggs = "";
			ArrayList<BannerItem> list = DataProvider.getJshList();
			for(BannerItem bi : list){
				ggs = ggs + bi.imgUrl +",";
			}
			ggs = ggs + ((BannerItem) DataProvider.getCameraList().get(0)).imgUrl;
			System.out.println("ggs:"+ggs);
			imgurl = ((BannerItem) DataProvider.getCameraList().get(0)).imgUrl;
			// The camera image URL is both the last item in ggs and the file to download.
			downloadPic2();
		}else{
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
		}
	}

	/**
	 * Maps a tile name to a listener that starts the matching screen. An unknown name returns
	 * null, which setOnClickListener takes as no listener.
	 */
	private OnClickListener getListener(String name){
		OnClickListener listener = null;
		//zhuanqian,qianghongbao,yaoyiyao,jingbao,gengduo,shangcheng
		if(name.equals("zhuanqian")){
			listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, ZQAdvListActivity.class);
					startActivityFrame(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			};
		}else if(name.equals("qianghongbao")){
			listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing the stored flag together with the badge keeps onResume from showing
					// the badge again. onResume only ever makes it visible.
					SharepreferenceUtil.write(MainActivity.this, SharepreferenceUtil.fileName, "main_qhb_havehbmsg", false);
					hb_msg_num_tv.setVisibility(View.GONE);
					Intent intent = new Intent(MainActivity.this, QHBlistActivity.class);
					startActivityFrame(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			};
		}else if(name.equals("yaoyiyao")){
			listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharepreferenceUtil.write(MainActivity.this, SharepreferenceUtil.fileName, "main_yiy_havehbmsg", false);
					yiy_msg_num_tv.setVisibility(View.GONE);
					Intent intent = new Intent(MainActivity.this, YiyHBListActivity.class);
					startActivityFrame(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			};
		}else if(name.equals("shangcheng")){
			listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, SjyhMainActivity.class);
					startActivityFrame(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			};
		}else if(name.equals("fgg")){
			listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, SCActivity.class);
					startActivityFrame(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
				}
			};
		}else if(name.equals("jingbao")){
			listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The jingbao and gengduo tiles open fixed web pages with no title extra and
					// no transition override.
					Intent intent = new Intent(MainActivity.this,WebViewActivity.class);
					intent.putExtra("url", "http://webapp.diditaxi.com.cn/");
					startActivityFrame(intent);
				}
			};
		}else if(name.equals("gengduo")){
			listener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,WebViewActivity.class);
					intent.putExtra("url", "http://tianqi.moji.com/");
					startActivityFrame(intent);
				}
			};
		}
		return listener;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	// ///////////////定时器/////////////////////
	class MyTask extends TimerTask {

		/**
		 * Runs on the Timer's thread and only sends message 1 to mHandler, which runs on the
		 * thread that created this activity.
		 */
		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			mHandler.sendMessage(message);
		}

	}

	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Advances id and redraws within one message, so the index and the shown text
				// never diverge.
				id = next();
				updateText();
				break;
			}
		}
	};

	// ///////////////定时器/////////////////////
	
	private int next() {
		// Wraps past the end. For example, with 3 headlines and id 2, flag becomes 3, which
		// exceeds 2, and 3 - 3 gives 0.
		int flag = id + 1;
		if (flag > DataProvider.toutiao_list.size() - 1) {
			flag -= DataProvider.toutiao_list.size();
		}
		return flag;
	}

	private void updateText() {
		switcher.setText(DataProvider.toutiao_list.get(id).getTitle());
	}
	
	@Override
	protected void onDestroy() {// 销毁
		// Cancelling the timer stops new ticks, and removing queued message 1 stops any pending
		// tick from updating the switcher after the activity is destroyed.
		timer.cancel();
		mHandler.removeMessages(1);
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {// 重新开始
		super.onRestart();
	}
	
	@Override
	protected void onResume() {// 重新获得焦点
		super.onResume();
		// Both flags default to false when missing. A true flag shows its badge, and it stays up
		// until the matching tile's click clears the flag and hides it.
		boolean ishavehbmsg = SharepreferenceUtil.readBoolean(MainActivity.this, SharepreferenceUtil.fileName,"main_qhb_havehbmsg",false);
		boolean ishaveyiyhbmsg = SharepreferenceUtil.readBoolean(MainActivity.this, SharepreferenceUtil.fileName,"main_yiy_havehbmsg",false);
		System.out.println("ishavehbmsg"+ishavehbmsg);
		System.out.println("ishaveyiyhbmsg"+ishaveyiyhbmsg);
		if(ishavehbmsg){
			hb_msg_num_tv.setVisibility(View.VISIBLE);
		}
		if(ishaveyiyhbmsg){
			yiy_msg_num_tv.setVisibility(View.VISIBLE);
		}
	}
	
	////////////////////////////////////////////退出方法/////////////////////////////////////////////////////
	private long mExitTime;//用来存放用户点击退出按钮时的系统时间

	/**
	 * 重写键事件
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// mExitTime starts at 0, so the first Back press is always more than 2000 ms after it and
		// only shows the hint. A second press within 2000 ms of the recorded time finishes the
		// activity. Back is always consumed by returning true, and other keys go to the
		// superclass.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 判断用户是否点击了不止一次
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				// 超过两秒（或是第一次）
				// 点击，跳出Toast消息提示用户再次点击
				MainActivity.this.showMsg("再按一次退出程序");
				mExitTime = System.currentTimeMillis(); // 记录第一次点击的系统时间
			} else {
				// 两秒内点击
				MainActivity.this.finish();
			}
			flag=true;
		} else {
			
			flag=super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	////////////////////////////////////////////退出方法/////////////////////////////////////////////////////
	public void isShangjia(){
		 // Posts the stored user_id to the merchant-status endpoint. In the response, returnCode 8
		 // opens SjzxActivity, 2 opens SjzxToRegisterActivity, 3 opens SjzxRegisterResultActivity,
		 // and any other code shows a toast.
		 AjaxParams params = new AjaxParams();
		 params.put("user_id", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "user_id", ""));
		 	FinalHttp finalHttp = new FinalHttp();
		 	finalHttp.post(FlowConsts.YYW_ISSHANGJIA, params, new AjaxCallBack<Object>(){
		 		@Override
		 		public void onStart() {
		 			super.onStart();
		 		}
		 		@Override
		 		public void onSuccess(Object t) {
		 			super.onSuccess(t);
		 			System.out.println("success:"+t);
		 			try {
		 				// A body that is not valid JSON or has no returnCode lands in the catch,
		 				// which only prints the trace. The dialog is still dismissed afterwards
		 				// because that call sits outside the try.
		 				JSONObject jo = new JSONObject(t.toString());
		 				if(jo.getInt("returnCode")==8){//审核通过跳转成功页面
			 				Intent intent = new Intent(MainActivity.this, SjzxActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			 			}else if(jo.getInt("returnCode")==2){//未提交首次申请
			 				Intent intent = new Intent(MainActivity.this, SjzxToRegisterActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			 			}else if(jo.getInt("returnCode")==3){//已提交审核
			 				Intent intent = new Intent(MainActivity.this, SjzxRegisterResultActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			 			}else{
			 				MyToast.makeText(MainActivity.this, "网络异常", 2000).show();
			 			}
					} catch (JSONException e) {
						e.printStackTrace();
					}
		 			dismissProgressDialog();
		 		}
		 		@Override
		 		public void onFailure(Throwable t, int errorNo, String strMsg) {
		 			// On failure nothing is started; the dialog is dismissed and a toast is shown.
		 			super.onFailure(t, errorNo, strMsg);
		 			dismissProgressDialog();
		 			MyToast.makeText(getApplicationContext(), "网络不给力！", 2000).show();
		 			System.out.println("fail:"+strMsg );
		 		}
		 	});
	}
	/**
	 * 取得位置后下载摄像头图片（已存在则直接使用），再打开摄像头界面
	 */
	private void downloadPic2(){
		// The progress dialog is dismissed when LogoActivity is started or the image download fails.
		showProgressDialog();
		// Example: ".../img/cam.jpg" gives picName "cam.jpg". A URL with no "/" makes lastIndexOf
		// return -1, so picName is the whole string. The local path is the fixed directory
		// FlowConsts.YYW_FILE_PATH plus this name, so a remote image with the same name reuses the
		// cached file.
		picName = imgurl.substring(imgurl.lastIndexOf("/")+1);
		apkPath = FlowConsts.YYW_FILE_PATH+picName;
		// getLocation only reads the last known fix and never waits for a new one. Retrying up to
		// three times simply re-reads it, stopping early once islocation turns true or location
		// services are off.
		if(location == null){
			for(int i=0; i<3; i++){
				if(!islocation){
					getLocation();
					// Stops retrying once neither provider is enabled, since getLocation then only
					// opens settings and cannot change location.
					LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
					if(!(lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || lm.isProviderEnabled(LocationManager.GPS_PROVIDER))){
						break;
					}
				}else{
					break;
				}
			}
		}
		// With a fix, the launch waits for the asynchronous reverse-geocode callback. Without one,
		// it goes ahead right away with the address fields as they are, which may still hold
		// values from an earlier successful lookup.
		if(location != null){
			double latitude = location.getLatitude();
			double longitude = location.getLongitude();
			LatLng latLng = new LatLng(latitude, longitude);
			// Declared final so the listener can destroy this same instance once its single result
			// has been handled.
			final GeoCoder geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
					// A null result or any error code clears all six address fields, so
					// WelcomeActivity gets empty strings instead of stale values.
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
						province = "";
						city = "";
						district = "";
						addr = "";
						jingdu = "";
						weidu = "";
					}else{
						province = result.getAddressDetail().province;
						city = result.getAddressDetail().city;
						district = result.getAddressDetail().district;
						addr = result.getAddress();
						// The geocoder's own coordinates are sent, not those of the fix, stored as
						// strings through concatenation with "".
						jingdu = ""+result.getLocation().longitude;
						weidu = ""+result.getLocation().latitude;
					}
						
						File f = new File(apkPath);
				        boolean exist = f.exists();//下载条目是否存在
				        
				        System.out.println("download camera image:"+apkPath);
						// A cached file starts WelcomeActivity at once. Otherwise the image is
						// downloaded to apkPath first and the same extras are sent on success.
						// Both "yyw_id" and "phone" carry the stored phone value.
						if(exist){
							dismissProgressDialog();
							Intent intent = new Intent(MainActivity.this,WelcomeActivity.class);
							intent.putExtra("yyw_id", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "phone"));
							intent.putExtra("gglist", ggs);
							intent.putExtra("cam", apkPath);
							intent.putExtra("user_id", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "user_id"));
							intent.putExtra("phone", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "phone"));
							intent.putExtra("province",province);
							intent.putExtra("city",city);
							intent.putExtra("district",district);
							intent.putExtra("addr",addr);
							intent.putExtra("jingdu",jingdu);
							intent.putExtra("weidu",weidu);
							startActivity(intent);
							overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
						}else{
							 FinalHttp fh = new FinalHttp();
							 fh.download(imgurl, apkPath, new AjaxCallBack<File>(){
						        public void onSuccess(File t) {
						            super.onSuccess(t);
						            dismissProgressDialog();
									Intent intent = new Intent(MainActivity.this,WelcomeActivity.class);
									intent.putExtra("yyw_id", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "phone"));
									intent.putExtra("gglist", ggs);
									intent.putExtra("cam", apkPath);
									intent.putExtra("user_id", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "user_id"));
									intent.putExtra("phone", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "phone"));
									intent.putExtra("province",province);
									intent.putExtra("city",city);
									intent.putExtra("district",district);
									intent.putExtra("addr",addr);
									intent.putExtra("jingdu",jingdu);
									intent.putExtra("weidu",weidu);
									startActivity(intent);
									overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
						        }
						        @Override
						        public void onFailure(Throwable t, int errorNo, String strMsg) {
						            super.onFailure(t, errorNo, strMsg);
						            dismissProgressDialog();
						            // A failed download starts nothing; the dialog is dismissed
						            // and a toast is shown.
						            MyToast.makeText(getApplicationContext(), "网络不给力！", 2000).show();
						        }
							 });
						}
					// Runs after the file check or after the download request is queued, not after
					// the download finishes.
					geoCoder.destroy();
				}
				
				@Override
				public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
					
				}
			});
			
			geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(latLng));
		}else{
			// Same cache-or-download step as in the geocode callback, run at once because there is
			// no fix to look up.
			File f = new File(apkPath);
	        boolean exist = f.exists();//下载条目是否存在
	        
	        System.out.println("download camera image:"+apkPath);
			if(exist){
				dismissProgressDialog();
				Intent intent = new Intent(MainActivity.this,WelcomeActivity.class);
				intent.putExtra("yyw_id", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "phone"));
				intent.putExtra("gglist", ggs);
				intent.putExtra("cam", apkPath);
				intent.putExtra("user_id", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "user_id"));
				intent.putExtra("phone", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "phone"));
				intent.putExtra("province",province);
				intent.putExtra("city",city);
				intent.putExtra("district",district);
				intent.putExtra("addr",addr);
				intent.putExtra("jingdu",jingdu);
				intent.putExtra("weidu",weidu);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}else{
				 FinalHttp fh = new FinalHttp();
				 fh.download(imgurl, apkPath, new AjaxCallBack<File>(){
			        public void onSuccess(File t) {
			            super.onSuccess(t);
			            dismissProgressDialog();
						Intent intent = new Intent(MainActivity.this,WelcomeActivity.class);
						intent.putExtra("yyw_id", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "phone"));
						intent.putExtra("gglist", ggs);
						intent.putExtra("cam", apkPath);
						intent.putExtra("user_id", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "user_id"));
						intent.putExtra("phone", SharepreferenceUtil.readString(MainActivity.this, SharepreferenceUtil.fileName, "phone"));
						intent.putExtra("province",province);
						intent.putExtra("city",city);
						intent.putExtra("district",district);
						intent.putExtra("addr",addr);
						intent.putExtra("jingdu",jingdu);
						intent.putExtra("weidu",weidu);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			        }
			        @Override
			        public void onFailure(Throwable t, int errorNo, String strMsg) {
			            super.onFailure(t, errorNo, strMsg);
			            dismissProgressDialog();
			            MyToast.makeText(getApplicationContext(), "网络不给力！", 2000).show();
			        }
				 });
			}
		}
	}
	private void getLocation() {
        String context = Context.LOCATION_SERVICE;
        LocationManager locationManager = (LocationManager) getSystemService(context);
        // If neither provider is enabled, the method shows a toast and opens the system location
        // settings, leaving location and islocation unchanged.
        if (!(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
            Toast.makeText(MainActivity.this, "请打开无线网络或GPS!", 1).show();
			// 打开系统定位设置页面
			Intent locationIntent = new Intent(
					Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			startActivity(locationIntent);

		} else {
			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_FINE);// 指定获得的位置的精确度
			criteria.setAltitudeRequired(false);// 不需要获取海拔信息
			criteria.setBearingRequired(false);// 不需要获取方向信息
			criteria.setCostAllowed(false);// 不允许产生费用
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			// The true argument restricts the choice to enabled providers. The criteria ask for
			// fine accuracy, low power and no cost.
			String provider = locationManager.getBestProvider(criteria, true);
			location = locationManager.getLastKnownLocation(provider);
			
			// Only a GPS provider with no cached fix falls back to the network provider's last
			// fix. No fresh update is requested here.
			if (location == null && LocationManager.GPS_PROVIDER.equalsIgnoreCase(provider)) {
				provider = LocationManager.NETWORK_PROVIDER;
				location = locationManager.getLastKnownLocation(provider);
			}
			// islocation follows this read, so a later null fix resets it to false.
			if (location == null) {
				islocation = false;
			}else{
				islocation = true;
			}
		}
    }
}
