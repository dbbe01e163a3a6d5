/*
 * Shows a pull-to-refresh list of red-packet entries fetched by POST from one of two endpoints,
 * chosen by the "page_type" intent extra. onCreate wires the views and loads the first batch.
 * Pulling down later prepends newer items using maxid, and pulling up appends older ones using
 * minid, each after a 2-second delay. getGGList turns each JSON item into an HBGG, adds it to
 * hbList (the list the adapter displays) and moves the maxid/minid cursors. On page "1" a tapped
 * item opens for a result, and a matching result marks that item state "2" and redraws its row.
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
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.StringUtil;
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
 * 红包列表
 */
public class SjzxHBlistActivity extends ActivityFrame implements XListView.IXListViewListener{
	
	
	private XListView xListView;
	private HBListAdapter adapter;
	private List<HBGG> hbList = new ArrayList<HBGG>();
	/**
	 * Id cursors kept as decimal strings and parsed with Long.valueOf, so they must stay numeric;
	 * "0" means minid has not been set yet.
	 */
	private String maxid = "0";
	private String minid = "0";
	/**
	 * Used both as the request code and as the result code that onActivityResult checks for.
	 */
	public static int UPDATE_SELECT_ITEM = 6001;
	/**
	 * These three record the row tapped on page "1" so onActivityResult can update it; the other
	 * page never sets them.
	 */
	private HBGG hbnow = null;
	private int positionnow = 0;
	private View viewnow = null;
	private TextView top_right_text ;
	private LinearLayout top_left;
	private LinearLayout top_right;
	/**
	 * Overwritten in onCreate; if the extra is absent it becomes null, and since "1".equals(null)
	 * is false, every branch then takes the non-"1" path.
	 */
	private String page="1";//判断是哪个页面跳转过来的
	private TextView tv_empty;
	/**
	 * Sent only to the second endpoint; refresh and the empty-view tap reset it to 1, and
	 * load-more increments it before the request.
	 */
	private int pagenumber = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_gg_list);
		appendTopBody(R.layout.activity_top_text);
		// Must be read before getGGList, which uses page to pick the endpoint and parameters.
		page = getIntent().getStringExtra("page_type");
		setTopBarTitle("红包管理");
		init();
		initData();
		// The first load passes startid "0" and loadtype "1", so results are appended and both
		// cursors are set.
		getGGList("0","1");
		setTopBarListenter();
	}

	public void initData() {
		showProgressDialog(R.string.hsc_progress);
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		// Tapping the empty view restarts loading from scratch: it clears the list, minid and the
		// page counter, then repeats the first load.
		tv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hbList.clear();
				minid = "0";
				pagenumber = 1;
				getGGList("0","1");
			}
		});
	}

	public void init(){
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new HBListAdapter(this,hbList);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if ("1".equals(page)) {
					Intent detailIntent = new Intent(SjzxHBlistActivity.this,
							SjzxHBdetailActivity.class);
					System.out.println("position:" + position);
					// The tapped position is offset by one, so position 1 reads hbList index 0.
					detailIntent.putExtra("id", hbList.get(position - 1).getId());
					detailIntent.putExtra("hbtype", "1");
					hbnow = hbList.get(position - 1);
					positionnow = position - 1;
					viewnow = view;
					startActivityForResult(detailIntent,
							UPDATE_SELECT_ITEM);
				}else {
					Intent detailIntent = new Intent(SjzxHBlistActivity.this,
							SjzxHBdetailActivity.class);
					System.out.println("position:" + position);
					detailIntent.putExtra("hbtype", "2");
					// This branch sends the whole HBGG as a Serializable and starts the detail
					// screen without waiting for a result.
					detailIntent.putExtra("hb", (Serializable) hbList.get(position-1));
					startActivity(detailIntent);
				}
			}
		});
	}
	/**
	 * 获取红包列表
	 * 
	 * @param startid
	 * @param loadtype
	 */
	private void getGGList(final String startid,final String loadtype) {
		showProgressDialog();
		String url = null;
		AjaxParams params = new AjaxParams();
		
		System.out.println("params:"+params.toJson());
		// Page "1" posts shop_number to the shop list; otherwise it posts user_id plus a page
		// number to the second list.
		if ("1".equals(page)) {
			params.put("shop_number", SharepreferenceUtil.readString(this,
					SharepreferenceUtil.fileName, "shop_number"));
			params.put("startid", startid);
			params.put("loadtype", loadtype);
			url = FlowConsts.YYW_SJ_HB_LIST;
		}else{
			params.put("user_id", SharepreferenceUtil.readString(this,
					SharepreferenceUtil.fileName, "user_id"));
			params.put("startid", startid);
			params.put("page", pagenumber+"");//页数
			params.put("loadtype", loadtype);
			url = FlowConsts.YYW_SJ_HYHB_LIST;
		}
		System.out.println(	url+"------------url");
		System.out.println(params+"---------params");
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
				dismissProgressDialog();
				System.out.println("wocao__success:" + t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					// Only a returnCode of 8 leads to parsing; any other code shows returnMessage
					// and hides the list.
					if (jo.getInt("returnCode") == 8) {
						JSONArray ja = jo.getJSONArray("resultList");
						if (ja.length() != 0) {
							for (int i = 0; i < ja.length(); i++) {
								JSONObject obj = ja.getJSONObject(i);
								HBGG hg = new HBGG();
								hg.setTitle(obj.getString("title_1"));
								hg.setId(obj.getLong("id")+"");
								hg.setMoney("金额:"
										+ StringUtil.subZeroAndDot(obj
												.getDouble("fa_sum_money")+""
												) + "元");
								hg.setMoneyleft("余:"
										+ StringUtil.subZeroAndDot(StringUtil.jian(obj
												.getString("fa_sum_money"), obj
												.getString("lingqu_sum_money"))+""
												) + "元");
								hg.setPacket("个数:" + obj.getString("fa_sum_number")
										+ "个");
								// For example, fa_sum_number 10 and lingqu_sum_number 3 give
								// "余:7个".
								hg.setPacketleft("余:"
										+ (obj.getInt("fa_sum_number") - obj
												.getInt("lingqu_sum_number")) + "个");
								if ("1".equals(page)) {
									hg.setStarttime("开始时间:"
											+ obj.getString("begin_time"));
									hg.setBook("预约人数:"
											+ obj.getString("rezheng_number"));
									hg.setType(obj.getInt("hongbao_type") + "");
									hg.setPubtime(obj.getString("publish_time"));
								}else {
									hg.setPubtime(obj.getString("create_time"));
									hg.setBook("预约人数:0");
									hg.setStarttime("结束时间:"
											+ obj.getString("end_time"));
									hg.setType("4");
									hg.setBack(obj.getString("tui_money") + "元");
									hg.setOnlynumber(obj.getString("only_number"));
									hg.setUrl_1(obj.getString("title_url_1"));
									hg.setShare_url(obj.getString("share_url"));
								}
								// The state comes from "type", but a yyy_type of 1 overrides it
								// with "4".
								hg.setState(obj.getInt("type") + "");
								if (obj.has("yyy_type") && obj.getInt("yyy_type") == 1) {
									hg.setState("4");
								}
								hg.setLogo(obj.getString("title_url_1"));
								hg.setOnlynumber(obj.getString("only_number"));
								// Each prepended item goes to index 0, so a response of a, b, c
								// ends up at the top as c, b, a.
								if (loadtype.equals("2")) {
									hbList.add(0, hg);//向上加载
								} else {
									hbList.add(hg);
								}
								// When appending, the first item may raise maxid and the last may
								// lower minid; for example, ids 30, 25, 21 on the first load set
								// maxid 30 and minid 21.
								if (loadtype.equals("1")) {
									if (i == 0) {
										if (obj.getLong("id") > Long
												.valueOf(maxid)) {
											maxid = obj.getLong("id") + "";
											System.out.println("set maxid="
													+ maxid);
										}
									}
									if (i == ja.length() - 1) {
										if (minid.equals("0")) {
											minid = obj.getLong("id") + "";
											System.out.println("set minid="
													+ minid);
										} else if (obj.getLong("id") < Long
												.valueOf(minid)) {
											minid = obj.getLong("id") + "";
											System.out.println("set minid="
													+ minid);
										}

									}
								} else {
									// When prepending, the first item may lower minid, and the
									// last item sets maxid without any comparison.
									if (i == 0) {
										if (minid.equals("0")) {
											minid = obj.getLong("id") + "";
											System.out.println("set minid="
													+ minid);
										} else if (obj.getLong("id") < Long
												.valueOf(minid)) {
											minid = obj.getLong("id") + "";
											System.out.println("set minid="
													+ minid);
										}
									}
									if (i == ja.length() - 1) {
										maxid = obj.getLong("id") + "";
										System.out.println("set maxid="
												+ maxid);
									}
								}
							}
							tv_empty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							// The adapter is notified once, after every item has been added.
							adapter.notifyDataSetChanged();
						} else {//没有更多数据的情况
							// An empty array shows the empty view if nothing has loaded yet;
							// otherwise it only shows "no more data".
							if (hbList.size()==0) {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(SjzxHBlistActivity.this, "没有数据", 1000).show();
							}else {
								if (ja.length()==0) {
									MyToast.makeText(SjzxHBlistActivity.this, "没有更多数据", 1000).show();
								}
							}
						}
					} else {
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(),
								jo.getString("returnMessage"), 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Items added before the parse error stay in hbList, so this refresh shows a
					// partial list.
					adapter.notifyDataSetChanged();
					MyToast.makeText(getApplicationContext(), "数据加载失败",
							2000).show();
				}
				// This runs after every success path, including errors, so the header and footer
				// spinners always stop.
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				onLoad();
				// A network failure hides the list even when it already holds items from earlier
				// loads.
				tv_empty.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				MyToast.makeText(getApplicationContext(), "数据加载失败",
						2000).show();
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
		// The Handler is created on the UI thread, so the request starts there after 2000 ms.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pagenumber = 1;//刷新的时候都加载第一页的数据
				// A refresh asks for entries relative to maxid and prepends them.
				getGGList(maxid,"2");
			}
		}, 2000);
	}
	
	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				pagenumber++;//上拉加载是加载下一页
				// Load-more asks for entries relative to minid and appends them.
				getGGList(minid,"1");
			}
		}, 2000);
		
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must equal 6001; only page "1" starts the detail screen for a result, so
		// hbnow is set whenever this branch runs.
		if (resultCode == UPDATE_SELECT_ITEM
				&& requestCode == UPDATE_SELECT_ITEM) {
			System.out.println("红包列表有更新");
			hbnow.setState("2");
			// Only the item object changes here; the adapter's updateView gets the stored position
			// and row view so that single row is redrawn.
			adapter.updateView(xListView, positionnow, viewnow);
		} 
	}
}
