/*
 * Lets the user set a six-character payment password by typing it twice and also entering the
 * login password. The three inputs share UI behaviour: focus recolours the indicator image next to
 * the focused field, and one shared TextWatcher shows each field's clear button only while that
 * field has text. The submit click checks the inputs in a fixed order before it calls
 * setpaypasswd. setpaypasswd MD5-hashes both passwords and puts them, with the phone number from
 * preferences, into a JSON object, which it AES-encrypts and posts as a single requestmessage
 * parameter. When the reply's returnCode is "8", it stores paytype "1", hands hasUpdate=true back
 * to the caller through setResult, and finishes.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.CommonUtils;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import java.security.NoSuchAlgorithmException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置支付密码
 */
public class GrzxSetPayPwdActivity extends ActivityFrame implements
		View.OnClickListener, View.OnFocusChangeListener {
	/**
	 * Set to true only after a successful reply, just before it is put into the result intent
	 * under "hasUpdate".
	 */
	private boolean hasUpdate = false;
	private LinearLayout top_left;
	private Intent intent;

	private Button register_next_btn;
	/**
	 * Each input has an indicator image (pwd_2, pwd_3, login_2), recoloured on focus, and a clear
	 * button (pwd_xx2, pwd_xx3, login_xx2), shown only while its field has text.
	 */
	private EditText pay_password2;
	private ImageView pwd_2;
	private ImageView pwd_xx2;
	private EditText pay_password3;
	private ImageView pwd_3;
	private ImageView pwd_xx3;
	private EditText login_password2;
	private ImageView login_2;
	private ImageView login_xx2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_set_pay_pwd_activity);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("设置支付密码");
		// initView must run before initListener and setTopBarListenter, because both of those
		// dereference the views it looks up.
		initView();// 初始化控件
		initData();
		initListener();// 为控件添加监听
		setTopBarListenter();
	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		register_next_btn = (Button) findViewById(R.id.register_next_btn);

		pay_password2 = (EditText) findViewById(R.id.pay_password2);
		pwd_2 = (ImageView) findViewById(R.id.pwd_2);
		pwd_xx2 = (ImageView) findViewById(R.id.pwd_xx2);

		pay_password3 = (EditText) findViewById(R.id.pay_password3);
		pwd_3 = (ImageView) findViewById(R.id.pwd_3);
		pwd_xx3 = (ImageView) findViewById(R.id.pwd_xx3);
		//登录密码
		login_password2 = (EditText) findViewById(R.id.login_password2);
		login_2 = (ImageView) findViewById(R.id.login_2);
		login_xx2 = (ImageView) findViewById(R.id.login_xx2);
	}

	public void initData() {
		intent = getIntent();
	}

	private void initListener() {
		// The activity is the focus and click listener for every control, so onFocusChange and
		// onClick branch on the view id.
		pay_password2.setOnFocusChangeListener(this);
		pay_password3.setOnFocusChangeListener(this);
		login_password2.setOnFocusChangeListener(this);

		pwd_xx2.setOnClickListener(this);
		pwd_xx3.setOnClickListener(this);
		login_xx2.setOnClickListener(this);
		register_next_btn.setOnClickListener(this);

		// One watcher instance serves all three fields; afterTextChanged works out which field
		// changed by comparing Editable references.
		pay_password2.addTextChangedListener(tw);
		pay_password3.addTextChangedListener(tw);
		login_password2.addTextChangedListener(tw);
	}



	/**
	 * Both arguments are plain text here and are hashed before they leave this method; the phone
	 * number comes from preferences, not from this screen.
	 */
	private void setpaypasswd(String paypasswdtxt,String loginpasswdtxt) {
		String phone = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "phone");
		AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("phone", phone);
		try {
			// If MD5 is unavailable the exception is only printed, and the request still goes out
			// without userpwd and paypwd.
			cellComAjaxParams.put("userpwd", MD5.MD5Encode(loginpasswdtxt));
			cellComAjaxParams.put("paypwd", MD5.MD5Encode(paypasswdtxt));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}

		String params = null;
		try {
			// The whole parameter set is serialised to JSON and encrypted; if encryption throws,
			// params stays null and is still posted as requestmessage.
			params = AESEncoding.Encrypt(cellComAjaxParams.toJson(),
					"REPLACE_WITH_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		AjaxParams cellComAjaxParams1 = new AjaxParams();
		cellComAjaxParams1.put("requestmessage", params);


		FinalHttp fl = new FinalHttp();
		// Timeout is in milliseconds, so 50000 is 50 seconds.
		fl.configTimeout(50000);
		fl.post(FlowConsts.YYW_SET_PAY_PWD, cellComAjaxParams1,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog opened here is closed in both onSuccess and onFailure.
						showProgressDialog(R.string.hsc_progress);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						dismissProgressDialog();
						try {
							JSONObject obj = new JSONObject(t);

							String returnCode = obj.getString("returnCode");
							String returnMessage = obj
									.getString("returnMessage");
							// Any code other than "8" shows the server's returnMessage and leaves
							// the screen open, so the user can correct the input and submit again.
							if (!"8".equals(returnCode)) {
								showMsg(returnMessage);
							} else {
								// Records in preferences that a payment password now exists.
								SharepreferenceUtil
										.write(GrzxSetPayPwdActivity.this,
												SharepreferenceUtil.fileName,
												"paytype", "1");
								hasUpdate = true;
								Intent mIntent = new Intent();
								mIntent.putExtra("hasUpdate", hasUpdate);
								// The caller gets result code GrzxActivity.GRZX_GRXX together with
								// the hasUpdate extra.
								GrzxSetPayPwdActivity.this.setResult(
										GrzxActivity.GRZX_GRXX, mIntent);
								finish();

								showMsg("密码设置成功");

							}
						} catch (JSONException e) {
							// Reached when the body is not JSON or lacks returnCode or
							// returnMessage; the screen stays open with a generic failure message.
							e.printStackTrace();
							showMsg("密码设置失败");
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dismissProgressDialog();
						// 2000 is the display time passed to MyToast.
						MyToast.makeText(GrzxSetPayPwdActivity.this,
								"网络不给力 !", 2000).show();
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shared child-menu marker is cleared only when it still reads "zfmm", so a marker set
		// by another screen is left alone.
		if (CommonUtils.getCurrentChildMenuActivity().equals("zfmm"))
			CommonUtils.setCurrentChildMenuActivity("");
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
	}

	/**
	 * hasFocus is never checked, so a field losing focus triggers the same recolouring as a field
	 * gaining it: the named field's indicator turns yellow and the other two turn light gray.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.login_password2:
			login_2.setBackgroundResource(R.color.yellow);
			pwd_3.setBackgroundResource(R.color.light_gray);
			pwd_2.setBackgroundResource(R.color.light_gray);
			break;
		case R.id.pay_password2:
			pwd_3.setBackgroundResource(R.color.light_gray);
			pwd_2.setBackgroundResource(R.color.yellow);
			login_2.setBackgroundResource(R.color.light_gray);
			break;
		case R.id.pay_password3:
			pwd_3.setBackgroundResource(R.color.yellow);
			pwd_2.setBackgroundResource(R.color.light_gray);
			login_2.setBackgroundResource(R.color.light_gray);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_xx2:
			// Emptying a field fires the shared watcher, which hides that field's clear button
			// again.
			login_password2.setText("");
			break;
		case R.id.pwd_xx2:
			pay_password2.setText("");
			break;
		case R.id.pwd_xx3:
			pay_password3.setText("");
			break;
		// Checks run in order (login password given, payment password given, length exactly 6,
		// confirmation given, both equal), and only the first failure is shown. For example,
		// "12345" stops at the length check, and "123456" confirmed as "123465" stops at the
		// equality check.
		case R.id.register_next_btn:
			String ssmmtvtxt = pay_password2.getText().toString();
			String qrmmettxt = pay_password3.getText().toString();
			String logintxt = login_password2.getText().toString();

			if (TextUtils.isEmpty(logintxt)) {
				showMsg("请输入登录密码");
				return;
			}
			
			if (TextUtils.isEmpty(ssmmtvtxt)) {
				showMsg("请输入支付密码");
				return;
			}
			// length() counts characters, so any six characters pass, not only digits.
			if (ssmmtvtxt.length() != 6) {
				showMsg("支付密码长度必须为6位");
				return;
			}
			if (TextUtils.isEmpty(qrmmettxt)) {
				showMsg("请确认支付密码");
				return;
			}
			if (!ssmmtvtxt.equals(qrmmettxt)) {
				showMsg("两次支付密码输入不一致");
				return;
			}
			setpaypasswd(ssmmtvtxt,logintxt);
			break;
		}
	}

	TextWatcher tw = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			String content = s.toString();
			// Any Editable that is neither pay field's is treated as the login field.
			int current = s == pay_password2.getText() ? R.id.pay_password2
					: s == pay_password3.getText() ? R.id.pay_password3
							: R.id.login_password2;
			if (content.equals("")) {
				if (current == R.id.pay_password2) {
					// INVISIBLE rather than GONE keeps the button's space, so the layout does not
					// shift as text is typed or cleared.
					pwd_xx2.setVisibility(View.INVISIBLE);
				} else if (current == R.id.pay_password3) {
					pwd_xx3.setVisibility(View.INVISIBLE);
				} else {
					login_xx2.setVisibility(View.INVISIBLE);
				}
			} else {
				if (current == R.id.pay_password2) {
					pwd_xx2.setVisibility(View.VISIBLE);
				} else if (current == R.id.pay_password3) {
					pwd_xx3.setVisibility(View.VISIBLE);
				} else {
					login_xx2.setVisibility(View.VISIBLE);
				}
			}
		}
	};
}
