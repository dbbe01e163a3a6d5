/*
 * Login screen that checks a phone number and password, posts them encrypted to the login
 * endpoint, and on success stores the returned profile in shared preferences before closing the
 * tracked login screens. The form is only built when the "login" extra is "login" or
 * "login_token"; otherwise control passes to ChoseLoginActivity. Clicks go through onClick to
 * doLogin, which disables the login button until validation fails or the request's callback runs.
 * The isLogout extra, read once in onCreate, decides which result code and isClose flag the caller
 * gets on success or back press. Register and forgot-password screens return an account and
 * password that refill the form.
 */
package com.rentabex.belmeza.activities.login;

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
import android.widget.TextView;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.grzx.GrzxActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.service.GetuiService;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.LoginUtil;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.RegExpValidator;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends ActivityFrame implements
		android.view.View.OnClickListener {
	
	/**
	 * Request code passed to startActivityForResult for registration and matched in
	 * onActivityResult; ForgetPwdCode plays the same role for password reset.
	 */
	public static final int RegisterCode = 1000;
	public static final int ForgetPwdCode = 1111;

	private LinearLayout top_left;
	private EditText login_username;
	private EditText login_password;
	private Button login_btn;
	private Button register_btn;
	private TextView forget_pwd;

	private ImageView username_xx;
	private ImageView password_xx;
	private ImageView base_line;

	private ImageView username_;
	private ImageView password_;

	/**
	 * Taken from the "isLogout" intent extra; when true, both the success path and the back button
	 * answer with GrzxActivity.GRZX_GRXX plus an isClose flag.
	 */
	private boolean isLogout = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any other value, including a missing extra, goes to choseLogin and no layout or
		// listeners are set up here.
		if("login".equals(getIntent().getStringExtra("login")) 
				|| "login_token".equals(getIntent().getStringExtra("login"))){
			// Registered with LoginUtil so that the removeAllActivity call after a successful
			// login includes this screen.
			LoginUtil.getInstance().addActivity(this);
			appendMainBody(R.layout.login_activity_main);
			appendTopBody(R.layout.login_activity_top);
			isLogout = getIntent().getBooleanExtra("isLogout", false);
			// initView has to run before setTopBarListenter and initListener, because both
			// dereference the views it looks up.
			initView();
			setTopBarListenter();
			initListener();
		}else{
			choseLogin();
		}
	}
	
	/**
	 * Finishing right after starting ChoseLoginActivity keeps this empty, layout-less activity out
	 * of the back stack.
	 */
	public void choseLogin(){
		Intent intent = new Intent(this,ChoseLoginActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 获取控件
	 */
	public void initView() {
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		login_btn = (Button) findViewById(R.id.login_btn);
		register_btn = (Button) findViewById(R.id.register_btn);
		forget_pwd = (TextView) findViewById(R.id.forget_pwd);

		username_xx = (ImageView) findViewById(R.id.username_xx);
		password_xx = (ImageView) findViewById(R.id.password_xx);

		username_ = (ImageView) findViewById(R.id.username_);
		password_ = (ImageView) findViewById(R.id.password_);

		top_left = (LinearLayout) findViewById(R.id.top_left);

		base_line = (ImageView) findViewById(R.id.base_line);

		base_line.setVisibility(View.GONE);
	}

	/**
	 * 添加事件
	 */
	public void initListener() {

		// Both fields share one watcher; afterTextChanged tells them apart by comparing the
		// Editable it receives with the username field's.
		login_username.addTextChangedListener(tw);
		login_password.addTextChangedListener(tw);
		// 用户名获取焦点改变背景
		login_username
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							username_.setBackgroundResource(R.color.yellow);
							password_
									.setBackgroundResource(R.color.light_gray);

						} else {
							username_
									.setBackgroundResource(R.color.light_gray);
							password_.setBackgroundResource(R.color.yellow);
						}
					}
				});
		username_xx.setOnClickListener(this);
		password_xx.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
	}

	/**
	 * EditText 监听器
	 */
	TextWatcher tw = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String content = s.toString();
			// While no view in the window has focus, the clear icons are left as they are.
			if (getCurrentFocus() != null) {
				// Any Editable that is not the username field's current one is treated as the
				// password field's.
				int current = s == login_username.getText() ? R.id.login_username : R.id.login_password;
				if (content.equals("")) {

					if (current == R.id.login_username) {
						username_xx.setVisibility(View.INVISIBLE);
					} else {
						password_xx.setVisibility(View.INVISIBLE);
					}

				} else {
					if (current == R.id.login_username) {
						username_xx.setVisibility(View.VISIBLE);
					} else {
						password_xx.setVisibility(View.VISIBLE);
					}

				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.username_xx:// 清除用户名
			login_username.setText("");
			break;
		case R.id.password_xx:// 清除密码输入框
			login_password.setText("");
			break;
		case R.id.login_btn:// 登录
			doLogin();
			break;
		case R.id.register_btn:// 注册
			// The "tag" extra "regist" is passed to RegisterActivity; the account and pwd it
			// returns come back through onActivityResult.
			Intent intent = new Intent(this, com.rentabex.belmeza.activities.login.RegisterActivity.class);
			intent.putExtra("tag", "regist");
			startActivityForResult(intent, RegisterCode);
			break;
		case R.id.forget_pwd:// 忘记密码
			Intent f = new Intent(this, ForgetPwdActivity.class);
			startActivityForResult(f, ForgetPwdCode);
			break;
		default:
			break;
		}

	}
	
	/**
	 * The button is disabled first and re-enabled on every validation failure; on the valid path
	 * it stays disabled until login's callback runs. Checks run in order: empty account, phone
	 * format via RegExpValidator.IsHandset, empty password. For example, an empty account shows
	 * "请输入帐号" and never reaches the password check.
	 */
	private void doLogin(){
		this.login_btn.setEnabled(false);
		// --------------------------------进行正则判断-----------------------------
		String countettxt = login_username.getText().toString();
		String pwdettxt = login_password.getText().toString();

		if (TextUtils.isEmpty(countettxt)) {
			// 输入账号为空

			 showMsg("请输入帐号");
			this.login_btn.setEnabled(true);
		} else if (!RegExpValidator.IsHandset(countettxt)) {
			// 不是一个标准的账号
			 showMsg("手机号码格式错误");
			this.login_btn.setEnabled(true);
		} else if (TextUtils.isEmpty(pwdettxt)) {
			this.login_btn.setEnabled(true);
			 showMsg("请输入密码");
		} else {
			// 登录操作
			Log.i(countettxt);
			login(countettxt, pwdettxt);
		}
	}

	/**
	 * The password is MD5-hashed and AES-encrypted into params, params is serialized to JSON and
	 * encrypted by BelmezaToEncryption into the single messageBody field of param, and only param
	 * is posted. If either encryption throws, the trace is printed and the request still goes out
	 * without that field.
	 */
	private void login(final String account, String pwd) {

		showProgressDialog();

		// params is the inner payload and is never sent directly; param is the outer body.
		final AjaxParams params = new AjaxParams();
		AjaxParams param = new AjaxParams();

		params.put("phone", account);
		try {
			params.put("password", AESEncoding.Encrypt(MD5.MD5Encode(pwd),
					"YOUR_AES_KEY_16B"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {
			param.put("messageBody", BelmezaToEncryption.toEncryption(params.toJson(),this).toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		System.out.println(param.toJson());
		
		
		final FinalHttp fl = new FinalHttp();
		
		// 50000 ms, that is 50 seconds before the request fails.
		fl.configTimeout(50000);
		
		fl.post(FlowConsts.YYW_USER_LOGIN_PWD, param, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				// { “returnCode” : “1”, “returnMessage”:”消息文本”,"resultList"
				// :[]}
				dismissProgressDialog();
				login_btn.setEnabled(true);
				try {
				
					
					// The response body is encrypted as well and is decrypted with the same helper
					// before JSON parsing; any decryption or parsing exception lands in the catch
					// and shows "登录失败".
					String loginString= BelmezaToEncryption.toDecrypt(t, LoginActivity.this);
					System.out.println("登录成功返回");
					JSONObject jsonObject = new JSONObject(loginString);
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject
							.getString("returnMessage");
					
					// Only returnCode "8" is handled as a login; any other code shows the server's
					// returnMessage and stores nothing.
					if ("8".equals(returnCode)) {
						JSONArray resultList = jsonObject
								.getJSONArray("resultList");
						// The profile comes from the first element of resultList. getString throws
						// on a missing key, so a response lacking a later field stops partway,
						// after token and account have already been written.
						JSONObject json = resultList.getJSONObject(0);
						String token = json.getString("token");
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "token", token);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "account", account);
						String head_url = json.getString("head_url");
						String phone = json.getString("phone");
						MobclickAgent.onProfileSignIn(phone);
						String sex = json.getString("sex");
						String city_name = json.getString("city_name");
						String xingqu_id = json.getString("xingqu_id");
						String province_id = json.getString("province_id");
						String state = json.getString("state");
						String idcard = json.getString("idcard");
						String type = json.getString("type");
						String paymoney = json.getString("paymoney");
						String createtime = json.getString("createtime");
						String city_id = json.getString("city_id");
						
						String user_id = json.getString("user_id");
						String username = json.getString("username");
						String province_name = json.getString("province_name");
						String alipay = json.getString("alipay");
						String shop_number = json.getString("shop_number");

						String paytype = json.getString("paytype");
						String name = json.getString("name");
						String avg = json.getString("avg");
						// age is optional: it is written only when present and non-null, so
						// otherwise any previously stored age remains.
						if(!json.isNull("age")){
							String age = json.getString("age");
							SharepreferenceUtil.write(LoginActivity.this,
									SharepreferenceUtil.fileName, "age", age);
						}
						String jigndu = json.getString("jigndu");
						String weidu = json.getString("weidu");

						SharepreferenceUtil.readString(LoginActivity.this,
								SharepreferenceUtil.fileName, "pwd2cu");
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "head_url", head_url);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "phone", phone);

						// Sex codes "1" and "2" are stored as 男 and 女; any other value is stored
						// as received.
						if ("1".equals(sex)) {
							SharepreferenceUtil.write(LoginActivity.this,
									SharepreferenceUtil.fileName, "sex", "男");
						} else if ("2".equals(sex)) {
							SharepreferenceUtil.write(LoginActivity.this,
									SharepreferenceUtil.fileName, "sex", "女");
						} else {
							SharepreferenceUtil.write(LoginActivity.this,
									SharepreferenceUtil.fileName, "sex", sex);
						}

						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "phone", phone);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "city_name", city_name);

						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "xingqu_id", xingqu_id);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "province_id",
								province_id);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "state", state);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "idcard", idcard);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "type", type);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "paymoney", paymoney);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "createtime", createtime);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "city_id", city_id);
						
						// now_city_id starts out equal to the profile's city_id.
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "now_city_id", city_id);
						
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "user_id", user_id);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "username", username);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "province_name",
								province_name);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "alipay", alipay);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "shop_number", shop_number);

						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "paytype", paytype);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "name", name);

						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "avg", avg);
						
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "jigndu", jigndu);
						SharepreferenceUtil.write(LoginActivity.this,
								SharepreferenceUtil.fileName, "weidu", weidu);
						
						// With isLogout the caller gets GRZX_GRXX and isClose false; otherwise it
						// gets 9000 with an empty intent.
						Intent mIntent = new Intent();
						if(isLogout){
							mIntent.putExtra("isClose", false);
							setResult(GrzxActivity.GRZX_GRXX, mIntent);
						}else{
							setResult(9000, mIntent);
						}

						// GetuiService is started before the tracked activities are removed, while
						// this context is still usable.
						Intent intent = new Intent(LoginActivity.this,
								GetuiService.class);
						startService(intent);
						LoginUtil.getInstance().removeAllActivity();
						LoginActivity.this.overridePendingTransition(0,
								R.anim.push_left_out_0_0100);
					} else {
						MyToast.makeText(LoginActivity.this, returnMessage, 2000).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					MyToast.makeText(LoginActivity.this, "登录失败", 2000).show();
				}
			}

			// Every transport failure is reported as "请求超时", whatever errorNo or strMsg say; the
			// button is enabled again so the user can retry.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();

				login_btn.setEnabled(true);
				System.out.println("失败：" + strMsg);

				MyToast.makeText(LoginActivity.this, "请求超时", 2000).show();
			}
		});
	}

	/**
	 * Registration and password reset both return "account" and "pwd" extras that prefill the
	 * form; the user still has to press login. Only RESULT_OK is acted on, and data is read
	 * without a null check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RegisterCode) {// 注册成功
			if (resultCode == RESULT_OK) {
				MyToast.makeText(this, "注册成功", 3000).show();
				String acount = data.getStringExtra("account");
				String pwd = data.getStringExtra("pwd");
				login_username.setText(acount);
				login_password.setText(pwd);
			}
		} else if (requestCode == ForgetPwdCode) {
			if (resultCode == RESULT_OK) {
				MyToast.makeText(this, "密码重置成功", 3000).show();
				String acount = data.getStringExtra("account");
				String pwd = data.getStringExtra("pwd");
				login_username.setText(acount);
				login_password.setText(pwd);
			}

		}
	}

	@Override
	protected void setTopBarListenter() {
		// When isLogout, backing out sets GRZX_GRXX with isClose true, the opposite of the success
		// path's false, then finishes with the same exit animation.
		top_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isLogout){
					Intent mIntent = new Intent();
					mIntent.putExtra("isClose", true);
					setResult(GrzxActivity.GRZX_GRXX, mIntent);
				}
				LoginActivity.this.finish();
				LoginActivity.this.overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
