/*
 * Fetches startup data as a chain of asynchronous HTTP posts in a fixed order: system config, then
 * ad lists, then headlines. Each step starts the next from inside its success callback, so no two
 * requests run at once. If the first config response can't be parsed, a second config endpoint is
 * tried; it fills any absent field from stored preferences or built-in defaults. Config values are
 * written to shared preferences, the lists replace the contents of static DataProvider
 * collections, and the static isEnd, result and message fields let other classes follow progress.
 * A normal run ends in one broadcast whose Result is -10 for an upgrade, -110 for failure, or the
 * resultCode field.
 */
package com.rentabex.belmeza.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.rentabex.belmeza.bean.AdBean;
import com.rentabex.belmeza.bean.main.Remen;
import com.rentabex.belmeza.net.DataProvider;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ContextUtil;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started, not bound. Each start runs a chain of HTTP calls: system config, then ads, then
 * headlines. The results are stored in shared preferences and DataProvider, and the chain ends
 * with a broadcast on action "com.rentabex.belmeza".
 */
public class IndexService extends Service{
	/**
	 * Static so other classes can poll it. onStart clears it and each sendMsg sets it, so it
	 * becomes true once the broadcast for the current start has gone out.
	 */
	public static boolean isEnd = false;
	/**
	 * Set true once system parameters are stored and the ad request is about to start. onStart and
	 * any transport failure clear it; a later ad or headline parse error leaves it true.
	 */
	public static boolean result = false;
	/**
	 * Holds the error text of the most recent transport failure; successful runs don't clear it.
	 */
	public static String message = "";
	/**
	 * Sent as Result by the headline step. Only the upgrade branch assigns it, to -10, and that
	 * branch stops the chain before the headline step.
	 */
	protected int resultCode = 0;
	/**
	 * version_number, url and content hold the server's version data; content also becomes the
	 * upgrademsg extra in the three-argument sendMsg.
	 */
	private String version_number;
	private String url;
	private String content;
	private String servicephone;
	/**
	 * website and pwd2cu are assigned only by the fallback parse; the primary parse writes them to
	 * preferences only if an earlier fallback on this instance set them.
	 */
	private String website;
	private String pwd2cu;
	/**
	 * Base context taken in onStart and used for every preference read and write, so the request
	 * methods must run only after onStart has set it.
	 */
	Context act;
	/**
	 * flag and user_id are copied from the start intent's extras; getStringExtra gives null for a
	 * missing extra.
	 */
	String flag = "";
	String user_id = "";
	private String domain_suffix;
	private String headline_url;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Resets the static flags so pollers don't see the previous run's outcome, then starts the
	 * chain. A null intent leaves flag and user_id as they were.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		isEnd = false;
		result = false;
		act = getBaseContext();
		if(null != intent ){
			 flag = intent.getStringExtra("flag");
			 user_id = intent.getStringExtra("user_id");
			
		}
		getsysparam();
	}

	/**
	 * Broadcasts the final outcome and marks the run ended. The upgrademsg extra is taken from the
	 * content field stored from the config response.
	 */
	private void sendMsg(int Result, String message, String upgrademsg) {
		Intent intent = new Intent("com.rentabex.belmeza");
		intent.putExtra("Result", Result);
		intent.putExtra("message", message);
		intent.putExtra("upgrademsg", content);
		sendBroadcast(intent);
		isEnd = true;
	}
	/**
	 * Same broadcast without the upgrademsg extra, used on failure paths; message carries the
	 * server or transport error text.
	 */
	private void sendMsg(int Result, String message) {
         
		Intent intent = new Intent("com.rentabex.belmeza");
		intent.putExtra("Result", Result);
		intent.putExtra("message", message);
		sendBroadcast(intent);
		isEnd = true;
	}

	/**
	 * Returning null means the service can't be bound, so callers must start it instead.
	 */
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * Compares dotted version strings numerically part by part, treating missing parts as 0. For
	 * example "1.10" against "1.9" gives 1 because 10 > 9, and "2.0" against "2" gives 0. A part
	 * that isn't an integer makes parseInt throw NumberFormatException.
	 */
	public static int compareVersion(String a, String b){
		String[] x = a.trim().split("\\.");
		String[] y = b.trim().split("\\.");
		for(int i = 0; i < Math.max(x.length, y.length); i++){
			int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0;
			int q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
			if(p != q){
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}
	
	/**
	 * First step of the chain. A response with code 8 either reports an upgrade and stops, or
	 * stores parameters and calls getAdv. A JSONException from a malformed or incomplete response
	 * switches to get_android_sysparam instead of failing.
	 */
	private void getsysparam(){
		AjaxParams params = new AjaxParams();
		params.put("os", "android");
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		System.out.println("get sysparam:"+params.toJson());
		fl.post(FlowConsts.YYW_GET_SYS_CONFIG, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("get sysparasm success:"+t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");

					String returnMessage = jsonObject.getString("returnMessage");
					if("8".equals(returnCode)){
						// The first element of the array returned by ContextUtil is taken as the
						// installed version name.
						String oldversion = ContextUtil.getAppVersionName(act)[0];
						// The version fields are read and stored before the comparison, so they
						// are saved whether or not an upgrade is found. A missing key throws
						// JSONException and sends the run to the fallback.
						JSONObject object = jsonObject.getJSONObject("resultList");
						content = object.getString("content");
						version_number = object.getString("version_number");
						url = object.getString("url");
						//将版本信息写入共享区
						SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "url",url);
						SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "version_number",version_number);
						SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "content",content);
						// Compares versions part by part. For example, a server "1.3"
						// against an installed "1.2" reports an upgrade with
						// code -10. The rest of the chain (ads, headlines) is skipped then.
						if(compareVersion(version_number, oldversion)>0){
							// 有新版本
							resultCode = -10;
							sendMsg(resultCode, "","");
						}else{
							//获取客户电话
						     if(!object.isNull("service_phone")){
								servicephone = object.getString("service_phone");
								SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "service_phone",servicephone);
							}
						      // domain_suffix and headline_url are required here: if either is
						      // missing, getString throws and the catch restarts configuration
						      // through the fallback, possibly after service_phone was already
						      // written.
						      domain_suffix = object.getString("domain_suffix");
						     headline_url = object.getString("headline_url");	 
						     //将系统参数写入共享区
						     SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "domain_suffix",domain_suffix);
						     SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "headline_url",headline_url);
						     if(website != null) SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "website",website);
						     if(pwd2cu != null) SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "pwd2cu",pwd2cu);
						     
                             // Stores three fixed key/value pairs through a second preferences
                             // helper from another package, one pair per call; the fallback path
                             // stores the same pairs.
                             cellcom.com.cn.util.SharepreferenceUtil.saveData(act, new String[][]{{"keystr", "YOUR_DES_KEY"}});
 							 cellcom.com.cn.util.SharepreferenceUtil.saveData(act, new String[][]{{"deskey","YOUR_DES_KEY"}});
 							 cellcom.com.cn.util.SharepreferenceUtil.saveData(act, new String[][]{{"service","hn_release"}});
							// result turns true before the ad request, so it reflects only that
							// configuration succeeded.
							result = true;
							System.out.println("调用系统*****");
							getAdv();
						}					
						
					}else{
						
						// Any code other than "8" shows the server message and ends the chain with
						// code -110, as a failure does.
						MyToast.makeText(IndexService.this, returnMessage, 2000).show();
						sendMsg(-110, returnMessage);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Any parse error, including a missing key, retries configuration once against
					// the second endpoint. That method has no further fallback, so the retry can't
					// loop.
					get_android_sysparam();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
				// A transport failure ends the chain with -110 and the library's error text; no
				// fallback request is tried.
				isEnd = true;
				result = false;
				message = strMsg;
				sendMsg(-110, message);
			}
		});
	}
	
     /**
      * 方法：用于获取公司对外电话,密钥
      */
	private void get_android_sysparam(){
		// Fallback config request. Each optional field is taken from the response, else from the
		// value an earlier run stored in preferences, else from a built-in default. All five are
		// then written back, so later runs keep the last known values.
		AjaxParams params = new AjaxParams();
		params.put("os", "android");
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		System.out.println("get sysparam:"+params.toJson());
		fl.post(FlowConsts.YYW_GET_ANDROID, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("get android sysparasm success:"+t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");

					if("8".equals(returnCode)){
						String oldversion = ContextUtil.getAppVersionName(act)[0];
						JSONObject object = jsonObject.getJSONObject("resultList");
						content = object.getString("content");
						version_number = object.getString("version_number");
						url = object.getString("url");
						//将版本信息写入共享区
						SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "url",url);
						SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "version_number",version_number);
						SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "content",content);
						// Same upgrade check as the first request: a newer server version sends
						// -10 and skips ads and headlines.
						if(compareVersion(version_number, oldversion)>0){
							// 有新版本
							resultCode = -10;
							sendMsg(resultCode, "","");
						}else{
							
						     // isNull is true for an absent key and for an explicit JSON null
						     // alike, so either case falls through to the stored value.
						     if(!object.isNull("pwd2cu")){
						    	 pwd2cu = object.getString("pwd2cu");		
							}else{
								//为空读取共享区
								String pwd2cu_share = SharepreferenceUtil.readString(act, SharepreferenceUtil.fileName, "pwd2cu");
								// When readString gives null, nothing usable was stored, so the
								// built-in default is used.
								if(pwd2cu_share==null){
									pwd2cu = "YOUR_PWD2CU";
								}else{
									pwd2cu = pwd2cu_share;
								}
								
							}
						     
                            if(!object.isNull("official_url")){
							    website = object.getString("official_url");
							}else{
								//为空读取共享区
								String website_share = SharepreferenceUtil.readString(act, SharepreferenceUtil.fileName, "website");
								if(website_share==null){
									website = "http://www.vendor.example";
								}else{
									website = website_share;
								}
								
							}
						     
						    //获取客户电话
						    if(!object.isNull("service_phone")){
							    servicephone = object.getString("service_phone");
							}else{
								//为空读取共享区
								String service_phone_share = SharepreferenceUtil.readString(act, SharepreferenceUtil.fileName, "service_phone");
								if(service_phone_share==null){
									servicephone = "000-00000000";
								}else{
									servicephone = service_phone_share;
								}
								
							}
						    
							if(!object.isNull("domain_suffix")){
								domain_suffix = object.getString("domain_suffix");
							}else{
								//为空读取共享区
								String domain_suffix_share = SharepreferenceUtil.readString(act, SharepreferenceUtil.fileName, "domain_suffix");
								if(domain_suffix_share==null){
									domain_suffix = ".app.example";
								}else{
									domain_suffix = domain_suffix_share;
								}
								
							}
							
							if(!object.isNull("headline_url")){
							     headline_url = object.getString("headline_url");
							}else{
								//为空读取共享区
								String headline_url_share = SharepreferenceUtil.readString(act, SharepreferenceUtil.fileName, "headline_url");
								if(headline_url_share==null){
									headline_url = "http://8888.app.example/home/dynamic/dynamicHeadLine";
								}else{
									headline_url = headline_url_share;
								}
								
							}
						       
							//将系统参数写入共享区
						     SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "domain_suffix",domain_suffix);
						     SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "headline_url",headline_url);
						     SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "website",website);
						     SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "pwd2cu",pwd2cu);
						     SharepreferenceUtil.write(act, SharepreferenceUtil.fileName, "service_phone",servicephone);
							 Log.e("service_phone5---> ", servicephone);
						     System.out.println("service_phone5--->"+ servicephone);
							 
							 //将密钥保存到cellcom共享区
                             cellcom.com.cn.util.SharepreferenceUtil.saveData(act, new String[][]{{"keystr", "YOUR_DES_KEY"}});
 							 cellcom.com.cn.util.SharepreferenceUtil.saveData(act, new String[][]{{"deskey","YOUR_DES_KEY"}});
 							 cellcom.com.cn.util.SharepreferenceUtil.saveData(act, new String[][]{{"service","hn_release"}});
							result = true;
							System.out.println("调用android 额外版本号*****");
							getAdv();
						}					
						
					}else{
						
						// A non-8 code ends the run with -110 and an empty message, so receivers
						// don't get the server's text on this path.
						MyToast.makeText(IndexService.this, "读取系统参数失败", 2000).show();
						sendMsg(-110, "");
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed fallback response shows a toast and ends the run with -110 and
					// an empty message.
					Toast.makeText(act, "服务器维护中", Toast.LENGTH_SHORT).show();
					sendMsg(-110, "");
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
				isEnd = true;
				result = false;
				message = strMsg;
				sendMsg(-110, message);
			}
		});
	}
	
	/**
	 * Second step. It sends the stored user, city and province ids, defaulting to "0", "1" and
	 * "1". On success it replaces eight static DataProvider lists with parsed AdBean entries.
	 * Whatever the return code or parse outcome, it proceeds to getRemen; only a transport failure
	 * ends the chain.
	 */
	private void getAdv(){
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id","0"));
		params.put("city_id", SharepreferenceUtil.readString(act, SharepreferenceUtil.fileName, "city_id","1"));
		params.put("province_id", SharepreferenceUtil.readString(act, SharepreferenceUtil.fileName, "province_id","1"));
		System.out.println("get adv params:"+params.toJson());
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.YYW_GET_AD, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("ad success:"+t.toString());
				try {
					JSONObject jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");

					jsonObject.getString("returnMessage");
					if("8".equals(returnCode)){
						// All eight arrays are fetched before any list is cleared, so a response
						// missing one of them keeps the previous lists. A missing key inside an
						// entry throws after clearing and leaves the lists partly filled.
						JSONArray jo = jsonObject.getJSONArray("camera_List");
						JSONArray jo1 = jsonObject.getJSONArray("discount_List");
						JSONArray jo2 = jsonObject.getJSONArray("mall_List");
						JSONArray jo3 = jsonObject.getJSONArray("start_diagram_List");
						JSONArray jo4 = jsonObject.getJSONArray("home_page_List");
						JSONArray jo5 = jsonObject.getJSONArray("personal_center_List");
						JSONArray jo7 = jsonObject.getJSONArray("homeVideo");
						JSONArray jo8 = jsonObject.getJSONArray("shop_street");
						DataProvider.camera_List.clear();
						DataProvider.discount_List.clear();
						DataProvider.mall_List.clear();
						DataProvider.start_diagram_List.clear();
						DataProvider.home_page_List.clear();
						DataProvider.personal_center_List.clear();
						DataProvider.homeVideo.clear();
						DataProvider.shopstreetVideo.clear();
						// A new AdBean is created for each entry, so list elements are distinct
						// objects even though one variable is reused.
						AdBean ad = null;
						// Each loop copies id, image_url and image_href_url; an empty array leaves
						// its list empty.
						for(int i = 0;i<jo.length();i++){
							ad = new AdBean();
							JSONObject obj1 = jo.getJSONObject(i);
							ad.setId(obj1.getString("id"));
							ad.setImage_url(obj1.getString("image_url"));
							ad.setImage_href_url(obj1.getString("image_href_url"));
							DataProvider.camera_List.add(ad);
							System.out.println("camera:"+i+"-"+ad.getImage_url());
						}
						for(int i = 0;i<jo1.length();i++){
							ad = new AdBean();
							JSONObject obj2 = jo1.getJSONObject(i);
							ad.setId(obj2.getString("id"));
							ad.setImage_url(obj2.getString("image_url"));
							ad.setImage_href_url(obj2.getString("image_href_url"));
							DataProvider.discount_List.add(ad);
							System.out.println("discount:"+i+"-"+ad.getImage_url());
						}
						for(int i = 0;i<jo2.length();i++){
							ad = new AdBean();
							JSONObject obj3 = jo2.getJSONObject(i);
							ad.setId(obj3.getString("id"));
							ad.setImage_url(obj3.getString("image_url"));
							ad.setImage_href_url(obj3.getString("image_href_url"));
							DataProvider.mall_List.add(ad);
							System.out.println("mall:"+i+"-"+ad.getImage_url());
						}
						for(int i = 0;i<jo3.length();i++){
							ad = new AdBean();
							JSONObject obj4 = jo3.getJSONObject(i);
							ad.setId(obj4.getString("id"));
							ad.setImage_url(obj4.getString("image_url"));
							ad.setImage_href_url(obj4.getString("image_href_url"));
							DataProvider.start_diagram_List.add(ad);
							System.out.println("start:"+i+"-"+ad.getImage_url());
						}
						for(int i = 0;i<jo4.length();i++){
							ad = new AdBean();
							JSONObject obj5 = jo4.getJSONObject(i);
							ad.setId(obj5.getString("id"));
							ad.setImage_url(obj5.getString("image_url"));
							ad.setImage_href_url(obj5.getString("image_href_url"));
							DataProvider.home_page_List.add(ad);
							System.out.println("home:"+i+"-"+ad.getImage_url());
						}
						for(int i = 0;i<jo5.length();i++){
							ad = new AdBean();
							JSONObject obj6 = jo5.getJSONObject(i);
							ad.setId(obj6.getString("id"));
							ad.setImage_url(obj6.getString("image_url"));
							ad.setImage_href_url(obj6.getString("image_href_url"));
							DataProvider.personal_center_List.add(ad);
							System.out.println("personal:"+i+"-"+ad.getImage_url());
						}
						// 两类视频的解析
						for(int i = 0;i<jo7.length();i++){
							ad = new AdBean();
							JSONObject obj7 = jo7.getJSONObject(i);
							ad.setId(obj7.getString("id"));
							ad.setImage_url(obj7.getString("image_url"));
							ad.setImage_href_url(obj7.getString("image_href_url"));
							DataProvider.homeVideo.add(ad);
							System.out.println("homeVideo:"+i+"-"+ad.getImage_url());
						}
						for(int i = 0;i<jo8.length();i++){
							ad = new AdBean();
							JSONObject obj8 = jo8.getJSONObject(i);
							ad.setId(obj8.getString("id"));
							ad.setImage_url(obj8.getString("image_url"));
							ad.setImage_href_url(obj8.getString("image_href_url"));
							DataProvider.shopstreetVideo.add(ad);
							System.out.println("shopstreetVideo:"+i+"-"+ad.getImage_url());
						}
					}else{
						MyToast.makeText(IndexService.this, "读取广告列表失败", 2000).show();
					}
					System.out.println("调用系统*****");
					// Called outside the code check, so a non-8 ad response still moves on to
					// headlines.
					getRemen();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(act, "服务器维护中", Toast.LENGTH_SHORT).show();
					// A parse error also moves on after the toast, so the headline step runs
					// unless the ad request fails in transport.
					getRemen();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				
				isEnd = true;
				result = false;
				message = strMsg;
				sendMsg(-110, message);
			}
		});
	}
	
	/**
	 * Last step. It posts the same ids as getAdv, except that a missing user_id defaults to "1"
	 * here. On code 8 it rebuilds DataProvider.toutiao_list from newsObject, one Remen per entry,
	 * with url, title, begin_time, shop_name and label_name.
	 */
	private void getRemen(){
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(act, SharepreferenceUtil.fileName, "user_id","1"));
		params.put("city_id", SharepreferenceUtil.readString(act, SharepreferenceUtil.fileName, "city_id","1"));
		params.put("province_id", SharepreferenceUtil.readString(act, SharepreferenceUtil.fileName, "province_id","1"));
		System.out.println("get remen params:"+params.toJson());
		FinalHttp finalHttp =new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_GET_TT, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("remen success:"+t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject.getString("returnMessage");
					if("8".equals(returnCode)){
						JSONArray resultList = jsonObject.getJSONArray("newsObject");
						Remen re=null;
						// The list is cleared only after newsObject is found, so a response
						// without it keeps the old headlines.
						DataProvider.toutiao_list.clear();
						for (int i = 0; i < resultList.length(); i++) {
							JSONObject object = resultList.getJSONObject(i);
							 re = new Remen();
							re.setUrl(object.getString("url"));
							re.setTitle(object.getString("title"));
							re.setBegin_time(object.getString("begin_time"));
							re.setShop_name(object.getString("shop_name"));
							re.setLabel_name(object.getString("label_name"));
							DataProvider.toutiao_list.add(re);
						}
						// Ends the run with the resultCode field and an empty message; upgrademsg
						// still carries the stored content text.
						sendMsg(resultCode, "","");
					}else{
						// A non-"8" code shows a toast and still sends the final broadcast, as a
						// malformed response does.
						Toast.makeText(act, returnMessage, Toast.LENGTH_SHORT).show();
						sendMsg(resultCode, "","");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A malformed headline response does not fail the run. The same resultCode
					// broadcast is sent, and toutiao_list may be left cleared or partly rebuilt.
					sendMsg(resultCode, "","");
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				isEnd = true;
				result = false;
				message = strMsg;
				// A transport failure here reports -110 even though config and ads have already
				// been stored.
				sendMsg(-110, message);
			}
		});
	}
}
