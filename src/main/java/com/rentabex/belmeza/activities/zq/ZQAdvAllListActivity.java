/*
 * Shows the full ad list in a pull-to-refresh XListView and keeps it in step with the server.
 * getGGList fetches page 1 of the ads, filtered by the stored region, age, sex and location, and
 * hands the parsed items to the adapter, which was built over zhfList. Refresh and load-more both
 * clear zhfList and call getGGList again after a short delay. Tapping a row opens the detail
 * screen, posts a browse count and remembers the ad id, so a later "zqadvall" broadcast can fetch
 * that one ad through getoneAD and swap it into the list. A "rebulder" broadcast with reset "0"
 * reloads the list from scratch.
 */
package com.rentabex.belmeza.activities.zq;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

public class ZQAdvAllListActivity extends ActivityFrame implements XListView.IXListViewListener {

	private ZqSeeAdvAdapter adapter;
	/**
	 * Backing list of the adapter built in initView; row clicks, getoneAD and the reload paths
	 * read, replace or clear its entries here, each change followed by notifyDataSetChanged.
	 */
	private List<ZqSeeAdvNewList> zhfList = new ArrayList<ZqSeeAdvNewList>();
	private XListView xListView;
	private LinearLayout top_left;
	/**
	 * Passed as the start id on every list reload; nothing in this class changes it from "0".
	 */
	private String maxid = "0";
	private String minid = "0";
	/**
	 * Id of the last opened ad; it stays null until a row is clicked, which the "zqadvall"
	 * receiver checks.
	 */
	private String clikId;
	private TextView tv_empty;
	/**
	 * Only getoneAD assigns it, from UIUtils.isTop; until then it is false, so the check in
	 * onCreate and the isrunning checks in getGGList's callbacks do nothing on the first load.
	 */
	private boolean isrunning = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.zq_see_adv);
		initView();
		if (isrunning) {
			showProgressDialog();
		}
		// First load: progressFlag "1" keeps getGGList from showing a dialog itself, and isrunning
		// is still false, so this load runs without a progress dialog.
		getGGList(maxid,"2","1");
		// Both receivers are registered after initView, since their handlers use the adapter and
		// list views; onDestroy unregisters them.
		registerReceiver(receiver, new IntentFilter("zqadvall"));
		registerReceiver(resetReceiver, new IntentFilter("rebulder"));
	}

	public void initView() {
		xListView = (XListView) findViewById(R.id.zjb_listview);
		tv_empty=(TextView)findViewById(R.id.tv_empty);
		adapter = new ZqSeeAdvAdapter(this, zhfList);
		xListView.setAdapter(adapter);
		// Only pull-down refresh is enabled; onLoadMore is still wired to onRefresh should the
		// footer be turned on.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// 跳转详情
				Intent intent = new Intent(ZQAdvAllListActivity.this, ZQAdvDetailActivity.class);
				// Row positions run one ahead of zhfList indexes, so row 1 is zhfList index 0. The
				// same shifted index is used for the browse count and for the ad remembered below.
				intent.putExtra("zhfList", (Serializable) zhfList.get(arg2 - 1));
				intent.putExtra("activityname", "all");
				startActivity(intent);
				// 浏览数+1
				addBrowse(arg2 - 1);
				// The ad's id is remembered, not its row, so that a later "zqadvall" broadcast
				// refreshes this same ad through getoneAD even after the list was reloaded.
				clikId = zhfList.get(arg2 - 1).getGgid();
				Log.i("ZQAdvAllListActivity", "clikId :  " + clikId);
			}
		});

		tv_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                // Retry from the empty view: with progressFlag "0" the dialog is closed again when
                // the request answers or fails.
                getGGList("0","1","0");
            }
        });
	}

	//接收详情  最新的  以后的看详情的数据
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Other screens' ad details send "zqadvall" too, before any ad of this list was opened.
			if (clikId != null) {
				getoneAD(clikId);
			}
		}
	};

	BroadcastReceiver resetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// A missing extra yields null, which fails the "0" check, so such a broadcast is
			// ignored.
			String reset = arg1.getStringExtra("reset");
			if ("0".equals(reset)) {
				// The list is emptied and the adapter told before the request is sent, so no old
				// rows remain while the reload is in flight.
				zhfList.clear();
				adapter.notifyDataSetChanged();
				getGGList(maxid,"2","1");
			}
		}
	};


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the two registerReceiver calls in onCreate, so neither receiver gets
		// broadcasts once the activity is gone.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (resetReceiver != null) {
			unregisterReceiver(resetReceiver);
		}
	}

	// 增加浏览数
	private void addBrowse(int posintion) {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("id", zhfList.get(posintion).getGgid());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_ZJB_ADD_BROWSE, ajaxParams, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});

	}

	// 重新获取单条广告并替换列表中的对应项
	private void getoneAD(String ggid) {
		Intent intent=new Intent(this, ZQAdvAllListActivity.class);
		// The result is kept in the field, so it also gates the dialog in later getGGList
		// callbacks, not just in this request.
		isrunning=UIUtils.isTop(this,intent);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
		ajaxParams.put("ad_id", ggid);

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_GET_ONE_AD, ajaxParams, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
			    if (isrunning) {
			        showProgressDialog();
			    }
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("all_one:" + t.toString());
				JSONObject object;
				try {
					// The answer is read as one ad object at top level, without the returnCode
					// check that getGGList makes; any missing key makes getString throw, and the
					// catch then skips the list update.
					object = new JSONObject(t.toString());

					ZqSeeAdvNewList zhfSeeAdvList = new ZqSeeAdvNewList();

					zhfSeeAdvList.setGgid(object.getString("id"));
					zhfSeeAdvList.setMoney1(object.getString("lingqu_money"));
					zhfSeeAdvList.setLogtime(object.getString("begin_time"));
					zhfSeeAdvList.setTitle1(object.getString("content_1"));
					zhfSeeAdvList.setTitle2(object.getString("content_2"));
					zhfSeeAdvList.setTitle3(object.getString("content_3"));
					zhfSeeAdvList.setTitle4(object.getString("content_4"));
					zhfSeeAdvList.setSmallpic(object.getString("url_1"));
					zhfSeeAdvList.setInfo(object.getString("shop_name"));
					zhfSeeAdvList.setLargepic1(object.getString("url_2"));
					zhfSeeAdvList.setLargepic2(object.getString("url_3"));
					zhfSeeAdvList.setLargepic3(object.getString("url_4"));
					zhfSeeAdvList.setDomain(object.getString("domain"));
					zhfSeeAdvList.setUrl(object.getString("url"));
					zhfSeeAdvList.setHas(object.getString("has"));
					zhfSeeAdvList.setBrowse(object.getString("browse"));
					zhfSeeAdvList.setShare_url(object.getString("share_url"));
					zhfSeeAdvList.setAd_type(object.getString("ad_type"));
					zhfSeeAdvList.setTask_url(object.getString("task_url"));

					// The list is only touched when "has" is "1". A matching entry is replaced in
					// place by the fresh copy, which keeps the entry's flags.
					if ("1".equals(zhfSeeAdvList.getHas())) {
						for (int i = 0; i < zhfList.size(); i++) {

							if (zhfSeeAdvList.getGgid().equals(zhfList.get(i).getGgid())) {
								// The single-ad answer is not read for collection_flag or
								// report_flag, so without these two copies the replaced entry
								// would lose them.
								zhfSeeAdvList.setCollection_flag(zhfList.get(i).getCollection_flag());
								zhfSeeAdvList.setReport_flag(zhfList.get(i).getReport_flag());
								zhfList.set(i, zhfSeeAdvList);
								Log.i("ZQAdvAllListActivity", "QQ:" + zhfList.toString() + "+++++"
										+ zhfSeeAdvList.toString());
							}
						}
						adapter.notifyDataSetChanged();
					}


				} catch (JSONException e) {

					e.printStackTrace();
				}
				// Reached after the catch as well, so an unparsable answer still closes a dialog
				// opened in onStart.
				if (isrunning) {
					dismissProgressDialog();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}

		});
	}

	// 获取广告列表
	private void getGGList(String startid, final String loadtype, final String progressFlag) {
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		// With progressFlag "0" the dialog shows before the request starts and closes with the
		// answer. Any other value leaves it to the isrunning checks.
		if ("0".equals(progressFlag)){
			showProgressDialog();
		}

        String province_id = SharepreferenceUtil.readString(
                ZQAdvAllListActivity.this, SharepreferenceUtil.fileName,
                "province_id");
        String city_id = SharepreferenceUtil.readString(
                ZQAdvAllListActivity.this, SharepreferenceUtil.fileName,
                "city_id");
        String sex = SharepreferenceUtil.readString(
                ZQAdvAllListActivity.this, SharepreferenceUtil.fileName, "sex");

        // The stored sex text is mapped to the request code: "男" gives "1", "女" gives "2", and
        // anything else, including null, gives an empty string.
        if ("男".equals(sex)) {
            sex = "1";
        } else if ("女".equals(sex)) {
            sex = "2";
        } else {
            sex = "";
        }

		final AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("province_id", province_id);
        ajaxParams.put("city_id", city_id);
		ajaxParams.put("is_commend", "0");
		// Reads "age" with the stored "avg" value as its default, which itself defaults to an
		// empty string.
		ajaxParams.put("age", SharepreferenceUtil.readString(
                ZQAdvAllListActivity.this, SharepreferenceUtil.fileName, "age", SharepreferenceUtil.readString(
                        ZQAdvAllListActivity.this, SharepreferenceUtil.fileName, "avg", "")));
		ajaxParams.put("sex", sex);
		// Always page 1, so refresh and load-more fetch the same first page.
		ajaxParams.put("page", "1");
		ajaxParams.put("login_user_id", SharepreferenceUtil.readString(
                ZQAdvAllListActivity.this, SharepreferenceUtil.fileName, "user_id"));
        // Latitude and longitude default to a single space when not stored.
        ajaxParams.put("lat", SharepreferenceUtil.readString(ZQAdvAllListActivity.this, SharepreferenceUtil.fileName,
                "belmeza_jingzhun_weidu", " "));
        ajaxParams.put("lon", SharepreferenceUtil.readString(ZQAdvAllListActivity.this, SharepreferenceUtil.fileName,
                "belmeza_jingzhun_jingdu", " "));

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_ZJB_GET_AD_LIST, ajaxParams, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				if (isrunning) {
					showProgressDialog();
				}
				System.out.println("看广告参数:" + ajaxParams.toJson());
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// Closes the dialog if either the isrunning path or the progressFlag "0" path may
				// have opened it.
				if (isrunning || "0".equals(progressFlag)) {
					dismissProgressDialog();
				}

				System.out.println("看广告success:" + t);

				JSONObject object;
				try {

					object = new JSONObject(t.toString());

					int returnCode = object.getInt("returnCode");

					// Only returnCode 8 counts as success; any other code hides the list behind
					// the empty view with a network toast.
					if (returnCode == 8) { // 成功
						JSONArray array = object.getJSONArray("resultList");
						List<ZqSeeAdvNewList> newData = new ArrayList<ZqSeeAdvNewList>();
						if (array.length()!=0){
							for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = array.getJSONObject(i);
                                ZqSeeAdvNewList zhfSeeAdvList = new ZqSeeAdvNewList();

                                zhfSeeAdvList.setGgid(obj.getString("id"));
                                zhfSeeAdvList.setMoney1(obj.getString("lingqu_money"));
                                zhfSeeAdvList.setLogtime(obj.getString("begin_time"));
                                zhfSeeAdvList.setTitle1(obj.getString("content_1"));
                                zhfSeeAdvList.setTitle2(obj.getString("content_2"));
                                zhfSeeAdvList.setTitle3(obj.getString("content_3"));
                                zhfSeeAdvList.setTitle4(obj.getString("content_4"));
                                zhfSeeAdvList.setInfo(obj.getString("shop_name"));
                                zhfSeeAdvList.setSmallpic(obj.getString("url_1"));
                                zhfSeeAdvList.setLargepic1(obj.getString("url_2"));
                                zhfSeeAdvList.setLargepic2(obj.getString("url_3"));
                                zhfSeeAdvList.setLargepic3(obj.getString("url_4"));
                                zhfSeeAdvList.setDomain(obj.getString("domain"));
                                zhfSeeAdvList.setUrl(obj.getString("url"));
                                zhfSeeAdvList.setHas(obj.getString("has"));
                                zhfSeeAdvList.setBrowse(obj.getString("browse"));
                                zhfSeeAdvList.setShare_url(obj.getString("share_url"));
                                zhfSeeAdvList.setAd_type(obj.getString("ad_type"));
                                zhfSeeAdvList.setTask_url(obj.getString("task_url"));
                                zhfSeeAdvList.setCollection_flag(obj.getString("collection_flag"));
                                zhfSeeAdvList.setReport_flag(obj.getString("report_flag"));

                                newData.add(zhfSeeAdvList);
                            }
							// The parsed batch is handed over whole through the adapter rather
							// than added to zhfList here.
							adapter.addNewData(newData);
						} else{
							// An empty result on an empty list switches to the tappable empty
							// view, whose click retries; with rows already present only a "no more
							// data" toast is shown.
							if (zhfList.size() == 0) {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(ZQAdvAllListActivity.this, "没有数据", 1000).show();
							} else if (array.length()==0){
								MyToast.makeText(ZQAdvAllListActivity.this, "没有更多数据", 1000).show();
							}
						}
					} else {
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(), "网络不给力!", 2000).show();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// Runs after the catch, so the refresh header stops even when the answer cannot be
				// parsed.
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// On failure the list is hidden behind the empty view whatever it held, so a
				// failed refresh also hides earlier rows until the next getGGList call.
				if (isrunning || "0".equals(progressFlag)) {
					dismissProgressDialog();
				}
				onLoad();
				tv_empty.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				System.out.println("exception:" + strMsg);
				MyToast.makeText(getApplicationContext(), "网络不给力!", 2000).show();
				MyToast.makeText(getApplicationContext(), "网络不给力!" + errorNo, 2000).show();
			}
		});

	}

	@Override
	protected void onRestart() {
		// Redraws rows on return from the detail screen, for example after getoneAD replaced an
		// entry while this activity was stopped.
		adapter.notifyDataSetChanged();
		super.onRestart();
	}

	private void onLoad() {
		// Stops both header and footer animations, since getGGList serves refresh and load-more
		// alike.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	protected void setTopBarListenter() {

	}

	@Override
	public void onRefresh() {
		// The Handler is bound to the calling thread's looper, and the reload starts 2000 ms after
		// the pull, so the list and adapter are touched on that thread.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				zhfList.clear();
				adapter.notifyDataSetChanged();
				// Shown here and passed progressFlag "0", so getGGList shows it as well and its
				// callbacks close it.
				showProgressDialog();
				getGGList(maxid,"2","0");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Load-more reloads from scratch through onRefresh, including its 2000 ms delay.
		onRefresh();
	}

}
