/*
 * Builds and publishes a merchant discount coupon, and lets the merchant preview it first. On each
 * resume the shop's goods are fetched into hyList, which feeds a picker; chosen goods go into
 * list, which is shown in a ListView. Three image slots are filled through an action sheet, the
 * camera or gallery, and onActivityResult; only the first slot is cropped. Next checks the form
 * and shows a confirmation dialog whose OK runs upload(0), which uploads the images one after
 * another and then calls regist to send the encrypted coupon. The form values, local image paths
 * and uploaded uuids/URLs are member fields that validation and the upload steps write and regist
 * reads.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.activities.base.WebViewActivity;
import com.rentabex.belmeza.bean.DiscountGoodsBean;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.BitMapUtil;
import com.rentabex.belmeza.util.BitmapUtils;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.PhotoUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.util.cryptor.BelmezaToEncryption;
import com.rentabex.belmeza.view.datepicker.DatePickDialogUtil;
import com.rentabex.belmeza.widget.ActionSheet;
import com.rentabex.belmeza.widget.ContainsEmojiEditText;
import com.rentabex.belmeza.widget.DiscountDetialDialog;
import com.rentabex.belmeza.widget.DiscountDetialDialog.LeaveMyDialogListener;
import com.rentabex.belmeza.widget.MyToast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
 * 商家中心-营销管理-优惠——发布优惠
 */
