/*
 * Shows a shop's goods with state "1" in a pull-to-refresh XListView, loaded page by page from the
 * goods-management list endpoint. onCreate only builds the views, so the first request comes from
 * reflash, a tap on the empty view or a pull gesture. goodsList() posts the shop number, state and
 * time cursor, parses each item and its attribute array into a GoodsBean appended to the list
 * shared with the adapter, and advances the cursor to the last item's createtime. Refresh paths
 * clear the cursor and rows first, while load-more keeps them so pages accumulate.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.GoodsAttributeBean;
import com.rentabex.belmeza.bean.GoodsBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.UIUtils;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.jazzylistview.XListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

//出售中
public class SjzxSellingFragmentActivity extends ActivityFrame implements XListView.IXListViewListener{
	/**
	 * Paging cursor: empty requests the first page, otherwise it carries the createtime of the
	 * last parsed item into the next request.
	 */
	private String time="";
	private String ispigl="1";
	private String isxiajia="1";
	private XListView xListView;
	private SellingGoodsListAdapter adapter;
	private TextView tv_empty;
	/**
	 * Shared by reference with the adapter; each change is followed by notifyDataSetChanged.
	 */
	private List<GoodsBean> goodsList=new ArrayList<GoodsBean>();
	// 是否刷新
	private boolean isRefresh=false;
	/**
	 * Recomputed at the start of every goodsList call; when true, onStart shows the progress
	 * dialog and each completion path dismisses it.
	 */
	private boolean isrunning=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_goods_sell);
		isRefresh=false;
		// No request is made here; the list stays empty until reflash, the empty-view tap or a
		// pull gesture triggers goodsList.
		initview();
	}
	public void initview(){
		xListView=(XListView)findViewById(R.id.xListView);
		tv_empty=(TextView)findViewById(R.id.tv_empty);
		xListView.setPullLoadEnable(true);
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(this);
		adapter=new SellingGoodsListAdapter(this, goodsList);
		xListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Restarts from the first page, resetting the cursor and rows so the response is not
		// appended to stale rows.
		tv_empty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				time="";
				goodsList.clear();
				adapter.notifyDataSetChanged();
				goodsList();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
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
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any dialog shown by onStart when the activity is paused; the callbacks dismiss
		// it only when isrunning is true.
		dismissProgressDialog();
	}
	public void goodsList(){
		Intent intent = new Intent(this,SjzxGoodsManageActivity.class);
		// Decided once per request from UIUtils.isTop with an intent for SjzxGoodsManageActivity;
		// the callbacks read this value later.
		isrunning = UIUtils.isTop(this, intent);
		AjaxParams params = new AjaxParams();
		params.put("shop_number",SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_number"));
		params.put("state", "1");  // 状态  出售中
		params.put("time", time); //分页时间
		System.out.println("params:"+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.GOODS_MANGE_LIST, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
				if (isrunning) {
					showProgressDialog();
				}
			}
			
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:"+t);
				try {
					JSONObject jo=new JSONObject(t.toString());
					// Only returnCode 8 counts as success; any other code shows the empty view and
					// a network toast.
					if(jo.getInt("returnCode")==8){
						JSONArray array=jo.getJSONArray("resultList");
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
								// These flags come from the activity fields, so new rows follow
								// the current modes; the delete flag starts at "1".
								goods.setIspiliangguangli(ispigl);
								goods.setIsxiajia(isxiajia);
								goods.setIsshanchu("1");
								goods.setTitle(gg.getString("title"));
								goods.setBase_price(gg.getString("base_price"));  //商品基础价格
								goods.setGoods_stock(gg.getString("goods_stock"));  //商品库存
								// Overwritten per item, leaving the cursor at the last item's
								// createtime for the next load-more.
								time=gg.getString("createtime");
								// Every item must carry an attribute array; a missing key throws
								// into the catch, which toasts and keeps beans already appended.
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
							MyToast.makeText(SjzxSellingFragmentActivity.this, "没有数据", 1000).show();
						}else if(array.length()==0){
							MyToast.makeText(SjzxSellingFragmentActivity.this, "没有更多数据", 1000).show();
						}
					}else{
						tv_empty.setVisibility(View.VISIBLE);
						xListView.setVisibility(View.GONE);
						MyToast.makeText(SjzxSellingFragmentActivity.this.getApplicationContext(), "网络不给力!", 2000).show();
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
					MyToast.makeText(SjzxSellingFragmentActivity.this.getApplicationContext(), "网络不给力!", 2000).show();
				}
				// Called after both success and parse failure so the pull header and footer stop.
				onLoad();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				if (isrunning) {
					dismissProgressDialog();
				}
				onLoad();
				// Any transport failure hides the list, including rows loaded earlier.
				tv_empty.setVisibility(View.VISIBLE);
				xListView.setVisibility(View.GONE);
				MyToast.makeText(SjzxSellingFragmentActivity.this.getApplicationContext(), "网络不给力!", 2000).show();
			}
		});
	}
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}
	@Override
	public void onRefresh() {
		// After a 2000 ms delay on a Handler for the calling thread, this clears the cursor and
		// rows and fetches the first page.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				time="";
				isRefresh=true;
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
	public void setplgl(String style) {
		ispigl=style;
		for(int i=0; i<goodsList.size(); i++){
			goodsList.get(i).setIspiliangguangli(style);
		}
		adapter.notifyDataSetChanged();
	}
	/**
	 * Saves the delist flag for beans parsed later, applies it to every loaded bean, then redraws.
	 */
	public void setxiajia(String style) {
		isxiajia=style;
		for(int i=0; i<goodsList.size(); i++){
			goodsList.get(i).setIsxiajia(style);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onLoadMore() {
		// Keeps the cursor and rows, so the next page is appended after the last loaded
		// createtime.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				isRefresh=true;
				goodsList();
			}
		}, 2000);
	}

}
