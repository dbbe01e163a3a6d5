/*
 * Runs the launch screen: it shows a saved start image if one exists, waits for a network
 * connection, then starts IndexService and waits up to about 60 seconds for its broadcast. The
 * background IndexThread posts message 88 so that the main thread registers UpdateReceiver and
 * starts the service. It then counts sleeps until the receiver clears flag or the limit posts
 * timeout message 81. The broadcast's Result code picks the next step: token login or
 * MainActivity, a forced or optional upgrade dialog, or the timeout. onPause tears down the
 * thread, receiver and service, and onResume rebuilds them, so the whole check reruns each time
 * the screen comes back.
 */
package com.rentabex.belmeza.activities.welcome;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cellcom.com.cn.net.base.CellComHttpInterface;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.anew.MainActivity;
import com.rentabex.belmeza.activities.base.ActivityBase;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.login.LoginActivity;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.net.DataProvider;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.service.GetuiService;
import com.rentabex.belmeza.service.IndexService;
import com.rentabex.belmeza.util.DownLoadManager;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.banner.BannerItem;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.afinal.simplecache.NetUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends ActivityFrame {
	/**
	 * Shows the start image whose local path is saved under "welcome_iv".
	 */
	private ImageView welcome_iv;
	/**
	 * Released in onPause when non-null; this class never acquires it itself.
	 */
	private PowerManager.WakeLock wakeLock;
	/**
	 * Loop condition for IndexThread. It is set true by initData and cleared by the receiver, by
	 * onPause, or by the thread itself when it times out.
	 */
	private boolean flag = true;
	/**
	 * Set once a broadcast from IndexService arrives, so that a thread still counting down does
	 * not also post the timeout message.
	 */
	private boolean isOver = false;
	/**
	 * Passed to IndexService as the "user_id" extra in initService.
	 */
	private String user_id;// 用户id
	/**
	 * Read from preferences in initData; a non-empty token selects the token login path after the
	 * service check.
	 */
	private String token, phone;
	private FinalBitmap finalBitmap;

	private UpdateReceiver receiver;
	private AlertDialog ad;
	// 弹窗数据
	private HBGG hb;
	private String yiyhb;
	private String zqgg;
	private String sjyh;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.app_welcome_layout);
		// 获取启动本页面的Intent
		Intent intent = getIntent();
		// 获取scheme
		String scheme = intent.getScheme();
		// 获取uri
		Uri uri = intent.getData();
		// Deep-link data is only printed to standard output; nothing below uses these values.
		System.out.println("scheme:" + scheme);
		if (uri != null) {
			String host = uri.getHost();
			String dataString = intent.getDataString();
			String id = uri.getQueryParameter("d");
			String path = uri.getPath();
			String path1 = uri.getEncodedPath();
			String queryString = uri.getQuery();
			System.out.println("host:" + host);
			System.out.println("dataString:" + dataString);
			System.out.println("id:" + id);
			System.out.println("path:" + path);
			System.out.println("path1:" + path1);
			System.out.println("queryString:" + queryString);
		}
		
		welcome_iv = (ImageView) findViewById(R.id.welcome_iv);
		// Each extra may be null when the activity is launched without it, and is forwarded to
		// MainActivity as is.
		hb = (HBGG) this.getIntent().getSerializableExtra("hbBean");
		yiyhb = this.getIntent().getStringExtra("yiyhb");
		zqgg = this.getIntent().getStringExtra("zqgg");
		sjyh = this.getIntent().getStringExtra("sjyh");
		// Local file path written by downloadPic2 on an earlier launch. The default "" means no
		// image has been saved yet.
		String image = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "welcome_iv",
				"");
		// If the saved start image path no longer exists, the stored path is cleared and onCreate
		// returns here after initFilepath.
		if (!image.equals("")) {
			// --设置启动页
			File file = new File(image);
			// Kept in a field, but the only reader is this check.
			imgExist = file.exists();
			if (!imgExist) {
				SharepreferenceUtil.remove(this, SharepreferenceUtil.fileName,
						"welcome_iv");
				initFilepath();
				return;
			}
			// Both the loading image and the failure image are the bundled welcome_back drawable,
			// so a bad file still shows the default background.
			finalBitmap = FinalBitmap.create(WelcomeActivity.this);
			finalBitmap.configLoadingImage(R.drawable.welcome_back);
			finalBitmap.configLoadfailImage(R.drawable.welcome_back);
			finalBitmap.display(welcome_iv, image);
		}
		// 初始化文件目录
		initFilepath();

	}

	/**
	 * Creates the app's working directory so later downloads have a folder to write into. mkdirs
	 * also creates any missing parent folders.
	 */
	private void initFilepath() {
		String out_file_path = FlowConsts.YYW_FILE_PATH;
		File dir = new File(out_file_path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
	}

	/** 跳转到主页面 */
	private void gotoMainActivity() {
		// Called on every path that moves on, including after a failed token check. finish()
		// removes this screen from the back stack so Back cannot return to it.
		com.rentabex.belmeza.util.Log.e("-->", "gotoMainActivity-------------------");
		Intent loginintent = new Intent(WelcomeActivity.this,
				MainActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("hbBean", hb);
		loginintent.putExtras(bundle);
		loginintent.putExtra("yiyhb", yiyhb);
		loginintent.putExtra("zqgg", zqgg);
		loginintent.putExtra("sjyh", sjyh);
		startActivity(loginintent);
		overridePendingTransition(R.anim.push_right_in_0100_0,
				R.anim.push_no_out);
		finish();
	}

	/**
	 * Each return to the foreground first checks connectivity. Only a connected device starts the
	 * service check through initData.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		onRun();
		if (!NetUtils.isConnected(WelcomeActivity.this)) {
			// A new dialog is built on every offline pass, and the ad field keeps only the latest
			// one. The three buttons open network settings, run onResume again, or kill the
			// process.
			ad = new AlertDialog.Builder(this).setTitle("网络连接异常")
					.setMessage("检查网络设置是否正常")
					.setNeutralButton("设置网络", netListener)
					.setPositiveButton("重试", retryListener)
					.setNegativeButton("退出", exitListener).show();
			// Calling setCancelable after show still applies, so Back and outside taps cannot skip
			// the choice.
			ad.setCancelable(false);
		} else {
			// Reached when Retry brings the device back online; closes the dialog left from the
			// previous offline pass.
			if (ad != null) {
				ad.dismiss();
			}
			SharepreferenceUtil.write(this, SharepreferenceUtil.fileName,
					"is_first_login", "I am login.");
			initData();
		}
	}

	/**
	 * Re-reads the saved credentials and starts a fresh countdown thread. The receiver later uses
	 * token and phone to choose between login and going straight to MainActivity.
	 */
	private void initData() {
		token = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "token", "");
		phone = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "phone");
		flag = true;
		IndexThread thread = new IndexThread();
		thread.start();
	}

	/**
	 * Decodes the drawable at full resource size using this activity's resources. Returns null if
	 * the resource cannot be decoded as a bitmap.
	 */
	public Bitmap getBitmapFromResources(Activity act, int resId) {
		Resources res = act.getResources();
		return BitmapFactory.decodeResource(res, resId);
	}

	/**
	 * Must run on the main thread, which is why it is called from myHandler. Any earlier receiver
	 * is unregistered first, so repeated calls do not stack registrations. The flag string is
	 * passed to IndexService as its "flag" extra.
	 */
	public void initService(String flag) {
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		receiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter();
		// IndexService reports back with a broadcast on this action, carrying "Result", "message"
		// and "upgrademsg" extras.
		filter.addAction("com.rentabex.belmeza");
		registerReceiver(receiver, filter);

		// 启动服务
		Intent intent = new Intent(this, IndexService.class);
		intent.putExtra("flag", flag);
		intent.putExtra("user_id", user_id);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		// onPause already unregisters the receiver and sets the field to null, so the unregister
		// here runs only when the field is still set.
		super.onDestroy();
		onExit();
		dismissProgressDialog();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	// ////// 网络相关------
	DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Kills the whole app process instead of finishing one activity; System.exit is not
			// reached once killProcess takes effect.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	};
	DialogInterface.OnClickListener netListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			NetUtils.openSetting(WelcomeActivity.this);
		}
	};
	DialogInterface.OnClickListener retryListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Reruns the full resume path, which checks connectivity again and shows a fresh
			// dialog if the device is still offline.
			onResume();
		}
	};

	/**
	 * Handles messages posted by IndexThread and by the receiver on the main thread. 88 starts the
	 * service, and 81 shows a timeout toast and closes this screen.
	 */
	public Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 88:
				initService("load");
				break;
			case 81:
				Toast.makeText(WelcomeActivity.this, "连接超时！", Toast.LENGTH_LONG)
						.show();
				finish();
				break;
			}
		}
	};

	/**
	 * Posts message 88 first, then waits in steps. Each outer pass sleeps 5 x 200 ms and adds 5 to
	 * the counter, so 300 is reached after 60 passes, about 60 seconds.
	 */
	class IndexThread extends Thread {

		@Override
		public void run() {
			Message msg = new Message();
			msg.what = 88;
			myHandler.sendMessage(msg);
			int maxThreadCount = 0;
			// Exits early when onPause or the receiver sets flag to false. In that case no timeout
			// message is sent.
			while (flag) {
				for (int i = 0; i < 5; i++) {
					try {
						Thread.sleep(200);
						maxThreadCount++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (maxThreadCount >= 300) {
					flag = false;
					// Even after the counter limit, a late-arriving broadcast that has already set
					// isOver prevents the timeout toast.
					if (!isOver) {
						Message msg1 = new Message();
						msg1.what = 81;
						myHandler.sendMessage(msg1);
					}
				}
			}
		}

	}

	/**
	 * Receives the service result and stops the countdown. Result 0 continues to login, -10 forces
	 * an upgrade, -11 offers an optional upgrade, and -110 is handled like a timeout. Any other
	 * value only shows a toast and leaves the screen open.
	 */
	public class UpdateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			isOver = true;
			flag = false;
			// A missing extra reads as 0, so a broadcast without "Result" takes the success path.
			int Result = intent.getIntExtra("Result", 0);
			String message = intent.getStringExtra("message");
			String upgrademsg = intent.getStringExtra("upgrademsg");
			String strimage = SharepreferenceUtil.readString(
					WelcomeActivity.this, SharepreferenceUtil.fileName,
					"startimage", "");
			if (Result == 0) {
				SharepreferenceUtil.write(WelcomeActivity.this,
						SharepreferenceUtil.fileName,
						"is_first_login", "I am login.");
				// token was read with default "", so an absent token goes straight to MainActivity
				// without a server call.
				if (!token.equals("")) {
					login(phone, token);
				} else {
					gotoMainActivity();
				}

			} else if (Result == -10) {
				showUpgradeForce(upgrademsg);
			} else if (Result == -11) {
				showUpgradeTip(upgrademsg);
			} else if (Result == -110) {
				Message msg = new Message();
				msg.obj = message;
				msg.what = 81;
				// msg.obj carries the service message, but handler case 81 shows its own fixed
				// text and ignores obj.
				myHandler.sendMessage(msg);
			} else {
				Toast.makeText(WelcomeActivity.this, "未知错误码", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	// 自动登录

	private void login(final String account, String token) {
		// params holds the plain phone and token. Its JSON form is encrypted and sent as the
		// single "messageBody" field of params2. If encryption throws, params2 is sent without
		// that field.
		AjaxParams params = new AjaxParams();
		AjaxParams params2 = new AjaxParams();
		params.put("phone", account);
		try {
			params.put("token", token);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			params2.put("messageBody",
					BelmezaToEncryption.toEncryption(params.toJson(),
							WelcomeActivity.this).toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		com.rentabex.belmeza.util.Log.e("-->", "params:" + account);
		FinalHttp fl = new FinalHttp();
		// 50000 ms is used as the connection timeout for this one request.
		fl.configTimeout(50000);
		fl.post(FlowConsts.YYW_USER_LOGIN_TOKEN, params2,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							// The response is encrypted as well and must be decrypted before it is
							// parsed as JSON.
							String result = BelmezaToEncryption.toDecrypt(t,
									WelcomeActivity.this);
							com.rentabex.belmeza.util.Log.e("-->", "Token登录成功");
							JSONObject jsonObject = new JSONObject(result);
							String returnCode = jsonObject.getString("returnCode");
							// Only return code "8" counts as a valid token. Any other code
							// unregisters push, clears the stored profile, and still opens
							// MainActivity without a login.
							if (!("8".equals(returnCode))) {
								unregiestXG();
								WelcomeActivity.this.finish();
								Toast.makeText(WelcomeActivity.this,
										"登录信息已过期", 0).show();
								removeUserMsg();
								gotoMainActivity();
							} else {
								// The profile is the first element of resultList. A missing key or
								// an empty array throws, and the catch below leaves the screen
								// where it is.
								JSONArray jsonArray = jsonObject
										.getJSONArray("resultList");

								JSONObject jsonObject2 = jsonArray
										.getJSONObject(0);

								// The server returns a token that replaces the stored one, so the
								// next launch uses the new value.
								String token = jsonObject2.getString("token");
								SharepreferenceUtil.write(
										WelcomeActivity.this,
										SharepreferenceUtil.fileName,
										"token", token);
								String head_url = jsonObject2
										.getString("head_url");
								String phone = jsonObject2.getString("phone");
								// 友盟添加自定义登录ID
								MobclickAgent.onProfileSignIn(phone);
								String sex = jsonObject2.getString("sex");
								String city_name = jsonObject2
										.getString("city_name");
								String xingqu_id = jsonObject2
										.getString("xingqu_id");
								String province_id = jsonObject2
										.getString("province_id");
								String state = jsonObject2.getString("state");
								String idcard = jsonObject2
										.getString("idcard");
								String type = jsonObject2.getString("type");
								String paymoney = jsonObject2
										.getString("paymoney");
								String createtime = jsonObject2
										.getString("createtime");
								String city_id = jsonObject2
										.getString("city_id");
								String id = jsonObject2.getString("id");
								String username = jsonObject2
										.getString("username");
								String province_name = jsonObject2
										.getString("province_name");
								String alipay = jsonObject2
										.getString("alipay");
								String shop_number = jsonObject2
										.getString("shop_number");
								String paytype = jsonObject2
										.getString("paytype");
								String name = jsonObject2.getString("name");
								String avg = jsonObject2.getString("avg");
								String age=null;
								// age is optional: a missing key or a JSON null leaves the stored
								// "age" unchanged. Every other field below is required and throws
								// if absent.
								if(!jsonObject2.isNull("age")){
									  age = jsonObject2.getString("age");
									SharepreferenceUtil.write(
											WelcomeActivity.this,
											SharepreferenceUtil.fileName, 
											"age", age);
								}
								String jigndu = jsonObject2
										.getString("jigndu");
								String weidu = jsonObject2
										.getString("weidu");
								String pwd = SharepreferenceUtil.readString(
										WelcomeActivity.this,
										SharepreferenceUtil.fileName,
										"pwd2cu");

								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName,
										"head_url", head_url);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName, "phone",
										phone);
								// sex is stored as a display word: "1" maps to 男 and "2" to 女. Any
								// other value leaves the previously stored sex in place.
								if ("1".equals(sex)) {
									SharepreferenceUtil.write(
											WelcomeActivity.this,
											SharepreferenceUtil.fileName, "sex",
											"男");
								} else if ("2".equals(sex)) {
									SharepreferenceUtil.write(
											WelcomeActivity.this,
											SharepreferenceUtil.fileName, "sex",
											"女");
								}
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName,
										"city_name", city_name);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName,
										"xingqu_id", xingqu_id);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName,
										"province_id", province_id);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName, "state",
										state);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName, "idcard",
										idcard);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName, "type",
										type);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName,
										"paymoney", paymoney);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName,
										"createtime", createtime);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName, "city_id",
										city_id);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName, "id", id);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName,
										"username", username);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName,
										"province_name", province_name);

								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName, "alipay",
										alipay);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName,
										"shop_number", shop_number);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName,
										"paytype", paytype);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName, "name",
										name);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName, "avg",
										avg);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName, "jigndu",
										jigndu);
								SharepreferenceUtil.write(WelcomeActivity.this,
										SharepreferenceUtil.fileName, "weidu",
										weidu);
								
								// 开启个推服务
								Intent intent = new Intent(
										WelcomeActivity.this,
										GetuiService.class);
								startService(intent);
								gotoMainActivity();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						// On a network failure only a toast is shown, and no navigation happens,
						// so the welcome screen stays up.
						MyToast.makeText(WelcomeActivity.this, "请求超时", 2000)
								.show();
					}
				});
	}
	/**
	 * Unregisters this device from XG push. On success it records "2" under xg_token_isregiest; a
	 * failure is ignored.
	 */
	public void unregiestXG()
	{
		XGPushManager.unregisterPush(getApplicationContext(), new XGIOperateCallback()
        {
			@Override
			public void onSuccess(Object data, int flag)
			{
					SharepreferenceUtil.write(getApplicationContext(), SharepreferenceUtil.fileName,
							"xg_token_isregiest", "2");
					Log.e("-->", "反注册成功：---------");
			}
			
			@Override
			public void onFail(Object data, int errCode, String msg)
			{
				
			}
		});
	}

	/**
	 * 下载启动页图片，本地已存在时直接记录路径
	 * 
	 * @param imageurl
	 */
	private void downloadPic2(String imageurl) {
		// The local file name is the text after the last "/", so a URL ending in "img/start.png"
		// saves to YYW_FILE_PATH + "start.png".
		String picName = imageurl.substring(imageurl.lastIndexOf("/") + 1);
		final String apkPath = FlowConsts.YYW_FILE_PATH + picName;
		File f = new File(apkPath);
		boolean exist = f.exists();
		// 判断本地版本对应的图片是否存在
		com.rentabex.belmeza.util.Log.e("-->", "download startimg:" + apkPath);
		if (exist) {
			com.rentabex.belmeza.util.Log.e("-->", "startimg exist");
			// 如果文件存在，将文件名写入配置文件
			SharepreferenceUtil.write(WelcomeActivity.this,
					SharepreferenceUtil.fileName, "startimage",
					((BannerItem) DataProvider.getStartList().get(0)).imgUrl);
			SharepreferenceUtil.write(WelcomeActivity.this,
					SharepreferenceUtil.fileName, "welcome_iv",
					apkPath);
		} else {
			FinalHttp fh = new FinalHttp();
			// The paths are written only after a successful download. On failure nothing is
			// recorded, and the next launch keeps the default background.
			fh.download(imageurl, apkPath, new AjaxCallBack<File>() {

				@Override
				public void onSuccess(File t) {
					super.onSuccess(t);
					com.rentabex.belmeza.util.Log.e("-->", "download startimg finish");
					SharepreferenceUtil.write(WelcomeActivity.this,
							SharepreferenceUtil.fileName, "startimage",
							((BannerItem) DataProvider.getStartList().get(0)).imgUrl);
					SharepreferenceUtil.write(WelcomeActivity.this,
							SharepreferenceUtil.fileName,
							"welcome_iv", apkPath);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the IndexThread loop. onResume starts a new thread through initData, so the check
		// restarts from zero.
		flag = false;
		if (receiver != null) {
			// Setting the field to null keeps onDestroy and initService from unregistering the
			// same receiver twice.
			unregisterReceiver(receiver);
			receiver = null;
		}

		if (wakeLock != null) {
			wakeLock.release();
		}

		Intent intentService = new Intent(WelcomeActivity.this,
				IndexService.class);
		stopService(intentService);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens the exit confirmation and then still falls through to the default key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected Dialog ShowAlertDialog(String p_Title, String p_Message,
			final ActivityBase.MyDialogInterface p_ClickListener) {
		// Builds a custom confirm popup from app_alertdialog_popup. Only p_Message is shown; the
		// cancel label just closes the popup, and the OK label runs the callback before closing.
		final Dialog dialog = new Dialog(WelcomeActivity.this,
				R.style.loadingdialog);
		LayoutInflater inflater = (LayoutInflater) WelcomeActivity.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.app_alertdialog_popup, null);
		// A minimum width larger than any screen makes the layout take the widest width the dialog
		// window allows.
		layout.setMinimumWidth(10000);
		TextView tv_content = (TextView) layout.findViewById(R.id.tv_content);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		tv_content.setText(p_Message);
		tv_cancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, so it receives a dialog that is still showing.
				p_ClickListener.onClick(dialog);
				dialog.dismiss();
			}
		});
		// 用于获取对话框当前的参数值
		Window w = dialog.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.CENTER;
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true); // 用于设置对话框是否响应触屏
		dialog.setContentView(layout);
		// 用于展示对话框
		dialog.show();
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * If the user confirms, only this activity finishes; the process and any running service are
	 * left alone.
	 */
	private void exitDialog() {
		ShowAlertDialog("真的要走吗?再看看吧！", "真的要走吗?再看看吧！",
				new ActivityBase.MyDialogInterface() {
					@Override
					public void onClick(DialogInterface dialog) {
						WelcomeActivity.this.finish();
					}
				});
	}

	/**
	 * 升级提示，取消后继续登录流程
	 */
	@Override
	public void showUpgradeTip(String upgrademsg) {
		// Optional upgrade: OK starts the APK download. Cancel continues startup, with token login
		// if a token is stored, otherwise LoginActivity.
		String pTitle = "升级提示";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(pTitle);
		builder.setMessage(upgrademsg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showCustomMessageOK();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (!"".equals(token)) {
					login(phone, token);
				} else {
					Intent loginintent = new Intent(WelcomeActivity.this,
							LoginActivity.class);
					startActivity(loginintent);
					WelcomeActivity.this.finish();
				}
			}
		});
		builder.show();
	}

	/**
	 * Forced upgrade: the dialog cannot be dismissed with Back. The only ways out are downloading
	 * the update or closing this screen.
	 */
	public void showUpgradeForce(String upgrademsg) {
		String pTitle = "升级提示";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(pTitle);
		builder.setMessage(upgrademsg);
		builder.setCancelable(false);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showCustomMessageOK();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				WelcomeActivity.this.finish();
			}
		});
		builder.show();
	}

	/**
	 * Download progress arrives on the downloader's callback thread; this handler moves the
	 * ProgressBar update onto the main thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			}
		};
	};

	/**
	 * Assigned each time showCustomMessageOK inflates the download dialog. mHandler reads it, so
	 * updates go to the latest dialog.
	 */
	private ProgressBar mProgress;

	/**
	 * Opens the progress dialog and starts the APK download immediately. Cancel stops the running
	 * HttpHandler, if any, before closing.
	 */
	private void showCustomMessageOK() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新");
		View view = LayoutInflater.from(this).inflate(
				R.layout.app_welcome_download, null);
		TextView dialog_message = (TextView) view
				.findViewById(R.id.dialog_message);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		builder.setView(view);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (handler != null) {
					handler.stop();
				}
				dialog.dismiss();
			}
		});
		final AlertDialog dialog = builder.show();
		downLoadApk(dialog_message, dialog);
	}

	/**
	 * Kept so the cancel button can stop the download; stays null until downLoadApk has started
	 * one.
	 */
	private HttpHandler<File> handler = null;
	private boolean imgExist = false;

	/**
	 * 下载新版本安装包，完成后安装
	 */
	private void downLoadApk(final TextView dialog_message, final AlertDialog dialog) {
		// createApkTarget is used only as a storage check: an empty result aborts with a
		// low-storage toast. The actual target is rebuilt below from YYW_FILE_PATH.
		DownLoadManager updateManager = new DownLoadManager();
		// The download URL comes from preferences. A missing value would make the substring call
		// below fail.
		String url = SharepreferenceUtil.readString(WelcomeActivity.this,
				SharepreferenceUtil.fileName, "url");
		target = updateManager.createApkTarget(WelcomeActivity.this);
		if (TextUtils.isEmpty(target)) {
			MyToast.makeText(this, "手机存储空间不足，无法升级!", 3000).show();
			return;
		}
		com.rentabex.belmeza.util.Log.i("target:" + target);
		// The APK file name is the text after the last "/" of the URL, for example "app/v2.apk"
		// gives "v2.apk".
		String apkName = url.substring(url.lastIndexOf("/") + 1);
		String out_file_path = FlowConsts.YYW_FILE_PATH;
		File dir = new File(out_file_path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		target = FlowConsts.YYW_FILE_PATH + apkName;
		File apkfile2 = new File(target);
		// Any file with the same name is deleted first, so the download always starts from an
		// empty file.
		if (apkfile2.exists()) {
			apkfile2.delete();
		}
		dialog_message
				.setText("　正在下载最新版安装包,该包存放路径为" + target + "，如在安装过程中出现问题请手动到该包存放路径中进行安装，谢谢。");
		handler = updateManager.downLoadApk(this, url, target, true,
				new CellComHttpInterface.NetCallBack<File>() {
					@Override
					public void onLoading(final long count, final long current) {
						super.onLoading(count, current);
						// Percentage of bytes received: current 512 of count 2048 gives (512/2048)
						// x 100 = 25.
						progress = (int) (((float) current / count) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}

					@Override
					public void onSuccess(File file) {
						installApk(target);
						dialog.dismiss();
						WelcomeActivity.this.finish();
					}

					@Override
					public void onFailure(Throwable t, String errorNo) {
						super.onFailure(t, errorNo);
						// HTTP 416 means the requested range is not satisfiable, which is taken
						// here to mean the file is already complete, so it is installed anyway.
						// Other failures leave the dialog open.
						if (errorNo.contains("416")) {
							installApk(target);
							dialog.dismiss();
							WelcomeActivity.this.finish();
						}
					}
				});
	}

	/**
	 * Local path of the APK. It is set in downLoadApk and read by the download callbacks.
	 */
	private String target;
	private int progress;// 升级百分比
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int REQUEST_PERMISSION = 0;

	private void installApk(String filePath) {
		if (!isSignedAsThisApp(filePath)) {
			MyToast.makeText(this, "安装包校验失败，无法升级!", 3000).show();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		startActivity(i);
	}

	/**
	 * Accepts the archive only if its package name equals this app's and its signature set equals
	 * the installed app's. Comparing sets ignores order. A missing archive, missing signatures or
	 * any exception returns false.
	 */
	private boolean isSignedAsThisApp(String filePath) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(filePath,
					PackageManager.GET_SIGNATURES);
			PackageInfo own = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null
					|| archive.signatures.length == 0
					|| own.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(archive.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(own.signatures)));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void setTopBarListenter() {

	}

	/**
	 * Clears the profile keys written by login, plus "account" and "user_id", so the app starts as
	 * logged out. The token is removed too.
	 */
	private void removeUserMsg() {
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "token");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "account");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "head_url");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "phone");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "sex");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "city_name");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "xingqu_id");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "province_id");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "state");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "idcard");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "paymoney");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "createtime");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "city_id");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "user_id");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "username");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "province_name");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "alipay");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "shop_number");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "paytype");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "name");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "avg");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "id");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "type");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "age");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "jigndu");
		SharepreferenceUtil.remove(getApplicationContext(),
				SharepreferenceUtil.fileName, "weidu");
	}
}
