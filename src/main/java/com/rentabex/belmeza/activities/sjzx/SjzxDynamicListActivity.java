/*
 * Shows a pull-to-refresh, pageable list of News items fetched by posting the stored shop number,
 * a start id and a load type to a list endpoint. Every load goes through getNews. It is called
 * from onCreate, from a tap on the empty view, from onResume when the static isneedflash flag is
 * true, and from the XListView refresh and load-more callbacks. Parsed items go into DynamicList,
 * which the adapter reads directly. maxid and minid track the id bounds seen so far, so a refresh
 * asks from maxid and a load-more asks from minid.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.News;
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

public class SjzxDynamicListActivity extends ActivityFrame implements XListView.IXListViewListener{

	private XListView xListView;
	private SjzxDynamicAdapter adapter;
	/**
	 * The adapter is built over this same list object, so it must be changed in place and followed
	 * by notifyDataSetChanged rather than replaced.
	 */
	private List<News> DynamicList = new ArrayList<News>();
	private TextView tv_empty;
	private Button sjzx_dynaminc_btn;
	/**
	 * Ids are kept as strings and compared through Long.valueOf; "0" means no bound has been
	 * recorded yet.
	 */
	private String maxid = "0";
	private String minid = "0";
	/**
	 * Checked in onResume; when true the list is reloaded from the start and the flag is cleared
	 * again.
	 */
	public static boolean isneedflash = false;
	private  LinearLayout top_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_dynamic_list);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("动态管理");
		// The request is asynchronous, and its handlers use tv_empty, xListView and adapter, which
		// initView assigns just below.
		getNews("0", "1");
		isneedflash = false;
		initView();
		initListern();
		setTopBarListenter();
	}
	
	public void initView(){
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		sjzx_dynaminc_btn = (Button) findViewById(R.id.sjzx_dynaminc_btn);
		adapter = new SjzxDynamicAdapter(SjzxDynamicListActivity.this, DynamicList);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		top_left = (LinearLayout) findViewById(R.id.top_left);
	}
	
	public void initListern(){
		sjzx_dynaminc_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxDynamicListActivity.this, SjzxDynamicAddActivity.class);
				intent.putExtra("type", "1");
				startActivityFrame(intent);
				overridePendingTransition(R.anim.push_left_in_100_0, R.anim.push_no_out);
			}
		});
		tv_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the list and minid so the next first-page result seeds minid again; maxid
				// is left as it was.
				DynamicList.clear();
				adapter.notifyDataSetChanged();
				minid = "0";
				getNews("0", "1");
			}
		});
	}
	
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("isneedflash:"+isneedflash);
		if(isneedflash){
			DynamicList.clear();
			adapter.notifyDataSetChanged();
			minid = "0";
			getNews("0", "1");
			isneedflash = false;
		}
	}
	
	@Override
	public void onRefresh() {
		// The request is sent after a 2000 ms delay. The pull indicators are stopped when the
		// response or failure arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getNews(maxid, "2");
			}
		}, 2000);
	}
	
	@Override
	public void onLoadMore() {
		// Like onRefresh, this waits 2000 ms, then asks for items starting from the lowest id seen
		// with load type 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getNews(minid, "1");
			}
		}, 2000);
	}
	
	/**
	 * 
	 * @Method_name :getNews
	 * @param loadtype 1加载更多 2下拉刷新
	 * @return :void
	 * @Description 拉取动态数据
	 */
	public void getNews(final String startid,final String loadtype){
		AjaxParams params = new AjaxParams();
		// The shop number is read from shared preferences on every call, so a changed value takes
		// effect on the next request.
		params.put("shop_number",SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName,"shop_number"));
		params.put("startid", startid);
		params.put("loadtype", loadtype);
		FinalHttp finalHttp = new FinalHttp();
		// The timeout is 50000 ms.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_NEWS_LIST, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}
					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("返回动态列表："+t.toString());
						try {
							JSONObject jo = new JSONObject(t.toString());
							// Only returnCode 8 counts as success; any other code hides the list
							// and shows the empty view.
							if(jo.getInt("returnCode") == 8){
								JSONArray array = jo.getJSONArray("resultList");
								if(array.length()!=0){
									for (int i=0;i<array.length();i++) {
										JSONObject gg = array.getJSONObject(i);
										News news = new News();
										news.setTitle(gg.getString("title"));
										news.setContent(gg.getString("content"));
										news.setCreat_time(gg.getString("creat_time"));
										news.setUpdate_time(gg.getString("update_time"));
										news.setId(gg.getString("id"));
										news.setNews_intro_img1(gg.getString("news_intro_img1"));
										news.setNews_intro_img2(gg.getString("news_intro_img2"));
										news.setNews_intro_img3(gg.getString("news_intro_img3"));
										news.setNews_intro_img_small1(gg.getString("news_intro_img_small1"));
										news.setNews_intro_img_small2(gg.getString("news_intro_img_small2"));
										news.setNews_intro_img_small3(gg.getString("news_intro_img_small3"));
										news.setNews_intro_img_big1(gg.getString("news_intro_img_big1"));
										news.setNews_intro_img_big2(gg.getString("news_intro_img_big2"));
										news.setNews_intro_img_big3(gg.getString("news_intro_img_big3"));
										news.setImg1_uuid_1(gg.getString("img1_uuid_1"));
										news.setImg2_uuid_2(gg.getString("img2_uuid_2"));
										news.setImg3_uuid_3(gg.getString("img3_uuid_3"));
										
										// Refresh items are each inserted at position 0, so the
										// array order ends up reversed at the top: an array [a, b,
										// c] becomes c, b, a ahead of the existing items.
										if(loadtype.equals("2")){
											DynamicList.add(0,news);
										}else{
											DynamicList.add(news);
										}
										// For load-more, the first element may raise maxid and the
										// last element lowers minid, or seeds it when it is "0".
										// Example: a first page with ids 30 down to 21 gives
										// maxid=30 and minid=21, so the next load-more sends
										// startid 21.
										if(loadtype.equals("1")){//上拉加载更多
											if(i == 0 && gg.getLong("id")>Long.valueOf(maxid)){
												maxid = gg.getLong("id")+"";
												System.out.println("set maxid="+maxid);
											}
											if(i==array.length()-1){
												if(minid.equals("0")){
													minid = gg.getLong("id")+"";
													System.out.println("set minid="+minid);
												}else{
													if(gg.getLong("id")<Long.valueOf(minid)){
														minid = gg.getLong("id")+"";
														System.out.println("set minid="+minid);
													}
												}
											}
										}else{//下拉刷新
											// For refresh, the first element may lower minid,
											// while the last element's id always becomes maxid.
											// Example: a refresh returning ids 31 then 32 sets
											// maxid to 32.
											if (i==0) {
												if(minid.equals("0")){
													minid = gg.getLong("id")+"";
													System.out.println("set minid="+minid);
												}else{
													if(gg.getLong("id")<Long.valueOf(minid)){
														minid = gg.getLong("id")+"";
														System.out.println("set minid="+minid);
													}
												}
											}
											if(i==array.length()-1){
												maxid = gg.getLong("id")+"";
												System.out.println("set maxid="+maxid);
											}
										}
									}
									tv_empty.setVisibility(View.GONE);
									xListView.setVisibility(View.VISIBLE);
									adapter.notifyDataSetChanged();
								}else if(DynamicList.size() == 0){
									tv_empty.setVisibility(View.VISIBLE);
									xListView.setVisibility(View.GONE);
									MyToast.makeText(SjzxDynamicListActivity.this, "没有数据", 1000).show();
								}else if(array.length() == 0){
									MyToast.makeText(SjzxDynamicListActivity.this, "没有更多数据", 1000).show();
								}
							}else {
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(getApplicationContext(),
										"数据加载失败", 2000).show();
							}

						} catch (JSONException e) {
							// A missing key or an id that is not a number stops parsing at that
							// item. Items added before it remain in DynamicList.
							e.printStackTrace();
						}
						// These run after parsing whether it succeeded or not, so the progress
						// dialog closes and the pull indicators stop.
						dismissProgressDialog();
						onLoad();
					}
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// On a network failure the indicators are stopped and the empty view is
						// shown, so a tap on it retries from the first page.
						dismissProgressDialog();
						onLoad();
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(),
								"数据加载失败", 2000).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void setTopBarListenter() {
		// The back area closes the screen with a slide-out animation.
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out);
				
			}
		});

	}
}
