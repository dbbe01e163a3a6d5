/*
 * Runs the sign-up screen: the user enters a phone number, an SMS code, a password and an optional
 * referrer phone. Tapping the send-code view requests a code and starts a 60-second countdown.
 * Tapping the register button posts a doubly encrypted registration request. When the server
 * answers success, the screen logs in at once with the same phone and password and copies the
 * returned profile into shared preferences. Every click and focus change goes through the
 * activity's own onClick and onFocusChange, and the shared fields below carry values between the
 * send-code step, the register step and the callbacks.
 */
package com.rentabex.belmeza.activities.login;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.service.GetuiService;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.LoginUtil;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.RegExpValidator;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.SmsUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.MyToast;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Enumeration;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ActivityFrame implements View.OnClickListener,
		View.OnFocusChangeListener {
	private EditText login_username;
	private EditText login_code;
	private EditText tuijian_username;
	private Button register_next_btn;
	/**
	 * Built in initView with a 60000 ms total and a 1000 ms tick, started only after the server
	 * accepts a code request, and cancelled in onDestroy.
	 */
	private MyCount myCount;
	private TextView login_send_code;
	private ImageView username_xx;
	private ImageView tuijian_xx;
	private ImageView username_;
	private ImageView code_;
	private ImageView tuijian_;
	private LinearLayout top_left;
	private LinearLayout tiaokuan;
	private EditText register_password;
	private ImageView pwd_;
	private ImageView pwd_xx;
	private TextView pwd_show;
	private ImageView base_line;
	/**
	 * Set only by initBrocast; onDestroy unregisters it only when non-null, so teardown works
	 * whether or not the SMS listener was ever registered.
	 */
	private BroadcastReceiver counterActionReceiver;
	/**
	 * Snapshot of the phone field, refreshed on both register and send-code taps before
	 * validation.
	 */
	private String countettxt;
	private String pwdettxt;
	private String yamettxt;
	/**
	 * Referrer phone, re-read from its field on each register tap and sent as is, so it is an
	 * empty string when no referrer was entered.
	 */
	private String tj_phone = "";
	/**
	 * Filled from TelephonyManager's device id just before each registration request.
	 */
	private String equipment_number = "";
	/**
	 * Null until a send-code tap finds an active network; register sends whatever value the last
	 * send-code tap left here.
	 */
	private String ip = null;
	private boolean isregistering = false;// 注册中

	/**
	 * One watcher is shared by the phone, password and referrer fields, and it shows or hides each
	 * field's clear icon depending on whether that field's text is empty.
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
			// Text changes made while no view in the window has focus leave the clear icons as
			// they are.
			if (getCurrentFocus() != null) {
				// Finds the source field by identity comparison of the Editable with each field's
				// buffer; anything that is neither the phone nor the password buffer is treated as
				// the referrer field.
				int current = s == login_username.getText() ? R.id.login_username
						: s == register_password.getText() ? R.id.register_password : R.id.tuijian_username;
				if (content.equals("")) {// 文本为空时隐藏清除按钮
					if (current == R.id.login_username) {
						username_xx.setVisibility(View.INVISIBLE);
					} else if (current == R.id.register_password) {
						pwd_xx.setVisibility(View.INVISIBLE);
					} else {
						tuijian_xx.setVisibility(View.INVISIBLE);
					}
				} else {
					if (current == R.id.login_username) {
						username_xx.setVisibility(View.VISIBLE);
					} else if (current == R.id.register_password) {
						pwd_xx.setVisibility(View.VISIBLE);
					} else {
						tuijian_xx.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	/**
	 * The layouts must be appended before initView, because findViewById only finds views that are
	 * already inflated. initView must run before initListener, which attaches listeners to the
	 * fields it fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.register_activity_main);
		appendTopBody(R.layout.register_activity_top);
		// Registers this screen with LoginUtil, so that removeAllActivity after a successful login
		// also closes it.
		LoginUtil.getInstance().addActivity(this);
		initView();
		setTopBarListenter();
		initListener();
	}
	/**
	 * Countdown for the send-code view. While it runs, the view shows the remaining seconds; when
	 * it ends, the view is enabled again and gets its original label back.
	 */
	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			login_send_code.setEnabled(true);
			login_send_code.setText(getResources().getString(R.string.hsc_welcom_forgetpwdregyzmbtn));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59400 ms remaining shows as "59秒".
			int second = (int) (millisUntilFinished / 1000);
			login_send_code.setText(second + "秒");
		}
	}
	/**
	 * Looks up every view this screen uses and creates the 60-second, 1-second-tick timer, without
	 * starting it.
	 */
	public void initView() {
		myCount = new MyCount(60000, 1000);
		login_username = (EditText) findViewById(R.id.login_username);
		login_code = (EditText) findViewById(R.id.login_code);
		tuijian_username = (EditText) findViewById(R.id.tuijian_username);
		register_next_btn = (Button) findViewById(R.id.register_next_btn);
		login_send_code = (TextView) findViewById(R.id.login_send_code);
		username_xx = (ImageView) findViewById(R.id.username_xx);
		tuijian_xx = (ImageView) findViewById(R.id.tuijian_xx);
		username_ = (ImageView) findViewById(R.id.username_);
		code_ = (ImageView) findViewById(R.id.code_);
		tuijian_ = (ImageView) findViewById(R.id.tuijian_);
		top_left = (LinearLayout) findViewById(R.id.top_left);
		tiaokuan = (LinearLayout) findViewById(R.id.tiaokuan);
		register_password = (EditText) findViewById(R.id.register_password);
		pwd_ = (ImageView) findViewById(R.id.pwd_);
		pwd_xx = (ImageView) findViewById(R.id.pwd_xx);
		pwd_show = (TextView) findViewById(R.id.pwd_show);
		base_line = (ImageView) findViewById(R.id.base_line);
		base_line.setVisibility(View.GONE);
	}

	/**
	 * Listens for the SmsUtil.SMS_RECEIVED broadcast and fills the code field from the first PDU
	 * of a message whose body contains SmsUtil.SMS_CONTENT.
	 */
	public void initBrocast() {
		// 通过广播监听短信
		counterActionReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// Only the first PDU is read, so only the first segment of a multi-part
					// message is examined.
					Object[] pdusObj = (Object[]) bundle.get("pdus");
					if (pdusObj.length != 0) {
						Object pdu = pdusObj[0];
						SmsMessage msg = SmsMessage.createFromPdu((byte[]) pdu);
						String msgTxt = msg.getMessageBody();
						Date msgDate = new Date(msg.getTimestampMillis());
						if (msgTxt != null
								&& msgTxt.indexOf(SmsUtil.SMS_CONTENT) != -1) {
							// The cut starts SMS_CONTENT.length() characters from the start of the
							// body, not from where indexOf found the prefix. It therefore lands
							// right after the prefix only when the body begins with it. For
							// example, a 6-character prefix with SMS_YZMCD of 4 takes characters 6
							// to 9.
							int index = SmsUtil.SMS_CONTENT.length();
							String yzm = msgTxt.substring(index, index + SmsUtil.SMS_YZMCD);// 只取4位验证码
							login_code.setText(yzm);
						}
					}
				}
			}
		};
		IntentFilter counterActionFilter = new IntentFilter(
				SmsUtil.SMS_RECEIVED);
		registerReceiver(counterActionReceiver, counterActionFilter);
	}

	/**
	 * The text watcher goes on the three fields with clear icons, the focus listener on all four
	 * input fields, and this activity handles every clickable view.
	 */
	public void initListener() {
		login_username.addTextChangedListener(tw);
		tuijian_username.addTextChangedListener(tw);
		login_username.setOnFocusChangeListener(this);
		login_code.setOnFocusChangeListener(this);
		tuijian_username.setOnFocusChangeListener(this);
		register_password.setOnFocusChangeListener(this);
		username_xx.setOnClickListener(this);
		tuijian_xx.setOnClickListener(this);
		login_send_code.setOnClickListener(this);
		register_next_btn.setOnClickListener(this);
		top_left.setOnClickListener(this);
		register_password.addTextChangedListener(tw);
		pwd_xx.setOnClickListener(this);
		pwd_show.setOnClickListener(this);
		tiaokuan.setOnClickListener(this);
	}

	/**
	 * Left empty on purpose; the back view's click is wired in initListener and handled in
	 * onClick.
	 */
	@Override
	protected void setTopBarListenter() {
	}

	/**
	 * Paints the indicator next to the reporting field yellow and the other three light gray.
	 * hasFocus is ignored, so the highlight follows whichever field reported last.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		switch (id) {
		case R.id.register_password:
			username_.setBackgroundResource(R.color.light_gray);
			code_.setBackgroundResource(R.color.light_gray);
			tuijian_.setBackgroundResource(R.color.light_gray);
			pwd_.setBackgroundResource(R.color.yellow);
			break;
		case R.id.login_username:
			username_.setBackgroundResource(R.color.yellow);
			code_.setBackgroundResource(R.color.light_gray);
			tuijian_.setBackgroundResource(R.color.light_gray);
			pwd_.setBackgroundResource(R.color.light_gray);
			break;
		case R.id.login_code:
			username_.setBackgroundResource(R.color.light_gray);
			code_.setBackgroundResource(R.color.yellow);
			tuijian_.setBackgroundResource(R.color.light_gray);
			pwd_.setBackgroundResource(R.color.light_gray);
			break;
		case R.id.tuijian_username:
			username_.setBackgroundResource(R.color.light_gray);
			code_.setBackgroundResource(R.color.light_gray);
			tuijian_.setBackgroundResource(R.color.yellow);
			pwd_.setBackgroundResource(R.color.light_gray);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		switch (vid) {
		case R.id.top_left:// 头部返回键
			finish();
			break;
		case R.id.pwd_xx:// 清空密码文本框
			register_password.setText("");
			break;
		case R.id.register_next_btn:// 注册
			// The button stays disabled from the tap until a validation message or a network
			// callback re-enables it, so repeated taps cannot send parallel requests.
			register_next_btn.setEnabled(false);
			countettxt = login_username.getText().toString();
			pwdettxt = register_password.getText().toString();
			yamettxt = login_code.getText().toString();
			tj_phone = tuijian_username.getText().toString();
			// Checks run in a fixed order: phone empty, phone format, code empty, password empty.
			// Only the first failure is shown, and the referrer field is not validated.
			if (TextUtils.isEmpty(countettxt)) {
				showMsg("请输入手机号码");
				register_next_btn.setEnabled(true);
				return;
			}
			if (!RegExpValidator.IsHandset(countettxt)) {
				showMsg("手机号码格式错误");
				register_next_btn.setEnabled(true);
				return;
			}
			if (TextUtils.isEmpty(yamettxt)) {
				showMsg("请输入验证码");
				register_next_btn.setEnabled(true);
				return;
			}
			if (TextUtils.isEmpty(pwdettxt)) {
				showMsg("请输入密码");
				register_next_btn.setEnabled(true);
				return;
			}
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			equipment_number = tm.getDeviceId(); 
			// ip is not computed here; it is the value stored by the most recent send-code tap.
			register(countettxt,pwdettxt,yamettxt,ip,equipment_number);
			break;
		case R.id.username_xx:// 清空用户名文本框
			login_username.setText("");
			break;
		case R.id.login_send_code:// 获取验证码
			// Uses the same phone checks as registration, but nothing is disabled here; the send
			// view is disabled only after the server accepts the request.
			countettxt = login_username.getText().toString();
			if (TextUtils.isEmpty(countettxt)) {
				showMsg("请输入手机号码");
				return;
			}
			if (!RegExpValidator.IsHandset(countettxt)) {
				showMsg("手机号码格式错误");
				return;
			}
			// The active network type chooses the address source: Wi-Fi uses the WifiManager
			// address and mobile uses an interface scan. With no network, a toast is shown and no
			// request is sent. Any other type keeps the previous ip value and still requests a
			// code.
			ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE); 
			NetworkInfo info = manager.getActiveNetworkInfo();
			if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {   
				 ip = getLocalIpAddress();
			}else if(info != null && info.getType() == ConnectivityManager.TYPE_MOBILE){
				ip = getIpAddress();
			}
			else if (info == null) {
				//没网络
				Toast.makeText(this, "无网络", Toast.LENGTH_SHORT).show();
				return;
			}
			getYzm(countettxt,ip);
			break;
		case R.id.tiaokuan:// 注册条款
			// Opens the terms page in WebViewActivity, passing its address and title as the "url"
			// and "title" extras.
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("url", FlowConsts.YYW_XY_GR);
			intent.putExtra("title", "鱼鹰用户注册协议");
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in_0100_0,
					R.anim.push_no_out);
			break;
		case R.id.pwd_show:// 显示/隐藏密码
			// The tag "0" means the password is hidden and "1" means shown. The first tap needs an
			// initial tag from the layout, because nothing here sets one.
			if (pwd_show.getTag().equals("0")) {
				pwd_show.setTag("1");
				pwd_show.setText("隐藏密码");
				register_password
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				pwd_show.setTag("0");
				pwd_show.setText("显示密码");
				register_password
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			// Puts the cursor back at the end of the password after the transformation method is
			// swapped.
			Editable etable = register_password.getText();
			Selection.setSelection(etable, etable.length());
			break;
		case R.id.tuijian_xx:// 清除推荐人文本框
			tuijian_username.setText("");
			// Also clears the cached referrer, although the next register tap re-reads it from the
			// now empty field anyway.
			tj_phone = "";
			break;
		}
	}

	/**
	 * Builds a JSON with the phone, referrer, MD5 of the password, code, ip and device id,
	 * AES-encrypts it, wraps it under "requestmessage", and passes that JSON through
	 * BelmezaToEncryption to form the posted "messageBody". If hashing or encryption throws, the
	 * exception is only printed and the request is still sent.
	 */
	public void register(String countettxt, String pwdettxt,String yamettxt,String ip,String equipment_number) {
		AjaxParams cellComAjaxParams = new AjaxParams();
		AjaxParams cellComAjaxParams2 = new AjaxParams();
		cellComAjaxParams.put("phone", countettxt);
		cellComAjaxParams.put("tj_phone", tj_phone);
		try {
			cellComAjaxParams.put("userpwd", MD5.MD5Encode(pwdettxt));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		cellComAjaxParams.put("code", yamettxt);
		cellComAjaxParams.put("ip",ip);
		cellComAjaxParams.put("equipment_number", equipment_number);
		String params = null;
		try {
			params = AESEncoding.Encrypt(cellComAjaxParams.toJson(), "0123456789abcdef");
		} catch (Exception e) {
			e.printStackTrace();
		}
		AjaxParams cellComAjaxParams1 = new AjaxParams();
		cellComAjaxParams1.put("requestmessage", params);
		try {
			cellComAjaxParams2.put("messageBody",
					BelmezaToEncryption.toEncryption(cellComAjaxParams1.toJson(),RegisterActivity.this).toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Registration allows a 60000 ms timeout, while login and code requests use 50000 ms.
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(60000);
		fl.post(FlowConsts.YYW_USER_REGISTER, cellComAjaxParams2,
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
						register_next_btn.setEnabled(true);
						String result = BelmezaToEncryption.toDecrypt(t,
								RegisterActivity.this);
						System.out.println("注册成功：" + result);
						JSONObject obj;
						try {
							obj = new JSONObject(result);

							String returnCode = obj.getString("returnCode");
							String returnMessage = obj
									.getString("returnMessage");
							// "8" is the success code. The account is saved first, and then login
							// gets the plain password, because login does its own hashing and
							// encryption.
							if ("8".equals(returnCode)) {// 注册成功
								SharepreferenceUtil.write(RegisterActivity.this,SharepreferenceUtil.fileName,"account",countettxt);
								SharepreferenceUtil.readString(RegisterActivity.this,SharepreferenceUtil.fileName,"pwd2cu");
								login(countettxt,pwdettxt);
							} else {
								showMsg(returnMessage);
							} 
						} catch (Exception e) {
							e.printStackTrace();
							dismissProgressDialog();
							Toast.makeText(RegisterActivity.this,
									"网络异常..."  ,Toast.LENGTH_SHORT).show();
						}
					}
					// Every failure, not only a timeout, is reported with the timeout message, and
					// the register button is re-enabled.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						dismissProgressDialog();
						register_next_btn.setEnabled(true);
						super.onFailure(t, errorNo, strMsg);
						MyToast.makeText(RegisterActivity.this,
								"请求超时",  2000).show();
					}
				});
	}

	/**
	 * Sends the phone and the AES-encrypted MD5 of the password. Unlike register, only the
	 * password field is encrypted before the whole JSON goes through BelmezaToEncryption as
	 * "messageBody". The progress dialog is shown here and again in onStart.
	 */
	private void login(final String account, String pwd) {
		showProgressDialog(R.string.hsc_progress);
		AjaxParams cellComAjaxParams = new AjaxParams();
		AjaxParams cellComAjaxParams2 = new AjaxParams();
		cellComAjaxParams.put("phone", account);
		try {
			cellComAjaxParams.put("password", AESEncoding.Encrypt(MD5.MD5Encode(pwd), "0123456789abcdef"));
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			cellComAjaxParams2.put("messageBody", BelmezaToEncryption.toEncryption(cellComAjaxParams.toJson(), this).toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.YYW_USER_LOGIN_PWD, cellComAjaxParams2,
				new AjaxCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.hsc_progress);
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);   
						System.out.println("登录成功返回：");
						try {
							String result = BelmezaToEncryption.toDecrypt(t, RegisterActivity.this);
							JSONObject jsonObject = new JSONObject(result);
							String returnCode = jsonObject
									.getString("returnCode");
							String returnMessage = jsonObject
									.getString("returnMessage");
							// Profile data comes from the first element of "resultList". Each
							// getString throws if its key is missing, which jumps to the catch
							// after token and account have already been written, but before any
							// later field is stored.
							if ("8".equals(returnCode)) {
								// 获取user_id、token，用于接口参数
								JSONObject resultList = jsonObject
										.getJSONArray("resultList")
										.getJSONObject(0);
								String token = resultList.getString("token");// 存入本地

								SharepreferenceUtil.write(
										RegisterActivity.this,
										SharepreferenceUtil.fileName, "token",
										token);
								SharepreferenceUtil.write(
										RegisterActivity.this,
										SharepreferenceUtil.fileName, "account",
										account);
								String head_url = resultList
										.getString("head_url");// 头像
								String phone = resultList.getString("phone");// 电话
								String sex = resultList.getString("sex");// 性别
								String city_name = resultList
										.getString("city_name");
								String xingqu_id = resultList
										.getString("xingqu_id");// 兴趣班id
								String province_id = resultList
										.getString("province_id");
								String state = resultList.getString("state");
								String idcard = resultList.getString("idcard");
								String type = resultList.getString("type");
								String paymoney = resultList
										.getString("paymoney");
								String createtime = resultList
										.getString("createtime");
								String city_id = resultList.getString("city_id");
								String user_id = resultList.getString("user_id");
								String username = resultList
										.getString("username");

								String province_name = resultList
										.getString("province_name");
								String alipay = resultList.getString("alipay");
								String shop_number = resultList
										.getString("shop_number");
								String paytype = resultList
										.getString("paytype");
								String name = resultList.getString("name");
								String avg = resultList.getString("avg");
								
								// "age" is the only optional field: when it is absent or null, no
								// age is written.
								if(!resultList.isNull("age")){
									String age = resultList.getString("age"); 
									SharepreferenceUtil.write(
											RegisterActivity.this,
											SharepreferenceUtil.fileName, "age",
											age);
								}
								
								String jigndu = resultList.getString("jigndu");
								String weidu = resultList.getString("weidu");
								SharepreferenceUtil
										.readString(RegisterActivity.this,
												SharepreferenceUtil.fileName,
												"pwd2cu");
								SharepreferenceUtil.write(
										RegisterActivity.this,
										SharepreferenceUtil.fileName,
										"head_url", head_url);// 头像
								SharepreferenceUtil.write(
										RegisterActivity.this,
										SharepreferenceUtil.fileName, "phone",
										phone);// 电话
								// sex--1男2女
								if ("1".equals(sex)) {
									SharepreferenceUtil.write(RegisterActivity.this, SharepreferenceUtil.fileName, "sex", "男");
								} else if ("2".equals(sex)) {
									SharepreferenceUtil.write(RegisterActivity.this, SharepreferenceUtil.fileName, "sex", "女");
								} else {
									SharepreferenceUtil.write(RegisterActivity.this, SharepreferenceUtil.fileName, "sex", sex);
								}
								SharepreferenceUtil.write(
										RegisterActivity.this,
										SharepreferenceUtil.fileName, "phone",
										phone);// 电话
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName,
										"city_name", city_name);
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName,
										"xingqu_id", xingqu_id);// 兴趣班ID
								SharepreferenceUtil
										.write(RegisterActivity.this,
												SharepreferenceUtil.fileName,
												"province_id", province_id);// 省ID
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName, "state",
										state);// 状态
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName, "idcard",
										idcard);// 身份证

								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName, "type",
										type);// 类型
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName,
										"paymoney", paymoney);// 金额
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName,
										"createtime", createtime);// 创建时间
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName, "city_id",
										city_id);// 市
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName, "user_id",
										user_id);
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName,
										"username", username);// 用户名

								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName,
										"province_name", province_name);
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName, "alipay",
										alipay);// 支付宝账号
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName,
										"shop_number", shop_number);// 商户号
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName,
										"paytype", paytype);// paytype
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName, "name",
										name);// name真实姓名
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName, "avg",
										avg);
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName, "jigndu",
										jigndu);
								SharepreferenceUtil.write(RegisterActivity.this,
										SharepreferenceUtil.fileName, "weidu",
										weidu);
								// After all the writes, the service is started and every activity
								// registered with LoginUtil is closed, including this one, which
								// was added in onCreate.
								Intent intent = new Intent(RegisterActivity.this,
										GetuiService.class);
								startService(intent);
								LoginUtil.getInstance().removeAllActivity();
						        overridePendingTransition(0, R.anim.push_left_out_0_0100);
							} else {
								dismissProgressDialog();
								MyToast.makeText(RegisterActivity.this,
										returnMessage, 2000).show();
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							dismissProgressDialog();
							Toast.makeText(RegisterActivity.this,
									"网络异常..."  ,Toast.LENGTH_SHORT).show();
						}
					}

					// The register button is not touched here, because register's success callback
					// already re-enabled it before calling login.
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						MyToast.makeText(RegisterActivity.this,
								"请求超时",  2000).show();
					}
				});
	}
	/**
	 * Posts the phone and ip in plain form, and the reply is parsed directly without decryption.
	 * On "8" the send view is disabled and the countdown starts, and MyCount.onFinish enables the
	 * view again 60 seconds later. A JSON error is only printed, with no message shown.
	 */
	public void getYzm(String countettxt,String ip) {

		AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("phone", countettxt);
		cellComAjaxParams.put("ip", ip);
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.YYW_USER_GET_CODE, cellComAjaxParams,
				new AjaxCallBack<String>() {
					@SuppressLint("ShowToast")
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.hsc_progress);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						MyToast.makeText(RegisterActivity.this,
								"请求超时", 2000).show();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println("成功："+t);
						dismissProgressDialog();
						JSONObject obj;
						try {
							obj = new JSONObject(t);

							String returnCode = obj.getString("returnCode");
							String returnMessage = obj.getString("returnMessage");
							if ("8".equals(returnCode)) {
								login_send_code.setEnabled(false);
								myCount.start();
								showMsg("验证码获取成功");
							} else {
								showMsg(returnMessage);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	private String getLocalIpAddress(){   
	    WifiManager wifiManager = (WifiManager)getSystemService(WIFI_SERVICE);   
	    WifiInfo wifiInfo = wifiManager.getConnectionInfo();   
	    int ipAddress = wifiInfo.getIpAddress();   
	    String wifiIp = String.format("%d.%d.%d.%d",   
	      (ipAddress & 0xff),(ipAddress >> 8 & 0xff),  
	      (ipAddress >> 16 & 0xff),(ipAddress >> 24 & 0xff));   
	    return wifiIp;   
	} 
	/**
	 * Scans every address on every interface and overwrites the result on each match, so it
	 * returns the last non-loopback IPv4 address found. It returns null when there is none. If the
	 * scan throws, the exception is printed and whatever was found so far is returned.
	 */
	public static String getIpAddress() { 
	    String G3ip = null;
	    try { 
	        for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) { 
	            NetworkInterface intf = en.nextElement(); 
	            for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) { 
	                InetAddress inetAddress = enumIpAddr.nextElement(); 
	                if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) { 
	                	G3ip = inetAddress.getHostAddress().toString(); 
	                } 
	            } 
	        } 
	    } catch (Exception ex) { 
	        ex.printStackTrace(); 
	    } 
	    return G3ip; 
	}
	/**
	 * Unregisters the SMS receiver when it was registered, and cancels the countdown so no tick
	 * updates the view after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (counterActionReceiver != null) {
			unregisterReceiver(counterActionReceiver);
		}
		if (myCount != null) {
			myCount.cancel();
		}
	}
}
