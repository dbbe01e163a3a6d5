/*
 * Shows the current shop's coupons in a pull-to-refresh list, backed by one CouponSend list shared
 * with SjzxDiscountAdapter. getDiscountList posts the shop_number from shared preferences along
 * with a start id and a load type. Load type "1" appends rows and "2" inserts them at the front,
 * and each batch updates maxid and minid, the ids the next pull-down and pull-up start from.
 * onResume and a tap on the empty view clear the list and reload from id "0". After each non-empty
 * batch, changeList puts type "2" coupons last.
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
import com.rentabex.belmeza.bean.CouponSend;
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
public class SjzxDiscountListActivity extends ActivityFrame implements XListView.IXListViewListener{
	private LinearLayout top_left;
	private XListView xListView;
	private TextView tv_empty;
	private SjzxDiscountAdapter adapter;
	/**
	 * The same object is handed to the adapter, which also rewrites it after a take-down, so
	 * changes from either side show in the list.
	 */
	private List<CouponSend> CouponSendList=new ArrayList<CouponSend>();
	/**
	 * Highest id tracked so far, sent with a pull-down refresh. It is kept across onResume, where
	 * only minid is reset.
	 */
	private String maxid="0";
	/**
	 * Id that pull-up loading continues from; "0" means no batch has set it yet.
	 */
	private String minid="0";
	private Button sjzx_discount_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The body layout must be added before initView, whose findViewById calls look up its
		// views.
		appendMainBody(R.layout.sjzx_discount_list);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("优惠管理");
		this.initView();
		this.initListener();
		this.setTopBarListenter();//顶部按钮设置monitor
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, including back from the add screen, so the list is
		// rebuilt from start id "0".
		CouponSendList.clear();
		adapter.notifyDataSetChanged();
		minid="0";
		getDiscountList("0","1");
	}
	
	//初始化控件
	public void initView(){
		top_left=(LinearLayout) findViewById(R.id.top_left);
		xListView = (XListView) findViewById(R.id.xListView) ;
		tv_empty=(TextView) findViewById(R.id.tv_empty);
		sjzx_discount_btn=(Button) findViewById(R.id.sjzx_discount_btn);
		adapter = new SjzxDiscountAdapter(this,CouponSendList);
		xListView.setAdapter(adapter);
		xListView.setPullLoadEnable(true);
	    xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
	}
	//初始化事件监听器
	public void initListener(){
		sjzx_discount_btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(SjzxDiscountListActivity.this,SjzxDiscountAddActivity.class);
				startActivityFrame(intent);
				//动画效果
				overridePendingTransition(R.anim.push_left_in_100_0,R.anim.push_no_out);
			}
		});
		tv_empty.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				CouponSendList.clear();
				minid="0";
				getDiscountList("0","1");
			}
		});
	}
	
	/**
	 *优惠券列表
	 */
	public void getDiscountList(String startid,final String loadtype){
		AjaxParams params = new AjaxParams();
		params.put("shop_number",SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_number"));
		params.put("startid", startid);//从某个ID查询
		params.put("loadtype",loadtype);//1向小 2向大
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50 * 1000);
		finalHttp.post(FlowConsts.YYW_YHQ_LIST, params, new AjaxCallBack<Object>() {
			public void onStart() {
				super.onStart();
				showProgressDialog();
			};
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("返回优惠券列表："+t.toString());
				try {
					JSONObject jo=new JSONObject(t.toString());
					if(jo.getInt("returnCode")==8){
						JSONArray array=jo.getJSONArray("resultList");
						if(array.length() != 0){
							for(int i=0;i<array.length();i++){
								JSONObject gg=array.getJSONObject(i);
								CouponSend yh=new CouponSend();
								yh.setTitle(gg.getString("title"));//优惠券标题
								yh.setShop_name(gg.getString("shop_name"));//门店
								yh.setMan_money(gg.getString("man_money"));//满
								yh.setJian_money(gg.getString("jian_money"));//减
								yh.setCoupon_img1(gg.getString("coupon_img1"));//图片缩略图
								yh.setId(gg.getString("id"));//id
								yh.setType(gg.getString("type"));//1正常 2停用
								// Load type "2" puts each item at index 0, so a batch lands
								// reversed at the head: ids 31 and 32 leave the list starting 32,
								// 31.
								if(loadtype.equals("2")){
									CouponSendList.add(0, yh);//放在第一位
								}else{
									CouponSendList.add(yh);
								}
								// For load type "1", the first item can only raise maxid, and the
								// last item sets minid when it is "0" or lowers it otherwise. For
								// example, a batch of 30, 29, 28 starting from "0" gives maxid 30
								// and minid 28.
								if(loadtype.equals("1")){
									if(i==0){
										if(gg.getLong("id")>Long.valueOf(maxid)){
											maxid=String.valueOf(gg.getLong("id"));
											System.out.println("set maxid="+maxid);
										}
									}
									if(i==array.length()-1){
										if(minid.equals("0")){
											minid=String.valueOf(gg.getLong("id"));
											System.out.println("set minid="+minid);
										}else{
											if(gg.getLong("id")<Long.valueOf(minid)){
												minid=String.valueOf(gg.getLong("id"));
												System.out.println("set minid="+minid);
											}
										}
									}
								}else{
									// For load type "2", the first item may lower minid, and the
									// last item sets maxid outright, even if it is lower than the
									// old value.
									if(i==0){
										if(minid.equals("0")){
											minid=String.valueOf(gg.getLong("id"));
											System.out.println("set minid="+minid);
										}else{
											if(gg.getLong("id")<Long.valueOf(minid)){
												minid=String.valueOf(gg.getLong("id"));
												System.out.println("set minid="+minid);
											}
										}
									}
									if(i==array.length()-1){
										maxid=String.valueOf(gg.getLong("id"));
										System.out.println("set maxid="+maxid);
									}
								}
							}
							tv_empty.setVisibility(View.GONE);
			        		xListView.setVisibility(View.VISIBLE);
							// Runs after each non-empty batch, moving type "2" coupons behind the
							// rest and notifying the adapter.
							changeList(CouponSendList);
						}else{
							// For an empty batch, an empty list swaps in the tappable empty view.
							// Otherwise only a no-more-data toast shows and the existing rows
							// stay.
							if(CouponSendList.size()==0){
								tv_empty.setVisibility(View.VISIBLE);
								xListView.setVisibility(View.GONE);
								MyToast.makeText(SjzxDiscountListActivity.this, "没有数据", 1000).show();
							}else if(array.length()==0){
								MyToast.makeText(SjzxDiscountListActivity.this, "没有更多数据", 1000).show();
							}
						}
					}else{
						// Any returnCode other than 8 hides the list, even if rows were loaded
						// before.
						tv_empty.setVisibility(View.VISIBLE);
		        		xListView.setVisibility(View.GONE);
						 MyToast.makeText(getApplicationContext(),"数据加载失败",2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
				// Reached on both the parsed path and the JSONException path, so the progress
				// dialog and pull indicators stop in either case.
				dismissProgressDialog();
				onLoad();
			}
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				onLoad();
				tv_empty.setVisibility(View.VISIBLE);
        		xListView.setVisibility(View.GONE);
        		 MyToast.makeText(getApplicationContext(),"数据加载失败",2000).show();
			};
		});
	}
	
	/**
	 * 重新排列List id:已下架在最後
	 */
	public void changeList(List<CouponSend> CouponSendList){
		
		// Same reordering as the adapter's changeList: non-"2" types first, then type "2", each
		// group in its previous order. The list is rewritten in place, so the adapter sees the
		// result.
		List<CouponSend> CouponSendListZC=new ArrayList<CouponSend>();//正常
		List<CouponSend> CouponSendListTY=new ArrayList<CouponSend>();//停用
		for(int i=0;i<CouponSendList.size();i++){
			if(!"2".equals(CouponSendList.get(i).getType())){
				CouponSendListZC.add(CouponSendList.get(i));
			}else if("2".equals(CouponSendList.get(i).getType())){
				CouponSendListTY.add(CouponSendList.get(i));
			}
		}
		CouponSendList.clear();
		for(int i=0;i<CouponSendListZC.size();i++){
			CouponSendList.add(CouponSendListZC.get(i));
		}
		for(int i=0;i<CouponSendListTY.size();i++){
			CouponSendList.add(CouponSendListTY.get(i));
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Stops both the refresh and the load-more indicators, because one callback serves both
	 * directions.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// Waits 2 s before requesting. onLoad stops the pull indicators when the request finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getDiscountList(maxid,"2");
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		// Pull-up counterpart of onRefresh: after 2 s it requests ids continuing from minid with
		// load type "1".
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				getDiscountList(minid,"1");
			}
		}, 2000);
	}
	
	/**
	 * 顶部监听按钮
	 */
	@Override
	protected void setTopBarListenter() {
		// The top-left button closes the screen, using a slide-out animation as the exit
		// transition.
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				//动画效果
				overridePendingTransition(0,R.anim.push_left_out);
			}
		});
	}
	
}
