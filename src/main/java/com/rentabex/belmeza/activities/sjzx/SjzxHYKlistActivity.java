/*
 * Shows the shop's member cards in a paged XListView, fetched by POST with the shop number from
 * shared preferences, a start id and a load type. getGGList is the only request path here: load
 * type "1" appends cards, "2" puts them at the front, and each response moves the maxid and minid
 * bounds that later refresh and load-more calls send as startid. onResume clears the list and
 * restarts at id "0" with type "1", so the first fetch comes from there and not from onCreate. The
 * top bar either closes the screen or opens SjzxHYKaddActivity.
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
import com.rentabex.belmeza.bean.HYK;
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

public class SjzxHYKlistActivity extends ActivityFrame implements XListView.IXListViewListener{
	private LinearLayout top_left,top_right;
	private TextView tv_empty,top_right_text;
	private XListView xListView;
	private HYKListAdapter adapter;
	private List<HYK> hbList = new ArrayList<HYK>();
	private int page=1;
	private String startid,loadtype;
	/**
	 * Server ids kept as strings and parsed with Long.valueOf when compared; minid "0" means no
	 * lower bound has been recorded yet.
	 */
	private String maxid="0";
	private String minid="0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_hyk_list);
		appendTopBody(R.layout.activity_default_top_white);
		setTopBarTitle("我的会员卡");
		init();
		initData();
		setTopBarListenter();
	}

	/**
	 * Shows the progress dialog that getGGList's success or failure callback dismisses, and turns
	 * the empty-state text into a retry that clears the list, resets minid and reloads from id
	 * "0".
	 */
	public void initData() {
		showProgressDialog(R.string.hsc_progress);
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		tv_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hbList.clear();
				minid="0";
				getGGList("0","1");
			}
		});
	}

	
	public void init(){
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty=(TextView) findViewById(R.id.tv_empty);
		// The adapter is given hbList itself, and every later change to that list is followed by
		// notifyDataSetChanged so the view picks it up.
		adapter = new HYKListAdapter(this, hbList);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(false);
		xListView.setXListViewListener(this);
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);
	}
	
	/**
	 * loadtype "2" puts new cards at the front, and any other value appends them; for the bound
	 * updates, "1" has its own rules and every other value follows the refresh rules.
	 */
	private void getGGList(String startid,final String loadtype){
		AjaxParams params = new AjaxParams();
		params.put("shop_number", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_number"));
		params.put("startid",startid);
		params.put("loadtype",loadtype);
		System.out.println("params:"+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_SJ_HYK_LIST, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:"+t);
				try {
					JSONObject jo=new JSONObject(t.toString());
					// Only returnCode 8 is treated as success; any other code hides the list and
					// shows the failure toast, even when cards are already listed.
					if (jo.getInt("returnCode")==8) {
						JSONArray array=jo.getJSONArray("resultList");
						if (array.length()!=0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject gg=array.getJSONObject(i);
								HYK hg=new HYK();
	 							hg.setTitle(gg.getString("title"));
								hg.setLogo(gg.getString("logo"));
								hg.setLingqu_number(gg.getString("lingqu_number"));
								hg.setZhekou_lv(gg.getString("zhekou_lv"));
								hg.setEnd_time(gg.getString("end_time"));
								hg.setBegin_time(gg.getString("begin_time"));
								// Inserting each card at index 0 reverses the batch: a response of
								// ids 31 then 32 leaves 32 above 31 at the top.
								if(loadtype.equals("2")){//刷新新记录时，插至首位
									hbList.add(0, hg);
								}else{
									hbList.add(hg);
								}
								// Here the first item can only raise maxid and the last item sets
								// or lowers minid: from the reset state, ids 30, 29, 28 give maxid
								// 30 and minid 28, so the next load more sends 28.
								if(loadtype.equals("1")){//点击加载，取最后一条
									//找到最大id
									if(i==0){
										if(gg.getLong("id")>Long.valueOf(maxid)){
											maxid=gg.getLong("id")+"";
											System.out.println("set maxid="+maxid);
										}
									}
									if(i==array.length()-1){
										if(minid.equals("0")){
											minid=gg.getLong("id")+"";
											System.out.println("set minid="+minid);
										}else{
											if(gg.getLong("id")<Long.valueOf(minid)){
												minid=gg.getLong("id")+"";
												System.out.println("set minid="+minid);
											}
										}
									}
								}else{//有增加数据，取所有当中最大的一个
									
									// Here the first item sets or lowers minid and the last one
									// overwrites maxid with no comparison: with minid 28, ids 31,
									// 32 leave minid at 28 and make maxid 32.
									if(i==0){
										if(minid.equals("0")){
											minid=gg.getLong("id")+"";
											System.out.println("set minid="+minid);
										}else{
											if(gg.getLong("id")<Long.valueOf(minid)){
												minid=gg.getLong("id")+"";
												System.out.println("set minid="+minid);
											}
										}
									}
									if(i==array.length()-1){
										maxid=gg.getLong("id")+"";
										System.out.println("set maxid="+maxid);
									}
								}
							}
							tv_empty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}else{
							// An empty resultList switches to the empty view only when nothing is
							// listed yet; otherwise the existing cards stay and a no-more-data
							// toast is shown.
							if(hbList.size()==0){
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(SjzxHYKlistActivity.this, "没有数据", 1000).show();
							}else{
								if(array.length()==0)
									MyToast.makeText(SjzxHYKlistActivity.this, "没有更多数据", 1000).show();
							}
						}
					}else {
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
					}
				} catch (JSONException e) {
					// A malformed body or missing key stops parsing here; cards added before it
					// stay in hbList without a notifyDataSetChanged, while the dialog and pull
					// state below are still cleared.
					e.printStackTrace();
				}
				dismissProgressDialog();
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Any failure hides the list, even one already holding cards, after clearing the
				// dialog and the pull state.
				dismissProgressDialog();
				onLoad();
				tv_empty.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
			}
		});
	}

	/**
	 * Serves both request types, so it stops both the refresh and the load-more animation and
	 * stamps the refresh time label.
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
		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the add screen; the reload on return is handled by onResume.
				Intent intent=new Intent(SjzxHYKlistActivity.this,SjzxHYKaddActivity.class);
				startActivity(intent);
			}
		});
	}
	@Override
	public void onRefresh() {
		
		// onLoad stops the pull animation when the response or failure arrives.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Type "2" with maxid asks for cards past the upper bound; they are placed at the
				// front of the list.
				getGGList(maxid,"2");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// After a 2 s delay, type "1" continues from minid; each success may lower minid,
				// so the next call starts from the new bound.
				getGGList(minid,"1");
			}
		}, 2000);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the start on every resume, so a card added in SjzxHYKaddActivity appears.
		// maxid keeps its earlier bound; minid restarts so load more follows the reloaded page.
		minid="0";
		hbList.clear();
		adapter.notifyDataSetChanged();
		getGGList("0","1");
	}
	
	
}
