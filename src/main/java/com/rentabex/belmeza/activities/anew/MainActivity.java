/*
 * Builds a four-tab main screen backed by fragments, sends users without a stored phone value to
 * the login screen, and keeps shop details and the device position in shared preferences. In
 * onCreate, the location client is created and its listener registered before initMap sets the
 * options and start is called. onResume refreshes the shop data from the server each time and, if
 * a logout broadcast arrived, returns to the first tab and starts IndexService. onDestroy undoes
 * the receiver registration and the location start made in onCreate.
 */
package com.rentabex.belmeza.activities.anew;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.login.LoginActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.service.IndexService;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActivityFrame {
	private static final String TAG = "MAIN ACTIVITY";

	public final static int VIDEO_PUBLISH_CODE = 1001;// 发布小视频
	/**
	 * Static so other classes can read the tag of the selected tab without an instance; the tab
	 * listener rewrites it after every change.
	 */
	public static String CURRENTTAB = "home";
	private FragmentTabHost mTabHost;
	private LayoutInflater layoutInflater;
	/**
	 * Index i in this array lines up with index i in mTitleArray, mImageViewArray and
	 * mTextviewArray, so all four arrays must keep the same length and order.
	 */
	private final Class[] fragmentArray = { HomeFragment.class,// 首页
			WalletFragment.class, // 钱包
			SellerFragment.class, // 商家
			MineFragment.class };// 我的

	/**
	 * 主页面导航相关
	 */
	/* 导航控件的显示文字数组 */
	private int[] mTitleArray = { R.string.tab_home, R.string.tab_wallet,
			R.string.tab_seller, R.string.tab_mine };
	/* 导航控件的显示Icon数组 */
	private int[] mImageViewArray = {
			R.drawable.main_home_icon_selector,
			R.drawable.main_wallet_icon_selector,
			R.drawable.main_seller_icon_selector,
			R.drawable.main_mine_icon_selector };
	/* Tab上放的内容 */
	private String[] mTextviewArray = { "home", "wallet","seller", "mine" };
	private long mExitTime;
	private String lastTab = "home";
	String loginLevel;
	private boolean isSeller = false;
	private TextView msgUnread;
	private String user_id;
	private boolean isLogout = false;
	private BroadcastReceiver dynamicReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout set here must contain the tabhost and contentPanel ids that initView looks
		// up.
		appendMainBody(R.layout.activity_home);
		mLocationClient = new LocationClient(getApplicationContext()); // 声明LocationClient类
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		initMap();
		mLocationClient.start();
		initView();
		
		dynamicReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context arg0, Intent arg1) { 
				// Only an isOut extra equal to "out" sets the flag; onResume reads it and clears
				// it.
				if (arg1.getStringExtra("isOut").equals("out")) {
					isLogout = true;
				}
			}
		};
		IntentFilter dynamic_filter = new IntentFilter();
		dynamic_filter.addAction("isLogout"); // 添加动态广播的Action
		registerReceiver(dynamicReceiver, dynamic_filter);
	}

	private void initView() {

		layoutInflater = LayoutInflater.from(this);

		mTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.contentPanel);

		// The fragment array's length drives the loop, so the title, icon and tag arrays must have
		// at least this many entries.
		int count = fragmentArray.length;

		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);

			mTabHost.getTabWidget().setDividerDrawable(null);
		}
		// The first tab is selected before the listener is attached, so the startup selection
		// never triggers the login check.
		mTabHost.setCurrentTab(0);
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				// An empty stored "phone" value is treated as not logged in.
				String loginLevel = SharepreferenceUtil.readString(
						MainActivity.this, SharepreferenceUtil.fileName,
						"phone", "");
				 // The home tab is always allowed, the seller tab needs a login, and every other
				 // tab needs one too.
				 if (tabId.equals("home") || tabId.equals("seller")) {
					if (tabId.equals("seller")) {
						if ("".equals(loginLevel)) {
							// Switching back to tab 0 calls this listener again with "home", which
							// passes through the first branch and only refreshes CURRENTTAB, so
							// the redirect does not loop.
							mTabHost.setCurrentTab(0);
							Intent intent = new Intent(MainActivity.this,
							 LoginActivity.class);
							 startActivity(intent);
							lastTab = "home";
						} 
					} 
				 }else {
					if ("".equals(loginLevel)) {
						mTabHost.setCurrentTabByTag("home");// 未登录时回到主界面
						Intent intent = new Intent(MainActivity.this,
								LoginActivity.class);
						startActivity(intent);// 跳转
						lastTab = "home";
					} else {
						lastTab = tabId;
					}
				}
				// After a redirect this reads "home", not the tab that was tapped.
				CURRENTTAB = mTabHost.getCurrentTabTag();
				System.out.println("FRAGMENT_Tag:" + CURRENTTAB);
				 
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so shop details are fetched again after returning from the login
		// screen.
		initData();
		if (isLogout) {
			mTabHost.setCurrentTab(0);
			// Inside this branch isLogout is true, so the expression gives false; the reset to tab
			// 0 and the service start happen once per logout broadcast.
			isLogout = !isLogout ? true : false;
			// 启动首页服务
			Intent intent = new Intent(this, IndexService.class);
			intent.putExtra("flag", "load");
			intent.putExtra("user_id", user_id);
			startService(intent);
		}
	}

	/**
	 * 从服务器获取商家的域名、编号、域名是否可以修改等信息并保存
	 */
	public void initData() {
		AjaxParams params = new AjaxParams();
		// When no user_id is stored, "0" is sent.
		params.put("user_id", SharepreferenceUtil.readString(
				MainActivity.this, SharepreferenceUtil.fileName, "user_id",
				"0"));
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// 50*1000 sets a 50000 ms timeout.
		finalHttp.configTimeout(50*1000);
		finalHttp.post(FlowConsts.YYW_SJ_GET_MSG, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("success:" + t);
						try {
							JSONObject jo = new JSONObject(t.toString());
							// A returnCode of 8 with exactly one element in resultList stores the
							// shop fields. A returnCode of 8 with zero or several elements writes
							// nothing, not even domain_suffix.
							if (jo.getInt("returnCode") == 8) {
								JSONArray array = jo.getJSONArray("resultList");
								if (array.length() == 1) {
									// getString throws JSONException when a key is absent, so keys
									// already written stay, and the catch block then writes
									// domain_suffix.
									JSONObject gg = array.getJSONObject(0);
									SharepreferenceUtil
											.write(MainActivity.this,
													SharepreferenceUtil.fileName,
													"shop_number",
													gg.getString("shop_number"));// 商家编号
									SharepreferenceUtil.write(MainActivity.this,
											SharepreferenceUtil.fileName,
											"shop_head",
											gg.getString("dian_logo"));// 商家头像
									SharepreferenceUtil.write(MainActivity.this,
											SharepreferenceUtil.fileName,
											"shop_name",
											gg.getString("dian_name"));// 商家店铺名称
									SharepreferenceUtil.write(MainActivity.this,
											SharepreferenceUtil.fileName,
											"shop_sj_name",
											gg.getString("shop_name"));// 商家名称
									SharepreferenceUtil.write(MainActivity.this,
											SharepreferenceUtil.fileName,
											"shop_user_name",
											gg.getString("shop_user_name"));// 商家用户名
									SharepreferenceUtil.write(
											MainActivity.this,
											SharepreferenceUtil.fileName,
											"shop_type",
											gg.getString("shop_type"));// 商家类型
									SharepreferenceUtil.write(
											MainActivity.this,
											SharepreferenceUtil.fileName,
											"shop_domin",
											gg.getString("domain"));// 商家域名
									// The domain suffix is the same fixed value on every path that
									// writes it: success, a non-8 code, a parse error or a network
									// failure.
									SharepreferenceUtil.write(
											MainActivity.this,
											SharepreferenceUtil.fileName,
											"domain_suffix",
											".shopdomain.example");
									SharepreferenceUtil.write(
											MainActivity.this,
											SharepreferenceUtil.fileName,
											"shop_domin_is_modify",
											gg.getString("domin_is_modify"));// 域名是否可以修改
								}
							}else {
								// A returnCode other than 8 still stores the default suffix, so
								// readers find a value.
								SharepreferenceUtil.write(
								MainActivity.this,
								SharepreferenceUtil.fileName,
								"domain_suffix",
								".shopdomain.example");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Shop keys written before the exception are kept; only the suffix is
							// written here.
							SharepreferenceUtil.write(
									MainActivity.this,
									SharepreferenceUtil.fileName,
									"domain_suffix",
									".shopdomain.example");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure leaves the earlier shop values untouched and writes
						// only the suffix.
						SharepreferenceUtil.write(
								MainActivity.this,
								SharepreferenceUtil.fileName,
								"domain_suffix",
								".shopdomain.example");
					}
				});
	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		View view = layoutInflater.inflate(R.layout.home_tab, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.icon);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.title);
		textView.setText(mTitleArray[index]);

		// Index 3 is the "mine" tab. msgUnread is only assigned here, so setMsgUnread works only
		// after initView has run.
		if (index == 3) {
			msgUnread = (TextView) view.findViewById(R.id.tab_unread);
		}

		return view;
	}

	@Override
	protected void setTopBarListenter() {
	}

	/**
	 * 导航切换
	 * 
	 * @param i
	 */
	public void switchTab(int i) {
		mTabHost.setCurrentTab(i);
	}

	public void initMap() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Caching is turned off, so each callback carries a new fix.
		option.disableCache(true);
		mLocationClient.setLocOption(option);

	}

	public class MyLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null callback writes nothing, so the previously stored coordinates remain.
			if (location != null) {
				String jingdu = String.valueOf(location.getLongitude());
				String weidu = String.valueOf(location.getLatitude());
				// The longitude and latitude go to both the shared file and "contextfile2", so
				// readers of either file see the same values.
				SharepreferenceUtil.write(MainActivity.this,
						SharepreferenceUtil.fileName,
						"belmeza_jingzhun_jingdu", jingdu);
				SharepreferenceUtil.write(MainActivity.this,
						SharepreferenceUtil.fileName,
						"belmeza_jingzhun_weidu", weidu);
				SharepreferenceUtil.write(MainActivity.this,
						"contextfile2", "belmeza_jingzhun_jingdu", jingdu);
				SharepreferenceUtil.write(MainActivity.this,
						"contextfile2", "belmeza_jingzhun_weidu", weidu);
			}
		}
	}

	/**
	 * 百度地图定位
	 */
	public LocationClient mLocationClient = null;
	/**
	 * As a field initializer, this runs when the activity is constructed, before onCreate
	 * registers it with the client.
	 */
	private BDLocationListener myListener = new MyLocationListener();

	/**
	 * 双击返回退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// mExitTime starts at 0, so the first Back press always shows the message. With a
			// press at 10000 ms and the next at 11500 ms, the gap is 1500, which is at most 2000,
			// so the activity finishes. A next press at 12500 ms gives a gap of 2500 and shows the
			// message again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showMsg("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Returning true consumes Back, so the activity does not close on the first press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setMsgUnread(boolean gone) {
		// Passing true hides the badge on the "mine" tab, and false shows it.
		msgUnread.setVisibility(gone ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onDestroy() {
		// Both calls undo onCreate: the receiver registered there is unregistered, and the
		// location client started there is stopped.
		unregisterReceiver(dynamicReceiver);
		mLocationClient.stop();
		super.onDestroy();
	}
}
