/*
 * Shows a merchant dashboard: it posts the stored user_id to the shop-info endpoint on create and
 * again on every resume, then fills the name, logo, balance, turnover and site views from the
 * single returned record. The same load keeps a ShopBean, several preference keys and the
 * statistic URL and withdrawable turnover in step with it. Three menu grids and several tapped
 * views open other screens and hand on whatever that last load captured. A pay-password prompt
 * runs before the first load, and a non-cancelled result from the Settings screen triggers a
 * reload.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.grzx.GrzxSetPayPwdActivity;
import com.rentabex.belmeza.bean.ShopBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.StringUtil;
import com.rentabex.belmeza.view.MyGridLayout;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SjzxActivity extends ActivityFrame {
	private LinearLayout top_left;
	private LinearLayout send_save;
	private ImageView sh_logo;
	private TextView sh_name;
	private TextView sh_yue;
	private TextView sh_yingyee;
	private TextView sh_yingyee_tx;
	private TextView sh_site;

	private RelativeLayout sh_msg;
	private TextView sjzx_fhb;
	
	private LinearLayout yue_money_layout;
	private LinearLayout yye_zong_layout;
	private LinearLayout yye_tx_layout;

    private MyGridLayout grid;
    private MyGridLayout grid2;
    private MyGridLayout grid3;
    
    int[] srcs={R.drawable.icon_haobao_class_fgg,R.drawable.icon_haobao_class_js,
    		R.drawable.icon_haobao_class_yyy,R.drawable.icon_haobao_class_hyhb};
    String[] titles={"现金广告","即时广告","摇一摇广告","好友红包"};
    
    /**
     * Icons for the second grid, matched by index to titles2, so both arrays must keep the same
     * length and order.
     */
    int[] srcs2={R.drawable.icon_wzgl_sy,R.drawable.icon_wzgl_dt,
    		R.drawable.icon_wzgl_yh,R.drawable.icon_spgl};
    String[] titles2={"编辑主页","发布动态","发布优惠","上传商品"};
    
    /**
     * The eighth entry is a colour resource paired with an empty title, which makes a blank cell;
     * index 7 has no case in the grid3 listener, so a tap on it does nothing.
     */
    int[] srcs3={R.drawable.icon_hbgl,R.drawable.icon_gggl,
    		R.drawable.icon_ddgl,R.drawable.icon_wzgl_tj,
    		R.drawable.icon_yhjgl,R.drawable.icon_txjd,R.drawable.icon_set,R.color.white};
    String[] titles3={"红包管理","天天赚管理","订单管理",
    		"站点统计","优惠验证","提现进度查询","设置",""};
	
	/**
	 * Raw strings from the last successful load; both stay null until then, and yye_ketixian is
	 * what the withdraw screen receives as "money".
	 */
	String yye_freeze;
	String yye_ketixian;
	/**
	 * Starts empty and is only filled by initData, so the edit and settings screens receive an
	 * empty bean if they are opened before the first load succeeds.
	 */
	private ShopBean shopBean = new ShopBean();
	String statistic_url;
	/**
	 * Request code for the settings screen, checked in onActivityResult to decide whether to
	 * reload.
	 */
	public static int MSG_UPDATE_CODE = 7000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		appendMainBody(R.layout.sjzx_activity_main);
		appendTopBody(R.layout.activity_default_top_white);

		setTopBarTitle("商家管理");

		
		// Views must be bound first because the prompt, the load callback and the top-bar listener
		// all use them.
		init();
		isSetpay();
		initData();
		setTopBarListenter();
	}
	
	public void isSetpay() {
		// Only a stored value of exactly "1" counts as set; a missing key reads as the default
		// "0", so the dialog appears.
		String pay_set = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "paytype", "0");
		if (!pay_set.equals("1")) {	
			// Choosing "暂不设置" closes this screen, so the dashboard is not used without a pay
			// password unless the user goes to the setup screen.
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("请设置支付密码！")
					.setNegativeButton("前往设置",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent intent = new Intent(SjzxActivity.this,
											GrzxSetPayPwdActivity.class);
									startActivity(intent);

								}
							})
					.setPositiveButton("暂不设置",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									finish();

								}
							}).show().setCancelable(false);

		}
	}
	
	public void initData(){
		// The dialog is dismissed in both onSuccess and onFailure, after the try/catch in
		// onSuccess, so it also closes when parsing throws.
		showProgressDialog();
		AjaxParams params = new AjaxParams();
	    // If no user_id is stored, the request is sent with "0".
	    params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id","0"));
	    System.out.println("params:"+params.toJson());
	    FinalHttp finalHttp = new FinalHttp();
	    finalHttp.configTimeout(50000);

	    finalHttp.post(FlowConsts.YYW_SJ_GET_MSG, params,new AjaxCallBack<Object>(){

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
					// Only returnCode 8 counts as success; any other code shows the failure toast
					// and leaves the views as they were.
					if(jo.getInt("returnCode") == 8){
						JSONArray array = jo.getJSONArray("resultList");
						// The views change only when exactly one record comes back; an empty list
						// or several records leave the screen unchanged.
						if(array.length() == 1){
							JSONObject gg = array.getJSONObject(0);
							sh_name.setText(gg.getString("dian_name"));
							sh_yue.setText(StringUtil.subZeroAndDot(gg.getString("capital_money")));
							yye_ketixian = gg.getString("turnover_money");
							yye_freeze = gg.getString("freeze_money");
							// The total turnover is withdrawable plus frozen, e.g. "30.5" and "12"
							// give 42.5 and the text "42.5". A zero sum is passed as "0" rather
							// than "0.0".
							sh_yingyee.setText(StringUtil.subZeroAndDot((Double.valueOf(yye_ketixian) + Double.valueOf(yye_freeze) == 0d?"0":(Double.valueOf(yye_ketixian) + Double.valueOf(yye_freeze))+"")));
							sh_yingyee_tx.setText(yye_ketixian);
							// An empty logo string skips the load, so the image view keeps
							// whatever it already showed.
							if(!gg.getString("dian_logo").equals("")){
								ImgLoadUtil.displayEspImage(gg.getString("dian_logo"), sh_logo);
							}
							// Site text is the returned domain followed by the locally stored
							// suffix, the same pair the shop-header click joins into a URL.
							sh_site.setText(gg.getString("domain")+SharepreferenceUtil.readString(SjzxActivity.this, SharepreferenceUtil.fileName, "domain_suffix"));

							//设置shopBean信息
							shopBean.setId(gg.getString("id"));
							shopBean.setDian_logo(gg.getString("dian_logo"));
							shopBean.setShop_number(gg.getString("shop_number"));
							shopBean.setDian_name(gg.getString("dian_name"));
							shopBean.setDian_content(gg.getString("dian_content"));
							shopBean.setContact_phone(gg.getString("contact_phone"));
							shopBean.setHangye_id(gg.getInt("hangye_id"));
							shopBean.setHangye_name(gg.getString("hangye_name"));
							shopBean.setJigndu(gg.getString("jigndu"));
							shopBean.setWeidu(gg.getString("weidu"));
							shopBean.setProvince_name(gg.getString("province_name"));
							shopBean.setCity_name(gg.getString("city_name"));
							shopBean.setArea_name(gg.getString("area_name"));
							shopBean.setAddress(gg.getString("address"));
							shopBean.setShop_intro_img1(gg.getString("shop_intro_img1"));
							shopBean.setShop_intro_img2(gg.getString("shop_intro_img2"));
							shopBean.setShop_intro_img3(gg.getString("shop_intro_img3"));
							shopBean.setDomin(gg.getString("domain"));
							shopBean.setDomin_is_modify(gg.getString("domin_is_modify"));
							shopBean.setTemplate(gg.getString("template"));
							
							// These preference keys carry shop data to other code; the header
							// click below reads shop_domin and shop_name from here, not from
							// shopBean.
							SharepreferenceUtil.write(SjzxActivity.this,
									SharepreferenceUtil.fileName, "shop_number",shopBean.getShop_number());
							SharepreferenceUtil.write(SjzxActivity.this,
									SharepreferenceUtil.fileName, "shop_head",shopBean.getDian_logo());
							SharepreferenceUtil.write(SjzxActivity.this,
									SharepreferenceUtil.fileName, "shop_name",shopBean.getDian_name());
							SharepreferenceUtil.write(SjzxActivity.this,
									SharepreferenceUtil.fileName, "shop_sj_name",gg.getString("shop_name"));
							SharepreferenceUtil.write(SjzxActivity.this,
									SharepreferenceUtil.fileName, "shop_user_name",gg.getString("shop_user_name"));
							SharepreferenceUtil.write(SjzxActivity.this,
									SharepreferenceUtil.fileName, "shop_type",gg.getString("shop_type"));
							SharepreferenceUtil.write(SjzxActivity.this,
									SharepreferenceUtil.fileName, "shop_domin",shopBean.getDomin());
							SharepreferenceUtil.write(SjzxActivity.this,
									SharepreferenceUtil.fileName, "shop_domin_is_modify",shopBean.getDomin_is_modify());
							statistic_url = gg.getString("statistic_url");
							
						} 
						
					}else{
						MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();				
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
	    		MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
	    	}   
	    });
	}

	public void init() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		send_save = (LinearLayout) findViewById(R.id.send_save);
		 
		 sh_logo=(ImageView) findViewById(R.id.sh_logo);
		 sh_name=(TextView) findViewById(R.id.sh_name);
		 sh_yue=(TextView) findViewById(R.id.sh_yue);
		 sh_yingyee=(TextView) findViewById(R.id.sh_yingyee);
		 sh_yingyee_tx=(TextView) findViewById(R.id.sh_yingyee_tx);
		 sh_site=(TextView) findViewById(R.id.sh_site);
		 yue_money_layout=(LinearLayout) findViewById(R.id.yue_money_layout);
		 yye_zong_layout=(LinearLayout) findViewById(R.id.yye_zong_layout);
		 yye_tx_layout=(LinearLayout) findViewById(R.id.yye_tx_layout);
		 
		 sh_msg=(RelativeLayout) findViewById(R.id.sh_msg);
		 
		 sh_msg.setOnClickListener(new View.OnClickListener() {
	     	//商店首页点击事件
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SjzxActivity.this,
							WebViewActivity.class);
					// Built from preferences written by initData, so before any successful load it
					// uses whatever values were stored earlier.
					intent.putExtra("url", "http://"+SharepreferenceUtil.readString(SjzxActivity.this, SharepreferenceUtil.fileName, "shop_domin")+SharepreferenceUtil.readString(SjzxActivity.this, SharepreferenceUtil.fileName, "domain_suffix"));
					intent.putExtra("title",SharepreferenceUtil.readString(SjzxActivity.this, SharepreferenceUtil.fileName, "shop_name"));
					startActivity(intent);
					overridePendingTransition(R.anim.push_right_in_0100_0,
							R.anim.push_no_out);
				}
			});
		 
        grid2 = (MyGridLayout) findViewById(R.id.list2);
        grid3 = (MyGridLayout) findViewById(R.id.list3);
        sjzx_fhb = (TextView) findViewById(R.id.sjzx_fhb);
        // Each grid's adapter yields one cell per title, built from the paired icon and title
        // arrays.
        grid2.setGridAdapter(actions(titles2, srcs2));
        grid3.setGridAdapter(actions(titles3, srcs3));

        grid2.setOnItemClickListener(new MyGridLayout.OnItemClickListener() {             
            @Override
            public void onItemClick(View v, int index) {
            	// Index is the cell's position in titles2 and srcs2, so the cases must follow that
            	// array order.
            	switch(index)
            	{
            	
            	case 0:
            		// 编辑主页
            		Intent intent = new Intent(SjzxActivity.this, SjzxSettingActivity.class);
            		Bundle bundle = new Bundle();
            		// The whole ShopBean is passed as a Serializable, and the receiving screen
            		// must read the "shopbean" extra and cast it back.
            		bundle.putSerializable("shopbean", shopBean);//序列化,要注意转换(Serializable)        		 
            		intent.putExtras(bundle);
					startActivity(intent);
    				overridePendingTransition(R.anim.push_right_in_0100_0,
    						R.anim.push_no_out);
            		break;
            	case 1://发布动态
            		Intent dynamicintent = new Intent(SjzxActivity.this, SjzxDynamicListActivity.class);
					// This cell and the next one go through startActivityFrame rather than
					// startActivity.
					startActivityFrame(dynamicintent);
					overridePendingTransition(R.anim.push_right_in_0100_0,
							R.anim.push_no_out);
            		break;
            	case 2:
            		 // 站点优惠
            			Intent  discountintent = new Intent(SjzxActivity.this, SjzxDiscountListActivity.class);
						startActivityFrame(discountintent);
						overridePendingTransition(R.anim.push_right_in_0100_0,
								R.anim.push_no_out);
            		break;
            	case 3:
            		 //商品管理
            			Intent intent3 = new Intent(SjzxActivity.this, SjzxGoodsManageActivity.class);
    					startActivity(intent3);
    					overridePendingTransition(R.anim.push_right_in_0100_0,
    							R.anim.push_no_out);
            		break;
            	}

            }
        });
  
       
        grid3.setOnItemClickListener(new MyGridLayout.OnItemClickListener() {             
            @Override
            public void onItemClick(View v, int index) {
            	// Cases follow the order of titles3; index 7, the blank cell, has no case.
            	switch(index)
            	{
            		case 0://红包管理
		            		Intent intent = new Intent(SjzxActivity.this, SjzxHBlistActivity.class);
		            		intent.putExtra("page_type", "1");
			        		startActivity(intent);
							overridePendingTransition(R.anim.push_right_in_0100_0,
									R.anim.push_no_out);
	            		break;
            	case 1://广告管理
	        			Intent  intent2 = new Intent(SjzxActivity.this, SjzxGGlistActivity.class);
        				startActivity(intent2);
        				overridePendingTransition(R.anim.push_right_in_0100_0,
        						R.anim.push_no_out);
            		break;
            	case 2:
			        	Intent  intent1 = new Intent(SjzxActivity.this, SjzxOrderActivity.class);
						startActivity(intent1);
            		break;
            	case 3:
            		//站点统计
        				Intent  intentsite = new Intent(SjzxActivity.this, WebViewActivity.class);
        				intentsite.putExtra("url", "http://"+statistic_url);
        				intentsite.putExtra("title","统计");
        				startActivity(intentsite);
    					overridePendingTransition(R.anim.push_right_in_0100_0,
    							R.anim.push_no_out);
            		break;
            	case 4:
            		//优惠验证码
            			Intent  intent4 = new Intent(SjzxActivity.this, SjzxDiscountUseActivity.class);
        				startActivity(intent4);
    					overridePendingTransition(R.anim.push_right_in_0100_0,
    							R.anim.push_no_out);
            		break;
            	case 5:
            		//提现进度
            			showAlert();
            		break;
            	case 6:
            		//设置
            		Intent  intent5 = new Intent(SjzxActivity.this, SjzxManageActivity.class);
            		Bundle bundle = new Bundle();
            		bundle.putSerializable("shopbean", shopBean);//序列化,要注意转换(Serializable)        		 
            		intent5.putExtras(bundle);
					// Started for a result so the dashboard can reload after the settings screen
					// changes shop data.
					startActivityForResult(intent5,MSG_UPDATE_CODE);
					overridePendingTransition(R.anim.push_right_in_0100_0,
							R.anim.push_no_out);
            		break;
            	}
            }
        });
        
        sjzx_fhb.setOnClickListener(new View.OnClickListener() {
        	//发红包
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxActivity.this, SjzxHBaddChoseActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0,
						R.anim.push_no_out);
			}
		});
        
        yue_money_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxActivity.this, SjzxMoneyActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0,
						R.anim.push_no_out);
			}
		});
        yye_zong_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxActivity.this, SjzxMoneyDetailActivity.class);
				intent.putExtra("type", "yye");
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0,
						R.anim.push_no_out);
			}
		});
        yye_tx_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxActivity.this, SjzxTXActivity.class);
				intent.putExtra("type", "yingyee");
				// Passes the withdrawable turnover string captured at the last load, not a value
				// read from the views.
				intent.putExtra("money", yye_ketixian);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0,
						R.anim.push_no_out);
			}
		});
	}
	
	public void showAlert(){
		AlertDialog.Builder builder = new   AlertDialog.Builder(SjzxActivity.this);
		 builder.setTitle("选择类型");
		 // Item positions map to list types: 0 opens the list with type "ye", 1 with type "yye".
		 final String[] cities = {   "资金库提现",  "营业额提现"};
		 builder.setItems(cities,   new DialogInterface.OnClickListener() {
		  public void onClick( DialogInterface dialog,   int which) {
		   switch (which) {
			case 0:
				Intent intent1 = new Intent(SjzxActivity.this,SjzxTXlistActivity.class);
				intent1.putExtra("type", "ye");
				startActivity(intent1);
				overridePendingTransition(R.anim.push_right_in_0100_0,
						R.anim.push_no_out);
				break;
			case 1:
				Intent intent2 = new Intent(SjzxActivity.this,SjzxTXlistActivity.class);
				intent2.putExtra("type", "yye");
				startActivity(intent2);
				overridePendingTransition(R.anim.push_right_in_0100_0,
						R.anim.push_no_out);
				break;

			default:
				break;
			}
		  }
		 });
		  builder.show();
		  
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SjzxActivity.this.finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);

			}
		});
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // A result code of 0 is Activity.RESULT_CANCELED, and nothing reloads in that case.
	    if (resultCode == 0) { return; }	  
	    if (requestCode == MSG_UPDATE_CODE) {
	    	initData();
	    }
	}
	
	@Override
	protected void onResume() {
		 super.onResume();
		 // A non-empty "saveHb" preference holds a saved JSON draft whose "type" field is read
		 // back here.
		 String saveHb = SharepreferenceUtil.readString(this,
		 SharepreferenceUtil.fileName, "saveHb", "");
		 if (!"".equals(saveHb)) {
			 try {
				final String hb_type = new JSONObject(saveHb).getString("type");
				// The button becomes visible only after "type" parses; if parsing throws, the
				// button's visibility stays as it was.
				send_save.setVisibility(View.VISIBLE);
				send_save.setOnClickListener(new View.OnClickListener() {
					 
					 @Override
					 public void onClick(View v) {
						 Intent intent = new Intent(SjzxActivity.this,
								 SjzxHBaddActivity.class);
						 intent.putExtra("type", hb_type);
						 // issave "1" tells the target screen to reopen the saved draft instead of
						 // starting a fresh one.
						 intent.putExtra("issave", "1");
						 startActivity(intent);
						 overridePendingTransition(R.anim.push_right_in_0100_0,
								 R.anim.push_no_out);
					}
				 });
			 } catch (JSONException e) {
				e.printStackTrace();
			 }

		 }else{
			 send_save.setVisibility(View.GONE);
		 }
		 // Runs on every return to the foreground, including straight after onCreate, so balances
		 // and preferences are fetched again each time.
		 initData();
			
	}

    /** The menu grid's cells: each title over its icon, as SellerFragment gives them. */
    private MyGridLayout.GridAdatper actions(final String[] titles, final int[] srcs) {
        return new MyGridLayout.GridAdatper() {
            @Override
            public View getView(int index) {
                // Each cell inflates a new view with no parent, and the index is used for both
                // arrays.
                View view = getLayoutInflater().inflate(R.layout.actions_item, null);
                ((ImageView) view.findViewById(R.id.iv)).setImageResource(srcs[index]);
                ((TextView) view.findViewById(R.id.tv)).setText(titles[index]);
                return view;
            }

            @Override
            public int getCount() {
                // The cell count comes from titles, so srcs needs at least as many entries.
                return titles.length;
            }
        };
    }
}
