/*
 * Builds the signed-in user's account screen as a fragment. It inflates its layout once and reuses
 * it, fills the name, ID and avatar from the shared preferences file, and wires each row to an
 * activity, a web page or a server call. Each onResume fetches the profile again to set the
 * verification and payment-password labels. Tapping the avatar starts a chain that runs through
 * onClick(int) and onActivityResult: camera or gallery, then a square crop, then saveBitmap,
 * upload and update, which stores the new avatar URL. The upgrade row runs getsysparam, two
 * dialogs and downLoadApk, and installApk opens the installer only for a package whose name and
 * signatures match this app.
 */
package com.rentabex.belmeza.activities.anew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.activities.grzx.GrzxAboutActivity;
import com.rentabex.belmeza.activities.grzx.GrzxActivity;
import com.rentabex.belmeza.activities.grzx.GrzxChangePayPwdActivity;
import com.rentabex.belmeza.activities.grzx.GrzxChangePwdActivity;
import com.rentabex.belmeza.activities.grzx.GrzxGrzlActivity;
import com.rentabex.belmeza.activities.grzx.GrzxIDCardActivity2;
import com.rentabex.belmeza.activities.grzx.GrzxKqkYhqFragmentActivity;
import com.rentabex.belmeza.activities.grzx.GrzxMsgListActivity;
import com.rentabex.belmeza.activities.grzx.GrzxQBActivity;
import com.rentabex.belmeza.activities.grzx.GrzxSettingActivity;
import com.rentabex.belmeza.activities.grzx.GrzxShdzActivity;
import com.rentabex.belmeza.activities.grzx.GrzxYaoqingActivity;
import com.rentabex.belmeza.activities.grzx.GrzxZfbNumberSetting;
import com.rentabex.belmeza.activities.grzx.collection.GrzxCollectionActivity;
import com.rentabex.belmeza.activities.login.LoginActivity;
import com.rentabex.belmeza.activities.qhb.QHBlistActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxRegisterResultActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxToRegisterActivity;
import com.rentabex.belmeza.activities.sjzx.SjzxWarningActivity;
import com.rentabex.belmeza.bean.Adv;
import com.rentabex.belmeza.bean.main.Remen;
import com.rentabex.belmeza.fragment.FragmentBase;
import com.rentabex.belmeza.net.DataProvider;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.service.IndexService;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.BitmapUtils;
import com.rentabex.belmeza.util.ContextUtil;
import com.rentabex.belmeza.util.DownLoadManager;
import com.rentabex.belmeza.util.Log;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.view.MyDialog;
import com.rentabex.belmeza.widget.ActionSheet;
import com.rentabex.belmeza.widget.MyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the ActionSheet selection listener for the avatar menu, which delivers the chosen
 * button to onClick(int). It is also the cancel listener passed to that sheet, and cancelling does
 * nothing.
 */
