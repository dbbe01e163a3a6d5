/*
 * Shows a paged list of HBReceiveBean records for the user id stored in shared preferences,
 * fetched from the server by getGGList2 and appended to hbList, which the adapter displays. The
 * field time is a paging cursor: each successful page leaves it at the last record's update_time,
 * so the next load-more request continues from there. Clicking the empty view or receiving the
 * "com.rentabex.belmeza.hbk.ys" broadcast clears the list and resets the cursor to "" to start
 * again from the first page. Tapping a row opens GrzxHbkGetHbActivity with that row's bean.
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

public class GrzxHbkYSFragmentActivity extends ActivityFrame implements XListView.IXListViewListener {

	private XListView xListView;
	private TextView tv_empty;
	/**
	 * Backing list shared with the adapter; every change must be followed by
	 * adapter.notifyDataSetChanged() for the rows to update.
	 */
	private List<HBReceiveBean> hbList = new ArrayList<HBReceiveBean>();
	private HBKYSListAdapter adapter;

	/**
	 * Time of the last back press that showed the exit prompt; starting at 0 means the first press
	 * always prompts.
	 */
	private long mExitTime;

	/**
	 * Ids kept as numeric strings and parsed with Long.valueOf when compared; only the
	 * two-argument getGGList2 reads or writes maxid and minid.
	 */
	private String maxid = "0";

	/**
	 * "0" means no lower bound has been recorded yet.
	 */
	private String minid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_hbk_ws);
		initView();
		initListern();
	}

	public void initView() {

		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		// Load-more is on and pull-to-refresh is off, so paging goes through onLoadMore.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		adapter = new HBKYSListAdapter(GrzxHbkYSFragmentActivity.this, hbList);
		xListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		tv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the rows and the cursor together restarts paging from the first page
				// instead of appending after stale data.
				hbList.clear();
				adapter.notifyDataSetChanged();
				time = "";
				getGGList2();
			}
		});

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.rentabex.belmeza.hbk.ys");
		// Registered here and unregistered in onDestroy; the "com.rentabex.belmeza.hbk.ys"
		// broadcast triggers a full reload.
		registerReceiver(myReceiver, intentFilter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ("wallet".equals(MainActivity.CURRENTTAB)) {
				// Two presses within 2000 ms finish the activity; a slower second press only shows
				// the prompt again and restarts the window.
				if (System.currentTimeMillis() - mExitTime > 2000) {
					showMsg("再按一次退出程序");
					mExitTime = System.currentTimeMillis();
				} else {
					finish();
				}
				return true;
			} else
				return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	public void initListern() {

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
				Intent intent = new Intent(GrzxHbkYSFragmentActivity.this, GrzxHbkGetHbActivity.class);
				System.out.println("position:" + position);
				Bundle bundle = new Bundle();
				// The list position runs one ahead of hbList, so position 1 maps to hbList index
				// 0.
				bundle.putSerializable("hbBean", (Serializable) hbList.get(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * Id-based paging: loadtype "2" inserts each record at the front, any other loadtype appends,
	 * and maxid/minid track the id range seen so far.
	 */
	private void getGGList2(final String startid, final String loadtype) {
		AjaxParams params = new AjaxParams();
		params.put("lingqu_user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
		params.put("type", "2");
		params.put("startid", startid);
		params.put("loadtype", loadtype);
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// Timeout of 50000 ms for this request.
		finalHttp.configTimeout(50000);

		finalHttp.post(FlowConsts.YYW_USER_HBK_LIST, params, new AjaxCallBack<Object>() {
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
						JSONArray array = jo.getJSONArray("resultList");

						if (array.length() != 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject gg = array.getJSONObject(i);
								HBReceiveBean hg = new HBReceiveBean();
								hg.setContent_1(gg.getString("title_1"));
								System.out.println("sssssss:" + gg.getString("end_time"));
								hg.setEnd_time(gg.getString("end_time"));
								hg.setOnly_number(gg.getString("only_number"));
								hg.setShop_name(gg.getString("shop_name"));
								hg.setLingqu_user_time(gg.getString("update_time"));
								hg.setType(gg.getString("type"));
								hg.setBegin_time(gg.getString("begin_time"));
								hg.setContent_2(gg.getString("title_2"));
								hg.setContent_3(gg.getString("title_3"));
								hg.setContent_4(gg.getString("title_4"));
								hg.setUrl_1(gg.getString("title_url_1"));
								hg.setUrl_2(gg.getString("title_url_2"));
								hg.setUrl_3(gg.getString("title_url_3"));
								hg.setUrl_4(gg.getString("title_url_4"));
								hg.setType(gg.getString("type"));
								hg.setLingqu_money(gg.getString("lingqu_money"));

								// Inserting each record at index 0 reverses the page's order:
								// records with ids 31 then 32 end up as 32, 31 at the top.
								if (loadtype.equals("2")) {
									hbList.add(0, hg);
								} else {
									hbList.add(hg);
								}

								// For loadtype "1" the first record can raise maxid and the last
								// can lower minid; from "0"/"0", ids 30, 20, 10 leave maxid 30 and
								// minid 10.
								if (loadtype.equals("1")) {
									if (i == 0) {
										if (gg.getLong("id") > Long.valueOf(maxid)) {
											maxid = gg.getLong("id") + "";
											System.out.println("set maxid=" + maxid);
										}
									}
									if (i == array.length() - 1) {

										if (minid.equals("0")) {
											minid = gg.getLong("id") + "";
											System.out.println("set minid=" + minid);
										} else if (gg.getLong("id") < Long.valueOf(minid)) {
											minid = gg.getLong("id") + "";
											System.out.println("set minid=" + minid);
										}
									}
								} else {
									// Here the first record sets or lowers minid, while the last
									// record overwrites maxid unconditionally, even with a smaller
									// id.
									if (i == 0) {

										if (minid.equals("0")) {
											minid = gg.getLong("id") + "";
											System.out.println("set minid=" + minid);
										} else if (gg.getLong("id") < Long.valueOf(minid)) {
											minid = gg.getLong("id") + "";
											System.out.println("set minid=" + minid);
										}
									}
									if (i == array.length() - 1) {

										maxid = gg.getLong("id") + "";

										System.out.println("set maxid=" + maxid);
									}
								}
							}
							tv_empty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						} else {
							// An empty page with rows already shown leaves the list and views as
							// they are.
							if (hbList.size() == 0) {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
							} else {
								array.length();
							}

						}

					} else {
						// Any returnCode other than 8 hides the list and shows the empty view,
						// even if earlier pages loaded rows.
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(), "网络不给力 !", 2000).show();
					}
				} catch (JSONException e) {
					// A missing field throws here, keeping records added so far in hbList but
					// skipping the view update above.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				tv_empty.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				MyToast.makeText(getApplicationContext(), "网络不给力 !", 2000).show();
			}
		});
	}

	private HBGG hbnow = null;
	private int positionnow = 0;
	private View viewnow = null;
	/**
	 * Empty string asks the server for the first page; otherwise it holds the update_time of the
	 * last record received.
	 */
	private String time = "";

	private void getGGList2() {

		// Shown before every request and dismissed in both callbacks.
		showTabHostProgressDialog();

		AjaxParams params = new AjaxParams();
		params.put("lingqu_user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
		params.put("type", "2");
		params.put("time", time);
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);

		finalHttp.post(FlowConsts.YYW_USER_HBK_LIST2, params, new AjaxCallBack<Object>() {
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
					// 8 is the only returnCode treated as success.
					if (jo.getInt("returnCode") == 8) {
						JSONArray array = jo.getJSONArray("resultList");

						if (array.length() != 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject gg = array.getJSONObject(i);
								HBReceiveBean hg = new HBReceiveBean();
								hg.setContent_1(gg.getString("title_1"));
								hg.setId(gg.getString("id"));
								hg.setOnly_number(gg.getString("only_number"));
								hg.setShop_name(gg.getString("shop_name"));
								hg.setLingqu_user_time(gg.getString("update_time"));
								hg.setType(gg.getString("type"));
								hg.setBegin_time(gg.getString("begin_time"));
								hg.setContent_2(gg.getString("title_2"));
								hg.setContent_3(gg.getString("title_3"));
								hg.setContent_4(gg.getString("title_4"));
								hg.setUrl_1(gg.getString("title_url_1"));
								hg.setUrl_2(gg.getString("title_url_2"));
								hg.setUrl_3(gg.getString("title_url_3"));
								hg.setUrl_4(gg.getString("title_url_4"));
								hg.setType(gg.getString("type"));
								hg.setLingqu_money(gg.getString("lingqu_money"));
								hg.setEnd_time(gg.getString("end_time"));
								hg.setDomain(gg.getString("domain"));
								hg.setShare_url(gg.getString("share_url"));
								// Records are always appended, so pages stack in the order they
								// arrive.
								hbList.add(hg);
								// the last item's time is the paging cursor for the next request
								time = gg.getString("update_time");
							}

							tv_empty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						} else {
							// The empty view appears only when no page has produced rows.
							if (hbList.size() == 0) {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
							} else {
								array.length();
							}

						}

					} else {
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(), "网络不给力 !", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Placed after the try block so a JSON error still dismisses the dialog and stops
				// the list's loading indicators.
				dismissProgressDialog();
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				onLoad();
				// A failed request hides the list even when rows from earlier pages are present.
				tv_empty.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				MyToast.makeText(getApplicationContext(), "网络不给力 !", 2000).show();
			}
		});
	}

	@Override
	protected void setTopBarListenter() {

	}

	/**
	 * Stops both the refresh and load-more indicators, since either may be active when a request
	 * finishes.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The Handler is bound to the calling thread's looper, so the request starts 2000 ms later
		// on that thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList2();
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		// Uses the current time cursor, so this fetches the page after the last record shown.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList2();
			}
		}, 2000);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in initView.
		if (myReceiver != null)
			unregisterReceiver(myReceiver);
		cancleProgressDialog();
	}

	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Same reset as the empty-view click: clear rows, reset the cursor, reload from the
			// first page.
			hbList.clear();
			adapter.notifyDataSetChanged();
			System.out.println("refresh ys list");
			time = "";
			getGGList2();

		}
	};
}
