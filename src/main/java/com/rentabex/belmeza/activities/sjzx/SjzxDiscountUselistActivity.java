/*
 * Shows the shop's list of used coupons, loaded page by page from the server into hbList, which
 * DiscountUseListAdapter renders in the XListView. getGGList() posts shop_number and the time
 * cursor; each row it parses becomes a CouponGet, moves time to that row's use_time and may update
 * maxid or minid. onResume() clears the list and time and loads from the top, onLoadMore() asks
 * for the next page after a 2-second delay, and tv_empty takes the list's place when a load brings
 * nothing or fails.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.CouponGet;
import com.rentabex.belmeza.bean.HBGG;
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

/**
 * 统计优惠
 */
public class SjzxDiscountUselistActivity extends ActivityFrame implements
		XListView.IXListViewListener {

	private LinearLayout top_left;
	private XListView xListView;
	/**
	 * Shared with the adapter by reference, so every change must be followed by
	 * notifyDataSetChanged() to reach the screen.
	 */
	private List<CouponGet> hbList = new ArrayList<CouponGet>();
	private DiscountUseListAdapter adapter;
	/**
	 * "0" marks an unset bound; the loaders compare these strings as long values via Long.valueOf.
	 */
	private String maxid = "0";
	private String minid = "0";
	/**
	 * Empty on a load from the top. Afterwards it holds the use_time of the last row parsed.
	 */
	private String time = "";
	private HBGG hbnow = null;
	private int positionnow = 0;
	private View viewnow = null;
	private TextView tv_empty;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_default_list); // 在屏幕内容主体部分加入布局
		appendTopBody(R.layout.activity_default_top_white); // 在头部视图内容主体部分加入布局
		setTopBarTitle("优惠统计");
		init();
		initData();
		setTopBarListenter();
	}

	@Override
	protected void onResume() {

		super.onResume();

		hbList.clear();
		adapter.notifyDataSetChanged();
		time = "";
		// onResume() also runs right after onCreate(), so this is the first load; clearing the
		// list and time first keeps rows from being added twice when the screen is shown again.
		getGGList("0", "1");
	}

	public void initData() {

		// The dialog shown here is closed by the reply to the load that onResume() starts.
		showProgressDialog(R.string.hsc_progress);
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		// This listener replaces the one set in init(), since a view keeps one click listener and
		// initData() runs after init(); a tap reloads from the top with an empty list.
		tv_empty.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				hbList.clear();
				time = "";
				getGGList("0", "1");
			}
		});
	}

	public void init() {
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new DiscountUseListAdapter(this, hbList);
		xListView.setAdapter(adapter);
		// Only the footer load-more gesture is enabled; pull-to-refresh is switched off.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);

		top_left = (LinearLayout) findViewById(R.id.top_left);

		tv_empty.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				getGGList("0", "1");
			}
		});
	}

	/**
	 * loadtype "1" appends rows at the end and "2" inserts them at the top; the request carries
	 * shop_number and the current time cursor.
	 */
	private void getGGList(final String startid, final String loadtype) {
		AjaxParams params = new AjaxParams();
		params.put("shop_number", SharepreferenceUtil.readString(SjzxDiscountUselistActivity.this,
				SharepreferenceUtil.fileName,
				"shop_number"));
		params.put("time", time);
		System.out.println("params:" + params.toJson());
		String url = FlowConsts.YYW_SJ_USE_DISCOUNT_LIST;
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50 * 1000);
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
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
						if (array.length() != 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject gg = array.getJSONObject(i);
								CouponGet hg = new CouponGet();
								hg.setCoupon_code(gg.getString("coupon_code"));
								hg.setJian_money(gg.getString("jian_money"));
								hg.setMan_money(gg.getString("man_money"));
								hg.setUse_time(gg.getString("use_time"));
								hg.setLingqu_user_phone(gg.getString("lingqu_user_phone"));
								hg.setLingqu_user_name(gg.getString("lingqu_user_name"));

								// Overwritten for every row, so after the loop it holds the last
								// row's use_time and the next request sends that value.
								time = gg.getString("use_time");
								if (loadtype.equals("2")) {
									// Inserting each row at index 0 reverses the batch: rows A, B,
									// C arrive and the list then starts C, B, A, followed by the
									// earlier rows.
									hbList.add(0, hg);
								}

								else {
									hbList.add(hg);
								}

								// For loadtype "1" the first row may raise maxid and the last may
								// lower minid; e.g. ids 50 down to 41 with both at "0" set maxid
								// to "50" and minid to "41".
								if (loadtype.equals("1")) {
									if (i == 0) {
										if (gg.getLong("id") > Long
												.valueOf(maxid)) {
											maxid = gg.getLong("id") + "";
											System.out.println("set maxid="
													+ maxid);
										}
									}

									if (i == array.length() - 1) {
										if (minid.equals("0")) {
											minid = gg.getLong("id") + "";
											System.out.println("set minid="
													+ minid);
										} else {
											if (gg.getLong("id") < Long
													.valueOf(minid)) {
												minid = gg.getLong("id") + "";
												System.out
														.println("set minid="
																+ minid);
											}
										}
									}

								} else {
									// For loadtype "2" the first row may lower minid, while the
									// last row sets maxid whatever its previous value.
									if (i == 0) {
										if (minid.equals("0")) {
											minid = gg.getLong("id") + "";
											System.out.println("set minid="
													+ minid);
										} else {
											if (gg.getLong("id") < Long
													.valueOf(minid)) {
												minid = gg.getLong("id") + "";
												System.out
														.println("set minid="
																+ minid);
											}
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
							// An empty reply with no rows loaded swaps in tv_empty and toasts
							// "没有数据"; with rows already shown they stay and "没有更多数据" is toasted.
							if (hbList.size() == 0) {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(
										SjzxDiscountUselistActivity.this,
										"没有数据", 1000).show();
							} else {
								if (array.length() == 0) {
									MyToast.makeText(SjzxDiscountUselistActivity.this,
											"没有更多数据", 1000).show();
								}
							}
						}

					} else {
						// Any returnCode other than 8 hides the list, even if earlier pages had
						// loaded.
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(),
								jo.getString("returnMessage"), 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// These run after the catch too, so the dialog and the list's loading indicators
				// stop even when parsing fails.
				dismissProgressDialog();
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				onLoad();
				tv_empty.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				MyToast.makeText(getApplicationContext(), "数据加载失败",
						2000).show();
			}
		});

	}

	/**
	 * Ends both the header refresh and the footer load-more indicators and labels the refresh time
	 * "刚刚".
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});

	}

	@Override
	public void onRefresh() {
		android.os.Handler handler = new Handler();
		// The no-argument Handler posts to the calling thread's looper, and the load starts 2000
		// ms later.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList(maxid, "2");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		android.os.Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList(minid, "1");

			}
		}, 2000);
	}

}
