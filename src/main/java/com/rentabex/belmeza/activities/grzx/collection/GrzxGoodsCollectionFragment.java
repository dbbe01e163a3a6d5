/*
 * Shows the signed-in user's collected goods as a paged, pull-to-refresh list, and opens a tapped
 * item's url in WebViewActivity. Each load posts the stored user_id, the current page and type 1,
 * then appends the returned items to mlist, the list handed to the adapter. Pull-down refresh
 * clears mlist and starts again at page 1. Pull-up load-more asks for the next page. After every
 * response or failure, the list's refresh and load-more states are stopped.
 */
package com.rentabex.belmeza.activities.grzx.collection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.CollectionBean;
import com.rentabex.belmeza.fragment.FragmentBase;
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

public class GrzxGoodsCollectionFragment  extends FragmentBase implements XListView.IXListViewListener {
    private XListView xListView;
    private GrzxGoodsCollectionAdapter adapter;
    /**
     * The code changes this list in place and then calls adapter.notifyDataSetChanged so the rows
     * follow; it is never replaced, only cleared and appended to.
     */
    private List<CollectionBean> mlist=new ArrayList();
    /**
     * The page number starts at 1. onLoadMore raises it, onRefresh resets it to 1, and a failed
     * request steps it back by one.
     */
    private   int page=1;
    private TextView tv_empty;
    /**
     * The view is built once and reused when the fragment's view is created again, so the list,
     * page and loaded data survive.
     */
    private  View view;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(view==null)
        {
            // The base class inflates the frame; the collection layout is then appended before the
            // views are looked up, and initView must run before initData because the callbacks use
            // xListView, tv_empty and adapter.
            view=super.onCreateView(inflater, container, savedInstanceState);
            appendMainBody(R.layout.collection_main);
            initView();
            initData();
            initLinstern();
        } else {
            // A View can have only one parent, so the cached view is detached from its old
            // container before being returned; adding it while still attached would throw
            // IllegalStateException.
            ViewGroup vg = (ViewGroup)view.getParent();
            if (vg != null) {
                vg.removeView(view);
            }
        }
        return view;
    }
    public void initView(){
        xListView=(XListView)view.findViewById(R.id.xListView);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        adapter=new GrzxGoodsCollectionAdapter(mlist,getActivity());
        xListView.setAdapter(adapter);}
    public void initLinstern(){
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //跳到h5的details
                Intent intent=new Intent(getActivity(),WebViewActivity.class);
                // The click position runs one ahead of the mlist index, so position 1 opens
                // mlist.get(0).
                intent.putExtra("url",mlist.get(position-1).getUrl());
                startActivity(intent);
            }
        });
    }
    public void initData(){
        showProgressDialog();
        AjaxParams params=new AjaxParams();
        params.put("user_id", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName,"user_id"));
        params.put("page",page+"");
        params.put("type","1");
        System.out.println("params:"+params.toJson());
        FinalHttp finalHttp=new FinalHttp();
        finalHttp.configTimeout(50000);
        finalHttp.post(FlowConsts.YYW_GRZX_COLLECTION_LIST, params, new AjaxCallBack<Object>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(Object t) {
                super.onSuccess(t);
                System.out.println("success:"+t);
                try {
                    JSONObject jsonObject=new JSONObject(t.toString());
                    int code=jsonObject.getInt("returnCode");
                    // A returnCode of 8 marks success; any other code shows the empty view and a
                    // failure toast, even if earlier pages were already loaded.
                    if(code==8){
                        JSONArray jsonArray=jsonObject.getJSONArray("resultList");
                        if (jsonArray.length()!=0){
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject subobj=jsonArray.getJSONObject(i);
                                CollectionBean temp=new CollectionBean();
                                temp.setSmall_image(subobj.getString("small_image"));
                                temp.setTitle(subobj.getString("title"));
                                temp.setBase_price(subobj.getString("base_price"));
                                temp.setUrl(subobj.getString("url"));
                                mlist.add(temp);
                            }
                        }else {
                            // An empty page on a fresh list means the user has no collections, so
                            // the empty view replaces the list. An empty page after earlier pages
                            // only reports that there is no more data.
                            if(mlist.size()==0){
                                tv_empty.setVisibility(View.VISIBLE);
                                xListView.setVisibility(View.GONE);
                                MyToast.makeText(getActivity(), "没有数据", 1000).show();}
                            else if(jsonArray.length()==0) {
                                MyToast.makeText(getActivity(), "没有更多数据", 1000).show();}
                        }
                    }else {
                        tv_empty.setVisibility(View.VISIBLE);
                        xListView.setVisibility(View.GONE);
                        MyToast.makeText(getActivity(),"数据加载失败",2000).show();
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // These run after the try block, so the dialog closes and the pull states reset
                // even when the JSON fails to parse.
                dismissProgressDialog();
                onLoad();
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                dismissProgressDialog();
                onLoad();
                // Stepping back keeps the next load-more on the failed page. For example,
                // load-more moves page from 1 to 2, the request fails, page returns to 1, and the
                // next pull asks for 2 again. Page 1 never drops to 0.
                if (page > 1) {
                    page--;
                }
                if (mlist.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                    xListView.setVisibility(View.GONE);
                }
                MyToast.makeText(getActivity(),"数据加载失败",2000).show();
            }
        });
    }
    /**
     * Both stop calls run whichever gesture started the load, so one helper serves refresh,
     * load-more and the first load.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime("刚刚");
    }
    @Override
    public void onRefresh() {
        // After a 2-second delay the refresh empties the list and the adapter before reloading
        // page 1, so the new results are not appended after the old rows.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mlist.clear();
                adapter.notifyDataSetChanged();
                page=1;
                initData();
            }
        }, 2000);
    }
    @Override
    public void onLoadMore() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Incrementing before initData makes the request ask for the next page; the
                // results are appended to the rows already in mlist.
                page++;
                initData();
            }
        }, 2000);
    }
}
