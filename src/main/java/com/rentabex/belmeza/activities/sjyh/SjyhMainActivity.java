/*
 * Shows a paged list of discount coupons fetched from the server, plus an image banner, filtered
 * by industry, city and a nearby-or-recommended mode. onCreate binds the views and reads the saved
 * city, then getClassfiy fetches the industry categories, and only its success path calls
 * initData, which starts the first loadData("1"). The list field backs the adapter, and loadData
 * only appends to it, so every filter change (industry dialog, city picker, mode tabs, empty-text
 * tap, pull refresh) clears it first and then requests page 1. onLoadMore advances the page field
 * and appends the next page, and onLoad stops both list indicators after each response.
 */
package com.rentabex.belmeza.activities.sjyh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.CitySelecteActivity;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.AdBean;
import com.rentabex.belmeza.bean.Classfiy;
import com.rentabex.belmeza.bean.CouponSend;
import com.rentabex.belmeza.net.DataProvider;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.banner.BaseBanner;
import com.rentabex.belmeza.widget.banner.SimpleImageBanner;
import com.rentabex.belmeza.widget.banner.ViewFindUtils;
import com.rentabex.belmeza.widget.jazzylistview.XListViewSjyh;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the list's refresh listener so XListViewSjyh calls onRefresh on pull-down and
 * onLoadMore on pull-up.
 */
public class SjyhMainActivity extends ActivityFrame implements com.rentabex.belmeza.widget.jazzylistview.XListViewSjyh.IXListViewListener{
	/**
	 * The same list instance is handed to the adapter, so clearing or appending here changes what
	 * the adapter shows after notifyDataSetChanged.
	 */
	private List<CouponSend> list = new ArrayList<CouponSend>();
	private XListViewSjyh xListView;
	private SjyhDiscountAdapter adapter;
	private Button sjyh_dpj_btn,sjyh_sc_btn;
	private LinearLayout top_left,list_tips,layout_area,layout_hy,sjyh_tj_ll,sjyh_fj_ll;
	private TextView hy,sjyh_fj_tv,sjyh_tj_tv,tv_empty;
	private TextView area;
	private ImageView base_line;
	private ImageView yh_tese,yh_hyk,yh_xfq,yh_fj;
	private String parms_distance = "";
	private View sjyh_fj_view,sjyh_tj_view,decorView;
	/**
	 * Industry id sent as hangye_id, and it stays "1" until getClassfiy succeeds and sets it to
	 * "0".
	 */
	private String selectHy = "1";
	private String provinceName="" ,cityName ="";
	private String jingdu = "" ,weidu = "";
	private Location location=null;
	private String city_id = "";
	/**
	 * Last requested page number: loadData("1") resets it to 1 and onLoadMore increments it before
	 * each load-more request.
	 */
	private int page = 1;
	/**
	 * tuijian and nearby are always set as an opposite pair ("0"/"1" or "1"/"0") by the two tabs,
	 * and nearby mode is the starting state.
	 */
	private String tuijian="0";
	private String nearby="1";
	/**
	 * Filled by getClassfiy, and its order matches the dialog item order, so the dialog's index
	 * selects the matching Classfiy.
	 */
	ArrayList<Classfiy> hyList = new ArrayList<Classfiy>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			appendMainBody(R.layout.activity_xlist_sjyh);
			appendTopBody(R.layout.activity_top_yh);
			initView();
			// The category request also starts the first list load, so nothing is listed until
			// categories arrive.
			getClassfiy ();
			initListener();
			sib_simple_usage();
			
