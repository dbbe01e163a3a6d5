/*
 * Composes and publishes one paid red-packet or ad campaign, whose kind comes from the "type"
 * extra ("hb-js", "hb-sm", "yyy", "gg", "hb-rw" or "hy") and decides which fields show, how totals
 * are computed, what is checked and which endpoint receives it. onCreate starts three independent
 * requests: shop info for the landing URL, balances for the payment check, and fee configuration.
 * The configuration reply sets per-type limits and, when "issave" is "1", refills the form from a
 * JSON draft. A shared TextWatcher keeps fee and total up to date as amounts are typed. Submitting
 * runs validation, a balance check, a password dialog and validPassword, then upload(0) sends
 * images one by one, and register() posts the encrypted form; many fields are shared state passed
 * between these asynchronous callbacks.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.grzx.GrzxIDCardActivity2;
import com.rentabex.belmeza.activities.sjzx.SjzxHBAddFriend.ResultCallbackFriend;
import com.rentabex.belmeza.activities.sjzx.SjzxMapActivity.ResutCallback;
import com.rentabex.belmeza.base.MyApp;
import com.rentabex.belmeza.bean.ContactsInfo;
import com.rentabex.belmeza.bean.HBReceiveBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.AESEncoding;
import com.rentabex.belmeza.util.BitmapUtils;
import com.rentabex.belmeza.util.DateUtil;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.PhotoUtil;
import com.rentabex.belmeza.util.PriceRangePickerDialogFragment;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.StringUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.view.datepicker.DateTimePickDialogUtil;
import com.rentabex.belmeza.widget.ActionSheet;
import com.rentabex.belmeza.widget.ActionSheet.OnActionSheetSelected;
import com.rentabex.belmeza.widget.ContainsEmojiEditText;
import com.rentabex.belmeza.widget.CustomPasswordDialog;
import com.rentabex.belmeza.widget.MyToast;
import com.rentabex.belmeza.widget.ShareMessageDialog;
import com.rentabex.belmeza.widget.SjzxUrlDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick(int) answers the photo action sheet (camera or gallery); onClick(View) handles the
 * recharge link, the three channel buttons and the untargeted/targeted toggle.
 */
public class SjzxHBaddActivity extends ActivityFrame implements OnActionSheetSelected, OnCancelListener,OnClickListener {
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. CROP_REQUEST_CODE
	 * belongs to startImageZoom, which gets the bitmap back in the result extras.
	 * REQUEST_CODE_CROP belongs to startPhotoZoom, which has the crop written to cropOutPutUri.
	 * Results carrying EDIT_PIC_* are expected to hold "tag" and "link" extras. CHOSE_TO is the
	 * targeting screen.
	 */
	private static int CAMERA_REQUEST_CODE = 1;
	private static int GALLERY_REQUEST_CODE = 2;
	private static int CROP_REQUEST_CODE = 3;
	private static int REQUEST_CODE_CROP = 4;
	public static int EDIT_PIC_ONE = 5;
	public static int EDIT_PIC_TWO = 6;
	public static int EDIT_PIC_THREE = 7;
	private static int CHOSE_TO = 8;
	
	private ContainsEmojiEditText sjzx_url_edt;
	private LinearLayout sjzx_url_chongzhi_ll;
	private LinearLayout sjzx_url_update_ll;
	private TextView sjzx_url_update_tv;
	private SjzxUrlDialog urldialog;
	
	private ImageView hb_pic;
	/**
	 * Publish channel set by to_one/to_two/to_three (1, 2 or 3) and sent as "publish_location".
	 * After a successful publish, 1 opens the result screen; any other value opens the share
	 * dialog, with 2 meaning a WeChat friend share and 3 a Moments share.
	 */
	private int toType=1;
	private HBReceiveBean hbBean;
	private String saveTitle="";
	/**
	 * Set when a camera or gallery result arrives; the preview button reads it together with the
	 * main image check.
	 */
	private boolean hasPhoto =false;
	private String type; //广告类型
	/**
	 * Only the value "1" triggers a draft restore (setDefault, setSaveInfo) and draft cleanup
	 * after a successful publish.
	 */
	private String issave;
	//top
	private LinearLayout top_left;
	private LinearLayout top_right;
	
	private TextView to_one,to_two,to_three;	//投放渠道
	private LinearLayout rw_layout;
	private EditText rw_address;
	private TextView mine_money;
	private TextView mine_recharge;
	
	//main
	private TextView hb_add_review;//预览 
	private TextView hb_number_label;
	private EditText startDateTime;//开始时间
	private EditText endDateTime;//结束时间
	/**
	 * Placeholders only; init() overwrites both with the current time and the default end time in
	 * "yyyy-MM-dd HH:mm" format.
	 */
	private String initStartDateTime = "2013年9月3日 14:44"; //初始化开始时间
	private String initEndDateTime = "2014年8月23日 17:44"; // 初始化结束时间
	/**
	 * Absolute path of the last photo taken, picked or cropped. It is saved in onSaveInstanceState
	 * and restored in onCreate, so a camera result that arrives after the activity was recreated
	 * still finds its file.
	 */
	private String capturePath=null;//拍照路径
	
	private EditText hb_money,hb_money_every,hb_number,hb_quyu;
	private ContainsEmojiEditText hb_title;
	private ContainsEmojiEditText hb_content1;
	private ContainsEmojiEditText hb_content2s;
	private ContainsEmojiEditText hb_content3s;
	private ImageView hb_pic0,hb_pic1,hb_pic2,hb_pic3s,t_tip;//广告图片
	private Button hb_add_next,hb_add_save;//提交
	private ImageView t4,t5,t6;//time
	private LinearLayout po_one_lay,po_two_lay;//投放方式
	private ImageView po_one,po_two;//投放方式
	private TextView paymethod_text;
	private TextView warn,setpwd;
	/**
	 * Friends returned by the friend picker under a separate list; for "hy" it is handed to the
	 * result screen together with feiyuyingfriends_phone.
	 */
	private List<ContactsInfo> NoYuyingselectListFriend = new ArrayList<ContactsInfo>();
	//hy
	private RadioGroup hb_sex_rg;
	private RadioButton hb_sex_all_rb,hb_sex_all_man,hb_sex_all_woman;
	private RadioGroup hb_area_rg;
	private RadioButton hb_area_wxz_rb,hb_area_wbm_rb,hb_area_sagl_rb,hb_area_sgl_rb;
	private LinearLayout grzx_avg_ll;
	private LinearLayout hb_accurate_ll;
	/**
	 * "0" means any sex, "1" the man button and "2" the woman button; sent as "sex". area_type
	 * records the chosen range radio, and area_type_value is the radius sent as "range": "0",
	 * "500", "3000" or "10000".
	 */
	private String sex_type="0";
	private String area_type="0";
	private String area_type_value="0";
	
	private LinearLayout hb_starttime_layout,hb_endtime_layout,hb_money_every_layout,hb_number_layout,hb_zong_money;//时间等布局
	private LinearLayout hb_friend_number_layout;
	private TextView friend_number1;
	private TextView hb_friend_number;
	private String city_type;//城市选择
	/**
	 * 1 means untargeted and 2 means targeted, following po_one_lay and po_two_lay. city_id and
	 * area_id default to "1" and are reset to "1" whenever untargeted is chosen.
	 */
	private int poType = 1;
	private String city_id="1";
	private String area_id="1";
	/**
	 * Size argument passed to BitmapUtils.transformImage before each upload; the default 500 is
	 * replaced when the configuration reply has "size_zip".
	 */
	private int size_zip = 500;
	/**
	 * Personal and shop balances as strings from getMoney. Both are parsed in the submit balance
	 * check and passed to the password dialog.
	 */
	private String user_money="";
	private String shop_money="";
	/**
	 * Longitude, latitude and age range for targeting. age_hb must keep the "min-max" form because
	 * register splits it on "-" into begin_age and end_age.
	 */
	private String jingdu_hb="";
	private String weidu_hb="";
	private String age_hb="0-100";
	private TextView hb_map_update_tv,hb_map_update_show_tv;//hy
	private TextView avg_show_tv;
	
	/**
	 * Minimum friend count and per-friend amount for "hy", read from the configuration reply and
	 * compared against saveListFriend.size() on submit.
	 */
	private String friends_min_number="";
	private String friends_min_money="";
	/**
	 * Phone lists from the friend picker callback; friends_phone and yuyingfriends_phone are sent
	 * by register, and feiyuyingfriends_phone goes to the result screen.
	 */
	private String friends_phone=null;
	private String yuyingfriends_phone=null;
	private String feiyuyingfriends_phone=null;
	/**
	 * Friends chosen for "hy". Its size stands in for the packet count in the fee calculation and
	 * in register. It is serialized into the "hyhbfriendlist" preferences file for drafts.
	 */
	private List<ContactsInfo> saveListFriend=new ArrayList<ContactsInfo>();
	
	CustomPasswordDialog dialog;

	Calendar mCalendar = Calendar.getInstance();
	private Bitmap bm;	
	Uri cropOutPutUri=null;
	/**
	 * Counts failed upload attempts for the whole upload chain rather than per image; once it
	 * reaches 3, the next failure stops the chain.
	 */
	int trytimes =0;
	
	ShareMessageDialog sharedialog;
	/**
	 * Local paths or stored remote URLs of the four image slots. Slot 0 is required, and upload()
	 * skips any of slots 1–3 left as the empty string.
	 */
	private String url_0 ="";
	private String url_1 ="";
	private String url_2 ="";
	private String url_3 ="";
	
	/**
	 * access_url and uuid returned by the upload endpoint for each slot; register sends them as
	 * url_N and url_uuid_N, and url_0_back also becomes the share image.
	 */
	private String url_0_back="";
	private String url_1_back="";
	private String url_2_back="";
	private String url_3_back="";
	
	private String uuid_0="";
	private String uuid_1="";
	private String uuid_2="";
	private String uuid_3="";
	
	/**
	 * Per-slot link values; start from defaut_url in init() and are changed or cleared by
	 * EDIT_PIC_* results.
	 */
	private String link_0="";
	private String link_1="";
	private String link_2="";
	private String defaut_url ;
	/**
	 * Image slot that the next camera or gallery result fills (0–3); -1 until an image view is
	 * tapped.
	 */
	private int num=-1;
	/**
	 * "" means insufficient funds, "1" the personal wallet (requires real-name certification) and
	 * "2" the shop fund, matching showChosePay's mapping. The value comes from the password dialog
	 * and is sent by register.
	 */
	private String pay_type="";
	private TextView rate_view,rate_money,total_money,t3;
	/**
	 * Fee and total as strings, written by the fee watcher; rate_number is sent as "rate_money".
	 */
	private String rate_number;
	private String total_number;
	
	/**
	 * For "gg" and "hb-rw", the count times the per-packet amount before fees. It is sent as
	 * "guanggao_money" and shown in the password dialog.
	 */
	private String gg_money;
	/**
	 * Fee percentage for the current type, e.g. 2.0 means 2 %.
	 */
	private double rate;
	/**
	 * Per-type minimum amounts and counts, kept as server strings and parsed at each check; only
	 * the current type's pair is filled.
	 */
	private String js_each_min_money,sm_min_money,yyy_each_min_money,ad_each_min_money;
	private String js_min_number,yyy_min_number,zq_min_number,sm_min_number;
	
	/**
	 * Per-packet, total and count maxima from the configuration reply; hb_each_max_money caps the
	 * amount per packet on submit.
	 */
	private double ad_each_max_money;
	private double ad_max_money;
	private double ad_max_number;
	private double hb_each_max_money;
	private String str_hb_each_max_money;
	private double hb_max_money;
	private double hb_max_number;
	private String password_text;
	/**
	 * Minimum fee from the configuration reply, forced to 0 when rate is 0. The first and "gg"
	 * branches of the fee watcher display it as the fee.
	 */
	private int min_money=0;
	/**
	 * shop_url is the normalized landing URL from getShopInfo, shop_id goes to the URL dialog, and
	 * share_url comes from a successful publish and is used for sharing.
	 */
	private String shop_url;
	private String shop_id;
	private String share_url;

