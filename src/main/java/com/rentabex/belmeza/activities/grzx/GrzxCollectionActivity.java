/*
 * Shows the user's saved items in a list and opens an item's URL in WebViewActivity when tapped.
 * initView builds the adapter over the activity's own list and switches off both pull gestures.
 * getCollection posts the stored user_id once, from onCreate. Its callback appends each parsed
 * item to that shared list and calls notifyDataSetChanged, or shows the empty view or an error
 * toast. The refresh and load-more callbacks do nothing.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.CollectionBean;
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
 * 个人中心-收藏
 */
public class GrzxCollectionActivity extends ActivityFrame implements XListView.IXListViewListener{
    /**
     * list_tips is hidden as soon as any successful response arrives; tv_empty shows when there is
     * nothing to list or loading failed.
     */
    private LinearLayout top_left,list_tips;
    private XListView xListView;
    private TextView tv_empty;

    /**
     * This exact list instance is handed to the adapter, so items appended in getCollection appear
     * once notifyDataSetChanged is called.
     */
    private List<CollectionBean> list=new ArrayList<CollectionBean>();
    private GrzxCollectiongAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appendMainBody(R.layout.grzx_collection);
        appendTopBody(R.layout.activity_default_top_white);
        setTopBarTitle("收藏");

        initView();
        // The request is asynchronous, so the listeners wired after it are in place before its
        // callback can run.
        getCollection();
        initListern();
        setTopBarListenter();
    }

    public void initView() {
        top_left = (LinearLayout) findViewById(R.id.top_left);
        list_tips = (LinearLayout) findViewById(R.id.list_tips);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        xListView = (XListView) findViewById(R.id.xListView);
        adapter = new GrzxCollectiongAdapter(this,list);
        xListView.setAdapter(adapter);
        // Both pull gestures are switched off here, which leaves onRefresh and onLoadMore as empty
        // implementations.
        xListView.setPullLoadEnable(false);
        xListView.setPullRefreshEnable(false);
        xListView.setXListViewListener(this);
    }
    public void initListern() {
        
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
                Intent intent=new Intent(GrzxCollectionActivity.this,WebViewActivity.class);
                // Row positions are offset by one relative to list indices: tapping position 1
                // opens list element 0. The item's URL is passed to WebViewActivity under the
                // "url" extra.
                intent.putExtra("url", list.get(arg2 - 1).getUrl());
                startActivity(intent);
            }
        });
    }

    public void getCollection() {
        FinalHttp finalHttp = new FinalHttp();
        AjaxParams params = new AjaxParams();
        // The user is identified by the user_id stored in shared preferences; no other filter is
        // sent.
        params.put("user_id", SharepreferenceUtil.readString(GrzxCollectionActivity.this, 
                SharepreferenceUtil.fileName, "user_id"));
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_GRZX_COLLECTION_LIST, params, new AjaxCallBack<Object>() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                list_tips.setVisibility(View.GONE);
                System.out.println("success:" + t);
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    // A returnCode of 8 leads to parsing resultList; any other code hides the list
                    // and shows the server's returnMessage.
                    if (jo.getInt("returnCode") == 8) {
                        JSONArray array = jo.getJSONArray("resultList");
                        if (array.length() != 0) {
                            for (int i = 0; i < array.length(); i++) {
                                // Each entry must have all seven string keys read below. A missing
                                // key throws JSONException, which lands in the catch below after
                                // earlier entries were already appended.
                                JSONObject gg = array.getJSONObject(i);
                                CollectionBean cb=new CollectionBean();
                                cb.setCreatetime(gg.getString("createtime"));
                                cb.setSmall_image(gg.getString("small_image"));
                                cb.setTitle(gg.getString("title"));
                                cb.setType_name(gg.getString("type_name"));
                                cb.setType(gg.getString("type"));
                                cb.setUrl(gg.getString("url"));
                                cb.setId(gg.getString("id"));
                                list.add(cb);
                            }
                            // Only a non-empty result reveals the list and refreshes the adapter;
                            // items are appended, never replacing earlier contents.
                            tv_empty.setVisibility(View.GONE);
                            xListView.setVisibility(View.VISIBLE);
                            adapter.notifyDataSetChanged();
                        } else {
                            // With an empty resultList, the message depends on what is already
                            // loaded. An empty list shows the empty view and "no data"; existing
                            // items just get a "no more data" toast.
                            if (list.size() == 0) {
                                tv_empty.setVisibility(View.VISIBLE);
                                MyToast.makeText(GrzxCollectionActivity.this, "没有数据", 1000).show();
                            } else {
                                if (array.length() == 0) {
                                    MyToast.makeText(GrzxCollectionActivity.this, "没有更多数据", 1000).show();
                                }
                            }
                        }

                    } else {
                        tv_empty.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        MyToast.makeText(getApplicationContext(), jo.getString("returnMessage"), 2000).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the list view is hidden even if some items were appended
                    // before the failure.
                    tv_empty.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                    MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                // A network failure only shows a toast; the empty view and list keep whatever
                // visibility they had.
                MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
            }
        });
    }

    @Override
    protected void setTopBarListenter() {
        top_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                // The exit animation replaces the default transition and must follow finish() to
                // apply.
                overridePendingTransition(0, R.anim.push_left_out_0_0100);
            }
        });
    }



    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }
}
