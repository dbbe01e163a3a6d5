/*
 * Shows a shop's ad list in a pull-to-refresh XListView, loaded page by page from the server with
 * FinalHttp. The first load and load-more add older entries through getGGList with loadtype "1",
 * while pull-to-refresh inserts newer ones at the top with loadtype "2". The response handler
 * fills the shared ggList that the adapter displays. It also moves the maxid and minid cursors
 * that later requests send as startid. Tapping a row opens the detail screen with that ad's id.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.StringUtil;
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

public class SjzxGGlistActivity extends ActivityFrame implements XListView.IXListViewListener {

	private XListView xListView;
	private TextView tv_empty;
	private LinearLayout top_left;
	private GGListAdapter adapter;
	private List<HBGG> ggList = new ArrayList<HBGG>();
	/**
	 * Highest and lowest ad ids seen so far, kept as decimal strings, with "0" meaning not yet
	 * set. Refresh sends maxid as startid and load-more sends minid.
	 */
	private String maxid = "0";
	private String minid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_gg_list);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("赚钱广告管理");
		init();
		initData();
		setTopBarListenter();

	}

	public void initData() {
		showProgressDialog(R.string.hsc_progress);
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		getGGList("0", "1");

	}

	public void init() {
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		// The adapter holds the same ggList instance, so rows added in getGGList appear once
		// notifyDataSetChanged runs.
		adapter = new GGListAdapter(this, ggList);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		top_left = (LinearLayout) findViewById(R.id.top_left);
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){
				Intent i = new Intent(SjzxGGlistActivity.this,SjzxGGdetailActivity.class);
				// position includes the list header row
				i.putExtra("id", ggList.get(position-1).getId());
				startActivity(i);
			}
		});

		tv_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Retry after an empty or failed load. It starts over with startid "0" and resets
				// minid so the next result sets it again, but maxid keeps its value.
				ggList.clear();
				minid = "0";
				getGGList("0", "1");
			}
		});
	}

	// loadtype "1" appends older items, "2" inserts newer items at the top
	private void getGGList(final String startid, final String loadtype) {
		AjaxParams params = new AjaxParams();
		// The shop is identified by the shop_number saved in shared preferences.
		params.put("shop_number", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_number"));
		params.put("startid", startid);
		params.put("loadtype", loadtype);
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// The timeout is 50 seconds, given in milliseconds.
		finalHttp.configTimeout(50 * 1000);
		finalHttp.post(FlowConsts.YYW_SJ_GG_LIST, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("success", t.toString());
				try {
					JSONObject jo = new JSONObject(t.toString());
					// Rows are parsed only when returnCode is 8. Any other code shows the empty
					// view and a failure toast.
					if (jo.getInt("returnCode") == 8) {
						JSONArray array = jo.getJSONArray("resultList");
						if (array.length() != 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject gg = array.getJSONObject(i);
								HBGG hg = new HBGG();
								hg.setTitle(gg.getString("content_1"));
								// The id is read as a long and stored as a string, matching how
								// maxid and minid are kept.
								hg.setId(gg.getLong("id")+"");
								hg.setMoney("金额:"+StringUtil.subZeroAndDot(gg.getString("guanggao_money"))+"元");
								hg.setMoneyleft("余:"+StringUtil.subZeroAndDot(gg.getString("shengyu_money"))+"元");
								hg.setEvery("单个:"+StringUtil.subZeroAndDot(gg.getString("lingqu_money"))+"元");
								hg.setPubtime(gg.getString("publish_time"));
								hg.setStarttime("开始时间:"+gg.getString("begin_time"));
								hg.setLogo(gg.getString("url_1"));
								hg.setOnlynumber(gg.getString("only_number"));
								if (loadtype.equals("2")) {
									ggList.add(0, hg);
								} else {
									ggList.add(hg);
								}

								if (loadtype.equals("1")) {
									// For loadtype "1", the first row can raise maxid and the last
									// row can lower minid. Example: starting from "0" and "0", ids
									// 50 down to 41 set maxid to "50" and minid to "41", so the
									// next load-more sends startid 41.
									if (i == 0&& gg.getLong("id") > Long.valueOf(maxid)) {
										maxid = gg.getLong("id") +"";
										System.out.println("set maxid=" + maxid);
									}
									if (i == array.length() - 1) {
										if(minid.equals("0")){
											minid = gg.getLong("id") + "";
											System.out.println("set minid=" + minid);
										}else if (gg.getLong("id") < Long.valueOf(minid)) {
											minid = gg.getLong("id") +"";
											System.out.println("set minid=" + minid);
										}
									}
								} else {
									// For loadtype "2", the first row can lower minid, and the
									// last row always becomes maxid whether or not it is larger.
									if (i == 0) {
										if(minid.equals("0")){
											minid = gg.getLong("id") + "";
											System.out.println("set minid=" + minid);
										}else if (gg.getLong("id") < Long.valueOf(minid)) {
											minid = gg.getLong("id") +"";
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
							// An empty result shows the empty view only when nothing has been
							// loaded yet. Otherwise the list stays as it is and a different toast
							// is shown.
							if (ggList.size() == 0) {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(SjzxGGlistActivity.this, "没有数据", 1000).show();
							} else if (array.length() == 0) {
								MyToast.makeText(SjzxGGlistActivity.this, "没有更多数据", 1000).show();
							}
						}
					} else {
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
					}
				} catch (JSONException e) {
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
	 * Called after each response or failure so the XListView header and footer stop their loading
	 * state.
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
				// Closes with an exit animation in place of the default transition.
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

	@Override
	public void onRefresh() {
		// The request goes out after 2000 ms. onLoad stops the pull indicators when the response
		// or failure arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList(maxid, "2");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Like onRefresh, this waits 2000 ms and then requests with startid minid and loadtype
		// "1", whose rows are appended at the bottom.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList(minid, "1");
			}
		}, 2000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