	/**
	 * Attached in init() to hb_number, hb_money_every and hb_money. It recomputes on both
	 * onTextChanged and afterTextChanged, so each edit computes twice with the same result.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		BigDecimal hb_every_num;
		BigDecimal hb_money_num;
		BigDecimal hb_number_num;
		BigDecimal rater;
		String t_every;
		String t_money;
		String t_number;
		BigDecimal total;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			changeText();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			changeText();
		}

		//根据金额、个数和手续费率计算手续费与合计金额
		public void changeText() {
			t_money = hb_money.getText().toString();
			// For "hy" the count field is hidden, so the number of selected friends is used as the
			// count.
			if (type.equals("hy")) {
				t_number = saveListFriend.size() + "";
			} else {
				t_number = hb_number.getText().toString();
			}
			t_every = hb_money_every.getText().toString();
			// Total-amount types ("hb-js", "hb-sm", "yyy") charge the fee on the entered total.
			// Example with rate 2: amount 50 gives fee 50×0.02 = 1.00 and total 51.00.
			try {
				if (!type.equals("gg") && !type.equals("hy") && !type.equals("hb-rw")) {
					if (!t_money.equals("") && !t_number.equals("")) {
						hb_money_num = new BigDecimal(t_money);
						hb_number_num = new BigDecimal(t_number);
						// Dividing by 100 always has a finite decimal result, so BigDecimal.divide
						// needs no rounding mode here. valueOf(rate) keeps the double's short
						// decimal form, e.g. 0.6 stays 0.6.
						rater = hb_money_num.multiply(BigDecimal.valueOf(rate).divide(new BigDecimal(100))).setScale(2, BigDecimal.ROUND_HALF_UP);
						total = hb_money_num.add(rater).setScale(2, BigDecimal.ROUND_HALF_UP);
						rate_number = rater.toString();
						// A fee under 1 with a nonzero rate is raised. Example: amount 20 at 2 %
						// gives 0.40, so the fee text shows min_money and the total becomes 20 + 1
						// = 21.00.
						if (Double.valueOf(rate_number) < 1.0 && rate != 0.0) {
							rate_number = min_money + "";
							total = hb_money_num.add(new BigDecimal("1")).setScale(2, BigDecimal.ROUND_HALF_UP);
						}
						total_number = total.toString();
						total_money.setText(StringUtil.subZeroAndDot(total_number + ""));
						rate_money.setText("，合计" + StringUtil.subZeroAndDot(rate_number) + "元");
					} else {
						total_money.setText("0.00");
						rate_money.setText("，合计0.00元");
					}
				} else if (type.equals("hy")) {
					if (!t_money.equals("") && !t_number.equals("")) {
						hb_money_num = new BigDecimal(t_money);
						hb_number_num = new BigDecimal(t_number);
						rater = hb_money_num.multiply(BigDecimal.valueOf(rate).divide(new BigDecimal(100))).setScale(2, BigDecimal.ROUND_HALF_UP);
						total = hb_money_num.add(rater).setScale(2, BigDecimal.ROUND_HALF_UP);
						rate_number = rater.toString();
						if (Double.valueOf(rate_number) < 1.0 && rate != 0.0) {
							total = hb_money_num.add(new BigDecimal("1")).setScale(2, BigDecimal.ROUND_HALF_UP);
							rate_number = "1";
						}
						total_number = total.toString();
						total_money.setText(StringUtil.subZeroAndDot(total_number + ""));
						rate_money.setText("，合计" + StringUtil.subZeroAndDot(rate_number) + "元");
					} else {
						total_money.setText("0.00");
						rate_money.setText("，合计0.00元");
					}
				} else if (type.equals("gg") || type.equals("hb-rw")) {
					if (!t_every.equals("") && !t_number.equals("")) {
						hb_number_num = new BigDecimal(t_number);
						hb_every_num = new BigDecimal(t_every);
						total = hb_number_num.multiply(hb_every_num);
						rater = total.multiply(BigDecimal.valueOf(rate).divide(new BigDecimal(100))).setScale(2, BigDecimal.ROUND_HALF_UP);
						rate_number = rater.toString();
						if (Double.valueOf(rate_number) < 1.0 && rate != 0.0) {
							rate_number = min_money + "";
							rater = new BigDecimal(rate_number);
							total_number = total.add(new BigDecimal("1")).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
							rate_number = "1";
						} else {
							total_number = total.add(rater).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
						}
						gg_money = total.toString();
						total_money.setText(StringUtil.subZeroAndDot(total_number + ""));
						rate_money.setText("，合计" + StringUtil.subZeroAndDot(rate_number) + "元");
					} else {
						total_money.setText("0.00");
						rate_money.setText("，合计0.00元");
					}
				}
			} catch (Exception e) {
				Log.e("摇一摇 ", "exception----------" + e.toString());
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Layouts are appended before init() looks up views. The three network calls are
		// asynchronous, so their callbacks run after init() has bound the views they update. type
		// and issave are read before any code that branches on them.
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_hb_add);
		appendTopBody(R.layout.activity_top_text);
		getShopInfo();
		ShareSDK.initSDK(this);
		Intent intent = this.getIntent();
		type = intent.getStringExtra("type");
		issave = intent.getStringExtra("issave");
		getMoney();
		init();		
		initData();
		setTopBarListenter();
		// When a "fbgg" broadcast carries ischange "2", the landing URL field is reset to the bare
		// shop_url, without the default marker.
		registerReceiver(new BroadcastReceiver(){
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				String code = arg1.getStringExtra("ischange");
				if(code.equals("2")){
					sjzx_url_edt.setText(shop_url);
				}
				
			}},new IntentFilter("fbgg"));
		// Restores the camera path after recreation, so onActivityResult can still locate the
		// captured file.
		if (savedInstanceState != null) {
			capturePath = savedInstanceState.getString("capturePath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capturePath", capturePath);
	}

	
	/**
	 * Shows the progress dialog that the getRate and getMoney callbacks dismiss.
	 */
	public void initData() {
		showProgressDialog();
		getRate();
	}
	
