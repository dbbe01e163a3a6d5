/*
 * Shows the merchant's advertising fund balance and links to the recharge, detail, transfer and
 * withdraw screens. onCreate shows a progress dialog and a placeholder "0元". Each onResume then
 * posts two requests: one for the capital balance shown on screen, and one for the user's paymoney
 * figure. The replies fill moneynumber and moneyleft, which the withdraw and transfer rows pass on
 * as intent extras, so a click before a reply arrives passes null. Each callback parses its own
 * JSON and dismisses the progress dialog on both success and failure.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.grzx.GrzxZcSjzxActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.StringUtil;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName:SjzxMoneyActivity
 * @Key 广告资金库管理
 */
public class SjzxMoneyActivity extends ActivityFrame {
	private LinearLayout top_left;
	private RelativeLayout cz_btn, list, tx_btn, zr_grqb_btn;
	private TextView money;
	/**
	 * moneynumber holds the raw capital_money string for the withdraw screen, and moneyleft holds
	 * paymoney for the transfer screen. Both stay null until their request succeeds.
	 */
	private String moneynumber,moneyleft;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_money_main);
		appendTopBody(R.layout.activity_default_top_white);
		setTopBarTitle("广告资金库管理");
		initView();
		initListener();
		initData();
		setTopBarListenter();

	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		money = (TextView) findViewById(R.id.money);
		list = (RelativeLayout) findViewById(R.id.list);
		cz_btn = (RelativeLayout) findViewById(R.id.cz_btn);
		tx_btn = (RelativeLayout) findViewById(R.id.tx_btn);
		zr_grqb_btn = (RelativeLayout) findViewById(R.id.zr_grqb_btn);
	}

	/**
	 * Placeholder text until getMoneyInfos, started from onResume, replaces it with the server
	 * balance.
	 */
	private void initData() {
		showProgressDialog(R.string.hsc_progress);
	
		money.setText("0"+"元");
	}

	public void initListener() {
		
		
		cz_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxMoneyActivity.this,SjzxRechargeActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
			}
		});
		list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxMoneyActivity.this,SjzxMoneyDetailActivity.class);
				// "ye" makes the detail screen query the shop advertising-wallet endpoint and
				// identify the shop by shop_number.
				intent.putExtra("type", "ye");
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
			}
		});
		
		zr_grqb_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxMoneyActivity.this,GrzxZcSjzxActivity.class);
				// Passes the paymoney string from getYingyuanInfos, or null if that request has
				// not succeeded yet.
				intent.putExtra("moneyleft", moneyleft);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
			}
		});
		tx_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxMoneyActivity.this,SjzxTXActivity.class);
				// Passes the raw capital_money string, not the formatted text shown on screen.
				intent.putExtra("type", "yue");
				intent.putExtra("money", moneynumber);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
			}
		});
	}
	
	/**
	 * Posts the stored user_id, or "0" when none is saved, with a 50 s timeout. Only returnCode 8
	 * counts as success. The balance is read only when resultList holds exactly one object, so an
	 * empty or longer list leaves the display and moneynumber unchanged, with no toast.
	 */
	private void getMoneyInfos() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id","0"));
		System.out.println("params:" + params.toJson());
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
						System.out.println("success:" + t);
						try {
							JSONObject jo = new JSONObject(t.toString());
							
							if (jo.getInt("returnCode") == 8) {
							    JSONArray array = jo.getJSONArray("resultList");
							    if (array.length() == 1) {
							    	JSONObject gg = array.getJSONObject(0);
							        
							    	// The displayed text goes through StringUtil.subZeroAndDot,
							    	// while moneynumber keeps the server string unchanged.
							    	money.setText(StringUtil.subZeroAndDot(gg.getString("capital_money")));
							    	moneynumber = gg.getString("capital_money");
							    }
								
							} else {
								MyToast.makeText(getApplicationContext(),
										"数据加载失败",
										2000).show();
							}

						} catch (JSONException e1) {
							// A malformed reply or missing key is only logged. The dismiss call
							// below still runs, because it sits after the catch.
							e1.printStackTrace();
						}
						dismissProgressDialog();

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(),
								"数据加载失败", 2000)
								.show();
					}
				});
	}
	/**
	 * Sends the same stored user_id, but under the key "id" and with no default. Here resultList
	 * is a single object, not an array, and only its paymoney field is kept.
	 */
	private void getYingyuanInfos() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("id",
				SharepreferenceUtil.readString(this,
						SharepreferenceUtil.fileName, "user_id"));
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_USER_GET_XX, params,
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
							
							if (jo.getInt("returnCode") == 8) {
							    JSONObject msg = jo.getJSONObject("resultList");
							    // Not shown on this screen. It is only held for the transfer row's
							    // extra.
							    moneyleft = msg.getString("paymoney");
							    
							} else {
								MyToast.makeText(getApplicationContext(),
										"数据加载失败",
										2000).show();
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						dismissProgressDialog();

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(),
								"数据加载失败", 2000)
								.show();
					}
				});
	}

	@Override
	protected void setTopBarListenter() {
		// Closes this screen with the slide-out animation.
		top_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
		// Both requests run on every resume, so the figures refresh after a child screen closes.
		// Their callbacks can arrive in either order, because neither waits for the other.
		getMoneyInfos();
		getYingyuanInfos();
		
	};
}
