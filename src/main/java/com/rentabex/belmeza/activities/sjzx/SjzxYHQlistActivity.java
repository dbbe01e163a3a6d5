/*
 * Shows the shop's coupon list in a paged XListView, fetched by POST with the shop_number read
 * from shared preferences. onResume clears the list and requests the first page, so the list is
 * rebuilt from scratch on every return to this screen. Load-more sends the same request with the
 * smallest id seen so far. The success callback turns each JSON row into a YHQ, places it at the
 * end or the top, and updates maxid and minid as paging cursors. Both callbacks then stop the
 * list's loading indicators through onLoad.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.YHQ;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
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

/**
 * 优惠券列表
 */
public class SjzxYHQlistActivity extends ActivityFrame implements XListView.IXListViewListener {
    private XListView xListView;
    private YHQListAdapter adapter;
    private List<YHQ> yhqList = new ArrayList<YHQ>();
    private LinearLayout top_left, top_right;
    private TextView tv_empty;

    /**
     * Paging cursors kept as decimal strings, where "0" means none yet. Reloads reset only minid,
     * so maxid keeps its value across onResume calls.
     */
    private String maxid = "0";
    private String minid = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	appendMainBody(R.layout.sjzx_yhq_list);
	appendTopBody(R.layout.activity_default_top_white);
	setTopBarTitle("我的优惠券");
	init();
	initData();
	setTopBarListenter();
	initListern();
    }

    public void initData() {

	tv_empty.setVisibility(View.GONE);
	xListView.setVisibility(View.VISIBLE);
    }

    public void init() {
	xListView = (XListView) this.findViewById(R.id.xListView);
	tv_empty = (TextView) findViewById(R.id.tv_empty);
	adapter = new YHQListAdapter(SjzxYHQlistActivity.this, yhqList);
	xListView.setAdapter(adapter);
	xListView.setPullLoadEnable(true);
	xListView.setPullRefreshEnable(false);
	// Registers this activity for onRefresh and onLoadMore, and both of those wait 2000 ms before
	// sending a request.
	xListView.setXListViewListener(this);
	top_left = (LinearLayout) findViewById(R.id.top_left);
	top_right = (LinearLayout) findViewById(R.id.top_right);
    }

    public void initListern() {

	tv_empty.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Tapping the empty view retries in the same order as onResume: clear the rows, reset
		// minid, redraw, then request with startid "0".
		yhqList.clear();
		minid = "0";
		adapter.notifyDataSetChanged();
		getYHQList("0", "1");
	    }
	});
    }

    /**
     * loadtype "1" appends rows at the end (load more, startid = minid). loadtype "2" inserts them
     * at the top (refresh, startid = maxid). Rows are added to yhqList only in the callback, and
     * the list is cleared only in onResume and when the empty view is tapped.
     */
    private void getYHQList(String startid, final String loadtype) {

	String shop_number = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName,
		"shop_number");
	AjaxParams params = new AjaxParams();
	params.put("shop_number", shop_number);
	params.put("startid", startid);
	params.put("loadtype", loadtype);
	FinalHttp finalHttp = new FinalHttp();
	finalHttp.configTimeout(50000);
	finalHttp.post(FlowConsts.YYW_YHQ_LIST, params, new AjaxCallBack<Object>() {
	    @Override
	    public void onStart() {
		super.onStart();
	    }

	    @Override
	    public void onSuccess(Object t) {
		super.onSuccess(t);
		System.out.println("成功：" + t);
		try {
		    JSONObject jo = new JSONObject(t.toString());
		    if (jo.getInt("returnCode") == 8) {
			JSONArray array = jo.getJSONArray("resultList");

			if (array.length() != 0) {
			    for (int i = 0; i < array.length(); i++) {
				JSONObject gg = array.getJSONObject(i);
				YHQ yhq = new YHQ();
				yhq.setLogo(gg.getString("logo"));
				// A missing or null lingqu_number becomes "0".
				if (gg.isNull("lingqu_number")) {
				    yhq.setNumber("0");
				} else {
				    yhq.setNumber(gg.getString("lingqu_number"));
				}
				yhq.setEndtime(gg.getString("end_time"));
				yhq.setStarttime(gg.getString("begin_time"));
				yhq.setTitle(gg.getString("title"));
				yhq.setMan_money(gg.getString("man_money"));
				yhq.setJian_money(gg.getString("jian_money"));
				// Refresh inserts each row at index 0, so a batch comes out reversed: rows 35 then
				// 40 end up as 40, 35 above the older rows.
				if (loadtype.equals("2")) {
				    yhqList.add(0, yhq);
				} else {
				    yhqList.add(yhq);
				}
				
				// Load more: the first row may raise maxid, and the last row lowers minid or sets
				// it while it is still "0". For ids 30, 25, 20 on a fresh list, maxid becomes "30"
				// and minid "20", so the next load-more sends startid 20.
				if (loadtype.equals("1")) {// 加载更多
				    if (i == 0) {// 保存提交的起始id值(最大)
					if ((gg.getLong("id") > Long.valueOf(maxid))) {
					    maxid = gg.getLong("id") + "";
					    System.out.println("set maxid=" + maxid);
					}
				    }
				    if (i == array.length() - 1) {// 保存提交的起始id值(最小)
					if (minid.equals("0")) {
					    minid = gg.getLong("id") + "";
					    System.out.println("set minid=" + minid);
					} else if (gg.getLong("id") < Long.valueOf(minid)) {
					    minid = gg.getLong("id") + "";
					    System.out.println("set minid=" + minid);
					}
				    }
				} else {//下拉刷新
				    // Refresh: the first row may lower minid, and the last row always overwrites
				    // maxid. With rows 35, 40, maxid becomes "40" whatever it held before.
				    if (i == 0) {// 保存提交的起始id值(最小)
				    	if (minid.equals("0")) {
						    minid = gg.getLong("id") + "";
						    System.out.println("set minid=" + minid);
						} else if (gg.getLong("id") < Long.valueOf(minid)) {
						    minid = gg.getLong("id") + "";
						    System.out.println("set minid=" + minid);
						}
				    }
				    if (i == array.length() - 1) {// 保存提交的起始id值(最大)
				    	maxid = gg.getLong("id") + "";
						System.out.println("set maxid=" + maxid);
				    }
				}
			    }
			    tv_empty.setVisibility(View.GONE);
			    xListView.setVisibility(View.VISIBLE);
			    adapter.notifyDataSetChanged();
			} else {
			    // An empty page on an empty list shows the empty view and "没有数据". On a non-empty
			    // list it only shows "没有更多数据" and keeps the rows.
			    if (yhqList.size() == 0) {
				tv_empty.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				MyToast.makeText(SjzxYHQlistActivity.this, "没有数据", 1000).show();
			    } else if (array.length() == 0) {
				MyToast.makeText(SjzxYHQlistActivity.this, "没有更多数据", 1000).show();
			    }
			}
		    } else {
			// Any returnCode other than 8 hides the list, even when rows are already loaded.
			tv_empty.setVisibility(View.VISIBLE);
			xListView.setVisibility(View.GONE);
			MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
		    }
		} catch (JSONException e) {
		    // A JSONException, such as a missing field, leaves the rows added before it in yhqList
		    // without a notifyDataSetChanged call. The dialog and the loading indicators are still
		    // cleared below.
		    e.printStackTrace();
		}
		dismissProgressDialog();
		onLoad();
	    }

	    @Override
	    public void onFailure(Throwable t, int errorNo, String strMsg) {
		super.onFailure(t, errorNo, strMsg);
		System.out.println("失败：" + strMsg);
		// On failure, rows already loaded stay visible; the view switches to the empty view only
		// when the list is empty.
		if (yhqList.size() == 0) {
		    tv_empty.setVisibility(View.VISIBLE);
		    xListView.setVisibility(View.GONE);
		}
		MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
		onLoad();
	    };
	});
    }

    /**
     * Ends both the header refresh and the footer load-more animations, whichever is running, and
     * labels the refresh time "刚刚".
     */
    private void onLoad() {
	xListView.stopRefresh();
	xListView.stopLoadMore();
	xListView.setRefreshTime("刚刚");
    }

    @Override
    protected void setTopBarListenter() {
	// 返回
	top_left.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		finish();
		overridePendingTransition(0, R.anim.push_left_out_0_0100);
	    }
	});

	top_right.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View arg0) {
		// Opens the add-coupon screen; coming back runs onResume, which reloads the list.
		Intent intent = new Intent(SjzxYHQlistActivity.this, SjzxYHQaddActivity.class);
		startActivity(intent);
	    }
	});
    }

    @Override
    public void onRefresh() {
	new Handler().postDelayed(new Runnable() {
	    @Override
	    public void run() {
		// Requests rows with maxid as startid and loadtype "2", then calls onLoad at once instead
		// of waiting for the reply. The callback calls onLoad again when the reply arrives.
		getYHQList(maxid, "2");
		onLoad();
	    }
	}, 2000);
    }

    @Override
    public void onLoadMore() {
	// Waits 2000 ms on this thread's looper, then requests the next page starting from minid. The
	// callback ends the footer animation.
	new Handler().postDelayed(new Runnable() {
	    @Override
	    public void run() {
		getYHQList(minid, "1");
	    }
	}, 2000);
    }

    @Override
    protected void onResume() {
	super.onResume();
	// This also runs right after onCreate, so the first page is fetched here. minid is reset so
	// that the next batch's last row sets it fresh.
	yhqList.clear();
	minid = "0";
	adapter.notifyDataSetChanged();
	getYHQList("0", "1");
    }

}
