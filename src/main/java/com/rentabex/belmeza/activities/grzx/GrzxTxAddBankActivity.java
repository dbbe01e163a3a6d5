/*
 * Lets the user enter a name and Alipay account and save them to the server. onCreate posts the
 * stored user id to the profile endpoint; either callback then calls InitView, which looks up the
 * views, fills the fields from the response and attaches the listeners. Until that first request
 * finishes, the view fields and listeners are unset. Submitting checks that both fields are
 * non-empty, then gxgrzl sends an encrypted update. On success it returns a result with hasUpdate
 * set under GrzxActivity.GRZX_GRXX and finishes.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.SharepreferenceUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GrzxTxAddBankActivity extends ActivityFrame {
	/**
	 * Read from the intent extra "tag": "ybd" labels the button "修改", "wbd" labels it "保存", and
	 * any other value keeps the layout's label.
	 */
	private String tag;
	private String name;
	private String alipay;
	private LinearLayout top_left;
	private EditText nameet;
	private EditText yhkhet;
	private Button subbtn;
	/**
	 * Sent back to the caller in the "hasUpdate" extra, both after a successful save and from the
	 * back button.
	 */
	private boolean hasUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_addbank);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("绑定支付宝");
		tag = getIntent().getStringExtra("tag");
		// Only starts the request; InitView runs later from the callback.
		initData();
	}

	/**
	 * Needs subbtn, which is assigned in InitView, so it is called from there.
	 */
	private void InitListener() {
		subbtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String yhkhettxt = yhkhet.getText().toString();
				String nameparams = nameet.getText().toString();
				// The name is checked first, so when both fields are empty only the name prompt
				// appears.
				if (TextUtils.isEmpty(nameparams)) {
					showMsg("请输入本人姓名");
				} else if (TextUtils.isEmpty(yhkhettxt)) {
					showMsg("请输入支付宝账号");
				} else {
					// The account goes first to match gxgrzl(alipay, name).
					gxgrzl(yhkhettxt, nameparams);

				}

			}
		});
	}

	private void initData() {
		AjaxParams params = new AjaxParams();
		String id = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "user_id");
		params.put("id", id);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50 * 1000);
		finalHttp.post(FlowConsts.YYW_GET_GRZL, params,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.hsc_progress);
					}

					@Override
					public void onSuccess(String t) {
						dismissProgressDialog();
						System.out.println("绑定支付宝：" + t);
						super.onSuccess(t);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t);
							String returnCode = jsonObject.getString("returnCode");
							String returnMessage = jsonObject.getString("returnMessage");
							// Compares the code as the string "8"; any other code shows the server
							// message and leaves name and alipay unset.
							if ("8".equals(returnCode)) {
								JSONObject resultList = jsonObject
										.getJSONObject("resultList");
								// isNull is true both for a missing key and for a JSON null, and
								// either case becomes an empty string shown as an empty field.
								if (resultList.isNull("name")) {
									name = "";
								} else {
									name = resultList.getString("name");
								}
								if (resultList.isNull("alipay")) {
									alipay = "";
								} else {
									alipay = resultList.getString("alipay");
								}
							} else {
								Toast.makeText(GrzxTxAddBankActivity.this,
										returnMessage, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// The error is only reported, and execution still reaches InitView, so
							// the screen stays usable after a bad response.
							e.printStackTrace();
							Toast.makeText(GrzxTxAddBankActivity.this, "服务器异常",
									Toast.LENGTH_SHORT).show();
						}
						// 初始化view
						InitView();
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						Toast.makeText(GrzxTxAddBankActivity.this, "服务器连接失败",
								Toast.LENGTH_SHORT).show();
						// Failure also builds the view, so the form can be filled in even when the
						// profile could not be loaded.
						InitView();
					}
				});
	}

	private void InitView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		nameet = (EditText) findViewById(R.id.nameet);
		yhkhet = (EditText) findViewById(R.id.yhkhet);
		subbtn = (Button) findViewById(R.id.subbtn);
		if ("ybd".equals(tag)) {
			subbtn.setText("修改");
		}
		if ("wbd".equals(tag)) {
			subbtn.setText("保存");
		}
		if ("".equals(name)) {
			nameet.setText("");
		} else {
			nameet.setText(name);
		}
		if ("".equals(alipay)) {
			yhkhet.setText("");
		} else {
			yhkhet.setText(alipay);
		}
		// Listeners are attached only after the views above have been found.
		InitListener();
		setTopBarListenter();
	}

	/**
	 * Builds id, alipay and name, serialises them to JSON and encrypts that string with
	 * AESEncoding.Encrypt. The result goes out as the single field "requestmessage".
	 */
	public void gxgrzl(String alipay, String name) {
		AjaxParams params = new AjaxParams();
		String id = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "user_id");
		params.put("id", id);
		params.put("alipay", alipay);
		params.put("name", name);
		AjaxParams params2 = new AjaxParams();
		try {
			params2.put("requestmessage",
					AESEncoding.Encrypt(params.toJson(), "YOUR_AES_KEY_16B"));
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(50 * 1000);
			finalHttp.post(FlowConsts.YYW_XG_GRZL, params2,
					new AjaxCallBack<String>() {

						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog(R.string.hsc_progress);
						}

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							dismissProgressDialog();
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(t);
								String returnCode = jsonObject
										.getString("returnCode");
								String returnMessage = jsonObject
										.getString("returnMessage");
								// On success the result is set before finish so the caller
								// receives hasUpdate as true.
								if ("8".equals(returnCode)) {
									hasUpdate = true;
									Intent mIntent = new Intent();
									mIntent.putExtra("hasUpdate", hasUpdate);
									setResult(GrzxActivity.GRZX_GRXX, mIntent);
									finish();
									showMsg("绑定成功");
								} else {
									Toast.makeText(GrzxTxAddBankActivity.this,
											returnMessage, Toast.LENGTH_SHORT)
											.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(GrzxTxAddBankActivity.this,
										"服务器异常", Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							dismissProgressDialog();
							Toast.makeText(GrzxTxAddBankActivity.this,
									"服务器连接失败", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// An exception from encryption or posting is only printed; no request is sent and no
			// message is shown.
			e.printStackTrace();
		}

	}

	/**
	 * Returns the current hasUpdate value with the same result code as a successful save, so the
	 * caller reads one extra on both exits.
	 */
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				mIntent.putExtra("hasUpdate", hasUpdate);
				setResult(GrzxActivity.GRZX_GRXX, mIntent);
				finish();
				overridePendingTransition(0, R.anim.push_left_out);
			}
		});

	}
}
