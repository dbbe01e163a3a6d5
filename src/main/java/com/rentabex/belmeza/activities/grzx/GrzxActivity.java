/*
 * Shows the signed-in user's personal centre. It fills the header from the shared preference file,
 * reloads account state from the server on each resume, and sends taps on its rows to other
 * screens, web pages, sharing, a merchant-status check, cache cleanup or an update check. Changing
 * the head picture is a chain of steps: the action sheet picks camera or gallery, onActivityResult
 * sends the image to a crop screen, and the cropped bitmap is saved and uploaded. update() then
 * stores the returned address on the user record. The server calls go through FinalHttp and treat
 * a returnCode of "8" as success, and an update download reports its progress to the dialog's bar
 * through mHandler.
 */
package com.rentabex.belmeza.activities.grzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cellcom.com.cn.net.base.CellComHttpInterface;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.grzx.collection.GrzxCollectionActivity;
import com.rentabex.belmeza.activities.login.LoginActivity;
import com.rentabex.belmeza.activities.qhb.QHBlistActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxRegisterResultActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToRegisterActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxWarningActivity;
import com.rentabex.belmeza.bean.AdBean;
import com.rentabex.belmeza.bean.Adv;
import com.rentabex.belmeza.bean.main.Remen;
import com.rentabex.belmeza.net.DataProvider;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.service.IndexService;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.BitmapUtils;
import com.rentabex.belmeza.util.ContextUtil;
import com.rentabex.belmeza.util.DownLoadManager;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.ActionSheet;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.banner.BaseBanner;
import com.rentabex.belmeza.widget.banner.SimpleImageBanner;
import com.rentabex.belmeza.widget.banner.ViewFindUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ActionSheet.showSheet receives this activity as its listener, and the user's choice is handled
 * in onClick(int); onCancel from DialogInterface.OnCancelListener has an empty body.
 */
