/*
 * A coupon entry screen where a shop enters a name, description, threshold amount ("man"),
 * discount amount ("jian"), start and end time, area and a cover image. Text watchers keep both
 * amounts at two decimals and six integer digits, and keep the discount no larger than the
 * threshold. The cover comes from the camera or gallery through the ActionSheet callback onClick,
 * and onActivityResult stores the local path in capturePath and fm_url. Submitting runs yhqTj,
 * then upload posts the image file; when it succeeds, the server's access_url replaces fm_url and
 * addYHQ posts the coupon. capturePath is saved in onSaveInstanceState and restored in onCreate.
 */
package com.rentabex.belmeza.activities.sjzx;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.PhotoUtil;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.view.datepicker.DateTimePickDialogUtil;
import com.rentabex.belmeza.widget.ActionSheet;
import com.rentabex.belmeza.widget.MyToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠券
 * 
 */
public class SjzxYHQaddActivity extends ActivityFrame implements ActionSheet.OnActionSheetSelected,
		DialogInterface.OnCancelListener {
	
	private LinearLayout top_left;
	private LinearLayout top_right;
	private EditText endDateTime;
	private EditText yhq_starttime;
	private EditText yhq_qy;
	/**
	 * Sent as area_city_role_id. It starts as the stored city_id and is changed by the area
	 * dialog.
	 */
	private String area_id;
	private EditText yhq_name;
	private EditText yhq_desc;
	private EditText yhq_man;
	private EditText yhq_jian;
	private Button yhq_add_next;
	
	private ImageView yhq_fm;
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static int CAMERA_REQUEST_CODE = 1;
	private static int GALLERY_REQUEST_CODE = 2;
	private static int CROP_REQUEST_CODE = 3;
	/**
	 * Holds the gallery bitmap; the camera branch uses a local variable instead.
	 */
	private Bitmap bm;

	/**
	 * Filled from the upload reply's uuid and only printed.
	 */
	private String fm_uuid;
	/**
	 * First the local path of the picked image, which yhqTj checks for emptiness; after a
	 * successful upload it is the server's access_url, sent by addYHQ as logo.
	 */
	private String fm_url;
	/**
	 * Both start values are overwritten in init with the current time and a time three months
	 * later, in "yyyy-MM-dd HH:mm" form, and are handed to the pickers as their starting value.
	 */
	private String initEndDateTime = "2014年8月23日 17:44"; // 初始化终止日期
	private String initStartDateTime = "2013年9月3日 14:44"; // 初始化开始日期
	/**
	 * Last text of each amount field; each field's watcher reads the other field's value to
	 * compare the two amounts.
	 */
	private String sendManMoney = null;
	private String sendJianMoney = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restoring capturePath before anything else lets a camera result that arrives after the
		// activity was recreated still find the photo file.
		if (savedInstanceState != null) {
			capturePath = savedInstanceState.getString("capturePath");
		}
		// The layouts must be attached before init, because init looks up its views with
		// findViewById; setTopBarListenter comes last because it uses top_left and top_right,
		// which init assigns.
		appendMainBody(R.layout.sjzx_yhq_add);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("优惠券添加");
		init();
		setTopBarListenter();
	}

	/**
	 * 初始化
	 */
	public void init() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		top_right = (LinearLayout) findViewById(R.id.top_right);
		endDateTime = (EditText) findViewById(R.id.yhq_endtime);
		yhq_starttime = (EditText) findViewById(R.id.yhq_starttime);
		yhq_name = (EditText) findViewById(R.id.yhq_name);
		yhq_desc = (EditText) findViewById(R.id.yhq_desc);
		yhq_man = (EditText) findViewById(R.id.yhq_man);
		yhq_jian = (EditText) findViewById(R.id.yhq_jian);
		yhq_add_next = (Button) findViewById(R.id.yhq_add_next);
		yhq_fm = (ImageView) findViewById(R.id.yhq_fm);
		endDateTime = (EditText) findViewById(R.id.yhq_endtime);
		yhq_qy = (EditText) findViewById(R.id.yhq_qy);
		area_id = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "city_id");
		
		
		SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm");//设置日期格式
		initStartDateTime =df.format(new Date());
		yhq_starttime.setText(initStartDateTime);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());
		// Calendar.add moves the month and clamps the day, so a 31st becomes the last day of the
		// target month if that month is shorter.
		calendar.add(Calendar.MONTH, 3);
		initEndDateTime = df.format(calendar.getTime());
		endDateTime.setText(initEndDateTime);
		// TYPE_NULL keeps the soft keyboard from opening, so these fields change only through the
		// pickers opened on click.
		endDateTime.setInputType(InputType.TYPE_NULL);
		yhq_starttime.setInputType(InputType.TYPE_NULL);

		endDateTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The picker starts from initEndDateTime, the value computed above, not from the
				// field's current text.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(SjzxYHQaddActivity.this,
						initEndDateTime, "2", 0);
				dateTimePicKDialog.dateTimePicKDialog(endDateTime);

			}
		});
		yhq_starttime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(SjzxYHQaddActivity.this,
						initStartDateTime, "1", 0);
				dateTimePicKDialog.dateTimePicKDialog(yhq_starttime);

			}
		});

		// Without a dialog choice, area_id keeps the stored city id, so the coupon is sent for the
		// city.
		area_id = SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "city_id");
		yhq_qy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(SjzxYHQaddActivity.this);
				builder.setIcon(R.drawable.ic_launcher);
				builder.setTitle("选择一个区域");

				String item1 = "本市("
						+ SharepreferenceUtil
								.readString(SjzxYHQaddActivity.this, SharepreferenceUtil.fileName,
										"city_name") + ")";
				String item2 = "本省("
						+ SharepreferenceUtil.readString(SjzxYHQaddActivity.this, SharepreferenceUtil.fileName,
								"province_name") + ")";

				String item3 = "全国";

				final String[] cities = { item1, item2, item3 };
				// The index `which` follows the order of the cities array, and the chosen label
				// becomes the field text.
				builder.setItems(cities, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						yhq_qy.setText(cities[which]);
						switch (which) {
						case 0:
							area_id = SharepreferenceUtil.readString(SjzxYHQaddActivity.this,
									SharepreferenceUtil.fileName, "city_id", "1");
							break;
						case 1:
							area_id = SharepreferenceUtil.readString(SjzxYHQaddActivity.this,
									SharepreferenceUtil.fileName, "province_id", "1");
							break;
						case 2:
							// The third item sets "1" directly, the same value given to readString
							// for the other two items.
							area_id = "1";
							break;
						}
					}

				});
				builder.show();
			}
		});
		
		// Amount format rules, traced: typing "." first gives "0."; "12.345" has its dot at 2, and
		// 2+3 < 6, so it is cut to "12.34"; "05" becomes "5"; "1234567" becomes "123456". Each
		// setText calls this method again, but the rewritten text already meets the rules, so the
		// calls stop. setSelection moves the cursor to the end.
		yhq_man.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String temp = s.toString();
				if(temp.contains(".")){
					int posDot=temp.indexOf(".");
					if(posDot==0){
					    yhq_man.setText("0.");
						yhq_man.setSelection(yhq_man.getText().length());
					}else{
						if (posDot + 3 < temp.length()) {
							temp = temp.substring(0,posDot+3);
							yhq_man.setText(temp);
							yhq_man.setSelection(temp.length());
						}
					}
				}else{
					if(temp.startsWith("0")&& temp.length()>=2 && !temp.contains(".")){
						yhq_man.setText(temp.substring(1));
						yhq_man.setSelection(yhq_man.getText().length());
					}else{
						if(temp.length()>6){
							temp = temp.substring(0,6);
							yhq_man.setText(temp);
							yhq_man.setSelection(temp.length());
						}
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			// Keeps the threshold amount at least as large as the discount. A smaller value is
			// replaced by the discount amount and a message is shown. While the user types in the
			// field, its first digits may give a smaller number, so yhqTj checks it instead.
			public void afterTextChanged(Editable s){
				sendManMoney = yhq_man.getText().toString();
				// 金额允许两位小数
				if (!yhq_man.hasFocus() && !TextUtils.isEmpty(sendJianMoney) && !TextUtils.isEmpty(sendManMoney)
					&& Double.parseDouble(sendManMoney) < Double.parseDouble(sendJianMoney)) {
					yhq_man.setText(sendJianMoney);
					showMsg("满足条件金额不能小于所减金额");
				}
			}
		});
		
		// Applies the same format rules to the discount amount as yhq_man does to the threshold.
		yhq_jian.addTextChangedListener(new TextWatcher(){
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String temp = s.toString();
				if(temp.contains(".")){
					int posDot=temp.indexOf(".");
					if(posDot==0){
					    yhq_jian.setText("0.");
					    yhq_jian.setSelection(yhq_jian.getText().length());
					}else{
						if (posDot + 3 < temp.length()) {
						    temp = temp.substring(0,posDot+3);
						    yhq_jian.setText(temp);
						    yhq_jian.setSelection(temp.length());
						}
					}
				}else{
					if(temp.startsWith("0")&& temp.length()>=2 && !temp.contains(".")){
						yhq_jian.setText(temp.substring(1));
						yhq_jian.setSelection(yhq_jian.getText().length());
					}else{
						if(temp.length()>6){
							temp = temp.substring(0,6);
							yhq_jian.setText(temp);
							yhq_jian.setSelection(temp.length());
						}
					}
				}
			}
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			// Unlike the threshold watcher, this check runs while the field has focus. For
			// example, with threshold "100", typing "150" here puts back "100" and shows the
			// message; the setText runs the watcher again with "100", which is not greater, so it
			// stops.
			public void afterTextChanged(Editable s){
				sendJianMoney = yhq_jian.getText().toString();
				// 金额允许两位小数
				if (!TextUtils.isEmpty(sendManMoney) && !TextUtils.isEmpty(sendJianMoney)
					&& Double.parseDouble(sendJianMoney) > Double.parseDouble(sendManMoney)) {
					yhq_jian.setText(sendManMoney);
					showMsg("所减金额不能大于满足条件金额");
				}
			}
		});
		

		yhq_qy.setInputType(InputType.TYPE_NULL);
		yhq_add_next.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				yhqTj();
			}
		});
		
		
		// This activity is passed as both the selection listener and the cancel listener, so the
		// picked option arrives in onClick(int).
		yhq_fm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActionSheet.showSheet(SjzxYHQaddActivity.this, SjzxYHQaddActivity.this, SjzxYHQaddActivity.this, "1");
			}
		});

	}

	/**
	 * Checks the fields in order and shows only the first missing or wrong one. A non-empty fm_url
	 * means a cover image has been picked or taken.
	 */
	public void yhqTj() {
		String yhq_nametxt = yhq_name.getText().toString();
		String yhq_desctxt = yhq_desc.getText().toString();
		String yhq_mantxt = yhq_man.getText().toString();
		String yhq_jiantxt = yhq_jian.getText().toString();
		if (TextUtils.isEmpty(yhq_nametxt)) {
			alert("请输入优惠券名称");
		} else if (TextUtils.isEmpty(yhq_desctxt)) {
			alert("请填写优惠券描述");
		} else if (TextUtils.isEmpty(yhq_mantxt)) {
			alert("请设置优惠券折扣范围");
		} else if (TextUtils.isEmpty(yhq_jiantxt)) {
			alert("请设置优惠券折扣范围");
		} else if (Double.parseDouble(yhq_mantxt) < Double.parseDouble(yhq_jiantxt)) {
			alert("满足条件金额不能小于所减金额");
		} else if (TextUtils.isEmpty(fm_url)) {
			alert("请上传封面图片");
		} else {
			// upload is the only caller of addYHQ, so the coupon is posted only after the image
			// has been stored on the server.
			upload();
		}
		
		
	}

	/**
	 * The OK button has a null listener, so pressing it only closes the dialog.
	 */
	public void alert(String text) {
		new AlertDialog.Builder(this).setTitle("系统提示").setMessage(text).setPositiveButton("确定", null).show();
	}

	// 新增优惠券
	private void addYHQ() {

		// Builds the coupon form: shop_number falls back to "0" when not stored, and logo is
		// fm_url, which upload has replaced with the server URL by this point.
		AjaxParams params = new AjaxParams();
		params.put("shop_number",
				SharepreferenceUtil.readString(this, SharepreferenceUtil.fileName, "shop_number", "0"));
		params.put("area_city_role_id", area_id);
		// The pickers fill "yyyy-MM-dd HH:mm", and ":00" adds the seconds, giving "yyyy-MM-dd
		// HH:mm:ss".
		params.put("end_time", endDateTime.getText().toString().trim() + ":00");
		params.put("begin_time", yhq_starttime.getText().toString().trim() + ":00");
		params.put("man_money", yhq_man.getText().toString());
		params.put("title", yhq_name.getText().toString());
		params.put("content", yhq_desc.getText().toString());
		params.put("logo", fm_url);
		params.put("jian_money", yhq_jian.getText().toString());

		System.out.println("params:" + params.toJson());

		FinalHttp finalHttp = new FinalHttp();
		finalHttp.configTimeout(500000);
		finalHttp.post(FlowConsts.YYW_YHQ_ADD, params, new AjaxCallBack<Object>() {

			@Override
			public void onStart() {
				super.onStart();
				
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				System.out.println("success:" + t);
				JSONObject jo;
				try {
					jo = new JSONObject(t.toString());
					// returnCode 8 means success: the result screen opens with type "4" and this
					// screen closes. Any other code shows the server's returnMessage.
					if (jo.getInt("returnCode") == 8) {
						Intent intent = new Intent(SjzxYHQaddActivity.this, SjzxHBResultActivity.class);
						intent.putExtra("type", "4");
						startActivity(intent);
						finish();
						overridePendingTransition(0, R.anim.push_left_out_0_0100);
						
					} else {
						MyToast.makeText(getApplicationContext(), jo.getString("returnMessage"), 3000).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This runs after the try block, so the progress dialog also closes when the reply
				// is not valid JSON.
				dismissProgressDialog();
			}


			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				dismissProgressDialog();
				System.out.println("fail:" + strMsg);
				MyToast.makeText(getApplicationContext(), "服务器异常", 2000).show();

			}

		});

	}


	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});

		top_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
	}

	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onClick(int whichButton) {
		// Option 1 takes a photo and option 2 picks from the gallery; other values do nothing. The
		// camera needs mounted external storage and creates the output folder if it is missing.
		if (whichButton == 1) {
			// 用来保存照片的uri
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
				String out_file_path = FlowConsts.YYW_FILE_PATH;
				File dir = new File(out_file_path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// With EXTRA_OUTPUT set, the camera writes the full image to this path, and the
				// returned intent may carry no data. onActivityResult therefore reads the file
				// through this field, which is why it is saved across recreation.
				capturePath = FlowConsts.YYW_FILE_PATH + System.currentTimeMillis() + ".jpg";
				getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(capturePath)));
				getImageByCamera.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
				startActivityForResult(getImageByCamera, CAMERA_REQUEST_CODE);
			} else {
				Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
			}
		} else if (whichButton == 2) {
			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setType("image/*");
			startActivityForResult(intent, GALLERY_REQUEST_CODE);
		}
	}

	/**
	 * Path of the file that upload sends, from the camera or resolved from the gallery URI.
	 */
	private String capturePath = null;

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("capturePath", capturePath);
	}

	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("on sjzx result:" + requestCode + "----" + resultCode);
		// A cancelled camera or gallery leaves the previous image and fm_url unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		if (requestCode == CAMERA_REQUEST_CODE) {
			// 调用系统相机获取图片

			System.out.println("2221111:" + capturePath);
			Resources r = this.getResources();
			// Decodes the photo file; if it is missing or unreadable, the bitmap is null and the
			// method returns without setting fm_url.
			BitmapDrawable d = new BitmapDrawable(r, capturePath);
			Bitmap bm = d.getBitmap();
			if (bm == null) {
				return;
			}

			// Scales to 512 px wide, keeping the aspect ratio: a 2048×1536 photo gives a scale of
			// 0.25, nh = 384, and a 512×384 bitmap. Only the preview is scaled; upload sends the
			// original file.
			double scale = 512 / (double) bm.getWidth();
			int nh = (int) (bm.getHeight() * scale);
			bm = Bitmap.createScaledBitmap(bm, 512, nh, true);

			yhq_fm.setImageBitmap(bm);
			fm_url = capturePath;

		} else if (requestCode == GALLERY_REQUEST_CODE) {
			if (data == null) {
				return;
			}
			Uri uri = data.getData();

			try {
				bm = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			yhq_fm.setImageBitmap(bm);

			// The URI is turned into a file path because upload builds a File from capturePath.
			capturePath = PhotoUtil.getImageAbsolutePath(SjzxYHQaddActivity.this, uri);
			System.out.println("333:" + capturePath);
			fm_url = capturePath;
		}

	}
	
	
	/**
	 * 图片上传
	 */
	int trytimes = 0;

	public void upload() {
		showProgressDialog();
		try {
			// Sends the local file at capturePath as the multipart part "attach".
			File file = new File(capturePath);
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
						String returnMessage = jo.getString("returnMessage");

						// Here returnCode is compared as the string "8", while addYHQ reads it
						// with getInt. A failure closes the dialog and shows the server message.
						if (!"8".equals(returnCode)) {
							dismissProgressDialog();
							showMsg(returnMessage);
						} else {
							fm_uuid = jo.getString("uuid");
							// Replacing fm_url with the server URL before addYHQ makes the
							// coupon's logo point at the uploaded copy, not at the local path.
							fm_url = jo.getString("access_url");

							System.out.println("set:uuid = " + fm_uuid);
							System.out.println("set:url = " + fm_url);

							
							addYHQ();

						}

					} catch (JSONException e) {
						e.printStackTrace();
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(), "服务器异常", 2000).show();
					}
				}

				@Override
				public void onFailure(Throwable t, int strCode, String msg) {
					super.onFailure(t, strCode, msg);
					System.out.println("fail:" + msg);
					// Each retry calls upload again, which posts the same file and calls
					// showProgressDialog again.
					if (trytimes < 3) {
						trytimes++;
						upload();
					} else {
						dismissProgressDialog();
						MyToast.makeText(getApplicationContext(), " ，请稍后再发", 2000).show();
					}

				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