			setTopBarListenter();
		}

	public void initView() {
		sjyh_dpj_btn = (Button)findViewById(R.id.sjyh_dpj_btn);
		sjyh_sc_btn = (Button)findViewById(R.id.sjyh_sc_btn);
		top_left = (LinearLayout) findViewById(R.id.top_left);
		list_tips = (LinearLayout) findViewById(R.id.list_tips);
		yh_tese = (ImageView)findViewById(R.id.yh_tese);
		yh_hyk = (ImageView)findViewById(R.id.yh_hyk);
		yh_xfq = (ImageView)findViewById(R.id.yh_xfq);
		yh_fj = (ImageView)findViewById(R.id.yh_fj);
		sjyh_fj_view = findViewById(R.id.sjyh_fj_view);
		sjyh_tj_view = findViewById(R.id.sjyh_tj_view);
		layout_area = (LinearLayout)findViewById(R.id.layout_area);
		layout_hy = (LinearLayout)findViewById(R.id.layout_hy);
		sjyh_fj_ll = (LinearLayout)findViewById(R.id.sjyh_fj_ll);
		sjyh_tj_ll = (LinearLayout)findViewById(R.id.sjyh_tj_ll);
		hy = (TextView)findViewById(R.id.hy);
		sjyh_fj_tv = (TextView)findViewById(R.id.sjyh_fj_tv);
		sjyh_tj_tv = (TextView)findViewById(R.id.sjyh_tj_tv);
		area = (TextView)findViewById(R.id.area);
		// The city label and city_id come from shared preferences, and city_id is sent as
		// area_city_role_id until the city picker replaces it.
		area.setText(SharepreferenceUtil.readString(SjyhMainActivity.this, SharepreferenceUtil.fileName,"city_name"));
		city_id = SharepreferenceUtil.readString(SjyhMainActivity.this, SharepreferenceUtil.fileName,"city_id");
		base_line = (ImageView) findViewById(R.id.base_line);
		base_line.setVisibility(View.GONE);
		xListView = (XListViewSjyh) findViewById(R.id.xListView);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
	
		adapter = new SjyhDiscountAdapter(SjyhMainActivity.this, list);
		xListView.setAdapter(adapter);
		// Pull-to-refresh is on from the start, while pull-to-load-more is switched on only once a
		// non-empty page arrives.
		xListView.setPullRefreshEnable(true);
		xListView.setXListViewListener(SjyhMainActivity.this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {			
					// Position 0 is the list's header, so the data index is position minus 1.
					// For example, position 1 opens list.get(0).
					if (position > 0) {
						Intent intent = new Intent(SjyhMainActivity.this,WebViewActivity.class);
						CouponSend send = list.get(position-1);
						intent.putExtra("url", "http://"+send.getUrl());
						intent.putExtra("title", send.getTitle());
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
					}
			}
		});
		sjyh_fj_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is cleared before the request because loadData appends, and judgeEmpty
				// runs at once against the cleared adapter, before the response returns.
				list.clear();
				tuijian="0";
				nearby="1";
				loadData("1");
				sjyh_fj_view.setVisibility(View.VISIBLE);
				sjyh_tj_view.setVisibility(View.INVISIBLE);
				sjyh_fj_tv.setTextColor(getResources().getColor(R.color.orange_yellow));
				sjyh_tj_tv.setTextColor(getResources().getColor(R.color.gray));
				judgeEmpty();
			}
		});
		
		sjyh_tj_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list.clear();
				tuijian="1";
				nearby="0";
				loadData("1");

				sjyh_fj_view.setVisibility(View.INVISIBLE);
				sjyh_tj_view.setVisibility(View.VISIBLE);
				sjyh_fj_tv.setTextColor(getResources().getColor(R.color.gray));
				sjyh_tj_tv.setTextColor(getResources().getColor(R.color.orange_yellow));	
				judgeEmpty();
			}
		});
		// Tapping the empty-state text retries page 1 with the current industry, city and mode.
		tv_empty.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				list.clear();
				loadData("1");
				judgeEmpty();
			}
		});


	}

	/**
	 * Called only from getClassfiy's success path, after selectHy has been set.
	 */
	public void initData() {
		tv_empty.setVisibility(View.GONE);
		xListView.setVisibility(View.VISIBLE);
		loadData("1");
	}
	/**
	 * The parameter shadows the field page. The string passed in is what gets sent, and the field
	 * is advanced by onLoadMore and set back to 1 whenever page "1" is requested.
	 */
	public void loadData (String page) {
		 if ("1".equals(page)) {
			 this.page = 1;
		 }
		 // Notifying before the request makes a list the caller just cleared show as empty while
		 // loading.
		 adapter.notifyDataSetChanged();
		   
		 showProgressDialog();
		 AjaxParams params = new AjaxParams();

		 
		 //参数说明
		 /**
		  * hangye_id 行业的id
		  * jigndu	经度
		  * weidu	纬度
		  * page 页码
		  */
		 params.put("hangye_id", selectHy);
		 // Latitude and longitude are read from the default preferences file, and the value under
		 // the same key in "contextfile2" is passed as the fallback.
		 params.put("jigndu", SharepreferenceUtil.readString(SjyhMainActivity.this, SharepreferenceUtil.fileName,"belmeza_jingzhun_jingdu",
					SharepreferenceUtil.readString(SjyhMainActivity.this, "contextfile2","belmeza_jingzhun_jingdu")));
	     params.put("weidu",SharepreferenceUtil.readString(SjyhMainActivity.this, SharepreferenceUtil.fileName,"belmeza_jingzhun_weidu",
					SharepreferenceUtil.readString(SjyhMainActivity.this, "contextfile2","belmeza_jingzhun_weidu")));
		 params.put("page",page);	
		 params.put("tuijian", tuijian);	
		 params.put("nearby", nearby);
		 params.put("area_city_role_id", city_id);
		 System.out.println("params:"+params.toJson());
		 FinalHttp finalHttp = new FinalHttp();
		 // Request timeout of 50000 ms, i.e. 50 seconds.
		 finalHttp.configTimeout(50000);
		 finalHttp.post(FlowConsts.YYW_SJYH_DISCOUNT_LIST, params, new AjaxCallBack<Object>() {
			 @Override
	         public void onStart() {
	             super.onStart();
	          }
			 @Override
			 public void onSuccess(Object t) {
				 super.onSuccess(t);
				 dismissProgressDialog();
                 System.out.println("success:"+t);	        
                 
                
         		try {                			              
                	JSONObject jo = new JSONObject(t.toString());
                	// Only returnCode 8 is handled as success; any other code shows the server's
                	// returnMessage and the empty view and leaves the list as it was.
                	if (jo.getInt("returnCode") == 8) {
                		 JSONArray array = jo.getJSONArray("resultList");
                		 // A non-empty page is appended to what is already listed, e.g. page 2
                		 // with 10 items grows a 10-row list to 20 rows.
                		 if(array.length()!=0){
                			 xListView.setPullLoadEnable(true);

                		 	 for (int i = 0; i < array.length(); i++) {
                		 		JSONObject gg = array.getJSONObject(i);                		 			                		 	
                		 		CouponSend hg = new CouponSend();  
                		 		// Each getString throws JSONException if the field is absent, and
                		 		// the catch then skips notifyDataSetChanged, although items added
                		 		// before that point stay in the list.
                		 		hg.setId(gg.getString("id"));
                		 		hg.setTitle(gg.getString("title"));
                		 		hg.setCoupon_img1(gg.getString("coupon_img1"));
                		 		hg.setShop_name(gg.getString("shop_name"));
                		 		hg.setMan_money(gg.getString("man_money"));
                		 		hg.setJian_money(gg.getString("jian_money"));
                		 		hg.setUrl(gg.getString("url"));
                		 		hg.setDistance(gg.getString("distance"));
	                			hg.setArea_name(gg.getString("area_name"));
                		 		hg.setEnd_time(gg.getString("end_time"));
                		 		list.add(hg);
                		    }	 
                		 	tv_empty.setVisibility(View.GONE);
                		 	xListView.setVisibility(View.VISIBLE);                      		 
                		 }else{
                		   // An empty page with an empty list means no results, so the empty view
                		   // is shown and load-more is turned off; with rows already present it is
                		   // the end of paging and only a toast appears.
                		   if(list.size()==0){
                			  
                			   tv_empty.setVisibility(View.VISIBLE);
                			   MyToast.makeText(SjyhMainActivity.this, "没有数据", 1000).show();
      			    				xListView.setPullLoadEnable(false);
      			    			}else if (array.length()==0){
				                     MyToast.makeText(SjyhMainActivity.this, "没有更多数据", 1000).show();		 
                		   } 
                		 }
                	
                	}else {                		                			                		
                		tv_empty.setVisibility(View.VISIBLE);
                		MyToast.makeText(getApplicationContext(),jo.getString("returnMessage"), 2000).show();
                 }
               	adapter.notifyDataSetChanged();
             	
				} catch (JSONException e) {																
						e.printStackTrace();
				}
				// Outside the try, so the refresh and load-more indicators stop even when parsing
				// fails.
				onLoad();
                 	
			 }
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
			 	super.onFailure(t, errorNo, strMsg);
			 	dismissProgressDialog();			 	
				onLoad();
				MyToast.makeText(getApplicationContext(), strMsg, 2000).show();				
			}
		 });
		 
	 }
	
	// 获取分类
	private void getClassfiy () {
		            	            	            	            	            	                
		 // This callback never dismisses the dialog: on success the loadData callback started
		 // through initData dismisses it, and on failure the activity finishes.
		 showProgressDialog();
		 FinalHttp finalHttp = new FinalHttp();
		 finalHttp.post(FlowConsts.YYW_GET_CLASSFIY, new AjaxCallBack<Object>() {				 		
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
						 if (jo.getInt("returnCode") == 8) {
	                		    JSONArray ja = jo.getJSONArray("resultList");			                		  
		                		 		                		 	
					 		    for (int i = 0; i < ja.length(); i++) {
					 		    	JSONObject o = ja.getJSONObject(i);	
					 		    	// The numeric id is turned into a string so it can be sent
					 		    	// directly as hangye_id.
					 		    	hyList.add(new Classfiy(o.getInt("id") + "",o.getString("fenlei_content")));             	
					             } 
					 		    // The all-industries entry with id "0" is appended after the
					 		    // server categories and selected, so the first list request sends
					 		    // hangye_id "0".
					 		    hyList.add(new Classfiy("0","所有行业"));
					 		    selectHy = "0";
					 		    hy.setText("所有行业");
					 		    

					 		    initData();
						 	}else{	 
						 		// A non-8 returnCode closes the screen, whereas a JSONException
						 		// leaves it open with no list request started.
						 		MyToast.makeText(SjyhMainActivity.this, "请求失败", 2000).show();
						 		finish();
						 	}                                          
	             	
					} catch (JSONException e) {
							
							e.printStackTrace();
					}              	
			 }
			 @Override
			 public void onFailure(Throwable t, int errorNo, String strMsg) {
			 	super.onFailure(t, errorNo, strMsg);					 	
			 	MyToast.makeText(getApplicationContext(), "网络不给力!", 2000).show();
			 	finish();
			 	System.out.println("fail:"+strMsg);
			 }
		 });
	}
	
	

	
	
	public void initListener() {
		layout_hy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {	
					AlertDialog.Builder builder = new AlertDialog.Builder(SjyhMainActivity.this);
					builder.setTitle("选择一个行业");
					// Dialog labels are built from hyList in order, and if categories have not
					// loaded yet the dialog has no items.
					final String[] cities = new String[hyList.size()];
					for(int i = 0 ; i < hyList.size(); i++)
					{
						cities[i] = hyList.get(i).getFenlei_content();
					}
					builder.setItems(cities, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							hy.setText(cities[which]);
							// which indexes hyList directly, e.g. with four server categories
							// which 4 is the appended entry and selects id "0".
							selectHy = hyList.get(which).getId();
							list.clear();
							loadData("1");
							judgeEmpty();
						}
					});
					builder.show();
				}
		});


	}
	
	

	 private void sib_simple_usage() {
	        decorView = getWindow().getDecorView();
	        SimpleImageBanner sib = ViewFindUtils.find(decorView, R.id.sib_simple_usage);
	        // The banner images come from getSJYHList, but clicks index into getSJYHAdvList, so
	        // both lists must have the same order for a position to match its image.
	        sib.setSource(DataProvider.getSJYHList()).startScroll();
	        sib.setOnItemClickL(new BaseBanner.OnItemClickL() {
	            @Override
	            public void onItemClick(int position) {
	            	// The size check avoids get on an empty ad list, though a position beyond a
	            	// shorter non-empty list would still throw.
	            	if(DataProvider.getSJYHAdvList().size()>0){

					 		AdBean item = DataProvider.getSJYHAdvList().get(position);
					        Intent intent = new Intent(SjyhMainActivity.this,WebViewActivity.class);
					        intent.putExtra("url", item.getImage_href_url());
					        intent.putExtra("title", item.getTitle());
							startActivity(intent);
							overridePendingTransition(R.anim.push_left_in_100_0, R.anim.push_no_out);
					
	            					 
	            	}
	            }
	        });
	    }

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume restores the sc button as highlighted and the dpj button as gray, undoing
		// the swap made when the dpj button was tapped.
		sjyh_sc_btn.setBackgroundResource(R.drawable.button_yellow_radius_left);
		sjyh_sc_btn.setTextColor(getResources().getColor(R.color.white));
		sjyh_dpj_btn.setBackgroundResource(R.drawable.button_gray_radius_right);
		sjyh_dpj_btn.setTextColor(getResources().getColor(R.color.deep_gray));

	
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
		sjyh_dpj_btn.setOnClickListener(new View.OnClickListener() {
			
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// The highlight moves to the dpj button before the web page opens, and onResume
				// moves it back on return.
				sjyh_sc_btn.setBackgroundResource(R.drawable.button_gray_radius_left);
				sjyh_sc_btn.setTextColor(getResources().getColor(R.color.deep_gray));
				sjyh_dpj_btn.setBackgroundResource(R.drawable.button_yellow_radius_right);
				sjyh_dpj_btn.setTextColor(getResources().getColor(R.color.white));
				JSONObject obj = new JSONObject();
				try {
					obj.put("username",SharepreferenceUtil.readString(SjyhMainActivity.this, SharepreferenceUtil.fileName,"phone"));
					obj.put("back_act", "index.php?r=activity/index/index&from_source=app");
					obj.put("device", "android");
					Intent intent = new Intent(SjyhMainActivity.this,
							WebViewActivity.class);				
					try {
						// 此处切换url字符串
						String homeUrl1 = "http://6666.shop.example/mobile/";
						intent.putExtra("url", homeUrl1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivityFrame(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}				
			}
		});
		layout_area.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjyhMainActivity.this,CitySelecteActivity.class);
				startActivity(intent);
				// The callback is registered statically on CitySelecteActivity, and when it fires
				// it stores the new city id, then clears and reloads page 1.
				CitySelecteActivity.setcitycallback(new CitySelecteActivity.citycallback(){
					@Override
					public void setcallback(String name,String cityid) {
						area.setText(name);
						city_id = cityid;
						list.clear();
						loadData("1");
						judgeEmpty();
					}
				});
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
	
	/**
	 * Hides tv_empty when the adapter has no rows and shows it otherwise; after a filter change it
	 * runs on the just-cleared list, so it hides the view until the response handler sets
	 * visibility.
	 */
	private void judgeEmpty(){
		int size = adapter.getCount();
		if (size ==0) {
			tv_empty.setVisibility(View.GONE);
		}else{
			tv_empty.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 停止下拉刷新及上拉加载更多，并配置相应的样式
	 */
	private void onLoad() {
		// Both indicators are stopped whichever gesture started the load, since onLoad cannot tell
		// refresh from load-more.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh() {
		// The Handler is created on the main thread, so after the 2000 ms delay the clear and
		// reload run on the UI thread next to the adapter.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {	
					list.clear();				 		 	
					loadData("1");			 
			}
		}, 2000);
	}

	@Override
	public void onLoadMore() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {			
				// After the first page the field goes from 1 to 2 and loadData("2") appends
				// without clearing, because only page "1" resets the counter.
				page = page + 1;
				loadData(page+"");
			}
		}, 2000);
	}
}
