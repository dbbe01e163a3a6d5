/*
 * Shows the details of a red packet that the host activity passes in its intent under "redpacket".
 * It also lets the user claim the packet, share it, favourite it, report it, open the coupon and
 * special-goods pages, and visit the shop's site. Each time the fragment becomes visible to the
 * user, it looks up its views, binds the packet's text and pictures, and asks the server for
 * coupon and goods flags. Those flags decide whether the two image buttons are enabled and which
 * URLs they open. Report tips are fetched on first use and cached. A single dialog field is shared
 * by the report and message dialogs and by the post callbacks that close them.
 */
package com.rentabex.belmeza.activities.zq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.fragment.FragmentBase;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.InputMessageDialog;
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

/**
 * The lint suppression is needed because the fragment has a constructor that takes an argument;
 * the no-argument constructor delegates to it with a fresh client.
 */
@SuppressLint("ValidFragment")
public class YiyHBFragment2 extends FragmentBase {
	private TextView title, time_tv, name, content2, starttime, content3s,
			content4s, lay_favorite, lay_jubao, lay_liuyan, lay_share;
	private ImageView pic2, pic3, pic4, yhj_btn, tjsp_btn;
	/**
	 * Set in onCreateView and read by nearly every other method, so none of them can run before
	 * onCreateView has stored it.
	 */
	private RedPacket packet;
	private View inflate;
	/**
	 * Used only by getRenzhenZT; every other request builds its own FinalHttp with a 50-second
	 * timeout.
	 */
	private FinalHttp mHttp;
	/**
	 * Holds whichever input dialog, report or message, was shown last; jubao and liuyan dismiss it
	 * and set it to null when the server answers "8".
	 */
	private InputMessageDialog dialog;
	/**
	 * Stays null until liuyanTips loads the list; the report click handler uses null to choose
	 * between fetching the tips and showing the cached ones.
	 */
	private List<String> reportTips;
	private List<String> liuyanTips;
	private Button lingqu;
	/**
	 * The defaults are replaced in mInitView by the packet's domain and the stored
	 * "domain_suffix", and the two are joined into the shop's site address.
	 */
	private String domain_start = "", domain_end = ".sitehost.example";
	/**
	 * Both are filled only by a successful getoneRed response and stay null until then.
	 */
	private String special_goods_forward_url,coupon_forward_url;

	/**
	 * Lets a caller supply the client that getRenzhenZT posts through.
	 */
	public YiyHBFragment2(FinalHttp mHttp) {
		this.mHttp = mHttp;
	}

