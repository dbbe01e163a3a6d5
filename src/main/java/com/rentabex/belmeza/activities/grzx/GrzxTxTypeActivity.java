/*
 * Lets the user choose between two withdrawal methods and reports the choice back to the calling
 * screen. The current method code and a description text arrive as intent extras. initView marks
 * the selected option from the stored "grzx_tx_selecte" preference, and getRate fetches the fee
 * rate shown under the Alipay option. Each click handler saves the choice to the preference and
 * then either just finishes or returns result code 1 carrying the other method code. initView must
 * run before getRate and initListener because both use the views it assigns.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class GrzxTxTypeActivity extends ActivityFrame {
	private LinearLayout tx_type_ll, tx_type_zfb_ll, top_left;
	private ImageView wjs_iv, zfb_iv;
	private TextView tx_zfb_content_tv, tx_content_tv;
	/**
	 * Method code from the caller. "3" hides the first option, and a missing extra leaves it null,
	 * which every constant-first equals test tolerates.
	 */
	private String tixian_type = "";
	/**
	 * Fee percentage from the server, used only for the label.
	 */
	private Double rate = 0.0;
	private String content_tv = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_txtype);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("选择提现方式");
		tixian_type = getIntent().getStringExtra("tixian_type");
		content_tv = getIntent().getStringExtra("content_tv");
		initView();
		getRate();
		initListener();
		setTopBarListenter();
	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		tx_type_ll = (LinearLayout) findViewById(R.id.tx_type_ll);
		tx_type_zfb_ll = (LinearLayout) findViewById(R.id.tx_type_zfb_ll);
		tx_zfb_content_tv = (TextView) findViewById(R.id.tx_zfb_content_tv);
		tx_content_tv = (TextView) findViewById(R.id.tx_content_tv);
		tx_content_tv.setText(content_tv);
		wjs_iv = (ImageView) findViewById(R.id.wjs_iv);
		zfb_iv = (ImageView) findViewById(R.id.zfb_iv);
		// With the default preference "0", the checkmarks change only when tixian_type is "2";
		// otherwise the layout defaults stand. Preference values "1" and "2" then override the
		// marks regardless of tixian_type.
		if ("0".equals(SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "grzx_tx_selecte", "0"))) {
			if ("2".equals(tixian_type)) {
				wjs_iv.setVisibility(View.VISIBLE);
				zfb_iv.setVisibility(View.INVISIBLE);
			}
		}
		if ("1".equals(SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "grzx_tx_selecte", "0"))) {
			wjs_iv.setVisibility(View.VISIBLE);
			zfb_iv.setVisibility(View.INVISIBLE);
		}

		if ("2".equals(SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "grzx_tx_selecte", "0"))) {
			zfb_iv.setVisibility(View.VISIBLE);
			wjs_iv.setVisibility(View.INVISIBLE);
		}
		// INVISIBLE rather than GONE, so the hidden option still takes up its space.
		if ("3".equals(tixian_type)) {
			tx_type_ll.setVisibility(View.INVISIBLE);
		}
	}

	public void initListener() {
		tx_type_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This option corresponds to method "2". If the caller is already on "2" it just
				// closes. If the caller is on "1" it returns "2" with result code 1. Any other
				// code only saves the preference and stays open.
				SharepreferenceUtil.write(GrzxTxTypeActivity.this,
						SharepreferenceUtil.fileName, "grzx_tx_selecte", "1");
				if ("2".equals(tixian_type)) {
					finish();
				} else if ("1".equals(tixian_type)) {
					Intent intent = new Intent();
					intent.putExtra("tixian_type", "2");
					GrzxTxTypeActivity.this.setResult(1, intent);
					finish();
				}
			}
		});

		tx_type_zfb_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the first option for method "1": switching from "2" returns "1", and
				// already being on "1" just closes.
				SharepreferenceUtil.write(GrzxTxTypeActivity.this,
						SharepreferenceUtil.fileName, "grzx_tx_selecte", "2");
				if ("2".equals(tixian_type)) {
					Intent intent = new Intent();
					intent.putExtra("tixian_type", "1");
					GrzxTxTypeActivity.this.setResult(1, intent);
					finish();
				} else if ("1".equals(tixian_type)) {
					finish();
				}
			}
		});
	}

	private void getRate() {
		// The dialog stays up until either callback dismisses it.
		showProgressDialog();
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(FlowConsts.YYW_GET_RATE,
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
							// Only returnCode 8 updates the label, using rate_personal_tixian from
							// the first resultList element. For example, "0.5" parses to 0.5 and
							// is shown followed by a percent sign.
							if (jo.getInt("returnCode") == 8) {
								JSONObject obj = jo
										.getJSONArray("resultList")
										.getJSONObject(0);
								rate = Double.valueOf(obj
										.getString("rate_personal_tixian"));
								tx_zfb_content_tv.setText("提现手续费:"+ String.valueOf(rate) + "%");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Dismissed whatever the returnCode was, and also after a JSONException.
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						// A network failure shows a toast for 2000 ms and closes the screen
						// without calling setResult, so the caller gets the default cancelled
						// result.
						MyToast.makeText(getApplicationContext(), "服务器异常",
								2000).show();
						finish();
						System.out.println("fail:" + strMsg);
					}
				});
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Plays only the exit animation as the screen closes.
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
}