	/**
	 * Posts user_id to the balance endpoint. On returnCode "8" it stores both balances and shows
	 * the shop balance; any other code or a network failure shows a toast and closes the screen.
	 */
	private void getMoney() {
		AjaxParams params = new AjaxParams();
		String user_id = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "user_id");
		params.put("user_id", user_id);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.post(FlowConsts.YYW_GET_MONEY, params, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("get_money ", "success:" + t.toString());
						JSONObject jo;
						try {
							jo = new JSONObject(t.toString());
							String return_code = jo.getString("returnCode");
							if ("8".equals(return_code)) {
								user_money = jo.getString("user_money");
								shop_money = jo.getString("shop_money");
								mine_money.setText(shop_money+"元");
							} else {
								MyToast.makeText(getApplicationContext(),
										"请求异常", 2000).show();
								finish();
								overridePendingTransition(0,
										R.anim.push_left_out_0_0100);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						
						dismissProgressDialog();
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(),
								" ！", 2000).show();
						finish();
						overridePendingTransition(0,
								R.anim.push_left_out_0_0100);
					}
				});
	}

	/**
	 * Fee configuration request. The first element of "resultList" holds the settings for every
	 * campaign type, and only the fields for the current type are copied.
	 */
	private void getRate() {
		FinalHttp rate_http = new FinalHttp();
		rate_http.post(FlowConsts.YYW_GET_RATE,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();

					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("get_rate ", "success:" + t.toString());
						JSONObject jo = null;
						try {
							jo = new JSONObject(t.toString());
							int returnCode = jo.getInt("returnCode");
							if (8 == returnCode) {
								JSONObject obj = null;
								JSONArray resultList = jo
										.getJSONArray("resultList");
								obj = resultList.getJSONObject(0);
								if (type.equals("hb-js")){
									rate = Double.valueOf(obj
											.getString("rate_hb_js"));
									js_each_min_money = obj.getString("js_each_min_money");
									js_min_number = obj.getString("js_min_number");
								}else if(type.equals("hb-sm")){
									rate = Double.valueOf(obj
											.getString("rate_hb_sm"));
									sm_min_money = obj.getString("sm_min_money");
									sm_min_number = obj.getString("sm_min_number");
								}else if(type.equals("yyy")){
									rate = Double.valueOf(obj
											.getString("rate_hb_yyy"));
									yyy_each_min_money = obj.getString("yyy_each_min_money");
									yyy_min_number = obj.getString("yyy_min_number");
								}else if(type.equals("gg") || type.equals("hb-rw")){
									rate = Double.valueOf(obj.getString("rate_ad"));
									ad_each_min_money = obj.getString("ad_each_min_money");
									zq_min_number = obj.getString("zq_min_number");
								}else if(type.equals("hy")){
									friends_min_number = obj.getString("friends_min_number");
									friends_min_money = obj.getString("friends_min_money");
									rate = Double.valueOf(obj.getString("friends_hb_js"));
									hb_friend_number.setText("最少"+friends_min_number+"人，您已选择");
								}
								// size_zip and min_money are optional in the reply; the maxima
								// below are read unconditionally, so if one is missing a
								// JSONException is thrown and the catch closes the screen.
								if (obj.has("size_zip")) {
									size_zip = Integer.parseInt(obj.getString("size_zip"));
								}
								
								if(obj.has("min_money")){
									min_money=Integer.parseInt(obj.getString("min_money"));
								}
								// A zero rate also clears the minimum fee, so free configurations
								// add nothing to the total.
								if (rate==0) {
									min_money=0;
								}
								
								ad_each_max_money=Double.valueOf(obj.getString("ad_each_max_money"));
								ad_max_money=Double.valueOf(obj.getString("ad_max_money"));
								ad_max_number=Double.valueOf(obj.getString("ad_max_number"));
								
								hb_each_max_money=Double.valueOf(obj.getString("hb_each_max_money"));
								str_hb_each_max_money=obj.getString("hb_each_max_money");
								hb_max_money=Double.valueOf(obj.getString("hb_max_money"));
								hb_max_number=Double.valueOf(obj.getString("hb_max_number"));
								
								rate_view.setText(rate+"%");//手续费
								if(type.equals("hb-js")){
									hb_number.setHint("红包总个数最少为"+js_min_number+"个");
									// The hint shows the minimum total as per-packet minimum ×
									// minimum count as a double, e.g. "1" and "10" give "10.0".
									hb_money.setHint("金额最少为"+Double.valueOf(js_each_min_money)*Double.valueOf(js_min_number)+"元");
								}else if(type.equals("yyy")){
									hb_money.setHint("金额最少为"+Double.valueOf(yyy_each_min_money)*Double.valueOf(yyy_min_number)+"元");
									hb_number.setHint("红包总个数最少为"+yyy_min_number+"个");
								}else if(type.equals("gg") || type.equals("hb-rw")){
									hb_number.setHint("至少要能领"+zq_min_number+"次");
									hb_money_every.setHint("每个红包金额,最少"+ad_each_min_money+"元");
								}
								
								// Draft restore runs only after rate and limits are known, so the
								// restored amounts pass through the fee watcher with a valid rate.
								setDefault();
								
							} else {
								MyToast.makeText(getApplicationContext(),
										"请求异常", 2000).show();
								finish();
								overridePendingTransition(0,
										R.anim.push_left_out_0_0100);
							}

						} catch (JSONException e1) {
							finish();
							e1.printStackTrace();
						}
						dismissProgressDialog();

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(),
								" ！", 2000).show();
						finish();
						overridePendingTransition(0,
								R.anim.push_left_out_0_0100);
					}
				});
	}
	
	/**
	 * Reads the JSON draft the save button wrote: "saveBean_ttz" for "gg", "saveBean_yyy" and
	 * "saveBean_hb" for "hb-js". For other types str stays empty, the JSONObject constructor
	 * throws, and the catch skips the restore.
	 */
	public void setDefault(){
		if(issave.equals("1")){
        	String str="";
        	if(type.equals("gg")){
				str= SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName,"saveBean_ttz","");
        	}else if(type.equals("yyy")){
        		str=SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName,"saveBean_yyy","");
        	}else if(type.equals("hb-js")){
        		str=SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName,"saveBean_hb","");
        	}
			JSONObject jo;
			try {
				jo = new JSONObject(str);
				if(type.equals("hb-js")){
					hb_number.setText(jo.getString("fa_sum_number"));
					hb_money.setText(jo.getString("guanggao_money"));
				}else if(type.equals("hb-sm")){
					hb_number.setText(jo.getString("fa_sum_number"));
					hb_money.setText(jo.getString("guanggao_money"));
				}else if(type.equals("yyy")){
					hb_number.setText(jo.getString("fa_sum_number"));
					hb_money.setText(jo.getString("guanggao_money"));
					startDateTime.setText(jo.getString("begin_time"));
				}else if(type.equals("gg") ||type.equals("hb-rw")){
					hb_money_every.setText(jo.getString("lingqu_money"));
					hb_number.setText(jo.getString("fa_sum_number"));
				}
				// Repeats the channel highlighting of onClick(View) for the saved toType; only
				// channel 1 shows the targeted option.
				if(jo.getString("toType").equals("1")){
					toType=1;
					to_one.setBackgroundResource(R.drawable.button_border_qudao_yes);
					to_one.setTextColor(getResources().getColor(R.color.orange));
					to_two.setBackgroundResource(R.drawable.button_border_qudao_no);
					to_two.setTextColor(getResources().getColor(R.color.gray));
					to_three.setBackgroundResource(R.drawable.button_border_qudao_no);
					to_three.setTextColor(getResources().getColor(R.color.gray));
					po_two_lay.setVisibility(View.VISIBLE);
				}else if(jo.getString("toType").equals("2")){
					toType=2;
					to_two.setBackgroundResource(R.drawable.button_border_qudao_yes);
					to_two.setTextColor(getResources().getColor(R.color.orange));
					to_one.setBackgroundResource(R.drawable.button_border_qudao_no);
					to_one.setTextColor(getResources().getColor(R.color.gray));
					to_three.setBackgroundResource(R.drawable.button_border_qudao_no);
					to_three.setTextColor(getResources().getColor(R.color.gray));
					po_two_lay.setVisibility(View.GONE);
				}else{
					toType=3;
					to_three.setBackgroundResource(R.drawable.button_border_qudao_yes);
					to_three.setTextColor(getResources().getColor(R.color.orange));
					to_one.setBackgroundResource(R.drawable.button_border_qudao_no);
					to_one.setTextColor(getResources().getColor(R.color.gray));
					to_two.setBackgroundResource(R.drawable.button_border_qudao_no);
					to_two.setTextColor(getResources().getColor(R.color.gray));
					po_two_lay.setVisibility(View.GONE);
				}
				
				// Draft keys url_1..url_3 map to slots url_0..url_2, and a stored image is shown
				// in its slot.
				if (!jo.getString("url_1").equals("")) {
					url_0 = jo.getString("url_1");
					ImgLoadUtil.displaybigEspImage(jo.getString("url_1"), hb_pic0);
				}
				if (!jo.getString("url_2").equals("")) {
					url_1 = jo.getString("url_2");
					hb_pic1.setVisibility(View.VISIBLE);
					ImgLoadUtil.displaybigEspImage(jo.getString("url_2"), hb_pic1);
				}
				if (!jo.getString("url_3").equals("")) {
					url_2 = jo.getString("url_3");
					hb_pic2.setVisibility(View.VISIBLE);
					ImgLoadUtil.displaybigEspImage(jo.getString("url_3"), hb_pic2);
				}
				
				saveTitle=jo.getString("content_1");
				hb_title.setText(saveTitle);
				Log.e("title", saveTitle);
				hb_content1.setText(jo.getString("content_2"));
				// Friend drafts keep the friend list in the separate "hyhbfriendlist" preferences
				// file, Base64 of a serialized List, decoded by StringToSaveList.
				if (type.equals("hy")) {
					try{
						hb_money.setText(jo.getString("guanggao_money"));
						SharedPreferences sharedPreferences = getSharedPreferences("hyhbfriendlist", Context.MODE_PRIVATE);  
				        String liststr = sharedPreferences.getString("saveListFriend", "");
				        try {
				        	saveListFriend = StringToSaveList(liststr);
				        	friends_phone = jo.getString("friends_phone");
						} catch (StreamCorruptedException e1) {
							e1.printStackTrace();
						} catch (IOException e1) {
							e1.printStackTrace();
						} catch (ClassNotFoundException e1) {
							e1.printStackTrace();
						}
				        friend_number1.setText(saveListFriend.size()+"");
					}catch(Exception e){
						Log.e("摇一摇 ", "exception"+e.toString());
					}
				}else{
					// Checking a radio button here fires the same listeners as a user tap, so
					// sex_type and area_type are updated through them.
					if ("0".equals(jo.getString("sex_type"))) {
						hb_sex_rg.check(hb_sex_all_rb.getId());
					}else if ("1".equals(jo.getString("sex_type"))) {
						hb_sex_rg.check(hb_sex_all_man.getId());
					}else if ("2".equals(jo.getString("sex_type"))) {
						hb_sex_rg.check(hb_sex_all_woman.getId());
					}
					if ("0".equals(jo.getString("area_type"))) {
						hb_area_rg.check(hb_area_wxz_rb.getId());
					}else if ("1".equals(jo.getString("area_type"))) {
						hb_area_rg.check(hb_area_wbm_rb.getId());
					}else if ("2".equals(jo.getString("area_type"))) {
						hb_area_rg.check(hb_area_sagl_rb.getId());
					}else if ("3".equals(jo.getString("area_type"))) {
						hb_area_rg.check(hb_area_sgl_rb.getId());
					}
					
				}
				// Second pass over the images: besides loading them, it reveals the next empty
				// slot. If url_2 is set, slot 2 is made visible even when url_3 is empty.
				if (!jo.getString("url_1").equals("")) {
					String url=jo.getString("url_1");
					ImgLoadUtil.displayEspImage(url, hb_pic0);
					
					url_0 = jo.getString("url_1");
					
				}
				if (!jo.getString("url_2").equals("")) {

					hb_pic1.setVisibility(View.VISIBLE);
					ImgLoadUtil.displayEspImage(jo.getString("url_2"), hb_pic1);
					url_1 = jo.getString("url_2");
				
					if (!jo.getString("url_3").equals("")) {
						hb_pic2.setVisibility(View.VISIBLE);
						ImgLoadUtil.displayEspImage(jo.getString("url_3"), hb_pic2);
						url_2 = jo.getString("url_3");
					}else{
						hb_pic2.setVisibility(View.VISIBLE);
					}
				}else{
					hb_pic1.setVisibility(View.VISIBLE);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
        	
        }
	}
	
	/**
	 * Binds views and installs every listener. It must run after the layout is appended and before
	 * getRate's callback, which writes hints and texts into these views.
	 */
	public void init() {
		mine_money = (TextView) findViewById(R.id.mine_money);
		mine_recharge = (TextView) findViewById(R.id.mine_recharge);
		to_one = (TextView) findViewById(R.id.to_one);
		to_two = (TextView) findViewById(R.id.to_two);
		to_three = (TextView) findViewById(R.id.to_three);
		po_one = (ImageView) findViewById(R.id.po_one);
		po_two = (ImageView) findViewById(R.id.po_two);
		po_one_lay = (LinearLayout) findViewById(R.id.po_one_lay);
		po_two_lay = (LinearLayout) findViewById(R.id.po_two_lay);
		rw_layout = (LinearLayout) findViewById(R.id.rw_lay);
		rw_address = (EditText) findViewById(R.id.rw_address);
		to_one.setOnClickListener(this);
		to_two.setOnClickListener(this);
		to_three.setOnClickListener(this);
		po_one_lay.setOnClickListener(this);
		po_two_lay.setOnClickListener(this);
		mine_recharge.setOnClickListener(this);
		
		link_0 = defaut_url;
		link_1 = defaut_url;
		link_2 = defaut_url;
		
		//top
		top_left=(LinearLayout)findViewById(R.id.top_left);
		top_right=(LinearLayout)findViewById(R.id.top_right);
		
		grzx_avg_ll = (LinearLayout) findViewById(R.id.grzx_avg_ll);
		hb_friend_number_layout = (LinearLayout) findViewById(R.id.hb_friend_number_layout);
		hb_accurate_ll = (LinearLayout) findViewById(R.id.hb_accurate_ll);
		hb_area_rg = (RadioGroup) findViewById(R.id.hb_area_rg);
		hb_sex_rg = (RadioGroup) findViewById(R.id.hb_sex_rg);
		
		hb_sex_all_rb = (RadioButton) findViewById(R.id.hb_sex_all_rb);
		hb_sex_all_man = (RadioButton) findViewById(R.id.hb_sex_all_man);
		hb_sex_all_woman = (RadioButton) findViewById(R.id.hb_sex_all_woman);
		hb_area_wxz_rb = (RadioButton) findViewById(R.id.hb_area_wxz_rb);
		hb_area_wbm_rb = (RadioButton) findViewById(R.id.hb_area_wbm_rb);
		hb_area_sagl_rb = (RadioButton) findViewById(R.id.hb_area_sagl_rb);
		hb_area_sgl_rb = (RadioButton) findViewById(R.id.hb_area_sgl_rb);
		hb_sex_rg.check(hb_sex_all_rb.getId());
		hb_area_rg.check(hb_area_wxz_rb.getId());
		//main
		startDateTime = (EditText) findViewById(R.id.hb_starttime);
		endDateTime = (EditText) findViewById(R.id.hb_endtime);
		hb_number = (EditText) findViewById(R.id.hb_number);
		hb_money = (EditText) findViewById(R.id.hb_money);
		hb_title = (ContainsEmojiEditText) findViewById(R.id.hb_title);
		sjzx_url_edt = (ContainsEmojiEditText) findViewById(R.id.sjzx_url_edt);
		// shop_url is normally still unset here; getShopInfo's callback rewrites the field once
		// the shop URL arrives.
		sjzx_url_edt.setText(shop_url+"【默认】");
		hb_quyu = (EditText) findViewById(R.id.hb_quyu);
		hb_money_every = (EditText) findViewById(R.id.hb_money_every);
		friend_number1 = (TextView) findViewById(R.id.friend_number1);
		rate_view = (TextView) findViewById(R.id.rate);
		rate_money = (TextView) findViewById(R.id.rate_money);
		total_money = (TextView) findViewById(R.id.total_money);
		t3 = (TextView) findViewById(R.id.t3);
		avg_show_tv = (TextView) findViewById(R.id.avg_show_tv);
		hb_map_update_tv = (TextView) findViewById(R.id.hb_map_update_tv);
		hb_map_update_show_tv = (TextView) findViewById(R.id.hb_map_update_show_tv);
		hb_friend_number = (TextView) findViewById(R.id.hb_friend_number);
		sjzx_url_update_ll = (LinearLayout) findViewById(R.id.sjzx_url_update_ll);
		sjzx_url_chongzhi_ll = (LinearLayout) findViewById(R.id.sjzx_url_chongzhi_ll);
		sjzx_url_update_tv = (TextView) findViewById(R.id.sjzx_url_update_tv);
		
		// The fee watcher is added first; the formatting watchers added later run after it for the
		// same edit.
		hb_number.addTextChangedListener(textWatcher);
		hb_money_every.addTextChangedListener(textWatcher);
		hb_money.addTextChangedListener(textWatcher);
		//生成默认开始日期
	    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
	    initStartDateTime = df.format(new Date());
	    startDateTime.setText(initStartDateTime);
	    //生成默认结束日期
    	Calendar calendar = Calendar.getInstance();
	    calendar.setTime(new Date());
		
		if(type.equals("hb-js")){
			calendar.add(Calendar.DATE, 2);}
		else if(type.equals("hy")){
			calendar.add(Calendar.DATE, 2);
		}else{
			calendar.add(Calendar.MONTH, 2);
		}
		initEndDateTime = df.format(calendar.getTime());
	    endDateTime.setText(initEndDateTime);
	    //默认本地
	    hb_quyu.setInputType(InputType.TYPE_NULL);
	    hb_quyu.setText("本市("+ SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName, "city_name")+")");
	    startDateTime.setInputType(InputType.TYPE_NULL);
		endDateTime.setInputType(InputType.TYPE_NULL);
		hb_pic0 = (ImageView) findViewById(R.id.hb_pic0);
		hb_pic1 = (ImageView) findViewById(R.id.hb_pic1);
		hb_pic2 = (ImageView) findViewById(R.id.hb_pic2);
		hb_content1 = (ContainsEmojiEditText) findViewById(R.id.hb_content1);
		hb_add_review = (TextView) findViewById(R.id.top_right_text);
		hb_add_next = (Button) findViewById(R.id.hb_add_next);
		hb_add_review.setText("预览");
		hb_add_save = (Button) findViewById(R.id.hb_add_save);
		hb_number_label = (TextView) findViewById(R.id.hb_number_label);
		t4 = (ImageView) findViewById(R.id.t4);
		t5 = (ImageView) findViewById(R.id.t5);
		t6 = (ImageView) findViewById(R.id.t6);
		hb_pic1.setVisibility(View.GONE);
		hb_pic2.setVisibility(View.GONE);
		hb_money_every_layout = (LinearLayout) findViewById(R.id.hb_money_every_layout);
		hb_number_layout = (LinearLayout) findViewById(R.id.hb_number_layout);
		hb_starttime_layout = (LinearLayout) findViewById(R.id.hb_starttime_layout);
		hb_endtime_layout = (LinearLayout) findViewById(R.id.hb_endttime_layout);
		hb_zong_money = (LinearLayout) findViewById(R.id.hb_zong_money);
		// Each type hides the fields it does not use; draft values from setSaveInfo are applied
		// only for "hb-js", "gg" and "yyy".
		if (type.equals("hb-js")) {
			hb_starttime_layout.setVisibility(View.GONE);
			hb_money_every_layout.setVisibility(View.GONE);
			setTopBarTitle("发布即时红包");
			if("1".equals(issave)){//保存信息时设置
				setSaveInfo("saveHbInfojs");
			}
		}else if(type.equals("gg")){
			setTopBarTitle("发布赚钱广告");
			hb_starttime_layout.setVisibility(View.GONE);
			hb_zong_money.setVisibility(View.GONE);
			hb_number_label.setText("可领次数");
			t3.setText("次");
			if("1".equals(issave)){//保存信息时设置
				setSaveInfo("saveHbInfogg");
			}
		}else if(type.equals("yyy")){
			hb_money_every_layout.setVisibility(View.GONE);
			setTopBarTitle("发布摇一摇红包");
			
			if("1".equals(issave)){//保存信息时设置
				setSaveInfo("saveHbInfoyyy");
			}
		}else if(type.equals("hb-rw")){
			hb_starttime_layout.setVisibility(View.GONE);
			hb_zong_money.setVisibility(View.GONE);
			hb_number_label.setText("可领次数");
			t3.setText("次");
			setTopBarTitle("发布任务广告");
			rw_layout.setVisibility(View.VISIBLE);
		}else if(type.equals("hb-sm")){
			hb_starttime_layout.setVisibility(View.GONE);
			hb_money_every_layout.setVisibility(View.GONE);
			setTopBarTitle("发布扫码红包");
		}else if(type.equals("hy")){
			hb_money_every_layout.setVisibility(View.GONE);
			hb_number_layout.setVisibility(View.GONE);
			hb_starttime_layout.setVisibility(View.GONE);
			hb_endtime_layout.setVisibility(View.GONE);
			hb_accurate_ll.setVisibility(View.GONE);
			hb_friend_number_layout.setVisibility(View.VISIBLE);
			setTopBarTitle("发布好友红包");
		}
		
		// Opens the friend picker with the current selection and registers a static callback. The
		// callback updates the list, the phone strings and the count, and sets the minimum-total
		// hint, e.g. 3 friends × "1.0" shows "3.0".
		hb_friend_number_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					showProgressDialog();
					Intent intent = new Intent (SjzxHBaddActivity.this, SjzxHBAddFriend.class); 
					
					Bundle bundle = new Bundle();
					bundle.putSerializable("saveFriend", (Serializable) saveListFriend);
					intent.putExtras(bundle);
					startActivity(intent);
					SjzxHBAddFriend.setResultCallbackFriend(new ResultCallbackFriend() {
						
						@Override
						public void setResultCallbackFriend(List<ContactsInfo> saveList, String phones,String yuyingphones,String feiYuyingphone,List<ContactsInfo> noYuyingselectListFriend) {
							dismissProgressDialog();
							saveListFriend = saveList;
							NoYuyingselectListFriend = noYuyingselectListFriend;
							friends_phone = phones;
							yuyingfriends_phone = yuyingphones;
							feiyuyingfriends_phone = feiYuyingphone;
							friend_number1.setText(saveList.size()+"");
							hb_money.setHint("最少总金额为："+String.valueOf(saveListFriend.size()*Double.valueOf(friends_min_money)));
						}
															
					});
					
				}catch(Exception e){
					Log.e("摇一摇 ", "exception:"+e.toString());
				}
			}
		});
		
		hb_sex_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == hb_sex_all_rb.getId()) {
					 sex_type = "0";
				}else if (checkedId == hb_sex_all_man.getId()){
					 sex_type = "1";
				}else if (checkedId == hb_sex_all_woman.getId()){
					 sex_type = "2";
				}
			}
		});
		
		
		// Radius choices need a map location: longitude, latitude and the address text must be
		// non-empty. Otherwise the choice reverts to unrestricted ("0") and one reused Toast
		// reports the failure.
		hb_area_rg.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			Toast mtoast;
			
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == hb_area_wxz_rb.getId()) {
					area_type = "0";
					area_type_value ="0";
				}else if (checkedId == hb_area_wbm_rb.getId()){
					if(jingdu_hb != "" && weidu_hb != ""&&!"".equals(hb_map_update_show_tv.getText().toString()) ){
					area_type = "1";
					area_type_value ="500";
					}else{
						hb_area_wbm_rb.setChecked(false);
						hb_area_wxz_rb.setChecked(true);
						if (mtoast == null) {
							mtoast = Toast.makeText(SjzxHBaddActivity.this,"定位失败，无法选取发布范围！", 100);
							mtoast.show();
						} else {
							mtoast.setText("定位失败，无法选取发布范围！");
							mtoast.show();
						}
					}
				}else if (checkedId == hb_area_sagl_rb.getId()){
					if(jingdu_hb != "" && weidu_hb != ""&&!"".equals(hb_map_update_show_tv.getText().toString()) ){
					area_type = "2";
					area_type_value ="3000";
					}else{
						hb_area_sagl_rb.setChecked(false);
						hb_area_wxz_rb.setChecked(true);
						if (mtoast == null) {
							mtoast = Toast.makeText(SjzxHBaddActivity.this,"定位失败，无法选取发布范围！", 100);
							mtoast.show();
						} else {
							mtoast.setText("定位失败，无法选取发布范围！");
							mtoast.show();
						}
					}
				}else if (checkedId == hb_area_sgl_rb.getId()){
					if(jingdu_hb != "" && weidu_hb != "" &&!"".equals(hb_map_update_show_tv.getText().toString())){
					area_type = "3";
					area_type_value ="10000";
					}else{
						hb_area_sgl_rb.setChecked(false);
						hb_area_wxz_rb.setChecked(true);
						if (mtoast == null) {
							mtoast = Toast.makeText(SjzxHBaddActivity.this,"定位失败，无法选取发布范围！", 100);
							mtoast.show();
						} else {
							mtoast.setText("定位失败，无法选取发布范围！");
							mtoast.show();
						}
					}
				}
			}
		});
		
		try{
			// The map screen reports back through a static callback with address, longitude and
			// latitude; these enable the radius options above.
			hb_map_update_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SjzxHBaddActivity.this, SjzxMapActivity.class);
					startActivity(intent);
					SjzxMapActivity.setResutCallback(new ResutCallback(){
						@Override
						public void setresult(String address, String jingdu, String weidu) {
							hb_map_update_show_tv.setText(address);
							jingdu_hb = jingdu;
							weidu_hb = weidu;
						}

					});
					
				}
			});
		}catch(Exception e){
			Log.e("摇一摇 ", "exception:"+e.toString());
		}
		
		
		// Age picker over 0–100. "不限制" stores "0-100"; a result such as "18-30" stores "18-30" and
		// displays "18岁 - 30岁". An empty result leaves age_hb unchanged but clears the label.
		grzx_avg_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PriceRangePickerDialogFragment pf = PriceRangePickerDialogFragment.newInstance(0,100,0,100, "");
				pf.show(getSupportFragmentManager(), "slider");
				pf.setResultCallback(new PriceRangePickerDialogFragment.ResultCallback() {
					
					@Override
					public void setResult(String result) {
						if ("不限制".equals(result)) {
							age_hb = "0-100";
						} else if (!"".equals(result)) {
							age_hb = result;
							result= result.split("-")[0] + "岁 - " + result.split("-")[1] + "岁";
							
						}
						avg_show_tv.setText(result);
					}
				});
			}
		});
		
		sjzx_url_chongzhi_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sjzx_url_edt.setText(shop_url+"【默认】");
			}
		});
		
		sjzx_url_update_ll.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//截取url
				String commit_url;
				if(sjzx_url_edt.getText().toString().indexOf(".belmeza")>0)
					commit_url = sjzx_url_edt.getText().toString().substring(sjzx_url_edt.getText().toString().indexOf(".")+1, sjzx_url_edt.getText().toString().indexOf(".belmeza"));
				else if(sjzx_url_edt.getText().toString().indexOf(".dianliangtech")>0)
					commit_url = sjzx_url_edt.getText().toString().substring(sjzx_url_edt.getText().toString().indexOf(".")+1, sjzx_url_edt.getText().toString().indexOf(".dianliangtech"));
				else
					commit_url = SharepreferenceUtil.readString(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "shop_domin");
				urldialog = new SjzxUrlDialog(SjzxHBaddActivity.this, R.style.DiscountDialog,
                        new SjzxUrlDialog.LeaveMyDialogListener() {
                            @Override
                            public void onClick(View view) {

                            }
                        },sjzx_url_edt.getText().toString(),shop_id,commit_url);
				// The dialog returns the new URL through this callback; the dialog is then docked
				// at the bottom, stretched to the display width and kept open on outside touches.
				urldialog.setUrlCallBack(new SjzxUrlDialog.UrlCallBack() {
		    		@Override
		    		public void callback(String url) {
		    			sjzx_url_edt.setText(url);
		    		}
		    	});
                Window window = urldialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.mystyle);
                urldialog.show();
                //设置dialog宽度
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                WindowManager.LayoutParams lp = urldialog.getWindow().getAttributes();

                lp.width = (int) (display.getWidth()); //设置宽度

                urldialog.getWindow().setAttributes(lp);
                urldialog.setCanceledOnTouchOutside(false); // 点击外部不关闭

			}
		});
		
		
		startDateTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("摇一摇 ", "开始时间："+initStartDateTime);
				// Shake packets limit the start-time picker by total amount: up to 20 → 0,
				// (20,100] → 2, (100,1000] → 3, (1000,5000] → 7, above 5000 → 30. For example 250
				// gives 3. Without an amount, only a toast appears.
				if("yyy".equals(type)){
					String money = hb_money.getText().toString();
					if (TextUtils.isEmpty(money)) {
						MyToast.makeText(SjzxHBaddActivity.this, "请先填写总金额", 2000).show();
					}else{
						int level = 0;
						if (Float.parseFloat(money) > 20  && Float.parseFloat(money) <=100) {
							level = 2;
						}
						if (Float.parseFloat(money) > 100  && Float.parseFloat(money) <=1000) {
							level = 3;
						}
						if (Float.parseFloat(money) > 1000  && Float.parseFloat(money) <=5000) {
							level = 7;
						}
						if (Float.parseFloat(money) > 5000) {
							level = 30;
						}
						DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
								SjzxHBaddActivity.this, initStartDateTime,"1",level);
						dateTimePicKDialog.dateTimePicKDialog(startDateTime);
					}
				}else{
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							SjzxHBaddActivity.this, initStartDateTime,"2",0);
					dateTimePicKDialog.dateTimePicKDialog(startDateTime);
				}
			}
		});
		
		// The start-time icon opens the same picker as the start-time field.
		t5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if("yyy".equals(type)){
					String money = hb_money.getText().toString();
					if (TextUtils.isEmpty(money)) {
						MyToast.makeText(SjzxHBaddActivity.this, "请先填写总金额", 2000).show();
					}else{
						int level = 0;
						if (Float.parseFloat(money) > 20  && Float.parseFloat(money) <=100) {
							level = 2;
						}
						if (Float.parseFloat(money) > 100  && Float.parseFloat(money) <=1000) {
							level = 3;
						}
						if (Float.parseFloat(money) > 1000  && Float.parseFloat(money) <=5000) {
							level = 7;
						}
						if (Float.parseFloat(money) > 5000) {
							level = 30;
						}
						DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil( 
								SjzxHBaddActivity.this,initStartDateTime,"1",level);
						dateTimePicKDialog.dateTimePicKDialog(startDateTime);
					}
				}else{
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil( 
							SjzxHBaddActivity.this,initStartDateTime,"2",0);
					dateTimePicKDialog.dateTimePicKDialog(startDateTime);
				}
			}
		});
		
		
		
		endDateTime.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The end picker opens at the field's current value (":00" added so it parses with
				// seconds); for "hy" it opens 2 days later.
				if(type.equals("hb-js")){
					Calendar cd = DateTimePickDialogUtil.getCalendarByInintData(endDateTime.getText().toString().trim()+":00");
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							SjzxHBaddActivity.this, df.format(cd.getTime()),"2",0);
					dateTimePicKDialog.dateTimePicKDialog(endDateTime);
				}else if(type.equals("hy")){
					Calendar cd = DateTimePickDialogUtil.getCalendarByInintData(endDateTime.getText().toString().trim()+":00");
					cd.add(Calendar.DATE, 2);
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							SjzxHBaddActivity.this, df.format(cd.getTime()),"2",0);
					dateTimePicKDialog.dateTimePicKDialog(endDateTime);
				}else{
					Calendar cd = DateTimePickDialogUtil.getCalendarByInintData(endDateTime.getText().toString().trim()+":00");
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							SjzxHBaddActivity.this, df.format(cd.getTime()),"2",0);
					dateTimePicKDialog.dateTimePicKDialog(endDateTime);
				}
			}
		});
		t6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(type.equals("hb-js")){
					Calendar cd = DateTimePickDialogUtil.getCalendarByInintData(endDateTime.getText().toString().trim()+":00");
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							SjzxHBaddActivity.this, df.format(cd.getTime()),"2",0);
					dateTimePicKDialog.dateTimePicKDialog(endDateTime);
				}else if(type.equals("hy")){
					Calendar cd = DateTimePickDialogUtil.getCalendarByInintData(endDateTime.getText().toString().trim()+":00");
					cd.add(Calendar.DATE, 2);
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							SjzxHBaddActivity.this, df.format(cd.getTime()),"2",0);
					dateTimePicKDialog.dateTimePicKDialog(endDateTime);
				}else{
					Calendar cd = DateTimePickDialogUtil.getCalendarByInintData(endDateTime.getText().toString().trim()+":00");
					DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
							SjzxHBaddActivity.this, df.format(cd.getTime()),"2",0);
					dateTimePicKDialog.dateTimePicKDialog(endDateTime);
				}
			}
		});
		
		city_type = "3";
		//事件设置
		t4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SjzxHBaddActivity.this)
				.setTitle("选择一个区域");
				String item1 = "本市("+ SharepreferenceUtil.readString(SjzxHBaddActivity.this,SharepreferenceUtil.fileName, "city_name")+")";
				String item2 = "本省("+ SharepreferenceUtil.readString(SjzxHBaddActivity.this,SharepreferenceUtil.fileName, "province_name")+")";
				String item3 = "全国";
				String[] cities = { item1, item2, item3 };
			}
		});
		
		hb_quyu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(SjzxHBaddActivity.this)
				.setTitle("选择一个区域");
				String item1 = "本市("+ SharepreferenceUtil.readString(SjzxHBaddActivity.this,SharepreferenceUtil.fileName, "city_name")+")";
				String item2 = "本省("+ SharepreferenceUtil.readString(SjzxHBaddActivity.this,SharepreferenceUtil.fileName, "province_name")+")";
				String item3 = "全国";
				String[] cities = { item1, item2, item3 };
			}
		});
		
		// Keeps the total amount to at most two decimals and six characters without a decimal
		// point. Examples: ".5" becomes "0.", "12.345" becomes "12.34", "05" becomes "5",
		// "1234567" becomes "123456". Each setText re-enters these watchers, but the rewritten
		// text passes the checks, so the recursion stops.
		hb_money.addTextChangedListener(new TextWatcher() { 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text=s.toString();
				//发现字符串.所在的为小数位数
				if(text.contains(".")){
					int index=text.indexOf(".");
					if(index==0){//发现字符串第一位为.,则补0到小数点的前面
						hb_money.setText(0+".");
						hb_money.setSelection(2);
						
					}else if(index+3<text.length()){
						//如果字符串.的位置是整个字符串长度的倒数第二位
						// 或者倒数第一位,不用处理
						//否则,==位数超过小数点2位,则把多的位数截取掉
						text=text.substring(0, index+3);
						hb_money.setText(text);
						hb_money.setSelection(text.length());
					}
				}else if(text.startsWith("0")&&text.length()>=2&&!text.contains(".")){
					text=text.substring(1);
					hb_money.setText(text);
					hb_money.setSelection(text.length());
				}else if(text.length()>6){
					text=text.substring(0, 6);
					hb_money.setText(text);
					hb_money.setSelection(text.length());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Posting the selection runs it after the touch has placed the caret, so the caret ends up
		// at the end of the text.
		hb_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final int len = hb_money.getText().toString().length();
                    hb_money.post(new Runnable() {
                        @Override
                        public void run() {
                            hb_money.requestFocusFromTouch();
                            hb_money.setSelection(len);
                        }
                    });

                }
            }
        });
		
		//金额最多两位小数
		hb_money_every.addTextChangedListener(new TextWatcher() { 
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String text=s.toString();
				// 小数部分的默认：默认截取到小数点后两位有效位数
				if(!text.equals("")){
					//发现字符串.所在的为小数位数
					if(text.contains(".")){
						int index=text.indexOf(".");
						if(index==0){//发现字符串第一位为.,则补0到小数点的前面
							hb_money_every.setText(0+".");
							hb_money_every.setSelection(2);
							
						}else if(index+3<text.length()){
							// 如果字符串.的位置是整个字符串长度的倒数第二位
							// 或者倒数第一位,不用处理
							//否则,==位数超过小数点2位,则把多的位数截取掉
							text=text.substring(0, index+3);
							hb_money_every.setText(text);
							hb_money_every.setSelection(text.length());
						}
						if(text.equals("0.00")){
							hb_money_every.setText("0.01");
							hb_money_every.setSelection(text.length());
						}
					}else if(text.startsWith("0")&&text.length()>=2&&!text.contains(".")){
						text=text.substring(1);
						hb_money_every.setText(text);
						hb_money_every.setSelection(text.length());
					}else if(text.length()>3){
						text=text.substring(0, 3);
						hb_money_every.setText(text);
						hb_money_every.setSelection(text.length());
					}else if(Double.valueOf(text)>200){
						text = "200";
						hb_money.setText(text);
						hb_money_every.setText(text);
						hb_money_every.setSelection(text.length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		hb_money_every.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					final int len = hb_money_every.getText().toString().length();
					hb_money_every.post(new Runnable() {
						@Override
						public void run() {
							hb_money_every.requestFocusFromTouch();
							hb_money_every.setSelection(len);
						}
					});

				}
			}
		});
		
		// A count starting with "0" is cleared, so the field never holds a leading zero.
		hb_number.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.toString().startsWith("0")){
					hb_number.setText("");	
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		hb_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    final int len = hb_number.getText().toString().length();
                    hb_number.post(new Runnable() {
                        @Override
                        public void run() {
                        	hb_number.requestFocusFromTouch();
                        	hb_number.setSelection(len);
                        }
                    });

                }
            }
        });
		
		// Records the tapped view and its slot in hb_pic and num before opening the sheet;
		// onClick(int) and onActivityResult write the chosen image there.
		hb_pic0.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hb_pic = (ImageView) v;
				num=0;
				ActionSheet.showSheet(SjzxHBaddActivity.this, SjzxHBaddActivity.this, SjzxHBaddActivity.this,"1");
			}
		});

		hb_pic1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hb_pic = (ImageView) v;
				num=1;
				ActionSheet.showSheet(SjzxHBaddActivity.this, SjzxHBaddActivity.this, SjzxHBaddActivity.this,"1");
			}
		});

		hb_pic2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hb_pic = (ImageView) v;
				num=2;
				ActionSheet.showSheet(SjzxHBaddActivity.this, SjzxHBaddActivity.this, SjzxHBaddActivity.this,"1");
			}
		});
		
		// Preview checks use the total amount for total-based types and the per-packet amount for
		// "gg", "hb-rw" and "hy". Example for "yyy" with minimum per-packet amount 1 and minimum
		// count 10: a total below 10 is refused.
		hb_add_review.setOnClickListener(new OnClickListener() {//预览
			@Override
			public void onClick(View v) {
				String everMoney = hb_money_every.getText().toString().trim();
				String lingquCount = hb_number.getText().toString().trim();
				String zongMoney = hb_money.getText().toString().trim();
				int lingqunum = 0;
				double money_every = 0;
				double zong_money = 0;
				if(!TextUtils.isEmpty(lingquCount)){
					lingqunum = Integer.parseInt(lingquCount);
				}
				if((!type.equals("hb-rw")) && (!type.equals("gg")) && (!type.equals("hy"))){
					if(!TextUtils.isEmpty(zongMoney)){
						zong_money = Double.parseDouble(zongMoney);
					}
				}else{
					if(!TextUtils.isEmpty(everMoney)){
						money_every = Double.parseDouble(everMoney);
					}
				}
				if((!type.equals("hb-rw")) && (!type.equals("gg")) && (!type.equals("hy"))){
					if(TextUtils.isEmpty(zongMoney)){
						MyToast.makeText(SjzxHBaddActivity.this, "总金额不能为空", 1000).show();
						return;
					}
				}else{
					if(TextUtils.isEmpty(everMoney)){
						MyToast.makeText(SjzxHBaddActivity.this, "单个金额不能为空", 1000).show();
						return;
					}
				}
				if(TextUtils.isEmpty(lingquCount)){
					MyToast.makeText(SjzxHBaddActivity.this, "可领次数不能为空", 1000).show();
					return;
				}
				String m = hb_title.getText().toString().trim();
				if (TextUtils.isEmpty(m)) {
					MyToast.makeText(SjzxHBaddActivity.this, "标题不能为空", 1000).show();
					return;
				}
				
				if (!hasPhoto && hb_pic0.getResources() == null) {
					MyToast.makeText(SjzxHBaddActivity.this, "广告不能为空", 1000).show();
					return;
				}
				if(type.equals("gg")){
					if(Double.valueOf(everMoney)<Double.valueOf(ad_each_min_money)){
						MyToast.makeText(SjzxHBaddActivity.this, "单个红包最少"+ad_each_min_money+"元", 1000).show();
						return;
					}
					if(Integer.valueOf(lingquCount)<Integer.valueOf(zq_min_number)){
						MyToast.makeText(SjzxHBaddActivity.this, "红包个数不能少于"+zq_min_number+"个", 1000).show();
						return;
					}
						
				}else if(type.equals("hb-js")){
					if(Double.valueOf(zongMoney)<(Double.valueOf(js_each_min_money)*Double.valueOf(js_min_number))){
						MyToast.makeText(SjzxHBaddActivity.this, "总金额最少"+(Double.valueOf(js_each_min_money)*Double.valueOf(js_min_number))+"元", 1000).show();
						return;
					}
					if(Integer.valueOf(lingquCount)<Integer.valueOf(js_min_number)){
						MyToast.makeText(SjzxHBaddActivity.this, "红包个数不能少于"+js_min_number+"个", 1000).show();
						return;
					}
				}else if(type.equals("yyy")){
					if(Double.valueOf(zongMoney)<(Double.valueOf(yyy_each_min_money)*Double.valueOf(yyy_min_number))){
						MyToast.makeText(SjzxHBaddActivity.this, "总金额最少"+(Double.valueOf(yyy_each_min_money)*Double.valueOf(yyy_min_number))+"元", 1000).show();
						return;
					}
					if(Integer.valueOf(lingquCount)<Integer.valueOf(yyy_min_number)){
						MyToast.makeText(SjzxHBaddActivity.this, "红包个数不能少于"+yyy_min_number+"个", 1000).show();
						return;
					}
				}else if(type.equals("hb-sm")){
					if(Double.valueOf(zongMoney)<(Double.valueOf(sm_min_money)*Double.valueOf(sm_min_number))){
						MyToast.makeText(SjzxHBaddActivity.this, "总金额最少"+(Double.valueOf(sm_min_money)*Double.valueOf(sm_min_number))+"元", 1000).show();
						return;
					}
					if(Integer.valueOf(lingquCount)<Integer.valueOf(sm_min_number)){
						MyToast.makeText(SjzxHBaddActivity.this, "红包个数不能少于"+sm_min_number+"个", 1000).show();
						return;
					}
				}
				
				// The preview receives local image paths and today's date, not uploaded URLs.
				hbBean = new HBReceiveBean();
				hbBean.setContent_1(m);
				hbBean.setContent_2(hb_content1.getText().toString());
				hbBean.setBegin_time(DateUtil.getDateString());
				hbBean.setUrl_1(url_0);
				hbBean.setUrl_2(url_1);
				hbBean.setUrl_3(url_2);
				hbBean.setShop_name(SharepreferenceUtil.readString(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "shop_name"));
				Intent save = new Intent(SjzxHBaddActivity.this, SjzxPreviewActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("hbBean", hbBean);
				save.putExtras(b);
				startActivity(save);
			}
		});
		
		// Saving writes two drafts: saveInfo stores plain fields in a per-type preferences file
		// for setSaveInfo, and the JSON below goes under "saveHb" and a type-specific "saveBean_*"
		// key with a "saveTag_*" flag for setDefault. Types other than "gg", "hb-js" and "yyy"
		// stop after the failure toast.
		hb_add_save.setOnClickListener(new OnClickListener() {//保存
			@Override
			public void onClick(View v) {
				if("gg".equals(type)){
					saveInfo("saveHbInfogg");
				}else if("hb-js".equals(type)){
					saveInfo("saveHbInfojs");
				}else if("yyy".equals(type)){
					saveInfo("saveHbInfoyyy");
				}else{
					MyToast.makeText(SjzxHBaddActivity.this, "保存失败", 2000).show();
					return;
				}
				saveTitle=hb_title.getText().toString();
				JSONObject jo = new JSONObject();
				try {
					jo.put("type", type);
					jo.put("toType", toType);
					jo.put("end_time",endDateTime.getText().toString().trim());
					jo.put("url_1", url_0);
					jo.put("content_1", saveTitle);
					jo.put("sjzx_url", sjzx_url_edt.getText().toString().trim());
					if(type.equals("hb-js")){
						jo.put("fa_sum_number", hb_number.getText().toString().trim());
						jo.put("guanggao_money", hb_money.getText().toString());
					}else if(type.equals("hb-sm")){
						jo.put("fa_sum_number", hb_number.getText().toString().trim());
						jo.put("guanggao_money", hb_money.getText().toString());
					}else if(type.equals("yyy")){
						jo.put("fa_sum_number", hb_number.getText().toString().trim());
						jo.put("end_time",endDateTime.getText().toString().trim());
						jo.put("begin_time", startDateTime.getText().toString().trim());
						jo.put("guanggao_money", hb_money.getText().toString());
					}else if(type.equals("gg")){
						jo.put("lingqu_money", hb_money_every.getText().toString().trim());
						jo.put("fa_sum_number", hb_number.getText().toString().trim());
					}else if(type.equals("hb-rw")){
						jo.put("end_time",endDateTime.getText().toString().trim());
						jo.put("lingqu_money", hb_money_every.getText().toString().trim());
						jo.put("fa_sum_number", hb_number.getText().toString().trim());
					}
					if(type.equals("hy")){
						jo.put("guanggao_money", hb_money.getText().toString());
						jo.put("friends_phone",friends_phone);
					}
					jo.put("url_2", url_1);
					jo.put("url_3", url_2);
					jo.put("url_4", url_3);	
					jo.put("content_2", hb_content1.getText().toString());
					jo.put("content_3", "");
					jo.put("content_4", "");	
					jo.put("total_money",total_money.getText());
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String saveHb = jo.toString();
				SharepreferenceUtil.write(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveHb", saveHb);
				if(type.equals("gg")){
					SharepreferenceUtil.remove(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveTag_ttz");
					SharepreferenceUtil.write(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveTag_ttz", "1");
					SharepreferenceUtil.remove(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveBean_ttz");
					SharepreferenceUtil.write(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveBean_ttz", saveHb);
					MyApp.out_login = false;
				}
				if(type.equals("yyy")){
					SharepreferenceUtil.remove(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveTag_yyy");
					SharepreferenceUtil.write(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveTag_yyy", "1");
					SharepreferenceUtil.remove(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveBean_yyy");
					SharepreferenceUtil.write(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveBean_yyy", saveHb);
					MyApp.out_login = false;
				}
				if(type.equals("hb-js")){
					SharepreferenceUtil.remove(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveTag_hb");
					SharepreferenceUtil.write(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveTag_hb", "1");
					SharepreferenceUtil.remove(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveBean_hb");
					SharepreferenceUtil.write(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveBean_hb", saveHb);
					MyApp.out_login = false;
				}
				
				if ("hy".equals(type)) {
					SharedPreferences mySharedPreferences= getSharedPreferences("hyhbfriendlist", Context.MODE_PRIVATE);  
					SharedPreferences.Editor edit = mySharedPreferences.edit();
					try {
						String liststr = SaveListToString(saveListFriend);
						edit.putString("saveListFriend", liststr);
						edit.commit();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
				}
			}

			// Writes into a preferences file named after the type (saveHbInfogg, saveHbInfojs or
			// saveHbInfoyyy); an empty title writes nothing and shows the failure toast.
			private void saveInfo(String saveHbInfo) {
				String money = hb_money.getText().toString();
				String hbMoneyEevery = hb_money_every.getText().toString();
				String hbNumber = hb_number.getText().toString();
				String hbTitle = hb_title.getText().toString();
				String hbContent1 = hb_content1.getText().toString();
				String url =  sjzx_url_edt.getText().toString();
				
				String save = "1";
				if (hbTitle.isEmpty()) {
					MyToast.makeText(SjzxHBaddActivity.this, "保存失败", 2000).show();
				}else{
					SharepreferenceUtil.write(SjzxHBaddActivity.this,saveHbInfo, "hbMoney",money);
					SharepreferenceUtil.write(SjzxHBaddActivity.this,saveHbInfo, "hbMoneyEevery",hbMoneyEevery);
					SharepreferenceUtil.write(SjzxHBaddActivity.this,saveHbInfo, "hbNumber",hbNumber);
					SharepreferenceUtil.write(SjzxHBaddActivity.this,saveHbInfo, "hbTitle",hbTitle);
					SharepreferenceUtil.write(SjzxHBaddActivity.this,saveHbInfo,"hbContent1",hbContent1);
					SharepreferenceUtil.write(SjzxHBaddActivity.this,saveHbInfo,"save",save);
					MyToast.makeText(SjzxHBaddActivity.this, "保存成功", 2000).show();
				}
			}
		});

		hb_add_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String Balance = shop_money;
				String MineBalance = user_money;
				String PaymentAmount = total_money.getText().toString().trim();
				
				String money;
				String num;
				String hbTitle;
				
				// For "hb-js" the checked amount is the displayed total including the fee.
				// Example: amount 100 at 2 % gives 102; with 10 packets, 10 × min is compared with
				// 102 and 102 / 10 = 10.2 is compared with the per-packet maximum.
				if(type.equals("hb-js")){
					money = PaymentAmount;
					if(money.equals("") || Double.valueOf(money)==0){
						alert("请填写总金额,最少0.01元!");
						hb_money.requestFocus();
						return;
					}
					num = hb_number.getText().toString();
					if("".equals(num)){
						alert("请填写红包数量！");
						return;
					}
					int Intnum = Integer.valueOf(num);
					if(Intnum*Double.valueOf(js_each_min_money)>Double.valueOf(money)){
						alert("无法分配的金额，请确保每个红包至少"+js_each_min_money+"元!");
						return;
					}
					if((Double.valueOf(money)/Double.valueOf(Intnum))>hb_each_max_money){
						alert("无法分配的金额，请确保每个红包小于"+str_hb_each_max_money+"元!");
						return;
					}
					if(Intnum<Integer.valueOf(js_min_number)){
						alert("红包个数最少"+js_min_number+"个!");
						return;
					}
					
				}else if(type.equals("yyy")){
					money = hb_money.getText().toString();
					if(money.equals("") || Double.valueOf(money)==0){
						alert("请填写总金额,最少0.01元!");
						hb_money.requestFocus();
						return;
					}
					num = hb_number.getText().toString();
					if("".equals(num)){
						alert("请填写红包数量!");
						return;
					}
					int Intnum = Integer.valueOf(num);
					
					if(Intnum*Double.valueOf(yyy_each_min_money)>Double.valueOf(money)){
						alert("无法分配的金额，请确保每个红包至少"+yyy_each_min_money+"元!");
						return;
					}
					if((Double.valueOf(money)/Double.valueOf(Intnum))>hb_each_max_money){
						alert("无法分配的金额，请确保每个红包小于"+str_hb_each_max_money+"元!");
						return;
					}
					
					if(Intnum<Integer.valueOf(yyy_min_number)){
						alert("红包个数最少"+yyy_min_number+"个!");
						return;
					}
				}else if(type.equals("gg")||type.equals("hb-rw")){
					money = hb_money_every.getText().toString();
					//赚取广告 单个红包金额不少于最小值
					if(money.equals("") || Double.valueOf(money)<Double.valueOf(ad_each_min_money)){
						alert("请填写每个红包金额,最少"+ad_each_min_money+"元!");
						hb_money_every.requestFocus();
						return;
					}
					if(Double.valueOf(money)>Double.valueOf(hb_each_max_money)){
						alert("请填写每个红包金额,最多"+str_hb_each_max_money+"元!");
						hb_money_every.requestFocus();
						return;
					}
					
					num = hb_number.getText().toString();
					if("".equals(num)){
						alert("请填写红包数量!");
						return;
					}

					int Intnum = Integer.valueOf(num);
					if(Intnum<Integer.valueOf(zq_min_number)){
						alert("可领次数最少"+zq_min_number+"次!");
						return;
					}
					if(type.equals("hb-rw")){
						if(rw_address.getText().toString().trim().equals("")){
							alert("请输入任务链接");
							rw_address.requestFocus();
							return;
						}
					}
					
				}else if(type.equals("hb-sm")){
					money = hb_money.getText().toString();
					Log.e("摇一摇 ", "sm_money:"+money);
					if(money.equals("") || Double.valueOf(money)<Double.valueOf(sm_min_money)){
						alert("请填写总金额,最少"+sm_min_money+"元!");
						hb_money.requestFocus();
						return;
					}
					num = hb_number.getText().toString();
					if("".equals(num)){
						alert("请填写红包数量!");
						return;
					}
					int Intnum = Integer.valueOf(num);
					if(Intnum<Integer.valueOf(sm_min_number)){
						alert("红包个数最少"+sm_min_number+"个!");
						return;
					}
				}
				hbTitle = hb_title.getText().toString();
				if(hbTitle.trim().equals("")){
					alert("请输入广告标题!");
					hb_title.requestFocus();
					return;
				}
				// Friend packets require at least friends_min_number friends and a total of at
				// least count × friends_min_money, e.g. 3 × 1.0 = 3.0.
				if(type.equals("hy")){
					int number = saveListFriend.size();
					if(number < Integer.parseInt(friends_min_number)){
						alert("最少需要选择"+friends_min_number+"个好友");
						return;
					}
					money = hb_money.getText().toString();
					if(money.equals("") || number*Double.valueOf(friends_min_money)>Double.valueOf(money)){
						alert("请填写金额,且不小于"+String.valueOf(number*Double.valueOf(friends_min_money)));
						return;
					}
				}else{
					num = hb_number.getText().toString();
					if(num.trim().equals("")){
						alert("请填写红包个数!");
						hb_number.requestFocus();
						return;
					}
				}
				if(url_0.equals("")){
					if(hb_pic0.getDrawable() ==null){
						alert("请上传主题广告!");
						return;
					}
				}
				
				// SimpleDateFormat is lenient by default, so seconds "119" roll over to one minute
				// 59 seconds. Example: at 14:00:30, now+1 min is "14:01:00"; start "14:00" becomes
				// 14:01:59 and passes, while start "13:59" becomes 14:00:59 and is refused.
				if(type.equals("yyy")){
					String filea = endDateTime.getText().toString().trim();
					String fileb = startDateTime.getText().toString().trim();
					filea = filea+":00";
					fileb = fileb+":00";
					Calendar cd = Calendar.getInstance();
					cd.add(Calendar.MINUTE, 1);//增加一分钟
					String nowtime = df.format(cd.getTime());
					fileb = startDateTime.getText().toString().trim()+":00";
					String filec=startDateTime.getText().toString().trim()+":119";
					int nowtime_compare = SjzxHBaddActivity.this.compare_date(filec, nowtime+":00");
					
					if((nowtime_compare == -1)){
						alert("开始时间应该不小于当前时间");
						hb_add_next.setEnabled(true);
						return;
					}
					
					// Start equal to end, or start after end, is refused.
					if (fileb.equals(filea)) {
						alert("结束时间应该大于开始时间");
						hb_add_next.setEnabled(true);
						return;
					}
					
					if(SjzxHBaddActivity.this.compare_date(fileb, filea) ==1 ){
						
						alert("结束时间应该大于开始时间");
						return;
					}
					
					
				}else{
					// Other types only check the end time. At 14:00:30 the reference is 14:01:00,
					// so an end of "14:00" is refused and "14:01" passes.
					String filea = endDateTime.getText().toString().trim()+":00";
					Calendar cd = Calendar.getInstance();
					cd.add(Calendar.MINUTE, 1);//增加一分钟
					String nowtime = df.format(cd.getTime())+":00";
					String fileb = startDateTime.getText().toString().trim()+":119";
					int nowtime_compare = SjzxHBaddActivity.this.compare_date(filea, nowtime);
					
					if((nowtime_compare == -1)){
						alert("结束时间应该不小于当前时间");
						hb_add_next.setEnabled(true);
						return;
					}
				}
				
				// 判断总共是否金额足够
				if (Double.valueOf(Balance) < Double.valueOf(PaymentAmount) && Double.valueOf(MineBalance) < Double.valueOf(PaymentAmount)) {
					alert("红包资金不足");
					return;
				}
				
				// Cancel closes the dialog. OK reads the password and the dialog's pay type: an
				// empty type means no balance, and the personal wallet ("1") requires real-name
				// certificate type "4", otherwise the ID screen opens. Only then does
				// validPassword run.
				dialog = new CustomPasswordDialog(SjzxHBaddActivity.this, R.style.CustomPasswordDialog,
                        new CustomPasswordDialog.LeaveMyDialogListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.dialog_button_cancel:
                                        dialog.dismiss();
                                        hb_add_next.setEnabled(true);
                                        break;
                                    case R.id.dialog_button_ok:
                                    	password_text = ((EditText) dialog.findViewById(R.id.password_text))
                                                .getText().toString();
                                    	pay_type = dialog.getPayType();
                                    	if("".equals(pay_type)){
                                    		showMsg("余额不足");
                                    		hb_add_next.setEnabled(true);
                                    		break;
                                    	}else if("1".equals(pay_type)){
                                    		//是否已实人认证
                                    		String real_flag = SharepreferenceUtil.readString(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "grzx_smrz_cert_type");
                                    		if (!"4".equals(real_flag)) {
                                    			Intent id = new Intent(SjzxHBaddActivity.this,GrzxIDCardActivity2.class);
                                    			startActivity(id);
                                    			SjzxHBaddActivity.this.overridePendingTransition(R.anim.push_right_in_0100_0,R.anim.push_no_out);
                                    			break;
                                    		}
                                    	}
                                    	showProgressDialog();
                                        validPassword();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
				String hbmoney;
				// The dialog shows the pre-fee count × amount for ad types and the total including
				// the fee for all others.
				if(type.equals("gg") || type.equals("hb-rw")){
					hbmoney = gg_money;
					
				}else{
					hbmoney = total_money.getText().toString().trim();
				}
				dialog.setMoney(user_money, shop_money,hbmoney);
                warn = dialog.getWarn();
                setpwd = dialog.getSetpwd();
                dialog.show();
                LinearLayout paymethod_layout = (LinearLayout) dialog.findViewById(R.id.paymethod_layout);
                paymethod_layout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/**
	 * Refills fields from the per-type preferences file written by saveInfo; missing keys leave
	 * the field untouched.
	 */
	private void setSaveInfo(String SaveHbInfo) {
		String money = SharepreferenceUtil.readString(this,SaveHbInfo, "hbMoney");
		String Mone=SharepreferenceUtil.readString(this,SaveHbInfo, "hbMoneyEevery");
		String Number = SharepreferenceUtil.readString(this,SaveHbInfo, "hbNumber");
		String Title = SharepreferenceUtil.readString(this,SaveHbInfo, "hbTitle");
		String Content = SharepreferenceUtil.readString(this,SaveHbInfo, "hbContent1");
		if(money!=null)
			hb_money.setText(money);
		if(Mone!=null)
			hb_money_every.setText(Mone);
		if(Number!=null)
			hb_number.setText(Number);
		if(Title!=null)
			hb_title.setText(Title);
		if(Content!=null)
			hb_content1.setText(Content);
		
	}
	/**
	 * Compares two "yyyy-MM-dd HH:mm:ss" strings and returns 1, -1 or 0. A parse failure also
	 * returns 0, so callers treat it like equal times.
	 */
	public  int compare_date(String DATE1, String DATE2) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date dt1 = df.parse(DATE1);
            Date dt2 = df.parse(DATE2);
            if (dt1.getTime() > dt2.getTime()) {
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                return -1;
            } else {
                return 0;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return 0;
    }
	
	/**
	 * Maps the first item to pay_type "2" (shop fund) and the second to "1" (personal wallet), and
	 * writes the label into hb_quyu and paymethod_text.
	 */
	public void showChosePay(){
		AlertDialog.Builder builder=new AlertDialog.Builder(SjzxHBaddActivity.this);
		builder.setTitle("选择支付方式");
		final String item1="商家资金库";
		final String item2="个人钱包";
		final String[] cities = { item1, item2 };
		builder.setItems(cities, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				hb_quyu.setText(cities[which]);
				switch (which) {
				case 0:
					paymethod_text.setText("商家资金库");
					pay_type="2";
					break;
				case 1:
					paymethod_text.setText("个人钱包");
					pay_type="1";
					break;
				default:
					break;
				}
			}
		});
		builder.show();
	}

	public void alert(String string){
		new AlertDialog.Builder(SjzxHBaddActivity.this)
		 .setTitle("系统提示")
		 .setMessage(string)
		 .setPositiveButton("确定", null)
		 .show();
	}
	@Override
	public void onCancel(DialogInterface arg0) {
		
	}
	
	@Override
	protected void setTopBarListenter(){
		top_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		top_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	

	/**
	 * 验证密码
	 */
	public void validPassword() {
		AjaxParams params = new AjaxParams();
		String user_id = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "user_id", "0");
		params.put("user_id", user_id);
		try {
			params.put("pwd", MD5.MD5Encode(password_text));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_SJ_VALID_PAY_PWD, params,
				new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						Log.e("摇一摇 ", "success:" + t);
						JSONObject jo;
						try {
							jo = new JSONObject(t.toString());
							if (8 == jo.getInt("returnCode")) {
								//开始提交
								dialog.dismiss();
								//上传图片
								upload(0);
							} else if(4 == jo.getInt("returnCode")){
								hb_add_next.setEnabled(true);
								setpwd = (TextView) dialog.findViewById(R.id.setpwd);
								setpwd.setText("没有设置支付密码？");
								setpwd.setTextColor(getResources().getColor(R.color.red_deep));
								dismissProgressDialog();
							}else{
								hb_add_next.setEnabled(true);
								TextView tv = (TextView) dialog.findViewById(R.id.warn);
								tv.setText(jo.getString("returnMessage"));
								tv.setVisibility(View.VISIBLE);
								setpwd = (TextView) dialog.findViewById(R.id.setpwd);
								setpwd.setText("忘记支付密码？");
								setpwd.setTextColor(getResources().getColor(R.color.blue));
								dismissProgressDialog();
							}
						} catch (JSONException e1) {
							hb_add_next.setEnabled(true);
							e1.printStackTrace();
						}
						
						
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						Log.e("摇一摇 ", "exception:" + strMsg);
						hb_add_next.setEnabled(true);
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(), "验证失败",
								2000).show();
					}
				});
	}
	
	/**
	 * Choice 1 takes a photo into a new timestamp-named JPEG under FlowConsts.YYW_FILE_PATH when
	 * external storage is mounted; choice 2 opens the gallery.
	 */
	@Override
	public void onClick(int whichButton) {
		if (whichButton == 1) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				String out_file_path = FlowConsts.YYW_FILE_PATH;
	    		File dir = new File(out_file_path);
	    		if(!dir.exists()) dir.mkdirs();
	    		capturePath = FlowConsts.YYW_FILE_PATH + System.currentTimeMillis() + ".jpg";
				Uri cameraOutPutUri = Uri.fromFile(new File(capturePath));
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraOutPutUri);
				getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
			} else {
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
			}
		} else if (whichButton == 2) {

			Intent intent = new Intent(
					Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent,
					GALLERY_REQUEST_CODE);
		}
	}

	/**
	 * Cancelled results are ignored. Camera and gallery results fill the slot in num, and slot 0
	 * for "gg" and "yyy" goes through a square crop. Filling slot 0 or 1 reveals the next slot.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("摇一摇 ", "on sjzx result:"+requestCode+"----"+resultCode);
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == CAMERA_REQUEST_CODE) {
				hasPhoto =true;
				Log.e("摇一摇 ", "2221111:"+capturePath);
				if(num==0){
					if(type.equals("gg")||type.equals("yyy")){
						Uri uri =Uri.fromFile( new File(capturePath));
						cropOutPutUri =Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_crop.jpg"));
					    startPhotoZoom(uri,cropOutPutUri);
					}else{
						ImgLoadUtil.displayEspImage(capturePath, hb_pic);
						url_0 = capturePath;
						Log.e("wocaonima----11", capturePath);
						hb_pic1.setVisibility(View.VISIBLE);
					}
					// Slot 0 keeps the raw capture until a crop result overwrites url_0.
					url_0 = capturePath;

				}else if(num==1){
					ImgLoadUtil.displayEspImage(capturePath, hb_pic);
					url_1 = capturePath;
					hb_pic2.setVisibility(View.VISIBLE);
				}else if(num==2){
					ImgLoadUtil.displayEspImage(capturePath, hb_pic);
					url_2 = capturePath;
				}else if(num==3){
					ImgLoadUtil.displayEspImage(capturePath, hb_pic);
					url_3 = capturePath;
				}
				
			} else if (requestCode == GALLERY_REQUEST_CODE) {
				
				hasPhoto =true;
				if (data != null) {
					Uri uri = data.getData();
					if(num==0){
						if(type.equals("gg")||type.equals("yyy")){
							// the picture picked stands until the crop's result replaces it
							capturePath = PhotoUtil.getImageAbsolutePath(this, uri);
							cropOutPutUri =Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp_crop.jpg"));
							startPhotoZoom(uri,cropOutPutUri);
						}else{
							capturePath = PhotoUtil.getImageAbsolutePath(this, uri);

							ImgLoadUtil.displayEspImage(capturePath, hb_pic);
							url_0 = capturePath;
							hb_pic1.setVisibility(View.VISIBLE);
						}
						url_0 = capturePath;
						
					}else if(num==1){
						capturePath = PhotoUtil.getImageAbsolutePath(this, uri);
						ImgLoadUtil.displayEspImage(capturePath, hb_pic);
						url_1 = capturePath;
						hb_pic2.setVisibility(View.VISIBLE);
					}else if(num==2){
						capturePath = PhotoUtil.getImageAbsolutePath(this, uri);
						ImgLoadUtil.displayEspImage(capturePath, hb_pic);
						url_2 = capturePath;
					}else if(num==3){
						capturePath = PhotoUtil.getImageAbsolutePath(this, uri);
						ImgLoadUtil.displayEspImage(capturePath, hb_pic);
						url_3 = capturePath;
					}
					Log.e("摇一摇 ", "333:"+capturePath);
				}
			} else if (requestCode == CROP_REQUEST_CODE) {
	            // Crop with return-data: the bitmap arrives in the "data" extra and is written to
	            // a file before being shown.
	            if (data != null) {
	                Bundle extras = data.getExtras();
	                if (extras != null) {
	                    bm = extras.getParcelable("data");
	                    capturePath =saveBitmap(bm);
	                    ImgLoadUtil.displayEspImage(capturePath, hb_pic);
						url_0 = capturePath;
						hb_pic1.setVisibility(View.VISIBLE);
						Log.e("摇一摇 ", "444:"+capturePath);
	                }

	            }
	        } else if (requestCode == REQUEST_CODE_CROP) {
	         // Crop written to cropOutPutUri: the file is decoded and saved again under a
	         // timestamp name, so the shared temp_crop.jpg can be reused by the next crop.
	         if (cropOutPutUri != null) {
	        	   Bitmap bitmap = decodeUriAsBitmap(cropOutPutUri);
	        	   if (bitmap == null) return;
	        	   capturePath =saveBitmap(bitmap);
	        	   ImgLoadUtil.displayEspImage(capturePath, hb_pic);
	        	   url_0 = capturePath;
	        	   hb_pic1.setVisibility(View.VISIBLE);
	              }
			} else if (requestCode == CHOSE_TO) {
				// The targeting screen returns its choices through the "saveJingzhun" preference,
				// not the Intent; the area_type value from there becomes the range sent.
				String saveJingzhun = SharepreferenceUtil.readString(this,
						SharepreferenceUtil.fileName, "saveJingzhun", "");
				JSONObject jo;
				try {
					jo = new JSONObject(saveJingzhun);
					city_id = jo.getString("city_id");
					// absent when no region was picked: then "1", as when not targeting
					area_id = jo.optString("area_city_role_id", "1");
					sex_type = jo.getString("sex_type");
					jingdu_hb = jo.getString("jingdu_hb");
					weidu_hb = jo.getString("weidu_hb");
					area_type_value = jo.getString("area_type");
					age_hb = jo.getString("age_hb");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} else if (requestCode == EDIT_PIC_ONE) {
				// A "tag" of "1" keeps the image and stores the returned link; any other tag
				// clears the slot and restores the placeholder image.
				if (data.getStringExtra("tag").equals("1")) {
					link_0 = data.getStringExtra("link");
				}else{
					link_0 = "";
					url_0 = "";
					hb_pic0.setImageResource(R.drawable.img_addphoto_03);
				}
				
			}else if (requestCode == EDIT_PIC_TWO) {
				if (data.getStringExtra("tag").equals("1")) {
					link_1 = data.getStringExtra("link");
				}else{
					link_1 = "";
					url_1 = "";
					hb_pic1.setImageResource(R.drawable.img_addphoto_03);
				}
				
			}else if (requestCode == EDIT_PIC_THREE) {
				if (data.getStringExtra("tag").equals("1")) {
					link_2 = data.getStringExtra("link");
				}else{
					link_2 = "";
					url_2 = "";
					hb_pic2.setImageResource(R.drawable.img_addphoto_03);
				}
			}
		}
	}
	
	/**
	 * Returns null if the URI cannot be opened or BitmapFactory cannot decode the stream; the
	 * stream is closed in both cases.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri){
	       Bitmap bitmap = null;
	       InputStream in = null;
	       try {
	              in = getContentResolver().openInputStream(uri);
	              bitmap = BitmapFactory.decodeStream(in);
	           } catch (FileNotFoundException e) {
	              e.printStackTrace();
	              return null;
	           } finally {
	              if (in != null) {
	                     try {
	                            in.close();
	                     } catch (IOException e) {
	                            e.printStackTrace();
	                     }
	              }
	           }
	       return bitmap; 
	   }
	
	
	/**
	 * Square 800×800 JPEG crop written to cropOutPutUri. return-data false keeps the large bitmap
	 * out of the result Intent; the result arrives as REQUEST_CODE_CROP.
	 */
	public void startPhotoZoom(Uri uri,Uri cropOutPutUri) {
		
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        //crop = true是设置在开启的Intent中设置显示的VIEW可裁剪
	        // aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
	        intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// outputX,outputY 是剪裁图片的宽高
			intent.putExtra("outputX", 800);
			intent.putExtra("outputY", 800);
	        intent.putExtra("return-data", false);
			intent
			.putExtra(MediaStore.EXTRA_OUTPUT, cropOutPutUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
	        startActivityForResult(intent, REQUEST_CODE_CROP);
	    }
	
	
	/**
	 * Variant returning the cropped bitmap in the result extras; its result arrives as
	 * CROP_REQUEST_CODE.
	 */
	private void startImageZoom(Uri uri) {
	        Intent intent = new Intent("com.android.camera.action.CROP");
	        intent.setDataAndType(uri, "image/*");
	        intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 800);
			intent.putExtra("outputY", 800);
			intent.putExtra("return-data", true);
			intent.putExtra("scale", true);
			intent.putExtra("scaleUpIfNeeded", true);
	        startActivityForResult(intent, CROP_REQUEST_CODE);
	    }
	
	/**
	 * Writes a JPEG at quality 100 to a timestamp-named file, creating parent folders; returns
	 * null when opening, writing or closing fails.
	 */
	private String saveBitmap(Bitmap bm) {
		String path=FlowConsts.YYW_FILE_PATH+System.currentTimeMillis()+".jpg";
		File img = new File(path);
		img.getParentFile().mkdirs();
		BufferedOutputStream fos = null;
		try {
			fos = new BufferedOutputStream(new FileOutputStream(img));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			path=null;
		} catch (IOException e) {
			e.printStackTrace();
			path=null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					path=null;
				}
			}
		}
		return path;
	}
	
	/**
	 * Uploads slots in order 0, 1, 2, 3, each next step starting from the previous success
	 * callback. Empty slots 1–3 are skipped, and register runs after slot 3. Example: only url_0
	 * and url_1 set gives 0 → 1 → 2 skipped → 3 skipped → register.
	 */
	public void upload(int upload_num) {
		String sourcePath="";
		if (upload_num == 0) {
			sourcePath = url_0;
		}else if(upload_num == 1){
			if (url_1.equals("")) {
				upload(upload_num+1);
				return;
			}
			sourcePath = url_1;
		}else if(upload_num == 2){
			if (url_2.equals("")) {
				upload(upload_num+1);
				return;
			}
			sourcePath = url_2;
		}else if(upload_num == 3){
			if (url_3.equals("")) {
				//所有图片上传完毕，开始提交信息
				register();
				return;
			}
			sourcePath = url_3;
		}
		
		showProgressDialog();
		Log.e("摇一摇 ", "---------filepath:"+sourcePath);
		try {
			File file = null;
			// Each image is first processed by BitmapUtils.transformImage with size_zip; the
			// returned path is what gets uploaded.
			String filepath = BitmapUtils.transformImage(sourcePath,size_zip);
			file = new File(filepath);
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
								String returnCode = jo.getString("returnCode");
								String returnMessage = jo
										.getString("returnMessage");
								if ("8".equals(returnCode)) {
									if(upload_num == 0){
										uuid_0=jo.getString("uuid");
										url_0_back=jo.getString("access_url");
										System.out.println("set:uuid_0 = "+uuid_0);
										Log.e("摇一摇 ", "set:" + "url_0_back = " + url_0_back);
										upload(upload_num+1);
									}else if(upload_num == 1){
										uuid_1=jo.getString("uuid");
										url_1_back=jo.getString("access_url");
										System.out.println("set:uuid_1 = "+uuid_1);
										Log.e("摇一摇 ", "set:" + "url_1_back = " + url_1_back);
										upload(upload_num+1);
									}else if(upload_num == 2){
										uuid_2=jo.getString("uuid");
										url_2_back=jo.getString("access_url");
										System.out.println("set:uuid_2 = "+uuid_2);
										Log.e("摇一摇 ", "set:" + "url_2_back = " + url_2_back);
										upload(upload_num+1);
									}else if(upload_num == 3){
										uuid_3=jo.getString("uuid");
										url_3_back=jo.getString("access_url");
										System.out.println("set:uuid_3 = "+uuid_3);
										Log.e("摇一摇 ", "set:" + "url_3_back = " + url_3_back);
										//所有图片上传完毕，开始提交信息
										register();
									}
								} else {
									hb_add_next.setEnabled(true);
									dismissProgressDialog();
									showMsg(returnMessage);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dismissProgressDialog();
								hb_add_next.setEnabled(true);
								MyToast.makeText(getApplicationContext(), " ，请稍后再发", 2000).show();
							}
						}

						/**
						 * 上传请求异常处理
						 * 
						 * @param errorNo
						 *            异常错误码 提示信息
						 * @param strMsg
						 *            异常描述
						 */
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							Log.e("摇一摇 ", "fail:"+strMsg);
							// A failed request retries the same slot until trytimes reaches 3;
							// after that the chain stops and the submit button is re-enabled.
							if(trytimes < 3){
								trytimes++;
								upload(upload_num);
							}else{
								dismissProgressDialog();
								hb_add_next.setEnabled(true);
								MyToast.makeText(getApplicationContext(), " ，请稍后再发",
										2000).show();
							}
							
						}
					});
		} catch (Exception e) {
			dismissProgressDialog();
			hb_add_next.setEnabled(true);
			MyToast.makeText(getApplicationContext(), " ，请稍后再发", 2000).show();
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the publish request. "hy" sends friends and phone lists instead of targeting fields.
	 * The JSON is encrypted with AESEncoding into "requestmessage", then wrapped again by
	 * toEncryption into "messageBody". If encryption throws, encodeStr stays empty and the request
	 * is still sent.
	 */
	private void register() {
		JSONObject jo = new JSONObject();
		String str = "";
		String encodeStr = "";
		try {
			jo.put("current_phone", SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName, "phone"));
			jo.put("token", SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName, "token"));
			jo.put("user_id", SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName, "user_id","0"));
			jo.put("shop_number", SharepreferenceUtil.readString(this,SharepreferenceUtil.fileName, "shop_number","0"));
			if(type.equals("hy")){
				jo.put("guanggao_money", hb_money.getText().toString());
				jo.put("fa_sum_number", saveListFriend.size()+"");
				jo.put("friends_phone", friends_phone);
				jo.put("user_list_phone", yuyingfriends_phone);
			}else{
				jo.put("area_city_role_id",city_id);
				jo.put("city_ids",area_id);
				jo.put("sex", sex_type);
				jo.put("lon", jingdu_hb);
				jo.put("lat", weidu_hb);
				jo.put("range", area_type_value);
				// age_hb "18-30" gives begin_age "18" and end_age "30".
				jo.put("begin_age", age_hb.split("-")[0]);
				jo.put("end_age", age_hb.split("-")[1]);
			}
			// End time gets ":59" seconds; for "yyy" the put below replaces it with ":00".
			jo.put("end_time",endDateTime.getText().toString().trim()+":59");
			jo.put("url_1", url_0_back);
			jo.put("url_uuid_1", uuid_0);
			jo.put("content_1", hb_title.getText().toString().trim());
			// The default text (shop_url plus the default marker) is sent as the bare shop_url;
			// any edited text is sent as typed.
			if(!(sjzx_url_edt.getText().toString().trim()).equals((shop_url+"【默认】"))){
				jo.put("url", sjzx_url_edt.getText().toString().trim());}
			else{
				jo.put("url", shop_url);
			}
			if(type.equals("hb-js")){
				jo.put("fa_sum_number", hb_number.getText().toString().trim());
				jo.put("guanggao_money", hb_money.getText().toString());
				jo.put("ad_type", "1");
			}else if(type.equals("hb-rw")){
				jo.put("lingqu_money", hb_money_every.getText().toString().trim());
				jo.put("guanggao_money", gg_money);
				jo.put("ad_type", "2");
				jo.put("task_url", rw_address.getText().toString().trim());
			}else if(type.equals("hb-sm")){
				jo.put("fa_sum_number", hb_number.getText().toString().trim());
				jo.put("guanggao_money", hb_money.getText().toString());
			}else if(type.equals("yyy")){
				jo.put("fa_sum_number", hb_number.getText().toString().trim());
				jo.put("begin_time", startDateTime.getText().toString().trim()+":00");
				jo.put("end_time",endDateTime.getText().toString().trim()+":00");
				jo.put("guanggao_money", hb_money.getText().toString());
			}else if(type.equals("gg")){
				jo.put("lingqu_money", hb_money_every.getText().toString().trim());
				jo.put("guanggao_money", gg_money);
				jo.put("ad_type", "1");
				jo.put("task_url", "");
			}
			jo.put("url_2", url_1_back);
			jo.put("url_3", url_2_back);
			jo.put("url_4", url_3_back);	
			jo.put("content_2", hb_content1.getText().toString());
			jo.put("content_3", "");
			jo.put("content_4", "");
			jo.put("url_uuid_2", uuid_1);
			jo.put("url_uuid_3", uuid_2);
			jo.put("url_uuid_4", uuid_3);
			jo.put("rate_money", rate_number);
			jo.put("pay_type", pay_type);
			jo.put("publish_location", toType);
			str = jo.toString();
			encodeStr = AESEncoding.Encrypt(str, "AES_KEY_16_CHARS");
		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		AjaxParams params = new AjaxParams();
		AjaxParams messageParams = new AjaxParams();
		params.put("requestmessage", encodeStr);
		try {
			messageParams.put("messageBody", (BelmezaToEncryption.toEncryption(params.toJson(), this)).toString());
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		
		Log.e("摇一摇 ", "params:"+params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		// "gg" and "hb-rw" share one endpoint and are told apart by ad_type ("1" and "2").
		String url="";
		if (type.equals("hb-js")) {
			url=FlowConsts.YYW_SJ_HB_ADD_JS;
		}else if (type.equals("hb-sm")) {
			url=FlowConsts.YYW_SJ_HB_ADD_SM;
		}else if (type.equals("yyy")) {
			url=FlowConsts.YYW_SJ_HB_ADD_YYY;
		}else if (type.equals("gg")||type.equals("hb-rw")) {
			url=FlowConsts.YYW_SJ_GG_ADD;
		}else if (type.equals("hy")) {
			url=FlowConsts.YYW_SJ_HB_ADD_HY;
		}
		Log.e("摇一摇 ", "url:"+url);
		Log.e("success:", url);
		finalHttp.configTimeout(500000);
		finalHttp.post(url, messageParams, new AjaxCallBack<Object>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						hb_add_next.setEnabled(true);
						String str = BelmezaToEncryption.toDecrypt(t.toString(), SjzxHBaddActivity.this);
						Log.e("摇一摇 ", "success:" + str);
						Log.e("success:", str);
						dismissProgressDialog();
						JSONObject jo;
						try {
							jo = new JSONObject(str);
							if (jo.getInt("returnCode") == 8) {
								Intent intent = new Intent(SjzxHBaddActivity.this, SjzxHBResultActivity.class);
								share_url=jo.getString("share_url");
								
								SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "wc_url_0");
								SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "wc_url_1");
								SharepreferenceUtil.remove(getApplicationContext(), SharepreferenceUtil.fileName, "wc_url_2");
								
								if(toType!=1){
									String shop_money="";
									String hb_number="";
						    		if(type.equals("gg")||type.equals("hb-rw")){
						    			shop_money=gg_money+"元";
									}else{
										shop_money=hb_money.getText().toString()+"元";
									}
						    		hb_number=SjzxHBaddActivity.this.hb_number.getText().toString().trim()+"个";
									showShare(toType, hb_title.getText().toString().trim(), shop_money, hb_number, endDateTime.getText().toString().trim(), toType==2?"微信好友分享":"微信朋友圈分享");
									return;
								}else{
									if(type.equals("gg")||type.equals("hb-rw")){
										intent.putExtra("type", "2");
									}else{
										intent.putExtra("type", "1");
										if (type.equals("hb-sm")) {
											intent.putExtra("hb_type", "sm");
											intent.putExtra("hb_id", jo.getString("id"));
										}
										if (type.equals("hy")) {
											intent.putExtra("hb_type", "hy");
											intent.putExtra("feiyuyingfriends_phone", feiyuyingfriends_phone);
											intent.putExtra("NoYuyingselectListFriend", (Serializable) NoYuyingselectListFriend);
										}
										}
									if(issave.equals("1")){//保存信息时设置
						            	String str1=SharepreferenceUtil.readString(SjzxHBaddActivity.this,SharepreferenceUtil.fileName,"saveHb","");			            
						    			if(!"".equals(str1)){
						    				SharepreferenceUtil.remove(SjzxHBaddActivity.this, SharepreferenceUtil.fileName, "saveHb");
								}
						          }
									startActivity(intent);
									finish();
									overridePendingTransition(0,R.anim.push_left_out_0_0100);
								}
								
							} else {
								MyToast.makeText(getApplicationContext(), jo.getString("returnMessage"), 3000).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dismissProgressDialog();
					}

					/**
					 * 上传请求异常处理
					 * 
					 * @param errorNo
					 *            异常错误码 提示信息
					 * @param strMsg
					 *            异常描述
					 */
					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						dismissProgressDialog();
						hb_add_next.setEnabled(true);
						Log.e("摇一摇 ", "fail:"+strMsg);
						Log.e("fail:  ", strMsg);
						MyToast.makeText(getApplicationContext(), "提交失败，请查看是否含有非法字符", 2000).show();
					}
				});
	}
	/**
	 * Java-serializes the list (its elements must be Serializable) and Base64-encodes it with
	 * flags 0, i.e. DEFAULT with line breaks.
	 */
	public String SaveListToString(List SaveList) throws IOException {
        String SaveListString;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(SaveList);
        SaveListString = new String(Base64.encode(byteArrayOutputStream.toByteArray(),0));
        objectOutputStream.close();
        return SaveListString ;
    }
    
   @SuppressWarnings("unchecked")
public List StringToSaveList(String SaveListString) throws StreamCorruptedException, IOException, ClassNotFoundException  {
        List SaveList = null;
        byte[] mobileBytes = Base64.decode(SaveListString.getBytes(), 0);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(mobileBytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        SaveList = (List)objectInputStream.readObject();
        objectInputStream.close();
        return SaveList;
    }

   @Override
   public void onClick(View v) {
	   int id = v.getId();
	   switch (id) {
	   case R.id.mine_recharge:
		   Intent intent = new Intent(this, SjzxRechargeActivity.class);
		   startActivity(intent);
		   break;
	   case R.id.to_one:
		   to_one.setBackgroundResource(R.drawable.button_border_qudao_yes);
		   to_one.setTextColor(getResources().getColor(R.color.orange));
		   to_two.setBackgroundResource(R.drawable.button_border_qudao_no);
		   to_two.setTextColor(getResources().getColor(R.color.gray));
		   to_three.setBackgroundResource(R.drawable.button_border_qudao_no);
		   to_three.setTextColor(getResources().getColor(R.color.gray));
		   toType = 1;
		   po_two_lay.setVisibility(View.VISIBLE);
		   break;
	   case R.id.to_two:
		   to_two.setBackgroundResource(R.drawable.button_border_qudao_yes);
		   to_two.setTextColor(getResources().getColor(R.color.orange));
		   to_one.setBackgroundResource(R.drawable.button_border_qudao_no);
		   to_one.setTextColor(getResources().getColor(R.color.gray));
		   to_three.setBackgroundResource(R.drawable.button_border_qudao_no);
		   to_three.setTextColor(getResources().getColor(R.color.gray));
		   toType = 2;
		   po_two_lay.setVisibility(View.GONE);
		   break;
	   case R.id.to_three:
		   to_three.setBackgroundResource(R.drawable.button_border_qudao_yes);
		   to_three.setTextColor(getResources().getColor(R.color.orange));
		   to_one.setBackgroundResource(R.drawable.button_border_qudao_no);
		   to_one.setTextColor(getResources().getColor(R.color.gray));
		   to_two.setBackgroundResource(R.drawable.button_border_qudao_no);
		   to_two.setTextColor(getResources().getColor(R.color.gray));
		   toType = 3;
		   po_two_lay.setVisibility(View.GONE);
		   break;
	   // Untargeted publishing resets every targeting field to its default, so register sends
	   // unrestricted values.
	   case R.id.po_one_lay:
		   //不精准投放
		   po_one.setImageResource(R.drawable.img_select_yx);
		   po_two.setImageResource(R.drawable.img_select_wx);
		   poType = 1;
		   city_id="1";
			 area_id="1";
			 sex_type="0";
			 jingdu_hb = "";
			 weidu_hb = "";
			 area_type_value="0";
			 age_hb="0-100";
		   break;
	   // The targeting screen opens only for channel 1; for the share channels only the icons
	   // switch.
	   case R.id.po_two_lay:
		   //精准投放
		   po_two.setImageResource(R.drawable.img_select_yx);
		   po_one.setImageResource(R.drawable.img_select_wx);
		   poType = 2;
		   Intent intent1 = new Intent(this, SjzxHBaddJingzhunActivity.class);
		   if (toType == 1) {
			   startActivityForResult(intent1, CHOSE_TO);
		   }
		   break;
	   default:
		   break;
	   }
   }
   
   /**
    * 分享
    */
   private void showShare(final int type,final String name,final String money,final String number,final String time,final String titleStr) {
	   sharedialog = new ShareMessageDialog(this, R.style.CustomMyDialog,
	            new ShareMessageDialog.LeaveMyDialogListener() {
	                @Override
	                public void onClick(View view) {
	                    switch (view.getId()) {
	                        case R.id.dialog_button_cancel:
	                            sharedialog.dismiss();
	                            finish();
	                            break;
	                        case R.id.dialog_button_ok:
	                        	if(type==2){
	                        		shareToplatform(1,name,titleStr);
	                        	}else{
	                        		shareToplatform(2,name,titleStr);
	                        	}
	                        	finish();
	                            break;
	                        default:
	                            break;
	                    }
	                }
	            },name,money,number,time,titleStr);
	   sharedialog.show();
	    //设置dialog宽度
	    WindowManager windowManager = getWindowManager();
	    Display display = windowManager.getDefaultDisplay();
	    WindowManager.LayoutParams lp = sharedialog.getWindow().getAttributes();

	    lp.width = (int) (display.getWidth()); //设置宽度

	    sharedialog.getWindow().setAttributes(lp);
	}
   
   
   /**
    * ShareSDK web-page share linking to share_url, with the first uploaded image as thumbnail and
    * the ad title as text.
    */
   public void shareToplatform(int type,String name,String title){
		if(type==2){//分享到朋友圈

            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setText(name);
            sp.setUrl(share_url);
            sp.setImageUrl(url_0_back);//分享图片
            Platform wechatMomentsPlatform = ShareSDK.getPlatform(this, WechatMoments.NAME);
            Toast.makeText(this, "分享正在进行...", Toast.LENGTH_SHORT).show();
            wechatMomentsPlatform.share(sp);
        }
		if(type==1){//好友
            Platform.ShareParams sp = new Platform.ShareParams();
            sp.setTitle(title);
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setText(name);
            sp.setUrl(share_url);
            sp.setImageUrl(url_0_back);
            Platform wechatPlatform = ShareSDK.getPlatform(this, Wechat.NAME);
            wechatPlatform.share(sp);
        }
	}
	
   private void getShopInfo(){
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(getApplicationContext(),
				SharepreferenceUtil.fileName, "user_id"));

		System.out.println("setting params:" + params.toJson());
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_SJ_GET_MSG, params, new AjaxCallBack<Object>() {
			@Override
			public void onStart() {
				super.onStart();
			}

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				Log.e("读取商家信息---", t.toString());
				String result =  BelmezaToEncryption.toDecrypt(t.toString(), SjzxHBaddActivity.this);
				JSONObject jo;
				try {
					jo = new JSONObject(result);
					String returnCode = jo.getString("returnCode");
					if ("8".equals(returnCode)) {
						JSONArray  array = jo.getJSONArray("resultList");
						JSONObject shopInfo = (JSONObject) array.get(0);
						shop_id = shopInfo.getString("id");
						shop_url = shopInfo.getString("statistic_url");
						Log.e("商家信息地址", shop_url);
						if(shop_url.equals("")){
							shop_url = "http://www."+
			        				SharepreferenceUtil.readString(SjzxHBaddActivity.this,SharepreferenceUtil.fileName, "shop_domin")+"shopapp.example";
							}else{
							shop_url = "http://www."+shop_url.substring(0, shop_url.lastIndexOf("/"));
						}
						sjzx_url_edt.setText(shop_url+"【默认】");
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				Log.e("修改地址失败", strMsg.toString());
			}
		});
	}
   
}
