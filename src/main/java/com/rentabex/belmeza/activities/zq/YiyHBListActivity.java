/*
 * Loads and shows a list of RedPacket items of hongbao_type "2", with pinned items merged into the
 * regular list. On resume and on pull-to-refresh, getzhiding fetches the pinned items into toplist
 * and then always chains into mInitData. mInitData fetches the regular items, drops any whose
 * only_number matches a pinned one, then puts unclaimed pinned items first and claimed ones ("has"
 * equal to "1") last. Tapping a row requests that item's state through getstate and opens
 * YiyHBFragmentActivity with the reply, keeping the row's id so a "redhb" broadcast can reload
 * that single item. The top-right button runs isShangjia, which opens one of several screens
 * chosen by the returned code.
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
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.sjzx.SjzxHBaddActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxRegisterResultActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToFggActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxWarningActivity;
import com.rentabex.belmeza.adapter.zhf.YYYListAdapter;
import com.rentabex.belmeza.bean.zhf.RedPacket;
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
 * Implements IXListViewListener so the list view's pull gestures call onRefresh and onLoadMore;
 * list, toplist and configlist are shared by all the network callbacks below, which run one after
 * another.
 */
public class YiyHBListActivity extends ActivityFrame implements XListView.IXListViewListener {

	private LinearLayout top_left,top_right;
	/** xlistview指向对象 */
	private XListView zjb_listview;
	/** 无数据显示 */
	private TextView tv_empty,top_right_text;
	/**
	 * Built over the same list object that the callbacks mutate, so each change to list needs
	 * notifyDataSetChanged before the view reflects it.
	 */
	private YYYListAdapter hbListAdapter;
	/**设置列表数据的数组*/
	private List<RedPacket> list = new ArrayList<RedPacket>();
	/**获取置顶数据包的list*/
	private List<RedPacket> toplist = new ArrayList<RedPacket>();
	/**最后的普通数据*/
	private List<RedPacket> configlist = new ArrayList<RedPacket>();
	/** finalhttp */
	private FinalHttp http;
	private String maxid = "0", minid = "0";
	/**
	 * Holds the returnCode of the latest getstate reply; renzheng_type is derived from it there
	 * and also persisted to preferences.
	 */
	private String state;
	private String renzheng_type;
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again on every return to this screen, so coming back from the
		// detail screen always reloads both the pinned and the regular items.
		getzhiding( "0", "1");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.yyy_main);
		appendTopBody(R.layout.activity_xjk_top_white);
		setTopBarTitle("摇一摇");
		http = new FinalHttp();
		// mInitView must run before mInitLitener and setTopBarListenter, because they attach
		// listeners to zjb_listview, top_left and top_right, which are only looked up there.
		mInitView();
		mInitLitener();
		setTopBarListenter();
		// 动态广播
		registerReceiver(receiver, new IntentFilter("redhb"));
	}
	
	/**
	 * 获取置顶红包的数据列表
	 * @param startid
	 * @param loadtype
	 */
	private void getzhiding(final String startid,final String loadtype) {
		// The dialog shown here stays up across the chained regular-list request and is dismissed
		// in mInitData's callbacks, or in this request's own failure branch.
		showProgressDialog();
		// Province and city fall back to "1" when they were never stored.
		String province_id = SharepreferenceUtil.readString(YiyHBListActivity.this, SharepreferenceUtil.fileName, "province_id", "1");
		String city_id = SharepreferenceUtil.readString(YiyHBListActivity.this, SharepreferenceUtil.fileName, "city_id", "1");
		
		AjaxParams params = new AjaxParams();
		params.put("province_id", province_id);
		params.put("city_id", city_id);
		params.put("hongbao_type", "2");
		params.put("loadtype", loadtype);
		params.put("startid", startid);
		// The user id falls back to "0" when no user is stored.
		params.put("id", SharepreferenceUtil.readString(YiyHBListActivity.this, SharepreferenceUtil.fileName, "user_id", "0"));
		System.out.println(params.toJson());
		FinalHttp fh = new FinalHttp();
		// Timeout of 50000 ms, the same value used by the other list and state requests here.
		fh.configTimeout(50000);
		fh.post(FlowConsts.YYW_YIY_HB_ZHIDING_LIST, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败：" + strMsg);
				dismissProgressDialog();
				onLoad();
				tv_empty.setVisibility(View.VISIBLE);
				zjb_listview.setVisibility(View.GONE);
				MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("摇一摇置顶红包列表:" + t.toString());
				try {
					JSONObject jo = new JSONObject(t.toString());
					String code = jo.getString("returnCode");
					// Only returnCode "8" rebuilds toplist; with any other code toplist keeps the
					// items from the previous load, and mInitData merges those again.
					if ("8".equals(code)) {
						JSONArray ja = jo.getJSONArray("resultList");
						toplist.clear();
						if(ja.length()!=0){
							for (int i = 0; i < ja.length(); i++) {
								RedPacket rPacket = new RedPacket();
								JSONObject item = ja.getJSONObject(i);
								// Each key is read with getString, so one missing key throws
								// JSONException. Items parsed before it stay in toplist, mInitData
								// is not called, and the catch only ends the refresh animation.
								rPacket.setId(item.getString("id"));
								rPacket.setmSmallpic(item.getString("title_url_1"));
								rPacket.setShop_name(item.getString("shop_name"));
								rPacket.setmRobsum(item.getString("rezheng_number"));
								rPacket.setmTitle(item.getString("title_1"));
								rPacket.setmBegintime(item.getString("begin_time"));
								rPacket.setmEndtime(item.getString("end_time"));
								rPacket.setOnly_number(item.getString("only_number"));
								rPacket.setUser_id(item.getString("user_id"));
								rPacket.setTitle_2(item.getString("title_2"));
								rPacket.setTitle_3(item.getString("title_3"));
								rPacket.setTitle_4(item.getString("title_4"));
								rPacket.setTitle_url_2(item.getString("title_url_2"));
								rPacket.setTitle_url_3(item.getString("title_url_3"));
								rPacket.setTitle_url_4(item.getString("title_url_4"));
								rPacket.setDomain(item.getString("domain"));
								rPacket.setUrl(item.getString("url"));
								rPacket.setCreat_time(item.getString("creat_time"));
								rPacket.setHas(item.getString("has"));
								rPacket.setShare_url(item.getString("share_url"));
								toplist.add(rPacket);
							}
						}
					}
					// The regular list is always requested after the pinned reply, even when
					// returnCode is not "8". An empty resultList also clears toplist, so no pinned
					// entries from the previous load are merged again.
					mInitData("0", "1");
				} catch (JSONException e) {
					e.printStackTrace();
					onLoad();
				}
			}
		});
	
	}
	
	/**获取单个红包详情*/
	private void getoneRed(String rps_id) {

		// The reply is one JSON object with the same keys as a list item, not wrapped in a
		// resultList array.
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
		params.put("rps_id", rps_id);
		
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(50000);
		fh.post(FlowConsts.YYW_GET_ONE_RED, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					RedPacket rPacket = new RedPacket();
					JSONObject item = new JSONObject(t.toString());
					rPacket.setId(item.getString("id"));
					rPacket.setmSmallpic(item.getString("title_url_1"));
					rPacket.setShop_name(item.getString("shop_name"));
					rPacket.setmRobsum(item.getString("rezheng_number"));
					rPacket.setmTitle(item.getString("title_1"));
					rPacket.setmBegintime(item.getString("begin_time"));
					rPacket.setmEndtime(item.getString("end_time"));
					rPacket.setOnly_number(item.getString("only_number"));
					rPacket.setUser_id(item.getString("user_id"));
					rPacket.setTitle_2(item.getString("title_2"));
					rPacket.setTitle_3(item.getString("title_3"));
					rPacket.setTitle_4(item.getString("title_4"));
					rPacket.setTitle_url_2(item.getString("title_url_2"));
					rPacket.setTitle_url_3(item.getString("title_url_3"));
					rPacket.setTitle_url_4(item.getString("title_url_4"));
					rPacket.setDomain(item.getString("domain"));
					rPacket.setUrl(item.getString("url"));
					rPacket.setCreat_time(item.getString("creat_time"));
					rPacket.setHas(item.getString("has"));
					rPacket.setShare_url(item.getString("share_url"));
					
					// The list changes only when the reloaded item is claimed. Example: list
					// [A,B,C] and a reply for A with has "1": A is removed and the new A is
					// appended, giving [B,C,A']. At i=2 A' matches again and is removed and
					// re-added in the same place, so the net effect is that the entry moves to the
					// end.
					if ("1".equals(rPacket.getHas())) {
						for (int i = 0; i < list.size(); i++) {
							if (rPacket.getId().equals(list.get(i).getId())) {
								list.remove(i);
								list.add(rPacket);
							}
						}
						// Called only for claimed items; otherwise the list is left as it was.
						hbListAdapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
			
		});
		
	
	}
	
	/**
	 * 界面更新结束之后判断是否领过该红包
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// redID is the id of the last tapped row, set in the item click handler, so the
			// broadcast refreshes that one item.
			getoneRed(redID);
		}
	};
	
	private String redID;
	
	/**获取列表数据*/
	private void mInitData(String startid, final String loadtype) {
		// Sends the same location keys as getzhiding, plus age, sex and coordinates read from
		// preferences.
		String province_id = SharepreferenceUtil.readString(YiyHBListActivity.this, SharepreferenceUtil.fileName, "province_id", "1");
		String city_id = SharepreferenceUtil.readString(YiyHBListActivity.this, SharepreferenceUtil.fileName, "city_id", "1");
		String sexidentity = SharepreferenceUtil.readString(YiyHBListActivity.this,SharepreferenceUtil.fileName, "sex");
		String sex = "";
		// The stored sex text maps to "1" or "2"; any other value, or none, sends an empty string.
		if("男".equals(sexidentity)){
			sex = "1";
		}else if ("女".equals(sexidentity)){
			sex = "2";
		}
		
		AjaxParams params = new AjaxParams();
		params.put("province_id", province_id);
		params.put("city_id", city_id);
		params.put("hongbao_type", "2");
		// The page is always "1", so each call replaces list with the first page.
		params.put("page", "1");
		// Age is read from "age", then from "avg", and is empty when neither key is stored.
		params.put("age",SharepreferenceUtil.readString(YiyHBListActivity.this, SharepreferenceUtil.fileName,"age", SharepreferenceUtil.readString(YiyHBListActivity.this, SharepreferenceUtil.fileName,"avg", "")));
		params.put("sex", sex);
		// Latitude and longitude default to a single space when no position is stored.
		params.put("lat", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "belmeza_jingzhun_weidu", " "));
		params.put("lon", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "belmeza_jingzhun_jingdu", " "));
		params.put("id", SharepreferenceUtil.readString(YiyHBListActivity.this, SharepreferenceUtil.fileName, "user_id", "0"));
		System.out.println("摇一摇："+params.toJson());
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(50000);
		fh.post(FlowConsts.YYW_YIY_HB_LIST, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				System.out.println("失败：" + strMsg);
				dismissProgressDialog();
				onLoad();
				tv_empty.setVisibility(View.VISIBLE);
				zjb_listview.setVisibility(View.GONE);
				MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Closes the dialog that getzhiding opened before the chained call.
				dismissProgressDialog();
				System.out.println("摇一摇红包列表:" + t.toString());
				try {
					JSONObject jo = new JSONObject(t.toString());
					String code = jo.getString("returnCode");
					if ("8".equals(code)) {
						JSONArray ja = jo.getJSONArray("resultList");
						// list is cleared only for returnCode "8"; other codes keep the old items
						// but hide the list view.
						list.clear();
						for (int i = 0; i < ja.length(); i++) {
							RedPacket rPacket = new RedPacket();
							JSONObject item = ja.getJSONObject(i);
							rPacket.setId(item.getString("id"));
							rPacket.setmSmallpic(item.getString("title_url_1"));
							rPacket.setShop_name(item.getString("shop_name"));
							rPacket.setmRobsum(item.getString("rezheng_number"));
							rPacket.setmTitle(item.getString("title_1"));
							rPacket.setmBegintime(item.getString("begin_time"));
							rPacket.setmEndtime(item.getString("end_time"));
							rPacket.setOnly_number(item.getString("only_number"));
							rPacket.setUser_id(item.getString("user_id"));
							rPacket.setTitle_2(item.getString("title_2"));
							rPacket.setTitle_3(item.getString("title_3"));
							rPacket.setTitle_4(item.getString("title_4"));
							rPacket.setTitle_url_2(item.getString("title_url_2"));
							rPacket.setTitle_url_3(item.getString("title_url_3"));
							rPacket.setTitle_url_4(item.getString("title_url_4"));
							rPacket.setDomain(item.getString("domain"));
							rPacket.setUrl(item.getString("url"));
							rPacket.setCreat_time(item.getString("creat_time"));
							rPacket.setHas(item.getString("has"));
							rPacket.setShare_url(item.getString("share_url"));
							list.add(rPacket);
						}
						// Visibility depends only on the regular reply, so with zero regular items
						// the view is hidden even when pinned items are merged in below.
						if (ja.length() == 0) {
							tv_empty.setVisibility(View.VISIBLE);
							zjb_listview.setVisibility(View.GONE);
							MyToast.makeText(YiyHBListActivity.this, "没有数据", 1000).show();
						} else {
							tv_empty.setVisibility(View.GONE);
							zjb_listview.setVisibility(View.VISIBLE);
						}
						
						/**
						 * 置顶红包和普通数据进行比对筛选,剔除已有置顶切重复的普通红包
						 */
						configlist.clear();
						// Removal happens on the copy, so the nested loop can index list without
						// shifting positions. Example: list [R1(a), R2(b)] and toplist [P(b, has
						// "0"), Q(c, has "1")] leave configlist as [R1].
						configlist.addAll(list);
						System.out.println("configlist"+ configlist.size());
						for (int i = 0; i < list.size(); i++) {
							for (int j = 0; j < toplist.size(); j++) {
								if (list.get(i).getOnly_number().equals(toplist.get(j).getOnly_number())) {
									configlist.remove(list.get(i));
								}
							}
						}
						list.clear();
						list.addAll(configlist);

						
						/**将置顶红包加入列表最前面，如果有已领取放到最后面*/
						for (int i = 0; i < toplist.size(); i++) {
							if ("1".equals(toplist.get(i).getHas())) {
								list.add(toplist.get(i));
							} else {
								list.add(0, toplist.get(i));
							}
						}
						hbListAdapter.notifyDataSetChanged();
					} else {
						tv_empty.setVisibility(View.VISIBLE);
						zjb_listview.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// After a parse error, list may hold only the items parsed before the failure;
					// the notify shows that partial list.
					hbListAdapter.notifyDataSetChanged();
				}
				// Runs after both the success path and a parse error, ending the pull-to-refresh
				// animation either way.
				onLoad();
			}
		});
	}

	/** 请求红包状态 */
	public void getstate(final int position, final List<RedPacket> list) {
		// The list item at position - 1 is used, both here and in the click handler, so click
		// positions are one above list indexes.
		String user_id = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id");

		AjaxParams params = new AjaxParams();
		params.put("only_number", list.get(position - 1).getOnly_number());
		params.put("user_id", user_id);
		System.out.println("params:" + params.toJson().toString());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_YIY_HB_STATE, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						// The dialog opens only when the request starts and is closed in both the
						// success and the failure callbacks.
						showProgressDialog(R.string.hsc_progress);
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dismissProgressDialog();
						System.out.println("红包状态：" + t.toString());

						try {
							JSONObject jo = new JSONObject(t.toString());
							state = jo.getString("returnCode");

							// Codes "1" and "2" only show the server's returnMessage; no screen is
							// opened.
							if ("1".equals(state) || "2".equals(state)) {
								showMsg(jo.getString("returnMessage"));
								return;
							}
							Intent intent = new Intent(YiyHBListActivity.this,
									YiyHBFragmentActivity.class);
							// Only "7" adds open_type and lingqu_money. "7" and "4" fix
							// renzheng_type at "1", and every other code reads renzheng_type from
							// the reply; if it is missing, the JSONException leads to the toast in
							// the catch.
							if ("7".equals(state)) {
								renzheng_type = "1";
								String open_type = jo.getString("open_type");
								String lingqu_money = jo.getString("lingqu_money");
								intent.putExtra("open_type", open_type);
								intent.putExtra("lingqu_money", lingqu_money);
							} else if ("4".equals(state)) {
								renzheng_type = "1";
							} else {
								renzheng_type = jo.getString("renzheng_type");
							}
							
							// Persisted under the key "renzheng_type" before the detail screen
							// starts, and also passed as an extra.
							SharepreferenceUtil.write(YiyHBListActivity.this, SharepreferenceUtil.fileName, "renzheng_type", renzheng_type);   
							intent.putExtra("state", state);
							intent.putExtra("renzheng_type", renzheng_type);
							// The whole item object is passed as a Serializable extra together
							// with the state code.
							intent.putExtra("redpacket", (Serializable) list.get(position - 1));
							startActivity(intent);
						} catch (JSONException e) {
							MyToast.makeText(YiyHBListActivity.this, "网络异常", 2000).show();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						Toast.makeText(YiyHBListActivity.this, "服务器连接失败",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void mInitLitener() {
		zjb_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// getstate only starts an asynchronous request, so redID below is set before any
				// reply or broadcast can arrive.
				getstate(arg2, list);
				redID = list.get(arg2 - 1).getId();
			}

		});
	}

	private void mInitView() {
		top_right_text = (TextView) this.findViewById(R.id.top_right_text);
		top_right_text.setText("发广告");
		top_right_text.setTextColor(getResources().getColor(R.color.yellow));
		top_left = (LinearLayout) this.findViewById(R.id.top_left); 
		top_right = (LinearLayout) this.findViewById(R.id.top_right); 
		zjb_listview = (XListView) this.findViewById(R.id.listview);
		tv_empty = (TextView) this.findViewById(R.id.tv_empty);
		// Shares the list field rather than a copy, as noted for hbListAdapter.
		hbListAdapter = new YYYListAdapter(this, list);
		zjb_listview.setAdapter(hbListAdapter);
		// Only pull-to-refresh is enabled on the list view; loading more by pulling up is turned
		// off.
		zjb_listview.setPullLoadEnable(false);
		zjb_listview.setPullRefreshEnable(true);
		zjb_listview.setXListViewListener(this);
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Replaces the default closing transition with the push-left-out animation.
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isShangjia();
			}
		});
	}
	
	
	
	/** 执行请求判断是否是商家 */
	public void isShangjia() {
		AjaxParams params = new AjaxParams();
		// Unlike the other requests, the user id defaults to an empty string, and no timeout is
		// configured on this FinalHttp instance.
		params.put("user_id", SharepreferenceUtil.readString(YiyHBListActivity.this, SharepreferenceUtil.fileName, "user_id", ""));
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(FlowConsts.YYW_ISSHANGJIA, params, new AjaxCallBack<Object>() {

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
					// The code is read as an int. 8 opens the ad-adding screen with type "yyy" and
					// issave "0"; 2 and 3 open their own screens; 9 and 10 open the warning screen
					// with warntype "1" or "2". Each of these returns early, skipping the dismiss
					// below.
					if (jo.getInt("returnCode") == 8) {
						Intent intent = new Intent(YiyHBListActivity.this, SjzxHBaddActivity.class);
						intent.putExtra("type", "yyy");
						intent.putExtra("issave", "0");
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
						return;
					} else if (jo.getInt("returnCode") == 2) {
						Intent intent = new Intent(YiyHBListActivity.this, SjzxToFggActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
						return;
					} else if (jo.getInt("returnCode") == 3) {
						Intent intent = new Intent(YiyHBListActivity.this, SjzxRegisterResultActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
						return;
					} else if (jo.getInt("returnCode") == 9) {
						Intent intent = new Intent(YiyHBListActivity.this, SjzxWarningActivity.class);
						intent.putExtra("warntype", "1");
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
						return;
					}else if (jo.getInt("returnCode") == 10) {
						Intent intent = new Intent(YiyHBListActivity.this, SjzxWarningActivity.class);
						intent.putExtra("warntype", "2");
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
						return;
						
					}else {
						MyToast.makeText(YiyHBListActivity.this,jo.getString("returnMessage"), 2000).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached only for codes that fall to the toast branch or after a parse error.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(YiyHBListActivity.this.getApplicationContext(),	" ！", 2000).show();
				System.out.println("fail:" + strMsg);
			}

		});
	}
	
	// 下拉刷新
	@Override
	public void onRefresh() {
		// The reload starts 2000 ms after the pull. onLoad ends the refresh animation when the
		// reply arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Both lists are cleared and the adapter is notified first, so the view is empty
				// while the chained pinned and regular requests run.
				list.clear();
				toplist.clear();
				hbListAdapter.notifyDataSetChanged();
				getzhiding("0", "1");
			}
		}, 2000);

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate, so the receiver stops before the
		// activity is destroyed.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	// 结束刷新和加载状态
	private void onLoad() {
		zjb_listview.stopRefresh();
		// Stops both the refresh and the load-more states, so one call serves every completion
		// path.
		zjb_listview.stopLoadMore();
		zjb_listview.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Only the regular list is fetched here; toplist from the last pinned load is
				// merged again without being refreshed.
				mInitData(minid, "1");
			}
		}, 2000);
	}

}
