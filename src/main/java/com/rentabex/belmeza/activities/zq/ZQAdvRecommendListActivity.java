/*
 * Shows the recommended ads list, loaded with is_commend set to 1, and keeps single rows current
 * after an ad is viewed. getGGList fetches the list into zhfList and skips entries already
 * present. A tap opens ZQAdvDetailActivity, reports a browse through addBrowse and stores the row
 * index in clikPosintion. Two broadcasts drive later updates: "zqadvrecom" makes getoneAD refetch
 * the stored row and swap it in, and "rebulder" with reset "0" empties and reloads the whole list.
 * Both receivers are registered during onCreate and released in onDestroy.
 */
package com.rentabex.belmeza.activities.zq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.adapter.ZqSeeAdvAdapter;
import com.rentabex.belmeza.bean.zhf.ZqSeeAdvNewList;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.UIUtils;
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

// 点广告赚钱—推荐广告列表
public class ZQAdvRecommendListActivity extends ActivityFrame implements
		XListView.IXListViewListener {

	private XListView xListView;
	private LinearLayout top_left;
	private ZqSeeAdvAdapter adapter;
	private TextView tv_empty;
	/**
	 * Rows drawn by ZqSeeAdvAdapter. getGGList appends to this list and getoneAD replaces rows in
	 * place. onRefresh, resetReceiver and the empty view clear it. Each change is followed by
	 * notifyDataSetChanged.
	 */
	private List<ZqSeeAdvNewList> zhfList = new ArrayList<ZqSeeAdvNewList>();
	private String maxid = "0";
	private String minid = "0";
	/**
	 * Index into zhfList of the last tapped ad, read by receiver. It is 0 until the first tap.
	 */
	private int clikPosintion;
	/**
	 * Set from UIUtils.isTop at the start of each getGGList call. That request's callbacks read it
	 * to decide whether to show or dismiss the progress dialog, and a later getGGList call
	 * overwrites it.
	 */
	private boolean isrunning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No top bar is appended, and onCreate requests no list. Loading starts only from a
		// refresh, a tap on the empty view or the reset broadcast.
		appendMainBody(R.layout.zq_see_adv);
		initView();
		registerReceiver(receiver, new IntentFilter("zqadvrecom")); // 刷新上次点击的广告
	}

	public void initView() {
		xListView = (XListView) findViewById(R.id.zjb_listview);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new ZqSeeAdvAdapter(this, zhfList);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		registerReceiver(resetReceiver, new IntentFilter("rebulder")); // 重置list

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ZQAdvRecommendListActivity.this,
						ZQAdvDetailActivity.class);
				// Position 1 maps to index 0 in zhfList. The same index goes to the detail screen,
				// to addBrowse and to clikPosintion.
				intent.putExtra("zhfList", (Serializable) zhfList
						.get(position - 1));
				intent.putExtra("activityname", "recom");
				startActivity(intent);
				// The browse report is sent after the detail screen is started, and its response
				// is not used.
				addBrowse(position - 1);
				clikPosintion = position - 1;
			}

		});

		tv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the list before reloading, so it shows only the fresh response.
				zhfList.clear();
				adapter.notifyDataSetChanged();
				getGGList("0", "1", "0");
			}
		});

	}

	/**
	 * Any "zqadvrecom" broadcast refetches the ad at clikPosintion. zhfList must still hold an
	 * entry at that index when the broadcast arrives.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			getoneAD(clikPosintion);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers were registered during onCreate, so they are released here when the
		// activity ends.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (resetReceiver != null) {
			unregisterReceiver(resetReceiver);
		}
	}
	
	BroadcastReceiver resetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String status = intent.getStringExtra("reset");
			// Only a reset value of "0" reloads the list. The arguments "2" and "1" do not change
			// the request body that getGGList builds.
			if ("0".equals(status)) {
				zhfList.clear();
				adapter.notifyDataSetChanged();
				getGGList(maxid, "2","1");
			}

		}
	};
	
	/**
	 * Posts only the ad id to the browse endpoint. Each callback just calls super, so neither
	 * outcome changes anything on screen.
	 */
	private void addBrowse(int posintion) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("id", zhfList.get(posintion).getGgid());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_ZJB_ADD_BROWSE, ajaxParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	/**
	 * 查询某一条广告的信息
	 */
	private void getoneAD(int posintion) {
		// Sends the user id and the id of the ad at posintion. The response is parsed as one ad
		// object, not as a resultList.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("user_id", SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "user_id"));
		ajaxParams.put("ad_id", zhfList.get(posintion).getGgid());

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_GET_ONE_AD, ajaxParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							// All 19 keys read below are required. A missing key throws
							// JSONException, the catch only logs it, and zhfList is left
							// unchanged.
							JSONObject gg = new JSONObject(t.toString());
							ZqSeeAdvNewList zhfSeeAdvList = new ZqSeeAdvNewList();
							zhfSeeAdvList.setGgid(gg.getString("id"));
							zhfSeeAdvList.setMoney1(gg.getString("lingqu_money"));
							zhfSeeAdvList.setLogtime(gg.getString("begin_time"));
							zhfSeeAdvList.setTitle1(gg.getString("content_1"));
							zhfSeeAdvList.setTitle2(gg.getString("content_2"));
							zhfSeeAdvList.setTitle3(gg.getString("content_3"));
							zhfSeeAdvList.setTitle4(gg.getString("content_4"));
							zhfSeeAdvList.setSmallpic(gg.getString("url_1"));
							zhfSeeAdvList.setInfo(gg.getString("shop_name"));
							zhfSeeAdvList.setLargepic1(gg.getString("url_2"));
							zhfSeeAdvList.setLargepic2(gg.getString("url_3"));
							zhfSeeAdvList.setLargepic3(gg.getString("url_4"));
							zhfSeeAdvList.setDomain(gg.getString("domain"));
							zhfSeeAdvList.setUrl(gg.getString("url"));
							zhfSeeAdvList.setHas(gg.getString("has"));
							zhfSeeAdvList.setBrowse(gg.getString("browse"));
							zhfSeeAdvList.setShare_url(gg
									.getString("share_url"));
							zhfSeeAdvList.setAd_type(gg.getString("ad_type"));
							zhfSeeAdvList.setTask_url(gg
									.getString("task_url"));
							// zhfList changes only when "has" is "1"; any other value discards the
							// fetched ad. Every row with a matching ggid is replaced, all with the
							// same object.
							if ("1".equals(zhfSeeAdvList.getHas())) {
								// 替换对应的list
								for (int i = 0; i < zhfList.size(); i++) {
									if (zhfSeeAdvList.getGgid().equals(
											zhfList.get(i).getGgid())) {
										// The refreshed ad is put back at index i and keeps the
										// flags of the row it replaces.
										zhfSeeAdvList.setCollection_flag(zhfList.get(i).getCollection_flag());
										zhfSeeAdvList.setReport_flag(zhfList.get(i).getReport_flag());
										zhfList.set(i, zhfSeeAdvList);
									}
								}
								adapter.notifyDataSetChanged();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	/**
	 * 获取广告列表
	 */
	private void getGGList(String startid, final String loadtype, String ab) {
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		Intent intent = new Intent(ZQAdvRecommendListActivity.this, ZQAdvRecommendListActivity.class);
		// Decides whether this request shows the progress dialog. An intent for this activity
		// class is passed to UIUtils.isTop.
		isrunning = UIUtils.isTop(this, intent);
		String province_id = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "province_id");
		String city_id = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "city_id");
		String sex = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "sex");
		// Same mapping as the plain list: "男" gives "1", "女" gives "2", and anything else gives an
		// empty string.
		if ("男".equals(sex)) {
			sex = "1";
		} else if ("女".equals(sex)) {
			sex = "2";
		} else {
			sex = "";
		}

		AjaxParams params = new AjaxParams();
		params.put("province_id", province_id); // 省份id
		params.put("city_id", city_id); // 城市id
		// Sets this request apart from the plain ad list, which posts the same fields without
		// is_commend.
		params.put("is_commend", "1"); // 推荐广告list
		params.put("age", SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "age",SharepreferenceUtil.readString(this,
						SharepreferenceUtil.fileName, "avg", "")));// 年龄
		params.put("sex", sex);// 性别 1男2女
		// Page is fixed at 1, and none of startid, loadtype or ab is sent.
		params.put("page", "1");// 页码
		params.put("login_user_id", SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "user_id"));// 用户id
		String lat = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "belmeza_jingzhun_weidu", " ");

		String jingdu = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "belmeza_jingzhun_jingdu", " ");
		params.put("lat", lat);// 纬度
		params.put("lon", jingdu);// 经度

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_ZJB_GET_AD_LIST, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						// onSuccess and onFailure dismiss the dialog under the same isrunning
						// check. The dialog state therefore follows the field's value across the
						// whole request.
						if(isrunning){
							showProgressDialog();
						}
						System.out.println("看广告参数:" + params.toJson());
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						if(isrunning){
							dismissProgressDialog();
						}
						System.out.println("看广告success:" + t);
						try {
							JSONObject jo = new JSONObject(t.toString());
							int code = jo.getInt("returnCode");
							// Only returnCode 8 yields rows. Any other code switches to the empty
							// view and shows a network toast.
							if (code == 8) {
								JSONArray ja = jo.getJSONArray("resultList");
								if (ja.length() != 0) {
									for (int i = 0; i < ja.length(); i++) {
										JSONObject gg = ja.getJSONObject(i);
										ZqSeeAdvNewList zhfSeeAdvList = new ZqSeeAdvNewList();
										zhfSeeAdvList.setGgid(gg
												.getString("id"));
										zhfSeeAdvList.setMoney1(gg
												.getString("lingqu_money"));
										zhfSeeAdvList.setLogtime(gg
												.getString("begin_time"));
										zhfSeeAdvList.setTitle1(gg
												.getString("content_1"));
										zhfSeeAdvList.setTitle2(gg
												.getString("content_2"));
										zhfSeeAdvList.setTitle3(gg
												.getString("content_3"));
										zhfSeeAdvList.setTitle4(gg
												.getString("content_4"));
										zhfSeeAdvList.setSmallpic(gg
												.getString("url_1"));
										zhfSeeAdvList.setInfo(gg
												.getString("shop_name"));
										zhfSeeAdvList.setLargepic1(gg
												.getString("url_2"));
										zhfSeeAdvList.setLargepic2(gg
												.getString("url_3"));
										zhfSeeAdvList.setLargepic3(gg
												.getString("url_4"));
										zhfSeeAdvList.setDomain(gg
												.getString("domain"));
										zhfSeeAdvList.setUrl(gg
												.getString("url"));
										zhfSeeAdvList.setHas(gg
												.getString("has"));
										zhfSeeAdvList.setBrowse(gg
												.getString("browse"));
										zhfSeeAdvList.setShare_url(gg
												.getString("share_url"));
										zhfSeeAdvList.setAd_type(gg
												.getString("ad_type"));
										zhfSeeAdvList.setTask_url(gg
												.getString("task_url"));

										// getoneAD does not read these two flags, so a row it
										// replaces keeps the values read here.
										zhfSeeAdvList.setCollection_flag(gg.getString("collection_flag"));
										zhfSeeAdvList.setReport_flag(gg.getString("report_flag"));
										// contains relies on ZqSeeAdvNewList.equals. An entry
										// judged equal is skipped, so the existing row and its
										// flags stay.
										if(!zhfList.contains(zhfSeeAdvList))
										{
											zhfList.add(zhfSeeAdvList);
										}
										
									}
									adapter.notifyDataSetChanged();
								} else {
									// An empty resultList with no rows loaded shows the empty
									// view. Otherwise the current rows stay and a no-more-data
									// toast appears.
									if (zhfList.size() == 0) {
										tv_empty.setVisibility(View.VISIBLE);
										xListView.setVisibility(View.GONE);
										MyToast.makeText(
												ZQAdvRecommendListActivity.this,
												"没有数据", 1000).show();
									} else {
										if (ja.length() == 0) {
											MyToast.makeText(
													ZQAdvRecommendListActivity.this,
													"没有更多数据", 1000).show();
										}
									}

								}

							} else {

								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(getApplicationContext(),
										"网络不给力!", 2000).show();
							}
						} catch (JSONException e) {
							// A parse error here shows no toast and never switches to the empty
							// view. Rows parsed before the error are kept and drawn.
							e.printStackTrace();
							adapter.notifyDataSetChanged();
						}
						onLoad();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						if(isrunning){
							dismissProgressDialog();
						}
						// onLoad runs before the views switch, so the pull header closes on
						// failure too.
						onLoad();
					
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						System.out.println("exception:" + strMsg);
						MyToast.makeText(getApplicationContext(), "网络不给力!",
								2000).show();
					}
				});

	}

	/**
	 * Stops the refresh and load-more states of the list and sets the refresh time label. Both
	 * getGGList callbacks end here.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	/**
	 * Left empty, because onCreate adds no top bar for it to wire.
	 */
	@Override
	protected void setTopBarListenter() {

	}

	@Override
	public void onRefresh() {
		// After 2000 ms the list is emptied and reloaded. onLoad closes the refresh header when
		// the results arrive.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// removeAll called with the list itself removes every element, the same as clear.
				zhfList.removeAll(zhfList);
				adapter.notifyDataSetChanged();
				getGGList(maxid, "2", "0");
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

	}

}