	public YiyHBFragment2() {
		this(new FinalHttp());
	}
	private List<String> list = new ArrayList<String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The parent is passed as null, so the view is not attached here; it is kept in inflate so
		// that setUserVisibleHint can find its children later.
		packet = (RedPacket) getActivity().getIntent().getSerializableExtra("redpacket");
		inflate = LayoutInflater.from(getActivity()).inflate(
				R.layout.zhf_hb_fragment2, null);
		return inflate;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The whole setup reruns on every visit, so listeners are re-attached and getoneRed is
		// called again each time. mInitView must come first because minitData writes to the views
		// it looks up.
		if (isVisibleToUser) {
			mInitView(inflate);
			minitData();
			getoneRed();
		}
	}

	/**
	 * Formats the begin and creation times, binds the title, shop name, subtitle and up to three
	 * pictures, hides the parts that are empty, and attaches the share, favourite, report, coupon
	 * and goods click handlers.
	 */
	private void minitData() {

		//*******************************开始时间********************************
		String begintime = packet.getmBegintime();
		// The value is split on the space into date and time, the date on '-' and the time on ':'.
		// For example, date fields month "03" and day "07" with time "09:30:45" give "3月7日 09:30".
		// Input without these parts throws ArrayIndexOutOfBoundsException.
		String changebeginTime_yue = begintime.split(" ")[0].split("-")[1];
		String changebeginTime_ri = begintime.split(" ")[0].split("-")[2];
		String changebeginTime = begintime.split(" ")[1].split(":")[0] + ":"+ begintime.split(" ")[1].split(":")[1];
		// Only a single leading zero is removed, so "10" stays "10" and "03" becomes "3".
		if (changebeginTime_yue.startsWith("0")) {
			changebeginTime_yue = changebeginTime_yue.substring(1) + "月";
		} else {
			changebeginTime_yue = changebeginTime_yue + "月";
		}
		if (changebeginTime_ri.startsWith("0")) {
			changebeginTime_ri = changebeginTime_ri.substring(1) + "日";
		} else {
			changebeginTime_ri = changebeginTime_ri + "日";
		}
		String begintime_new=changebeginTime_yue+changebeginTime_ri+" "+changebeginTime;
		starttime.setText(begintime_new + "红包准时抢");
		//****************************开始时间***********************************
		title.setText(packet.getmTitle());

		// ********************************** 发布时间**********************************************
		String time = packet.getCreat_time();
		// The creation time shows only month and day, with the same zero stripping: month "12" and
		// day "05" give "12月5日".
		String changeTime_yue = time.split(" ")[0].split("-")[1];
		String changeTime_ri = time.split(" ")[0].split("-")[2];
		if (changeTime_yue.startsWith("0")) {
			changeTime_yue = changeTime_yue.substring(1) + "月";
		} else {
			changeTime_yue = changeTime_yue + "月";
		}
		if (changeTime_ri.startsWith("0")) {
			changeTime_ri = changeTime_ri.substring(1) + "日";
		} else {
			changeTime_ri = changeTime_ri + "日";
		}
		time_tv.setText(changeTime_yue + changeTime_ri);

		// ********************************** 发布时间**********************************************
		name.setText(packet.getShop_name());// 商户名称
		// The getter must not return null, because equals is called on its result; an empty
		// subtitle hides the view.
		if (!packet.getTitle_2().equals("")) {
			content2.setText(packet.getTitle_2());
		} else {
			content2.setVisibility(View.GONE);
		}
		
		// All three pictures follow the same rule. A non-empty URL loads the image and attaches a
		// zoom listener for that same URL; an empty URL hides the view.
		if(!packet.getmSmallpic().equals("")){
			ImgLoadUtil.displayEspImage(packet.getmSmallpic(),pic2);
			pic2.setOnClickListener(new ImageViewZoomListener(getActivity(),pic2,packet.getmSmallpic()));
		}else{
			pic2.setVisibility(View.GONE);
		}
		
		if(!packet.getTitle_url_2().equals("")){
			ImgLoadUtil.displayEspImage(packet.getTitle_url_2(),pic3);
			pic3.setOnClickListener(new ImageViewZoomListener(getActivity(),pic3,packet.getTitle_url_2()));
		}else{
			pic3.setVisibility(View.GONE);
		}
		if(!packet.getTitle_url_3().equals("")){
			ImgLoadUtil.displayEspImage(packet.getTitle_url_3(),pic4);
			pic4.setOnClickListener(new ImageViewZoomListener(getActivity(),pic4,packet.getTitle_url_3()));
		}else{
			pic4.setVisibility(View.GONE);
		}
		
		// The packet's share URL is used as the title link, the page URL and the site URL, and the
		// small picture is used as the share image.
		lay_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                OnekeyShare oks = new OnekeyShare();
                
                oks.setTitle(packet.getmTitle());
                oks.setTitleUrl(packet.getShare_url());
                oks.setText("动动手指就能赚钱，开心抢红包，看广告挺好玩。吃喝玩乐购，一网打尽。");
               
                oks.setUrl(packet.getShare_url());
                oks.setImageUrl(packet.getmSmallpic());
                oks.setSiteUrl(packet.getShare_url());
                oks.setSilent(true);
                oks.show(getActivity());
            }
         
		});

		// 收藏
		lay_favorite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				favourite();
			}
		});
		// The first click calls liuyanTips("1"), which caches the report tips and then opens the
		// dialog itself; later clicks reuse the cache.
		lay_jubao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (reportTips == null)
					liuyanTips("1");
				else
					showReport();
			}
		});
		// The URL comes from getoneRed, which disables this button when has_coupon is "0".
		yhj_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("url", coupon_forward_url);
				startActivity(intent);
			}
		});
		tjsp_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						WebViewActivity.class);
				intent.putExtra("url", special_goods_forward_url);
				startActivity(intent);
				
			}
		});

	}

	/**
	 * Posts the stored user_id and the packet id, then reads has_coupon, has_goods and both
	 * forward URLs. A missing key throws JSONException, which is caught, and the buttons keep
	 * whatever state they had. Any flag value other than "0" enables its button.
	 */
	private void getoneRed() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams
				.put("user_id",
						SharepreferenceUtil
								.readString(
										getActivity(),
										SharepreferenceUtil.fileName,
										"user_id"));
		ajaxParams.put("rps_id", packet.getId());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50 * 1000);
		finalHttp.post(FlowConsts.YYW_GET_ONE_RED, ajaxParams,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						try {

							JSONObject gg = new JSONObject(t.toString());
							// A temporary holder for the two flags only; it is not kept after this
							// callback.
							RedPacket rPacket = new RedPacket();
							rPacket.setHas_coupon(gg.getString("has_coupon"));
							rPacket.setHas_goods(gg.getString("has_goods"));
							special_goods_forward_url = gg.getString("special_goods_forward_url");
							coupon_forward_url = gg.getString("coupon_forward_url");
							if ("0".equals(rPacket.getHas_coupon())) {
								yhj_btn.setBackgroundResource(R.drawable.buton_youhuijuan_h);
								yhj_btn.setEnabled(false);
							}else{
								yhj_btn.setBackgroundResource(R.drawable.buton_youhuijuan);
								yhj_btn.setEnabled(true);
							}
							if ("0".equals(rPacket.getHas_goods())) {
								tjsp_btn.setBackgroundResource(R.drawable.button_tjsp_h);
								tjsp_btn.setEnabled(false);
							}else{
								tjsp_btn.setBackgroundResource(R.drawable.button_tjsp);
								tjsp_btn.setEnabled(true);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					// On failure, the buttons and forward URLs are left unchanged.
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}
				});

	}

	/**
	 * Looks up the views and wires the claim button and the shop-name click. The domain parts are
	 * re-read here on every visit, so they follow the current stored suffix.
	 */
	private void mInitView(View inflate) {
		title = (TextView) inflate.findViewById(R.id.title);
		time_tv = (TextView) inflate.findViewById(R.id.time);
		name = (TextView) inflate.findViewById(R.id.name);
		content2 = (TextView) inflate.findViewById(R.id.content2);
		starttime = (TextView) inflate.findViewById(R.id.starttime);

		pic2 = (ImageView) inflate.findViewById(R.id.pic2);
		pic3 = (ImageView) inflate.findViewById(R.id.pic3);
		pic4 = (ImageView) inflate.findViewById(R.id.pic4);
		yhj_btn = (ImageView) inflate.findViewById(R.id.yhj_btn);
		tjsp_btn = (ImageView) inflate.findViewById(R.id.tjsp_btn);

		lay_favorite = (TextView) inflate.findViewById(R.id.lay_favorite);
		lay_jubao = (TextView) inflate.findViewById(R.id.lay_jubao);
		lay_share = (TextView) inflate.findViewById(R.id.lay_share);
		lingqu = (Button) inflate.findViewById(R.id.lingqu);
		lingqu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRenzhenZT();
			}
		});
		domain_end = SharepreferenceUtil.readString(getActivity(),
				SharepreferenceUtil.fileName,
				"domain_suffix");
		domain_start = packet.getDomain();

		
		name.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The shop site opens only when the packet has a non-empty domain; otherwise a
				// 2000 ms toast is shown.
				if (!"".equals(domain_start)) {
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);  
					intent.putExtra("url", "http://" + domain_start + domain_end);
					intent.putExtra("title", packet.getShop_name());
					startActivity(intent);
				} else {
					MyToast.makeText(getActivity(), "很遗憾，该商户还没有网站...", 2000)
							.show();
				}
			}
		});

	}

	// 获得红包认证状态
		public void getRenzhenZT() {
			// Posts the user id, the packet's only_number and its end time through the shared
			// mHttp. The progress dialog is shown in onStart and dismissed on both success and
			// failure.
			String user_id = SharepreferenceUtil.readString(getActivity(),
					SharepreferenceUtil.fileName,
					"user_id");
			AjaxParams params = new AjaxParams();
			params.put("user_id", user_id);
			params.put("only_number", packet.getOnly_number());
			params.put("end_time", packet.getmEndtime());
			mHttp.configTimeout(50 * 1000);
			mHttp.post(FlowConsts.YYW_YIY_HB_GET_STATE, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							super.onStart();
							showProgressDialog(R.string.hsc_progress);
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							dismissProgressDialog();
							try {
								JSONObject jsonObject = new JSONObject(t
										.toString());

								String returnCode = jsonObject.getString("returnCode");
								String returnMessage = jsonObject.getString("returnMessage");
								System.out.println("认证状态：" + returnCode);
								// Only "8" sends the broadcast, with CurrentId 2, so that a
								// receiver registered for this action can react; any other code
								// shows the server's returnMessage.
								if ("8".equals(returnCode)) {

									Intent mIntent = new Intent(
											"com.rentabex.belmeza.activity.zhf.ZjbQhbFragmentActivity");
									mIntent.putExtra("CurrentId", 2);
									getActivity().sendBroadcast(mIntent);
								} else {
									Toast.makeText(getActivity(),
											returnMessage, Toast.LENGTH_SHORT)
											.show();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							dismissProgressDialog();
							System.out.println("领取资格：" + strMsg);
							Toast.makeText(getActivity(), "网络请求失败...",
									Toast.LENGTH_SHORT).show();
						}

					});
		}

	/**
	 * 留言
	 */
	private void liuyan(String content) {
		// The progress dialog is shown here and again in onStart. The request posts the stored
		// phone, the message text and the packet id.
		showProgressDialog(R.string.hsc_progress);
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_phone", SharepreferenceUtil.readString(
				getActivity(), SharepreferenceUtil.fileName,
				"phone"));
		cellComAjaxParams.put("content", content);
		cellComAjaxParams.put("z_id", packet.getId());
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.RED_LIUYAN,
				cellComAjaxParams, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.hsc_progress);
						System.out.println("留言参数："
								+ cellComAjaxParams.toString());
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
							// On any code other than "8", the dialog stays open so the user can
							// resend.
							if (!"8".equals(returnCode)) {
								dismissProgressDialog();
								MyToast.makeText(getActivity(), returnMessage,
										2000).show();
							} else {
								MyToast.makeText(getActivity(), returnMessage,
										2000).show();
								// The dialog is cleared only on "8", so the next message needs a
								// new dialog from showLiuyan.
								dialog.dismiss();
								dialog = null;

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						dismissProgressDialog();
					}
				});

	}

	/**
	 * 收藏
	 */
	private void favourite() {
		// Posts the user id, phone, small picture, title, packet id, url, type "3" and a fixed
		// type name to the favourite endpoint.
		showProgressDialog(R.string.hsc_progress);
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_id",
				SharepreferenceUtil.readString(getActivity(),
						SharepreferenceUtil.fileName,
						"user_id"));
		cellComAjaxParams.put("user_phone", SharepreferenceUtil.readString(
				getActivity(), SharepreferenceUtil.fileName,
				"phone"));
		cellComAjaxParams.put("small_image", packet.getmSmallpic());
		cellComAjaxParams.put("title", packet.getmTitle());
		cellComAjaxParams.put("zid", packet.getId());
		cellComAjaxParams.put("type", "3");
		cellComAjaxParams.put("type_name", "即时红包");
		cellComAjaxParams.put("url", packet.getUrl());

		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.RED_SHOUCANG,
				cellComAjaxParams, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.hsc_progress);

						System.out.println("收藏参数："
								+ cellComAjaxParams.toString());
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						dismissProgressDialog();
						System.out.println("收藏参数：" + t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							String returnCode = jsonObject.getString("returnCode");
							String returnMessage = jsonObject.getString("returnMessage");
							// Both branches show the server's returnMessage for 2000 ms, so the
							// result code changes nothing here.
							if (!"8".equals(returnCode)) {
								MyToast.makeText(getActivity(), returnMessage,
										2000).show();
							} else {
								MyToast.makeText(getActivity(), returnMessage,
										2000).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						dismissProgressDialog();
					}
				});
	}

	/**
	 * 举报
	 */
	private void jubao(String content) {
		// Works like liuyan, but it posts to the report endpoint and adds type "3"; on "8" it
		// closes and clears the shared dialog.
		showProgressDialog(R.string.hsc_progress);
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_phone", SharepreferenceUtil.readString(
				getActivity(), SharepreferenceUtil.fileName,
				"phone"));
		cellComAjaxParams.put("content", content);
		cellComAjaxParams.put("z_id", packet.getId());
		cellComAjaxParams.put("type", "3");
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.RED_REPORT,
				cellComAjaxParams, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.hsc_progress);
						System.out.println("举报参数："
								+ cellComAjaxParams.toString());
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
								MyToast.makeText(getActivity(), returnMessage,
										2000).show();
							} else {
								MyToast.makeText(getActivity(), returnMessage,
										2000).show();
								dialog.dismiss();
								dialog = null;

							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						dismissProgressDialog();
					}
				});

	}

	/**
	 * 留言tips
	 */
	private void liuyanTips(final String type) {
		// A type of "2" fills liuyanTips and then opens the message dialog. Any other type fills
		// reportTips and then opens the report dialog.
		showProgressDialog(R.string.hsc_progress);
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("type", type);
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.TIPS_LIUYAN,
				cellComAjaxParams, new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.hsc_progress);
						System.out.println("留言TIPS参数："
								+ cellComAjaxParams.toString());
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						dismissProgressDialog();
						System.out.println("留言TIPS返回：" + t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							String returnCode = jsonObject.getString("returnCode");
							jsonObject.getString("returnMessage");

							if ("8".equals(returnCode)) {
								JSONArray array = jsonObject
										.getJSONArray("resultList");
								// A list is created only when it is still null; an existing list
								// is appended to, not replaced.
								if (type.equals("2") && liuyanTips == null)
									liuyanTips = new ArrayList<String>();
								else if (type.equals("1") && reportTips == null)
									reportTips = new ArrayList<String>();
								// Each element's "content" string is added in order. A missing key
								// throws, which the catch below handles, and no dialog opens.
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									if (type.equals("2"))
										liuyanTips.add(obj
												.getString("content"));
									else
										reportTips.add(obj
												.getString("content"));
								}
								// Opening the dialog here means the first click on report shows it
								// only after the tips have arrived.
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
					public void onFailure(Throwable t, int errorNo,
                            String strMsg) {
						super.onFailure(t, errorNo, strMsg);

						dismissProgressDialog();
					}
				});

	}

	/**
	 * 留言对话框
	 * **/
	private void showLiuyan() {
		// Builds the message dialog with the cached tips and a heading, then shows it. Close
		// dismisses the dialog; OK sends the trimmed text through liuyan.
		dialog = new InputMessageDialog(getActivity(),
				R.style.CustomPasswordDialog, new InputMessageDialog.LeaveMyDialogListener() {

					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.close:
							dialog.dismiss();
							break;

						case R.id.dialog_button_ok:
							String content = (((EditText) dialog
									.findViewById(R.id.input_text)).getText()
									.toString().trim());
							// Blank or whitespace-only input sends nothing and leaves the dialog
							// open.
							if (!"".equals(content))
								liuyan(content);
							break;
						default:
							break;
						}
					}
				}, liuyanTips, "红包留言");
		dialog.show();
		// 获得Window 对象
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		// Widens the shown dialog to the display's full width in pixels.
		lp.width = (int) (display.getWidth()); // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

	/**
	 * Does the same as showLiuyan, but passes reportTips with no heading and sends OK input
	 * through jubao.
	 */
	private void showReport() {
		dialog = new InputMessageDialog(getActivity(),
				R.style.CustomPasswordDialog, new InputMessageDialog.LeaveMyDialogListener() {

					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.close:
							dialog.dismiss();
							break;

						case R.id.dialog_button_ok:
							String content = (((EditText) dialog
									.findViewById(R.id.input_text)).getText()
									.toString().trim());
							// Blank input is ignored, so an empty report is never posted.
							if (!"".equals(content))
								jubao(content);
							break;
						default:
							break;
						}
					}
				}, reportTips);
		dialog.show();
		// 获得Window 对象
		WindowManager windowManager = getActivity().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		lp.width = (int) (display.getWidth()); // 设置宽度
		dialog.getWindow().setAttributes(lp);
	}

}
