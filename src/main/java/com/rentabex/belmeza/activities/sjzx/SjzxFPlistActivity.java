/*
 * Shows a merchant's invoice screen. getSJxx posts the stored user_id, and on returnCode 8 with
 * exactly one result it writes fapiao_money into fp_money and calls getFpList with that
 * shop_number. Both requests use FinalHttp with a 50-second timeout and report through callbacks;
 * getSJxx's callbacks dismiss the progress dialog and call onLoad to stop the pull indicators.
 * init binds the XListView to an adapter over moneyList and registers this activity for refresh
 * and load-more events, whose handlers run after a 2-second delay.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.HBGG;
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

public class SjzxFPlistActivity extends ActivityFrame implements XListView.IXListViewListener {
	private XListView xListView;
	private LinearLayout top_left;
	private LinearLayout top_right;
	
	private HBListAdapter adapter;

	/**
	 * Backing list shared with the adapter; onLoadMore notifies the adapter of changes to it.
	 */
	private List<HBGG> moneyList = new ArrayList<HBGG>();
	private TextView tv_empty;
	private TextView fp_money;
	
	private String maxid = "0";
	private String minid = "0";
	private String type ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.fp_sorry);
		
		appendTopDefaultBody("发票管理");
	}
	
	/*
	 * 要初始化的数据
	 */
	public void initData() {
		// The dialog shown here is dismissed in getSJxx's success and failure callbacks.
		showProgressDialog(R.string.hsc_progress);
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		getSJxx();
	}
	
	/**
	 * 获取商家信息
	 */
	public void getSJxx(){
		AjaxParams params = new AjaxParams();
		// Falls back to "0" when no user_id has been saved.
		String name = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "user_id", "0");
		params.put("user_id", name);
		System.out.println("params:"+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_SJ_GET_MSG, params,
				new AjaxCallBack<Object>() {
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
							// Only returnCode 8 is treated as success; any other code, or a JSON
							// parse error, shows the load-failure toast.
							int rc=jo.getInt("returnCode");
							if(rc == 8){
								//商家信息获取正常
								JSONArray array=jo.getJSONArray("resultList");
								
								// With zero or several entries nothing is shown and no list
								// request is made.
								if(array.length()==1){
									JSONObject gg=array.getJSONObject(0);
									String shop_number=gg.getString("shop_number");
									String fapiao_money=gg.getString("fapiao_money");
									
									fp_money.setText(fapiao_money);

									// Requests the list starting from id "0" with loadtype "1".
									getFpList( shop_number, "0",
											"1");
								}
								
							}else{
								MyToast.makeText(getApplicationContext(), "数据加载失败",2000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyToast.makeText(getApplicationContext(), "数据加载失败",2000).show();
						}
						// Runs whether parsing succeeded or failed, so the dialog and pull
						// indicators are stopped after a response.
						dismissProgressDialog();
						onLoad();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						onLoad();
						MyToast.makeText(getApplicationContext(), "数据加载失败",2000).show();
					}
				});
	}
	
	/**
	 * 获取发票信息列表
	 */
	public void getFpList(String shop_number,String startid,String loadtype){
		// Sends startid, loadtype and shop_number as POST parameters to the list endpoint; the
		// callbacks only delegate to AjaxCallBack.
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("startid", startid);
		ajaxParams.put("loadtype", loadtype);
		ajaxParams.put("shop_number", shop_number);
		
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_SJ_FP_LIST,
				ajaxParams, new AjaxCallBack<Object>() {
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

	public void init() {
				
		xListView = (XListView) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		fp_money=(TextView) findViewById(R.id.fp_money);
		
		adapter = new HBListAdapter(this,moneyList);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);

		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);
	}

	/**
	 * Ends both the header and footer animations and sets the refresh label to a "just now" text.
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
				SjzxFPlistActivity.this.finish();
				SjzxFPlistActivity.this.overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});

		top_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(SjzxFPlistActivity.this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("选择一个类别");
				
				final String[] cities = {"即时红包", "扫码红包", "摇一摇红包"};
				builder.setItems(cities, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * 下拉刷新，可以允许加入网络加载代码
	 */
	@Override
	public void onRefresh() {
		// The Handler posts to the calling thread's looper, so getSJxx runs there 2 seconds later;
		// its callbacks then call onLoad to end the refresh.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getSJxx();
			}
		}, 2000);
	 
	 
	}
	 
	 /**
	 * 上拉加载，可以允许加入网络加载代码
	 */
	@Override
	public void onLoadMore() {
		// No request is made here: after 2 seconds the adapter is told its data changed and the
		// footer stops loading.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				onLoad();
			}
		}, 2000);
	}
}
