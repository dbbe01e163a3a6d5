/*
 * Shows the logged-in user's withdrawal records in a paged XListView. The list is loaded from one
 * of three endpoints, chosen by the "type" intent extra. getGGList posts user_id, a startid cursor
 * and a loadtype, then turns resultList into TxBean rows in hbList, the list the adapter displays,
 * and moves the maxid/minid cursors. onResume clears everything and loads from "0". Load-more
 * fetches from minid with loadtype "1" and appends rows. onRefresh fetches from maxid with
 * loadtype "2" and inserts rows at the top.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.grzx.GrzxTxListAdapter;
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

/**
 * 提现列表
 * 
 */

public class SjzxTXlistActivity extends ActivityFrame implements XListView.IXListViewListener {
	private XListView xListView;
	/**
	 * The adapter holds this same list object, so getGGList changes it in place and then calls
	 * notifyDataSetChanged; replacing the reference would leave the adapter showing the old list.
	 */
	private List<TxBean> hbList = new ArrayList<TxBean>();
	private GrzxTxListAdapter adapter;
	private TextView tv_empty;
	private int page = 1;
	private LinearLayout top_left;
	/**
	 * maxid and minid are paging cursors holding record ids as decimal strings. "0" means no id
	 * has been seen yet; onResume clears the list and resets them to "0".
	 */
	private String maxid = "0";
	private String minid = "0";
	private LinearLayout top_right;
	private TextView top_right_text;
	/**
	 * Holds "ye", "gr" or another value; getGGList calls type.equals on it, so the "type" extra
	 * must be present.
	 */
	private String type;
	private String startid;
	private String loadtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_hyk_list);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("提现列表");
		// Read before init() because the adapter is constructed with it.
		type = getIntent().getStringExtra("type");
		init();
		initData();
		setTopBarListenter();
	}

	/**
	 * The progress dialog shown here is dismissed by getGGList's success or failure callback.
	 */
	public void initData() {
		showProgressDialog(R.string.hsc_progress);
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);

		tv_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty view repeats the reset onResume does, reloading from the first
				// page.
				hbList.clear();
				maxid = "0";
				minid = "0";
				getGGList("0", "1");
			}
		});
	}

	/**
	 * 初始化参数
	 */
	public void init() {
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);

		adapter = new GrzxTxListAdapter(this, hbList, type);
		xListView.setAdapter(adapter);
		// Pull-to-refresh is off and load-more is on, so scrolling to the footer (onLoadMore) is
		// the normal way to page.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);
		top_right_text = (TextView) findViewById(R.id.top_right_text);
	}

	/**
	 * 获得提现列表
	 */
	private void getGGList(String startid, final String loadtype) {
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
		params.put("startid", startid);
		params.put("loadtype", loadtype);
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);// 超时时间
		String path = null;
		// "ye" and "gr" select their own lists; any other value falls through to the third
		// endpoint.
		if (type.equals("ye")) {
			path = FlowConsts.YYW_SJ_TX_YE_LIST;
		} else if (type.equals("gr")) {
			path = FlowConsts.YYW_USER_TX_LIST;
		} else {
			path = FlowConsts.YYW_SJ_TX_YYE_LIST;
		}
		finalHttp.post(path, params, new AjaxCallBack<Object>() {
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
					// Only returnCode 8 is treated as success; any other code shows the empty view
					// with a failure toast.
					if (jo.getInt("returnCode") == 8) {
						JSONArray array = jo.getJSONArray("resultList");
						if (array.length() != 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject gg = array.getJSONObject(i);
								TxBean hg = new TxBean();
								hg.setName(gg.getString("user_name"));
								// A JSON null alipay value is stored as "" so the adapter never
								// receives null for it.
								if (!gg.isNull("user_alipay")) {
									hg.setUser_alipay(gg.getString("user_alipay"));
								} else {
									hg.setUser_alipay("");
								}
								hg.setTixian_money(gg.getString("tixian_money"));
								hg.setAccount_money(gg.getString("account_money"));
								hg.setCreatetime(gg.getString("createtime"));
								hg.setOk_time(gg.getString("ok_time"));
								hg.setType(gg.getString("type"));
								hg.setContent(gg.getString("content"));
								// Only the "gr" list reads tixian_type; the other responses are
								// not expected to carry it.
								if (type.equals("gr")) {
									hg.setTixian_type(gg.getString("tixian_type"));
								}
								// With loadtype "2" each row goes to index 0, so a reply [12, 11]
								// ends up as 11, 12 above the old rows.
								if (loadtype.equals("2")) {
									hbList.add(0, hg);
								} else {
									hbList.add(hg);
								}
								// For loadtype "1", the first row can raise maxid and the last row
								// can lower minid. Example: a first page with ids 30..21 gives
								// maxid 30, minid 21; loading more from 21 with 20..11 keeps maxid
								// 30 and sets minid 11.
								if (loadtype.equals("1")) {
									if (i == 0 && gg.getLong("id") > Long.valueOf(maxid)) {
										maxid = "" + gg.getLong("id");
										System.out.println("set maxid=" + maxid);
									}
									if (i == (array.length() - 1)) {
										if (minid.equals("0")) {
											minid = "" + gg.getLong("id");
											System.out.println("set minid=" + minid);
										} else if (gg.getLong("id") < Long.valueOf(minid)) {
											minid = "" + gg.getLong("id");
											System.out.println("set minid=" + minid);
										}
									}
								} else {
									// For loadtype "2", the first row can lower minid, and the
									// last row always overwrites maxid.
									if (i == 0) {
										if (minid.equals("0")) {
											minid = "" + gg.getLong("id");
											System.out.println("set minid=" + minid);
										} else if (gg.getLong("id") < Long.valueOf(minid)) {
											minid = "" + gg.getLong("id");
											System.out.println("set minid=" + minid);
										}
									}
									if (i == (array.length() - 1)) {
										maxid = "" + gg.getLong("id");
										System.out.println("set maxid=" + maxid);
									}
								}
							}
							tv_empty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						} else {
							// An empty reply shows the empty view only when nothing is listed yet;
							// otherwise the rows stay and a "no more data" toast appears.
							if (hbList.size() == 0) {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(SjzxTXlistActivity.this, "没有数据", 1000).show();
							} else if (array.length() == 0) {
								MyToast.makeText(SjzxTXlistActivity.this, "没有更多数据", 1000).show();
							}
						}
					} else {
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
					}
				} catch (JSONException e) {
					// On malformed JSON the rows parsed so far stay in hbList without
					// notifyDataSetChanged; the dialog is still dismissed below.
					e.printStackTrace();
				}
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
				MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
			}
		});
	}

	/**
	 * Closes both the header and footer loading indicators and sets the refresh-time label.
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
		// The request is sent after 2 s. onLoad stops the indicators as soon as the request is
		// sent, and again when its reply arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList(maxid, "2");
				onLoad();
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// After a 2 s delay, asks for records starting from the smallest id seen so far.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList(minid, "1");
			}
		}, 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		hbList.clear();
		maxid = "0";
		minid = "0";
		getGGList("0", "1");
	}
}
