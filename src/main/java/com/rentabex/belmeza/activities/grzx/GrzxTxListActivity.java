/*
 * Lists the user's withdrawal records in an XListView and loads them in pages keyed by record id.
 * Each onResume clears the list, resets maxid and minid to "0" and requests with startid "0" and
 * loadtype "1". Pull-up loading calls getGGList with minid after a 2-second delay. onRefresh calls
 * it with maxid and loadtype "2". Each response adds rows to hbList, which the adapter shares, and
 * moves maxid and minid to the edges of the ids seen.
 */
package com.rentabex.belmeza.activities.grzx;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.TxBean;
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

public class GrzxTxListActivity extends ActivityFrame implements
		XListView.IXListViewListener {
	private XListView xListView;
	private LinearLayout top_left;
	private LinearLayout top_right;
	private TextView top_right_text;
	/**
	 * Shared with the adapter by reference; it is changed only in the request callback and in
	 * onResume, each followed by notifyDataSetChanged.
	 */
	private List<TxBean> hbList = new ArrayList<TxBean>();
	private GrzxTxListAdapter adapter;
	private int page = 1;
	/**
	 * The ids are kept as decimal strings, and "0" means no id is known yet; both are compared
	 * through Long.valueOf.
	 */
	private String maxid = "0";
	private String minid = "0";
	private TextView tv_empty;
	private String loadtype;
	private String startid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_hyk_list);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("提现列表");
		init();
		// Only shows the progress dialog and the list; the first request comes from onResume,
		// whose callback dismisses the dialog.
		initData();
		setTopBarListenter();
	}

	public void initData() {
		showProgressDialog(R.string.hsc_progress);
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
	}

	public void init() {
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);

		adapter = new GrzxTxListAdapter(this, hbList, "gr");
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		// Pull-up loading is enabled and pull-down refresh is switched off for this list.
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);

		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);
		top_right_text = (TextView) findViewById(R.id.top_right_text);
	}

	/**
	 * 获取提现记录
	 */
	private void getGGList(String startid, String loadtype) {
		// loadtype "2" inserts each parsed row at index 0; any other value appends rows in array
		// order.
		AjaxParams params = new AjaxParams();
		params.put("user_id",
				SharepreferenceUtil.readString(this,
						SharepreferenceUtil.fileName, "user_id"));

		params.put("startid", startid);
		params.put("loadtype", loadtype);
		System.out.println("params:" + params.toJson());

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50 * 1000);
		finalHttp.post(FlowConsts.YYW_USER_TX_LIST, params, new AjaxCallBack<Object>() {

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
					// Any code other than 8 hides the list and shows the empty view, even when
					// earlier pages are already in hbList.
					if (jo.getInt("returnCode") == 8) {
						JSONArray array = jo.getJSONArray("resultList");
						if (array.length() != 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject gg = array.getJSONObject(i);
								TxBean hg = new TxBean();
								hg.setName(gg.getString("user_name"));
								hg.setUser_alipay(gg.getString("user_alipay"));
								hg.setTixian_money(gg.getString("tixian_money"));
								hg.setAccount_money(gg.getString("account_money"));
								hg.setTixian_type(gg.getString("tixian_type"));
								hg.setCreatetime(gg.getString("createtime"));
								hg.setOk_time(gg.getString("ok_time"));
								hg.setType(gg.getString("type"));
								hg.setContent(gg.getString("content"));
								// Inserting each row at index 0 reverses the batch: an array [a,
								// b, c] ends up as c, b, a ahead of the existing rows.
								if (loadtype.equals("2")) {
									hbList.add(0, hg);
								} else {
									hbList.add(hg);
								}
								// 设置最大最小值
								if (loadtype.equals("1")) {
									// 上拉:更新最大值
									if (i == 0) {
										// For loadtype "1", the first element may raise maxid and
										// the last element sets minid if it is unset or lower. For
										// example, a first page with ids 50 down to 41 turns
										// "0"/"0" into maxid 50 and minid 41. A next page from
										// startid 41 with ids 40 to 31 leaves maxid at 50 and
										// moves minid to 31.
										if (gg.getLong("id") > Long
												.valueOf(maxid)) {
											maxid = gg.getLong("id") + "";
											System.out.println("set maxid="
													+ maxid);
										}
									}
									// 上拉:设置最小值
									if (i == array.length() - 1) {
										if (minid.equals("0")) {
											minid = gg.getLong("id") + "";
											System.out.println("set minid="
													+ minid);
										} else {
											if (gg.getLong("id") < Long
													.valueOf(minid)) {
												minid = gg.getLong("id") + "";
												System.out.println("set minid="
														+ minid);
											}
										}
									}
								} else {
									// 下拉:设置最小值
									if (i == 0) {
										// For loadtype "2", the first element's id sets minid if
										// it is unset, or lowers it.
										if (minid.equals("0")) {
											minid = gg.getLong("id") + "";
											System.out.println("set minid="
													+ minid);
										} else {
											if (gg.getLong("id") < Long
													.valueOf(minid)) {
												minid = gg.getLong("id") + "";
												System.out.println("set minid="
														+ minid);
											}
										}
									}
									// 下拉:设置最大值
									if (i == array.length() - 1) {
										// The last element's id replaces maxid unconditionally,
										// without the greater-than check used for loadtype "1".
										maxid = gg.getLong("id") + "";
										System.out.println("set maxid=" + maxid);
									}
								}
							}
							tv_empty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						} else {
							// An empty page shows the empty view only when nothing is loaded yet;
							// otherwise it only shows a "no more data" toast.
							if (hbList.size() == 0) {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(GrzxTxListActivity.this,
										"没有数据", 1000).show();
							} else {
								if (array.length() == 0) {
									MyToast.makeText(GrzxTxListActivity.this,
											"没有更多数据", 1000).show();
								}
							}
						}
					} else {
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(GrzxTxListActivity.this
								.getApplicationContext(), "数据加载失败", 2000)
								.show();
					}

				} catch (JSONException e) {
					// A missing field, including "id", stops parsing at that row; rows already
					// added stay in hbList without a notify call.
					e.printStackTrace();
				}
				// Runs after both successful parsing and a JSON error, so the dialog and the
				// list's loading indicators are always cleared.
				dismissProgressDialog();
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				onLoad();
				tv_empty.setVisibility(View.VISIBLE);
				// A failed request hides the whole list, including rows loaded earlier.
				xListView.setVisibility(View.GONE);
				MyToast.makeText(GrzxTxListActivity.this.getApplicationContext(),
						"数据加载失败", 2000).show();

			}
		});
	}

	/**
	 * Stops both the header and footer indicators, whichever one started the load.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

	@Override
	public void onRefresh() {
		// The Handler is created on the calling thread, and the request starts 2000 ms after the
		// gesture.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList(maxid, "2");
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Uses the lowest id seen so far as startid, which is still "0" if no page has
				// been parsed.
				getGGList(minid, "1");
			}
		}, 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads from scratch; the ids are reset so the first page's
		// parse sets them again.
		hbList.clear();
		adapter.notifyDataSetChanged();
		maxid = "0";
		minid = "0";
		getGGList("0", "1");
	}
}
