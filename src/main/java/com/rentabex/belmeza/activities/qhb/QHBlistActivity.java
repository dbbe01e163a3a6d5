/*
 * Shows a pull-to-refresh list of red-envelope ads (HBGG) fetched from the server, in a mode set
 * by the "pagetype" intent extra: "main" reloads page 1 in full, while any other value pages
 * through YYW_USER_HB_LIST_HISTORY by id. getGGList posts the request and parses resultList into
 * hbList. Outside main mode it also tracks maxid and minid, so onRefresh and onLoadMore can ask
 * for rows above or below those shown. onCreate must run init before queryData, because queryData
 * binds the adapter to the list view that init looks up, and onResume then reloads from scratch. A
 * broadcast receiver prepends ads added elsewhere, and on "updatehb" re-fetches the tapped ad
 * through getoneAD; the top-right button routes by the user's merchant status.
 */
package com.rentabex.belmeza.activities.qhb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.sjzx.SjzxHBaddActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxRegisterResultActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToFggActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxWarningActivity;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.db.MyDBManager;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.Log;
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
 * 红包广告列表页
 */
public class QHBlistActivity extends ActivityFrame implements XListView.IXListViewListener {

	private XListView xListView;
	private TextView tv_empty;
	/**
	 * Backing list shared by the adapter, the network callbacks and the receiver; it is mutated in
	 * place and the adapter is notified after each change.
	 */
	private List<HBGG> hbList = new ArrayList<HBGG>();
	/**
	 * Highest ad id seen, sent as startid on refresh (loadtype "2"); it is not reset in onResume,
	 * so it keeps growing across reloads.
	 */
	private String maxid = "0";
	/**
	 * Lowest ad id seen, sent as startid on load more (loadtype "1"); "0" means none is known yet,
	 * and the first id seen replaces it.
	 */
	private String minid = "0";
	private QHBListAdapter adapter;
	private LinearLayout top_left;
	private LinearLayout top_right;
	private TextView top_right_text;
	private HBGG hbBean;
	/**
	 * Index into hbList of the ad last opened in main mode, so a later "updatehb" broadcast knows
	 * which row to re-fetch.
	 */
	private int hbposition;
	private HBGG hbnow = null;// 当前选择的红包信息
	private int positionnow = 0;// 当前选择的红包位置
	private View viewnow = null;// 当前选择的红包view
	private String pagetype = "";
	/**
	 * Created during activity construction, so the delayed refresh and load-more tasks run on the
	 * main thread and may touch the views.
	 */
	private Handler handler = new Handler();

	private String type;

