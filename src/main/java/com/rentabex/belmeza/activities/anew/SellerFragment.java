/*
 * Shows the seller area for the logged-in user: a shop panel with balances and grids of shortcuts
 * when the stored "isShangjia" status is "1", or an "open now" panel otherwise. onResume starts
 * two requests. isShangjia refreshes that status and calls initView, and initData loads the shop
 * details into the views, into shopBean and into SharedPreferences keys that later click handlers
 * read back. Most money actions first check that a payment password is set ("paytype" equal to
 * "1") and show a dialog through isSetpay if not. The fields yye_ketixian, statistic_url and
 * shopBean carry data from the last successful load to later clicks.
 */
package com.rentabex.belmeza.activities.anew;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.grzx.GrzxSetPayPwdActivity;
import com.rentabex.belmeza.activities.grzx.GrzxZcSjzxActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxDiscountListActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxDynamicListActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxGGlistActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxGoodsManageActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxHBaddActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxHBaddChoseActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxHBlistActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxLiuyanlistActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxManageActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxMoneyActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxMoneyDetailActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxOrderActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxRechargeActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxRegisterResultActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxSettingActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxTXActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxTXlistActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToRegisterActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxWarningActivity;
import com.rentabex.belmeza.bean.ShopBean;
import com.rentabex.belmeza.fragment.FragmentBase;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.StringUtil;
import com.rentabex.belmeza.view.MyGridLayout;
import com.rentabex.belmeza.view.MyGridLayout.GridAdatper;
import com.rentabex.belmeza.view.MyGridLayout.OnItemClickListener;
import com.rentabex.belmeza.widget.MyToast;

import java.math.BigDecimal;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the four money buttons bound in init, so onClick below
 * dispatches on the view id.
 */
