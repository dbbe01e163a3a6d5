/*
 * Handles app-scheme deep links: it reads the launching intent's data URI, picks a branch by path
 * prefix, and in most branches finishes after forwarding the request. One branch checks a top-up
 * amount, one starts CaptureActivity, and one opens an http or https URL in WebViewActivity. A
 * receiver registered in onCreate and unregistered in onDestroy lets other screens close this
 * activity by broadcasting URL_FILTER_FINISH. pay builds and signs an order string and runs the
 * SDK payment on a worker thread. The outcome comes back through mHandler, which sets result code
 * 4 with "result"/"message" extras and finishes.
 */
package com.rentabex.belmeza.activities.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.grzx.alipay.PayResult;
import com.rentabex.belmeza.activities.grzx.alipay.SignUtils;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.zxing.activity.CaptureActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 网站隐式意图
 * 
 */
public class UrlFilterActivity extends ActivityFrame {

	/**
	 * Broadcast action UrlFilterReceiver listens for; while registered, any intent with this
	 * action closes the activity.
	 */
	public static final String URL_FILTER_FINISH = "UrlFilterAction";
	private UrlFilterReceiver filterReceiver;
	
	@Override
	protected void setTopBarListenter() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// The activity expects to be launched with a data URI; the prefix checks below read this
		// string directly.
		String url = intent.getDataString();
		// Registered before any branch runs, so onDestroy's unregister always has a matching
		// registration even when a branch finishes at once.
		registerThis();
		// Example: ".../target/zfb/company?money=50" matches and money reads "50"; a missing or
		// empty money returns result code 4 with "fail" to the caller before finishing.
		if (url.startsWith("belmeza://com.rentabex.belmeza:5566/target/zfb/company")) {
			String money = Uri.parse(url).getQueryParameter("money");
			Log.i("充值money:" + money);
			if(money == null || "".equals(money)){
				Intent result = new Intent();
				result.putExtra("result","fail");
				result.putExtra("message","操作异常");
				setResult(4,result);
				finish();
			}
		} else if (url.startsWith("belmeza://com.rentabex.belmeza:5566/target/sys")) {
			Log.i("扫一扫登录");
			Intent to = new Intent(this, CaptureActivity.class);
			startActivity(to);
			finish();
		} else if (url.startsWith("belmeza://com.rentabex.belmeza:5566/target/webview")) {
			Log.i("webview 打开新网页");
			String newurl = Uri.parse(url).getQueryParameter("url");
			if (newurl == null) {
				finish();
				return;
			}
			try {
				// If decoding throws, the once-decoded value is kept and the scheme check below
				// still applies to it.
				newurl = URLDecoder.decode(newurl,"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Only web pages open here: the page gets the app's JS bridge.
			String scheme = Uri.parse(newurl).getScheme();
			// Any scheme other than http or https ends the activity without opening a page; a null
			// scheme from a relative or malformed URL also fails both equalsIgnoreCase checks.
			if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
				finish();
				return;
			}
			Intent to = new Intent(this, WebViewActivity.class);
			to.putExtra("url", newurl);
			// The title comes from the cname query parameter and is null when that parameter is
			// absent.
			to.putExtra("type", 3001);
			to.putExtra("title",Uri.parse(url).getQueryParameter("cname"));
			Log.i("url="+newurl+"   title="+Uri.parse(url).getQueryParameter("cname"));
			startActivity(to);
			finish();
		}
	}

	public void registerThis() {
		filterReceiver = new UrlFilterReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(URL_FILTER_FINISH);
		registerReceiver(filterReceiver, intentFilter);
	}

	public void unregisterThis() {
		unregisterReceiver(filterReceiver);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy, pairing the registration made in onCreate.
		unregisterThis();
		super.onDestroy();
	}

	class UrlFilterReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any matching broadcast finishes the activity; its extras are not read.
			finish();
		}

	}
	
	
	
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Built while the activity is constructed on the main thread, so messages posted from the
	 * payment thread are handled there, where setResult and finish run.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				PayResult payResult = new PayResult((String) msg.obj);
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
					Intent result = new Intent();
					result.putExtra("result", "success");
					setResult(4,result);
				} else {
					// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
					Intent result = new Intent();
					result.putExtra("result", "fail");
					// Example: "8000" returns "fail" with the result-pending message; any other
					// status except "9000" returns the generic failure message.
					if (TextUtils.equals(resultStatus, "8000")) {
						result.putExtra("message","支付结果确认中");
					} else {
						result.putExtra("message","支付失败");
					}
					setResult(4,result);
				}
				finish();

			}
				break; 
			case SDK_CHECK_FLAG: {
				// Shows msg.obj in a toast, then returns it to the caller as a failure message
				// under result code 4.
				Toast.makeText(UrlFilterActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				Intent result = new Intent();
				result.putExtra("result", "fail");
				result.putExtra("message", "错误:"+msg.obj);
				setResult(4,result);
				finish();
			}
				break;
			default:
				break;
			}
		};
	};
	
	public void pay(String price,String PARTNER,String SELLER,String TradeNo,String RSA_PRIVATE,String notify_url) {
		String orderInfo = getOrderInfo("充值", "鱼鹰充值", price,PARTNER,SELLER,TradeNo,notify_url);
		String sign = "";
		try {
			sign = sign(orderInfo,RSA_PRIVATE);
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			showMsg("操作失败");
		}

		// payInfo has the form orderInfo&sign="<URL-encoded signature>"&sign_type="RSA".
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(UrlFilterActivity.this);
				// PayTask.pay blocks until the payment flow ends, so it runs on its own thread;
				// the returned string reaches mHandler as SDK_PAY_FLAG.
				String result = alipay.pay(payInfo,true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}
	
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
	
	public String sign(String content,String RSA_PRIVATE) {
		return SignUtils.sign(content, RSA_PRIVATE);
	}
	
	public String getOrderInfo(String subject, String body, String price,String PARTNER,String SELLER,String TradeNo,String notify_url) {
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
		orderInfo += "&notify_url=" + "\"" + notify_url+ "\"";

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
}
