/*
 * Shows a shop's goods with state "2" in a pull-to-refresh XListView, loaded page by page from the
 * goods-management list endpoint. goodsList() posts the shop number from shared preferences, the
 * state and a time cursor. Its callback parses each returned item and its attribute array into a
 * GoodsBean, appends it to the goodsList shared with the adapter, and moves the cursor to the last
 * item's createtime. Pulling down, tapping the empty view, or a "selling" broadcast with a
 * non-empty "selled" extra clears the cursor and the list before fetching. Load-more keeps both,
 * so each new page is appended after the rows already shown.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.GoodsAttributeBean;
import com.rentabex.belmeza.bean.GoodsBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.jazzylistview.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

//已下架
public class SjzxSelledFragmentActivity extends ActivityFrame implements XListView.IXListViewListener {
	/**
	 * Paging cursor sent as "time": empty asks for the first page, otherwise it holds the
	 * createtime of the last item parsed, so a page ending with createtime X makes the next load
	 * send X.
	 */
	private String time="";
	/**
	 * Copied into every bean as it is parsed, so rows from later pages follow the mode set by
	 * setplgl; isxiajia below plays the same role for setxiajia.
	 */
	private String ispigl="1";
	private String isxiajia="1";
	private XListView xListView;
	private SelledGoodsListAdapter adapter;
	private TextView tv_empty;
	/**
	 * Shared by reference with the adapter; every change to it is followed by notifyDataSetChanged
	 * so the list view stays in step.
	 */
	private List<GoodsBean> goodsList=new ArrayList<GoodsBean>();
	// 是否正在加载更多
	private boolean isLoading=false;
	/**
	 * Gates showing and dismissing the progress dialog in the request callbacks.
	 */
	private boolean isrunning=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The body layout must be attached before initview looks up its views, and initview must
		// run before goodsList because the callbacks use adapter, tv_empty and xListView.
		appendMainBody(R.layout.sjzx_goods_sell);
		initview();
		goodsList();
	}
	public void initview(){
		xListView=(XListView)findViewById(R.id.xListView);
		tv_empty=(TextView)findViewById(R.id.tv_empty);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		adapter=new SelledGoodsListAdapter(this, goodsList);
		xListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Tapping the empty view restarts from the first page; the cursor and the rows are reset
		// first so results are not appended to stale rows.
		tv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				time="";
				goodsList.clear();
				adapter.notifyDataSetChanged();
				goodsList();
			}
		});
		//注册一个广播
		MyBroad myBroad=new MyBroad();
		IntentFilter itf=new IntentFilter("selling");
		this.registerReceiver(myBroad, itf);
	}
	@Override
	protected void setTopBarListenter() {
		
	}
	//刷新列表
	public void reflash(){
		 time="";
		 goodsList.clear();;
		 adapter.notifyDataSetChanged();
		 goodsList();
	}
	/**
	 * 听声明的广播
	 */
	class MyBroad extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only a non-null, non-empty "selled" extra triggers reflash; other intents on the
			// same action are ignored.
			String name=intent.getStringExtra("selled");
			if(null!=name&&!name.equals("")){
				reflash();
			}
		}
	}
	/**
	 * Fetches one page and appends it, so callers that want a fresh list must clear goodsList and
	 * time first, as reflash does.
	 */
	public void goodsList(){
		AjaxParams params = new AjaxParams();
		params.put("shop_number",SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_number"));
		params.put("state", "2");  // 状态  已下架
		params.put("time", time); //分页时间
		System.out.println("params:"+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.GOODS_MANGE_LIST, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				if (isrunning) {
					showProgressDialog();
				}
				super.onStart();
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:"+t);
				try {
					JSONObject jo=new JSONObject(t.toString());
					// Only returnCode 8 counts as success; any other code hides the list, shows
					// the empty view and a network toast.
					if(jo.getInt("returnCode")==8){
						JSONArray array=jo.getJSONArray("resultList");
						// A non-empty page is appended; an empty page shows the empty view when no
						// rows are loaded, or only a "no more data" toast when rows are already
						// shown.
						if(array.length()!=0){
							for(int i=0;i<array.length();i++){
								JSONObject gg=array.getJSONObject(i);
								List<GoodsAttributeBean> attributegoodsList=new ArrayList<GoodsAttributeBean>();
								GoodsBean goods=new GoodsBean();
								goods.setId(gg.getString("id"));	//商品ID 
								goods.setCollection_number(gg.getString("collection_number"));	//商品收藏编号 
								goods.setContent(gg.getString("content"));	//商品内容 
								goods.setCreatetime(gg.getString("createtime"));	//商品订单分页时间 
								goods.setExpress_charge(gg.getString("express_charge"));	//快递运费 
								goods.setGoods_image1(gg.getString("goods_image1"));	//商品广告语图片1 
								goods.setGoods_image2(gg.getString("goods_image2"));	//商品广告语图片2 
								goods.setGoods_image3(gg.getString("goods_image3"));	//商品广告语图片3 
								goods.setGoods_type_id(gg.getString("goods_type_id"));	//商品类型ID
								goods.setGoods_type_name(gg.getString("goods_type_name"));	//商品类型名称 
								goods.setIs_self_take(gg.getString("is_self_take"));	//是否支持提货 
								goods.setIs_seven_return(gg.getString("is_seven_return"));	//是否支持7天无理由退货  
								goods.setIs_use_coupon(gg.getString("is_use_coupon"));	//是否使用优惠券 
								goods.setSale_number(gg.getString("sale_number"));	//销售数量 
								goods.setShare_number(gg.getString("share_number"));
								goods.setShop_name(gg.getString("shop_name"));	//店铺名称 
								goods.setShop_number(gg.getString("shop_number"));	//店铺编号
								goods.setSmall_image(gg.getString("small_image"));	//商品主题图片 
								goods.setUrl(gg.getString("url"));	//商品地址 
								// These flags come from the activity fields rather than the
								// response, and the delete flag always starts at "1".
								goods.setIspiliangguangli(ispigl);
								goods.setIsxiajia(isxiajia);
								goods.setIsshanchu("1");
								goods.setTitle(gg.getString("title"));
								goods.setBase_price(gg.getString("base_price"));  //商品基础价格
								goods.setGoods_stock(gg.getString("goods_stock"));  //商品库存
								// Overwritten on each item, so after the loop the cursor holds the
								// createtime of the last item in the response.
								time=gg.getString("createtime");
								// A missing key here or above throws into the catch, which toasts,
								// while beans added earlier in the loop stay in the list.
								JSONArray jsonArray=gg.getJSONArray("attribute");
								for (int j = 0; j < jsonArray.length(); j++) {
									JSONObject gg1=jsonArray.getJSONObject(j);
									GoodsAttributeBean attr=new GoodsAttributeBean();
									attr.setAttribute_goods_id(gg1.getString("id"));  //商品属性编号 
									attr.setModel(gg1.getString("model")); //商品属性型号 
									attr.setPrice(gg1.getString("price"));  //商品属性价格 
									attr.setStock(gg1.getString("stock"));  //商品属性库存 
									attributegoodsList.add(attr);
								}
								goods.setAttributegoodsList(attributegoodsList);
								goodsList.add(goods);
								
							}
							tv_empty.setVisibility(View.GONE);
							xListView.setVisibility(View.VISIBLE);
							adapter.notifyDataSetChanged();
						}else if(goodsList.size()==0){
							tv_empty.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
							MyToast.makeText(SjzxSelledFragmentActivity.this, "没有数据", 1000).show();
						}else if(array.length()==0){
							MyToast.makeText(SjzxSelledFragmentActivity.this, "没有更多数据", 1000).show();
						}
					}else{
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(SjzxSelledFragmentActivity.this.getApplicationContext(), "网络不给力!", 2000).show();
					}
					if (isrunning) {
						dismissProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (isrunning) {
						dismissProgressDialog();
					}
					adapter.notifyDataSetChanged();
					MyToast.makeText(SjzxSelledFragmentActivity.this.getApplicationContext(), "网络不给力!", 2000).show();
				}
				// Runs after both the parsed and the failed case so the pull header and footer
				// stop spinning.
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (isrunning) {
					dismissProgressDialog();
				}
				onLoad();
				// A transport failure hides the list even when rows from earlier pages are loaded.
				tv_empty.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				MyToast.makeText(SjzxSelledFragmentActivity.this.getApplicationContext(), "网络不给力!", 2000).show();
			}
		});
	}
	
	/**
	 * Stops both pull animations and sets the header's last-refresh label.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// After a 2000 ms delay on a Handler for the calling thread, this runs the same
		// reset-and-fetch as reflash.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				time="";
				Log.e("refresh");
				goodsList.clear();
				adapter.notifyDataSetChanged();
				goodsList();
			}
		}, 2000);
	}
	public void plxiajia() {
		adapter.plxiajia();
	}

	public void plshanchu() {
		adapter.plshanchu();
	}
	/**
	 * Stores the flag for beans parsed later, rewrites it on every loaded bean, then redraws.
	 */
	public void setplgl(String style) {
		ispigl=style;
		for(int i=0; i<goodsList.size(); i++){
			goodsList.get(i).setIspiliangguangli(style);
		}
		adapter.notifyDataSetChanged();
	}
	public void setxiajia(String style) {
		isxiajia=style;
		for(int i=0; i<goodsList.size(); i++){
			goodsList.get(i).setIsxiajia(style);
		}
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onLoadMore() {
		// Keeps time and the rows, so the next response continues after the last loaded createtime
		// and is appended.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Log.e("refresh--loadmore");
				goodsList();
			}
		}, 2000);
	}

}
