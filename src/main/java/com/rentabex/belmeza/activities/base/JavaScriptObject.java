/*
 * Serves as a bridge object for a WebView's JavaScript. Methods marked @JavascriptInterface let
 * page script read cached user, address and draft-content data as JSON strings built from shared
 * preferences, and ask the owning WebViewActivity for UI work. UI requests are not performed here
 * but sent to the activity's mHandler as messages with codes 1 to 5, because bridge calls run off
 * the UI thread. Sharing caches the icon under the app cache path and downloads it on a new thread
 * when no cached file exists. The type field is static, so every instance and page sees the same
 * value.
 */
package com.rentabex.belmeza.activities.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.rentabex.belmeza.util.DateUtil;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.mob.tools.utils.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptObject {
	/**
	 * Static, so a value set by one page stays visible to every instance for the life of the
	 * process.
	 */
	public static String type = "0";

	private WebViewActivity mContxt;

	private BelmezaPayActivity yuyingpay;

	private String sharepath;
	private File file;

	private String title;
	private String url;
	private String small_img;

	public JavaScriptObject(WebViewActivity context) {
		mContxt = context;
	}

	public void fun1FromAndroid(String name) {
		Toast.makeText(mContxt, name, Toast.LENGTH_LONG).show();
	}

	public void fun2(String name) {
		Toast.makeText(mContxt, "调用fun2:" + name, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public String getType() {
		return type;
	}

	@JavascriptInterface
	public void setType(String type) {
		Log.i("set type:" + type);
		JavaScriptObject.type = type;
	}

	@JavascriptInterface
	public void setTitle(String title) {
		Log.i("set title:" + title);
		// Message code 1 carries the title under the key "title" for the activity's handler.
		Message msg = new Message();
		msg.what = 1;
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		msg.setData(bundle);
		mContxt.mHandler.sendMessage(msg);
	}

	@JavascriptInterface
	public void downloadFiles() {
	}

	/**
	 * 网页加载开始
	 */
	@JavascriptInterface
	public void loadingStatusStart() {
		// Code 2 marks the start of page loading; code 3 below marks its end.
		mContxt.mHandler.sendEmptyMessage(2);
	}

	/**
	 * 网页加载结束 隐藏正在加载
	 */
	@JavascriptInterface
	public void loadingStatusClose() {
		mContxt.mHandler.sendEmptyMessage(3);

	}

	@JavascriptInterface
	public String getSystemVersion() {
		// Returns the API level as a decimal string, for example "28".
		return Build.VERSION.SDK_INT + "";

	}

	@JavascriptInterface
	public String getUserInfo() {
		// Missing preference values become empty strings; if building the JSON fails, the method
		// returns the empty string.
		String result = "";
		JSONObject jo = new JSONObject();
		try {
			jo.put("phone", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.fileName, "phone", ""));
			jo.put("user_id", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.fileName, "user_id", ""));
			jo.put("os", "android");
			jo.put("token", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.fileName, "token", ""));
			result = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@JavascriptInterface
	public String getUserAddress() {
		String result = "";
		JSONObject jo = new JSONObject();
		try {
			jo.put("address_id", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.fileName, "shdz_webview_address_id", ""));
			jo.put("name", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.fileName, "shdz_webview_name", ""));
			jo.put("phone", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.fileName, "shdz_webview_phone", ""));
			jo.put("address", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.fileName, "shdz_webview_address", ""));
			result = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 调用应用内分享 第一个参数为title 第二个参数为URL 第三个参数为小图标路径
	 * 
	 * @param title
	 * @param url
	 * @param smallpic
	 */
	@JavascriptInterface
	public void openAppInnerShare(String title, String url, String smallpic) {
		
		small_img = smallpic;
		this.title = title;
		this.url = url;
		
		// 取得缓存路径
		String cachePath = R.getCachePath(mContxt, null);
		// 拼接缓存图片路径
		sharepath = cachePath + small_img.split("/")[3];

		file = new File(sharepath);
		if (!file.exists()) {
			// 如果不存在则保存缓存图片
			JavaScriptObject task = new JavaScriptObject(mContxt);
			task.small_img = small_img;
			task.title = title;
			task.url = url;
			task.sharepath = sharepath;
			task.file = file;
			new Thread(task.savaRunnable).start();
		} else {
			// 如果存在则直接发送分享消息
			Message msg = new Message();
			// Code 4 carries the title, the url and the local path of the cached icon.
			msg.what = 4;
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("url", url);
			bundle.putString("small_img", sharepath);
			msg.setData(bundle);
			mContxt.mHandler.sendMessage(msg);
		}
	}

	/**
	 * 保存图片至文件夹
	 */
	private Runnable savaRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				file.createNewFile();
				InputStream is = getImageStream(small_img);
				Bitmap mBitmap;
				try {
					// When the response is not 200, is is null and no bitmap is decoded, so the
					// compress call below throws and the catch deletes the file without sending a
					// message.
					mBitmap = BitmapFactory.decodeStream(is);
				} finally {
					if (is != null) {
						is.close();
					}
				}
				//保存到文件夹
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// 把位图输出到指定的文件中
					mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
				} finally {
					fos.close();
				}
				// 发到分享选择
				Message msg = new Message();
				msg.what = 4;
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("url", url);
				bundle.putString("small_img", sharepath);
				msg.setData(bundle);
				mContxt.mHandler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
			}
		}
	};

	/**
	 * 从图片地址获取流信息
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public InputStream getImageStream(String path) throws Exception {
		// Uses a 5-second connect timeout; only a 200 response yields a stream, and any other code
		// disconnects and returns null.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}

	@JavascriptInterface
	public String getArticlePreViewData() {
		String result = "";
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		// Up to three image urls are added in the order 0, 1, 2, and empty ones are skipped.
		String url_0 = SharepreferenceUtil.readString(mContxt,
				SharepreferenceUtil.dynamic, "dynamic_url0", "");
		if (!"".equals(url_0)) {
			ja.put(url_0);
		}
		String url_1 = SharepreferenceUtil.readString(mContxt,
				SharepreferenceUtil.dynamic, "dynamic_url1", "");
		if (!"".equals(url_1)) {
			ja.put(url_1);
		}
		String url_2 = SharepreferenceUtil.readString(mContxt,
				SharepreferenceUtil.dynamic, "dynamic_url2", "");
		if (!"".equals(url_2)) {
			ja.put(url_2);
		}

		try {
			jo.put("title", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.dynamic, "dynamic_title", ""));
			// The date is the current date from DateUtil, not a stored value.
			jo.put("create_date", DateUtil.getDateString());
			jo.put("shop_name", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.fileName, "shop_name", ""));
			jo.put("content", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.dynamic, "dynamic_content", ""));
			jo.putOpt("imgs", ja);
			result = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@JavascriptInterface
	public String getPrivilegePreViewData() {
		String result = "";
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		String url_0 = SharepreferenceUtil.readString(mContxt,
				SharepreferenceUtil.discount, "discount_url0", "");
		if (!"".equals(url_0)) {
			ja.put(url_0);
		}
		String url_1 = SharepreferenceUtil.readString(mContxt,
				SharepreferenceUtil.discount, "discount_url1", "");
		if (!"".equals(url_1)) {
			ja.put(url_1);
		}
		String url_2 = SharepreferenceUtil.readString(mContxt,
				SharepreferenceUtil.discount, "discount_url2", "");
		if (!"".equals(url_2)) {
			ja.put(url_2);
		}
		try {
			jo.put("title", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.discount, "discount_title", ""));
			// begin_time is the current date, while end_time comes from the stored discount draft.
			jo.put("begin_time", DateUtil.getDateString());
			jo.put("end_time", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.discount, "discount_endtime", ""));
			jo.put("shop_name", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.fileName, "shop_name", ""));
			jo.put("content", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.discount, "discount_content", ""));
			jo.put("jian_money", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.discount, "discount_jian", ""));
			jo.put("man_money", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.discount, "discount_man", ""));
			jo.putOpt("imgs", ja);
			result = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	@JavascriptInterface
	public String getCommodityPreViewData() {
		String result = "";
		JSONObject jo = new JSONObject();
		JSONArray ja = new JSONArray();
		JSONArray attrs = new JSONArray();
		// 取得属性
		String as = SharepreferenceUtil.readString(mContxt,
				SharepreferenceUtil.goods, "goods_attr", "");
		System.out.println("xxxxxxxx:" + as);
		String[] strs = as.split("\\|");

		double base_price = 0;
		int goods_number = 0;
		for (String ss : strs) {
			JSONObject aj = new JSONObject();
			String[] at = ss.split("&");
			// A record with fewer than three fields or a non-numeric number throws and is skipped
			// from attrs. A stock failure comes after the price has already updated base_price.
			try {
				System.out.println(at[0] + "----" + at[1] + "----" + at[2]);
				aj.put("model", at[0]);
				aj.put("price", at[1]);
				// Zero means no price has been seen yet, so a record priced 0 is replaced by the
				// next record's price; for example, prices 0 then 5 give 5.
				if (base_price == 0) {
					base_price = Double.valueOf(at[1]);
				} else {
					if (Double.valueOf(at[1]) < base_price) {
						base_price = Double.valueOf(at[1]);
					}
				}
				aj.put("stock", at[2]);
				goods_number += Integer.valueOf(at[2]);
			
				attrs.put(aj);
			} catch (JSONException | RuntimeException e) {
				e.printStackTrace();
			}

		}
		String url_0 = SharepreferenceUtil.readString(mContxt,
				SharepreferenceUtil.goods, "goods_url0", "");
		if (!"".equals(url_0)) {
			ja.put(url_0);
		}
		String url_1 = SharepreferenceUtil.readString(mContxt,
				SharepreferenceUtil.goods, "goods_url1", "");
		if (!"".equals(url_1)) {
			ja.put(url_1);
		}
		String url_2 = SharepreferenceUtil.readString(mContxt,
				SharepreferenceUtil.goods, "goods_url2", "");
		if (!"".equals(url_2)) {
			ja.put(url_2);
		}
		try {
			jo.put("title", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.goods, "goods_title", ""));
			jo.put("base_price", base_price);
			jo.put("goods_number", goods_number);
			jo.put("express_charge", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.goods, "express_charge", ""));
			jo.put("is_seven_return", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.goods, "is_seven_return", ""));
			jo.put("is_use_coupon", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.goods, "is_use_coupon", ""));
			jo.put("is_self_take", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.goods, "is_self_take", ""));
			jo.put("content", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.goods, "content", ""));
			jo.put("small_image", SharepreferenceUtil.readString(mContxt,
					SharepreferenceUtil.goods, "small_image", ""));
			jo.putOpt("introImgs", ja);
			jo.putOpt("goodsAttr", attrs);
			result = jo.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * 钱包支付
	 * @param trade_number
	 * @param money
	 * @param info
	 */
	@JavascriptInterface
	public void belmezaWalletPay(String trade_number , String money , String info){
		System.out.println("过来了");
		// Opens the payment screen, passing the amount, trade number and info under the extras
		// keys BelmezaPayActivity reads.
		Intent intent=new Intent(mContxt,BelmezaPayActivity.class);
		intent.putExtra("yuyingmoney", money);
		intent.putExtra("transaction_number", trade_number);
		intent.putExtra("belmeza_info", info);
		mContxt.startActivity(intent);
		
	}
	
	@JavascriptInterface
	public void getImgUploadSrc(){
		
		Message msg = new Message();
		// Code 5 carries no data; it only asks the activity's handler to start an image upload.
		msg.what = 5;
		mContxt.mHandler.sendMessage(msg);
		
	}

	public Context getcontext() {
		return mContxt;
	}
}
