/*
 * Shows the signed-in user's coupons in a pull-to-refresh list. Each load posts the stored phone,
 * a start id and a load type to the coupon list endpoint. The callback adds parsed beans to
 * yhqList, moves the maxid/minid paging cursors, and calls changeList to rebuild the order the
 * adapter displays. onResume, the broadcast receiver and the empty view all load from id "0";
 * pull-down sends maxid with type "2" and pull-up sends minid with type "1".
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.YHQReceiveBean;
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

/**
 * 卡券库界面
 *
 *
 */
public class GrzxKqkYhqFragmentActivity extends ActivityFrame implements XListView.IXListViewListener{


	private XListView xListView;
	/**
	 * Every coupon fetched since the last reset, in arrival order; refreshes insert at the front,
	 * other loads append.
	 */
	private List<YHQReceiveBean> yhqList = new ArrayList<YHQReceiveBean>();
	/**
	 * Scratch list that changeList refills with copies of type "2" and "3" coupons on each call.
	 */
	private List<YHQReceiveBean> ysyyhqList = new ArrayList<YHQReceiveBean>();
	/**
	 * Display order given to the adapter; item clicks index into this list, not yhqList.
	 */
	private List<YHQReceiveBean> yhqListchage = new ArrayList<YHQReceiveBean>();
	private GrzxYHQListAdapter adapter;
	/**
	 * Paging cursors kept as numeric strings, where "0" means not yet set.
	 */
	private String maxid="0";
	private String minid="0";
	private LinearLayout tv_empty;	
	private LinearLayout top_left;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("卡券库");
		appendMainBody(R.layout.grzx_yhq);
		
