/*
 * Lists the shop's message-board entries, each with a start time, an amount, a title, a title link
 * and its own nested list of messages, in a pull-to-refresh XListView. getGGList posts the shop
 * number from shared preferences with a start id and a load type, then turns resultList into
 * HBliuyanBean objects. maxid and minid carry the id bounds taken from each response, so onRefresh
 * requests from maxid and onLoadMore from minid, each after a 2 s delay. The first page is
 * requested once from onCreate, and tapping the empty view requests it again.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.bean.HBliuyanBean;
import com.rentabex.belmeza.bean.LiuyanBean;
import com.rentabex.belmeza.net.FlowConsts;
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

public class SjzxLiuyanlistActivity extends ActivityFrame implements
		XListView.IXListViewListener {
	private LinearLayout top_left, top_right;
	private TextView tv_empty, top_right_text;
	private XListView xListView;
	private HBLiuyanAdapter adapter;
	private List<HBliuyanBean> hbList = new ArrayList<HBliuyanBean>();
	/**
	 * Id bounds kept as strings; minid "0" means unset, and the retry click resets it together
	 * with clearing hbList so the bound matches the list again.
	 */
	private String maxid = "0";
	private String minid = "0";
	private HBGG hbnow = null;
	private int positionnow = 0;
	private View viewnow = null;
	private String page = "1";
	private int pagenumber = 1;
	public static int UPDATE_SELECT_ITEM = 6001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_liuyan_list);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("留言板");
		init();
		initData();
		getGGList("0", "1");
		setTopBarListenter();
	}

	/**
	 * Shows a progress dialog before onCreate's first request; getGGList also shows one, and each
	 * callback dismisses it.
	 */
	public void initData() {
		showProgressDialog(R.string.hsc_progress);
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		tv_empty.setOnClickListener(new View.OnClickListener() {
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
		adapter = new HBLiuyanAdapter(this, hbList);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		// Pull refresh is enabled, so onRefresh can be reached here to fetch entries past maxid.
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		top_left = (LinearLayout) findViewById(R.id.top_left);
	}

	private void getGGList(String startid, final String loadtype) {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("shop_number", SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "shop_number"));
		params.put("startid", startid);
		params.put("loadtype", loadtype);
		System.out.println(params.toString() + "------");
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.RED_LIUYAN_LIST, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// The dialog and pull animations are cleared before parsing, so a parse
						// error below still leaves the screen responsive.
						SjzxLiuyanlistActivity.this.dismissProgressDialog();
						onLoad();
						System.out.println("留言板success:" + t);
						try {
							JSONObject jo = new JSONObject(t.toString());
							// Only returnCode 8 counts as success; otherwise the list is hidden
							// and the server's returnMessage is shown, and if that key is missing
							// the JSONException goes to the catch with no toast.
							if (jo.getInt("returnCode") == 8) {
								JSONArray array = jo.getJSONArray("resultList");
								if (array.length() != 0) {
									for (int i = 0; i < array.length(); i++) {
										JSONObject gg = array.getJSONObject(i);
										HBliuyanBean hg = new HBliuyanBean();
										// Time and amount are stored with their label text already
										// attached, so the bean holds display strings rather than
										// raw values; the amount is read as a double, whose string
										// form such as 12.0 is passed through
										// StringUtil.subZeroAndDot.
										hg.setBegin_time("开始时间："
												+ gg.getString("begin_time"));
										hg.setId(gg.getLong("id") + "");
										hg.setFa_sum_money("金额:"
												+ StringUtil.subZeroAndDot(gg
														.getDouble("fa_sum_money")
														+ "") + "元");

										hg.setTitle_1(gg.getString("title_1"));
										hg.setTitle_url_1(gg
												.getString("title_url_1"));
										// Each entry's liuyan_list becomes LiuyanBean objects
										// added to the bean's own list; an empty array adds none,
										// and a missing key throws and ends the whole outer loop.
										JSONArray arry = gg
												.getJSONArray("liuyan_list");
										for (int j = 0; j < arry.length(); j++) {
											LiuyanBean lb = new LiuyanBean();
											lb.setContent(arry.getJSONObject(j)
													.getString("content"));
											lb.setUser_phone(arry.getJSONObject(
													j).getString("user_phone"));
											hg.getLiuyan_list().add(lb);
										}
										// Loaded entries are appended; refreshed entries go to the
										// front of the list.
										if (loadtype.equals("1"))
											hbList.add(hg);
										else
											hbList.add(0, hg);
										// The first item can only raise maxid and the last sets or
										// lowers minid: ids 50, 48, 45 with maxid 40 and minid "0"
										// give maxid 50 and minid 45.
										if (loadtype.equals("1")) {// 点击加载，取最后一条
											// 找到最大id
											if (i == 0) {
												if (gg.getLong("id") > Long
														.valueOf(maxid)) {
													maxid = gg.getLong("id")
															+ "";
													System.out.println("set maxid="
															+ maxid);
												}
											}
											if (i == array.length() - 1) {
												if (minid.equals("0")) {
													minid = gg.getLong("id")
															+ "";
													System.out.println("set minid="
															+ minid);
												} else {
													if (gg.getLong("id") < Long
															.valueOf(minid)) {
														minid = gg.getLong("id")
																+ "";
														System.out
																.println("set minid="
																		+ minid);
													}
												}
											}
										} else {// 有增加数据，取所有当中最大的一个

											// The first item sets or lowers minid and the last
											// overwrites maxid without comparison: ids 52, 55 with
											// minid 45 leave minid at 45 and make maxid 55, and
											// front insertion puts 55 above 52.
											if (i == 0) {
												if (minid.equals("0")) {
													minid = gg.getLong("id")
															+ "";
													System.out.println("set minid="
															+ minid);
												} else {

													if (gg.getLong("id") < Long
															.valueOf(minid)) {
														minid = gg.getLong("id")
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

									// Reached only when at least one entry was parsed; the list is
									// shown again in case an earlier empty or error state had
									// hidden it.
									tv_empty.setVisibility(View.GONE);
									xListView.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();
								} else {
									// With no entries returned, the empty view appears only if
									// nothing is listed yet; otherwise the existing entries stay
									// and a no-more-data toast is shown.
									if (hbList.size() == 0) {
										tv_empty.setVisibility(View.VISIBLE);
										xListView.setVisibility(View.GONE);
										MyToast.makeText(
												SjzxLiuyanlistActivity.this,
												"没有数据", 1000)
												.show();
									} else {
										if (array.length() == 0)
											MyToast.makeText(
													SjzxLiuyanlistActivity.this,
													"没有更多数据",
													1000).show();
									}
								}
							} else {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(getApplicationContext(),
										jo.getString("returnMessage"), 2000)
										.show();
							}
						} catch (JSONException e) {
							// Entries parsed before the exception stay in hbList, but
							// notifyDataSetChanged is skipped for this response.
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						onLoad();
						// Unlike a non-8 returnCode, a request failure keeps already-listed
						// entries visible and switches to the empty view only when the list is
						// empty.
						if (hbList.size() == 0) {
							tv_empty.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
						}
						MyToast.makeText(getApplicationContext(), "数据加载失败", 2000)
								.show();
					}
				});
	}

	/**
	 * Both refresh and load more end here, so both pull animations are stopped and the refresh
	 * time label is updated.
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

		// After the 2 s delay the request is sent; onLoad stops the pull animation when the
		// response or failure arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pagenumber = 1;
				// Type "2" with maxid asks for entries past the upper bound; they are inserted at
				// the front of hbList.
				getGGList(maxid, "2");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pagenumber++;
				// Type "1" with minid continues from the lowest bound recorded; each success may
				// lower minid for the next call.
				getGGList(minid, "1");
			}
		}, 2000);
	}

}
