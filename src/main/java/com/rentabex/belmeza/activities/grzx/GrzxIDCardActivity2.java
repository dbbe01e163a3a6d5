/*
 * Verifies a user's real name by scanning an ID card with a scanner activity and then submitting
 * the recognised fields with a six-character pay password. On start, the certification status
 * cached in shared preferences decides the layout: under review hides the form, failed shows the
 * server's error, and passed shows the stored name, number and image with input disabled. A
 * successful scan stores the card fields, shows a scaled image and saves it to a local file whose
 * path goes into url. Submitting first runs upload, which posts the compressed image and puts the
 * returned access URL in url_back; only then does tjIDcard post the profile, save the new status
 * and leave the screen according to target.
 */
package com.rentabex.belmeza.activities.grzx;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentavan.idcardscanner.demo.CameraActivity;
import com.rentabex.belmeza.R;
import com.rentabex.belmeza.activities.base.ActivityFrame;
import com.rentabex.belmeza.net.FlowConsts;
import com.rentabex.belmeza.util.BitmapUtils;
import com.rentabex.belmeza.util.ImgLoadUtil;
import com.rentabex.belmeza.util.MD5;
import com.rentabex.belmeza.util.SharepreferenceUtil;
import com.rentabex.belmeza.widget.MyToast;

import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身份证扫描实名认证
 */

public class GrzxIDCardActivity2 extends ActivityFrame {
	/**
	 * Size argument handed to BitmapUtils.transformImage when the scanned image is compressed
	 * before upload.
	 */
	private int size_zip = 500;
	/**
	 * Counts upload retries after network failures; it is only ever incremented, so the three
	 * retries are shared by every submit in one instance of this activity.
	 */
	private int trytimes = 0;
	private LinearLayout top_left;
	private ImageView zdsm_idcard;
	public static final int REQUEST_SCANNER = 1001;
	/**
	 * Starts empty and is cleared on every tap of the card image, so a non-empty value means the
	 * latest scan succeeded; the submit button checks this.
	 */
	private String idCardName = "";
	private String idCardNum;
	private String idCardNation;
	private String apixkey = "YOUR_APIX_KEY";
	private TextView zdsm_idcard_name;
	private TextView zdsm_idcard_number;
	private EditText zdsm_zf_pwd, zdsm_zf_pwd2;
	private Button idcard_tj;
	private TextView zdsm_message_tv;
	private String idCardSex;
	private String idCardAddress;
	private String idCardBirth;
	private LinearLayout scan_result;
	private LinearLayout zdsm_all_ll;
	private LinearLayout zdsm_password_ll;
	private String grzx_smrz_cert_type;//认证状态 2-审核中，3-审核失败,4-审核通过
	private TextView smrz_tip_tv;
	private String grzx_smrz_name;
	private String grzx_smrz_idcard;
	private String grzx_smrz_error_message;//审核失败信息
	private String grzx_smrz_alipay;
	private String grzx_smrz_id_url;
	private String p1, p2;//支付密码
	/**
	 * Local path of the saved, scaled scan; empty until a scan succeeds, and upload compresses
	 * this file.
	 */
	private String url = "";
	/**
	 * Access URL returned by the image upload; tjIDcard sends it as idcardurl, so it must be set
	 * before that call.
	 */
	private String url_back;
	/**
	 * Decides where a successful certification goes: 1 opens GrzxTxActivity, 2 opens
	 * GrzxZcSjzxActivity, and any other value just finishes.
	 */
	private int target;
	private String belmezaPayPwd;
	private String tixian_type;
	private String moneyleft;
	private String exchange_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appendMainBody(R.layout.grzx_tx_sc_idcard2);
		appendTopBody(R.layout.activity_top_text);
		setTopBarTitle("实名认证");
		
		// With no extra, target is 0, so success simply finishes this screen.
		target = getIntent().getIntExtra("target", 0);
		moneyleft = getIntent().getStringExtra("moneyleft");
		
		// These two extras are read only for target 1 because only that path forwards them.
		if (target == 1) {
			tixian_type = getIntent().getStringExtra("tixian_type");
			exchange_state = getIntent().getStringExtra("exchange_state");
		}