		initView();
		initListern();
		setTopBarListenter();
	}
	
	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (LinearLayout) findViewById(R.id.tv_empty);
		adapter = new GrzxYHQListAdapter(GrzxKqkYhqFragmentActivity.this);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		
		// Reloads from startid "0" with type "1" but, unlike onResume, does not clear yhqList or
		// reset the cursors first.
		tv_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getGGList("0", "1");
			}
		});
		//注册广播监听
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("com.rentabex.belmeza.hbk.ws");
		// Any broadcast with this action runs the full reset and reload in myReceiver; onDestroy
		// unregisters it.
		registerReceiver(myReceiver, myIntentFilter);

	}
	public void initListern() {
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(GrzxKqkYhqFragmentActivity.this, GrzxKqkYhqDetailActivity.class);
				Bundle bundle = new Bundle();
				// Row positions are one ahead of list indexes here, so row 1 opens yhqListchage
				// index 0.
				bundle.putSerializable("yhqBean", (Serializable) yhqListchage.get(position-1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}



	/**
	 * startid is the paging cursor and loadtype picks the mode: "2" prepends results as a refresh,
	 * anything else appends. The progress dialog shown here is dismissed in both callbacks, and
	 * onLoad runs afterwards even on a JSON error, so the list's indicators always stop.
	 */
	private void getGGList(String startid,final String loadtype) {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("lingqu_user_phone", SharepreferenceUtil.readString(GrzxKqkYhqFragmentActivity.this, SharepreferenceUtil.fileName, "phone"));
		params.put("startid", startid);
		params.put("loadtype", loadtype);						
		System.out.println("params:"+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_USER_KQK_YHQ_LIST, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}
					
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dismissProgressDialog();
						System.out.println("success:"+t);
						try {
							JSONObject jo = new JSONObject(t.toString());
							// Only returnCode 8 counts as success; any other code hides the list
							// and shows the load-failure toast.
							if (jo.getInt("returnCode")==8) {
								JSONArray ja = jo.getJSONArray("resultList");
								
								if (ja.length()!=0) {
									for (int i = 0; i < ja.length(); i++) {
										JSONObject gg = ja.getJSONObject(i);
										YHQReceiveBean hg = new YHQReceiveBean();
										hg.setShop_name(gg.getString("shop_name"));
										hg.setBegin_time(gg.getString("begin_time"));
										hg.setContent(gg.getString("content"));
										hg.setEnd_time(gg.getString("end_time"));
										hg.setId(gg.getString("id"));
										hg.setLogo(gg.getString("coupon_img1"));
										hg.setType(gg.getString("type"));
										hg.setTitle(gg.getString("title"));
										hg.setCoupon_code(gg.getString("coupon_code"));
										hg.setMan_money(gg.getString("man_money"));
										hg.setJian_money(gg.getString("jian_money"));

										// Inserting each refresh item at index 0 reverses the
										// batch: items 31 then 32 end up as 32, 31 at the top.
										if (loadtype.equals("2")) {
											yhqList.add(0, hg);
										}else {
											yhqList.add(hg);
										
										}
										// For appended loads the first item can raise maxid and
										// the last can lower minid. Example from a fresh state
										// with ids 30, 29, 28: maxid becomes 30 and minid 28, so
										// the next pull-up sends 28.
										if (loadtype.equals("1")) {//加载更多
											// 设置最大id
											if (i == 0) {
												if (gg.getLong("id") > Long.valueOf(maxid)) {
													maxid = gg.getLong("id") + "";
													System.out.println("set maxid=" + maxid);
												}
											}
											// 设置最小id
											if (i == ja.length() - 1) {
												if (minid.equals("0")) {
													minid = gg.getLong("id") + "";
													System.out.println("set minid=" + minid);
												} else {
													if (gg.getLong("id") < Long.valueOf(minid)) {
														minid = gg.getLong("id") + "";
														System.out.println("set minid=" + minid);
													}
												}
											}
										}else {//刷新
											// 设置最小id
											if (i == 0) {
												// In refresh mode the first item only lowers minid
												// or sets it while still "0", and the batch's last
												// item always overwrites maxid, even with a smaller
												// id.
												if (minid.equals("0")) {
													minid = gg.getLong("id") + "";
													System.out.println("set minid=" + minid);
												} else {
													if (gg.getLong("id") < Long.valueOf(minid)) {
														minid = gg.getLong("id") + "";
														System.out.println("set minid=" + minid);
													}
												}
											}
											// 设置最大id
											if (i == ja.length() - 1) {
												maxid = gg.getLong("id") + "";
												System.out.println("set maxid=" + maxid);
												}
											}
										}
										// Reached for any non-empty batch; changeList re-sorts the
										// whole accumulated yhqList, not only the new items.
										tv_empty.setVisibility(View.GONE);
										xListView.setVisibility(View.VISIBLE);
										for (int j = 0; j < yhqList.size(); j++) {
											System.out.println("---------------"+yhqList.get(j).getType());
										}
										changeList(yhqList);
									} else {
    									// An empty batch with nothing loaded shows the empty view;
    									// after earlier data it keeps the list and only reports
    									// that there is no more.
    									if (yhqList.size()==0) {
    										tv_empty.setVisibility(View.VISIBLE);
    										xListView.setVisibility(View.GONE);
    										MyToast.makeText(GrzxKqkYhqFragmentActivity.this, "没有数据", 1000).show();
    									} else {
    										if (ja.length()==0) {
    											MyToast.makeText(GrzxKqkYhqFragmentActivity.this, "没有更多数据", 1000).show();
    										}
    									}
    								}
    								
    							} else {
									tv_empty.setVisibility(View.VISIBLE);
									xListView.setVisibility(View.GONE);
									MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
								}								
							} catch (JSONException e) {
								// A malformed response is only logged; the views keep their
								// previous state.
								e.printStackTrace();
							}
							onLoad();
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							dismissProgressDialog();
							onLoad();
							// Failure hides the list even when coupons were already shown.
							tv_empty.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
							MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
						}
					});
		}

	/**
	 * Type "1" coupons come first in yhqList order, then copies of type "2" and "3" coupons; other
	 * types are left out. Example: types 2, 1, 3, 1 display as 1, 1, 2, 3, with the copied 2
	 * marked position "1" and the 3 marked "2".
	 */
	public void changeList(List<YHQReceiveBean> yhqList){
		yhqListchage.clear();
		ysyyhqList.clear();
		boolean isfirst = true;
		for (int i = 0; i < yhqList.size(); i++) {
			if ("1".equals(yhqList.get(i).getType())) {
				yhqListchage.add(yhqList.get(i));
			} else if ("2".equals(yhqList.get(i).getType()) || "3".equals(yhqList.get(i).getType())) {

				YHQReceiveBean hg = new YHQReceiveBean();
				hg.setShop_name(yhqList.get(i).getShop_name());
				hg.setBegin_time(yhqList.get(i).getBegin_time());
				hg.setContent(yhqList.get(i).getContent());
				hg.setEnd_time(yhqList.get(i).getEnd_time());
				hg.setId(yhqList.get(i).getId());
				hg.setLogo(yhqList.get(i).getLogo());
				hg.setType(yhqList.get(i).getType());
				hg.setTitle(yhqList.get(i).getTitle());
				hg.setMan_money(yhqList.get(i).getMan_money());
				hg.setJian_money(yhqList.get(i).getJian_money());
				hg.setCoupon_code(yhqList.get(i).getCoupon_code());
				// Only the first copied coupon gets position "1" and every later one "2", so the
				// head of the type 2/3 group can be told apart.
				if (isfirst) {
					hg.setPosition("1");
					isfirst = false;
				} else {
					hg.setPosition("2");
				}
				ysyyhqList.add(hg);
			}
		}

		for (int i = 0; i < ysyyhqList.size(); i++) {
			yhqListchage.add(ysyyhqList.get(i));
		}
		adapter.setData(yhqListchage);
		adapter.notifyDataSetChanged();
	}

	 /**
	  * This stops both the refresh and the load-more indicators. The request's callbacks run it
	  * when the response or failure arrives.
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
				// 关闭Activity
				finish();
				overridePendingTransition(0, R.anim.push_left_out);
			}
		});
	}

	   @Override
	   public void onRefresh() {
		   // Waits 2000 ms on a new Handler before requesting from maxid in refresh mode.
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
	                getGGList(minid, "1");
	            }
	        }, 2000);
	   }

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume empties the list, resets maxid and minid, and reloads from startid "0".
		yhqList.clear();
		maxid = "0";
		minid = "0";
		getGGList("0", "1");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// myReceiver is assigned at construction, so this check always passes.
		if (myReceiver!=null) {
			unregisterReceiver(myReceiver);
		}
	}

	private BroadcastReceiver myReceiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
		// Same reset and reload as onResume.
		yhqList.clear();
		maxid = "0";
		minid = "0";
		getGGList("0", "1");
		}
	};
}