public class GrzxActivity extends ActivityFrame implements
		ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {

	private TextView smrz_text, zf_text;
	private LinearLayout top_left;
	private LinearLayout grzx_fgg;
	private RelativeLayout grzx_smrz_rl, grzx_xgzfbzh_rl, grzx_grxx, shdz_layout, grzx_zfmm_rl, grzx_xgdlmm_rl, grzx_hyhb_rl, grzx_sj, grzx_sz, grzx_fx, grzx_rjsj, yaoqing_layout, grzx_qlnc;
	private ImageView grzx_msg, grzx_hfk, grzx_kqk, grzx_gwc, grzx_wddd, grzx_wdsc;
	private ImageView base_line;
	private Button logout_btn;
	private List<Adv> advs = new ArrayList<Adv>();
	private List<Remen> remen = new ArrayList<Remen>();
	private ImageView head_pic;
	private FinalBitmap finalBitmap;
	private String testImage;
	private TextView name, number;
	private View decorView;
	private String uid;
	private ProgressBar mProgress;//进度条
	private int progress;//下载进度
	private static final int DOWN_UPDATE = 1;// 更新进度
	private static final int DOWN_OVER = 2;
	/**
	 * Used by update() to show the newly uploaded picture; the header fill in initView and
	 * onResume uses finalBitmap instead.
	 */
	private FinalBitmap f;
	/**
	 * Request codes for the three picture steps; onActivityResult tells camera (1), gallery (2)
	 * and crop (3) results apart by these values.
	 */
	private static int CAMERA_REQUEST_CODE = 1;
	private static int GALLERY_REQUEST_CODE = 2;
	private static int CROP_REQUEST_CODE = 3;
	private String capturePath = null;
	private Bitmap bm;
	/**
	 * Appended to the share library's cache path in initImagePath; the leading slash joins the
	 * name to that directory.
	 */
	private static final String FILE_NAME = "/yuyinglogOnline.jpg";
	/**
	 * Holds the access_url returned by upload; update() sends it to the user record and, only on
	 * success, displays it and writes it to preferences.
	 */
	private String head_url = "";
	/**
	 * 这里定义的是一个标识字符，用来表示是否退出注销账号
	 */
	public static int GRZX_LOGOUT = 4;
	/**
	 * Serves as the request code for the pay-password screen and is also compared with resultCode
	 * in onActivityResult, as is GRZX_LOGOUT. A returning screen that sets result 5 with isClose
	 * true closes this page, and result 4 opens the login screen.
	 */
	public static int GRZX_GRXX = 5;
	/**
	 * Handle of the running APK download. It stays null until downLoadApk starts one, and the
	 * update dialog's cancel button calls stop on it.
	 */
	private HttpHandler<File> handler = null;
	/**
	 * Last verification and pay states read by getGrzl; they decide only the text and visibility
	 * of the verification and pay-password rows.
	 */
	private String rezhentype;
	private String paytype;
	/**
	 * Starts as the location offered by DownLoadManager, which is used only to check that storage
	 * is available. It is then replaced by the download folder plus the APK name, and the download
	 * callbacks install from that path.
	 */
	private String target;
	/**
	 * Created during construction on the main thread, so it handles messages there; this lets the
	 * download callback move the progress bar through it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 更新进度
			case DOWN_UPDATE:
				Object obj = msg.obj;
				// Reads the shared progress field that onLoading writes before it sends
				// DOWN_UPDATE, so the bar shows the latest percentage at the moment the message is
				// handled.
				mProgress.setProgress(progress);
				
				break;
			
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The frame is built first, and initView must run before initListener and
		// setTopBarListenter because their handlers use the fields it sets. ShareSDK is started
		// here and stopped in onDestroy.
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_activity_main);
		appendTopBody(R.layout.activity_default_top_white);
		setTopBarTitle("个人中心");

		initView();
		initListener();
		initImagePath();
		ShareSDK.initSDK(this);
		sib_simple_usage();
		setTopBarListenter();
	}

	/**
	 * Looks up the rows and icons of the personal-centre layout and fills the header from
	 * preferences: the head picture, the name with a placeholder when username is missing, and the
	 * phone value after "ID:". onResume repeats the same header fill.
	 */
	public void initView() {
		f = FinalBitmap.create(this);
		top_left = (LinearLayout) findViewById(R.id.top_left);
		logout_btn = (Button) findViewById(R.id.logout_btn);
		grzx_msg = (ImageView) findViewById(R.id.grzx_msg);
		grzx_hfk = (ImageView) findViewById(R.id.grzx_hfk);
		grzx_kqk = (ImageView) findViewById(R.id.grzx_kqk);
		grzx_gwc = (ImageView) findViewById(R.id.grzx_gwc);
		grzx_wddd = (ImageView) findViewById(R.id.grzx_wddd);
		grzx_wdsc = (ImageView) findViewById(R.id.grzx_wdsc);
		grzx_fgg = (LinearLayout) findViewById(R.id.grzx_fgg);
		grzx_grxx = (RelativeLayout) findViewById(R.id.grzx_grxx);
		yaoqing_layout = (RelativeLayout) findViewById(R.id.yaoqing_layout);
		shdz_layout = (RelativeLayout) findViewById(R.id.shdz_layout);
		grzx_zfmm_rl = (RelativeLayout) findViewById(R.id.grzx_zfmm_rl);
		grzx_xgdlmm_rl = (RelativeLayout) findViewById(R.id.grzx_xgdlmm_rl);
		grzx_hyhb_rl = (RelativeLayout) findViewById(R.id.grzx_hyhb_rl);
		grzx_sj = (RelativeLayout) findViewById(R.id.grzx_sj);
		grzx_sz = (RelativeLayout) findViewById(R.id.grzx_sz);
		grzx_fx = (RelativeLayout) findViewById(R.id.grzx_fx);
		grzx_rjsj = (RelativeLayout) findViewById(R.id.grzx_rjsj);
		grzx_qlnc = (RelativeLayout) findViewById(R.id.grzx_qlnc);

		grzx_smrz_rl = (RelativeLayout) findViewById(R.id.grzx_smrz_rl);
		grzx_xgzfbzh_rl = (RelativeLayout) findViewById(R.id.grzx_xgzfbzh_rl);
		base_line = (ImageView) findViewById(R.id.base_line);
		// Hides the divider line from the shared top-bar layout on this page.
		base_line.setVisibility(View.GONE);
		zf_text = (TextView) findViewById(R.id.zf_text);
		smrz_text = (TextView) findViewById(R.id.smrz_text);
		head_pic = (ImageView) findViewById(R.id.head_pic);
		finalBitmap = FinalBitmap.create(this);
		// When head_url is missing or was cleared at logout, the bundled default picture is shown
		// instead of a network load.
		if (!SharepreferenceUtil.readString(GrzxActivity.this,
				SharepreferenceUtil.fileName, "head_url", "").equals("")) {
			finalBitmap.display(head_pic, SharepreferenceUtil.readString(
					GrzxActivity.this, SharepreferenceUtil.fileName, "head_url",
					""));
		} else {
			head_pic.setImageResource(R.drawable.icon_phone_headimg);
		}

		name = (TextView) findViewById(R.id.name);
		number = (TextView) findViewById(R.id.number);

		name.setText(SharepreferenceUtil.readString(
				getApplicationContext(),
				SharepreferenceUtil.fileName,
				"username", "未设置"));
		number.setText("ID:"
				+ SharepreferenceUtil.readString(
						getApplicationContext(),
						SharepreferenceUtil.fileName,
						"phone", "未知"));
	}

	public void initListener() {
		logout_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the stored login before opening the login screen with isLogout true. The
				// next onResume check then finds phone empty, and finish takes this page off the
				// back stack.
				removeUserMsg();
				Intent intent = new Intent(GrzxActivity.this, LoginActivity.class);
				intent.putExtra("isLogout", true);
				startActivity(intent);
				finish();
			}
		});
		// 修改支付宝号
		grzx_xgzfbzh_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GrzxActivity.this,GrzxZfbNumberSetting.class);
				startActivity(intent);
			}
		});
		//收货地址
		shdz_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(GrzxActivity.this,GrzxShdzActivity.class);
				startActivity(intent);
			}
		});
		// 好友红包
		grzx_hyhb_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxActivity.this, QHBlistActivity.class);
				intent.putExtra("pagetype", "grzx");
				startActivityFrame(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		// 修改支付密码
		grzx_zfmm_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxActivity.this,GrzxChangePayPwdActivity.class);
				// Started for a result with GRZX_GRXX, so this page can react when the
				// pay-password screen returns with result code GRZX_GRXX or GRZX_LOGOUT.
				startActivityForResult(intent, GRZX_GRXX);
			}
		});
		// 修改登录密码
		grzx_xgdlmm_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxActivity.this,GrzxChangePwdActivity.class);
				startActivity(intent);
			}
		});
		// 实名认证
		grzx_smrz_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxActivity.this,GrzxIDCardActivity2.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		// 消息
		grzx_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxActivity.this, GrzxMsgListActivity.class);
				// Passes the shared DataProvider.toutiao_list to the message list as a
				// Serializable extra; the cast throws ClassCastException if the list's runtime
				// type is not Serializable.
				intent.putExtra("remen", (Serializable) DataProvider.toutiao_list);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		// 话费卡
		grzx_hfk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxActivity.this, GrzxQBActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		// 卡券包
		grzx_kqk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxActivity.this, GrzxKqkYhqFragmentActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		// 个人信息
		grzx_grxx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxActivity.this, GrzxGrzlActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		// 分享
		grzx_fx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds a silent one-key share with a fixed title, text and links. The image is
				// the local file prepared by initImagePath, or null when that step failed.
				OnekeyShare oks = new OnekeyShare();
				oks.setTitle("鱼鹰");
				// titleUrl是标题的网络链接
				oks.setTitleUrl("http://www.shareapp.example/");
				// text是分享文本
				oks.setText("动动手指就能赚钱，开心抢红包，看广告挺好玩。吃喝玩乐购，一网打尽。");
				// imagePath是图片的本地路径
				oks.setImagePath(testImage);
				oks.setUrl("http://www.shareapp.example/");
				oks.setSiteUrl("http://www.shareapp.example/");
				// 启动分享GUI
				oks.setSilent(true);
				oks.show(GrzxActivity.this);
			}
		});
		// 邀请
		yaoqing_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxActivity.this, GrzxYaoqingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		// 商家
		grzx_sj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				isShangjia();
			}
		});
		// 设置
		grzx_sz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxActivity.this, GrzxSettingActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		
		// 清理缓存
		grzx_qlnc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog();
				String image = SharepreferenceUtil.readString(
						GrzxActivity.this, SharepreferenceUtil.fileName,
						"welcome_iv", "");
				// Deletes each entry of the app file folder whose name does not appear inside the
				// stored welcome_iv value, so the welcome image survives. The test is a substring
				// match: with welcome_iv ending in abc.jpg, files named abc.jpg and bc.jpg are
				// both kept.
				File directory = new File(FlowConsts.YYW_FILE_PATH);
				if(directory!=null && directory.exists()&& directory.isDirectory()){
					for(File item:directory.listFiles()){
						if(!image.contains(item.getName())){
							item.delete();
						}
					}
				}
				// The progress dialog is shown and dismissed within the same click on the main
				// thread, and the toast appears once the loop has finished.
				MyToast.makeText(GrzxActivity.this, "清理完毕", 2000).show();
				dismissProgressDialog();
			}
		});
		// 软件升级
		grzx_rjsj.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getsysparam();
			}
		});
		// 我的商城购物车
		grzx_gwc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// user_id is appended as a query parameter after FlowConsts.WEB_IP. For example,
				// user 42 gets shoppingcar?user_id=42, and WebViewActivity loads that page. The
				// order page below builds its address the same way.
				String userid = SharepreferenceUtil.readString(
						GrzxActivity.this, SharepreferenceUtil.fileName,
						"user_id");
				String url = FlowConsts.WEB_IP + "shoppingcar?user_id="
						+ userid;

				Intent intent = new Intent(GrzxActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		// 我的订单
		grzx_wddd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String userid = SharepreferenceUtil.readString(
						GrzxActivity.this, SharepreferenceUtil.fileName,
						"user_id");
				String url = FlowConsts.WEB_IP + "ordermanage?user_id="
						+ userid;

				Intent intent = new Intent(GrzxActivity.this,
						WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

		head_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes this activity for each of the first three arguments; the user's pick
				// comes back as a number through onClick(int).
				ActionSheet.showSheet(GrzxActivity.this,
						GrzxActivity.this, GrzxActivity.this, "1");
			}
		});
		
		// 我的收藏
		grzx_wdsc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxActivity.this,
						GrzxCollectionActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});
		grzx_fgg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The grzx_fgg area runs the same merchant check as the merchant row.
				isShangjia();
			}
		});
	}

	/**
	 * Removes 21 login and profile keys one by one. Other keys stay in the file, such as the
	 * grzx_smrz_ entries that getGrzl writes and the url and version_number saved by the update
	 * check.
	 */
	private void removeUserMsg() {
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "token");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "account");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "head_url");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "phone");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "sex");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "city_name");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "xingqu_id");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "province_id");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "state");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "idcard");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "paymoney");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "createtime");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "city_id");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "user_id");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "username");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "province_name");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "alipay");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "shop_number");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "paytype");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "name");
		SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "avg");
	}

	/**
	 * 加载广告页面
	 */
	private void sib_simple_usage() {
		// The banner takes its pictures from DataProvider.getGrzxList, while a tap looks up the ad
		// at the same position in getGrzxAdvList, so the two lists must line up index by index.
		// When the ad list is empty, taps do nothing.
		decorView = getWindow().getDecorView();
		SimpleImageBanner sib = (SimpleImageBanner) ViewFindUtils.find(decorView,
				R.id.sib_simple_usage);
		sib.setSource(DataProvider.getGrzxList()).startScroll();
		sib.setOnItemClickL(new BaseBanner.OnItemClickL() {
			@Override
			public void onItemClick(int position) {
				if (DataProvider.getGrzxAdvList().size() > 0) {
					AdBean item = (AdBean) DataProvider.getGrzxAdvList().get(position);
					Intent intent = new Intent(GrzxActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", item.getImage_href_url());
					intent.putExtra("title", item.getTitle());
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in_100_0,
							R.anim.push_no_out);
				}

			}
		});
	}

	/**
	 * Prepares the image for the share dialog. The first run writes the launcher icon as a JPEG at
	 * quality 100 into the share library's cache folder, and later runs reuse the existing file.
	 * Any Throwable during these steps sets testImage to null.
	 */
	private void initImagePath() {
		try {
			String cachePath = com.mob.tools.utils.R.getCachePath(this, null);
			testImage = cachePath + FILE_NAME;
			File file = new File(testImage);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			testImage = null;
		}
	}

	/**
	 * <p>
	 * Title: setTopBarListenter
	 * </p>
	 * <p>
	 * Description: 顶部栏监听
	 * </p>
	 */
	@Override
	protected void setTopBarListenter() {
		// The back arrow closes the page with its own exit animation instead of the default
		// transition.
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GrzxActivity.this.finish();
				GrzxActivity.this.overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with ShareSDK.initSDK in onCreate.
		ShareSDK.stopSDK(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An empty phone value means there is no login, so the page shows a prompt and calls
		// finish. Each resume then reloads the profile from the server and repeats the header
		// fill, so changes made on screens opened from here appear on return.
		if (SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName,
				"phone", "").equals("")) {
			MyToast.makeText(this, "请先登录", 2000).show();
			finish();
		}

		getGrzl();
		finalBitmap = FinalBitmap.create(this);
		if (!SharepreferenceUtil.readString(GrzxActivity.this,
				SharepreferenceUtil.fileName, "head_url", "").equals("")) {
			finalBitmap.display(head_pic, SharepreferenceUtil.readString(
					GrzxActivity.this, SharepreferenceUtil.fileName, "head_url",
					""));
		} else {
			head_pic.setImageResource(R.drawable.icon_phone_headimg);
		}
		name.setText(SharepreferenceUtil.readString(
				getApplicationContext(),
				SharepreferenceUtil.fileName,
				"username", "未设置"));
		number.setText("ID:"
				+ SharepreferenceUtil.readString(
						getApplicationContext(),
						SharepreferenceUtil.fileName,
						"phone", "未知"));
	}

	@Override
	public void onClick(int whichButton) {
		// Choice 1 takes a photo and choice 2 picks one from the gallery; any other value does
		// nothing. The camera writes the full picture to capturePath, a file in the app folder
		// named with the current milliseconds plus .jpg.
		if (whichButton == 1) {
			// Without mounted external storage the camera has no place to write its output, so
			// only a toast is shown.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) { //判断是否有SD卡
				// 用于保存调用相机拍照后所生成的文件
				// 跳转到调用系统相机
				Intent getImageByCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String out_file_path = FlowConsts.YYW_FILE_PATH;
				File dir = new File(out_file_path);
				// Creates the folder first, so the output file's parent directory exists before
				// the camera writes to it.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// 照片的原始资源地址
				capturePath = FlowConsts.YYW_FILE_PATH+ System.currentTimeMillis() + ".jpg";
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(capturePath)));
				getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
			} else {
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",Toast.LENGTH_LONG).show();
			}
			// 从相册中选择照片
		} else if (whichButton == 2) {
			Intent intent = new Intent("android.intent.action.PICK");
			intent.setType("image/*");
			startActivityForResult(intent, GALLERY_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("cccccccccccccccccccccccccccode===========" + resultCode);
		// A cancelled step ends the chain with no message. Request codes are checked first: a
		// camera result crops the file at capturePath, and a gallery result crops the returned
		// Uri. The result codes GRZX_GRXX and GRZX_LOGOUT are examined next, and the crop branch
		// comes last, so a crop result is handled only when its result code is neither 5 nor 4.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		// 判断请求码，是相机请求响应还是相册请求响应
		if (requestCode == CAMERA_REQUEST_CODE) { // 调用相机拍照
			System.out.println("2221111:" + capturePath);
			// capturePath was set before the camera started; the photo comes back as that file,
			// not inside data.
			Uri uri = Uri.fromFile(new File(capturePath));
			System.out.println("uri:" + uri);
			startImageZoom(uri); // 开始对图片进行裁剪处理

		} else if (requestCode == GALLERY_REQUEST_CODE) { // 直接从相册获取
			if (data != null) {
				Uri uri = data.getData();
				startImageZoom(uri);
			}

		} else if (resultCode == GRZX_GRXX) {
			// Reads the isClose flag from the returned data; when it is true, this page closes as
			// well.
			boolean isClose = data.getBooleanExtra("isClose", false);
			if (isClose) {
				finish();
			}
		} else if (resultCode == GRZX_LOGOUT) { // 注销
			// Opens the login screen for a result and reuses GRZX_GRXX as the request code, so the
			// login screen's return also passes through this method.
			Intent intent=new Intent(GrzxActivity.this,LoginActivity.class);
			intent.putExtra("isLogout", true);
			startActivityForResult(intent, GRZX_GRXX);
		} else if (requestCode == CROP_REQUEST_CODE) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Because return-data was set, the crop screen returns the 150 by 150 bitmap
					// in the data extra. The bitmap is saved to a new file, shown at once, and
					// then uploaded from the saved path, so saveBitmap must run before upload.
					bm = extras.getParcelable("data");
					// 第五步：保存图片，保存成功后返回图片名称（路径）
					capturePath = saveBitmap(bm);
					// 第六步：将剪切后的图片显示出来
					head_pic.setImageBitmap(bm);

					System.out.println("444:" + capturePath);
					upload();
				}
			}
		}
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startImageZoom(Uri uri) {
		// Asks a crop activity for a 1:1 crop scaled to 150 by 150 pixels, with the bitmap
		// returned in the result instead of written to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置正方形
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	// 保存到sdcard的方法
	private String saveBitmap(Bitmap bm) {
		// Writes the bitmap as a JPEG at quality 100 to a new file named with the current
		// milliseconds in the app folder. It returns that path, or null when the file cannot be
		// opened or written.
		String path = FlowConsts.YYW_FILE_PATH
				+ System.currentTimeMillis() + ".jpg"; // 照片的命名，目标文件夹下，以当前时间
		File img = new File(path);
		FileOutputStream fos;// 保存
		try {
			fos = new FileOutputStream(img);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);// 把数据写入文件
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			path = null;
		} catch (IOException e) {
			e.printStackTrace();
			path = null;
		}
		return path;
	}

	public void upload() {
		// Posts the file produced by BitmapUtils.transformImage from capturePath as the multipart
		// field attach. On returnCode "8" it keeps access_url in head_url and calls update, which
		// takes over the progress dialog; the other outcomes handled here dismiss the dialog.
		showProgressDialog();
		try {
			File file = new File(BitmapUtils.transformImage(capturePath));
			AjaxParams params = new AjaxParams();
			params.put("attach", file);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(FlowConsts.YYW_IMG_UPLOAD, params,new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						JSONObject jo = new JSONObject(t.toString());
						if (jo.getString("returnCode").equals("8")) {
							head_url = jo.getString("access_url");
							update();
						} else {
							MyToast.makeText(GrzxActivity.this,jo.getString("returnMessage"),2000).show();
							dismissProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
					System.out.println("fail:" + strMsg);
					MyToast.makeText(getApplicationContext(), " ，请稍后再发",2000).show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
		}
	}

	private void update() {
		// Posts the new head address to the user record: the stored user id and head_url go into a
		// JSON object, which is encrypted with AESEncoding and sent as requestmessage. The picture
		// is shown and head_url is saved only on returnCode "8", so the stored address changes
		// only after the server accepts it.
		JSONObject jo = new JSONObject();
		String encodeStr = "";
		try {
			jo.put("id", SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName,"user_id", ""));
			jo.put("head_url", head_url);
			encodeStr = AESEncoding.Encrypt(jo.toString(),"YOUR_AES_KEY_16B");

		} catch (Exception e) {
			e.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		params.put("requestmessage", encodeStr);
		System.out.println("update user:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_USER_UPDATE, params,new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// Shows a progress dialog with its own message when the request starts; each
				// outcome below dismisses it.
				showProgressDialog(R.string.hsc_progress);
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("修改个人资料：" + t);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
					// 返回码
					String returnCode = jsonObject.getString("returnCode");
					// 返回信息
					String returnMessage = jsonObject.getString("returnMessage");
					if ("8".equals(returnCode)) {
						MyToast.makeText(GrzxActivity.this, "头像更新成功",2000).show();
						f.display(head_pic, head_url);
						SharepreferenceUtil.write(GrzxActivity.this,
								SharepreferenceUtil.fileName, "head_url", head_url);
						dismissProgressDialog();
					} else {
						MyToast.makeText(GrzxActivity.this, returnMessage,2000).show();
						dismissProgressDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dismissProgressDialog();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
			}

		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
	}

	/**
	 * 判断是否是商家
	 */
	public void isShangjia() {
		// Asks the server for the merchant state of the stored user_id and routes by the integer
		// returnCode: 8 opens the merchant centre, 2 the registration screen, 3 the registration
		// result, and 9 or 10 the warning screen with warntype 1 or 2. Other codes show
		// returnMessage. The dialog is dismissed before parsing, so a reply that cannot be parsed
		// only logs a stack trace.
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id", ""));
		System.out.println("isshangjia param:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_ISSHANGJIA, params,new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				dismissProgressDialog();
				
				System.out.println("success:" + t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					if (jo.getInt("returnCode") == 8) {// 是商家
						Intent intent = new Intent(GrzxActivity.this, SjzxActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
					} else if (jo.getInt("returnCode") == 2) {// 没注册成商家，需要注册
						Intent intent = new Intent(GrzxActivity.this, SjzxToRegisterActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
					} else if (jo.getInt("returnCode") == 3) {// 注册成商家，但还未审核通过
						Intent intent = new Intent(GrzxActivity.this, SjzxRegisterResultActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
					} else if (jo.getInt("returnCode") == 9) { // 正在入驻提醒
						Intent intent = new Intent(GrzxActivity.this, SjzxWarningActivity.class);
						intent.putExtra("warntype", "1");
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
					} else if (jo.getInt("returnCode") == 10) { // 正在入驻提醒
						Intent intent = new Intent(GrzxActivity.this, SjzxWarningActivity.class);
						intent.putExtra("warntype", "2");
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
					} else {
						MyToast.makeText(GrzxActivity.this,jo.getString("returnMessage"), 2000).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(GrzxActivity.this.getApplicationContext(), "服务器异常",2000).show();
				System.out.println("fail:" + strMsg);
			}
		});
	}

	/**
	 * 强制升级
	 */
	public void showForce(String upgrademsg) {
		// Shows a notice that the back key cannot close; OK opens the about screen, and cancel
		// only closes the dialog.
		String pTitle = "温馨提示";
		// 创建对话框创建器
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置对话框标题
		builder.setTitle(pTitle);
		// 设置请求的提示消息
		builder.setMessage(upgrademsg);
		// 设置对话框不能用返回键关闭
		builder.setCancelable(false);
		// 设置“确定”按钮
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent=new Intent(GrzxActivity.this,GrzxAboutActivity.class);
						startActivity(intent);
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// 创建并显示该对话框
		builder.show();
	}
	/**
	 * 软件升级
	 */
	private void getsysparam() {
		// Fetches the Android configuration. On returnCode "8" it compares
		// resultList.version_number with the installed version name. When
		// IndexService.compareVersion returns a positive value, it shows the upgrade prompt and
		// saves url and version_number, which downLoadApk reads later; otherwise it reports that
		// the app is current.
		AjaxParams params = new AjaxParams();
		params.put("os", "android");
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		System.out.println("get sysparam:" + params.toJson());
		fl.post(FlowConsts.YYW_GET_SYS_CONFIG, params,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						System.out.println("get sysparasm success:" + t);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(t);
							// 返回码
							String returnCode = jsonObject.getString("returnCode");
							// 返回信息
							String returnMessage = jsonObject.getString("returnMessage");
							if ("8".equals(returnCode)) {
								// Element 0 of getAppVersionName is taken as the installed version
								// string.
								String oldversion = ContextUtil.getAppVersionName(GrzxActivity.this)[0];
								JSONObject object = jsonObject.getJSONObject("resultList");// 版本信息
								String version_number = object.getString("version_number");
								String url = object.getString("url");
								if (IndexService.compareVersion(version_number, oldversion) > 0) {
									// Called with an empty message, so the prompt shows only its
									// title and buttons. show returns at once, and the preference
									// writes below finish in this same main-thread callback before
									// any button press can be handled.
									showUpgradeForce("");
									SharepreferenceUtil.write(GrzxActivity.this, SharepreferenceUtil.fileName,
											"url", url);
									SharepreferenceUtil.write(GrzxActivity.this, SharepreferenceUtil.fileName,
											"version_number", version_number);
								}else{
									MyToast.makeText(GrzxActivity.this,"已是最新版本", 2000).show();
								}
							} else {
								MyToast.makeText(GrzxActivity.this, returnMessage, 2000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							MyToast.makeText(GrzxActivity.this, "服务器维护中", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						MyToast.makeText(GrzxActivity.this, "服务器维护中", Toast.LENGTH_SHORT).show();
					}

				});
	}
	
	/**
	 * 强制升级
	 */
	public void showUpgradeForce(String upgrademsg) {
		// The back key cannot close this prompt; OK opens the download dialog through
		// showCustomMessageOK, and cancel only closes it.
		String pTitle = "升级提示";
		// 创建对话框创建器
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置对话框标题
		builder.setTitle(pTitle);
		// 设置请求的提示消息
		builder.setMessage(upgrademsg);
		// 设置对话框不能用返回键关闭
		builder.setCancelable(false);
		// 设置“确定”按钮
		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showCustomMessageOK();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// 创建并显示该对话框
		builder.show();
	}
	
	/**
	 * Builds the download dialog from app_welcome_download and keeps its progress bar in mProgress
	 * for mHandler to update. It starts the download only after the dialog is shown, and the
	 * cancel button stops a running download through handler.
	 */
	private void showCustomMessageOK() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新");

		View view = LayoutInflater.from(this).inflate(R.layout.app_welcome_download,
				null);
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
	private void downLoadApk(TextView dialog_message, final AlertDialog dialog) {
		// 启动新线程下载软件
		DownLoadManager updateManager = new DownLoadManager();
		// The url saved by getsysparam when it found a newer version.
		String url = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName,"url");
		target = updateManager.createApkTarget(this);
		String apkName = null;
		// An empty target from createApkTarget is treated as a lack of storage, and no download
		// starts.
		if (TextUtils.isEmpty(target)) {
			MyToast.makeText(this, "手机存储空间不足，无法升级!", 3000).show();
		} else {
			Log.i("target:" + target);
			// The APK name is the part of url after the last slash: a/b/app.apk gives app.apk. A
			// url with no slash is used whole, because lastIndexOf returns -1 and the substring
			// starts at 0.
			apkName = url.substring(url.lastIndexOf("/") + 1);
			// 目标文件夹下没有文件夹时，创建文件夹
			String out_file_path = FlowConsts.YYW_FILE_PATH;
			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			target = FlowConsts.YYW_FILE_PATH + apkName;
			File apkfile2 = new File(target);
			// Deletes any older file of the same name first, so the download begins from an empty
			// file.
			if (apkfile2.exists()) {
				apkfile2.delete();
			}
			dialog_message.setText("　正在下载最新版安装包,该包存放路径为" + target
					+ "，如在安装过程中出现问题请手动到该包存放路径中进行安装，谢谢。");
			// The returned handle is kept so that the dialog's cancel button can stop this
			// download.
			handler = updateManager.downLoadApk(this, url, target, true,
					new CellComHttpInterface.NetCallBack<File>() {

						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
							// HTTP 416 means the requested range lies past the end of the file.
							// The code takes this as an already complete download and installs it
							// at once; other failures leave the dialog open.
							if (strMsg.contains("416")) { // 文件已完全下载
								// 直接安装
								installApk(target);
								dialog.dismiss();
							}
						}

						// 下载软件
						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
			                // Percentage of bytes received: 512000 of 2048000 gives 0.25 times
			                // 100, which is 25. The float division matters, because current /
			                // count as longs would give 0 for any partial download.
			                progress = (int) ((current / (float) count) * 100);
			                mHandler.sendEmptyMessage(DOWN_UPDATE);  
						}

						@Override
						public void onSuccess(File arg0) {
							// Installs from target, the folder-plus-name path built above, then
							// closes the dialog.
							installApk(target);
							dialog.dismiss();
						}
					});
		}
	}
	
	/**
	 * 从服务器获取我的个人资料
	 */
	private void getGrzl() {
		// Loads the profile for the stored user_id. On returnCode "8" it keeps cert_type and
		// paytype and copies six resultList fields into grzx_smrz_ preference keys. cert_type 4, 2
		// and 3 set the verification row to verified, in progress and failed, and any other value
		// sets it to unverified.
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		// 获取保存在配置文件中的会员id
		String id = SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName,"user_id");
		params.put("id", id);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_GET_GRZL, params,new AjaxCallBack<String>() {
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
				try {
					jsonObject = new JSONObject(t);
					// 返回码
					String returnCode = jsonObject.getString("returnCode");
					// 返回信息
					String returnMessage = jsonObject.getString("returnMessage");
					if ("8".equals(returnCode)) {
						JSONObject resultList = jsonObject.getJSONObject("resultList");
						rezhentype = resultList.getString("cert_type");
						paytype = resultList.getString("paytype");
						SharepreferenceUtil.write(GrzxActivity.this,SharepreferenceUtil.fileName, "grzx_smrz_name",resultList.getString("name"));
						SharepreferenceUtil.write(GrzxActivity.this,SharepreferenceUtil.fileName, "grzx_smrz_alipay",resultList.getString("alipay"));
						SharepreferenceUtil.write(GrzxActivity.this,SharepreferenceUtil.fileName, "grzx_smrz_id_url",resultList.getString("id_url"));
						SharepreferenceUtil.write(GrzxActivity.this,SharepreferenceUtil.fileName, "grzx_smrz_idcard",resultList.getString("idcard"));
						SharepreferenceUtil.write(GrzxActivity.this,SharepreferenceUtil.fileName, "grzx_smrz_cert_type",resultList.getString("cert_type"));
						SharepreferenceUtil.write(GrzxActivity.this,SharepreferenceUtil.fileName, "grzx_smrz_error_message",resultList.getString("error_message"));
						if ("4".equals(rezhentype)) {
							smrz_text.setText("已认证");
						} else if ("2".equals(rezhentype)) {
							smrz_text.setText("认证中");
						} else if ("3".equals(rezhentype)) {
							smrz_text.setText("认证失败");
						} else {
							smrz_text.setText("未认证");
						}
						// paytype 1 marks the pay password as set and 2 hides its row. Any other
						// value leaves the row as it was, including text set on an earlier resume.
						if ("1".equals(paytype)) {
							zf_text.setText("已设置");
						} else if("2".equals(paytype)) {
							grzx_zfmm_rl.setVisibility(View.GONE);
						}
					} else {
						Toast.makeText(GrzxActivity.this, returnMessage, Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(GrzxActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				Toast.makeText(GrzxActivity.this, "服务器连接失败",Toast.LENGTH_SHORT).show();
			}

		});
	}
	
	private void installApk(String filePath) {
		Intent i = new Intent(Intent.ACTION_VIEW);  
		i.setDataAndType(Uri.parse("file://" + filePath),  
                "application/vnd.android.package-archive");  
		startActivity(i);  
	}
}
