/*
 * Shows one earning advertisement passed in the intent under "zhfList" and lets the user claim its
 * cash reward, open the merchant's page, share, favourite or report it. onCreate fills the views
 * once from that bean, and onResume asks the server again on every return for the claim state and
 * for coupon and special-goods availability. That same response supplies the URLs used by the
 * coupon and goods buttons. A claim goes through a verification dialog into getMoney, which posts
 * a doubly wrapped request and plays a coin animation on success. A report first loads the report
 * tip list, then opens an input dialog whose text jubao posts.
 */
package com.rentabex.belmeza.activities.zq;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.zhf.ZqSeeAdvNewList;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.AnimationUtil;
import com.rentabex.belmeza.util.DensityUtil;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.widget.InputMessageDialog;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.ZqYanZMDialog;
import com.rentabex.belmeza.widget.fallcoins.FlakeView;
import com.belmeza.httpUtil.HttpDataInterface;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HttpDataInterface callbacks are not reached by the requests below, because each request
 * passes its own AjaxCallBack straight to FinalHttp.
 */
public class ZQAdvDetailActivity extends ActivityFrame implements HttpDataInterface {
	private LinearLayout top_left;
	private TextView zjb_detail_title1_tv,lay_share,lay_favorite,zjb_detail_shop_tv,zjb_detail_title2_tv,zjb_detail_time_tv,zjb_detail_title3_tvs,zjb_detail_title4_tvs,tv_add_money_num;
	private ImageView zjb_detail_img2_iv,zjb_detail_img3_iv,zjb_detail_img4_iv,tjsp_btn,yhj_btn,imageView_loading,iv_money_box;
	private 	Button zjb_detail_get_btn;
	private 	RelativeLayout rl_money_anim;
	private 	LinearLayout ll_money_anim,ll_loading;
	private 	ScrollView get_hb_scrollview;
	private InputMessageDialog dialog;
	private ZqYanZMDialog YZMdialog;
	private AnimationDrawable animationDrawable;
	/**
	 * The advertisement bean taken from the intent in onCreate and read by every handler; onCreate
	 * calls getAd_type on it at once, so the "zhfList" extra must be present.
	 */
	private ZqSeeAdvNewList hbBean;
	private String domain_end=".merchant.example";
	private String  url=""; //需要跳转的广告商户首页（如果该URL为空的话，就跳广告商户域名）
	private String domain_start="";
	/**
	 * Created lazily by liuyanTips when a tip request succeeds; the report button treats a null
	 * reportTips as "not loaded yet" and fetches before opening the dialog.
	 */
	private List<String> liuyanTips,reportTips;
	/**
	 * Becomes true only after favourite() gets returnCode "8", and decides which action the
	 * favourite button runs next.
	 */
	private boolean isShouCang=false;
	private String activityname;
	/**
	 * This field and coupon_forward_url are filled only by the getoneAD response, so they stay
	 * null until that response has arrived.
	 */
	private String special_goods_forward_url;
	private String coupon_forward_url;
	private TextView lay_jubao;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.zq_detail);
		appendTopBody(R.layout.activity_default_top);
		hbBean = (ZqSeeAdvNewList) getIntent().getSerializableExtra("zhfList");
		activityname=getIntent().getStringExtra("activityname");
		// Ad type "2" picks the title here, and the claim button checks the same value to open the
		// task URL instead of the claim dialog.
		if("2".equals(hbBean.getAd_type())){
			setTopBarTitle("任务红包");
		}else{
			setTopBarTitle("赚钱详情");
		}
		// initView must run first because initData, initListener and setTopBarListenter all use
		// the view fields it looks up.
		initView();
		initData();
		initListener();
		setTopBarListenter();
	}
	
	private void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		zjb_detail_title1_tv = (TextView) findViewById(R.id.zjb_detail_title1_tv);
		zjb_detail_title2_tv = (TextView) findViewById(R.id.zjb_detail_title2_tv);
		zjb_detail_img2_iv = (ImageView) findViewById(R.id.zjb_detail_img2_iv);
		zjb_detail_img3_iv = (ImageView) findViewById(R.id.zjb_detail_img3_iv);
		zjb_detail_img4_iv = (ImageView) findViewById(R.id.zjb_detail_img4_iv);
		yhj_btn = (ImageView) findViewById(R.id.yhj_btn);//优惠券
		tjsp_btn = (ImageView) findViewById(R.id.tjsp_btn);//特价商品
		zjb_detail_time_tv = (TextView) findViewById(R.id.zjb_detail_time_tv);
		zjb_detail_shop_tv = (TextView) findViewById(R.id.zjb_detail_shop_tv);
		zjb_detail_get_btn = (Button) findViewById(R.id.zjb_detail_get_btn);
		rl_money_anim = (RelativeLayout) findViewById(R.id.rl_money_anim);
		ll_money_anim = (LinearLayout) findViewById(R.id.ll_money_anim);
		tv_add_money_num=(TextView) findViewById(R.id.tv_add_money_num);
		iv_money_box=(ImageView) findViewById(R.id.iv_money_box);
		ll_loading = (LinearLayout) findViewById(R.id.ll_loading);
		imageView_loading = (ImageView) findViewById(R.id.loadingImageView);
		// The cast requires the loading image's background to be an AnimationDrawable; any other
		// drawable type throws ClassCastException here.
		animationDrawable = (AnimationDrawable) imageView_loading.getBackground();	
		get_hb_scrollview = (ScrollView) findViewById(R.id.get_hb_scrollview);
		lay_favorite = (TextView) findViewById(R.id.lay_favorite);//收藏
		lay_jubao= (TextView) findViewById(R.id.lay_jubao);//举报
		lay_share= (TextView) findViewById(R.id.lay_share);//分享

	}

	private void initData() {
		zjb_detail_title1_tv.setText(hbBean.getTitle1());
		// The bean's text getters are compared with equals(""), so they are expected to return
		// non-null strings; an empty second title hides its row entirely.
		if(!(hbBean.getTitle2().equals(""))){
			zjb_detail_title2_tv.setText(hbBean.getTitle2());
		}else{
			zjb_detail_title2_tv.setVisibility(View.GONE);
		}
		// Each picture that has a URL is loaded and opens the merchant page on tap; an empty small
		// picture is only cleared and stays in the layout, while empty large pictures are hidden.
		if (!(hbBean.getSmallpic()).equals("")) {
			ImgLoadUtil.displayEspImage(hbBean.getSmallpic(), zjb_detail_img2_iv);
			zjb_detail_img2_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpToWeb();
				}
			});
		}else{
			zjb_detail_img2_iv.setImageBitmap(null);
		}
		if (!(hbBean.getLargepic1()).equals("")) {
			ImgLoadUtil.displayEspImage(hbBean.getLargepic1(), zjb_detail_img3_iv);
			zjb_detail_img3_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpToWeb();
				}
			});
		}else{
			zjb_detail_img3_iv.setVisibility(View.GONE);
		}
		if (!(hbBean.getLargepic2()).equals("")) {
			ImgLoadUtil.displayEspImage(hbBean.getLargepic2(), zjb_detail_img4_iv);
			zjb_detail_img4_iv.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					jumpToWeb();
				}
			});
		}else{
			zjb_detail_img4_iv.setVisibility(View.GONE);
		}

		// 时间格式为 "yyyy-MM-dd HH:mm:ss"，显示为 "M月d日"
		String time=hbBean.getLogtime();
		// Takes the date part before the space and splits it on "-", so the log time needs at
		// least two hyphens there; for example a month part "03" becomes "3月" and a day part "15"
		// becomes "15日".
		String changeTime_yue=time.split(" ")[0].split("-")[1];
		String changeTime_ri=time.split(" ")[0].split("-")[2];
		if(changeTime_yue.startsWith("0")){
			changeTime_yue=changeTime_yue.substring(1)+"月";
		}else{
			changeTime_yue+="月";
		}
		if(changeTime_ri.startsWith("0")){
			changeTime_ri=changeTime_ri.substring(1)+"日";
		}else{
			changeTime_ri+="日";
		}
		zjb_detail_time_tv.setText(changeTime_yue+changeTime_ri);
		// Read after the bean fields so that later taps in jumpToWeb and on the shop text use the
		// stored suffix and not the field default.
		domain_end = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "domain_suffix");
		domain_start=hbBean.getDomain();
		url=hbBean.getUrl();//如果该URL不为空就直接跳该地址，为空再判断域名是否为空
		zjb_detail_shop_tv.setText(hbBean.getInfo());
		tv_add_money_num.setText("+"+hbBean.getMoney1()+"元");


		// 该用户是否已领取该广告，1是已领取
		String isHas=hbBean.getHas();
		// Sets the starting button state from the bean; getoneAD can later override it for task
		// ads once the server answers.
		if ("1".equals(isHas)) {
			//已领取红包
			zjb_detail_get_btn.setEnabled(false);
			zjb_detail_get_btn.setBackgroundResource(R.drawable.button_gray_radius);
			zjb_detail_get_btn.setText("已领取");
		} else{
			//未领取红包
			zjb_detail_get_btn.setEnabled(true);
			zjb_detail_get_btn.setBackgroundResource(R.drawable.button_red_radius_layout);
			zjb_detail_get_btn.setText("立即领取现金+"+hbBean.getMoney1()+"元");
		}
	}

	private void jumpToWeb(){
		if(url!=null&&!url.equals("")){
			Intent intent = new Intent(ZQAdvDetailActivity.this,WebViewActivity.class);
			intent.putExtra("url", url);
			intent.putExtra("title", hbBean.getInfo());
			startActivity(intent);	
		}else	if(domain_start!=null&&!domain_start.equals("")){
			Intent intent = new Intent(ZQAdvDetailActivity.this,WebViewActivity.class);
			intent.putExtra("url", "http://"+domain_start+domain_end);
			intent.putExtra("title",hbBean.getInfo());
			startActivity(intent);		
		}else{
			MyToast.makeText(ZQAdvDetailActivity.this, "很遗憾，该商户还没有网站...", 2000).show();
		}
	}

	private void initListener() {
		// The shop text makes the same three-way choice as jumpToWeb: full url first, then the
		// built domain URL, then the toast.
		zjb_detail_shop_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(url!=null&&!url.equals("")){
					Intent intent = new Intent(ZQAdvDetailActivity.this,WebViewActivity.class);
					intent.putExtra("url", url);
					intent.putExtra("title", hbBean.getInfo());
					startActivity(intent);	
				}else	if(domain_start!=null&&!domain_start.equals("")){
					Intent intent = new Intent(ZQAdvDetailActivity.this,WebViewActivity.class);
					intent.putExtra("url", "http://"+domain_start+domain_end);
					intent.putExtra("title", hbBean.getInfo());
					startActivity(intent);		
				}else{
					MyToast.makeText(ZQAdvDetailActivity.this, "很遗憾，该商户还没有网站...", 2000).show();
				}
				
			}
		});
		
		zjb_detail_get_btn.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// Task ads skip the claim request and only open the task URL; getoneAD marks the
				// button done once the server reports it claimed.
				if("2".equals(hbBean.getAd_type())){//任务红包
					Intent intent = new Intent(ZQAdvDetailActivity.this,WebViewActivity.class);
					intent.putExtra("url", hbBean.getTask_url());
					startActivity(intent);		
				}else{
					// Clears any coin view left from an earlier claim before a new attempt.
					ll_money_anim.removeAllViews();
					// On confirmation the dialog closes, getMoney starts the request, and the
					// button shows the claimed state right away; getMoney's callbacks turn it back
					// into the red claim button if the claim fails or returns a code other than
					// "8".
					YZMdialog = new ZqYanZMDialog(ZQAdvDetailActivity.this, R.style.CustomPasswordDialog, new ZqYanZMDialog.LeaveMyDialogListener() {
						@Override
						public void onClick() {
							YZMdialog.dismiss();
							getMoney();
							zjb_detail_get_btn.setEnabled(false);
							zjb_detail_get_btn.setBackgroundResource(R.drawable.button_gray_radius);
							zjb_detail_get_btn.setText("已领取");
						}
					},hbBean.getTitle1()); 
					YZMdialog.show();
					// Scrolls the page back near its top while the dialog is shown.
					get_hb_scrollview.scrollTo(10, 10);	
				}
			}
		});
		// Opens whatever coupon URL the latest getoneAD response gave; getoneAD disables this
		// button when has_coupon is "0".
		yhj_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZQAdvDetailActivity.this,WebViewActivity.class);
				intent.putExtra("url", coupon_forward_url);
				startActivity(intent);		
			}
		});
		// Same as the coupon button, but uses the special-goods URL and the has_goods flag.
		tjsp_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ZQAdvDetailActivity.this,WebViewActivity.class);
				intent.putExtra("url", special_goods_forward_url);
				startActivity(intent);		
			}
		});

		// Shares the ad's title, share_url and small picture with fixed promotional text;
		// setSilent(true) is set before the share UI opens.
		lay_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OnekeyShare oks = new OnekeyShare();
				oks.setTitle(hbBean.getTitle1());
				oks.setTitleUrl(hbBean.getShare_url());
				oks.setText("动动手指就能赚钱，开心抢红包，看广告挺好玩.吃喝玩乐购，一网打尽。");
				oks.setUrl(hbBean.getShare_url());
				oks.setImageUrl(hbBean.getSmallpic());
				oks.setSiteUrl(hbBean.getShare_url());
				oks.setSilent(true);
				
				// 启动分享GUI
				oks.show(ZQAdvDetailActivity.this);
			}
		});	
		
		// isShouCang is false until a favourite succeeds, so the first tap always runs
		// favourite().
		lay_favorite.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// 收藏
				if (isShouCang) {
					QXSC(); // 取消收藏
				} else {
					favourite();
				}

			}
		});
		
		
		// The first tap loads the report tips of type "1", and liuyanTips then opens the dialog
		// itself; later taps reuse the cached list.
		lay_jubao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(reportTips==null){
					liuyanTips("1");
				}else{
					showReport();
				}
			}
		});	
		
		
	}

	/**
	 * Runs on first display and on every return, for example after the task web page closes, so
	 * the button and the coupon and goods flags follow the server.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		getoneAD();
	}
	// 获取单个广告的领取状态、优惠券和特价商品信息
	private void getoneAD(){
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("user_id", SharepreferenceUtil.readString(ZQAdvDetailActivity.this, SharepreferenceUtil.fileName, "user_id"));
		ajaxParams.put("ad_id",hbBean.getGgid());
		FinalHttp finalHttp = new FinalHttp();
		// A timeout of 50000 ms; this page uses the same value for all its requests.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_GET_ONE_AD, ajaxParams, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// Any missing key makes getString throw; the catch only logs, so fields
					// already assigned, such as the forward URLs, keep their new values and the
					// rest of the UI stays unchanged.
					JSONObject gg = new JSONObject(t.toString());
					ZqSeeAdvNewList zhfSeeAdvList=new ZqSeeAdvNewList();
					zhfSeeAdvList.setHas(gg.getString("has")); //是否已领取1：已领，0：未领
					zhfSeeAdvList.setAd_type(gg.getString("ad_type"));
					zhfSeeAdvList.setHas_coupon(gg.getString("has_coupon"));
					zhfSeeAdvList.setHas_goods(gg.getString("has_goods"));
					special_goods_forward_url=gg.getString("special_goods_forward_url");
					coupon_forward_url=gg.getString("coupon_forward_url");
					
					// Only task ads are changed here; for other ads the button keeps the state set
					// by initData or by a claim.
					if("2".equals(zhfSeeAdvList.getAd_type())){//任务红包
						if ("1".equals(zhfSeeAdvList.getHas())) {
							//已领取红包
							zjb_detail_get_btn.setEnabled(false);
							zjb_detail_get_btn.setBackgroundResource(R.drawable.button_gray_radius);
							zjb_detail_get_btn.setText("任务已完成");
						}
					}
					
					// A flag of "0" disables the button and shows its inactive drawable; any other
					// value, including values other than "1", enables it.
					if("0".equals(zhfSeeAdvList.getHas_coupon())){//没优惠券
						yhj_btn.setBackgroundResource(R.drawable.buton_youhuijuan_h);
						yhj_btn.setEnabled(false);
					}else{
						yhj_btn.setBackgroundResource(R.drawable.buton_youhuijuan);
						yhj_btn.setEnabled(true);
					}

					if("0".equals(zhfSeeAdvList.getHas_goods())){//没特价商品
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
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
	/**
	 * The class-level lock covers only building and posting the request; the callbacks below run
	 * later, once the response or failure arrives.
	 */
	public void getMoney() {
		synchronized(ZQAdvDetailActivity.class) {			
			String user_id = SharepreferenceUtil.readString(ZQAdvDetailActivity.this,
					SharepreferenceUtil.fileName, "user_id");
			String ggid = hbBean.getGgid();

			// Inner field map: the stored phone and token, the ad id and the claiming user id,
			// which are encrypted below instead of being sent as plain fields.
			AjaxParams ajaxParams =new AjaxParams();
			ajaxParams.put("current_phone", SharepreferenceUtil.readString(ZQAdvDetailActivity.this,
					SharepreferenceUtil.fileName, "phone"));
			ajaxParams.put("token",SharepreferenceUtil.readString(ZQAdvDetailActivity.this,
					SharepreferenceUtil.fileName, "token"));
			ajaxParams.put("id",ggid);
			ajaxParams.put("lingqu_user_id",user_id);
			AjaxParams params=new AjaxParams();
			try {
				// The claim body is wrapped twice: the field map is AES-encrypted as JSON into
				// "requestmessage", and that map is then passed through BelmezaToEncryption into
				// "messageBody". The reply is decoded with the matching toDecrypt before parsing.
				// If either step throws, the request is still posted with the layer left empty.
				params.put("requestmessage", AESEncoding.Encrypt(ajaxParams.toJson(), FlowConsts.AESKey));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The variable is reused for the outer envelope, which carries the single field
			// "messageBody".
			ajaxParams = new AjaxParams();
			try {
				ajaxParams.put("messageBody", BelmezaToEncryption.toEncryption(params.toJson(), ZQAdvDetailActivity.this)
						.toString()); 
			} catch (Exception e) {
				e.printStackTrace();
			}
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.configTimeout(50000);
			finalHttp.post(FlowConsts.YYW_USER_ZQ,ajaxParams,new AjaxCallBack<Object>() {

				@Override
				public void onStart() { 
					super.onStart();
					// The loading overlay and its frame animation start here and are stopped in
					// both onSuccess and onFailure.
					ll_loading.setVisibility(View.VISIBLE);
					if (animationDrawable != null) {
						animationDrawable.start();
					}		
				}
				@Override
				public void onSuccess(Object t) {
					super.onSuccess(t);
					// The reply is decrypted before parsing; if the result is not JSON with both
					// returnCode and returnMessage, the catch below restores the claim button.
					String result = BelmezaToEncryption.toDecrypt(t.toString(), ZQAdvDetailActivity.this);
					System.out.println("success:" + result);
					try {
						if (animationDrawable != null) {
							animationDrawable.stop();
						}			
						ll_loading.setVisibility(View.GONE);
						JSONObject jsonObject = new JSONObject(result);
						String returnCode = jsonObject
								.getString("returnCode");
						String returnMessage = jsonObject
								.getString("returnMessage");
						// "8" is the only returnCode treated as success here. Any other code shows
						// the server's returnMessage and restores the button so the claim can be retried.
						if ("8".equals(returnCode)) { 
							// On success the overlay is shown, a fresh FlakeView is added, the
							// amount text scales for 1500 ms, the money box fades in and a sound
							// plays.
							if( rl_money_anim.getVisibility()==View.GONE){
								rl_money_anim.setVisibility(View.VISIBLE);
							}	
							ll_money_anim.removeAllViews();
							final FlakeView flakeView = new FlakeView(ZQAdvDetailActivity.this);
							ll_money_anim.addView(flakeView);	
							AnimationUtil.addScaleAnimation(tv_add_money_num, 1500);
							AnimationUtil.fadeInAnimation(ZQAdvDetailActivity.this, iv_money_box);
							startMediaPlayer(R.raw.shake_match);
							
							// After 1500 ms, the same length as the scale animation, the flakes
							// are paused and the overlay is hidden and emptied again.
							new Handler().postDelayed(new Runnable() {
								
								@Override
								public void run() {
									flakeView.pause();
									if( rl_money_anim.getVisibility()==View.VISIBLE){
										rl_money_anim.setVisibility(View.GONE);
									}
									ll_money_anim.removeAllViews();
								}
							}, 1500);
							
							
							// Keeps the button in the claimed state already set when the dialog
							// was confirmed.
							zjb_detail_get_btn.setEnabled(false);
							zjb_detail_get_btn.setBackgroundResource(R.drawable.button_gray_radius);
							zjb_detail_get_btn.setText("已领取");
						} else {
							zjb_detail_get_btn.setEnabled(true);
							zjb_detail_get_btn.setBackgroundResource(R.drawable.button_red_radius_layout);
							zjb_detail_get_btn.setText("立即领取现金+"+hbBean.getMoney1()+"元");
							showMsg(returnMessage);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						zjb_detail_get_btn.setEnabled(true);
						zjb_detail_get_btn.setBackgroundResource(R.drawable.button_red_radius_layout);
						zjb_detail_get_btn.setText("立即领取现金+"+hbBean.getMoney1()+"元");
					}
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					if (animationDrawable != null) {
						animationDrawable.stop();
					}		
					ll_loading.setVisibility(View.GONE);
					zjb_detail_get_btn.setEnabled(true);
					zjb_detail_get_btn.setBackgroundResource(R.drawable.button_red_radius_layout);
					zjb_detail_get_btn.setText("立即领取现金+"+hbBean.getMoney1()+"元");
					MyToast.makeText(ZQAdvDetailActivity.this, "网络不给力!", 2000).show();
				}
			});
		}
	} 
	
	/**
	 * Plays a raw resource once and releases the player when playback completes, so each claim
	 * creates its own player.
	 */
	public void startMediaPlayer(int res) {  
		MediaPlayer mPlayer = MediaPlayer.create(this, res);  
		mPlayer.setLooping(false);  
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.release();
			}
		});
        mPlayer.start(); 
    }
	
	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				if("recom".equals(activityname)) {
					intent.setAction("zqadvrecom");
				} else {
					intent.setAction("zqadvall");
				}
					
				sendBroadcast(intent);
				ZQAdvDetailActivity.this.finish();
			}
		});
	}

	@Override
	public void successData(Object data) {
		
	}

	@Override
	public void failure(int errorCode, String errorMsg) {
		
	}

	/**
	 * Adds the ad to favourites under type "2"; on returnCode "8" it shows the server message,
	 * sets isShouCang and switches to the icon_88_favorite_3x icon, and any other code only shows
	 * the message.
	 */
	private void favourite() {
		AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_id", SharepreferenceUtil.readString(
				ZQAdvDetailActivity.this, SharepreferenceUtil.fileName, "user_id"));
		cellComAjaxParams.put("user_phone", SharepreferenceUtil.readString(
				ZQAdvDetailActivity.this, SharepreferenceUtil.fileName, "phone"));
		cellComAjaxParams.put("small_image", hbBean.getSmallpic());
		cellComAjaxParams.put("title", hbBean.getTitle1());
		cellComAjaxParams.put("zid", hbBean.getGgid());
		cellComAjaxParams.put("type", "2");
		cellComAjaxParams.put("type_name", "天天赚");
		cellComAjaxParams.put("url", hbBean.getUrl());

		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.RED_SHOUCANG, cellComAjaxParams,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress dialog opened here is closed in both onSuccess and
						// onFailure.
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
							String returnCode = jsonObject
									.getString("returnCode");
							String returnMessage = jsonObject
									.getString("returnMessage");
							if ("8".equals(returnCode)) {
								if ("2".equals(returnCode)) {
									Drawable top = getResources()
											.getDrawable(R.drawable.icon_88_favorite);
									lay_favorite.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
								} else {
									MyToast.makeText(ZQAdvDetailActivity.this,
											returnMessage, 2000).show();
									isShouCang = true; // 标志已添加收藏
									Drawable top = getResources()
											.getDrawable(R.drawable.icon_88_favorite_3x);
									lay_favorite.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
								}
							} else {
								MyToast.makeText(ZQAdvDetailActivity.this, returnMessage, 2000).show();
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
	 * Posts the report text with type "1" and the ad id as z_id; on returnCode "8" it closes and
	 * clears the input dialog, so the next showReport builds a new one, and shows the reported
	 * icon.
	 */
	private void jubao(String content) {
		showProgressDialog(R.string.hsc_progress);
		AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("user_phone",SharepreferenceUtil.readString(
						ZQAdvDetailActivity.this, SharepreferenceUtil.fileName, "phone"));
		cellComAjaxParams.put("content", content);
		cellComAjaxParams.put("z_id",  hbBean.getGgid());
		cellComAjaxParams.put("type", "1");
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.RED_REPORT, cellComAjaxParams,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.hsc_progress);
						System.out.println("举报参数：" + cellComAjaxParams.toString() );
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						dismissProgressDialog();
						System.out.println("举报返回：" + t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							String returnCode = jsonObject
									.getString("returnCode");
							String returnMessage = jsonObject
									.getString("returnMessage");
							if ("8".equals(returnCode)) {
								MyToast.makeText(ZQAdvDetailActivity.this,
										returnMessage, 2000).show();
								dialog.dismiss();
								dialog = null;
								Drawable top = getResources().getDrawable(R.drawable.icon_88_jubao_3x);
								lay_jubao.setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
							} else {
								MyToast.makeText(ZQAdvDetailActivity.this, returnMessage, 2000).show();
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
	 * Loads tip strings: type "2" fills liuyanTips and any other type fills reportTips. Each list
	 * is created once, and every successful load appends to it and then opens the report dialog.
	 */
	private void liuyanTips(final String type) {
		showProgressDialog(R.string.hsc_progress);
		AjaxParams cellComAjaxParams = new AjaxParams();
		cellComAjaxParams.put("type", type);
		FinalHttp fl = new FinalHttp();
		fl.configTimeout(50000);
		fl.post(FlowConsts.TIPS_LIUYAN, cellComAjaxParams,
				new AjaxCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog(R.string.hsc_progress);
						System.out.println("留言TIPS参数：" + cellComAjaxParams.toString() );
					}

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						dismissProgressDialog();
						System.out.println("留言TIPS返回：" + t);
						try {
							JSONObject jsonObject = new JSONObject(t);
							String returnCode = jsonObject
									.getString("returnCode");
							String returnMessage = jsonObject
									.getString("returnMessage");
							if ("8".equals(returnCode)) {//成功获取
								JSONArray array = jsonObject.getJSONArray("resultList");
								if(type.equals("2")&&liuyanTips==null){
									liuyanTips=new ArrayList<String>();
								}else if(type.equals("1")&&reportTips==null){
									reportTips=new ArrayList<String>();
								}
								// Each entry adds its "content"; for example three entries of type
								// "1" leave reportTips with three strings before showReport runs.
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);
									if(type.equals("2")){
										liuyanTips.add(obj.getString("content"));
									}else{
										reportTips.add(obj.getString("content"));
									}
								}
								showReport();
							} else {//获取失败
								// On failure no list is created, so reportTips stays null and the
								// next tap on report requests the tips again.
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
	 * Builds a new report dialog each time from reportTips; the close button only dismisses it,
	 * and OK sends the trimmed input to jubao unless it is empty.
	 */
	private void showReport() {
		dialog = new InputMessageDialog(ZQAdvDetailActivity.this, R.style.CustomPasswordDialog,
				new InputMessageDialog.LeaveMyDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
							case R.id.close:
								dialog.dismiss();
								break;
							case R.id.dialog_button_ok:
								String content = ((EditText) dialog.findViewById(R.id.input_text)).getText().toString().trim();
								if(!"".equals(content)) {
									jubao(content);
								}
								break;
							default:
								break;
						}
					}
				},reportTips);
		dialog.show();
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The dialog width is the display width minus 30 dp; if dip2px gives 90 px on a 1080-px
		// display, the dialog is 990 px wide.
		lp.width = display.getWidth()-DensityUtil.dip2px(ZQAdvDetailActivity.this, 30);
		dialog.getWindow().setAttributes(lp);
	}
	
	
	
	/** 取消收藏 **/
	private void QXSC() {
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			// The back key sends "zqadvrecom" for "recom", and otherwise "zqadvall", before
			// finishing.
			if("recom".equals(activityname)) {
				intent.setAction("zqadvrecom");
			} else {
				intent.setAction("zqadvall");
			}			
			sendBroadcast(intent);
			finish();
		}
		// Returns the superclass result after finish(), so the default key handling still runs for
		// the back key and for every other key.
		return super.onKeyDown(keyCode, event);
	}
}