public class SellerFragment extends FragmentBase implements
		OnClickListener {
	/**
	 * Request code for the manage screen opened from grid3 index 6. onActivityResult reloads the
	 * shop data when a result comes back with this code.
	 */
	public static int MSG_UPDATE_CODE = 7000;
	/**
	 * Built once and kept across onCreateView calls, so findViewById results and listeners set in
	 * init stay bound to this same view tree.
	 */
	private View view;
	/**
	 * Kept for the grid adapters, which inflate their item layouts lazily whenever MyGridLayout
	 * asks for a view.
	 */
	private LayoutInflater inflater;
	private LinearLayout layout_yes;//商家状态为已的布局
	private LinearLayout layout_not;//商家状态不是已的布局
	private Button seller_cz;//充值
	private Button seller_zc;//自充
	private Button seller_tx;//提现
	private Button seller_mx;//明细
	
	private TextView sjzx_fhb;
	private LinearLayout send_save;
	//商家状态为已的布局的组件
	private ImageView sh_logo;//头像
	private TextView sh_name;//商店名称
	private RelativeLayout sh_msg;//进入商店
	private TextView sh_yue;//余额
	private TextView sh_yingyee;//营业额
	private TextView sh_yingyee_tx;//可提现
	private TextView sh_site;//域名地址
	//商家状态不是已的布局组件
	private TextView sjzx_open;//立即开通
	
	private LinearLayout yue_money_layout;//体现资金明细布局（余额）
	private LinearLayout yye_zong_layout;//提现资金明细布局（营业额）
	private LinearLayout yye_tx_layout;//提现资金明细布局（可提现）
	
	private MyGridLayout grid;
	private MyGridLayout grid2;
	private MyGridLayout grid3;
	int[] srcs = {R.drawable.icon_haobao_class_fgg,R.drawable.icon_haobao_class_js,R.drawable.icon_haobao_class_yyy,R.drawable.icon_haobao_class_hyhb};
	String[] titles = {"现金广告", "即时广告", "摇一摇广告", "好友红包"};
	int[] srcs2 = {R.drawable.icon_wzgl_sy,R.drawable.icon_wzgl_dt,R.drawable.icon_wzgl_yh,R.drawable.icon_spgl};
	String[] titles2 = {"编辑主页", "发布动态", "发布优惠", "上传商品"};
	/**
	 * Parallel to titles3: index i of both arrays describes the same grid3 cell. The eighth entry
	 * is a white colour with an empty title, a blank filler cell that the click handler leaves
	 * without an action.
	 */
	int[] srcs3 = {R.drawable.icon_hbgl, R.drawable.icon_gggl, R.drawable.icon_ddgl, R.drawable.icon_wzgl_tj,R.drawable.icon_txjd,R.drawable.sjzx_lyb,R.drawable.icon_set,R.color.white};
	String[] titles3 = {"红包管理","天天赚管理","订单管理","站点统计","提现进度查询","留言板","设置",""};
	private LinearLayout top_left;

	/**
	 * Set from the last successful initData response and used as the URL host for the statistics
	 * web view (grid3 index 3).
	 */
	String statistic_url;
	private String moneynumber;

	
	/**
	 * Returns the cached view when one exists, so the layout is inflated and init runs only on the
	 * first call. Before init, the main body and top bar layouts are added through the base class,
	 * because init looks up views inside them.
	 */
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (view == null) {
			view = super.onCreateView(inflater, container, savedInstanceState);
			this.inflater = inflater;
			appendMainBody(R.layout.sjzx_activity_main);
			appendTopBody(R.layout.activity_default_top_white);
			setTopBarTitle("商家");
			init();
		}else{
			
			// This removes only this view from its old parent.
			ViewGroup p = (ViewGroup) view.getParent();  
            if (p != null) p.removeView(view);
		}
		
		return view;
	}
	
	/**
	 * Switches panels from the cached status string only. "1" shows the shop panel and triggers
	 * the payment-password check. Every other value, including the default "0" and the codes "2",
	 * "3", "9" and "10", shows the "open now" panel.
	 */
	public void initView(){
		String isShangjia = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "isShangjia", "0");
		if(isShangjia.equals("1")){
			layout_yes.setVisibility(View.VISIBLE);
			layout_not.setVisibility(View.GONE);
			isSetpay();
		}else{
			layout_not.setVisibility(View.VISIBLE);
			layout_yes.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Shows a modal prompt only when "paytype" is not "1". The negative button opens the password
	 * screen through setListener, and the positive button just closes the dialog.
	 */
	public void isSetpay(){
		String paytype = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "paytype", "0");
		if(!paytype.equals("1")){
			Builder builder = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("请设置支付密码！").setNegativeButton("前往设置",setListener)
					.setPositiveButton("暂不设置", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			// Applied to the dialog returned by show(), so the back key and outside touches cannot
			// close it and one of the two buttons must be pressed.
			builder.show().setCancelable(false);
		}
	}
	 
	/**
	 * Field rather than inline listener so every isSetpay call shares one instance. The framework
	 * closes the dialog after the click, and this listener only starts the activity.
	 */
	DialogInterface.OnClickListener setListener=new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			Intent intent = new Intent(getActivity(), GrzxSetPayPwdActivity.class);
        	startActivity(intent);
		}
	};
	
	/**
	 * Filled field by field by initData and passed as a Serializable extra to the settings and
	 * manage screens. Until a load succeeds those screens receive an empty bean.
	 */
	private ShopBean shopBean = new ShopBean();

	/**
	 * Treats null, blank and the literal text "null" as zero, so a missing amount adds nothing to
	 * the turnover total instead of failing. For example, "12.50" plus "" gives 12.50.
	 */
	private static BigDecimal toAmount(String s) {
		if (s == null || s.trim().length() == 0 || "null".equals(s)) {
			return BigDecimal.ZERO;
		}
		return new BigDecimal(s);
	}
	
	/**
	 * Posts the stored user_id (default "0") and, on returnCode 8 with exactly one result, fills
	 * the shop panel, shopBean, the shop_* preference keys and statistic_url. Any other return
	 * code shows a load-failed toast. It is called from onResume and again after the manage screen
	 * returns a result.
	 */
	public void initData(){
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(getActivity(),
				SharepreferenceUtil.fileName, "user_id","0"));
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// The same 50000 timeout is used by isShangjia, so both onResume requests wait equally
		// long before onFailure.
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
						System.out.println("success:" + t);
						try {
							JSONObject jo = new JSONObject(t.toString());
							int returnCode = jo.getInt("returnCode");
							if (returnCode == 8) {
								JSONArray array = jo.getJSONArray("resultList");
								// A result list of any other length leaves every view and field as
								// it was, with no toast.
								if(array.length()==1){
									JSONObject gg = array.getJSONObject(0);
									
									sh_name.setText(gg.getString("dian_name"));
									
									
									moneynumber=gg.getString("capital_money");
									sh_yue.setText(StringUtil.subZeroAndDot(gg.getString("capital_money")));
									
									yye_ketixian = gg.getString("turnover_money");
									yye_freeze = gg.getString("freeze_money");
									// Both strings must be plain decimals, or null or empty,
									// which count as zero. BigDecimal's constructor throws
									// NumberFormatException for anything else, and the catch
									// below handles only JSONException.
									BigDecimal bigyye_ketixian = toAmount(yye_ketixian);
									BigDecimal bigyye_freeze = toAmount(yye_freeze);
									// The displayed turnover is turnover_money plus freeze_money,
									// shown through BigDecimal.toString, which keeps the larger
									// scale. For example, "10.0" and "5" display as 15.0. The
									// withdrawable line shows the raw turnover_money string.
									BigDecimal moneyadd =bigyye_ketixian.add(bigyye_freeze);
									sh_yingyee.setText(moneyadd+"");
									sh_yingyee_tx.setText(yye_ketixian);
									// An empty logo string skips loading, so the image view keeps
									// whatever it showed before.
									if(!gg.getString("dian_logo").equals("")){
										ImgLoadUtil.displayEspImage(gg.getString("dian_logo"), sh_logo);
									}
									
									// The three-argument read is compared with null, so when no
									// "domain_suffix" is stored a fixed suffix is appended to the
									// domain instead.
									if(SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "domain_suffix")==null){
										sh_site.setText(gg.getString("domain")+".shop-site.example");
									}else{
										sh_site.setText(gg.getString("domain")+SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "domain_suffix"));	
									}
									

									
									
									// shopBean is filled in place, so the settings and manage
									// screens receive the values from the latest response.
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
									shopBean.setDo_ad_task(gg.getString("do_ad_task"));
									
									// These keys are read back elsewhere. For example, the sh_msg
									// click builds its URL from "shop_domin" and "domain_suffix"
									// and its title from "shop_name".
									SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "shop_number", shopBean.getShop_number());
									SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "shop_head", shopBean.getDian_logo());
									SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "shop_name", shopBean.getDian_name());
									SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "shop_sj_name", gg.getString("shop_name"));
									SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "shop_user_name", gg.getString("shop_user_name"));
									SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "shop_type", gg.getString("shop_type"));
									SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "shop_domin", shopBean.getDomin());
									SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "shop_domin_is_modify", shopBean.getDomin_is_modify());
									SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "shop_do_ad_task", shopBean.getDo_ad_task());
									
									statistic_url = gg.getString("statistic_url");
							}
								
							}else{
								MyToast.makeText(getActivity(), "数据加载失败", 2000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						// Reached after both the success path and a JSONException, so the progress
						// dialog closes either way.
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						MyToast.makeText(getActivity(), "数据加载失败", 2000).show();
					}
				});
	}

	/**
	 * Must run after the layouts are appended in onCreateView, since every lookup below searches
	 * this fragment's view tree. It only binds views and listeners, and the data arrives later
	 * from onResume.
	 */
	public void init(){
		seller_cz=(Button) view.findViewById(R.id.seller_cz);
		seller_zc=(Button) view.findViewById(R.id.seller_zc);
		seller_tx=(Button) view.findViewById(R.id.seller_tx);
		seller_mx=(Button) view.findViewById(R.id.seller_mx);
		seller_cz.setOnClickListener(this);
		seller_zc.setOnClickListener(this);
		seller_tx.setOnClickListener(this);
		seller_mx.setOnClickListener(this);
		layout_yes = (LinearLayout) view.findViewById(R.id.layout_yes);
		layout_not = (LinearLayout) view.findViewById(R.id.layout_not);
		top_left = (LinearLayout) view.findViewById(R.id.top_left);
		// The back area of the top bar is hidden because this fragment is not a screen to navigate
		// back from.
		top_left.setVisibility(View.GONE);
		send_save = (LinearLayout) view.findViewById(R.id.send_save);
		
		sjzx_fhb = (TextView) view.findViewById(R.id.sjzx_fhb);
		
		sh_logo = (ImageView) view.findViewById(R.id.sh_logo);
		sh_name = (TextView) view.findViewById(R.id.sh_name);
		sh_yue = (TextView) view.findViewById(R.id.sh_yue);
		sh_yingyee = (TextView) view.findViewById(R.id.sh_yingyee);
		sh_yingyee_tx = (TextView) view.findViewById(R.id.sh_yingyee_tx);
		sh_site = (TextView) view.findViewById(R.id.sh_site);
		
		sjzx_open = (TextView) view.findViewById(R.id.sjzx_open);
		
		yue_money_layout = (LinearLayout) view.findViewById(R.id.yue_money_layout);
		yye_zong_layout = (LinearLayout) view.findViewById(R.id.yye_zong_layout);
		yye_tx_layout = (LinearLayout) view.findViewById(R.id.yye_tx_layout);
		sh_msg = (RelativeLayout) view.findViewById(R.id.sh_msg);
		// Opens the shop's own site in a web view, built from values cached by initData rather
		// than from the views, so it reflects the last successful load.
		sh_msg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", "http://"+SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "shop_domin")+SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "domain_suffix"));
				intent.putExtra("title", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "shop_name"));
	        	startActivity(intent);
			}
		});
		
		sjzx_open.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clikisShangjia();
			}
		});
		
		grid2 = (MyGridLayout) view.findViewById(R.id.list2);
		grid3 = (MyGridLayout) view.findViewById(R.id.list3);
		
		// Item count comes from titles2 and images from srcs2 at the same index, so both arrays
		// must have at least that many entries.
		grid2.setGridAdapter(new GridAdatper() {
			
			@Override
			public View getView(int index) {
				// Inflated with no parent, and MyGridLayout receives the returned view. The local
				// name shadows the cached fragment view.
				View view = inflater.inflate(R.layout.actions_item, null);
				ImageView iv = (ImageView) view.findViewById(R.id.iv);
				TextView tv = (TextView) view.findViewById(R.id.tv);
				iv.setImageResource(srcs2[index]);
				tv.setText(titles2[index]);
				return view;
			}

			@Override
			public int getCount() {
				return titles2.length;
			}
		});
		grid3.setGridAdapter(new GridAdatper() {

			@Override
			public View getView(int index) {
				View view = inflater.inflate(R.layout.actions_item, null);
				ImageView iv = (ImageView) view.findViewById(R.id.iv);
				TextView tv = (TextView) view.findViewById(R.id.tv);
				iv.setImageResource(srcs3[index]);
				tv.setText(titles3[index]);
				return view;
			}

			@Override
			public int getCount() {
				// Eight cells, including the blank filler at index 7.
				return titles3.length;
			}
		});
		grid2.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int index) {//跳转编辑设置界面以及发布动态界面
				// Cases follow the order of titles2: edit home page (with shopBean), post updates,
				// post offers and upload goods.
				switch (index) {
				case 0:
					Intent intent=new Intent(getActivity(),SjzxSettingActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("shopbean", shopBean);
					intent.putExtras(bundle);
					startActivity(intent);
					break;
				case 1:
					Intent dynamicintent=new Intent(getActivity(),SjzxDynamicListActivity.class);
					startActivity(dynamicintent);
					break;
					
				case 2:
					Intent discountintent=new Intent(getActivity(),SjzxDiscountListActivity.class);
					startActivity(discountintent);
					
					break;
				case 3:
					Intent picintent = new Intent(getActivity(), SjzxGoodsManageActivity.class);
					startActivity(picintent);
					break;
				default:
					break;
				}
			}
		});
		grid3.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(View v, int index) {
				// Cases follow the order of titles3. Index 7, the blank cell, falls to default and
				// does nothing.
				switch (index) {
				case 0:
					Intent hbintent = new Intent(getActivity(), SjzxHBlistActivity.class);
					hbintent.putExtra("page_type", "1");
					startActivity(hbintent);
					break;
				case 1:
					Intent ggintent = new Intent(getActivity(), SjzxGGlistActivity.class);
					startActivity(ggintent);
					break;
				case 2:
					Intent orderintent = new Intent(getActivity(), SjzxOrderActivity.class);
					startActivity(orderintent);
					break;
				case 3:
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					// Before the first successful load statistic_url is still null, so the URL
					// text depends on that load having completed.
					intent.putExtra("url", "http://"+statistic_url);
					intent.putExtra("title", "统计");
					startActivity(intent);
					
					break;
				case 4:
					showAlert();
					
					break;
				case 5:
					Intent lyintent = new Intent(getActivity(), SjzxLiuyanlistActivity.class);
					startActivity(lyintent);
					break;

				case 6:
					Intent manageintent = new Intent(getActivity(), SjzxManageActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("shopbean", shopBean);
					manageintent.putExtras(bundle);
					// Started for a result so that changes made on the manage screen come back
					// through onActivityResult and trigger initData.
					startActivityForResult(manageintent, MSG_UPDATE_CODE);
					break;
				default:
					break;
				}
			}
		});
		// Like the money buttons, this opens its screen only once a payment password is set.
		// Otherwise it shows the same prompt.
		sjzx_fhb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String paytype = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "paytype", "0");
				if(!"1".equals(paytype)){
					isSetpay();
				}else{
					Intent intent = new Intent(getActivity(), SjzxHBaddChoseActivity.class);
					startActivity(intent);
				}
			}
		});
		
		// Opens the balance screen with no extras. The turnover row below adds type "yye" to the
		// detail screen.
		yue_money_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SjzxMoneyActivity.class);
				startActivity(intent);
			}
		});
		
		yye_zong_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SjzxMoneyDetailActivity.class);
				intent.putExtra("type", "yye");
				startActivity(intent);
			}
		});
		yye_tx_layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	/**
	 * Despite the name, it shows no dialog. It starts the list screen with type "yye" and is
	 * called for grid3 index 4.
	 */
	public void showAlert(){
		Intent intent2 = new Intent(getActivity(), SjzxTXlistActivity.class);
		intent2.putExtra("type", "yye");
		startActivity(intent2);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Activity.RESULT_CANCELED is 0, so any other result code, such as RESULT_OK (-1), counts
		// as a change and reloads the shop data.
		if (resultCode != 0) {
			if(requestCode==MSG_UPDATE_CODE){
				initData();
			}
		}
	}
	
	/**
	 * Runs on every return to this fragment, but only when a phone number is stored. Without one
	 * no request is sent and the views keep their current state.
	 */
	public void onResume() {
		super.onResume();
		if (!SharepreferenceUtil.readString(getActivity(),
				SharepreferenceUtil.fileName, "phone","").equals("")) {
			// isShangjia and initData are both asynchronous, and initData runs whatever the status
			// turns out to be. Their responses may arrive in either order.
			isShangjia();
			String saveHb = SharepreferenceUtil.readString(getActivity(),
					SharepreferenceUtil.fileName, "saveHb","");
			// "saveHb" holds a JSON string with a "type" field. When it is present, the send_save
			// bar is shown and reopens the add screen with that type and issave "1".
			if(!("").equals(saveHb)){
				String hb_type="";
				try {
					JSONObject json = new JSONObject(saveHb);
					hb_type = json.getString("type");
					send_save.setVisibility(View.VISIBLE);
					final String hb_type2=hb_type;
					send_save.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), SjzxHBaddActivity.class);
							intent.putExtra("type", hb_type2);
							intent.putExtra("issave", "1");
							startActivity(intent);
						}
					});
				} catch (JSONException e) {
					// If the stored JSON cannot be parsed, send_save keeps its previous visibility
					// and listener.
					e.printStackTrace();
				}
				
			}else{
				// Nothing is saved, so the bar is hidden.
				send_save.setVisibility(View.GONE);
			}
			
			
			initData();

		}


	}
	/**
	 * Set by initData from the last successful response. yye_ketixian is passed as the "money"
	 * extra to the withdrawal screen and is null before any load.
	 */
	String yye_ketixian;
	String yye_freeze;
	/**
	 * Asks the server for the user's seller status, stores it under "isShangjia" and redraws the
	 * panels through initView. clikisShangjia later reads the same key to choose a screen.
	 */
	public void isShangjia() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(getActivity(),
				SharepreferenceUtil.fileName, "user_id", ""));
		System.out.println("isshangjia param:"+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_ISSHANGJIA, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// Closed before parsing, so a JSONException leaves no dialog open.
						dismissProgressDialog();
						System.out.println("success:" + t);
						try {
							JSONObject jo = new JSONObject(t.toString());
							int returnCode = jo.getInt("returnCode");
							// Code 8 is stored as "1", the only value initView treats as an open
							// shop. Codes 2, 3, 9 and 10 are stored as their own numbers.
							if (returnCode == 8) {
								SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "isShangjia", "1");
								initView();
							}else if(jo.getInt("returnCode")==2){
								SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "isShangjia", "2");
								initView();
							}else if(jo.getInt("returnCode")==3){
								SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "isShangjia", "3");
								initView();
							}else if(jo.getInt("returnCode")==9){
								SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "isShangjia", "9");
								initView();
							}else if(jo.getInt("returnCode")==10){
								SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "isShangjia", "10");
								initView();
							}else{
								// Any unrecognised code is stored as "2", which clikisShangjia
								// maps to the registration screen.
								SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "isShangjia", "2");
								initView();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						// On failure the stored status stays unchanged and initView is not called,
						// so the panels keep their previous state.
						MyToast.makeText(getActivity(), "服务器异常", 2000).show();
						System.out.println("fail:" + strMsg);
					}
				});
	}
	/**
	 * 
	 * 立即开通
	 * 判断是否开通
	 */
	public void clikisShangjia(){
		// Chooses a screen from the cached status: "1" redraws the panels, "2" opens registration,
		// "3" opens the registration result, and "9" and "10" open the warning screen with
		// warntype "1" or "2". The default "0" and any other value do nothing.
		String isShangjia = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "isShangjia", "0");
		if("1".equals(isShangjia)){
			initView();
		}else if("2".equals(isShangjia)){
			Intent intent = new Intent(getActivity(), SjzxToRegisterActivity.class);
			startActivity(intent);
		
		}else if("3".equals(isShangjia)){
			Intent intent = new Intent(getActivity(), SjzxRegisterResultActivity.class);
			startActivity(intent);
			
		}else if("9".equals(isShangjia)){
			Intent intent = new Intent(getActivity(), SjzxWarningActivity.class);
			intent.putExtra("warntype", "1");
			startActivity(intent);
		}else if("10".equals(isShangjia)){
			Intent intent = new Intent(getActivity(), SjzxWarningActivity.class);
			intent.putExtra("warntype", "2");
			startActivity(intent);
		}

	}

	@Override
	public void onClick(View v) {
		// Every one of the four buttons is gated on "paytype" being "1". Without it the prompt
		// appears and no screen opens.
		String paytype = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "paytype", "0");
		if(!"1".equals(paytype)){
			isSetpay();
		}else{
			switch (v.getId()) {
			case R.id.seller_cz:
				Intent intent = new Intent(getActivity(), SjzxRechargeActivity.class);
				startActivity(intent);
				break;
			case R.id.seller_zc:
				Intent intent2 = new Intent(getActivity(), GrzxZcSjzxActivity.class);
				startActivity(intent2);
				break;
			case R.id.seller_tx:
				Intent intent3 = new Intent(getActivity(), SjzxTXActivity.class);
				intent3.putExtra("type", "yingyee");
				// Sends the withdrawable amount as the raw string from the last load, or null if
				// no load has succeeded yet.
				intent3.putExtra("money", yye_ketixian);
				startActivity(intent3);
				break;
			case R.id.seller_mx:
				Intent intent4 = new Intent(getActivity(), SjzxMoneyDetailActivity.class);
				// Uses type "ye", while the turnover row in init sends "yye" to the same detail
				// screen, so the type extra selects which history it shows.
				intent4.putExtra("type", "ye");
				startActivity(intent4);
				break;
			default:
				break;
			}
		}
	}
	

	

	

}
