/*
 * Lets the user change the shop's website domain. onCreate builds the screen and reads the shop
 * passed in the intent, then initView fills the field with the saved domain and the stored suffix
 * label. Pressing the button validates the text and calls updateSetting, which posts the shop id
 * and domain. When the reply carries returnCode 8, it saves the new domain and a changed flag to
 * shared preferences and closes the screen; any other reply leaves the screen open with a toast.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.bean.ShopBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Title: SjzxDominActivity.java
 * </p>
 * 
 * <p>
 * Description:商机中心，设置网站域名
 * </p>
 * 
 */
public class SjzxDominActivity extends ActivityFrame {
	private LinearLayout top_left;
	private EditText sh_site;
	private Button sj_next;
	private String site_str;
	private ShopBean shopBean;
	private TextView lay1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_domin_activity);
		appendTopBody(R.layout.activity_default_top_white);
		// The caller must supply this under the key "shopbean", because updateSetting reads its id
		// when submitting.
		shopBean = (ShopBean) getIntent().getSerializableExtra("shopbean");
		setTopBarTitle("网站域名");
		initView();
		initListener();
		setTopBarListenter();
	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		sh_site = (EditText) findViewById(R.id.sh_site);
		sj_next = (Button) findViewById(R.id.sj_next);
		lay1 = (TextView) findViewById(R.id.lay1);
		// Defaults to an empty string, so the field starts blank when no domain has been saved
		// yet.
		String domin =  SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "shop_domin","");
		sh_site.setText(domin);
		lay1.setText(SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "domain_suffix"));
	}

	public void initListener() {
		sj_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String yuming = sh_site.getText().toString().trim();
				// Checks run in order on the trimmed text. For example, "abc" fails the length
				// rule, and "1shop" passes length but fails the first-letter rule.
				// Character.isLetter accepts any Unicode letter, not only ASCII.
				if (yuming.length() < 5) {
					MyToast.makeText(SjzxDominActivity.this, "域名至少5位", 2000).show();
				} else if (!Character.isLetter(yuming.charAt(0))) {
					MyToast.makeText(SjzxDominActivity.this, "请以字母开头", 2000).show();
				} else {
					// Kept in a field so the success callback saves exactly the value that was
					// submitted.
					site_str = sh_site.getText().toString().trim();
					updateSetting();
				}
			}
		});
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0,R.anim.push_left_out_0_0100);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 网站域名提交
	 */
	private void updateSetting() {
		AjaxParams params = new AjaxParams();
		params.put("id", shopBean.getId());
		params.put("domain", site_str);
		System.out.println("setting params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// 50 * 1000 ms gives a 50-second timeout.
		finalHttp.configTimeout(50 * 1000);
		finalHttp.post(FlowConsts.YYW_SJ_UPDATE_MSG, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						showProgressDialog();
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("success:" + t);
						dismissProgressDialog();
						JSONObject jo;
						try {
							jo = new JSONObject(t.toString());
							// Only code 8 counts as success. Any other code shows the server's
							// returnMessage. A body that is not JSON, or that lacks returnCode,
							// lands in the catch block and shows the generic failure toast.
							if (jo.getInt("returnCode") == 8) {
								MyToast.makeText(getApplicationContext(),
										"修改成功", 2000).show();
								SharepreferenceUtil.write(SjzxDominActivity.this,
										SharepreferenceUtil.fileName, "shop_domin",
										site_str);
								// Records under shop_domin_is_modify, with value "1", that the
								// domain was changed.
								SharepreferenceUtil.write(SjzxDominActivity.this,
										SharepreferenceUtil.fileName, "shop_domin_is_modify",
										"1");
								SjzxDominActivity.this.finish();
								overridePendingTransition(0,R.anim.push_left_out_0_0100);
							} else {
								MyToast.makeText(getApplicationContext(),
										jo.getString("returnMessage"), 2000)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyToast.makeText(getApplicationContext(), "提交失败", 2000)
									.show();
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// Network or HTTP failure: the dialog is closed and the screen stays open,
						// so the user can retry.
						dismissProgressDialog();
						System.out.println("fail:" + strMsg);
						MyToast.makeText(getApplicationContext(), "提交失败", 2000)
								.show();
					}
				});
	}

}
