/*
 * Shows the signed-in user's list of received items of type 4 in a load-more XListView. The list
 * is filled by posting to a list endpoint and parsing the JSON reply into HBReceiveBean objects
 * kept in hbList, which backs the adapter. onCreate builds the views, registers the item-click
 * handler and a broadcast receiver, then makes the first request. Load-more, a tap on the empty
 * view and the broadcast all repeat the same request, which pages with a time cursor. The field
 * time carries the last row's update_time between requests, so clearing it together with hbList is
 * how a full reload is done.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.bean.HBReceiveBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.jazzylistview.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrzxHbkWSFragmentActivity extends ActivityFrame implements
		XListView.IXListViewListener {
	private XListView xListView;
	private TextView tv_empty;

	private HBKListAdapter adapter;
	/**
	 * Rows are appended here by the request callbacks, and the adapter is notified after each
	 * batch so the list redraws.
	 */
	private List<HBReceiveBean> hbList = new ArrayList<HBReceiveBean>();
	/**
	 * Id cursors used only by the startid/loadtype request; "0" means not yet set, and both are
	 * parsed with Long.valueOf whenever they are compared.
	 */
	private String maxid = "0";
	private String minid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_hbk_ws);
		initView();
		initListern();
		getGGList2();
	}

	public void initView() {
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		// Load-more is on and pull-to-refresh is off, so the footer is the only gesture that asks
		// for the next page.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		adapter = new HBKListAdapter(this, hbList);
		xListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		tv_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the list and the time cursor together restarts paging from the start;
				// keeping the old time would send the old cursor and fill the empty list from that
				// point.
				hbList.clear();
				adapter.notifyDataSetChanged();
				time = "";
				getGGList2();
			}
		});

		// Registered here and unregistered in onDestroy; a broadcast with this action causes the
		// same full reload as tapping the empty view.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.rentabex.belmeza.hbk.ws");
		registerReceiver(myReceiver, filter);
	}

	public void initListern() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GrzxHbkWSFragmentActivity.this,
						GrzxHbkGetHbActivity.class);
				System.out.println("position:" + position);
				Bundle bundle = new Bundle();
				// Subtracts one from the position, so position 1 maps to hbList index 0. The cast
				// needs HBReceiveBean to implement Serializable, or the click throws
				// ClassCastException.
				bundle.putSerializable("hbBean", (Serializable) hbList.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 双击退出事件
	 * */
	private long mExitTime;

	/**
	 * Back on the wallet tab needs two presses within 2000 ms. With mExitTime 0, a press at 10000
	 * ms shows the prompt and stores 10000, and a press at 11500 ms (gap 1500) finishes. On other
	 * tabs back finishes at once with the push_left_out exit animation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& "wallet".equals(MainActivity.CURRENTTAB)) {
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				showMsg("再按一次退出程序");
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(0, R.anim.push_left_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void setTopBarListenter() {

	}

	/**
	 * 获取Gg数据
	 * 
	 * */
	private void getGGList2(final String startid, final String loadtype) {
		// Id-cursor request: startid is the id to page from and loadtype picks the direction.
		// Unlike the no-arg request, it shows no progress dialog and never calls onLoad.
		AjaxParams params = new AjaxParams();
		params.put("lingqu_user_id",
				SharepreferenceUtil.readString(GrzxHbkWSFragmentActivity.this,
						SharepreferenceUtil.fileName, "user_id"));
		params.put("type", "4");
		params.put("startid", startid);
		params.put("loadtype", loadtype);
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_USER_HBK_LIST, params,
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
							// returnCode 8 is the only value treated as a listing; any other code
							// hides the list, shows the empty view and toasts a network message.
							if (jo.getInt("returnCode") == 8) {
								JSONArray array = jo.getJSONArray("resultList");
								// An empty page switches to the empty view only when nothing is
								// loaded yet; otherwise the rows already shown stay as they are.
								if (array.length() == 0) {
									if (hbList.size() == 0) {
										tv_empty.setVisibility(View.VISIBLE);
										xListView.setVisibility(View.GONE);
									} else {
										array.length();
									}
								} else {
									for (int i = 0; i < array.length(); i++) {
										JSONObject gg = array
												.getJSONObject(i);
										HBReceiveBean hg = new HBReceiveBean();
										hg.setContent_1(gg
												.getString("title_1"));
										hg.setOnly_number(gg
												.getString("only_number"));
										hg.setShop_name(gg
												.getString("shop_name"));
										hg.setLingqu_user_time(gg
												.getString("update_time"));
										hg.setBegin_time(gg
												.getString("begin_time"));
										hg.setType(gg.getString("type"));
										hg.setContent_2(gg
												.getString("title_2"));
										hg.setContent_3(gg
												.getString("title_3"));
										hg.setContent_4(gg
												.getString("title_4"));
										hg.setUrl_1(gg
												.getString("title_url_1"));
										hg.setUrl_2(gg
												.getString("title_url_2"));
										hg.setUrl_3(gg
												.getString("title_url_3"));
										hg.setUrl_4(gg
												.getString("title_url_4"));
										hg.setLingqu_money(gg
												.getString("lingqu_money"));
										// loadtype "2" inserts each row at index 0, so a page [a,
										// b, c] ends up as c, b, a above the existing rows; any
										// other loadtype appends in server order.
										if (loadtype.equals("2")) {
											hbList.add(0, hg);
										} else {
											hbList.add(hg);
										}
										// For loadtype "1", maxid can only grow, from the first
										// row, and minid can only shrink, from the last row, or
										// take that row's id while still "0". Example: maxid "0"
										// and first id 57 give "57"; minid "0" and last id 40 give
										// "40", and a later last id 45 leaves it at 40.
										if (loadtype.equals("1")) {
											if (i == 0) {
												if (gg.getLong("id") > Long
														.valueOf(maxid)) {
													maxid = gg.getLong("id")
															+ "";
													System.out
															.println("set maxid="
																	+ maxid);
												}
											}
											if (i == array.length() - 1) {
												if (minid.equals("0")) {
													minid = gg.getLong("id")
															+ "";
													System.out
															.println("set minid="
																	+ minid);
												} else {
													if (gg.getLong("id") < Long
															.valueOf(minid)) {
														minid = gg
																.getLong("id")
																+ "";
														System.out
																.println("set minid="
																		+ minid);
													}
												}
											}
										} else {
											// Other load types take minid from the first row by
											// the same rule, but set maxid from the last row's id
											// every time, so maxid can go down.
											if (i == 0) {
												if (minid.equals("0")) {
													minid = gg.getLong("id")
															+ "";
													System.out
															.println("set minid="
																	+ minid);
												} else {
													if (gg.getLong("id") < Long
															.valueOf(minid)) {
														minid = gg
																.getLong("id")
																+ "";
														System.out
																.println("set minid="
																		+ minid);
													}
												}
											}
											if (i == array.length() - 1) {
												maxid = gg.getLong("id") + "";
												System.out.println("set maxid="
														+ maxid);
											}
										}
									}
									// Shown only after a non-empty page, so one row is enough to
									// switch from the empty view back to the list.
									tv_empty.setVisibility(View.GONE);
									xListView.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();
								}
							} else {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(getApplicationContext(),
										"网络不给力 !", 2000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A failed request always hides the list, even when rows were already
						// loaded.
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
					}
				});
	}

	private String time = "";

	/**
	 * 获取Gg数据
	 * 
	 * */
	private void getGGList2() {
		// The dialog shown here is dismissed in both onSuccess and onFailure.
		showTabHostProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("lingqu_user_id",
				SharepreferenceUtil.readString(GrzxHbkWSFragmentActivity.this,
						SharepreferenceUtil.fileName, "user_id"));
		params.put("type", "4");
		// time is empty on the first call and after a reset; after that it holds the update_time
		// of the last row appended.
		params.put("time", time);
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_USER_HBK_LIST2, params,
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
							if (jo.getInt("returnCode") == 8) {
								JSONArray array = jo.getJSONArray("resultList");
								if (array.length() == 0) {
									if (hbList.size() == 0) {
										tv_empty.setVisibility(View.VISIBLE);
										xListView.setVisibility(View.GONE);
									} else {
										array.length();
									}
								} else {
									for (int i = 0; i < array.length(); i++) {
										JSONObject gg = array
												.getJSONObject(i);
										HBReceiveBean hg = new HBReceiveBean();
										hg.setContent_1(gg
												.getString("title_1"));
										// This variant also copies id, publish_time, end_time,
										// domain and share_url, which the startid/loadtype variant
										// leaves unset on its beans.
										hg.setId(gg.getString("id"));
										hg.setOnly_number(gg
												.getString("only_number"));
										hg.setShop_name(gg
												.getString("shop_name"));
										hg.setLingqu_user_time(gg
												.getString("update_time"));
										hg.setBegin_time(gg
												.getString("begin_time"));
										hg.setPublish_time(gg
												.getString("publish_time"));
										hg.setEnd_time(gg.getString("end_time"));
										hg.setType(gg.getString("type"));
										hg.setContent_2(gg
												.getString("title_2"));
										hg.setContent_3(gg
												.getString("title_3"));
										hg.setContent_4(gg
												.getString("title_4"));
										hg.setUrl_1(gg
												.getString("title_url_1"));
										hg.setUrl_2(gg
												.getString("title_url_2"));
										hg.setUrl_3(gg
												.getString("title_url_3"));
										hg.setUrl_4(gg
												.getString("title_url_4"));
										hg.setLingqu_money(gg
												.getString("lingqu_money"));
										hg.setDomain(gg.getString("domain"));
										hg.setShare_url(gg
												.getString("share_url"));
										hbList.add(hg);
										// Overwritten for each row, so after the loop time holds
										// the last row's update_time. A page ending at update_time
										// T makes the next request send time=T.
										time = gg.getString("update_time");
									}
									tv_empty.setVisibility(View.GONE);
									xListView.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();
								}
							} else {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(getApplicationContext(),
										"网络不给力 !", 2000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Placed after the try/catch so the dialog and the list indicators stop
						// even when parsing throws JSONException.
						dismissProgressDialog();
						onLoad();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						onLoad();
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
					}
				});
	}

	/** 停止刷新 和 加载更多 并刷新时间 */
	private void onLoad() {
		// Stops both indicators whichever one started, and sets the refresh label to a fixed text
		// instead of a clock time.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");

	}

	@Override
	public void onRefresh() {
		// Both refresh and load-more wait 2000 ms, then page from the current cursor. onLoad()
		// stops the indicators when the response or failure arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList2();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList2();
			}
		}, 2000);
	}

	private HBGG hbnow = null;
	private int positionnow = 0;
	private View viewnow = null;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// myReceiver is assigned when the activity is constructed, so this check passes and
		// removes the registration made in initView.
		if (myReceiver != null) {
			// 注销广播
			unregisterReceiver(myReceiver);
		}
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Clears the rows and the cursor before reloading, so the list is rebuilt from the
			// start instead of extended.
			hbList.clear();
			adapter.notifyDataSetChanged();
			System.out.println("refresh ws list");
			time = "";
			getGGList2();
		}
	};
}
