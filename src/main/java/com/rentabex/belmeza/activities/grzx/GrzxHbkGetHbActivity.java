/*
 * Shows one received red packet, passed in by intent as an HBReceiveBean: its text, up to three
 * zoomable pictures, a shop link and a claim area whose state depends on the packet type. If the
 * type is neither "2" nor "3", MyAsyncTask runs a five-second countdown, posting ticks to handler
 * on the main thread, and then enables the claim button; lingqu then posts encrypted claim data
 * and updates the buttons from the decrypted reply. On each onResume, getoneRed refreshes the
 * coupon and special-goods buttons and stores their target URLs in fields that the click listeners
 * read. Comment and report each fetch their tip list once through liuyanTips, keep it in a field,
 * and open an InputMessageDialog held in the shared dialog field, whose OK button posts through
 * liuyan or jubao.
 */
package com.rentabex.belmeza.activities.grzx;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.HBReceiveBean;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.InputMessageDialog;
import com.rentabex.belmeza.widget.InputMessageDialog.LeaveMyDialogListener;
import com.rentabex.belmeza.widget.MyToast;
import com.ui.view.imagezoom.ImageViewZoomListener;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GrzxHbkGetHbActivity extends ActivityFrame {
	private LinearLayout top_left;
	private TextView title, time, name, content2,grzx_hb_djs_tv,content3s,content4s;
	private ImageView pic2, pic3, pic4,yhj_btn,tjsp_btn;
	private Button lingqu1,lingqu2;
	/**
	 * The packet being shown, read from the launching intent in onCreate; every request and label
	 * in this class reads its fields.
	 */
	private HBReceiveBean hbBean;
	private TextView lay_liuyan,top_right_text,lay_favorite,lay_jubao,lay_share;
	/**
	 * Both lists stay null until liuyanTips fills them from the server; the comment and report
	 * click handlers use null to decide whether to fetch or to open the dialog straight away.
	 */
	private List<String> liuyanTips, reportTips;
	/**
	 * Shared by showLiuyan and showReport, so only the most recently opened dialog is reachable;
	 * liuyan and jubao dismiss it and set it to null after a successful post.
	 */
	private InputMessageDialog dialog;
	private LinearLayout grzx_hb_djs_ll;
	/**
	 * Set only when initData starts the countdown; onDestroy checks it for null before cancelling.
	 */
	MyAsyncTask mTask;
	/**
	 * Filled by getoneRed's response and passed as the url extra when tjsp_btn is tapped.
	 */
	private String special_goods_forward_url;
	
	/**
	 * Filled by getoneRed's response and passed as the url extra when yhj_btn is tapped.
	 */
	private String coupon_forward_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_hbk_get_hb);
		appendTopBody(R.layout.activity_top_text);
		// The intent must carry an HBReceiveBean under "hbBean", because the next line
		// dereferences it at once. It is read before initView and initData because both depend on
		// it.
		hbBean = (HBReceiveBean) getIntent().getSerializableExtra("hbBean");
		setTopBarTitle(hbBean.getShop_name());
		initView();
		initData();
		// Runs after initView because every listener here is attached to a view that initView
		// looks up.
		setTopBarListenter();
	}

	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		grzx_hb_djs_ll = (LinearLayout) findViewById(R.id.grzx_hb_djs_ll);
		title = (TextView) findViewById(R.id.title);
		time = (TextView) findViewById(R.id.time);
		name = (TextView) findViewById(R.id.name);
		content2 = (TextView) findViewById(R.id.content2);
		grzx_hb_djs_tv = (TextView) findViewById(R.id.grzx_hb_djs_tv);
		pic2 = (ImageView) findViewById(R.id.pic2);
		pic3 = (ImageView) findViewById(R.id.pic3);
		pic4 = (ImageView) findViewById(R.id.pic4);
		yhj_btn = (ImageView) findViewById(R.id.yhj_btn);
		tjsp_btn = (ImageView) findViewById(R.id.tjsp_btn);
		lingqu1 = (Button) findViewById(R.id.lingqu1);
		lingqu2 = (Button) findViewById(R.id.lingqu2);
		top_right_text = (TextView) findViewById(R.id.top_right_text);
		name.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"".equals(hbBean.getDomain())) {
					Intent intent = new Intent(GrzxHbkGetHbActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", "http://" + hbBean.getDomain());
					intent.putExtra("title", hbBean.getShop_name());
					GrzxHbkGetHbActivity.this.startActivity(intent);
				} else {
					MyToast.makeText(GrzxHbkGetHbActivity.this, "很遗憾，该商户还没有网站...", 2000).show();
				}
			}
		});
		lay_liuyan = (TextView) findViewById(R.id.lay_liuyan);
		lay_favorite = (TextView) findViewById(R.id.lay_favorite);
		lay_jubao = (TextView) findViewById(R.id.lay_jubao);
		lay_share = (TextView) findViewById(R.id.lay_share);
	}

	public void initData() {
		title.setText(hbBean.getContent_1());
		time.setText(hbBean.getPublish_time());
		name.setText(hbBean.getShop_name());
		// Each optional part follows the same rule: an empty string hides the view with GONE, so
		// it takes no layout space; otherwise the text or image is shown.
		if (!hbBean.getContent_2().equals("")) {
			content2.setText(hbBean.getContent_2());
		} else {
			content2.setVisibility(View.GONE);
		}
	
		if (!hbBean.getUrl_1().equals("")) {
			ImgLoadUtil.displayEspImage(hbBean.getUrl_1(), pic2);
			// Each shown picture gets its own zoom listener, bound to that view and its URL.
			pic2.setOnClickListener(new ImageViewZoomListener(this, pic2, hbBean.getUrl_1()));
		} else {
			pic2.setVisibility(View.GONE);
		}
		if (!hbBean.getUrl_2().equals("")) {
			ImgLoadUtil.displayEspImage(hbBean.getUrl_2(), pic3);
			pic3.setOnClickListener(new ImageViewZoomListener(this, pic3, hbBean.getUrl_2()));
		} else {
			pic3.setVisibility(View.GONE);

		}
		if (!hbBean.getUrl_3().equals("")) {
			ImgLoadUtil.displayEspImage(hbBean.getUrl_3(), pic4);
			pic4.setOnClickListener(new ImageViewZoomListener(this, pic4, hbBean.getUrl_3()));
		} else {
			pic4.setVisibility(View.GONE);
		}

		// The type decides the claim area. "3" and "2" show only lingqu1, with a fixed label and
		// the amount. Any other value starts the countdown and shows lingqu2, which stays gray
		// until the handler receives what == 2.
		if (hbBean.getType().equals("3")) {
			lingqu1.setText("已过期红包" + " +" + hbBean.getLingqu_money());
			lingqu1.setVisibility(View.VISIBLE);
		} else if (hbBean.getType().equals("2")) {
			lingqu1.setText("已领取红包" + " +" + hbBean.getLingqu_money());
			lingqu1.setVisibility(View.VISIBLE);
		} else {
			//红包未开始计算倒计时
			mTask = new MyAsyncTask();
			mTask.execute();
			//让领券tv,领券btn can see
			grzx_hb_djs_ll.setVisibility(View.VISIBLE);

			// For an amount of 5, the button reads the claim label followed by " +5" and the
			// currency suffix.
			lingqu2.setText("立即领取" + " +" + hbBean.getLingqu_money()+"元");
			lingqu2.setVisibility(View.VISIBLE);
			lingqu2.setBackgroundResource(R.drawable.button_gray_radius);
			lingqu2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						lingqu();
					}
				});
		}
	}

	/**
	 * Claims the packet. The user id, packet number, phone and token are put into JSON, encrypted,
	 * and sent as the single messageBody parameter. The reply is decrypted before it is parsed.
	 */
	public void lingqu() {
		showProgressDialog();
		AjaxParams params = new AjaxParams();
		params.put("lingqu_user_id",SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id", ""));
		params.put("only_number", hbBean.getOnly_number());
		params.put("current_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
		params.put("token", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "token"));
		AjaxParams cellComAjaxParams2 = new AjaxParams();
		try {
			cellComAjaxParams2.put("messageBody", BelmezaToEncryption.toEncryption(params.toJson(), this).toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		FinalHttp finalHttp = new FinalHttp();
		// 1000 * 50 gives a 50-second timeout, the same value every request in this class uses.
		finalHttp.configTimeout(1000 * 50);
		finalHttp.post(FlowConsts.YYW_USER_HBK_OPEN, cellComAjaxParams2, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				String result = BelmezaToEncryption.toDecrypt(t.toString(),GrzxHbkGetHbActivity.this);
				System.out.println("success:" + result);
				try {
					JSONObject jo = new JSONObject(result);
					// returnCode 8 counts as a successful claim: lingqu2 is hidden and lingqu1
					// shows the claimed label. Code 2 switches to the expired label. Any other
					// code only shows the server's returnMessage and leaves lingqu2 in place so
					// the user can retry.
					if (jo.getInt("returnCode") == 8) {
						MyToast.makeText(getApplicationContext(), "领取成功",2000).show();
						lingqu2.setVisibility(View.GONE);
						lingqu1.setText("已领取红包" + " +" + hbBean.getLingqu_money());
						lingqu1.setVisibility(View.VISIBLE);
						// Both card lists are told that a packet was claimed, so they can refresh.
						sendBroadcast(new Intent("com.rentabex.belmeza.hbk.ws"));
						sendBroadcast(new Intent("com.rentabex.belmeza.hbk.ys"));
					} else if (jo.getInt("returnCode") == 2) {
						lingqu2.setVisibility(View.GONE);
						lingqu1.setText("已过期红包" + " +" + hbBean.getLingqu_money());
						lingqu1.setVisibility(View.VISIBLE);
						MyToast.makeText(getApplicationContext(), "该红包已过期",2000).show();
					} else {
						MyToast.makeText(getApplicationContext(), jo.getString("returnMessage"),2000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after the try/catch, so the progress dialog also closes when the reply is
				// not valid JSON.
				dismissProgressDialog();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				MyToast.makeText(getApplicationContext(), "数据加载失败", 2000).show();
			}

		});
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					GrzxHbkGetHbActivity.this.overridePendingTransition( 0,
							R.anim.push_left_out_0_0100);
				}
			});
		// Shares the packet's first content line as the title and its share_url as the link, with
		// the first picture as the image.
		lay_share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					OnekeyShare oks = new OnekeyShare();
					oks.setTitle(hbBean.getContent_1());
					oks.setTitleUrl(hbBean.getShare_url());
					oks.setText("动动手指就能赚钱，开心抢红包，看广告挺好玩。吃喝玩乐购，一网打尽。");
					oks.setUrl(hbBean.getShare_url());
					oks.setImageUrl(hbBean.getUrl_1());
					oks.setSiteUrl(hbBean.getShare_url());
					oks.setSilent(true);
					oks.show(GrzxHbkGetHbActivity.this);
				}
			});

		// The first tap fetches the comment tips with type "2", and that fetch opens the dialog
		// itself. Later taps reuse the cached list.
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
	
	// Opens whatever URL the last getoneRed response stored, so the target can change after each
	// resume.
	yhj_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxHbkGetHbActivity.this,
				WebViewActivity.class);
				intent.putExtra("url", coupon_forward_url);
				startActivity(intent);
			}
		});
		
	tjsp_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrzxHbkGetHbActivity.this,
				WebViewActivity.class);
				intent.putExtra("url", special_goods_forward_url);
				startActivity(intent);
			}
		});
		lay_favorite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					favourite();
				}
			});
		// Same pattern as the comment button, but with type "1" and the report list.
		lay_jubao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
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
			// Called on every resume, not only the first, so the coupon and goods buttons follow
			// the server's current state whenever the screen comes back.
			getoneRed();
		}

		/**
		 * Unlike lingqu, this request is sent unencrypted and the reply is parsed as plain JSON.
		 * It reads has_coupon, has_goods and the two forward URLs.
		 */
		private void getoneRed(){
			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("user_id",SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
			ajaxParams.put("onlyNumber",hbBean.getOnly_number());
			System.out.println("ajaxparams:"+ajaxParams.toJson());
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(1000 * 50);
			finalHttp.post(FlowConsts.YYW_GET_ONE_RED_ONLY_NUMBER, ajaxParams, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {
							System.out.println("result:"+t.toString());
							JSONObject gg = new JSONObject(t.toString());
							RedPacket rPacket = new RedPacket();
							rPacket.setHas_coupon(gg.getString("has_coupon"));
							rPacket.setHas_goods(gg.getString("has_goods"));
							special_goods_forward_url = gg.getString("special_goods_forward_url");
							coupon_forward_url = gg.getString("coupon_forward_url");
							// The string "0" means none available: the button gets the alternate
							// background and is disabled. Any other value, including "1", enables
							// it.
							if ("0".equals(rPacket.getHas_coupon())) {
								yhj_btn.setBackgroundResource(R.drawable.buton_youhuijuan_h);
								yhj_btn.setEnabled(false);
							} else {
								yhj_btn.setBackgroundResource(R.drawable.buton_youhuijuan);
								yhj_btn.setEnabled(true);
						
							}
							// Same rule as the coupon button, applied to has_goods and tjsp_btn.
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



	/***
	 * 留言
	 * @param content
	 */
	private void liuyan(final String content) {
		showProgressDialog(R.string.hsc_progress);
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_phone",SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
		cellComAjaxParams.put("content", content);
		cellComAjaxParams.put("z_id", hbBean.getId());
		// Comments are sent with type "2", which matches the tip type liuyanTips uses for
		// comments.
		cellComAjaxParams.put("type", "2");
		FinalHttp fl =new FinalHttp();
		fl.configTimeout(1000*50);
		fl.post(FlowConsts.RED_LIUYAN, cellComAjaxParams,new AjaxCallBack<String>(){
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog(R.string.hsc_progress);
					System.out.println("留言参数：" + cellComAjaxParams.toJson());
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					dismissProgressDialog();
					System.out.println("留言返回：" + t);
					try {
						JSONObject jsonObject = new JSONObject(t);
						String returnCode = jsonObject.getString("returnCode");
						String returnMessage = jsonObject.getString("returnMessage");
						// On a non-8 code the dialog stays open with its text kept, so the user
						// can edit and send again. Only code 8 closes it.
						if (!"8".equals(returnCode)) {
							dismissProgressDialog();
							MyToast.makeText(GrzxHbkGetHbActivity.this,returnMessage, 2000).show();
						} else {
							MyToast.makeText(GrzxHbkGetHbActivity.this,returnMessage, 2000).show();
							// Closes the dialog opened by showLiuyan. It relies on that dialog
							// still being the one held in the shared field.
							dialog.dismiss();
							dialog = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
				}
			});
	}

	/**
	 * Saves the packet as a favourite with fixed type "3" and luck_red_type "2". Both branches
	 * toast the server's message, so the user sees the outcome either way, and no view state
	 * changes.
	 */
	private void favourite() {
		showProgressDialog(R.string.hsc_progress);
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_id",SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
		cellComAjaxParams.put("user_phone",SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
		cellComAjaxParams.put("small_image", hbBean.getUrl_1());
		cellComAjaxParams.put("title", hbBean.getContent_1());
		cellComAjaxParams.put("zid", hbBean.getId());
		cellComAjaxParams.put("type", "3");
		cellComAjaxParams.put("luck_red_type", "2");
		cellComAjaxParams.put("type_name", "即时红包");
		cellComAjaxParams.put("url", hbBean.getUrl());
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(1000 * 50);
		fl.post(FlowConsts.RED_SHOUCANG, cellComAjaxParams,new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog(R.string.hsc_progress);
					System.out.println("收藏参数：" + cellComAjaxParams.toJson());
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					dismissProgressDialog();
					System.out.println("收藏参数：" + t);
					Log.e("收藏参数:---> ", t);
					try {
						JSONObject jsonObject = new JSONObject(t);
						String returnCode = jsonObject.getString("returnCode");
						String returnMessage = jsonObject.getString("returnMessage");
						if (!"8".equals(returnCode)) {
							MyToast.makeText(GrzxHbkGetHbActivity.this,returnMessage, 2000).show();
						} else {
							MyToast.makeText(GrzxHbkGetHbActivity.this,returnMessage, 2000).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
				}

			});
	}

	/***
	 * 举报
	 * 
	 * @param content
	 */
	private void jubao(final String content) {
		showProgressDialog(R.string.hsc_progress);
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_phone",SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
		cellComAjaxParams.put("content", content);
		cellComAjaxParams.put("z_id", hbBean.getId());
		// Reports use type "3" with luck_red_type "2", unlike comments, which use type "2" alone.
		cellComAjaxParams.put("type", "3");
		cellComAjaxParams.put("luck_red_type", "2");
		FinalHttp fl =new FinalHttp();
		fl.configTimeout(1000*50);
		fl.post(FlowConsts.RED_REPORT, cellComAjaxParams,new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog(R.string.hsc_progress);
					System.out.println("举报参数：" + cellComAjaxParams.toString());
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					dismissProgressDialog();
					System.out.println("举报返回：" + t);
					try {
						JSONObject jsonObject = new JSONObject(t);
						String returnCode = jsonObject.getString("returnCode");
						String returnMessage = jsonObject.getString("returnMessage");
						if (!"8".equals(returnCode)) {
							MyToast.makeText(GrzxHbkGetHbActivity.this,returnMessage, 2000).show();
						} else {
							MyToast.makeText(GrzxHbkGetHbActivity.this,returnMessage, 2000).show();
							// As in liuyan, the report dialog closes only on code 8.
							dialog.dismiss();
							dialog = null;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
				}

			});
	}

	/***
	 * 获取举报   留言tips
	 * @param type
	 */
	private void liuyanTips(final String type) {
		showProgressDialog(R.string.hsc_progress);
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("type", type);
		FinalHttp fl =new FinalHttp();
		fl.configTimeout(1000*50);
		fl.post(FlowConsts.TIPS_LIUYAN, cellComAjaxParams,new AjaxCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();
					showProgressDialog(R.string.hsc_progress);
					System.out.println("留言TIPS参数：" + cellComAjaxParams.toString());
				}

				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					dismissProgressDialog();
					System.out.println("留言TIPS返回：" + t);
					try {
						JSONObject jsonObject = new JSONObject(t);
						String returnCode = jsonObject.getString("returnCode");
						String returnMessage = jsonObject.getString("returnMessage");
						if ("8".equals(returnCode)) {
							JSONArray array = jsonObject.getJSONArray("resultList");
							// If the matching list already exists, for example when a second tap's
							// reply arrives after the first one filled it, the method returns
							// here. That keeps entries from being appended twice and a second
							// dialog from opening.
							if (type.equals("2") && liuyanTips == null) {
								liuyanTips = new ArrayList<String>();
							} else if (type.equals("1") && reportTips == null) {
								reportTips = new ArrayList<String>();
							} else {
								return;
							}
							// Each element of resultList gives one tip, taken from its content
							// field. An empty array leaves an empty list, and the dialog still
							// opens.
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

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					dismissProgressDialog();
				}
			});
	}

	/***
	 * 显示留言
	 */
	private void showLiuyan() {
		// The listener reaches the dialog through the field, so it acts on whichever dialog was
		// opened last.
		dialog = new InputMessageDialog(this, R.style.CustomPasswordDialog,
				new LeaveMyDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
							case R.id.close:
								dialog.dismiss();
								break;
							case R.id.dialog_button_ok:
								EditText editText = (EditText) dialog
								.findViewById(R.id.input_text);
								String content = editText.getText().toString().trim();
								// Blank or whitespace-only input is ignored, and the dialog stays
								// open.
								if (!"".equals(content)) {
									liuyan(content);
								}
								break;
						}
					}
				}, liuyanTips, "红包留言");
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is set after show() and copied back into the window attributes, so the dialog
		// fills the screen width.
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	/***
	 * 举报
	 */
	private void showReport() {
		// Same as showLiuyan, but OK posts through jubao, and the dialog gets no title argument.
		dialog = new InputMessageDialog(this, R.style.CustomPasswordDialog,
				new LeaveMyDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
							case R.id.close:
								dialog.dismiss();
								break;
							case R.id.dialog_button_ok:
								EditText editText = (EditText) dialog
								.findViewById(R.id.input_text);
								String content = editText.getText().toString().trim();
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
		LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = display.getWidth(); // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Created as a field while the activity is built on the main thread, so its messages run there
	 * and may touch views. what 1 shows a countdown value; what 2 ends the countdown.
	 */
	private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
					case 1:
						// msg.obj holds a boxed Integer, so 4 becomes the text "4".
						String text = String.valueOf(msg.obj);
						grzx_hb_djs_tv.setText(text);
						break;
					case 2:
						// INVISIBLE hides the countdown row but keeps its space, so the layout
						// does not shift when the claim button turns red.
						grzx_hb_djs_ll.setVisibility(View.INVISIBLE);
						lingqu2.setEnabled(true);
						lingqu2.setBackgroundResource(R.drawable.button_red_radius_normal);
						break;
				}
			}
		};
	
		private class MyAsyncTask extends AsyncTask<String,Integer,String>{
		/**
		 * Starts at 5 and only goes down, so each task instance counts once. Five one-second
		 * sleeps post the values 4, 3, 2, 1 and 0, then the what == 2 message, about five seconds
		 * after execute().
		 */
		private int count = 5;
		@Override
		protected String doInBackground(String... params) {
			while (count > 0) {
				try {
					// If this sleep is interrupted, the task ends without posting further
					// messages.
					Thread.sleep(1000);
					// The value drops before it is sent, so the label never shows 5, and the last
					// tick shows 0.
					count--;
					//过1秒获考一次消息对象
					Message message1 = handler.obtainMessage();
					message1.what = 1;
					message1.obj = count;
					//发送消息
					handler.sendMessage(message1);
				} catch (InterruptedException e) {
					e.printStackTrace();
					return null;
				}
			}
			//倒计时结束，启用领取按钮
				Message message2 = handler.obtainMessage();
				// The handler answers this by hiding the countdown row, enabling lingqu2 and
				// giving it the red background.
				message2.what = 2;
				//发送消息
				handler.sendMessage(message2);
				return null;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}
	
	@Override
		protected void onDestroy() {
			super.onDestroy();
			// cancel(true) interrupts the worker's sleep, and the catch in doInBackground then
			// returns without posting more messages. A task that has already finished is not
			// RUNNING, so it is left alone.
			if(mTask != null && mTask.getStatus() == Status.RUNNING){
				mTask.cancel(true);
				mTask = null;
					
			}
		}
}
