/*
 * Shows a ranked list of shops in three modes chosen from a radio group, and opens a tapped shop's
 * site in a web view. Each mode change, or a tap on the empty view, clears the shared list,
 * refreshes the adapter and calls loadData, which posts the current type to the ranking endpoint.
 * The response callback appends parsed DpjShop records in server order with ranks 1, 2, 3 and so
 * on. It fills only the count field that matches type, and the adapter picks its label from that
 * field. A request counter lets callbacks from older requests return early, so a late response for
 * a previous mode adds no rows.
 */
package com.rentabex.belmeza.activities.shopstreet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.DpjShop;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺街
 */
public class ShopStreetMainActivity extends ActivityFrame {
	private LinearLayout top_left,list_tips;
	private ShopStreetDiscountAdapter adapter;
	private RadioButton th_rb,rq_rb,rx_rb;
	private RadioGroup dpj_rg;
	private ListView xListView;
	private TextView tv_empty;
	/**
	 * Owned here and shared by reference with the adapter; it changes only through the clear calls
	 * and the add in onSuccess, and each change is followed by notifyDataSetChanged.
	 */
	private List<DpjShop> list = new ArrayList<DpjShop>();
	/**
	 * Ranking mode sent as the type parameter, one of 1, 2 or 3 as set by the radio buttons; the
	 * first load uses 1.
	 */
	private int type=1;
	/**
	 * Incremented on every loadData call; each callback compares the value it captured with the
	 * current one to tell whether a newer request has replaced it.
	 */
	private int reqNo = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.activity_xlist_dpj);
		appendTopBody(R.layout.activity_default_top_white);
		setTopBarTitle("店铺街");
		// initView must come first, because initData and the listeners use the views and the
		// adapter it assigns.
		initView();// 初始化布局
		initData();// 初始化数据
		initListener();// 初始化点击事件
		setTopBarListenter();// 顶部监听
	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left); // 返回
		list_tips = (LinearLayout) findViewById(R.id.list_tips); // 列表提示
		dpj_rg = (RadioGroup) findViewById(R.id.dpj_rg);//排行榜
		th_rb = (RadioButton) findViewById(R.id.th_rb);//成交量
		rq_rb = (RadioButton) findViewById(R.id.rq_rb);//访问量
		rx_rb = (RadioButton) findViewById(R.id.rx_rb);//销量
		xListView = (ListView) findViewById(R.id.xListView);//listview
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		adapter = new ShopStreetDiscountAdapter(ShopStreetMainActivity.this, list);
		xListView.setAdapter(adapter);
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShopStreetMainActivity.this,WebViewActivity.class);
				// The position indexes list directly, because the adapter renders list in the same
				// order.
				DpjShop item = list.get(position);
				intent.putExtra("url", "http://" + item.getDomain() + SharepreferenceUtil.readString(ShopStreetMainActivity.this, SharepreferenceUtil.fileName, "domain_suffix"));
				startActivity(intent);
				ShopStreetMainActivity.this.overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		tv_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Retry from the empty view: the list is cleared first, so the reload does not
				// append onto rows already shown.
				list.clear();
				adapter.notifyDataSetChanged();
				loadData();
			}
		});
	}
	public void initData() {
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		loadData();
	}
	
	public void loadData() {
		AjaxParams params = new AjaxParams();
		params.put("type", new StringBuilder(String.valueOf(type)).toString());//type=1成交量，type=2访问量，type=3销量
		// Captured before posting so the callback knows which request it answers. For example,
		// switching modes twice quickly leaves reqNo at 3, and the callback holding 2 returns
		// early.
		final int myReq = ++reqNo;
		System.out.println("params:" +params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// Timeout of 50 seconds, given in milliseconds.
		finalHttp.configTimeout(50 * 1000);	
		finalHttp.post(FlowConsts.YYW_DPJ_DISCOUNT_PH, params, new AjaxCallBack<Object>() {
					
		 	@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// A newer request has been made since this one, so this response is dropped
				// without touching the list.
				if (myReq != reqNo) {
					return;
				}
				dismissProgressDialog();
				System.out.println("success:" +t);
				try {
					// Rank counter: the first item in resultList gets rank 1, the next rank 2, so
					// ranks follow the server's order.
					int pm=1;
					JSONObject jsonObject = new JSONObject(t.toString());
					// A returnCode of 8 is treated as success; any other code shows the server's
					// returnMessage and the empty view.
					if (jsonObject.getInt("returnCode") == 8) {
						JSONArray jsonArray = jsonObject.getJSONArray("resultList");
						if(jsonArray.length()!=0){
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject itemObject = jsonArray.getJSONObject(i);
								DpjShop dpj = new DpjShop();
								dpj.setCreatetime(itemObject.getString("createtime"));
								// A JSON null logo becomes an empty string, so the adapter gets a
								// String rather than null for records built here.
								if (itemObject.isNull("dian_logo")) {
									dpj.setDian_logo("");
								}else{
									dpj.setDian_logo(itemObject.getString("dian_logo"));
								}
								dpj.setDian_name(itemObject.getString("dian_name"));
								dpj.setDomain(itemObject.getString("domain"));
								dpj.setUser_id(itemObject.getString("user_id"));
								dpj.setShop_number(itemObject.getString("shop_number"));
								// Only the field for the current mode is set and the other two
								// stay null, which is what the adapter's label branches check.
								if(type==1){
									dpj.setTotal_money(itemObject.getString("total_money"));
								}else if(type==2){
									dpj.setView_count(itemObject.getString("view_count"));
								}else{
									dpj.setGoods_num(itemObject.getString("goods_num"));
								}
								dpj.setPaiming(new StringBuilder(String.valueOf(pm)).toString());
								pm++;
								list.add(dpj);
							}
							tv_empty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						} else {
							// Empty result: with no rows yet, the empty view and a no-data toast
							// are shown; otherwise a no-more-data toast is shown.
							if(list.size()==0){
								tv_empty.setVisibility(View.VISIBLE);
								MyToast.makeText(ShopStreetMainActivity.this, "没有数据", 1000).show();
							} else if(jsonArray.length() == 0) {
								MyToast.makeText(ShopStreetMainActivity.this, "没有更多数据", 1000).show();
							}
						}
					} else {
						tv_empty.setVisibility(View.VISIBLE);
						MyToast.makeText(getApplicationContext(), jsonObject.getString("returnMessage"), 2000).show();
					}
					// Reached from both return-code branches, after the list and views are
					// updated.
					dismissProgressDialog();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// Network or HTTP failure: the library's message is shown and the dialog closed,
				// and the list is left as it was.
				MyToast.makeText(getApplicationContext(), strMsg, 2000).show();
				dismissProgressDialog();
				
			}
		});
	}
	public void initListener() {
		//排行榜
		dpj_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case sets type, empties the list and refreshes the view before loading, so
				// the new mode starts from an empty list.
				switch (checkedId){
				case R.id.th_rb://成交量
					type=1;
					list.clear();
					adapter.notifyDataSetChanged();
					loadData();
					break;
				case R.id.rq_rb://访问量
					type=2;
					list.clear();
					adapter.notifyDataSetChanged();
					loadData();
					break;
				case R.id.rx_rb://销量
					type = 3;
					list.clear();
					adapter.notifyDataSetChanged();
					loadData();
					break;
				}
			}
		});
	}
	// 顶部监听
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back button: closes the screen with a slide-out animation.
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
}
