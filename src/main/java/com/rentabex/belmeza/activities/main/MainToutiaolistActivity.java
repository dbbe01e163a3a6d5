/*
 * Shows a pull-to-refresh, load-more list of headline items fetched by POST and opens a tapped
 * item's URL in a WebView screen. One request method, getGGList, serves every entry point: the
 * first load (start id "0", type "1"), pull-down (maxid, type "2", prepended) and load-more
 * (minid, type "1", appended). Its callback parses the JSON, adds to the shared list, moves the
 * maxid and minid bounds used as the next start ids, then stops the list's spinners. The
 * empty-state text doubles as a retry control that resets the list and both bounds.
 */
package com.rentabex.belmeza.activities.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.main.Remen;
import com.rentabex.belmeza.net.FlowConsts;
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

public class MainToutiaolistActivity extends ActivityFrame implements XListView.IXListViewListener {

    // 列表控件
    private XListView xListView;
    // 适配器
    private ToutiaoListAdapter adapter;
    /**
     * Backing list handed to the adapter in init; the response callback adds to it and the
     * item-click handler reads from it.
     */
    private List<Remen> ggList = new ArrayList<Remen>();
    private LinearLayout top_left;
    private TextView tv_empty;
    /**
     * "0" means no item seen yet; minid is checked against "0" before any comparison, while maxid
     * is compared numerically, so any positive id replaces it.
     */
    private String maxid = "0";
    private String minid = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.activity_default_list);// 绑定页面
        appendTopBody(R.layout.activity_top_text);// 绑定页面
        setTopBarTitle("头条");
        init();
        initData();
        setTopBarListenter();
    }

    public void initData() {
        showProgressDialog(R.string.hsc_progress);
        tv_empty.setVisibility(View.GONE);// listview为空时提示信息
        xListView.setVisibility(View.VISIBLE);
        // Start id "0" with load type "1" is the initial load, the same pair the retry handler
        // sends.
        getGGList("0", "1");
    }

    /**
     * 初始化界面
     */
    public void init() {
        xListView = (XListView) findViewById(R.id.xListView);

        tv_empty = (TextView) findViewById(R.id.tv_empty);
        adapter = new ToutiaoListAdapter(this, ggList);
        xListView.setAdapter(adapter);

        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);

        top_left = (LinearLayout) findViewById(R.id.top_left);

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(MainToutiaolistActivity.this, WebViewActivity.class);
                // Subtracting one maps list position 1 to ggList index 0, so the row at position 0
                // is not taken from ggList.
                Remen send = ggList.get(position-1);
                intent.putExtra("url","http://"+send.getUrl());
                intent.putExtra("title", send.getTitle());
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
            }
        });

        tv_empty.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The list is cleared, and maxid and minid start over.
                ggList.clear();
                maxid = "0";
                minid = "0";
                // Unlike initData, no progress dialog is shown, and the empty view stays visible
                // until a non-empty response hides it.
                getGGList("0", "1");
            }
        });

    }

    /**
     * 获取头条列表
     */
    private void getGGList(String startid, final String loadtype) {
        AjaxParams params = new AjaxParams();
        params.put("startid", startid);
        params.put("loadtype", loadtype);

        System.out.println("params:" + params.toJson());
        FinalHttp finalHttp = new FinalHttp();
        // The timeout applies only to this FinalHttp instance, which is created anew for each
        // request.
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_GET_TT_LIST, params, new AjaxCallBack<Object>() {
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
                    // Any other returnCode shows the empty view and a failure toast, even when
                    // ggList already holds rows.
                    if (jo.getInt("returnCode") == 8/* 成功8 */) {
                        JSONArray array = jo.getJSONArray("resultList");
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject gg = array.getJSONObject(i);
                                Remen hg = new Remen();
                                hg.setTitle(gg.getString("title"));
                                hg.setUrl(gg.getString("url"));
                                hg.setShop_name(gg.getString("shop_name"));
                                hg.setBegin_time(gg.getString("begin_time"));

                                // Pull-down inserts each item at index 0, so the response order is
                                // reversed: items a, b, c end up as c, b, a ahead of the older
                                // rows.
                                if (loadtype.equals("2"))
                                    ggList.add(0, hg);//下拉刷新
                                else
                                    ggList.add(hg);//点击加载更多
                                // For type "1" the first item may raise maxid and the last may
                                // lower minid, so a descending response is assumed; ids 30, 29, 28
                                // on a first load give maxid 30 and minid 28.
                                if (loadtype.equals("1")) {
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
                                    // For type "2" the first item may lower minid and the last
                                    // sets maxid without comparison, so an ascending response is
                                    // assumed; with maxid 30 and minid 28, a refresh returning 31,
                                    // 32 sets maxid 32 and leaves minid 28.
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
                            tv_empty.setVisibility(View.GONE);// listview为空时提示信息
                            xListView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else if (ggList.size() == 0) {// 第一次请求就没有数据，提示没有数据
                            tv_empty.setVisibility(View.VISIBLE);// listview为空时提示信息
                            xListView.setVisibility(View.GONE);
                            MyToast.makeText(MainToutiaolistActivity.this, "没有数据", 1000).show();
                        } else if (array.length() == 0) {// 不是第一次请求，已经有数据，提示没有更多数据了
                            MyToast.makeText(MainToutiaolistActivity.this, "没有更多数据", 1000).show();
                        }
                    } else {
                        tv_empty.setVisibility(View.VISIBLE);// listview为空时提示信息
                        xListView.setVisibility(View.GONE);
                        MyToast.makeText(getApplicationContext(), "数据加载失败", 2000)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Dismisses the initial progress dialog and ends whichever refresh or load-more
                // gesture started this request.
                dismissProgressDialog();
                onLoad();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissProgressDialog();
                onLoad();
                // On failure the empty view replaces the list only when nothing is loaded;
                // existing rows stay visible.
                if (ggList.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);// listview为空时提示信息
                    xListView.setVisibility(View.GONE);
                }
                MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
            }
        });
    }

    /**
     * Both indicators are stopped whichever gesture triggered the request.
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
                // 0 means no enter animation for the screen being returned to.
                overridePendingTransition(0, R.anim.push_left_out_0_0100);
            }
        });
    }

    /**
     * getGGList only starts the request. onLoad runs when its response or failure arrives.
     */
    @Override
    public void onRefresh() {
        // 设置延迟时间
        new Handler().postDelayed(new Runnable() {

            // maxid is read when this delayed task runs, two seconds after the gesture, not when
            // the gesture started.
            @Override
            public void run() {
                // 从上往下拉
                getGGList(maxid, "2");
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        // 设置延迟时间
        new Handler().postDelayed(new Runnable() {

            // Results are appended after existing rows, and the last one lowers minid if its id is
            // smaller.
            @Override
            public void run() {
                // 从大往小拉
                getGGList(minid, "1");
            }
        }, 2000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
