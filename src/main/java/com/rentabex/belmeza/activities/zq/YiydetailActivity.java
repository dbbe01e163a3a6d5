/*
 * Shows the details of one red packet, passed in the launching Intent under "redpacket": its
 * title, shop name, a short date and up to three images. It also wires buttons for favouriting,
 * sharing, reporting, and opening coupon or featured-goods pages. onCreate runs initView before
 * initData and setTopBarListenter, because both read the views and fields that initView fills.
 * Each resume posts a request that decides whether the coupon and goods buttons are enabled and
 * stores their target URLs. Reporting first loads tip texts into reportTips, then opens an input
 * dialog whose submit posts the text; each request uses FinalHttp with a 50-second timeout and
 * toasts the server's returnMessage.
 */
package com.rentabex.belmeza.activities.zq;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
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
import com.rentabex.belmeza.bean.zhf.RedPacket;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.DensityUtil;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.InputMessageDialog;
import com.rentabex.belmeza.widget.MyToast;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YiydetailActivity extends ActivityFrame{
	private LinearLayout top_left;
	private TextView name,title,time_tv,content2,starttime,lay_favorite,lay_jubao,lay_share;
	private ImageView pic2, pic3, pic4;
	private Button lingqu;
	private RedPacket packet;
	/**
	 * The report dialog that is currently open; it is replaced on each showReport call and set to
	 * null after a report the server accepts with code "8".
	 */
	private InputMessageDialog dialog;
	/**
	 * Stays null until the first successful tips request of type "1"; the report click checks for
	 * null to decide whether to fetch tips or open the dialog at once.
	 */
	private List<String> reportTips;
	/**
	 * Filled only by tips requests of type "2"; the report path in this class always asks for type
	 * "1".
	 */
	private List<String> liuyanTips;
	/**
	 * 电商域名
	 */
	private String domain_end = ".shop.example";
	/**
	 * 已申请的域名
	 */
	private String domain_start = "";
	/**
	 * Offline shop link taken from the packet; when it is not empty, it wins over the domain-based
	 * link.
	 */
	private String url ="";
	private ImageView yhj_btn;
	private ImageView tjsp_btn;
	/**
	 * Both forward URLs are set only by the getoneRed response, so a click passes whatever value
	 * is stored at that moment.
	 */
	private String coupon_forward_url;
	private String special_goods_forward_url;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.zhf_hb_fragment2);
		appendTopBody(R.layout.activity_default_top_white);
		setTopBarTitle("详情");
		// The packet must be present, because initView and initData dereference it at once.
		packet = (RedPacket) getIntent().getSerializableExtra("redpacket");
		initView();
		initData();
		setTopBarListenter();
	}
	
	@Override
	protected void setTopBarListenter() {
		// 返回
		top_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// A 0 enter animation means only the closing screen animates, using push_left_out.
				overridePendingTransition(0, R.anim.push_left_out);
			}
		});
		//收藏
		lay_favorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favourite();
			}
		});
		
		//优惠劵
		yhj_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YiydetailActivity.this,WebViewActivity.class);
				intent.putExtra("url", coupon_forward_url);
				startActivity(intent);				
			}
		});
		
		tjsp_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(YiydetailActivity.this,WebViewActivity.class);
				intent.putExtra("url", special_goods_forward_url);
				startActivity(intent);
			}
		});
		
		//分享
		lay_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				OnekeyShare oks = new OnekeyShare();
				// The share title, title link, site link and image all come from the packet; only
				// the body text is fixed.
				oks.setTitle(packet .getmTitle());//分享标题
				oks.setTitleUrl(packet .getShare_url());
				oks.setText("动动手指就能赚钱，开心抢红包，看广告挺好玩。吃喝玩乐购，一网打尽。");//分享内容
				oks.setUrl(packet .getShare_url());
				oks.setImageUrl(packet .getmSmallpic());
				oks.setSiteUrl(packet .getShare_url());
				oks.setSilent(true);
				oks.show(YiydetailActivity.this);
			}
		});
		//举报
		lay_jubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//判断举报提示是否已加载
				if (reportTips == null) {
					liuyanTips("1");
				} else {
					showReport();
				}
			}
		});
	}
	
	/**
	 * 跳转到商户页面
	 */
	private void jumpToWeb(){
		//先判断url的值是否已存在
		if(!"".equals(url)){
			Intent intent = new Intent(YiydetailActivity.this, WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", this.packet.getShop_name());
			startActivity(intent);	
		}else{
			//判断是否商户域名已存在
			if(!"".equals(domain_start)){
				Intent intent = new Intent(YiydetailActivity.this, WebViewActivity.class);
				intent.putExtra("url", "http://"+domain_start+domain_end);
				intent.putExtra("title", this.packet.getShop_name());
				startActivity(intent);	
			}else{
				MyToast.makeText(YiydetailActivity.this, "很遗憾，该商户还没有网站...", 2000).show();
			}			
		}
	}
	
	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		title = (TextView) findViewById(R.id.title);
		time_tv = (TextView) findViewById(R.id.time);
		name = (TextView) findViewById(R.id.name);
		content2 = (TextView) findViewById(R.id.content2);
		starttime = (TextView) findViewById(R.id.starttime);
		pic2 = (ImageView) findViewById(R.id.pic2);
		pic3 = (ImageView) findViewById(R.id.pic3);
		pic4 = (ImageView) findViewById(R.id.pic4);
		lingqu = (Button) findViewById(R.id.lingqu);
		lingqu.setVisibility(View.GONE);
		yhj_btn = (ImageView) findViewById(R.id.yhj_btn);
		tjsp_btn = (ImageView) findViewById(R.id.tjsp_btn);
		//获取商户域名(电商)
		domain_end = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "domain_suffix");
		//已申请的域名(电商)
		this.domain_start = packet.getDomain();
		//商户跳转链接(线下)
		this.url = packet.getUrl();
		// Tapping the shop name uses the same three-way choice as jumpToWeb: url, then domain plus
		// suffix, then a toast.
		name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//先判断url的值是否已存在
				if(!"".equals(url)){
					Intent intent = new Intent(YiydetailActivity.this, WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", packet.getShop_name());
					startActivity(intent);	
				}else{
					//判断是否商户域名已存在
					if(!"".equals(domain_start)){
						Intent intent = new Intent(YiydetailActivity.this, WebViewActivity.class);
						intent.putExtra("url", "http://"+domain_start+domain_end);
						intent.putExtra("title", packet.getShop_name());
						startActivity(intent);	
					}else{
						MyToast.makeText(YiydetailActivity.this, "很遗憾，该商户还没有网站...", 2000).show();
					}			
				}
			}
		});
		// These views must be found here, because setTopBarListenter attaches listeners to them
		// right after initData.
		lay_favorite = (TextView) findViewById(R.id.lay_favorite);
		lay_jubao = (TextView) findViewById(R.id.lay_jubao);
		lay_share = (TextView) findViewById(R.id.lay_share);
	}

	public void initData() {
		starttime.setText(packet.getmBegintime()+"红包准时抢");
		title.setText(packet.getmTitle());
		String time = packet.getCreat_time();
		// Expects creat_time as "yyyy-MM-dd" followed by a space and the time. For "yyyy-03-07
		// 10:20" the month "03" becomes "3月" and the day "07" becomes "7日", showing "3月7日". Fewer
		// than three dash-separated parts before the space throws ArrayIndexOutOfBoundsException.
		String changeTime_yue = time.split(" ")[0].split("-")[1];
		String changeTime_ri = time.split(" ")[0].split("-")[2];
		// Only one leading zero is dropped, which is enough for two-digit month and day values.
		if (changeTime_yue.startsWith("0")) {
			changeTime_yue = changeTime_yue.substring(1) + "月";
		} else {
			changeTime_yue = changeTime_yue + "月";
		}
		if (changeTime_ri.startsWith("0")) {
			changeTime_ri = changeTime_ri.substring(1) + "日";
		} else {
			changeTime_ri += "日";
		}
		time_tv.setText(changeTime_yue + changeTime_ri);
		name.setText(packet.getShop_name());
		// These packet strings must be non-null; an empty string hides the matching view instead
		// of showing blank content.
		if(!packet.getTitle_2().equals("")){
			content2.setText(packet.getTitle_2());
		}else{
			content2.setVisibility(View.GONE);	
		}
		// Each image is loaded and made clickable only when its URL is not empty, and every image
		// tap leads to jumpToWeb.
		if(!packet.getmSmallpic().equals("")){
			ImgLoadUtil.displayEspImage(packet.getmSmallpic(), pic2);
			pic2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					jumpToWeb();
				}
			});
			
		}else{
			pic2.setVisibility(View.GONE);
		}
		if(!packet.getTitle_url_2().equals("")){
			ImgLoadUtil.displayEspImage(packet.getTitle_url_2(), pic3);
			pic3.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					jumpToWeb();
				}
			});
		}else{
			pic3.setVisibility(View.GONE);
		}
		// Like pic2 and pic3, pic4 is hidden when its URL is empty.
		if(!packet.getTitle_url_3().equals("")){
			ImgLoadUtil.displayEspImage(packet.getTitle_url_3(), pic4);
			pic4.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					jumpToWeb();
				}
			});
		}else{
			pic4.setVisibility(View.GONE);
		}
	}
	
	/*************************************收藏*********************************************/
	private void favourite() {
		// The progress dialog is shown here and again in onStart; success and failure both dismiss
		// it.
		showProgressDialog(R.string.hsc_progress);
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
		cellComAjaxParams.put("user_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
		cellComAjaxParams.put("small_image", packet.getmSmallpic());
		cellComAjaxParams.put("title", packet.getmTitle());
		cellComAjaxParams.put("zid", packet.getId());
		cellComAjaxParams.put("type", "4");
		cellComAjaxParams.put("type_name", "摇一摇");
		cellComAjaxParams.put("url", packet.getUrl());
		FinalHttp fl = new FinalHttp();
		// Timeout is in milliseconds, so 50000 is 50 seconds, the same value used by every request
		// in this class.
		fl.configTimeout(50000);
		fl.post(FlowConsts.RED_SHOUCANG, cellComAjaxParams, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				showProgressDialog(R.string.hsc_progress);
				System.out.println("收藏参数：" + cellComAjaxParams.toString());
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
					// Whatever the code, the server's returnMessage is shown; a response missing
					// either key throws, and the exception is only printed.
					if ("8".equals(returnCode)) {
						MyToast.makeText(YiydetailActivity.this,returnMessage , 2000).show();
					}else {
						MyToast.makeText(YiydetailActivity.this,returnMessage , 2000).show();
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
	
	/********************************************举报********************************************/
	private void jubao(String content) {
		showProgressDialog(R.string.hsc_progress);
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_phone", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "phone"));
		cellComAjaxParams.put("content", content);
		cellComAjaxParams.put("z_id", packet.getId());
		cellComAjaxParams.put("type", "2");
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.RED_REPORT, cellComAjaxParams, new AjaxCallBack<String>() {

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
					// Only code "8" closes and clears the dialog; any other code keeps it open
					// with the typed text, so the user can resubmit.
					if (!"8".equals(returnCode)) {
						MyToast.makeText(YiydetailActivity.this,returnMessage , 2000).show();
					}else {
						MyToast.makeText(YiydetailActivity.this,returnMessage , 2000).show();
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
	
	/**========================查看单个红包是否存在优惠券和商品================================*/
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, including right after onCreate, so the coupon and
		// goods buttons reflect the server each time.
		getoneRed();
	}

	private void getoneRed() {
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("user_id", SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "user_id"));
		ajaxParams.put("rps_id", packet.getId());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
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
							// Reads has_coupon, has_goods and both forward URLs in that order. A
							// missing key throws JSONException at that point, so any field set
							// before it keeps its new value and the buttons stay unchanged.
							JSONObject gg = new JSONObject(t.toString());
								// This RedPacket only carries the two flags to the checks below
								// and is not stored anywhere.
								RedPacket rPacket = new RedPacket();
								rPacket.setHas_coupon(gg.getString("has_coupon"));
								rPacket.setHas_goods(gg.getString("has_goods"));
								special_goods_forward_url =gg.getString("special_goods_forward_url");
								coupon_forward_url = gg.getString("coupon_forward_url");
								// Only the exact string "0" disables a button and gives it the
								// grey "_h" drawable; any other value enables it.
								if("0".equals(rPacket.getHas_coupon())){
									yhj_btn.setBackgroundResource(R.drawable.buton_youhuijuan_h);
									yhj_btn.setEnabled(false);
								}else{
									yhj_btn.setBackgroundResource(R.drawable.buton_youhuijuan);
									yhj_btn.setEnabled(true);
								}
								if("0".equals(rPacket.getHas_goods())){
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
				
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						// A failed request leaves the buttons and stored URLs as they were.
						super.onFailure(t, errorNo, strMsg);
					}
				});
	}
	
	/**
	 * 留言tips
	 */
	private void liuyanTips(final String type) {
		// The type chooses the target list: "2" fills liuyanTips, and any other value fills
		// reportTips.
		showProgressDialog(R.string.hsc_progress);
		final AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("type", type);
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.TIPS_LIUYAN, cellComAjaxParams, new AjaxCallBack<String>() {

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
					jsonObject.getString("returnMessage");
					if ("8".equals(returnCode)) {
						JSONArray array = jsonObject.getJSONArray("resultList");
						// A list is created only while it is null, so a later successful call adds
						// to the existing list instead of replacing it.
						if (type.equals("2") && liuyanTips == null) {
							liuyanTips = new ArrayList<String>();
						} else if (type.equals("1") && reportTips == null) {
							reportTips = new ArrayList<String>();
						}
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							if(type.equals("2")){
								liuyanTips.add(obj.getString("content"));
							} else {
								reportTips.add(obj.getString("content"));
							}
						}
						
						// After a code "8" response the report dialog opens whatever type was
						// requested; other codes just close the progress dialog.
						showReport();
					}else {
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
	
	/**
	 * 举报弹出框
	 */
	private void showReport(){
		// Builds a new dialog on each call with the current reportTips. The listener reads the
		// dialog field, so it acts on whichever dialog that field holds when clicked.
		dialog = new InputMessageDialog(this,
				R.style.CustomPasswordDialog, new InputMessageDialog.LeaveMyDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.close:
							dialog.dismiss();
							break;
						case R.id.dialog_button_ok: // 提交
							// Text is trimmed, and blank input is ignored, leaving the dialog open
							// without sending anything.
							String content = ((EditText) dialog.findViewById(R.id.input_text)).getText().toString().trim();
							if (!"".equals(content)) {
								jubao(content);
							}
						// The submit case has no break and falls through to default, which only
						// breaks.
						default:
							break;
						}
					}
				}, reportTips);
		dialog.show();
		// The width is set after show(), to the display width minus 30 dp. If dip2px turns 30 dp
		// into 90 px, a 1080 px display gives a 990 px wide dialog.
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) display.getWidth() - DensityUtil.dip2px(this, 30);
		dialog.getWindow().setAttributes(lp);
	}
}
