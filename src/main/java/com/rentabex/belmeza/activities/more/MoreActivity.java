/*
 * Shows a server-supplied "more" list and routes taps on it. onCreate requests the user's balance
 * into moneyleft and then the list items. An item whose foward_to is "1" triggers a profile
 * lookup, which caches document fields in shared preferences, then opens the withdrawal screen
 * when cert_type is "4" and the ID-card screen otherwise. Any other item opens its external_url in
 * WebViewActivity. Each network call shows the shared progress dialog and dismisses it in its
 * callbacks, and tapping the empty view repeats the list request.
 */
package com.rentabex.belmeza.activities.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.grzx.GrzxIDCardActivity2;
import com.rentabex.belmeza.activities.grzx.GrzxTxActivity;
import com.rentabex.belmeza.bean.MoreBean;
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

public class MoreActivity extends ActivityFrame{
	private LinearLayout top_left;
	/**
	 * Shared with the adapter: goodsList appends to it, and the click handler indexes into it by
	 * row position.
	 */
	private List<MoreBean> list = new ArrayList<MoreBean>();
	private MoreActivityAdapter adapter;
	private ListView xListView;
	/**
	 * Stays null until the balance response arrives with returnCode 8, so a tap before then passes
	 * null on to the withdrawal screen.
	 */
	private String moneyleft;
	private TextView tv_empty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.home_more);
		appendTopBody(R.layout.activity_default_top);
		setTopBarTitle("更多");
		initView();
		getYingyuanInfos();//先查询余额，查询提现接口需要用
		goodsList();
		initListener();
		setTopBarListenter();
	}
	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		xListView = (ListView) findViewById(R.id.more_listview);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		// The adapter holds this same list instance, so appended items show once
		// notifyDataSetChanged is called.
		adapter = new MoreActivityAdapter(list, this);
		xListView.setAdapter(adapter);
	}
	
	public void initListener(){
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked row; no header views are added to this ListView, so it
				// equals the index into list.
				if("1".equals(list.get(arg2).getFoward_to())){
					getIDcardType(moneyleft);
				}else{
					Intent intent= new Intent(MoreActivity.this,WebViewActivity.class);
					intent.putExtra("url", list.get(arg2).getExternal_url());
					startActivity(intent);
				}
			}
		});
		tv_empty.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the list request; goodsList appends to list rather than replacing its
				// contents.
				goodsList();
			}
		});
	}
	
	private void getYingyuanInfos() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName,"user_id"));
		System.out.println("params:"+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_USER_HB_JIESUAN,params,new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:"+t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					// Only returnCode 8 updates moneyleft; any other code or a JSON error keeps
					// the previous value, and the dialog is dismissed in both cases.
					if(jo.getInt("returnCode") == 8){
						moneyleft = jo.getString("paymoney");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dismissProgressDialog();
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(MoreActivity.this, "数据加载失败", 2000).show();
				return;
			}
		});
	}
	
	/**
	 * 获取证件信息
	 */
	public void getIDcardType(final String moneyleft) {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		String id = SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName,"user_id");
		params.put("id", id);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		// The final moneyleft parameter, which shadows the field, is captured here, so the
		// withdrawal screen gets the balance read at tap time.
		finalHttp.post(FlowConsts.YYW_GET_GRZL, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(final String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("个人资料："+t);
				String returnCode = "";
				String returnMessage = "";
					try {
						JSONObject jsonObject = new JSONObject(t);
						// getString throws JSONException when a key is absent, which ends in the
						// "server error" toast; a non-8 response still needs returnMessage to show
						// its own text.
						returnCode = jsonObject.getString("returnCode");
						returnMessage = jsonObject.getString("returnMessage");
						if("8".equals(returnCode)){
							JSONObject resultList = jsonObject.getJSONObject("resultList");
							String rezhentype = resultList.getString("cert_type");
							String tixian_type = resultList.getString("tixian_type");//提现类型
							String exchange_state = resultList.getString("exchange_state");//提现开关
							// The three switch values are read before any write; a missing key
							// later in this sequence throws after earlier fields are already
							// cached.
							SharepreferenceUtil.write(MoreActivity.this, SharepreferenceUtil.fileName,"grzx_smrz_name",resultList.getString("name"));
							SharepreferenceUtil.write(MoreActivity.this, SharepreferenceUtil.fileName,"grzx_smrz_alipay",resultList.getString("alipay"));
							SharepreferenceUtil.write(MoreActivity.this, SharepreferenceUtil.fileName,"grzx_smrz_id_url",resultList.getString("id_url"));
							SharepreferenceUtil.write(MoreActivity.this, SharepreferenceUtil.fileName,"grzx_smrz_idcard",resultList.getString("idcard"));
							SharepreferenceUtil.write(MoreActivity.this, SharepreferenceUtil.fileName,"grzx_smrz_cert_type",resultList.getString("cert_type"));
							SharepreferenceUtil.write(MoreActivity.this, SharepreferenceUtil.fileName,"grzx_smrz_error_message",resultList.getString("error_message"));
							// Example: cert_type "4" opens GrzxTxActivity with the balance,
							// tixian_type and exchange_state; any other value opens
							// GrzxIDCardActivity2.
							if("4".equals(rezhentype)){
								Intent intent = new Intent(MoreActivity.this, GrzxTxActivity.class);
								intent.putExtra("moneyleft", moneyleft);
								intent.putExtra("tixian_type", tixian_type);
								intent.putExtra("exchange_state", exchange_state);
								startActivity(intent);
								overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
								return;
							}else{
								Intent intent = new Intent(MoreActivity.this,GrzxIDCardActivity2.class);
								startActivity(intent);
								overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
							}
						}else{
							Toast.makeText(MoreActivity.this,returnMessage, Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(MoreActivity.this,"服务器异常", Toast.LENGTH_SHORT).show();
					}
				return;
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				Toast.makeText(MoreActivity.this,"服务器连接失败", Toast.LENGTH_SHORT).show();
				return;
				
			}
		});
	}
	/***
	 * 更多列表请求
	 * 无数据时显示空视图
	 */
	public void goodsList() {
		showProgressDialog();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.get(FlowConsts.YYW_HOME_MORE,new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:"+t);
				JSONObject jo;
				try {
					jo = new JSONObject(t.toString());
					// A non-8 code leaves the list and empty view as they were; with code 8, an
					// empty array shows the empty view instead.
					if(jo.getInt("returnCode") == 8){
						JSONArray array = jo.getJSONArray("resultList");
						if(array.length() != 0){
							for(int i=0;i<array.length();i++){
								JSONObject gg = array.getJSONObject(i);
								MoreBean more = new MoreBean();
								more.setBig_img_url(gg.getString("big_img_url"));
								more.setExternal_url(gg.getString("external_url"));
								more.setFoward_to(gg.getString("foward_to"));
								more.setId(gg.getString("id"));
								more.setLogo_img_url(gg.getString("logo_img_url"));
								more.setName(gg.getString("name"));
								more.setOrder_by(gg.getString("order_by"));
								list.add(more);
							}
							xListView.setVisibility(View.VISIBLE);
							tv_empty.setVisibility(View.GONE);
							adapter.notifyDataSetChanged();
						}else{
							xListView.setVisibility(View.GONE);
							tv_empty.setVisibility(View.VISIBLE);
						}
					}
					dismissProgressDialog();
				} catch (JSONException e) {
					dismissProgressDialog();
					// A JSON error also shows the empty view, so the user can tap it to retry.
					xListView.setVisibility(View.GONE);
					tv_empty.setVisibility(View.VISIBLE);
				}
				return;
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A network failure only dismisses the dialog; the list and empty view keep their
				// current visibility.
				dismissProgressDialog();
				return;
				
			}
		});
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Zero enter animation for the screen underneath, plus a left slide-out for this
				// one.
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
}
