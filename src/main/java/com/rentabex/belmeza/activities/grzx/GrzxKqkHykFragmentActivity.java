/*
 * Loads the signed-in user's membership cards from the server into a list that loads more on
 * pull-up, page by page. getGGList posts the user id, a start id and a load type, parses the JSON
 * reply into HYKReceiveBean items, and keeps maxid and minid as cursors that later calls send as
 * their start id. onResume resets the list and the cursors and fetches the first page. Load-more
 * starts from minid and refresh starts from maxid, each after a two-second delay. Every response
 * and every failure ends in onLoad, so the list spinners stop.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.HYKReceiveBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.jazzylistview.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrzxKqkHykFragmentActivity extends ActivityFrame implements
		XListView.IXListViewListener {

	private XListView xListView;
	private TextView tv_empty;
	private GrzxHYKListAdapter adapter;
	/**
	 * Backs the adapter directly, so every change must be followed by notifyDataSetChanged.
	 */
	private List<HYKReceiveBean> hbList = new ArrayList<HYKReceiveBean>();
	/**
	 * Paging cursors kept as decimal strings; "0" means no item has been seen yet, and comparisons
	 * parse the value with Long.valueOf.
	 */
	private String maxid = "0";
	private String minid = "0";

	/**
	 * Resets the list and the cursors and refetches from the start, the same as onResume.
	 */
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			hbList.clear();
			adapter.notifyDataSetChanged();
			maxid = "0";
			minid = "0";
			getGGList("0", "1");

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_hbk_ws);
		initView();
		initListern();

	}

	/**
	 * <p>
	 * Title:initView
	 * </p>
	 * <p>
	 * Description:初始化控件
	 * </p>
	 */
	public void initView() {
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		xListView.setPullLoadEnable(true);
		// Only pull-up loading is enabled; pull-down refresh is turned off on the list view.
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		adapter = new GrzxHYKListAdapter(this, hbList);
		xListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		tv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the empty view retries from id 0; unlike onResume, maxid and minid keep
				// their current values.
				hbList.clear();
				adapter.notifyDataSetChanged();
				getGGList("0", "1");

			}
		});
	}

	/**
	 * <p>
	 * Title:initListern
	 * </p>
	 * <p>
	 * Description:触发组件监听器
	 * </p>
	 */
	public void initListern() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The detail screen is opened without extras, so what it shows does not depend on
				// which item was tapped.
				startActivity(new Intent(GrzxKqkHykFragmentActivity.this, GrzxKqkHykDetailActivity.class));
			}
		});
	}

	@Override
	protected void setTopBarListenter() {

	}

	/**
	 * 请求会员卡列表
	 * 
	 * @param startid
	 *            起始Id（默认为0）
	 * @param loadtype
	 *            1是加载更多，2是刷新
	 */
	private void getGGList(final String startid, final String loadtype) {

		AjaxParams params = new AjaxParams();
		// The user id is read from shared preferences under "user_id" and sent as whatever that
		// read returns.
		params.put(
				"lingqu_user_id",
				SharepreferenceUtil.readString(this,
						SharepreferenceUtil.fileName,
						"user_id"));
		params.put("startid", startid);
		params.put("loadtype", loadtype);
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);// 链接超时

		finalHttp.post(FlowConsts.YYW_USER_KQK_HYK_LIST, params,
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
							// A returnCode of 8 is the only value treated as success; any other
							// code hides the list and shows the failure state, even when items are
							// already loaded.
							if (jo.getInt("returnCode") == 8) {

								JSONArray array = jo.getJSONArray("resultList");
								if (array.length() != 0) {

									for (int i = 0; i < array.length(); i++) {
										JSONObject gg = array.getJSONObject(i);
										HYKReceiveBean hg = new HYKReceiveBean();
										hg.setShop_name(gg
												.getString("shop_name"));
										hg.setBegin_time(gg
												.getString("begin_time"));
										hg.setContent(gg.getString("content"));
										hg.setEnd_time(gg.getString("end_time"));
										hg.setId(gg.getString("id"));
										hg.setLogo(gg.getString("logo"));
										hg.setState(gg.getString("state"));
										hg.setTitle(gg.getString("title"));
										hg.setZhekou_lv(gg
												.getString("zhekou_lv"));

										// Refresh results are inserted one by one at index 0, so a
										// reply of a, b, c ends up as c, b, a at the top;
										// load-more results are appended in reply order.
										if (loadtype.equals("2")) {
											hbList.add(0, hg);
										} else {
											hbList.add(hg);
										}

										// For load-more, the first item can raise maxid and the
										// last item can lower minid. Example: with both cursors at
										// "0", ids 30, 29, 28 set maxid to 30 and minid to 28, so
										// the next load-more sends startid 28.
										if (loadtype.equals("1")) {
											if (i == 0
													&& gg.getLong("id") > Long
															.valueOf(maxid)) {
												maxid = new StringBuilder(
														String.valueOf(gg
																.getLong("id")))
														.toString();
												System.out.println("set maxid="
														+ maxid);
											}
											if (i == array.length() - 1) {
												if (minid.equals("0")) {
													minid = new StringBuilder(
															String.valueOf(gg
																	.getLong("id")))
															.toString();
													System.out
															.println("set minid="
																	+ minid);
												} else {
													if (gg.getLong("id") < Long
															.valueOf(minid)) {
														minid = new StringBuilder(
																String.valueOf(gg
																		.getLong("id")))
																.toString();
														System.out
																.println("set minid="
																		+ minid);
													}
												}
											}
										} else {
											// For refresh the roles are reversed: the first item
											// can lower minid, and the last item always overwrites
											// maxid, even when it is smaller than the current
											// value.
											if (i == 0) {
												if (minid.equals("0")) {
													minid = new StringBuilder(
															String.valueOf(gg
																	.getLong("id")))
															.toString();
													System.out
															.println("set minid="
																	+ minid);
												} else {
													if (gg.getLong("id") < Long
															.valueOf(minid)) {
														minid = new StringBuilder(
																String.valueOf(gg
																		.getLong("id")))
																.toString();
														System.out
																.println("set minid="
																		+ minid);
													}
												}
											}
											if (i == array.length() - 1) {
												maxid = new StringBuilder(
														String.valueOf(gg
																.getLong("id")))
														.toString();
												System.out.println("set maxid="
														+ maxid);
											}
										}

									}
									// Only a non-empty reply shows the list and refreshes the
									// adapter.
									tv_empty.setVisibility(View.GONE);
									xListView.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();
								} else {
									// For an empty reply with nothing loaded yet, the empty view
									// replaces the list; otherwise the list stays and a
									// no-more-data toast appears.
									if (hbList.size() == 0) {
										tv_empty.setVisibility(View.VISIBLE);
										xListView.setVisibility(View.GONE);
										MyToast.makeText(
												GrzxKqkHykFragmentActivity.this,
												"没有数据", 1000).show();
									} else {
										if (array.length() == 0) {
											MyToast.makeText(
													GrzxKqkHykFragmentActivity.this,
													"没有更多数据", 1000)
													.show();
										}
									}

								}
							} else {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(getApplicationContext(),
										"数据加载失败",
										2000).show();
							}

						} catch (JSONException e) {
							// A parse error is only printed. Items added before it stay in hbList
							// without an adapter refresh, and onLoad still runs because it sits
							// outside the try.
							e.printStackTrace();
						}
						onLoad();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// A network failure hides the list and shows the empty view, even when
						// items are already loaded.
						onLoad();
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(), "数据加载失败",
								2000).show();
					}

				});
	}

	private void onLoad() {
		// Both spinners are stopped because the same callback serves refresh and load-more.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {

		// Waits 2 seconds, then asks for items after maxid. onLoad stops the spinners when the
		// response or failure arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList(maxid, "2");
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

		// Waits two seconds, then asks for items starting from minid.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList(minid, "1");

			}
		}, 2000);

	}

	@Override
	public void onResume() {
		super.onResume();
		// This loads the first page right after onCreate, and each later resume clears the list
		// and fetches again from id 0.
		hbList.clear();
		adapter.notifyDataSetChanged();
		maxid = "0";
		minid = "0";
		getGGList("0", "1");

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (myReceiver != null) {
			// the receiver may never have been registered
			try {
				unregisterReceiver(myReceiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

}