public class MineFragment extends FragmentBase implements ActionSheet.OnActionSheetSelected,
		DialogInterface.OnCancelListener {
	private static final String FILE_NAME = "/yuyinglogOnline.jpg";
	private LinearLayout top_left;
	private Button logout_btn;
	private ImageView grzx_msg, grzx_hfk, grzx_kqk, grzx_gwc, grzx_wddd, grzx_wdsc, grzx_yysc, grzx_yygwc, grzx_yydd;
	private RelativeLayout yaoqing_layout, grzx_grxx, grzx_zfmm_rl, grzx_hyhb_rl, grzx_xgzfbzh_rl, grzx_smrz_rl,
			grzx_xgdlmm_rl, grzx_sj, grzx_sz, grzx_fx, grzx_rjsj, grzx_qlnc, shdz_layout;
	private LinearLayout grzx_fgg;
	private List<Adv> advs = new ArrayList<Adv>();
	private List<Remen> remen = new ArrayList<Remen>();
	private ImageView base_line;
	private View decorView;
	/**
	 * Path of the share image written by initImagePath. It is null when that method throws, and
	 * the share button passes it on as it stands.
	 */
	private String testImage;
	private TextView name, number;
	/**
	 * Download percentage from 0 to 100. The download callback writes it and mHandler reads it; it
	 * lives in a field because the message sent to mHandler carries no data.
	 */
	private int progress;
	/**
	 * The camera, gallery and crop request codes must stay distinct from each other, because
	 * onActivityResult tells the three image results apart by them alone.
	 */
	private static int CAMERA_REQUEST_CODE = 1;
	private static int GALLERY_REQUEST_CODE = 2;
	private static int CROP_REQUEST_CODE = 3;
	/**
	 * GRZX_GRXX from this class is the request code used when login is relaunched after a logout
	 * result. The result codes tested in onActivityResult come from GrzxActivity instead.
	 */
	public static int GRZX_LOGOUT = 4;
	public static int GRZX_GRXX = 5;
	private ProgressBar mProgress;
	private View view;
	private ImageView head_pic;
	/**
	 * Cropped avatar taken from the crop result. It is saved to disk and shown in head_pic before
	 * the upload starts.
	 */
	private Bitmap bm;
	/**
	 * Image loader that shows a URL in head_pic. onResume depends on it, which works because
	 * onCreateView calls initView before the fragment first resumes.
	 */
	private FinalBitmap f;
	/**
	 * rezhentype and paytype hold the cert_type and paytype codes from the last successful getGrzl
	 * response.
	 */
	private String uid, rezhentype, paytype;
	private TextView zf_text, smrz_text;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// The view is built only on the first call. Later calls return the same view, so the
		// fields and listeners set up here stay valid.
		if (view == null) {
			// view must be assigned before initView runs, since every lookup there goes through
			// it.
			view = super.onCreateView(inflater, container, savedInstanceState);
			appendMainBody(R.layout.grzx_activity_main);
			appendTopBody(R.layout.activity_default_top_white);
			setTopBarTitle("我的");
			initView();
			// Runs after initView because every listener is attached to a field that initView
			// fills.
			initListener();
			// Prepares testImage before the share button can be pressed.
			initImagePath();
			Log.e("service_phone", "vendor");
			System.out.println("service_phone1--->");
			// Paired with stopSDK in onDestroy. The share button requires this call to have run
			// first.
			ShareSDK.initSDK(getActivity());

		} else {
			// A reused view may still be attached to the container from an earlier call. Detaching
			// it first avoids the exception the framework throws when a view that already has a
			// parent is added again.
			ViewGroup p = (ViewGroup) view.getParent();
			if (p != null) p.removeView(view);
		}

		return view;
	}

	public void initView() {
		f = FinalBitmap.create(getActivity());
		top_left = (LinearLayout) view.findViewById(R.id.top_left);
		top_left.setVisibility(View.GONE);
		logout_btn = (Button) view.findViewById(R.id.logout_btn);
		grzx_msg = (ImageView) view.findViewById(R.id.grzx_msg);
		grzx_hfk = (ImageView) view.findViewById(R.id.grzx_hfk);
		grzx_kqk = (ImageView) view.findViewById(R.id.grzx_kqk);
		grzx_gwc = (ImageView) view.findViewById(R.id.grzx_gwc);
		grzx_wddd = (ImageView) view.findViewById(R.id.grzx_wddd);
		grzx_wdsc = (ImageView) view.findViewById(R.id.grzx_wdsc);
		grzx_yysc = (ImageView) view.findViewById(R.id.grzx_yysc);
		grzx_yygwc = (ImageView) view.findViewById(R.id.grzx_yygwc);
		grzx_yydd = (ImageView) view.findViewById(R.id.grzx_yydd);
		grzx_fgg = (LinearLayout) view.findViewById(R.id.grzx_fgg);

		grzx_grxx = (RelativeLayout) view.findViewById(R.id.grzx_grxx);
		yaoqing_layout = (RelativeLayout) view.findViewById(R.id.yaoqing_layout);
		shdz_layout = (RelativeLayout) view.findViewById(R.id.shdz_layout);
		grzx_zfmm_rl = (RelativeLayout) view.findViewById(R.id.grzx_zfmm_rl);
		grzx_xgdlmm_rl = (RelativeLayout) view.findViewById(R.id.grzx_xgdlmm_rl);
		grzx_hyhb_rl = (RelativeLayout) view.findViewById(R.id.grzx_hyhb_rl);
		grzx_sj = (RelativeLayout) view.findViewById(R.id.grzx_sj);
		grzx_sz = (RelativeLayout) view.findViewById(R.id.grzx_sz);
		grzx_fx = (RelativeLayout) view.findViewById(R.id.grzx_fx);
		grzx_rjsj = (RelativeLayout) view.findViewById(R.id.grzx_rjsj);
		grzx_qlnc = (RelativeLayout) view.findViewById(R.id.grzx_qlnc);
		grzx_smrz_rl = (RelativeLayout) view.findViewById(R.id.grzx_smrz_rl);
		grzx_xgzfbzh_rl = (RelativeLayout) view.findViewById(R.id.grzx_xgzfbzh_rl);
		base_line = (ImageView) view.findViewById(R.id.base_line);
		base_line.setVisibility(View.GONE);
		zf_text = (TextView) view.findViewById(R.id.zf_text);
		smrz_text = (TextView) view.findViewById(R.id.smrz_text);

		head_pic = (ImageView) view.findViewById(R.id.head_pic);
		// An empty or missing head_url falls back to the bundled default avatar. Otherwise the
		// stored URL is loaded through FinalBitmap.
		if (!SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "head_url", "").equals("")) {
			f.display(head_pic,
					SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "head_url", ""));
		} else {
			head_pic.setImageResource(R.drawable.icon_phone_headimg);
		}

		name = (TextView) view.findViewById(R.id.name);
		number = (TextView) view.findViewById(R.id.number);
		// The defaults are shown when the key is missing, for example after logout has cleared the
		// file.
		name.setText(
				SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "username", "未设置"));
		number.setText("ID:" + SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "phone",
				"未知"));
	}

	public void initListener() {
		logout_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The stored data is cleared first. After that, onResume finds no phone and skips
				// the profile refresh.
				removeUserMsg();
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("isLogout", true);
				startActivity(intent);
				// Besides opening login, a broadcast with action isLogout and extra isOut=out is
				// sent so that other registered receivers can react.
				Intent in = new Intent("isLogout");
				in.putExtra("isOut", "out");
				getActivity().sendBroadcast(in);
			}
		});
		// 支付宝账户设置
		grzx_xgzfbzh_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxZfbNumberSetting.class);
				startActivity(intent);
			}
		});
		// 收货地址
		shdz_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxShdzActivity.class);
				startActivity(intent);
			}
		});
		// 加盟合伙人
		grzx_hyhb_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), QHBlistActivity.class);
				intent.putExtra("pagetype", "grzx");
				startActivity(intent);
			}
		});
		// 支付密码
		grzx_zfmm_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxChangePayPwdActivity.class);
				// Started for a result. Whatever code it returns goes through onActivityResult,
				// which ignores code 0 and checks any other code against its branches in order.
				startActivityForResult(intent, GrzxActivity.GRZX_GRXX);
			}
		});
		// 修改登录密码
		grzx_xgdlmm_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxChangePwdActivity.class);
				startActivity(intent);
			}
		});
		// 实名认证
		grzx_smrz_rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxIDCardActivity2.class);
				startActivity(intent);
			}
		});
		// 消息
		grzx_msg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxMsgListActivity.class);
				// DataProvider.toutiao_list must be a Serializable list implementation such as
				// ArrayList, or this cast throws when the icon is tapped.
				intent.putExtra("remen", (Serializable) DataProvider.toutiao_list);
				startActivity(intent);
			}
		});

		// 钱包
		grzx_hfk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxQBActivity.class);
				startActivity(intent);
			}
		});

		// 卡券卡
		grzx_kqk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxKqkYhqFragmentActivity.class);
				startActivity(intent);
			}
		});

		// 个人信息
		grzx_grxx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxGrzlActivity.class);
				startActivity(intent);
			}
		});

		// 分享
		grzx_fx.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 在执行分享操作前需要调用ShareSDK的initSDK()方法
				// 在需要使用ShareSDK的Activity或Fragment中调用此方法
				OnekeyShare oks = new OnekeyShare();
				// 标题
				oks.setTitle("鱼鹰");
				// 标题的超链接
				oks.setTitleUrl("http://www.app-home.example/");
				// text是分享文本，所有平台都需要这个字段
				oks.setText("动动手指就能赚钱，开心抢红包，看广告挺好玩。吃喝玩乐购，一网打尽。");
				// testImage is the launcher-icon JPEG that initImagePath writes into the SDK cache
				// folder, or null if writing it failed.
				oks.setImagePath(testImage);
				// 网络地址
				oks.setUrl("http://www.app-home.example/");// 在微信、“微信好友”、Facebook和Twitter等社交网络上使用
				// QZone分享时的站点名称
				oks.setSiteUrl("http://www.app-home.example/");
				// setSilent(true)表示一键分享，没有分享菜单和分享编辑页面，直接分享
				oks.setSilent(true);
				// 设置点击分享的菜单页面在哪显示
				oks.show(getActivity());
			}
		});

		// 邀请好友
		yaoqing_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxYaoqingActivity.class);
				startActivity(intent);
			}
		});

		// 商家
		grzx_sj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both this row and grzx_fgg go through the same server check, and the reply
				// decides which merchant screen opens.
				isShangjia();
			}
		});
		// 设置
		grzx_sz.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxSettingActivity.class);
				startActivity(intent);
			}
		});

		// 清理缓存
		grzx_qlnc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only shows the dialog built from clear_catch_dialog. Any clearing is done inside
				// MyDialog.
				MyDialog dialog = new MyDialog(getActivity(), R.style.CustomPasswordDialog,
						R.layout.clear_catch_dialog);
				dialog.show();
			}
		});

		// 软件升级
		grzx_rjsj.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts the version check. The download dialogs appear only if the server reports
				// a newer version.
				getsysparam();
			}
		});

		// 预约收藏
		grzx_yysc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each of the three reservation buttons builds the same JSON, encrypts it with
				// AESEncoding and puts the result after #param= in the fragment part of the page
				// URL. The only difference between them is back_act.
				JSONObject obj = new JSONObject();
				try {
					obj.put("username", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName,
							"phone"));
					obj.put("back_act", "index.php?r=user/index/collectionlist&from_source=app");
					obj.put("device", "android");

					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					try {
						// If encryption throws, the exception is printed and the activity still
						// starts, with no url extra set.
						intent.putExtra("url", "http://6666.shop-vendor.example/mobile/index.php?r=site/index/yyapp#param="
								+ AESEncoding.Encrypt(obj.toString(), "<SHOP_AES_KEY>"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		// 预约购物车
		grzx_yygwc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				JSONObject obj = new JSONObject();
				try {
					obj.put("username", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName,
							"phone"));
					// back_act here points to the cart page. The username is the stored phone, as
					// in the other two reservation handlers.
					obj.put("back_act", "index.php?r=cart&from_source=app");
					obj.put("device", "android");

					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					try {
						intent.putExtra("url", "http://6666.shop-vendor.example/mobile/index.php?r=site/index/yyapp#param="
								+ AESEncoding.Encrypt(obj.toString(), "<SHOP_AES_KEY>"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		// 预约订单
		grzx_yydd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				JSONObject obj = new JSONObject();
				try {
					obj.put("username", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName,
							"phone"));
					// back_act here points to the order list.
					obj.put("back_act", "index.php?r=user/order&from_source=app");
					obj.put("device", "android");

					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					try {
						intent.putExtra("url", "http://6666.shop-vendor.example/mobile/index.php?r=site/index/yyapp#param="
								+ AESEncoding.Encrypt(obj.toString(), "<SHOP_AES_KEY>"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					startActivity(intent);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

		// 广告管购物车
		grzx_gwc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String userid = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName,
						"user_id");
				// The stored user_id is appended to the web base as it stands. For example,
				// user_id 25 gives FlowConsts.WEB_IP + "shoppingcar?user_id=25".
				String url = FlowConsts.WEB_IP + "shoppingcar?user_id=" + userid;
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		// 广告管订单
		grzx_wddd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String userid = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName,
						"user_id");
				// Same pattern as the cart button, using the ordermanage path with the raw
				// user_id.
				String url = FlowConsts.WEB_IP + "ordermanage?user_id=" + userid;
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});

		head_pic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// This fragment is passed as both the selection listener and the cancel listener.
				// The chosen entry comes back through onClick(int), where 1 means camera and 2
				// means gallery.
				ActionSheet.showSheet(getActivity(), MineFragment.this, MineFragment.this, "1");
			}
		});

		// 广告管收藏
		grzx_wdsc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GrzxCollectionActivity.class);
				startActivity(intent);
			}
		});

		// 发广告
		grzx_fgg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				isShangjia();
			}
		});

	}

	private void removeUserMsg() {
		// Wipes every key in the preferences file, not only the login keys. The phone, user_id,
		// head_url and the cached grzx_smrz values all go.
		SharepreferenceUtil.clean(getActivity(), SharepreferenceUtil.fileName);
	}

	/**
	 * Writes the launcher icon as a JPEG at quality 100 into the SDK cache folder, but only when
	 * the file is absent, so an existing file is kept as it is. Any Throwable sets testImage to
	 * null instead of leaving a path that may be bad.
	 */
	private void initImagePath() {
		try {
			String cachePath = com.mob.tools.utils.R.getCachePath(getActivity(), null);
			testImage = cachePath + "/yuyinglogOnline.jpg";
			File file = new File(testImage);
			if (!file.exists()) {
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 在使用完ShareSDK后需要调用stopSDK()方法释放SDK所占用的资源
		ShareSDK.stopSDK(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored phone is taken as the signed-in sign. Without it nothing is refreshed, so a
		// cleared file leaves the defaults and the labels as they are.
		if (!SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "phone", "").equals("")) {
			// Calls the server on every resume. It shows the progress dialog until the reply or
			// failure arrives.
			getGrzl();
			// head_url is read again because update, or another screen, may have written a new
			// value since initView ran.
			if (!SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "head_url", "")
					.equals("")) {
				f.display(head_pic,
						SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "head_url", ""));
			} else {
				head_pic.setImageResource(R.drawable.icon_phone_headimg);
			}

			name.setText(
					SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "username", "未设置"));
			number.setText("ID:" + SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "phone",
					"未知"));
		}
	}

	private String capturePath = null;

	@Override
	public void onClick(int whichButton) {
		// Only the values 1 and 2 do anything. Any other button index is ignored.
		if (whichButton == 1) {
			// The camera needs mounted external storage because the photo is written under
			// FlowConsts.YYW_FILE_PATH.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// 用户点击了从照相机获取
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				String out_file_path = FlowConsts.YYW_FILE_PATH;
				File dir = new File(out_file_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// A millisecond timestamp gives each capture a new file name. capturePath keeps
				// that name until the camera returns, so onActivityResult can rebuild the file
				// URI.
				capturePath = FlowConsts.YYW_FILE_PATH + System.currentTimeMillis() + ".jpg";
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
				getImageByCamera.putExtra("android.intent.extra.videoQuality", 1);
				startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
			} else {
				Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
			}
		} else if (whichButton == 2) {
			// 用户点击了从相册获取
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			startActivityForResult(intent, GALLERY_REQUEST_CODE);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is Activity.RESULT_CANCELED, so a cancelled camera, gallery or crop step
		// ends the chain silently.
		if (resultCode == 0) {

		} else {
			// Branches are tried in order: camera and gallery request codes first, then the two
			// GrzxActivity result codes, then crop. A crop result therefore reaches its branch
			// only when its result code matches neither GrzxActivity code.
			if (requestCode == CAMERA_REQUEST_CODE) {
				System.out.println("2221111:" + capturePath);
				// The camera was told to write to capturePath through EXTRA_OUTPUT, so the image
				// is read from that file rather than from data, which the camera may return empty.
				Uri uri = Uri.fromFile(new File(capturePath));
				System.out.println("uri:" + uri);
				startImageZoom(uri);
			} else if (requestCode == GALLERY_REQUEST_CODE) {
				if (data != null) {
					// 得到图片的全路径
					Uri uri = data.getData();
					// The gallery returns the picked image's URI in data, and it goes straight to
					// the crop step.
					startImageZoom(uri);
				}
			} else if (resultCode == GrzxActivity.GRZX_GRXX) {
				// data must be non-null in this branch, since it is read without a check.
				boolean isClose = data.getBooleanExtra("isClose", false);
				if (isClose) {
					// The host activity is closed only when the returned intent sets isClose to
					// true.
					getActivity().finish();
				}
			} else if (resultCode == GrzxActivity.GRZX_LOGOUT) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				intent.putExtra("isLogout", true);
				// Login is relaunched for a result with this class's GRZX_GRXX, which is 5.
				startActivityForResult(intent, GRZX_GRXX);
			} else if (requestCode == CROP_REQUEST_CODE && data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// Because the crop request set return-data, the bitmap arrives in the data
					// extra of the result. It is at most 150 by 150.
					bm = extras.getParcelable("data");
					// capturePath now points to the saved crop, not the camera file, and upload
					// reads it. It is null if saving failed.
					capturePath = saveBitmap(bm);
					head_pic.setImageBitmap(bm);
					System.out.println("444:" + capturePath);
					upload();
				}
			}
		}
	}

	// 裁剪
	private void startImageZoom(Uri uri) {
		// Sends the image to a crop activity. Its reply comes back with CROP_REQUEST_CODE.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		// Asks for the cropped bitmap inside the result intent rather than as a file, which is why
		// onActivityResult reads the data extra.
		intent.putExtra("return-data", true);
		startActivityForResult(intent, CROP_REQUEST_CODE);
	}

	/**
	 * Writes the bitmap as a JPEG at quality 100 under a new timestamped name. It returns that
	 * path, or null if the file could not be opened or written.
	 */
	private String saveBitmap(Bitmap bm) {
		String path = FlowConsts.YYW_FILE_PATH + System.currentTimeMillis() + ".jpg";
		File img = new File(path);
		// a picture from the gallery comes here before the camera branch has made the folder
		img.getParentFile().mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(img);
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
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

	/**
	 * Set by a successful upload and read by update. update must therefore run only after upload
	 * has filled it.
	 */
	private String head_url = "";

	/**
	 * Sends the image at capturePath, after BitmapUtils.transformImage, as the multipart field
	 * attach. Any exception while preparing or posting lands in the outer catch, which closes the
	 * dialog and shows a toast.
	 */
	public void upload() {
		showProgressDialog();
		try {
			File file = new File(BitmapUtils.transformImage(capturePath));

			AjaxParams params = new AjaxParams();
			params.put("attach", file);

			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(FlowConsts.YYW_IMG_UPLOAD, params, new AjaxCallBack<Object>() {

				@Override
				public void onStart() {
					super.onStart();
				}

				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					try {
						JSONObject jo = new JSONObject(t.toString());
						// Success is the string code 8. The progress dialog is left open on
						// purpose, because update closes it after the second request finishes.
						if (jo.getString("returnCode").equals("8")) {
							head_url = jo.getString("access_url");
							update();
						} else {
							// Any other code shows the server's returnMessage and ends the chain.
							MyToast.makeText(getActivity(), jo.getString("returnMessage"), 2000).show();
							dismissProgressDialog();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
						MyToast.makeText(getActivity(), "服务器异常", 2000).show();
					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
					System.out.println("fail:" + strMsg);
					MyToast.makeText(getActivity(), " ，请稍后再发", 2000).show();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			MyToast.makeText(getActivity(), " ，请稍后再发", 2000).show();
		}
	}

	/**
	 * Builds JSON with the stored user_id and head_url, encrypts it with AESEncoding under the
	 * user key, and posts it as requestmessage. If encryption throws, encodeStr stays empty and
	 * the request is still sent.
	 */
	private void update() {
		String encodeStr = "";
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "user_id", ""));
			jo.put("head_url", head_url);
			encodeStr = AESEncoding.Encrypt(jo.toString(), "<USER_AES_KEY>");
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		AjaxParams params = new AjaxParams();
		params.put("requestmessage", encodeStr);
		System.out.println("update user:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// Timeout is 50000 milliseconds, the same value used by every other request in this class.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_USER_UPDATE, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("修改个人资料：" + t);
				try {

					JSONObject jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject.getString("returnMessage");
					// On code 8 the new URL is shown and written to preferences. That write is
					// what lets initView and onResume show it on later visits.
					if ("8".equals(returnCode)) {
						MyToast.makeText(getActivity(), "头像更新成功", 2000).show();
						f.display(head_pic, head_url);
						SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "head_url", head_url);
						dismissProgressDialog();
					}else{
						MyToast.makeText(getActivity(), returnMessage, 2000).show();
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
	public void onCancel(DialogInterface dialog) {

	}

	/**
	 * Asks the server whether the stored user_id belongs to a merchant and opens a screen based on
	 * the code returned. 8 opens SjzxActivity, 2 opens SjzxToRegisterActivity, 3 opens
	 * SjzxRegisterResultActivity, 9 and 10 open SjzxWarningActivity with warntype 1 or 2, and any
	 * other code shows returnMessage.
	 */
	public void isShangjia() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("user_id",
				SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "user_id", ""));
		System.out.println("isshangjia param:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_ISSHANGJIA, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				// The dialog is closed before parsing, so a JSON error leaves no dialog open and
				// is only logged.
				dismissProgressDialog();
				System.out.println("success:" + t);
				try {
					JSONObject jo = new JSONObject(t.toString());
					// getInt also accepts a code sent as a numeric string such as "8".
					if (jo.getInt("returnCode") == 8) {
						Intent intent = new Intent(getActivity(), SjzxActivity.class);
						startActivity(intent);
					} else if (jo.getInt("returnCode") == 2) {
						Intent intent = new Intent(getActivity(), SjzxToRegisterActivity.class);
						startActivity(intent);
					} else if (jo.getInt("returnCode") == 3) {
						Intent intent = new Intent(getActivity(), SjzxRegisterResultActivity.class);
						startActivity(intent);
					} else if (jo.getInt("returnCode") == 9) {
						Intent intent = new Intent(getActivity(), SjzxWarningActivity.class);
						intent.putExtra("warntype", "1");
						startActivity(intent);
					} else if (jo.getInt("returnCode") == 10) {
						Intent intent = new Intent(getActivity(), SjzxWarningActivity.class);
						intent.putExtra("warntype", "2");
						startActivity(intent);
					} else {
						MyToast.makeText(getActivity(), jo.getString("returnMessage"), 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(getActivity(), "服务器异常", 2000).show();
				System.out.println("fail:" + strMsg);
			}
		});

	}

	/**
	 * Non-cancelable notice showing upgrademsg. Confirming opens GrzxAboutActivity and cancelling
	 * only closes it.
	 */
	public void showForce(String upgrademsg) {
		String pTitle = "温馨提示";
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(pTitle);
		builder.setMessage(upgrademsg);

		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent(getActivity(), GrzxAboutActivity.class);
				startActivity(intent);
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Posts os=android and reads resultList.version_number and url when the code is 8. If the
	 * server version is newer, as judged by IndexService.compareVersion, it shows the upgrade
	 * prompt and stores url and version_number.
	 */
	private void getsysparam() {
		AjaxParams params = new AjaxParams();
		params.put("os", "android");
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		System.out.println("get sysparam:" + params.toJson());
		fl.post(FlowConsts.YYW_GET_SYS_CONFIG, params, new AjaxCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				System.out.println("get sysparasm success:" + t);
				try {
					JSONObject jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject.getString("returnMessage");
					if ("8".equals(returnCode)) {
						String oldversionname = ContextUtil.getAppVersionName(getActivity())[0];
						// Version names are compared part by part, so "1.10" counts as higher than "1.9".
						JSONObject object = jsonObject.getJSONObject("resultList");
						String version_number = object.getString("version_number");
						String url = object.getString("url");
						if (IndexService.compareVersion(version_number, oldversionname) > 0) {// 服务器上的版本号大于现在的版本号
							showUpgradeForce("");
							// The url is written right after the dialog is shown. show does not
							// block, so the value is stored before the user can tap confirm, and
							// downLoadApk reads it from preferences.
							SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "url", url);
							SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "version_number",
									version_number);
						} else {
							MyToast.makeText(getActivity(), "已是最新版本", 2000).show();
						}
					} else {
						MyToast.makeText(getActivity(), returnMessage, 2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that cannot be parsed gets the same maintenance toast as a network
					// failure. Its duration here is 0.
					MyToast.makeText(getActivity(), "服务器维护中", 0).show();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				MyToast.makeText(getActivity(), "服务器维护中", 0).show();
			}
		});

	}

	/**
	 * Non-cancelable prompt. getsysparam passes an empty message, so only the title shows, and
	 * confirming moves on to the download dialog.
	 */
	public void showUpgradeForce(String upgrademsg) {
		String pTitle = "升级提示";
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(pTitle);
		builder.setMessage(upgrademsg);

		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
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
		builder.show();
	}

	/**
	 * Inflates the download layout and keeps its progress bar in mProgress for mHandler. The
	 * dialog is shown before downLoadApk so it can be passed in and closed from the callbacks.
	 */
	private void showCustomMessageOK() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("更新");
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.app_welcome_download, null);
		TextView dialog_message = (TextView) view.findViewById(R.id.dialog_message);
		mProgress = (ProgressBar) view.findViewById(R.id.progress);
		builder.setView(view);

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// handler is null when the download never started, for example when the storage
				// check in downLoadApk failed.
				if (handler != null) {
					handler.stop();
				}
				dialog.dismiss();
			}
		});

		AlertDialog dialog = builder.show();
		downLoadApk(dialog_message, dialog);
	}

	/**
	 * createApkTarget is used only as a storage check: an empty result stops here. target is then
	 * replaced by YYW_FILE_PATH plus the last path segment of the stored url, so "a/b/app.apk"
	 * gives YYW_FILE_PATH + "app.apk".
	 */
	private void downLoadApk(TextView dialog_message, final AlertDialog dialog) {
		// 开启一个下载更新的线程
		DownLoadManager updateManager = new DownLoadManager();
		String url = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "url");

		target = updateManager.createApkTarget(getActivity());
		if (TextUtils.isEmpty(target)) {
			MyToast.makeText(getActivity(), "手机存储空间不足，无法升级!", 3000).show();
		} else {
			Log.i("target:"+target);
			// With no slash in the url, lastIndexOf returns -1 and the whole string becomes the
			// file name.
			String apkName = url.substring(url.lastIndexOf("/") + 1);
			String out_file_path = FlowConsts.YYW_FILE_PATH;
			File dir = new File(out_file_path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			target = FlowConsts.YYW_FILE_PATH + apkName;
			File apkfile2 = new File(target);
			// Any earlier file with the same name is deleted, so each download starts from an
			// empty target.
			if (apkfile2.exists()) {
				apkfile2.delete();
			}
			dialog_message.setText("　正在下载最新版安装包,该包存放路径为" + target + "，如在安装过程中出现问题请手动到该包存放路径中进行安装，谢谢。");

			handler = updateManager.downLoadApk(getActivity(), url, target, true,
					new CellComHttpInterface.NetCallBack<File>() {

				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					// A failure message containing 416, the HTTP status for a byte range that
					// cannot be served, is taken to mean the file is already complete. It goes
					// straight to installation.
					if (strMsg.contains("416")) {
						installApk(target);
						dialog.dismiss();
					}
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
					// The cast to float comes before the division to avoid integer division. For
					// example, current 512 and count 2048 give 0.25, so progress is 25.
					progress = (int) (((float) current / count) * 100);
					// The bar is redrawn through mHandler, which runs on the thread that created
					// the fragment, not inside the download callback.
					mHandler.sendEmptyMessage(DOWN_UPDATE);
				}

				@Override
				public void onSuccess(File arg0) {
					installApk(target);
					dialog.dismiss();
				}
			});
		}

	}

	/**
	 * Final path of the downloaded package. The download callbacks read it when they call
	 * installApk.
	 */
	private String target;
	/**
	 * Handle of the running download. The download dialog's cancel button uses it to stop the
	 * transfer.
	 */
	private HttpHandler<File> handler = null;
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	/**
	 * Created when the fragment is constructed, so it posts to that thread's looper. On
	 * DOWN_UPDATE it copies progress into mProgress, which showCustomMessageOK must have set
	 * before any message arrives.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				String m = msg.obj + "";
				mProgress.setProgress(progress);
				break;
			}
		}
	};

	/**
	 * Posts the stored user_id and, on code 8, caches name, alipay, id_url, idcard, cert_type and
	 * error_message under grzx_smrz_ keys before setting the labels. Because getString throws on a
	 * missing key, a partial reply stops partway, keeps the writes already made and shows a toast.
	 */
	private void getGrzl() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		String id = SharepreferenceUtil.readString(getActivity(), SharepreferenceUtil.fileName, "user_id");
		params.put("id", id);
		FinalHttp finalHttp = new FinalHttp();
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
				try {
					JSONObject jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject.getString("returnMessage");

					if ("8".equals(returnCode)) {
						JSONObject resultList = jsonObject.getJSONObject("resultList");
						Log.e("result", resultList.toString());
						rezhentype = resultList.getString("cert_type");
						paytype = resultList.getString("paytype");
						SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "grzx_smrz_name",
								resultList.getString("name"));
						SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "grzx_smrz_alipay",
								resultList.getString("alipay"));
						SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "grzx_smrz_id_url",
								resultList.getString("id_url"));
						SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "grzx_smrz_idcard",
								resultList.getString("idcard"));
						SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName, "grzx_smrz_cert_type",
								resultList.getString("cert_type"));
						SharepreferenceUtil.write(getActivity(), SharepreferenceUtil.fileName,
								"grzx_smrz_error_message", resultList.getString("error_message"));
						// cert_type 4, 2 and 3 each get their own label. Any other value,
						// including an empty one, shows the unverified label.
						if ("4".equals(rezhentype)) {
							smrz_text.setText("已认证");
						} else if ("2".equals(rezhentype)) {
							smrz_text.setText("认证中");
						} else if ("3".equals(rezhentype)) {
							smrz_text.setText("认证失败");
						} else {
							smrz_text.setText("未认证");
						}

						// paytype 1 sets the label and paytype 2 hides the pay-password row. The
						// view is reused, so a hidden row stays hidden on later visits, and other
						// values leave the row and label as they were.
						if ("1".equals(paytype)) {
							zf_text.setText("已设置");
						} else if ("2".equals(paytype)) {
							grzx_zfmm_rl.setVisibility(View.GONE);
						}

					} else {
						Toast.makeText(getActivity(), returnMessage, Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				Toast.makeText(getActivity(), "服务器连接失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns true only when the archive can be parsed, has this app's package name, carries at
	 * least one signature, and its signature array equals the installed app's in both order and
	 * content. If the installed package cannot be found, it returns false.
	 */
	private boolean isSignedLikeThisApp(String filePath) {
		PackageManager pm = getActivity().getPackageManager();
		String packageName = getActivity().getPackageName();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(filePath, PackageManager.GET_SIGNATURES);
			if (archive == null || !packageName.equals(archive.packageName) || archive.signatures == null
					|| archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * A package that fails the signature check gets a toast and is not opened. Otherwise a VIEW
	 * intent with the package-archive MIME type and a file URI hands the file to the system
	 * installer.
	 */
	private void installApk(String filePath) {
		if (!isSignedLikeThisApp(filePath)) {
			MyToast.makeText(getActivity(), "安装包校验失败，无法升级!", 3000).show();
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + filePath), "application/vnd.android.package-archive");
		startActivity(i);
	}

}
