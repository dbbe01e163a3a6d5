/*
 * Shows a preview of a red-packet ad whose HBGG bean arrives as the serialized Intent extra
 * "hbBean", with both claim buttons hidden. onCreate reads the bean, then initView binds views and
 * reads the shop link data, initData fills in text and images, and setTopBarListenter wires the
 * clicks. Each onResume asks the server whether coupon and goods links exist and turns those two
 * buttons on or off. The comment and report buttons first fetch a tip list, cache it, and then
 * open an InputMessageDialog whose OK button posts the typed text. The shared dialog field holds
 * whichever dialog was opened last.
 */
package com.rentabex.belmeza.activities.qhb;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.HBGG;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.DensityUtil;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.InputMessageDialog;
import com.rentabex.belmeza.widget.InputMessageDialog.LeaveMyDialogListener;
import com.rentabex.belmeza.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QhbPreviewActivity extends ActivityFrame {
	// top bar左侧布局
	private LinearLayout top_left;

	/**
	 * Set once in onCreate from the Intent extra, and read by nearly every method, so the
	 * launching screen must always supply it.
	 */
	private HBGG hbBean;
	private TextView title, time_tv, name, content2, content3s, content4s;
	private ImageView pic2, pic3, pic4;

	private TextView lay_liuyan, lay_favorite, lay_jubao, lay_share;
	private Button lingqu1, lingqu2;
	/**
	 * Shared by showLiuyan and showReport and by the liuyan and jubao callbacks. It is set to null
	 * after a post the server accepts, so the next tap builds a fresh dialog.
	 */
	private InputMessageDialog dialog;
	/**
	 * Null until the first successful tips fetch of that type. A click checks for null to decide
	 * between fetching the tips first and opening the dialog at once.
	 */
	private List<String> liuyanTips, reportTips;

	private ImageView yhj_btn, tjsp_btn;
	/**
	 * Filled only by the getoneRed response, so the two link buttons pass null to WebViewActivity
	 * if tapped before that reply arrives.
	 */
	private String special_goods_forward_url, coupon_forward_url;
	/**
	 * This default is replaced in initView by the stored "domain_suffix" value before any link is
	 * built.
	 */
	private String domain_end = ".shop.example";
	private String domain_start = "";
	/**
	 * The shop's own URL. jumpToWeb and the name click prefer it over a URL built from the domain.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The body layout must be attached before initView calls findViewById, or every lookup
		// returns null.
		appendMainBody(R.layout.grzx_hbk_get_hb);
		appendTopBody(R.layout.activity_default_top_white);

		hbBean = (HBGG) getIntent().getSerializableExtra("hbBean");
		setTopBarTitle(hbBean.getShopname());

		// The order matters: initView binds the views that initData and setTopBarListenter then
		// use.
		initView();
		initData();
		setTopBarListenter();
	}

	private void jumpToWeb() {
		if (!"".equals(url)) {
			Intent intent = new Intent(QhbPreviewActivity.this, WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", hbBean.getShopname());
			startActivity(intent);
		} else if (!"".equals(domain_start)) {
			Intent intent = new Intent(QhbPreviewActivity.this, WebViewActivity.class);
			intent.putExtra("url", "http://" + domain_start + domain_end);
			intent.putExtra("title", hbBean.getShopname());
			startActivity(intent);
		} else {
			MyToast.makeText(this, "很遗憾，该商户还没有网站...", 2000).show();
		}

	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		title = (TextView) findViewById(R.id.title);
		time_tv = (TextView) findViewById(R.id.time);
		name = (TextView) findViewById(R.id.name);
		content2 = (TextView) findViewById(R.id.content2);
		pic2 = (ImageView) findViewById(R.id.pic2);
		pic3 = (ImageView) findViewById(R.id.pic3);
		pic4 = (ImageView) findViewById(R.id.pic4);

		lingqu1 = (Button) findViewById(R.id.lingqu1);
		// This is a preview, so the first claim button is removed from the layout entirely.
		lingqu1.setVisibility(View.GONE);//预览不需要显示领取按钮
		lingqu2 = (Button) findViewById(R.id.lingqu2);

		yhj_btn = (ImageView) findViewById(R.id.yhj_btn);
		tjsp_btn = (ImageView) findViewById(R.id.tjsp_btn);
		
		/**域名后缀*/
		domain_end = SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName,"domain_suffix");
		/**域名前缀*/
		domain_start  = hbBean.getDomain();
		// These three values are read here, before any click listener can fire, so jumpToWeb and
		// the name click see the bean's data.
		url = hbBean.getUrl();
		
		// Repeats the jumpToWeb priority inline: the url first, then the built domain, otherwise a
		// toast.
		name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(url)) {
					Intent intent = new Intent(QhbPreviewActivity.this, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", hbBean.getShopname());
					startActivity(intent);
				} else if (!"".equals(domain_start)) {
					Intent intent = new Intent(QhbPreviewActivity.this, WebViewActivity.class);
					intent.putExtra("url", "http://" + domain_start + domain_end);
					intent.putExtra("title", hbBean.getShopname());
					startActivity(intent);
				} else {
					MyToast.makeText(QhbPreviewActivity.this, "很遗憾，该商户还没有网站...", 2000).show();
				}
			}
		});
		
		

		lay_liuyan = (TextView) findViewById(R.id.lay_liuyan);
		lay_favorite = (TextView) findViewById(R.id.lay_favorite);
		lay_jubao = (TextView) findViewById(R.id.lay_jubao);
		lay_share = (TextView) findViewById(R.id.lay_share);

	}

	public void initData() {
		title.setText(hbBean.getTitle());

		// Expects pubtime as a date part and a time part separated by a space, with the date part
		// holding year, month and day separated by dashes. Input without two dashes before the
		// first space throws ArrayIndexOutOfBoundsException here.
		String time = hbBean.getPubtime();
		String changeTime_yue = time.split(" ")[0].split("-")[1];
		String changeTime_ri = time.split(" ")[0].split("-")[2];
		// Strips only one leading zero, so month "03" becomes "3月" and day "17" becomes "17日". The
		// text view then shows "3月17日".
		if (changeTime_yue.startsWith("0")) {
			changeTime_yue = new StringBuilder(String.valueOf(changeTime_yue.substring(1))).append("月").toString();
		} else {
			changeTime_yue = new StringBuilder(String.valueOf(changeTime_yue)).append("月").toString();
		}
		if (changeTime_ri.startsWith("0")) {
			changeTime_ri = new StringBuilder(String.valueOf(changeTime_ri.substring(1))).append("日").toString();
		} else {
			changeTime_ri = new StringBuilder(String.valueOf(changeTime_ri)).append("日").toString();
		}
		time_tv.setText(new StringBuilder(String.valueOf(changeTime_yue)).append(changeTime_ri).toString());

		name.setText(hbBean.getShopname());

		// The content must be non-null, because equals is called on it. Empty content hides the
		// text view instead of leaving a blank gap.
		if (!hbBean.getContent().equals("")) {
			content2.setText(hbBean.getContent());
		} else {
			content2.setVisibility(View.GONE);
		}
		// Each of the three image URLs is handled the same way. An empty URL hides its ImageView.
		// A present URL loads the image and makes a tap open the shop page through jumpToWeb.
		if (!"".equals(hbBean.getUrl_1())) {
			ImgLoadUtil.displayEspImage(hbBean.getUrl_1(), pic2);
			System.out.println("红包详情第一张：" + hbBean.getUrl_1());
			pic2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpToWeb();
				}
			});
		} else {
			pic2.setVisibility(View.GONE);
		}
		if (!"".equals(hbBean.getUrl_2())) {
			ImgLoadUtil.displayEspImage(hbBean.getUrl_2(), pic3);
			System.out.println("红包详情第二张：" + hbBean.getUrl_2());
			pic3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpToWeb();
				}
			});
		} else {
			pic3.setVisibility(View.GONE);
		}
		if (!"".equals(hbBean.getUrl_3())) {
			ImgLoadUtil.displayEspImage(hbBean.getUrl_3(), pic4);
			System.out.println("红包详情第三张：" + hbBean.getUrl_3());
			pic4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					jumpToWeb();
				}
			});
		} else {
			pic4.setVisibility(View.GONE);
		}

		lingqu2.setText("立即领取 ");
		// The second claim button gets its label but is then hidden too, so no claim action is
		// offered in the preview.
		lingqu2.setVisibility(View.GONE);//隐藏立即领取按钮
	}

	// bar标题的监听器
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
				// Called after finish so the exit uses the slide-out animation instead of the
				// default transition.
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});

		lay_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shares the ad through ShareSDK's OnekeyShare. The title, link and site all come
				// from the bean's share_url, and the first ad image is used as the picture.
				OnekeyShare oks = new OnekeyShare();
				// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
				oks.setTitle(hbBean.getTitle());
				oks.setTitleUrl(hbBean.getShare_url());
				// text是分享文本，所有平台都需要这个字段
				oks.setText("动动手指就能赚钱，开心抢红包，看广告挺好玩。吃喝玩乐购，一网打尽。");
				oks.setUrl(hbBean.getShare_url());
				// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
				oks.setImageUrl(hbBean.getUrl_1());
				// siteUrl是分享此内容的网站地址，仅在QQ空间使用
				oks.setSiteUrl(hbBean.getShare_url());
				// 启动分享GUI
				oks.setSilent(true);
				oks.show(QhbPreviewActivity.this);
			}
		});

		// Opens whatever coupon URL the last getoneRed reply supplied. The button is disabled when
		// that reply reported has_coupon "0".
		yhj_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QhbPreviewActivity.this, WebViewActivity.class);
				intent.putExtra("url", coupon_forward_url);
				startActivity(intent);
			}
		});
		tjsp_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(QhbPreviewActivity.this, WebViewActivity.class);
				intent.putExtra("url", special_goods_forward_url);
				startActivity(intent);
			}
		});

		// Tip type "2" means comment tips. The first click fetches them and opens the dialog from
		// the callback. Later clicks reuse the cached list.
		lay_liuyan.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (liuyanTips == null) {
					liuyanTips("2");
				} else {
					showLiuyan();
				}
			}
		});

		lay_favorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				favourite();
			}
		});

		lay_jubao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tip type "1" means report tips, cached separately in reportTips.
				if (reportTips == null) {
					liuyanTips("1");
				} else {
					showReport();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs on every return to the screen, not just the first, so the coupon and goods buttons
		// reflect the server's current state.
		getoneRed();
	}

	/**
	 * Posts the user id and the bean's onlyNumber. It stores the two forward URLs and styles each
	 * button by its flag: "0" uses the dimmed "_h" drawable and disables the button, and any other
	 * value enables it. A reply missing any of the four keys throws JSONException before the
	 * buttons change, so they keep their previous state. A network failure is likewise ignored.
	 */
	private void getoneRed() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
		ajaxParams.put("onlyNumber", hbBean.getOnlynumber());
		System.out.println("ajaxparams:" + ajaxParams.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// Timeout of 50000 ms. Every request in this class uses the same value.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_GET_ONE_RED_ONLY_NUMBER, ajaxParams, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				JSONObject gg;
				try {
					System.out.println("result:" + t.toString());
					gg = new JSONObject(t.toString());
					RedPacket rPacket = new RedPacket();
					rPacket.setHas_coupon(gg.getString("has_coupon"));
					rPacket.setHas_goods(gg.getString("has_goods"));
					special_goods_forward_url = gg.getString("special_goods_forward_url");
					coupon_forward_url = gg.getString("coupon_forward_url");
					if ("0".equals(rPacket.getHas_coupon())) {
						yhj_btn.setBackgroundResource(R.drawable.buton_youhuijuan_h);
						yhj_btn.setEnabled(false);
					} else {
						yhj_btn.setBackgroundResource(R.drawable.buton_youhuijuan);
						yhj_btn.setEnabled(true);
					}
					if ("0".equals(rPacket.getHas_goods())) {
						tjsp_btn.setBackgroundResource(R.drawable.button_tjsp_h);
						tjsp_btn.setEnabled(false);
					} else {
						tjsp_btn.setBackgroundResource(R.drawable.button_tjsp);
						tjsp_btn.setEnabled(true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * 留言
	 */
	private void liuyan(String content) {
		// The progress dialog is shown here and again in onStart. Both success and failure dismiss
		// it.
		showProgressDialog(R.string.hsc_progress);

		// 获取ajaxParams
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
		cellComAjaxParams.put("content", content);
		cellComAjaxParams.put("z_id", hbBean.getId());
		cellComAjaxParams.put("type", "1");
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.RED_LIUYAN, cellComAjaxParams, new AjaxCallBack<String>() {

			// 开始请求时调用的
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.hsc_progress);
				System.out.println("留言参数：" + cellComAjaxParams.toString());
			}

			// 请求成功时调用的
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("留言返回：" + t);

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject.getString("returnMessage");
					// Only returnCode "8" counts as success: the dialog is closed and cleared. Any
					// other code leaves the dialog open with its text, so the user can retry after
					// reading the toast.
					if ("8".equals(returnCode)) {
						MyToast.makeText(QhbPreviewActivity.this, returnMessage, 2000).show();
						dialog.dismiss();
						dialog = null;
					} else {
						dismissProgressDialog();
						MyToast.makeText(QhbPreviewActivity.this, returnMessage, 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 请求失败时调用的
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 红包收藏
	 */
	private void favourite() {
		// Saves the ad to favourites, sending the user, the first image, the title, the ad id and
		// url, and fixed type "3" and luck_red_type "1". The server's message is shown whatever
		// the return code.
		showProgressDialog(R.string.hsc_progress);

		// 获取ajaxParams
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
		cellComAjaxParams.put("user_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
		cellComAjaxParams.put("small_image", hbBean.getUrl_1());
		cellComAjaxParams.put("title", hbBean.getTitle());
		cellComAjaxParams.put("zid", hbBean.getId());
		cellComAjaxParams.put("type", "3");
		cellComAjaxParams.put("luck_red_type", "1");
		cellComAjaxParams.put("type_name", "即时红包");
		cellComAjaxParams.put("url", hbBean.getUrl());
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.RED_SHOUCANG, cellComAjaxParams, new AjaxCallBack<String>() {

			// 开始请求时调用的
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.hsc_progress);
				System.out.println("收藏参数：" + cellComAjaxParams.toString());
			}

			// 请求成功时调用的
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("收藏参数：" + t);

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject.getString("returnMessage");
					if ("8".equals(returnCode)) {
						MyToast.makeText(QhbPreviewActivity.this, returnMessage, 2000).show();
					} else {
						MyToast.makeText(QhbPreviewActivity.this, returnMessage, 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 请求失败时调用的
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * 举报
	 */
	private void jubao(String content) {
		// Posts a report with the same pattern as liuyan, but adds luck_red_type "1" and uses type
		// "3" instead of "1".
		showProgressDialog(R.string.hsc_progress);

		// 获取ajaxParams
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
		cellComAjaxParams.put("content", content);
		cellComAjaxParams.put("z_id", hbBean.getId());
		cellComAjaxParams.put("luck_red_type", "1");
		cellComAjaxParams.put("type", "3");
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.RED_REPORT, cellComAjaxParams, new AjaxCallBack<String>() {

			// 开始请求时调用的
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.hsc_progress);
				System.out.println("举报参数：" + cellComAjaxParams.toString());
			}

			// 请求成功时调用的
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("举报返回：" + t);

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");
					String returnMessage = jsonObject.getString("returnMessage");
					if ("8".equals(returnCode)) {
						MyToast.makeText(QhbPreviewActivity.this, returnMessage, 2000).show();
						dialog.dismiss();
						dialog = null;
					} else {
						MyToast.makeText(QhbPreviewActivity.this, returnMessage, 2000).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 请求失败时调用的
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Fetches the preset tip sentences for a dialog. Type "2" fills liuyanTips and opens the
	 * comment dialog, and any other type fills reportTips and opens the report dialog. Each list
	 * is created only when it is null, and each entry's "content" string is appended in array
	 * order.
	 */
	private void liuyanTips(final String type) {
		showProgressDialog(R.string.hsc_progress);

		// 获取ajaxParams
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("type", type);
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.TIPS_LIUYAN, cellComAjaxParams, new AjaxCallBack<String>() {

			// 开始请求时调用的
			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.hsc_progress);
				System.out.println("留言TIPS参数：" + cellComAjaxParams.toString());
			}

			// 请求成功时调用的
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				dismissProgressDialog();
				System.out.println("留言TIPS返回：" + t);

				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(t);
					String returnCode = jsonObject.getString("returnCode");
					jsonObject.getString("returnMessage");
					// Without returnCode "8", no list is created, so the matching field stays null
					// and the next click fetches the tips again.
					if ("8".equals(returnCode)) {
						JSONArray array = jsonObject.getJSONArray("resultList");
						if (type.equals("2") && liuyanTips == null) {
							liuyanTips = new ArrayList<String>();
						} else if (type.equals("1") && reportTips == null) {
							reportTips = new ArrayList<String>();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							if (type.equals("2")) {
								liuyanTips.add(obj.getString("content"));
							} else {
								reportTips.add(obj.getString("content"));
							}
						}
						if (type.equals("2")) {
							showLiuyan();
						} else {
							showReport();
						}
					} else {
						dismissProgressDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 请求失败时调用的
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
			}
		});

	}

	private void showLiuyan() {
		// The close button only dismisses the dialog and leaves the field set. OK trims the input
		// and ignores blank text, keeping the dialog open, so liuyan is never sent an empty
		// comment.
		dialog = new InputMessageDialog(this, R.style.CustomMyDialog, new LeaveMyDialogListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.close:
					dialog.dismiss();
					break;
				case R.id.dialog_button_ok:
					EditText input_text = (EditText) dialog.findViewById(R.id.input_text);
					String content = input_text.getText().toString().trim();
					if (!"".equals(content)) {
						liuyan(content);
					}
					break;
				}
			}
		}, liuyanTips, "红包留言");
		// The window attributes are changed after show. The dialog is made as wide as the display
		// minus the pixel value DensityUtil.dip2px returns for 30 dp.
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - DensityUtil.dip2px(this, 30); // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	private void showReport() {
		// Same flow as showLiuyan, but it uses the password dialog style, passes no title, and
		// sends the text to jubao.
		dialog = new InputMessageDialog(this, R.style.CustomPasswordDialog, new LeaveMyDialogListener() {

			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.close:
					dialog.dismiss();
					break;
				case R.id.dialog_button_ok:
					EditText input_text = (EditText) dialog.findViewById(R.id.input_text);
					String content = input_text.getText().toString().trim();
					if (!"".equals(content)) {
						jubao(content);
					}
					break;
				}
			}
		}, reportTips);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth() - DensityUtil.dip2px(this, 30); // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}
}
