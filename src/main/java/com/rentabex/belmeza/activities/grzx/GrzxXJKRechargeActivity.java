/*
 * Shows a cash-card recharge screen: it loads the allowed amounts from the server, lets the user
 * pick one in a grid and choose WeChat or Alipay, then asks the server to create an order and
 * hands the returned payment data to that payment SDK. The grid, its adapter and getCZList share
 * one list whose items carry a choose flag ("2" selected, "1" not), while the tyket text holds the
 * chosen amount, with "0.00" meaning none. The order requests are AES-encrypted JSON wrapped again
 * by BelmezaToEncryption. Alipay results come back from a worker thread through mHandler, while
 * the WeChat path closes the screen right after sending its request.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.grzx.alipay.PayResult;
import com.rentabex.belmeza.activities.grzx.alipay.SignUtils;
import com.rentabex.belmeza.bean.GrzxTxBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.NoScroolGridView;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.MyToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 现金卡充值界面
 */
public class GrzxXJKRechargeActivity extends ActivityFrame implements
		OnClickListener {
	private LinearLayout top_left;
	private TextView phonetv;
	private TextView tyket;
	private Button czbtn;
	private GrzxCzAdapter adapter;
	private IWXAPI api;
	/**
	 * Read only by the recharge button; the two radio rows switch it between 1 and 2.
	 */
	private int payStyle = 1;// 1-微信，2-支付宝
	private String[] monenumber;
	private NoScroolGridView grzx_tx_gv;
	private ImageView grzx_zfb_iv, grzx_wx_iv;
	private RelativeLayout grzx_wx_rl, grzx_zfb_rl;
	private View czView;
	/**
	 * Same instance the adapter wraps, so changes made here show only after
	 * adapter.notifyDataSetChanged().
	 */
	private List<GrzxTxBean> list = new ArrayList<GrzxTxBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.os_grzx_xjczfragment);
		appendTopBody(R.layout.activity_top_text);// top中layout
		setTopBarTitle("充值");
		// Runs before initView, so it relies on the asynchronous response arriving after onCreate
		// returns, because its callback uses the adapter that initView creates.
		getCZList();// 获取充值金额list
		initView();
		initListener();
		initData();
		setTopBarListenter();

	}

	/**
	 * 获得Data数据
	 */
	private void initData() {
		// The phone label shows the "account" key, while the order requests send the separate
		// "phone" key as current_phone.
		String account = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "account");// 电话
		phonetv.setText(account);
	}

	/**
	 * Set to true by isWeixinAvilible on resume; the recharge button checks it before starting a
	 * WeChat order.
	 */
	private boolean iswx = false;// 是否有微信

	/**
	 * 获得view
	 */
	private void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		phonetv = (TextView) findViewById(R.id.phonetv);
		tyket = (TextView) findViewById(R.id.tyket);
		czbtn = (Button) findViewById(R.id.czbtn);
		grzx_tx_gv = (NoScroolGridView) findViewById(R.id.grzx_tx_gv);
		// Built while list may still be empty; getCZList fills it later and refreshes this
		// adapter.
		adapter = new GrzxCzAdapter(this, list);
		grzx_tx_gv.setAdapter(adapter);


		grzx_zfb_iv = (ImageView) findViewById(R.id.grzx_zfb_iv);
		grzx_zfb_rl = (RelativeLayout) findViewById(R.id.grzx_zfb_rl);
		grzx_wx_iv = (ImageView) findViewById(R.id.grzx_wx_iv);
		grzx_wx_rl = (RelativeLayout) findViewById(R.id.grzx_wx_rl);

	}

	/**
	 * 设置事件监听
	 */
	private void initListener() {
		// The two rows act as one radio group: each click sets payStyle and swaps the on/off
		// drawables of both icons.
		grzx_zfb_rl.setOnClickListener(new OnClickListener() {// 点击支付宝支付

					@Override
					public void onClick(View v) {
						payStyle = 2;
						grzx_zfb_iv.setBackgroundResource(R.drawable.radio_on);
						grzx_wx_iv.setBackgroundResource(R.drawable.radio_off);
					}
				});
		grzx_wx_rl.setOnClickListener(new OnClickListener() {// 点击微信支付

					@Override
					public void onClick(View v) {
						payStyle = 1;
						grzx_wx_iv.setBackgroundResource(R.drawable.radio_on);
						grzx_zfb_iv.setBackgroundResource(R.drawable.radio_off);
					}
				});
		czbtn.setOnClickListener(new OnClickListener() {// 点击充值按钮

					@Override
					public void onClick(View v) {
						// The grid handler writes the chosen amount here and resets it to "0.00"
						// on deselect, so "0.00" is the only "nothing chosen" value tested.
						String tykettxt = tyket.getText().toString();// 充值金额
						if ("0.00".equals(tykettxt)) {
							showMsg("请选择充值金额");
						} else {
							if (payStyle == 1) {
								// A WeChat order is refused outright when the package check found
								// no WeChat install.
								if (iswx) {
									// Disabled so a second tap cannot create a second order; the
									// order callbacks re-enable it on success, server error or
									// failure.
									czbtn.setEnabled(false);
									createWxOrder(tykettxt);
								} else {
									Toast.makeText(
											GrzxXJKRechargeActivity.this,
											"您未安装微信，无法用微信进行充值,请先安装微信",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								czbtn.setEnabled(false);
								createZfbOrder(tykettxt);
							}
						}
					}
				});
		grzx_tx_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				String CZ_money = list.get(arg2).getMoney();// 充值金额
				// Amounts under 100 are ignored, e.g. "50" returns with tyket and selection
				// unchanged; a non-numeric amount makes parseDouble throw.
				if (Double.parseDouble(CZ_money) < 100) {
					return;
				} else {
					// Set before the toggle check; the deselect branch below overwrites it with
					// "0.00".
					tyket.setText(CZ_money);
					String ischoose = list.get(arg2).getChoose();
					// Single-select toggle: tapping an unselected item clears every flag and marks
					// only it "2". E.g. with [100, 200], tapping 200 shows "200" and flags it;
					// tapping 200 again flags it "1" and shows "0.00".
					if ("1".equals(ischoose)) {
						for (int i = 0; i < list.size(); i++) {
							list.get(i).setChoose("1");
						}
						list.get(arg2).setChoose("2");
					} else {
						list.get(arg2).setChoose("1");
						tyket.setText("0.00");
					}
					adapter.notifyDataSetChanged();
				}

			}

		});
	}

	/**
	 * Required by the implemented interface; every control uses its own anonymous listener
	 * instead.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * PARAM: partnerid 商家向财付通申请的商家id prepayid 预支付订单
	 * noncestr 随机串，防重发 timestamp 时间戳，防重发
	 * sign 商家根据文档填写的数据和签名
	 */
	public void wxpay(String appid, String noncestr, String partnerid,
			String prepayid, String timestamp, String sign) {
		// Both branches build the same PayReq; the only difference is that a missing api is first
		// created and registered with the server-supplied appid.
		if (api != null) {
			PayReq req = new PayReq();
			req.appId = appid;
			req.partnerId = partnerid;
			req.prepayId = prepayid;
			req.nonceStr = noncestr;
			req.timeStamp = timestamp;
			// The package field is fixed rather than taken from the server's payInfo, whose third
			// field is skipped by the parser.
			req.packageValue = "Sign=WXPay";
			req.sign = sign;
			api.sendReq(req);
			// The screen closes as soon as the request is handed to WeChat, so the payment outcome
			// is not handled in this class.
			finish();
		} else {
			createappid(appid);
			PayReq req = new PayReq();
			req.appId = appid;
			req.partnerId = partnerid;
			req.prepayId = prepayid;
			req.nonceStr = noncestr;
			req.timeStamp = timestamp;
			req.packageValue = "Sign=WXPay";
			req.sign = sign;
			api.sendReq(req);
			finish();
		}
	}

	/**
	 * 实例化appid
	 */
	public void createappid(String appid) {
		// 注册应用
		api = WXAPIFactory.createWXAPI(this, null);
		// Registration uses whatever appid the current order returned, not a constant.
		api.registerApp(appid);
	}

	/*
	 * 支付宝开始
	 */
	public void pay(String price, String PARTNER, String SELLER,
			String TradeNo, String RSA_PRIVATE, String notify_url) {
		// 订单必要参数
		final String payInfo = getOrderInfo("充值", "鱼鹰充值", price, PARTNER,
				SELLER, TradeNo, notify_url);

		// 对订单做RSA 签名
		String sign = sign(payInfo, RSA_PRIVATE);
		// Only the signature is URL-encoded; the order fields are sent exactly as getOrderInfo
		// built them.
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the raw signature is appended instead.
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo2 = payInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts its
		// result string to mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(GrzxXJKRechargeActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo2, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content, String RSA_PRIVATE) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Builds key="value" pairs joined by '&', with values quoted but not escaped; e.g. price "100"
	 * adds &total_fee="100". The fixed service, payment_type, charset, 30-minute timeout and
	 * return_url fields are appended after the caller's values.
	 */
	public String getOrderInfo(String subject, String body, String price,
			String PARTNER, String SELLER, String TradeNo, String notify_url) {

		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + TradeNo + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + notify_url + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * what code for results posted by both pay overloads.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may show
	 * toasts and call finish.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);

				// Only "9000" closes the screen; "8000" (pending) and every other status leave it
				// open with a toast.
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(GrzxXJKRechargeActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(GrzxXJKRechargeActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(GrzxXJKRechargeActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			// Shows msg.obj as a check result.
			case SDK_CHECK_FLAG: {
				Toast.makeText(GrzxXJKRechargeActivity.this,
						"检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Builds the WeChat order: JSON with phone, token, user id, amount, type 1 (cash card) and
	 * pay_way 2, AES-encrypted into requestmessage. That params JSON is encrypted again into
	 * messageBody.
	 */
	private void createWxOrder(String moneynum) {
		showProgressDialog(R.string.hsc_progress);
		JSONObject jo = new JSONObject();
		String encodeStr = "";
		try {
			jo.put("current_phone", SharepreferenceUtil.readString(this,
					SharepreferenceUtil.fileName,
					"phone"));// 手机号
			jo.put("token", SharepreferenceUtil.readString(this,
					SharepreferenceUtil.fileName, "token"));
			jo.put("user_id", SharepreferenceUtil.readString(this,
					SharepreferenceUtil.fileName,
					"user_id"));// 用户ID
			jo.put("recharge_money", moneynum);// 充值金额
			jo.put("type", "1");// 1现金卡充值
			// Persisted before the request is sent, so the value is stored even if order creation
			// fails.
			SharepreferenceUtil.write(this, SharepreferenceUtil.fileName,
					"wx_cz_type", "1");
			jo.put("pay_way", "2");// 1支付宝 2微信
			encodeStr = AESEncoding.Encrypt(jo.toString(),
					"AES_KEY_16_BYTES");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		AjaxParams cellComAjaxParams2 = new AjaxParams();
		params.put("requestmessage", encodeStr);
		System.out.println("params:" + params.toJson());
		try {
			cellComAjaxParams2.put("messageBody", BelmezaToEncryption
					.toEncryption(params.toJson(), this).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		FinalHttp finalHttp = new FinalHttp();
		// Timeout in milliseconds (500 seconds).
		finalHttp.configTimeout(500000);
		finalHttp.post(FlowConsts.YYW_SJ_CZ_CREATE_ORDER, cellComAjaxParams2,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						// Re-enabled on any response before decoding, so a rejected order lets the
						// user retry.
						czbtn.setEnabled(true);
						String result = BelmezaToEncryption.toDecrypt(
								t.toString(), GrzxXJKRechargeActivity.this);
						System.out.println("success:" + result);
						try {
							JSONObject jo = new JSONObject(result);
							// returnCode 8 is the only success code; anything else shows the
							// server's returnMessage.
							if (jo.getInt("returnCode") == 8) {
								String payInfo = jo.getString("payInfo");
								String out_trade_no = jo
										.getString("out_trade_no");
								// The server's trade number is kept in preferences alongside the
								// appid stored below.
								SharepreferenceUtil
										.write(GrzxXJKRechargeActivity.this,
												SharepreferenceUtil.fileName,
												"out_trade_no", out_trade_no);
								// payInfo格式：appid=...&noncestr=...&package=...&partnerid=...&prepayid=...&timestamp=...&sign=...
								String[] prarms = payInfo.split("&");
								String appid = prarms[0].split("=")[1];
								SharepreferenceUtil.write(
										GrzxXJKRechargeActivity.this,
										SharepreferenceUtil.fileName, "wxappid", appid);
								String noncestr = prarms[1].split("=")[1];
								String partnerid = prarms[3].split("=")[1];
								String prepayid = prarms[4].split("=")[1];
								String timestamp = prarms[5].split("=")[1];
								String sign = prarms[6].split("=")[1];
								wxpay(appid, noncestr, partnerid, prepayid,
										timestamp, sign);
							} else {
								MyToast.makeText(getApplicationContext(),
										jo.getString("returnMessage"), 3000)
										.show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyToast.makeText(getApplicationContext(), "服务器异常",
									2000).show();
							czbtn.setEnabled(true);
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						System.out.println("fail:" + strMsg);
						MyToast.makeText(getApplicationContext(), "服务器异常", 2000)
								.show();
						czbtn.setEnabled(true);
					}
				});
	}

	/**
	 * Same request as createWxOrder except pay_way 1 and no preference write; the server's payInfo
	 * is passed to Alipay unchanged.
	 */
	private void createZfbOrder(String moneynum) {
		showProgressDialog(R.string.hsc_progress);
		JSONObject jo = new JSONObject();
		String encodeStr = "";
		try {
			jo.put("current_phone", SharepreferenceUtil.readString(this,
					SharepreferenceUtil.fileName,
					"phone"));// 手机号
			jo.put("token", SharepreferenceUtil.readString(this,
					SharepreferenceUtil.fileName, "token"));
			jo.put("user_id", SharepreferenceUtil.readString(this,
					SharepreferenceUtil.fileName,
					"user_id"));// 用户ID
			jo.put("recharge_money", moneynum);// 充值金额
			jo.put("type", "1");// 1现金卡充值
			jo.put("pay_way", "1");// 1支付宝 2微信
			encodeStr = AESEncoding.Encrypt(jo.toString(),
					"AES_KEY_16_BYTES");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		AjaxParams cellComAjaxParams2 = new AjaxParams();
		params.put("requestmessage", encodeStr);
		System.out.println("params:" + params.toJson());
		try {
			cellComAjaxParams2.put("messageBody", BelmezaToEncryption
					.toEncryption(params.toJson(), this).toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(500000);
		finalHttp.post(FlowConsts.YYW_SJ_CZ_CREATE_ORDER, cellComAjaxParams2,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						czbtn.setEnabled(true);
						String result = BelmezaToEncryption.toDecrypt(
								t.toString(), GrzxXJKRechargeActivity.this);
						System.out.println("success:" + result);
						try {
							JSONObject jo = new JSONObject(result);
							if (jo.getInt("returnCode") == 8) {
								String payInfo = jo.getString("payInfo");
								pay(payInfo);
							} else {
								MyToast.makeText(getApplicationContext(),
										jo.getString("returnMessage"), 3000)
										.show();
							}
						} catch (Exception e) {
							czbtn.setEnabled(true);
							e.printStackTrace();
							MyToast.makeText(getApplicationContext(), "服务器异常",
									2000).show();
						}
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						czbtn.setEnabled(true);
						dismissProgressDialog();
						System.out.println("fail:" + strMsg);
						MyToast.makeText(getApplicationContext(), "服务器异常",
								2000).show();
					}
				});
	}

	/**
	 * Takes an already signed order string from the server, unlike the six-argument pay that signs
	 * locally, and posts the result to mHandler the same way.
	 */
	public void pay(String payInfo) {
		final String payInfo2 = payInfo;
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(GrzxXJKRechargeActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo2, true);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Sends a single AES layer without the messageBody wrapper and decrypts the reply with AES. On
	 * success it passes pid, seller_account, only_number, alipaykey and notifyurl to the
	 * six-argument pay, which signs the order on the device.
	 */
	private void getPrize(String moneynum) {// 充值
		showProgressDialog(R.string.hsc_progress);
		JSONObject jo = new JSONObject();
		String encodeStr = "";
		try {
			jo.put("user_id", SharepreferenceUtil.readString(this,
					SharepreferenceUtil.fileName,
					"user_id"));// 用户ID
			jo.put("recharge_money", moneynum);// 充值金额
			jo.put("type", "1");// 1现金卡充值
			encodeStr = AESEncoding.Encrypt(jo.toString(),
					"AES_KEY_16_BYTES");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		params.put("requestmessage", encodeStr);
		System.out.println("params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(500000);
		finalHttp.post(FlowConsts.YYW_SJ_CZ_CREATE_ORDER, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("success:" + t);
						String de = "";
						try {
							// If decryption fails, de stays empty; the JSONObject constructor then
							// throws and the catch below swallows it.
							de = AESEncoding.Decrypt(t.toString(),
									"AES_KEY_16_BYTES");// 解密
							System.out.println("jm success");
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							JSONObject jo = new JSONObject(de);
							if (jo.getInt("returnCode") == 8) {
								pay(moneynum, jo.getString("pid"),
										jo.getString("seller_account"),
										jo.getString("only_number"),
										jo.getString("alipaykey"),
										jo.getString("notifyurl"));
							} else {
								MyToast.makeText(getApplicationContext(),
										jo.getString("returnMessage"), 3000)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after both parse outcomes, so the dialog is dismissed even when the
						// reply cannot be parsed.
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						System.out.println("fail:" + strMsg);
						MyToast.makeText(getApplicationContext(), "服务器异常",
								2000).show();
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Checked on every resume, so installing WeChat while the screen is in the background is
		// picked up on return.
		isWeixinAvilible(this);// 判断微信是否安装
		super.onResume();

	}

	/**
	 * 判断微信是否安装
	 */
	public void isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Scans every installed package for com.tencent.mm; a match sets iswx to true, and nothing
		// here clears it.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					iswx = true;
				}
			}
		}
	}

	/**
	 * 获取充值金额列表
	 */
	public void getCZList() {
		// Posts only the user id and, on returnCode "8", splits resultList.recharge_moneys by
		// commas, e.g. "100,200,500" becomes three unselected items. Items are appended without
		// clearing list, so a second call would add duplicates.
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		String id = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "user_id");
		params.put("id", id);
		FinalHttp finalHttp = new FinalHttp();
		// Shorter timeout (50 s) than the order requests use.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_GET_GRZL, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("个人资料：" + t);
				JSONObject jsonObject;
				String returnCode = "";// 返回码
				String returnMessage = "";// 返回消息
				try {
					// A missing returnCode or returnMessage key also throws JSONException and
					// shows the server-error toast.
					jsonObject = new JSONObject(t);
					returnCode = jsonObject.getString("returnCode");
					returnMessage = jsonObject.getString("returnMessage");
					if ("8".equals(returnCode)) {// 8成功
						JSONObject resultList = jsonObject
								.getJSONObject("resultList");
						monenumber = resultList.getString("recharge_moneys")
								.split(",");// 充值金额
						for (int i = 0; i < monenumber.length; i++) {
							GrzxTxBean tx = new GrzxTxBean();
							tx.setMoney(monenumber[i]);// 金额
							tx.setChoose("1");
							list.add(tx);
						}
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(GrzxXJKRechargeActivity.this,
								returnMessage, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(GrzxXJKRechargeActivity.this, "服务器异常",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				Toast.makeText(GrzxXJKRechargeActivity.this, "服务器连接失败",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void setTopBarListenter() {
		// The back control closes the screen with a slide-out exit animation and no enter
		// animation.
		top_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out);
			}
		});

	}
}
