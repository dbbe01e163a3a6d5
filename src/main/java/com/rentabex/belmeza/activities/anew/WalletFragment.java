/*
 * Builds a wallet screen as a fragment: a cached view holding a two-tab host whose tabs run
 * embedded activities through a LocalActivityManager, plus buttons for recharge, withdrawal and
 * merchant registration. On each resume, when a stored phone value is non-empty, it posts two
 * requests with FinalHttp: one sets the merchant button's visibility, and the other fills in the
 * balance and today's income. Pressing the withdrawal or merchant button sends a profile query
 * whose reply chooses the next screen. Those two buttons share one profile flow and are told apart
 * by buttontype, which must be set before getIDcardType runs. The manager lam is created in
 * initView and then driven through resume, pause and destroy in step with the fragment.
 */
package com.rentabex.belmeza.activities.anew;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.grzx.GrzxHbkWSFragmentActivity;
import com.rentabex.belmeza.activities.grzx.GrzxHbkYSFragmentActivity;
import com.rentabex.belmeza.activities.grzx.GrzxIDCardActivity2;
import com.rentabex.belmeza.activities.grzx.GrzxTxActivity;
import com.rentabex.belmeza.activities.grzx.GrzxXJKRechargeActivity;
import com.rentabex.belmeza.activities.grzx.GrzxZcSjzxActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxMoneyDetailActivity;
import com.rentabex.belmeza.fragment.FragmentBase;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends FragmentBase and uses its base view, layout-append, title and progress dialog helpers;
 * the appended layouts must exist before initView looks up ids in them.
 */
public class WalletFragment extends FragmentBase{

	private View view;
	private LinearLayout top_left;
	private TabHost mHost;
	/**
	 * Hosts the tab activities; it is created in initView, which runs from onCreateView, so the
	 * later lifecycle calls find it set.
	 */
	private LocalActivityManager lam;
	private RelativeLayout hbkwsTab;
	private TextView hbkwsTabLable;
	private RelativeLayout hbkysTab;
	private TextView hbkysTabLable;
	/**
	 * Tab key read from shared preferences in initView; a missing or empty value falls back to
	 * hbkws, and qhb is mapped to hbkys.
	 */
	private String tag;
	private View hbkwsTabLine;
	private View hbkysTabLine;
	/**
	 * Balance string from the last successful getYingyuanInfos reply; every screen opened from
	 * getIDcardType receives it as an extra, and it is still null if that reply has not arrived.
	 */
	private String moneyleft;
	private TextView jbk_today;
	private TextView jbk_lb;
	private String cert_state = "";
	/**
	 * Read later inside the asynchronous profile callback, so the value at reply time, not at
	 * click time, picks the screen that opens.
	 */
	private int buttontype = 0;//2：注册商家    1：提现

	private String today_income;
	private LinearLayout top_right;
	private Button cz_btn,tx_btn,zc_sjzjk_btn;
	