	private MyDBManager mgr;

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen starts from an empty list; minid goes back to "0" so the
		// first page's last id becomes the new lower bound.
		hbList.clear();
		minid = "0";
		// This runs after onCreate, so the adapter used below already exists.
		getGGList("0", "1");
		onLoad();
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.qhb_list);
		appendTopBody(R.layout.activity_xjk_top_white);
		pagetype = getIntent().getStringExtra("pagetype");
		if ("main".equals(pagetype))
			setTopBarTitle("抢红包");
		else
			setTopBarTitle("好友红包");
		// Only the app's own "addhbtolist" and "updatehb" broadcasts are handled; on Android 13
		// and later the receiver is registered as not exported.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("addhbtolist");
		intentFilter.addAction("updatehb");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(rBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(rBroadcastReceiver, intentFilter);
		}
		// init must come first: queryData passes the adapter to xListView, which init looks up.
		init();
		queryData();
		setTopBarListenter();
	}

	public void initData() {
	}

	public void queryData() {
		// The adapter holds hbList itself, so later list changes show after notifyDataSetChanged
		// without a new adapter.
		adapter = new QHBListAdapter(QHBlistActivity.this, hbList);
		xListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions are offset by one from hbList indexes (position 1 is hbList index
				// 0); ads whose has flag is "1" ignore taps.
				if (!"1".equals(hbList.get(position - 1).getHas())) {
					if ("main".equals(pagetype)) {
						// Remembered so the "updatehb" broadcast can refresh this row through
						// getoneAD.
						hbposition = position - 1;
						Intent intent = new Intent(QHBlistActivity.this, QHBActivity.class);
						System.out.println("position:" + position);
						Bundle bundle = new Bundle();
						bundle.putSerializable("hbBean", (Serializable) hbList.get(position - 1));
						intent.putExtras(bundle);
						intent.putExtra("hblist", "hblist");
						startActivity(intent);
						// The list closes after opening the detail screen, so onResume reloads it
						// in full when it is opened again.
						finish();
					} else if ("grzx".equals(pagetype)) {
						Intent intent = new Intent(QHBlistActivity.this, QhbPreviewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("hbBean", (Serializable) hbList.get(position - 1));
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
					}
				}
			}
		});

	}

	public void init() {
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		// Load more is only offered outside main mode, since main mode always requests page 1.
		if ("main".equals(pagetype))
			xListView.setPullLoadEnable(false);
		else
			xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		top_right_text = (TextView) findViewById(R.id.top_right_text);
		top_right_text.setText("发广告");
		top_right_text.setTextColor(getResources().getColor(R.color.yellow));
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);
		// Tapping the empty-state text retries the first load.
		tv_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getGGList("0", "1");
			}
		});
	}

	/**
	 * Re-fetches one ad by its id and replaces its row in hbList, but only when the server marks
	 * it with has "1"; the row at posintion must still exist, otherwise the get throws.
	 */
	private void getoneAD(int posintion) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
		ajaxParams.put("rps_id", hbList.get(posintion).getId());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);// 设置超时时间
		finalHttp.post(FlowConsts.YYW_GET_ONE_RED, ajaxParams, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				System.out.println("查询单个及时红包参数：" + ajaxParams.toJson());
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject gg = new JSONObject(t.toString());
					// Only returnCode 8 is handled; any other code and every failure leave the
					// list unchanged.
					if (gg.getInt("returnCode") == 8) {
						HBGG hg = new HBGG();
						hg.setTitle(gg.getString("title_1"));
						hg.setUrl_1(gg.getString("title_url_1"));
						hg.setId(gg.getLong("id") + "");
						hg.setShopname(gg.getString("shop_name"));
						hg.setPubtime(gg.getString("publish_time"));
						hg.setLogo(gg.getString("logo"));
						hg.setOnlynumber(gg.getString("only_number"));
						hg.setContent(gg.getString("title_2"));
						hg.setUrl_2(gg.getString("title_url_2"));
						hg.setUrl_3(gg.getString("title_url_3"));
						hg.setDomain(gg.getString("domain"));
						hg.setUrl(gg.getString("url"));
						hg.setHas(gg.getString("has"));
						hg.setShare_url(gg.getString("share_url"));
						// Every entry with the same id is swapped in place by remove and add at
						// the same index, so the row keeps its position.
						if ("1".equals(hg.getHas())) {
							for (int i = 0; i < hbList.size(); i++) {
								if (hg.getId().equals(hbList.get(i).getId())) {
									hbList.remove(i);
									hbList.add(i, hg);
								}
							}
						}
						adapter.notifyDataSetChanged();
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

	// 获取广告列表 loadtype: 1：加载更多 2：刷新
	private void getGGList(final String startid, final String loadtype) {
		showProgressDialog();
		AjaxParams ajaxParams = new AjaxParams();
		String requstUrl = "";

		// Main mode sends profile and location data, always asks for page 1, and omits startid and
		// loadtype, so the server returns a full list each time.
		if ("main".equals(pagetype)) {// 首页
			String sex = "";
			String age = "";
			// A stored "男" becomes sex "1" and "女" becomes "2"; any other stored value sends an
			// empty sex.
			if ("男".equals(SharepreferenceUtil.readString(QHBlistActivity.this, SharepreferenceUtil.fileName, "sex",
					"0"))) {
				sex = "1";
			}
			else if ("女".equals(SharepreferenceUtil.readString(QHBlistActivity.this, SharepreferenceUtil.fileName,
					"sex", "0"))) {
				sex = "2";
			}
			// Age falls back to the "avg" key, then to an empty string.
			age = SharepreferenceUtil.readString(QHBlistActivity.this, SharepreferenceUtil.fileName, "age",
					SharepreferenceUtil.readString(QHBlistActivity.this, SharepreferenceUtil.fileName, "avg", ""));
			ajaxParams.put("age", age);
			ajaxParams.put("sex", sex);

			ajaxParams.put("page", "1");
			ajaxParams.put("lat", SharepreferenceUtil.readString(QHBlistActivity.this, SharepreferenceUtil.fileName,
					"belmeza_jingzhun_weidu", " "));
			ajaxParams.put("lon", SharepreferenceUtil.readString(QHBlistActivity.this, SharepreferenceUtil.fileName,
					"belmeza_jingzhun_jingdu", " "));
			ajaxParams.put("province_id", SharepreferenceUtil.readString(QHBlistActivity.this,
					SharepreferenceUtil.fileName, "province_id", "1"));
			ajaxParams.put("city_id", SharepreferenceUtil.readString(QHBlistActivity.this,
					SharepreferenceUtil.fileName, "city_id", "1"));
			ajaxParams.put("hongbao_type", "1");
			ajaxParams.put("id", SharepreferenceUtil.readString(QHBlistActivity.this, SharepreferenceUtil.fileName,
					"user_id", "0"));
			Log.e("idididid---> "
					+ SharepreferenceUtil.readString(QHBlistActivity.this, SharepreferenceUtil.fileName, "user_id", "0"));
			requstUrl = FlowConsts.YYW_USER_HB_LIST;
		} else {
			// The other mode pages by id: startid is maxid on refresh, minid on load more, and "0"
			// on the first load.
			ajaxParams.put("hongbao_type", "4");
			ajaxParams.put("page", "1");
			ajaxParams.put("lingqu_user_id", SharepreferenceUtil.readString(QHBlistActivity.this,
					SharepreferenceUtil.fileName, "user_id", "0"));
			requstUrl = FlowConsts.YYW_USER_HB_LIST_HISTORY;
			ajaxParams.put("startid", startid);
			ajaxParams.put("loadtype", loadtype);
		}
		System.out.println("params:" + ajaxParams.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);// 设置超时时间
		finalHttp.post(requstUrl, ajaxParams, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The dialog shown at the start of the request is dismissed before parsing, so a
				// JSON error cannot leave it open.
				dismissProgressDialog();
				Log.e("t.tostring---->" + t.toString());
				System.out.println("success:" + t);

				JSONObject jo;
				try {
					jo = new JSONObject(t.toString());
					if (jo.getInt("returnCode") == 8) {
						JSONArray array = jo.getJSONArray("resultList");
						if (array.length() != 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject gg = array.getJSONObject(i);
								HBGG hg = new HBGG();
								hg.setTitle(gg.getString("title_1"));
								hg.setUrl_1(gg.getString("title_url_1"));
								hg.setId(gg.getLong("id") + "");
								hg.setShopname(gg.getString("shop_name"));
								hg.setPubtime(gg.getString("publish_time"));
								hg.setLogo(gg.getString("logo"));
								hg.setOnlynumber(gg.getString("only_number"));
								hg.setContent(gg.getString("title_2"));
								hg.setUrl_2(gg.getString("title_url_2"));
								hg.setUrl_3(gg.getString("title_url_3"));
								hg.setDomain(gg.getString("domain"));
								hg.setUrl(gg.getString("url"));
								if ("grzx".equals(pagetype)) {
									hg.setLingqu_money(gg.getString("lingqu_money"));
									hg.setUsername(gg.getString("user_name"));
								}
								if ("main".equals(pagetype)) {
									hg.setHas(gg.getString("has"));
									hg.setShare_url(gg.getString("share_url"));
								}
								// Main mode only appends, because onRefresh in main mode has
								// already cleared the list.
								if ("main".equals(pagetype)) {
									hbList.add(hg);
								} else {
									// Refresh rows go in at index 0 one by one, so they appear in
									// reverse of the array order, above the existing rows.
									if (loadtype.equals("2"))
										hbList.add(0, hg);
									else
										hbList.add(hg);

									// 更新maxid和minid
									if (loadtype.equals("1")) {
										// Load more: the first element may raise maxid and the
										// last sets or lowers minid. For example, ids [30, 29, 28]
										// with both at "0" give maxid 30 and minid 28, and the
										// next load more sends startid 28.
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
										// Refresh: the first element may lower minid and the last
										// always sets maxid. For example, ids [31, 32] with minid
										// 28 leave minid at 28, set maxid to 32, and make the list
										// 32, 31, 30, ...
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
							}
							tv_empty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						} else {// 数据加载成功，返回空数据
							// An empty page hides the list only when nothing is shown yet;
							// otherwise the existing rows stay and the user is told there is no
							// more data.
							if (hbList.size() == 0) {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(QHBlistActivity.this, "没有数据", 1000).show();
							} else {
								if (array.length() == 0)
									MyToast.makeText(QHBlistActivity.this, "没有更多数据", 1000).show();
							}
						}
					} else {
						// A returnCode other than 8 hides the list even if it already has rows.
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after JSON errors too, so the pull header and footer always stop spinning.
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
	 * Ends both the refresh and load-more animations whichever was active, and stamps the refresh
	 * time with "刚刚".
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
				QHBlistActivity.this.finish();
				// Zero enter animation and a left-out exit animation for the list screen.
				overridePendingTransition(0, R.anim.push_left_out_0_0100); // 设置动画
			}
		});

		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 首先判断商家认证
				isShangjia();
			}
		});

	}

	BroadcastReceiver rBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any other registered action, which is only "addhbtolist", carries a new ad in the
			// "hbBean" extra.
			if ("updatehb".equals(intent.getAction())) {
				getoneAD(hbposition);
			} else {
				hbBean = (HBGG) intent.getSerializableExtra("hbBean");
				if (hbBean == null)
					return;
				// A new ad goes on top, and maxid becomes its id so the next refresh asks only for
				// newer rows.
				hbList.add(0, hbBean);
				maxid = hbBean.getId();
				adapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Asks the server for the user's merchant status and opens a screen by returnCode: 8 opens the
	 * ad form with type "hb-js", 2 and 3 open two other merchant screens, and 9 and 10 open the
	 * warning screen with warntype "1" or "2".
	 */
	public void isShangjia() {
		AjaxParams ajaxParams = new AjaxParams();
		String url = "";
		ajaxParams.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id", ""));
		FinalHttp finalHttp = new FinalHttp();
		url = FlowConsts.YYW_ISSHANGJIA;

		finalHttp.post(url, ajaxParams, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Intent intent;
				System.out.println("success:" + t);
				JSONObject jo;
				try {
					jo = new JSONObject(t.toString());
					if (jo.getInt("returnCode") == 8) {
						intent = new Intent(QHBlistActivity.this, SjzxHBaddActivity.class);
						intent.putExtra("type", "hb-js");
						intent.putExtra("issave", "0");
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
						return;
					} else if (jo.getInt("returnCode") == 2) {
						intent = new Intent(QHBlistActivity.this, SjzxToFggActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
						return;
					} else if (jo.getInt("returnCode") == 3) {
						intent = new Intent(QHBlistActivity.this, SjzxRegisterResultActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
						return;
					} else if (jo.getInt("returnCode") == 9) {
						intent = new Intent(QHBlistActivity.this, SjzxWarningActivity.class);
						intent.putExtra("warntype", "1");
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
						return;
					} else if (jo.getInt("returnCode") == 10) {
						intent = new Intent(QHBlistActivity.this, SjzxWarningActivity.class);
						intent.putExtra("warntype", "2");
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
						return;
					} else {
						// Any other code shows the server's returnMessage.
						MyToast.makeText(QHBlistActivity.this, jo.getString("returnMessage"), 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(QHBlistActivity.this.getApplicationContext(), " ！", 2000).show();
				System.out.println("fail:" + strMsg);
			}
		});
	}

	@Override
	public void onRefresh() {
		// The list is cleared inside the delayed task, so the old rows stay visible for the 2
		// seconds before the reload. Only "main" mode clears it, since it reloads page 1 in full.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if ("main".equals(pagetype)) {
					hbList.clear();
					adapter.notifyDataSetChanged();
				}
				getGGList(maxid, "2");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Load more continues below the lowest id shown, after the same 2-second delay as refresh.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getGGList(minid, "1");
			}
		}, 2000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending delayed refresh and load-more tasks so they cannot touch views after
		// destroy, then unregisters the receiver from onCreate.
		handler.removeCallbacksAndMessages(null);
		if (rBroadcastReceiver != null)
			unregisterReceiver(rBroadcastReceiver);
	}

}
