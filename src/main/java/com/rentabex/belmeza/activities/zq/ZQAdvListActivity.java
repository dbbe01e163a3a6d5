/*
 * Shows a pull-to-refresh list of paid ads for the user to open. onCreate builds the screen and
 * starts getGGList. getGGList reads province, city, age, sex, user id and coordinates from shared
 * preferences, posts them, and appends each parsed ad to zhfList, the list the adapter draws. A
 * tap opens ZQAdvDetailActivity with the chosen ad. A pull-to-refresh empties zhfList after a
 * delay and reloads it, while tapping the empty view reloads without emptying it. Both response
 * callbacks end in onLoad, which closes the pull header.
 */
package com.rentabex.belmeza.activities.zq;

import android.content.Intent;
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

// 点广告赚钱—广告列表
public class ZQAdvListActivity extends ActivityFrame implements XListView.IXListViewListener {

	private XListView xListView;
	private LinearLayout top_left;
	private ZqSeeAdvAdapter adapter;
	private TextView tv_empty;
	/**
	 * Rows shared with ZqSeeAdvAdapter. Only getGGList adds to this list and only onRefresh clears
	 * it, and each change is followed by notifyDataSetChanged.
	 */
	private List<ZqSeeAdvNewList> zhfList = new ArrayList<ZqSeeAdvNewList>();
	/**
	 * onRefresh passes this as startid, and it stays "0" in this class.
	 */
	private String maxid = "0";
	private String minid = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The body layout must be attached before initView, because initView looks up the list and
		// the empty view by id inside it.
		appendMainBody(R.layout.zq_see_adv);
		appendTopBody(R.layout.activity_default_top_white);
		setTopBarTitle("点广告赚钱");
		initView();
		getGGList("0", "1");
		// Called after initView because the listener goes on top_left, which initView assigns.
		setTopBarListenter();
	}

	public void initView() {
		xListView = (XListView) findViewById(R.id.zjb_listview);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new ZqSeeAdvAdapter(this, zhfList);
		xListView.setAdapter(adapter);
		// Only pull-to-refresh is turned on, so onLoadMore has no work to do.
		xListView.setPullLoadEnable(false);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		top_left = (LinearLayout) findViewById(R.id.top_left);
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ZQAdvListActivity.this,
						ZQAdvDetailActivity.class);
				// Rows are offset by one from zhfList, so tapping position 1 sends zhfList.get(0).
				// The ad travels as a Serializable extra under the key "zhfList".
				intent.putExtra("zhfList", (Serializable) zhfList
						.get(position - 1));
				startActivity(intent);

			}

		});

		tv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reloads into the current zhfList without clearing it, so ads already there stay
				// and new ones are appended after them.
				getGGList("0", "1");

			}
		});

	}

	/**
	 * 获取广告列表
	 */
	private void getGGList(String startid, final String loadtype) {
		// The list is made visible before the request. The callbacks switch back to the empty view
		// on failure, on a return code other than 8, or on an empty first result.
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		showProgressDialog();
		String province_id = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "province_id");
		String city_id = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "city_id");
		String sex = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "sex");
		// Maps the stored sex text to the request code: "男" gives "1", "女" gives "2", and anything
		// else, including an unset value, gives an empty string.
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
		// Age is read from the "age" key. If that key is unset, the value under "avg" is used, and
		// "" if both are missing.
		params.put("age", SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "age",SharepreferenceUtil.readString(this,
						SharepreferenceUtil.fileName, "avg", "")));// 年龄
		params.put("sex", sex);// 性别 1男2女
		// The request always asks for page 1, whatever startid and loadtype were passed.
		params.put("page", "1");// 页码
		params.put("login_user_id", SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "user_id"));//用户id
		
		// An unset latitude or longitude is sent as a single space rather than an empty string.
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
						System.out.println("看广告参数:" + params.toJson());
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dismissProgressDialog();
						System.out.println("看广告success:" + t);
						try {
							JSONObject jo = new JSONObject(t.toString());
							int code = jo.getInt("returnCode");
							// Only returnCode 8 is handled as a result. Any other code shows the
							// empty view and a network toast and leaves zhfList as it was.
							if (code == 8) {
								JSONArray ja = jo.getJSONArray("resultList");
								if (ja.length() != 0) {
									for (int i = 0; i < ja.length(); i++) {
										// getString throws on any missing key, which ends the
										// loop. Ads added before that point stay in zhfList and
										// the catch block refreshes the adapter.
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
										zhfList.add(zhfSeeAdvList);
									}
									
									adapter.notifyDataSetChanged();
								} else {
									// An empty resultList with nothing loaded shows the empty
									// view. With ads already listed, only a no-more-data toast
									// appears and the rows stay.
									if (zhfList.size() == 0) {
										tv_empty.setVisibility(View.VISIBLE);
										xListView.setVisibility(View.GONE);
										MyToast.makeText(ZQAdvListActivity.this,
												"没有数据", 1000).show();
									} else {
										if (ja.length() == 0) {
											MyToast.makeText(
													ZQAdvListActivity.this,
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
							e.printStackTrace();
							adapter.notifyDataSetChanged();
							// The empty view replaces the list only when no ad was parsed, either
							// in this call or before it.
							if (zhfList.size() == 0) {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
							}
							MyToast.makeText(getApplicationContext(),
									"网络不给力!", 2000).show();
						}
						// Runs on every success path, including a parse error, so the refresh
						// header closes.
						onLoad();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						// On failure the empty view replaces the list even if zhfList still holds
						// ads.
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
	 * Ends both the refresh and the load-more state of the list and labels the last refresh time.
	 * onSuccess and onFailure each call it.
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
		// The Handler binds to the thread that calls onRefresh. After 2000 ms, zhfList is emptied
		// and the adapter is told before the reload, so the old rows are gone while the request is
		// in flight.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				zhfList.clear();
				adapter.notifyDataSetChanged();
				getGGList(maxid, "2");
			}
		}, 2000);

	}

	@Override
	public void onLoadMore() {

	}

}
