/*
 * Lists money transaction records page by page for one of three wallets, chosen by the "type"
 * extra, in an XListView with load-more enabled and pull-refresh disabled. getGGList builds the
 * request, picks the endpoint and merges each reply into hbList. It tracks record ids in minid and
 * maxid, which later requests send as cursors. onResume clears the list and loads from id "0".
 * onLoadMore requests from minid after a 2 s delay, and onRefresh requests from maxid. The
 * empty-text view also works as a retry button.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.MoneyBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.jazzylistview.XListView;
import com.rentabex.belmeza.widget.jazzylistview.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:SjzxMoneyDetailActivity
 * @Key 明细
 */
public class SjzxMoneyDetailActivity extends ActivityFrame implements
		IXListViewListener {
	private LinearLayout top_left, top_right;
	private XListView xListView;
	private TextView tv_empty,top_right_text;

	private MoneyListAdapter adapter;
	private List<MoneyBean> hbList = new ArrayList<MoneyBean>();
	private int page = 1;
	/**
	 * minid and maxid are the string cursors sent as startid, where "0" means none recorded yet.
	 * type decides both the identity parameter and the endpoint.
	 */
	private String maxid = "0", minid = "0", startid, type, loadtype;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_money_detail);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("明细");
		// Must be present: getGGList calls type.equals, so an intent without this extra throws
		// there.
		type =getIntent().getStringExtra("type");
		init();
		initData();
		setTopBarListenter();
	}

	public void initData() {
		showProgressDialog(R.string.hsc_progress);
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		// Retry clears the rows and minid, then loads again from id "0" as a load-more request.
		tv_empty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hbList.clear();
				minid = "0";
				getGGList("0", "1");
			}
		});
		
	}

	public void init() {
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new MoneyListAdapter(this, hbList,type);
		xListView.setAdapter(adapter);
		// Only load-more is enabled; pull-to-refresh stays off.
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);

	}

	/**
	 * Sends startid and loadtype, where "1" means load more and "2" means refresh, following the
	 * inline comments below. It identifies the caller by user_id when type is "geren", and by
	 * shop_number for every other type.
	 */
	private void getGGList(String startid, String loadtype) {
		AjaxParams params = new AjaxParams();
		if (type.equals("geren")) {
			params.put("user_id",SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
			
		} else {
			params.put("shop_number",SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_number"));
		}
		params.put("startid", startid);
		params.put("loadtype", loadtype);
		System.out.println("params:" + params.toJson());
		String url;
		// The endpoint choice is separate from the identity key. "ye" and "yye" pick the two shop
		// endpoints, and every other type, including "geren", uses the user endpoint.
		if (type.equals("ye")) {//店铺广告钱包明细
			url = FlowConsts.YYW_SJ_YE_DELETE;
		} else if(type.equals("yye")){
			url = FlowConsts.YYW_SJ_YYE_DELETE;
		}else {//个人私家钱包明细
			url = FlowConsts.YYW_USER_MONEY_DELETE;
		}
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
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
								MoneyBean hg = new MoneyBean();

								hg.setCreatetime(gg.getString("createtime"));
								hg.setType(gg.getString("type"));
								hg.setState(gg.getString("state"));
								hg.setContent(gg.getString("content"));
								hg.setMoney(gg.getString("money"));
								
								// A refresh inserts each record at the head, so a reply with ids
								// [31, 32] shows 32 then 31 above the existing rows. Load more
								// appends records in reply order.
								if (loadtype.equals("2")) {
									hbList.add(0, hg);
								} else {
									hbList.add(hg);
								}

								// Load more: the first record may raise maxid, and the last record
								// lowers minid, or sets it when minid is "0". Example: reply ids
								// [30, 29, 28] with both cursors at "0" set maxid to 30 and minid
								// to 28.
								if (loadtype.equals("1")) {// 加载更多
									if (i == 0) {
										if ((gg.getLong("id")) > Long
												.valueOf(maxid)) {
											maxid = String.valueOf((gg
													.getLong("id")));
											System.out
													.println("set maxid="
															+ maxid);
										}
									}
									if (i == (array.length() - 1)) {
										if (minid.equals("0")) {
											minid = String.valueOf((gg
													.getLong("id")));
											System.out
													.println("set minid="
															+ minid);
										} else if ((gg.getLong("id")) < Long
												.valueOf(minid)) {
											minid = String.valueOf((gg
													.getLong("id")));
											System.out
													.println("set minid="
															+ minid);
										}
									}
								} else {// 下拉刷新
									// Refresh: the first record can only lower minid. maxid is
									// overwritten by the last record without any comparison, so a
									// reply [31, 32] sets maxid to 32.
									if (i == 0) {
										if (minid.equals("0")) {
											minid = String.valueOf((gg
													.getLong("id")));
											System.out
													.println("set minid="
															+ minid);
										} else if ((gg.getLong("id")) < Long
												.valueOf(minid)) {
											minid = String.valueOf((gg
													.getLong("id")));
											System.out
													.println("set minid="
															+ minid);
										}
									}
									if (i == (array.length() - 1)) {
										maxid = String.valueOf((gg
												.getLong("id")));
										System.out
												.println("set maxid="
														+ maxid);
									}
								}

							}
							tv_empty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						} else if (hbList.size() == 0) {
							tv_empty.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
							MyToast.makeText(SjzxMoneyDetailActivity.this, "没有数据",
									1000).show();
						} else if (array.length() == 0) {
							MyToast.makeText(SjzxMoneyDetailActivity.this,
									"没有更多数据", 1000).show();
						}

					} else {
						// Any returnCode other than 8 hides the list, even when it already holds
						// rows.
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(),
						"数据加载失败", 2000).show();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Runs after the catch, so the dialog and the XListView indicators stop even when
				// the reply is malformed.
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

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

	@Override
	public void onRefresh() {
		// The request starts 2 s after the gesture. onLoad stops the indicators when the reply
		// or failure arrives.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getGGList(maxid, "2");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Same 2 s delay as onRefresh. minid is read when the delayed task runs, not when the
		// gesture happens.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				getGGList(minid, "1");
			}
		}, 2000);

	}

	protected void onResume() {
		super.onResume();
		// Resets minid but not maxid, so maxid keeps the largest id seen so far. The first page
		// replaces maxid only if its first id is larger.
		hbList.clear();
		adapter.notifyDataSetChanged();
		minid = "0";
		getGGList("0", "1");
	};
}