public class SjzxDiscountAddActivity extends ActivityFrame implements
		ActionSheet.OnActionSheetSelected, DialogInterface.OnCancelListener {
	/**
	 * Top bar back area; setTopBarListenter makes it finish the screen with an exit animation.
	 */
	private LinearLayout top_left;

	/**
	 * Top-right text, relabelled "预览" in initView; tapping it runs the preview flow.
	 */
	private TextView yh_add_review;

	/**
	 * yh_pic points at whichever of the three slots was tapped last, and onActivityResult draws
	 * the picked image into it; t3 opens the same date picker as yh_time.
	 */
	private ImageView yh_pic, yh_pic0, yh_pic1, yh_pic2, t3, t5;

	private ListView disount_list;

	/**
	 * Holds the bitmap taken from the "data" extra in the CROP_REQUEST_CODE branch before it is
	 * saved to a file.
	 */
	private Bitmap bm;

	/**
	 * yh_time and yh_quyu get InputType.TYPE_NULL in initView, so no keyboard opens; the date
	 * comes only from the picker.
	 */
	private EditText yh_time, yh_money, xf_money, yh_number, yh_quyu;

	private ContainsEmojiEditText yh_title, yh_content;
	private LinearLayout target_discount_ll, choose_goods_ll;

	private Button yh_add_next;

	/**
	 * Opens the goods management screen, so new goods can be added and then picked up by the
	 * refetch in onResume.
	 */
	private Button discount_add_btn;

	// 请求码:拍照
	private static int CAMERA_REQUEST_CODE = 1;
	// 请求码:相册
	private static int GALLERY_REQUEST_CODE = 2;
	// 标识:裁剪
	private static int CROP_REQUEST_CODE = 3;

	/**
	 * Request code used by startPhotoZoom; its result is read back from cropOutPutUri, not from
	 * the returned intent.
	 */
	private static int REQUEST_CODE_CROP = 4;

	/**
	 * Slot index (0, 1 or 2) set just before the action sheet opens; onActivityResult uses it to
	 * pick the crop path and which url_ field to fill. It stays -1 until a slot is tapped.
	 */
	private int num = -1; // 当前选择的图片序号

	/**
	 * Read from the stored "city_id" in initListener and sent as area_city_role_id.
	 */
	private String area_id = ""; // 城市id

	// 默认出现的日期时间
	private String initEndDateTime = "2016年5月18日";

	// 摄像头拍照路径
	private String yhcapturePath = null;

	/**
	 * Local file paths of the chosen images; "" means the slot is empty. url_0 is required by
	 * validation, while url_1 and url_2 are optional and skipped by upload when empty.
	 */
	private String url_0 = "";
	private String url_1 = "";
	private String url_2 = "";
	/**
	 * The _back URLs and the uuid_ values are filled from the "access_url" and "uuid" of each
	 * upload response and sent by regist; slots that were skipped stay "".
	 */
	private String url_0_back = "";
	private String url_1_back = "";
	private String url_2_back = "";
	private String url_3_back = "";
	private String uuid_0 = "";
	private String uuid_1 = "";
	private String uuid_2 = "";
	private String uuid_3 = "";

	// 请求图片被压缩的大小
	private int size_zip = 500;

	// 初始尝试次数
	private int trytimes = 0;

	// 优惠信息
	private String title, content, money, xf, time, yhnumber, city_type;

	/**
	 * Points to temp_crop.jpg in the external storage root, where the crop activity writes its
	 * result; the REQUEST_CODE_CROP branch decodes it from there.
	 */
	private Uri cropOutPutUri = null;

	private RadioGroup discount_rg;
	private RadioButton discount_all_rb, discount_tj_rb;
	private TextView choose_goods_name_tv;

	/**
	 * Kept as a field so the dialog's own click listener can dismiss it.
	 */
	private DiscountDetialDialog dialog;

	/**
	 * Adapter over list (the same list object, not a copy); its clear callback removes a row by
	 * position and refreshes the view.
	 */
	private SjzxDiscountGoodsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layouts must be appended before initView calls findViewById, and setTopBarListenter
		// runs last because it uses top_left and yh_add_review, which initView assigns.
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.sjzx_discount_add);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("发布优惠");
		initView();
		initData();
		initListener();
		setTopBarListenter();
	}

	/**
	 * Always empty here; sent as the "time" parameter of the goods query.
	 */
	private String time_params = "";

	/**
	 * 初始化View
	 */
	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);

		yh_add_review = (TextView) findViewById(R.id.top_right_text);
		yh_add_review.setText("预览");

		yh_pic0 = (ImageView) findViewById(R.id.yh_pic0);
		yh_pic1 = (ImageView) findViewById(R.id.yh_pic1);
		yh_pic2 = (ImageView) findViewById(R.id.yh_pic2);
		yh_time = (EditText) findViewById(R.id.yh_time);
		yh_quyu = (EditText) findViewById(R.id.yh_quyu);
		yh_money = (EditText) findViewById(R.id.yh_money);
		xf_money = (EditText) findViewById(R.id.xf_money);
		yh_number = (EditText) findViewById(R.id.yh_number);
		yh_title = (ContainsEmojiEditText) findViewById(R.id.yh_title);
		yh_content = (ContainsEmojiEditText) findViewById(R.id.yh_content);
		yh_add_next = (Button) findViewById(R.id.yh_add_next);
		discount_add_btn = (Button) findViewById(R.id.discount_add_btn);
		// TYPE_NULL stops the soft keyboard; the date field is filled only by the date picker, and
		// the area field only by initData.
		yh_quyu.setInputType(InputType.TYPE_NULL);
		yh_time.setInputType(InputType.TYPE_NULL);

		t3 = (ImageView) findViewById(R.id.t3);
		t5 = (ImageView) findViewById(R.id.t5);

		discount_rg = (RadioGroup) findViewById(R.id.discount_rg);
		discount_all_rb = (RadioButton) findViewById(R.id.discount_all_rb);
		discount_tj_rb = (RadioButton) findViewById(R.id.discount_tj_rb);
		// "All goods" is checked before initListener attaches the change listener, so no callback
		// fires for this default.
		discount_rg.check(discount_all_rb.getId());
		target_discount_ll = (LinearLayout) findViewById(R.id.target_discount_ll);
		choose_goods_ll = (LinearLayout) findViewById(R.id.choose_goods_ll);
		choose_goods_name_tv = (TextView) findViewById(R.id.choose_goods_name_tv);
		disount_list = (ListView) findViewById(R.id.disount_list);
		adapter = new SjzxDiscountGoodsAdapter(list, this);
		disount_list.setAdapter(adapter);
		adapter.SetClear(new SjzxDiscountGoodsAdapter.setClear() {

			@Override
			public void setclear(int position) {
				list.remove(position);
				adapter.notifyDataSetChanged();
			}
		});
		// If the rows together are taller than the list, the list asks its parents not to
		// intercept touches, so it scrolls itself inside the outer scrolling page; returning false
		// lets the list still handle the event. The ACTION_UP case and the default case do the
		// same thing.
		disount_list.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					if (getlisthieght() > disount_list.getHeight()) {
						disount_list.requestDisallowInterceptTouchEvent(true);
					} else {
						disount_list.requestDisallowInterceptTouchEvent(false);
					}
					break;
				default:
					if (getlisthieght() > disount_list.getHeight()) {
						disount_list.requestDisallowInterceptTouchEvent(true);
					} else {
						disount_list.requestDisallowInterceptTouchEvent(false);
					}
					break;
				}
				return false;
			}
		});

	}

	int totalHeight = 0;

	/**
	 * Sums the heights of all rows by building each one through getView with no recycled view and
	 * measuring it with unspecified size (0, 0). For example, three rows of 80 px give 240, which
	 * is more than a 200 px list, so the touch listener keeps scrolling inside the list.
	 */
	public int getlisthieght() {
		totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, disount_list);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();

		}
		return totalHeight;
	}

	/**
	 * Goods returned by the server, used as picker choices; onResume clears it before each fetch
	 * because getClassfiy only appends.
	 */
	private ArrayList<DiscountGoodsBean> hyList = new ArrayList<DiscountGoodsBean>();

	@Override
	protected void onResume() {
		super.onResume();

		if (hyList.size() > 0) {
			hyList.clear();
		}
		// Refetches every time the screen returns, so goods added on the goods management screen
		// appear in the picker.
		getClassfiy();
	}

	public void initData() {
		// 获取日期时间
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");// 设置日期格式
		// Replaces the field's initial value with today in yyyy-MM-dd; the same string is the date
		// picker's start value and the lower bound in the end-date check.
		initEndDateTime = df.format(new Date());
		yh_time.setText(initEndDateTime);

		// Shows the stored city name in parentheses; the field is for display only.
		yh_quyu.setText("所在地("
				+ SharepreferenceUtil.readString(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.fileName, "city_name") + ")");

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		yh_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Rejects a leading zero: typing "0" clears the field, and so does pasting "05".
				// The setText("") call fires the watcher again, but "" does not start with "0", so
				// it does not loop.
				if (s.toString().startsWith("0")) {
					yh_money.setText("");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// Same leading-zero rule for the minimum spend.
		xf_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.toString().startsWith("0")) {
					xf_money.setText("");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		// Same leading-zero rule for the coupon count, so 0 can never be entered.
		yh_number.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (s.toString().startsWith("0")) {
					yh_number.setText("");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

	}

	/**
	 * 事件注册
	 */
	public void initListener() {
		discount_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The target-goods section is shown only when "specific goods" is checked.
						switch (checkedId) {
						case R.id.discount_all_rb:
							target_discount_ll.setVisibility(View.GONE);
							break;
						case R.id.discount_tj_rb:
							target_discount_ll.setVisibility(View.VISIBLE);
							break;
						}
					}
				});
		choose_goods_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lists the fetched goods by name; picking one adds it to list unless
				// list.contains (which uses DiscountGoodsBean.equals) already finds it, so a
				// repeat pick adds nothing. With an empty hyList the dialog has no items, but
				// getClassfiy disables this row when the server returns no goods.
				AlertDialog.Builder builder = new AlertDialog.Builder(SjzxDiscountAddActivity.this);
				builder.setTitle("选择一个商品类别");
				String[] cities = new String[hyList.size()];
				for (int i = 0; i < hyList.size(); i++) {
					cities[i] = hyList.get(i).getName();
				}
				builder.setItems(cities, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (!list.contains(hyList.get(which))) {
							list.add(hyList.get(which));
							adapter.notifyDataSetChanged();
							adapter.notifyDataSetChanged();
						}
					}
				});
				builder.show();
			
				
			}
		});
		discount_add_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SjzxDiscountAddActivity.this, SjzxGoodsManageActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
			}
		});

		yh_pic0.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// yh_pic and num must be set before the sheet opens, because the camera and
				// gallery results use them to know which slot to fill.
				yh_pic = (ImageView) view;
				// 点击弹出窗口
				num = 0;
				ActionSheet
						.showSheet(SjzxDiscountAddActivity.this,
								SjzxDiscountAddActivity.this,
								SjzxDiscountAddActivity.this, "1");
			}
		});

		yh_pic1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				yh_pic = (ImageView) view;
				// 点击弹出窗口
				num = 1;
				ActionSheet
						.showSheet(SjzxDiscountAddActivity.this,
								SjzxDiscountAddActivity.this,
								SjzxDiscountAddActivity.this, "1");
			}
		});

		yh_pic2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				yh_pic = (ImageView) view;
				// 点击弹出窗口
				num = 2;
				ActionSheet
						.showSheet(SjzxDiscountAddActivity.this,
								SjzxDiscountAddActivity.this,
								SjzxDiscountAddActivity.this, "1");
			}
		});

		// The picker writes the chosen date into yh_time.
		yh_time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DatePickDialogUtil datePicKDialog = new DatePickDialogUtil(
						SjzxDiscountAddActivity.this, initEndDateTime);
				datePicKDialog.dateTimePicKDialog(yh_time);
			}
		});

		t3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				DatePickDialogUtil datePicKDialog = new DatePickDialogUtil(
						SjzxDiscountAddActivity.this, initEndDateTime);
				datePicKDialog.dateTimePicKDialog(yh_time);
			}
		});

		// Read once when listeners are set up; city_type is always "3" here.
		area_id = SharepreferenceUtil.readString(
				SjzxDiscountAddActivity.this, SharepreferenceUtil.fileName,
				"city_id");
		city_type = "3"; // 默认选择城市
		yh_add_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Next checks the fields in a fixed order, shows the first failure in an alert and
				// stops. The values are stored in member fields because regist reads them later,
				// after the asynchronous uploads.
				title = yh_title.getText().toString(); // 优惠标题
				if ("".equals(title.trim())) {
					alert("请填写标题");
					return;
				}

				content = yh_content.getText().toString(); // 优惠内容
				// Newlines become <br/> before sending, so the text keeps its line breaks as HTML.
				content = content.replace("\n", "<br/>");
				if ("".equals(content.trim())) {
					alert("请填写正文");
					return;
				}

				if ("".equals(url_0)) {
					alert("请选择图片");
					return;
				}

				money = yh_money.getText().toString(); // 优惠金额
				if ("".equals(money)) {
					alert("请填写优惠金额");
					return;
				}

				xf = xf_money.getText().toString(); // 消费金额
				if ("".equals(xf)) {
					alert("请填写消费金额");
					return;
				}
				
				yhnumber = yh_number.getText().toString(); // 优惠数量
				if ("".equals(yhnumber)) {
					alert("请填写优惠数量");
					return;
				}

				// The amounts are compared as whole numbers: a discount of 30 with a minimum spend
				// of 100 passes, while 150 against 100 is rejected.
				if (!"".equals(money)
						&& !"".equals(xf)
						&& Long.parseLong(money) > Long
								.parseLong(xf)) {
					alert("优惠金额大于消费金额");
					return;
				}

				time = yh_time.getText().toString(); // 优惠结束时间
				// Only an end date before today is rejected, so today itself is allowed; if
				// parsing fails, compare_date returns 0, which also passes.
				if (compare_date(time, initEndDateTime) == -1) {
					alert("优惠券结束时间应该大于当前时间");
					return;
				}

				// Splits the yyyy-MM-dd text on "-" and joins the three parts with 年, 月 and 日 for
				// the confirmation dialog.
				String showtime = time.split("-")[0] + "年"
						+ time.split("-")[1] + "月" + time.split("-")[2] + "日";
				// OK starts the upload chain with the first image and closes the dialog; the
				// cancel icon only closes it.
				dialog = new DiscountDetialDialog(SjzxDiscountAddActivity.this,
						R.style.DiscountDialog,
						new LeaveMyDialogListener() {

							@Override
							public void onClick(View view) {
								switch (view.getId()) {
								case R.id.dialog_button_ok:
									upload(0);
									dialog.dismiss();
									break;
								case R.id.discount_cancel_iv:
									dialog.dismiss();
									break;
								}
							}
						}, money, xf, showtime, yhnumber);
				// The window is placed at the bottom with an animation, and after show() its width
				// is set to the full display width.
				Window window = dialog.getWindow();
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.mystyle); // 添加动画
				dialog.show();
				WindowManager windowManager = getWindowManager();
				Display display = windowManager.getDefaultDisplay();
				android.view.WindowManager.LayoutParams lp = dialog.getWindow()
						.getAttributes();
				lp.width = display.getWidth();
				dialog.getWindow().setAttributes(lp);

			}
		});

	}

	// 对比时间
	public int compare_date(String DATE1, String DATE2) {
		// Returns 1, -1 or 0 when DATE1 is after, before or equal to DATE2, compared at day
		// precision in yyyy-MM-dd. Any parse failure is printed and gives 0.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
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
	 * 弹出警告
	 * 
	 * @param text
	 */
	public void alert(String text) {
		// Modal notice with one confirm button and no action; used for every validation failure.
		new AlertDialog.Builder(SjzxDiscountAddActivity.this).setTitle("系统提示")
				.setMessage(text).setPositiveButton("确定", null).show();
	}

	@Override
	protected void setTopBarListenter() {

		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SjzxDiscountAddActivity.this.finish();
				SjzxDiscountAddActivity.this.overridePendingTransition(0,
						R.anim.push_left_out);
			}
		});

		// 预览优惠
		yh_add_review.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Preview runs the same checks as Next, then saves the values into the
				// SharepreferenceUtil.discount store so the preview web page can show them.
				title = yh_title.getText().toString(); // 优惠标题
				if ("".equals(title.trim())) {
					alert("请填写标题");
					return;
				}

				content = yh_content.getText().toString(); // 优惠内容
				content = content.replace("\n", "<br/>");
				if ("".equals(content.trim())) {
					alert("请填写正文");
					return;
				}

				if ("".equals(url_0)) {
					alert("请选择图片");
					return;
				}

				money = yh_money.getText().toString(); // 优惠金额
				if ("".equals(money)) {
					alert("请填写优惠金额");
					return;
				}

				xf = xf_money.getText().toString(); // 消费金额
				if ("".equals(xf)) {
					alert("请填写消费金额");
					return;
				}

				yhnumber = yh_number.getText().toString(); // 优惠数量
				if ("".equals(yhnumber)) {
					alert("请填写优惠数量");
					return;
				}

				if (!"".equals(money)
						&& !"".equals(xf)
						&& Long.parseLong(money) > Long
								.parseLong(xf)) {
					alert("优惠金额大于消费金额");
					return;
				}

				time = yh_time.getText().toString(); // 优惠结束时间
				if (compare_date(time, initEndDateTime) == -1) {
					alert("优惠券结束时间应该大于当前时间");
					return;
				}

				SharepreferenceUtil.write(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.discount, "discount_title", title);
				SharepreferenceUtil.write(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.discount, "discount_content",
						content);
				SharepreferenceUtil.write(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.discount, "discount_jian", money);
				SharepreferenceUtil.write(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.discount, "discount_man", xf);

				SharepreferenceUtil.write(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.discount, "discount_endtime", time);

				// Each image is saved as a data URI "data:image/<ext>;base64,<payload>". For
				// example, ".../123.jpg" gives "data:image/jpg;base64,..." An empty slot is saved
				// as "".
				SharepreferenceUtil.write(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.discount, "discount_url0",
						url_0.equals("") ? "" : "data:image/"
								+ getFileSuffix(url_0) + ";base64,"
								+ BitMapUtil.Bitmap2StrByBase64(getBitmap(url_0)) + "");
				SharepreferenceUtil.write(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.discount, "discount_url1",
						url_1.equals("") ? "" : "data:image/"
								+ getFileSuffix(url_1) + ";base64,"
								+ BitMapUtil.Bitmap2StrByBase64(getBitmap(url_1)) + "");
				SharepreferenceUtil.write(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.discount, "discount_url2",
						url_2.equals("") ? "" : "data:image/"
								+ getFileSuffix(url_2) + ";base64,"
								+ BitMapUtil.Bitmap2StrByBase64(getBitmap(url_2)) + "");

				Intent intent = new Intent(SjzxDiscountAddActivity.this,
						WebViewActivity.class);
				// 根据KEY获取Values
				String url = "http://"
						+ SharepreferenceUtil.readString(
								SjzxDiscountAddActivity.this,
								SharepreferenceUtil.fileName, "shop_domin")
						+ SharepreferenceUtil
								.readString(SjzxDiscountAddActivity.this,
										SharepreferenceUtil.fileName,
										"domain_suffix")
						+ "/home/privilege/discountdetailpreview";

				intent.putExtra("url", url);
				intent.putExtra("title", "预览优惠");
				startActivity(intent);
			}
		});
	}

	// 获取文件类型
	public String getFileSuffix(String filename) {
		// Takes the text after the last dot, e.g. "a/b.png" gives "png"; with no dot, lastIndexOf
		// returns -1, so the whole string comes back.
		return filename.substring(filename.lastIndexOf(".") + 1);
	}

	// 新建一个Bitmap对象用来保存读出来的图片
	public Bitmap getBitmap(String url) {
		// Decodes the whole file; BitmapFactory.decodeFile returns null if the file cannot be
		// decoded.
		return BitmapFactory.decodeFile(url);
	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {

		if (whichButton == 1) {
			// The camera is used only when external storage is mounted; the directory is created
			// if needed, and the photo goes to a new millisecond-timestamped .jpg.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent(
						"android.media.action.IMAGE_CAPTURE");
				String out_file_path = FlowConsts.YYW_FILE_PATH;
				File dir = new File(out_file_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				yhcapturePath = FlowConsts.YYW_FILE_PATH
						+ System.currentTimeMillis() + ".jpg";
				// With EXTRA_OUTPUT the camera writes the full-size photo to yhcapturePath, which
				// is why the camera result branch reads that path instead of the returned intent.
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(yhcapturePath)));
				getImageByCamera.putExtra(
						"android.intent.extra.videoQuality", 1);

				startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
			} else {
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡",
						Toast.LENGTH_LONG).show();
			}
		} else if (whichButton == 2) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, GALLERY_REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result that is not a cancel is handled; num chooses the slot, so only the last
		// tapped slot changes.
		if (resultCode != RESULT_CANCELED) {
			if (requestCode == CAMERA_REQUEST_CODE) {

				// Slot 0 goes through the square crop and is finished in the REQUEST_CODE_CROP
				// branch. Slots 1 and 2 use the photo as it is, and filling slot 1 reveals slot 2.
				if (num == 0) {
					Uri uri = Uri.fromFile(new File(yhcapturePath));
					cropOutPutUri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), "temp_crop.jpg"));
					startPhotoZoom(uri, cropOutPutUri);
				} else if (num == 1) {
					ImgLoadUtil.displayEspImage(yhcapturePath, yh_pic);
					url_1 = yhcapturePath;
					yh_pic2.setVisibility(View.VISIBLE);
				} else if (num == 2) {
					ImgLoadUtil.displayEspImage(yhcapturePath, yh_pic);
					url_2 = yhcapturePath;
				}
			} else if (requestCode == GALLERY_REQUEST_CODE) {
				if (data != null) {
					Uri uri = data.getData();

					if (num == 0) {
						cropOutPutUri = Uri.fromFile(new File(Environment
								.getExternalStorageDirectory(), "temp_crop.jpg"));
						startPhotoZoom(uri, cropOutPutUri);
					} else if (num == 1) {
						// A gallery result gives a content Uri, so PhotoUtil turns it into a file
						// path before it is shown and stored as url_1.
						yhcapturePath = PhotoUtil
								.getImageAbsolutePath(
										SjzxDiscountAddActivity.this, uri);
						ImgLoadUtil.displayEspImage(yhcapturePath, yh_pic);
						url_1 = yhcapturePath;
						yh_pic2.setVisibility(View.VISIBLE);
					} else if (num == 2) {

						// Same path lookup for slot 2.
						yhcapturePath = PhotoUtil
								.getImageAbsolutePath(
										SjzxDiscountAddActivity.this, uri);
						ImgLoadUtil.displayEspImage(yhcapturePath, yh_pic);
						url_2 = yhcapturePath;
					}
				}
			} else if (requestCode == CROP_REQUEST_CODE) {
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						bm = extras.getParcelable("data");
						yhcapturePath = saveBitmap(bm);
						ImgLoadUtil.displayEspImage(yhcapturePath, yh_pic);
						url_0 = yhcapturePath;
						yh_pic1.setVisibility(View.VISIBLE);
					}
				}
			} else if (requestCode == REQUEST_CODE_CROP) {
				// Decodes the cropped file; if it cannot be decoded, the method returns and url_0
				// keeps its old value. Otherwise the bitmap is saved under a new timestamped name,
				// and filling slot 0 reveals slot 1.
				if (cropOutPutUri != null) {
					Bitmap bitmap = decodeUriAsBitmap(cropOutPutUri);
					if (bitmap == null) {
						return;
					}
					yhcapturePath = saveBitmap(bitmap);
					ImgLoadUtil.displayEspImage(yhcapturePath, yh_pic);
					url_0 = yhcapturePath;
					yh_pic1.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Opens the Uri through the ContentResolver and decodes it; a missing file gives null, and the
	 * stream is closed in finally either way.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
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
	 * Writes the bitmap as a JPEG at quality 100 to a new timestamped file in the app's folder and
	 * returns its path, or null if opening or writing fails.
	 */
	private String saveBitmap(Bitmap bm) {
		String path = FlowConsts.YYW_FILE_PATH + System.currentTimeMillis()
				+ ".jpg";
		File img = new File(path);
		BufferedOutputStream fos = null;
		try {
			fos = new BufferedOutputStream(
					new FileOutputStream(img));
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			return null;
		}
		return path;
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 160 × 160 pixels. With return-data
	 * false, the result is written to uriin instead of being returned in the intent, and it comes
	 * back under REQUEST_CODE_CROP.
	 */
	public void startPhotoZoom(Uri uri, Uri uriin) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 160);
		intent.putExtra("outputY", 160);
		intent.putExtra("return-data", false); // 不需要返回值
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uriin);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("scale", true); // 黑边
		intent.putExtra("scaleUpIfNeeded", true); // 黑边
		startActivityForResult(intent, REQUEST_CODE_CROP);
	}

	/**
	 * Goods chosen for the coupon; it is shared with the adapter, and regist joins their ids.
	 */
	List<DiscountGoodsBean> list = new ArrayList<DiscountGoodsBean>();

	/** 查询商家商品列表 */
	private void getClassfiy() {
		// Posts the shop number with state "1", with a 50-second timeout. A progress dialog shows
		// from onStart until success or failure. If returnCode is 8 and resultList has items, Next
		// and the goods picker are enabled and each id/title is appended to hyList. If the list is
		// empty, both are disabled. Other codes leave the screen unchanged.
		AjaxParams params = new AjaxParams();
		params.put(
				"shop_number",
				SharepreferenceUtil.readString(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.fileName, "shop_number"));
		params.put("state", "1");
		params.put("time", time_params);
		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.GOODS_MANGE_LIST, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
						showProgressDialog();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);
						dismissProgressDialog();
						System.out.println("success:" + t);
						JSONObject jo;
						try {
							jo = new JSONObject(t.toString());
							if (jo.getInt("returnCode") == 8) {
								JSONArray array = jo
										.getJSONArray("resultList");
								if (array.length() != 0) {
									yh_add_next
											.setBackgroundResource(R.drawable.button_yellow_radius_layout);
									yh_add_next.setEnabled(true);
									choose_goods_ll.setEnabled(true);
									choose_goods_name_tv.setText("请选择");
									// Appends to hyList; onResume empties it before each fetch,
									// which keeps picker entries from repeating.
									for (int i = 0; i < array.length(); i++) {
										JSONObject gg = array.getJSONObject(i);
										hyList.add(new DiscountGoodsBean(gg
												.getString("id"), gg
												.getString("title")));
									}
								} else {
									yh_add_next
											.setBackgroundResource(R.drawable.button_gray_radius);
									yh_add_next.setEnabled(false);
									choose_goods_ll.setEnabled(false);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						dismissProgressDialog();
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
	 * 上传照片
	 */
	public void upload(final int upload_num) {
		// Uploads one image per step and chains the next step from the success callback: 0 is
		// url_0, 1 is url_1, 2 is url_2, then regist. Empty optional slots are skipped. For
		// example, with url_0 and url_2 set: upload(0) succeeds, upload(1) skips to upload(2),
		// which uploads and then calls regist.
		String filepath = "";
		if (upload_num == 0) {
			filepath = url_0;
		} else if (upload_num == 1) {
			if ("".equals(url_1)) { // 不是必填项
				upload(upload_num + 1);
				return;
			}
			filepath = url_1;
		} else if (upload_num == 2) {
			if ("".equals(url_2)) { // 不是必填项
				regist();
				return;
			}
			filepath = url_2;
		}

		// The progress dialog stays open through the whole chain; it is closed on any error or in
		// regist's callbacks.
		showProgressDialog();

		try {
			// The file sent is the one at the path BitmapUtils.transformImage returns for the
			// source path and size_zip.
			File file = new File(BitmapUtils.transformImage(filepath,
					this.size_zip));
			AjaxParams params = new AjaxParams();
			params.put("attach", file);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(FlowConsts.YYW_IMG_UPLOAD, params,
					new AjaxCallBack<Object>() {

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
								// Any returnCode other than "8" stops the chain and shows the
								// server's message.
								if (!"8".equals(returnCode)) {
									dismissProgressDialog();
									showMsg(returnMessage);
								} else {
									if (upload_num == 0) {
										uuid_0 = jo.getString("uuid");
										url_0_back = jo.getString("access_url");
										System.out.println("set:uuid_0 = "
												+ uuid_0);
										System.out
												.println("set:url_0_back = "
														+ url_0_back);
										upload(upload_num + 1);
									} else if (upload_num == 1) {
										uuid_1 = jo.getString("uuid");
										url_1_back = jo.getString("access_url");
										System.out.println("set:uuid_1 = "
												+ uuid_1);
										System.out
												.println("set:url_1_back = "
														+ url_1_back);
										upload(upload_num + 1);
									} else if (upload_num == 2) {
										uuid_2 = jo.getString("uuid");
										url_2_back = jo.getString("access_url");
										System.out.println("set:uuid_2 = "
												+ uuid_2);
										System.out
												.println("set:url_2_back = "
														+ url_2_back);
										regist();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dismissProgressDialog();
								MyToast.makeText(getApplicationContext(),
										" ，请稍后再发", 2000).show();
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							System.out.println("fail:" + strMsg);
							// A failed step is retried by calling upload with the same step.
							// trytimes is one counter for every step and is not reset here, so
							// three retries are shared by the whole chain: if step 0 fails twice,
							// only one retry is left for later steps.
							if (trytimes < 3) {
								trytimes++;
								upload(upload_num);
							} else {
								dismissProgressDialog();
								MyToast.makeText(
										getApplicationContext(),
										" ，请稍后再发",
										2000).show();
							}
						}
					});
		} catch (Exception e) {
			// Any error while preparing or posting the file stops the chain, closes the progress
			// dialog and shows a toast.
			e.printStackTrace();
			dismissProgressDialog();
			MyToast.makeText(getApplicationContext(),
					" ，请稍后再发", 2000).show();
		}
	}

	/**
	 * 提交发布优惠
	 */
	@SuppressWarnings("deprecation")
	public void regist() {
		// Joins the chosen goods ids with commas, e.g. ids 12, 15 and 20 give "12,15,20"; an empty
		// list gives "".
		StringBuilder used_to_goods_id = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			System.out.println("list:"+list.get(i).getId());
			if (i == list.size() - 1) {
				used_to_goods_id.append(list.get(i).getId());
			} else {
				used_to_goods_id
						.append(list.get(i).getId()
								+ ",");
			}
		}

		String domainleft = SharepreferenceUtil.readString(
				SjzxDiscountAddActivity.this, SharepreferenceUtil.fileName,
				"shop_domin", "12345678910");// 通过命名空间取出所存数据
		String domainright = SharepreferenceUtil.readString(
				SjzxDiscountAddActivity.this, SharepreferenceUtil.fileName,
				"domain_suffix", ".shopsite.example");// 通过命名空间取出所存数据
		// The domain is the stored shop prefix followed by the stored suffix, the same parts the
		// preview URL uses.
		String domain = domainleft + domainright;

		/** 所需参数 */
		final AjaxParams object = new AjaxParams();
		object.put(
				"current_phone",
				SharepreferenceUtil.readString(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.fileName, "phone"));
		object.put(
				"token",
				SharepreferenceUtil.readString(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.fileName, "token"));
		object.put(
				"shop_number",
				SharepreferenceUtil.readString(SjzxDiscountAddActivity.this,
						SharepreferenceUtil.fileName, "shop_number", "0"));
		object.put("title", title);
		object.put("content", content);
		object.put("jian_money", money);
		object.put("man_money", xf);
		object.put("domain", domain);
		object.put("end_time", time);
		object.put("number", yhnumber);
		object.put("coupon_img1", url_0_back);
		object.put("coupon_img2", url_1_back);
		object.put("coupon_img3", url_2_back);
		object.put("coupon_img1_uuid", uuid_0);
		object.put("coupon_img2_uuid", uuid_1);
		object.put("coupon_img3_uuid", uuid_2);
		object.put("area_city_role_id", area_id);
		object.put("city_type", city_type);
		object.put("used_to_goods_id", used_to_goods_id.toString());
		/** 加密后的版本 */
		AjaxParams messageParams = new AjaxParams();
		try {
			// If encryption throws, the progress dialog is closed, a toast is shown and nothing is
			// posted.
			messageParams.put("messageBody", BelmezaToEncryption.toEncryption(
					object.toJson(), SjzxDiscountAddActivity.this).toString());
		} catch (Exception e) {
			e.printStackTrace();
			dismissProgressDialog();
			MyToast.makeText(getApplicationContext(),
					" ，请稍后再发", 2000).show();
			return;
		}
		FinalHttp http = new FinalHttp();
		http.configTimeout(50000);
		http.post(FlowConsts.YYW_YHQ_SJ_ADD, messageParams,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onSuccess(Object t) {
						super.onSuccess(t);

						try {
							dismissProgressDialog();
							// The response is decrypted before it is parsed. Code "8" opens the
							// result screen with type "4" and finishes this one; any other code
							// shows the server message. A JSON error is only printed.
							String result = BelmezaToEncryption.toDecrypt(
									t.toString(),
									SjzxDiscountAddActivity.this);
							System.out.println("success:" + result);
							JSONObject object = new JSONObject(result);
							String returnCode = object.getString("returnCode");
							String returnMessage = object
									.getString("returnMessage");
							if (!"8".equals(returnCode)) {
								showMsg(returnMessage);
							} else {
								Intent intent = new Intent(
										SjzxDiscountAddActivity.this,
										SjzxHBResultActivity.class);
								intent.putExtra("type", "4");
								startActivity(intent);
								finish();
								overridePendingTransition(0,
										R.anim.push_left_out_0_0100);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// A network failure closes the progress dialog and shows the retry-later
						// toast; unlike the image uploads, this request is not retried.
						super.onFailure(t, errorNo, strMsg);
						System.out.println("exception" + strMsg);
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(),
								" ，请稍后再发", 2000)
								.show();
					}
				});
	}
}