		// Views must be bound before listeners are attached; setTopBarListenter also uses
		// top_left, which initView sets.
		initView();
		initListern();
		setTopBarListenter();
	}

	@SuppressLint("NewApi")
	public void initView() {
		top_left = (LinearLayout) findViewById(R.id.top_left);
		zdsm_idcard = (ImageView) findViewById(R.id.zdsm_idcard);
		zdsm_idcard_name = (TextView) findViewById(R.id.zdsm_idcard_name);
		zdsm_idcard_number = (TextView) findViewById(R.id.zdsm_idcard_number);
		smrz_tip_tv = (TextView) findViewById(R.id.smrz_tip_tv);
		zdsm_zf_pwd = (EditText) findViewById(R.id.zdsm_zf_pwd);
		zdsm_zf_pwd2 = (EditText) findViewById(R.id.zdsm_zf_pwd2);
		idcard_tj = (Button) findViewById(R.id.idcard_tj);
		zdsm_message_tv = (TextView) findViewById(R.id.zdsm_message_tv);
		scan_result = (LinearLayout) findViewById(R.id.scan_result);
		zdsm_all_ll = (LinearLayout) findViewById(R.id.zdsm_all_ll);
		zdsm_password_ll = (LinearLayout) findViewById(R.id.zdsm_password_ll);
		// Any cached status other than "2", "3" or "4" leaves the layout as inflated, with
		// scanning and the password form available.
		grzx_smrz_cert_type = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "grzx_smrz_cert_type");
		grzx_smrz_error_message = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "grzx_smrz_error_message");
		grzx_smrz_name = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "grzx_smrz_name");
		grzx_smrz_id_url = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "grzx_smrz_id_url", "");
		grzx_smrz_idcard = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "grzx_smrz_idcard", "");
		grzx_smrz_alipay = SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "grzx_smrz_alipay", "");//会员支付宝账号
		
		if ("2".equals(grzx_smrz_cert_type)) {//审核中
			zdsm_all_ll.setVisibility(View.GONE);
			zdsm_message_tv.setText(SharepreferenceUtil.readString(this,
					SharepreferenceUtil.fileName, "rezheng_check_tip",
					"资料正在审核中..."));
			zdsm_message_tv.setTextColor(getResources().getColor(
					R.color.gray_text2));
		} else if ("3".equals(grzx_smrz_cert_type)) {//审核失败 	
			zdsm_message_tv.setText(grzx_smrz_error_message);
			zdsm_message_tv.setTextColor(getResources().getColor(R.color.red_deep));
		} else if ("4".equals(grzx_smrz_cert_type)) {
			
			zdsm_message_tv.setText("您已通过实名认证");
			zdsm_message_tv.setTextColor(getResources().getColor(R.color.green));
			
			// Clearing the background lets the loaded card image show on its own; setBackground
			// needs API level 16, hence the SuppressLint on this method.
			zdsm_idcard.setBackground(null);
			ImgLoadUtil.displaybigEspImage(grzx_smrz_id_url, zdsm_idcard);

			// Disabling the image and hiding the submit button stops a new scan or submission once
			// certification has passed.
			zdsm_idcard.setEnabled(false);
			
			scan_result.setVisibility(View.VISIBLE);
			zdsm_idcard_name.setText(grzx_smrz_name);
			zdsm_idcard_number.setText(grzx_smrz_idcard);
			zdsm_password_ll.setVisibility(View.GONE);
			idcard_tj.setEnabled(false);
			idcard_tj.setVisibility(View.INVISIBLE);
			
			smrz_tip_tv.setVisibility(View.GONE);
		}

	}

	public void initListern() {
		idcard_tj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Checks run in order: a scan, then both fields filled, then both exactly six
				// characters after trimming, then equal. Example: "123456" and "12345" get the
				// length message; two "123456" entries reach upload.
				if (TextUtils.isEmpty(idCardName)) {
					showMsg("请拍摄身份证照片");
				} else {
					p1 = zdsm_zf_pwd.getText().toString().trim();
					p2 = zdsm_zf_pwd2.getText().toString().trim();

					if (!TextUtils.isEmpty(p1) && !TextUtils.isEmpty(p2)) {
						int lenth1 = p1.length();
						int lenth2 = p2.length();
						if (lenth1 == 6 && lenth2 == 6) {
							if (p1.equals(p2)) {
								// upload chains on to tjIDcard only when the image post succeeds.
								upload();
							} else {
								showMsg("两次密码输入不一致");
							}
						} else {
							showMsg("支付密码必须是6位数字");
						}
					} else {
						showMsg("请输入支付密码");
					}
				}
			}
		});
		zdsm_idcard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the name before launching means a cancelled or failed scan leaves
				// submission blocked until a scan succeeds.
				idCardName = "";
				Intent intent = new Intent(GrzxIDCardActivity2.this,
						CameraActivity.class);

				Bundle bundle = new Bundle();
				// The scanner receives the key inside a bundle stored under the extra "resultac".
				bundle.putString("key", apixkey.trim());
				intent.putExtra("resultac", bundle);

				// 启动身份证识别页面
				startActivityForResult(intent, REQUEST_SCANNER);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The whole handler sits in a try, so a missing extra or an image that fails to decode is
		// only printed and the screen stays as it was.
		try {
			System.out.println("data:" + data);

			if (requestCode == REQUEST_SCANNER) {
				if (resultCode == RESULT_OK) {
					// 识别页面将识别结果放入data中返回
					String keyerro = data.getStringExtra("keyerro");
					if (keyerro == null) {
						// The code defaults to 10 when absent, so a result without a code counts
						// as failure; only 0 is success.
						int retcode = data.getIntExtra("code", 10);
						String codemsg = data.getStringExtra("codemsg");
						if (retcode == 0) {
							idCardName = data.getStringExtra("idCardName");
							idCardNation = data.getStringExtra("idCardNation");
							idCardSex = data.getStringExtra("idCardSex");
							idCardAddress = data.getStringExtra("idCardAddress");
							idCardNum = data.getStringExtra("idCardNum");
							idCardBirth = data.getStringExtra("idCardBirth");

							scan_result.setVisibility(View.VISIBLE);
							zdsm_idcard_name.setText(idCardName);
							zdsm_idcard_number.setText(idCardNum);

							byte[] imgByte = data.getByteArrayExtra("idCardImg");
							Bitmap bmp = BitmapFactory.decodeByteArray(imgByte,
									0, imgByte.length);
							// Scales the bitmap to the view's width with the same factor on both
							// axes. Example: view 600 px and image 1200×800 gives scale 0.5 and a
							// 600×400 bitmap.
							int viewWidth = zdsm_idcard.getWidth();
							int imgWidth = bmp.getWidth();
							int imgHeight = bmp.getHeight();
							if (viewWidth != imgWidth) {
								float scale = (float) viewWidth / imgWidth;
								Matrix matrix = new Matrix();
								matrix.postScale(scale, scale);
								bmp = Bitmap.createBitmap(bmp, 0, 0, imgWidth,
										imgHeight, matrix, true);
							}
							zdsm_idcard.setImageBitmap(bmp);
							zdsm_idcard.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

							// The current time in milliseconds prefixes the file name, so each
							// scan writes a new file; the returned path is what upload later
							// compresses.
							url = BitmapUtils.saveBitmap(
									bmp,
									Calendar.getInstance().getTimeInMillis()
											+ "Idcard.jpg");

						} else {
							if (codemsg != null) {
								// Duration 0 equals Toast.LENGTH_SHORT.
								Toast.makeText(this, codemsg, 0).show();
							}
						}
					} else {
						Toast.makeText(this, keyerro, Toast.LENGTH_LONG).show();
					}
				} else {
					// Any non-OK result, such as the user backing out of the scanner, lands here.
					Toast.makeText(this, "未能识别结果", 0).show();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the scanned identity fields to the certification endpoint; it is called only from
	 * upload's success path, after url_back is set. It closes the progress dialog that upload
	 * opened, on both success and failure.
	 */
	public void tjIDcard() {
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharepreferenceUtil.readString(this,
				SharepreferenceUtil.fileName, "user_id"));// 用户ID
		params.put("name", idCardName);
		params.put("idcard", idCardNum);
		params.put("idcardurl", url_back);
		params.put("nation", idCardNation);
		String sex = "";

		// Maps "男" to "1"; any other value, including null, becomes "2".
		if ("男".equals(idCardSex)) {
			sex = "1";
		} else {
			sex = "2";
		}

		params.put("sex", sex);
		params.put("address", idCardAddress);
		params.put("birth", idCardBirth);
		try {
			// Sends the MD5 of p2, which the click handler has already checked equals p1; if the
			// algorithm is unavailable, paypwd is left out of the request.
			params.put("paypwd", MD5.MD5Encode(p2));
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		}
		FinalHttp finalHttp = new FinalHttp();
		// Timeout of 50000 ms.
		finalHttp.configTimeout(50000);
		finalHttp.post(FlowConsts.YYW_USER_SMRZ_NEW, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					public void onSuccess(Object t) {
						super.onSuccess(t);
						System.out.println("success" + t.toString());
						Log.e("success", "t --->" + t.toString());
						dismissProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(t.toString());
							String returnCode = jsonObject
									.getString("returnCode");
							String returnMessage = jsonObject
									.getString("returnMessage");

							// Here "8" marks success; any other code only shows the server's
							// message, and the cached status is left unchanged.
							if (!"8".equals(returnCode)) {// 区分失败或者成功
								showMsg(returnMessage);
							} else {
								String cert_type = jsonObject
										.getString("cert_type");// 2：审核中，3：审核失败，4：审核通过
								// Saving the status means the next time this screen opens,
								// initView starts in the matching state.
								SharepreferenceUtil.write(
										GrzxIDCardActivity2.this,
										SharepreferenceUtil.fileName,
										"grzx_smrz_cert_type", cert_type);
								// These three branches mirror initView's handling of the same
								// status values, so the screen matches what it would show when
								// reopened.
								if ("2".equals(cert_type)) {
									zdsm_all_ll.setVisibility(View.GONE);
									zdsm_message_tv
											.setText(SharepreferenceUtil
													.readString(
															GrzxIDCardActivity2.this,
															SharepreferenceUtil.fileName,
															"rezheng_check_tip",
															"资料正在审核中..."));
									zdsm_message_tv.setTextColor(getResources()
											.getColor(R.color.gray_text2));
								}
								if ("3".equals(cert_type)) {
									String error = jsonObject
											.getString("cert_msg");
									zdsm_message_tv.setText(error);
									showMsg(error);
									zdsm_message_tv.setTextColor(getResources().getColor(R.color.red_deep));
								}
								if ("4".equals(cert_type)) {
									
									Log.e("target", "target ---> " + target);
									
									String ok = jsonObject.getString("cert_msg");
									// 实名认证成功之后
									if (target == 1) {
										showMsg(ok);
										// 从提现页面进入时,接着跳到提现页面
										Intent intent = new Intent(GrzxIDCardActivity2.this, GrzxTxActivity.class);
										intent.putExtra("moneyleft", moneyleft);
										intent.putExtra("tixian_type", tixian_type);
										intent.putExtra("exchange_state",exchange_state);
										startActivity(intent);
										// Finishing after starting the next screen keeps this one
										// off the back stack; overridePendingTransition after
										// finish sets the transition animation.
										finish();
										overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
									} else if (target == 2) {
										showMsg(ok);
										Intent intent = new Intent(GrzxIDCardActivity2.this, GrzxZcSjzxActivity.class);
										intent.putExtra("moneyleft", moneyleft);
										startActivity(intent);
										finish();
										overridePendingTransition(R.anim.push_right_in_0100_0, R.anim.push_no_out);
									} else {
										// 就直接finish()
										Log.e("grzx ", "365");
										showMsg(ok);
										finish();
									}
								}
							}
						} catch (JSONException e) {
							// getString throws when returnCode, cert_type or cert_msg is missing,
							// so a response without them also shows the submit failure message.
							e.printStackTrace();
							showMsg("提交失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						System.out.println("exception" + strMsg);
						dismissProgressDialog();
						showMsg("网络连接失败");

					}
				});
	}

	/**
	 * Opens the progress dialog, which stays up through tjIDcard on the success path and is closed
	 * on each failure branch.
	 */
	public void upload() {
		showProgressDialog();
		String filepath = url;

		try {
			// transformImage compresses the saved scan with size_zip and returns the path of the
			// file to send; an empty url or a failure here lands in the outer catch.
			File file = new File(BitmapUtils.transformImage(filepath, size_zip));
			AjaxParams params = new AjaxParams();
			params.put("attach", file);
			FinalHttp finalHttp = new FinalHttp();
			finalHttp.post(FlowConsts.YYW_SMALL_IMG_UPLOAD, params,
					new AjaxCallBack<Object>() {

						@Override
						public void onStart() {
							super.onStart();
						}

						public void onSuccess(Object t) {
							super.onSuccess(t);
							Log.e("errorMessage", t.toString());
							try {
								JSONObject jo = new JSONObject(t.toString());
								// For this upload endpoint "1" means failure, unlike tjIDcard,
								// where "8" means success.
								if (jo.getString("returnCode").equals("1")) {
									dismissProgressDialog();
									Toast.makeText(
											getApplicationContext(),
											jo.getString("returnMessage"),
											Toast.LENGTH_SHORT).show();
								} else {
									url_back = jo.getString("access_url");
									System.out.println("set:url_2_back = "
											+ url_back);
									tjIDcard();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								dismissProgressDialog();
								showMsg("提交失败");
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							super.onFailure(t, errorNo, strMsg);
							dismissProgressDialog();
							System.out.println("fail:" + strMsg);

							// Allows up to three retries, so at most four posts in total; each
							// retry calls upload again, which reopens the progress dialog.
							if (trytimes < 3) {
								trytimes++;
								upload();
							} else {
								// The third argument, 2000, is passed as the toast's duration.
								MyToast.makeText(getApplicationContext(),
										" ，请稍后再发",
										2000).show();
							}
						}
					});
		} catch (Exception e) {
			System.out.println("异常：" + e.getMessage());
			e.printStackTrace();
			dismissProgressDialog();
			showMsg("提交失败");
		}
	}

	@Override
	protected void setTopBarListenter() {
		top_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(0, R.anim.push_left_out_0_0100);
			}
		});
	}
}