	/**
	 * Set from the isShangjia reply; that request's onFailure shows its toast only when an earlier
	 * reply had set this to true.
	 */
	Boolean isSJ=false;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		if (view == null) {
			// The base layout is built first, then the body and top layouts are appended and the
			// title set; initView must follow because it looks up ids inside the appended layouts.
			view = super.onCreateView(inflater, container, savedInstanceState);
			appendMainBody(R.layout.grzx_jbk_main);
			appendTopBody(R.layout.activity_xjk_top_white);
			setTopBarTitle("钱包");
			
			initView(savedInstanceState);
			initListener();
			
		} else {
			// The view is built only once and cached. On later calls it is detached from
			// its old parent so it can be returned again, since a view cannot be added while it
			// still has a parent.
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) parent.removeView(view);
		}
		return view;
	}
	
	
	/**
	 * Each tab indicator is a separate inflation of zhf_main_tab_item, so its label and underline
	 * are looked up per inflation. Only the selected tab is recolored orange here; the other keeps
	 * its layout defaults until a tab click sets white and deep_gray.
	 */
	public void initView(Bundle InstanceState){
		jbk_today = (TextView) view.findViewById(R.id.jbk_today);
		jbk_lb = (TextView) view.findViewById(R.id.jbk_lb);
		top_right = (LinearLayout) view.findViewById(R.id.top_right);
		cz_btn = (Button) view.findViewById(R.id.cz_btn);
		tx_btn = (Button) view.findViewById(R.id.tx_btn);
		zc_sjzjk_btn = (Button) view.findViewById(R.id.zc_sjzjk_btn);
		
		top_left = (LinearLayout) view.findViewById(R.id.top_left);
		top_left.setVisibility(View.GONE);
		
		mHost = (TabHost) view.findViewById(android.R.id.tabhost);
		
		hbkwsTab = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.zhf_main_tab_item, null);
		hbkwsTabLable = (TextView) hbkwsTab.findViewById(R.id.tab_label);
		hbkwsTabLine= hbkwsTab.findViewById(R.id.tab_line);
		hbkwsTabLable.setText("未收");
		
		hbkysTab = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.zhf_main_tab_item, null);
		hbkysTabLable = (TextView) hbkysTab.findViewById(R.id.tab_label);
		hbkysTabLine= hbkysTab.findViewById(R.id.tab_line);
		hbkysTabLable.setText("已收");
		
		// Passing the saved state to dispatchCreate before setup lets the tab activities restore
		// their state; setup needs the manager because each tab's content is an Intent that
		// launches an activity.
		lam = new LocalActivityManager(getActivity(), false);
		lam.dispatchCreate(InstanceState);//保存之前的界面状态
		mHost.setup(lam);
		mHost.addTab(mHost.newTabSpec("hbkws").setIndicator(hbkwsTab).setContent(new Intent(getActivity(), GrzxHbkWSFragmentActivity.class)));
		mHost.setup(lam);
		mHost.addTab(mHost.newTabSpec("hbkys").setIndicator(hbkysTab).setContent(new Intent(getActivity(), GrzxHbkYSFragmentActivity.class)));

		tag = SharepreferenceUtil.readString(getActivity(),SharepreferenceUtil.fileName, "wallet_tag");
		if (tag==null || tag.isEmpty()) {
			tag = "hbkws";
		}
		// Example: a stored qhb ends on tab 1 and an empty value ends on tab 0. Any other unknown
		// value matches neither branch below, so no setCurrentTab call and no highlight are
		// applied.
		if ("qhb".equals(tag)) {
			tag = "hbkys";
		}
		if("hbkws".equals(tag)){
			mHost.setCurrentTab(0);
			hbkwsTabLine.setBackgroundResource(R.color.orange);
			hbkwsTabLable.setTextColor(getResources().getColor(R.color.orange));
		}else if ("hbkys".equals(tag)) {
			mHost.setCurrentTab(1);
			hbkysTabLine.setBackgroundResource(R.color.orange);
			hbkysTabLable.setTextColor(getResources().getColor(R.color.orange));
		}
	}
	/**
	 * Resets the balance label before getYingyuanInfos runs, so a failed load shows zero rather
	 * than the previous amount.
	 */
	private void initData() {
		jbk_lb.setText("0元");
	}
	/**
	 * Must run after initView, since every listener is attached to a view that initView looked up.
	 */
	public void initListener(){
		cz_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxXJKRechargeActivity.class);
				startActivity(intent);
				
			}
		});
		zc_sjzjk_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The type is stored before the request because the routing happens later in
				// getIDcardType's callback.
				buttontype=2;
				getIDcardType();
			}
		});
		tx_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttontype=1;
				getIDcardType();
			}
		});
		
		// Each tab click switches the host, broadcasts the matching tab's action, and swaps the
		// colors of both tabs so only the selected one is orange.
		hbkwsTab.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHost.setCurrentTab(0);
				getActivity().sendBroadcast(new Intent("com.rentabex.belmeza.hbk.ws"));
				hbkysTabLine.setBackgroundResource(R.color.white);
				hbkwsTabLine.setBackgroundResource(R.color.orange);
				
				hbkysTabLable.setTextColor(getResources().getColor(R.color.deep_gray));
				hbkwsTabLable.setTextColor(getResources().getColor(R.color.orange));
			}
		});
		
		hbkysTab.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHost.setCurrentTab(1);
				getActivity().sendBroadcast(new Intent("com.rentabex.belmeza.hbk.ys"));
				hbkwsTabLine.setBackgroundResource(R.color.white);
				hbkysTabLine.setBackgroundResource(R.color.orange);
				
				hbkwsTabLable.setTextColor(getResources().getColor(R.color.deep_gray));
				hbkysTabLable.setTextColor(getResources().getColor(R.color.orange));
			}
		});
		
		top_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SjzxMoneyDetailActivity.class);
				intent.putExtra("type","geren");
				startActivity(intent);
			}
		});
		
	}

	/**
	 * Posts the stored user_id, or an empty string if none is stored; the progress dialog opened
	 * here is closed on success, on a JSON error and on failure.
	 */
	public void isShangjia(){
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "user_id", ""));	
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(FlowConsts.YYW_ISSHANGJIA,params,new AjaxCallBack<Object>(){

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
					// Only code 8 shows the merchant button. Any other code hides it and clears
					// isSJ.
					if (jo.getInt("returnCode")==8) {
						zc_sjzjk_btn.setVisibility(View.VISIBLE);
						isSJ=true;
					} else {
						zc_sjzjk_btn.setVisibility(View.GONE);
						isSJ=false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					isSJ=false;
				}
				dismissProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				if(isSJ){
					MyToast.makeText(getActivity(), "网络不给力！", 2000).show();
				}
				
				System.out.println("fail:"+strMsg);
			}
		});
	}
	
	//个人资料查询
	public void getIDcardType() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		String id = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "user_id");
		params.put("id", id);
		FinalHttp fh = new FinalHttp();
		fh.configTimeout(50000);
		fh.post(FlowConsts.YYW_GET_GRZL, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				
				 dismissProgressDialog();
				 System.out.println("个人资料："+t);
				 
				 try {
					 JSONObject jsonObject = new JSONObject(t);
					 // returnCode is read as a string here but as an int in the other two
					 // requests; getString turns a numeric 8 into the text 8, so both forms match.
					 String returnCode = jsonObject.getString("returnCode");
					 // Read before the code is checked, so a reply without returnMessage throws
					 // and shows the server error toast even when returnCode is 8.
					 String returnMessage = jsonObject.getString("returnMessage");
					 if("8".equals(returnCode)){
						 JSONObject resultList = jsonObject.getJSONObject("resultList");
						 String rezhentype = resultList.getString("cert_type");
						 String tixian_type = resultList.getString("tixian_type");
						 String exchange_state = resultList.getString("exchange_state");
						 
						 // All six fields must be present; a missing one throws JSONException
						 // before any screen opens, while the writes already made stay stored.
						 SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "grzx_smrz_name", resultList.getString("name"));
						 SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "grzx_smrz_alipay", resultList.getString("alipay"));
						 SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "grzx_smrz_id_url", resultList.getString("id_url"));
						 SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "grzx_smrz_idcard", resultList.getString("idcard"));
						 SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "grzx_smrz_cert_type", resultList.getString("cert_type"));
						 SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "grzx_smrz_error_message", resultList.getString("error_message"));
						 // Example: cert_type 4 with buttontype 1 opens GrzxTxActivity with the
						 // balance and both state extras; cert_type 2 with buttontype 1 opens
						 // GrzxIDCardActivity2 with target 1 and the same extras.
						 if("4".equals(rezhentype)){//已实名
							 if(buttontype==1){
								 Intent intent = new Intent(getActivity(), GrzxTxActivity.class);
								 intent.putExtra("moneyleft", moneyleft);
								 intent.putExtra("tixian_type", tixian_type);
								 intent.putExtra("exchange_state", exchange_state);
								 startActivity(intent);
							 }else if(buttontype==2){
								 Intent intent = new Intent(getActivity(), GrzxZcSjzxActivity.class);
								 intent.putExtra("moneyleft", moneyleft);
								 startActivity(intent);
							 }
						 }else{
							 // The target extra carries the buttontype value, 1 or 2; only the
							 // withdrawal path also forwards the two state extras.
							 Intent intent = new Intent(getActivity(), GrzxIDCardActivity2.class);
							 if(buttontype==1){
								 intent.putExtra("target", 1);
								 intent.putExtra("tixian_type", tixian_type);
								 intent.putExtra("exchange_state", exchange_state);
							 }else if(buttontype==2){
								 intent.putExtra("target", 2);
							 }
							 intent.putExtra("moneyleft", moneyleft);
							 startActivity(intent);
						 }
					 }else{
						 Toast.makeText(getActivity(), returnMessage, Toast.LENGTH_SHORT).show();
					 }
				 } catch (JSONException e) {
					 e.printStackTrace();
					 Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				 }
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				Toast.makeText(getActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
			}
			
		});
	}
	
	/**
	 * 获取余额和今日收入
	 */

	private void getYingyuanInfos() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "user_id"));
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_USER_HB_JIESUAN, params, new AjaxCallBack<Object>() {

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
					if (jo.getInt("returnCode") == 8) {
						jbk_lb.setText(jo.getString("paymoney")+"元");
						moneyleft = jo.getString("paymoney");
						today_income = jo.getString("today_income");
						jbk_today.setText(today_income);
					} else {
						MyToast.makeText(getActivity(), "数据加载失败", 2000).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					MyToast.makeText(getActivity(), "数据加载失败", 2000).show();
				}
				// The dialog is closed even after a JSON error. In that case the failure toast is
				// shown.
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
	
	@Override
	public void onResume() {
		super.onResume();
		lam.dispatchResume();
		String num = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "phone","");
		if (num.equals("")) {
		}else{
			isShangjia();
			initData();	
			// lam.getActivity returns the running activity for each tab tag, or null if none is
			// running under that tag.
			HbkWS=(GrzxHbkWSFragmentActivity)lam.getActivity("hbkws");
			HbkYS=(GrzxHbkYSFragmentActivity) lam.getActivity("hbkys");
			getYingyuanInfos();
		}
		
	}

	@Override
	public void onPause() {
		super.onPause();
		if (lam != null) {
			// isFinishing tells the embedded activities whether the host activity is going away
			// for good.
			lam.dispatchPause(getActivity().isFinishing());
		}
	}

	@Override
	public void onDestroy() {
		if (lam != null) {
			// The embedded activities are destroyed before the fragment; a null host activity is
			// treated as finishing, so they are torn down fully.
			lam.dispatchDestroy(getActivity() == null || getActivity().isFinishing());
		}
		super.onDestroy();
	}
	private GrzxHbkWSFragmentActivity HbkWS;
	private GrzxHbkYSFragmentActivity HbkYS;

}
